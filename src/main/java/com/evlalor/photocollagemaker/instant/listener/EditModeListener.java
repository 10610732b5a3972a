package com.evlalor.photocollagemaker.instant.listener;

/** Told when the selected layer's menu handle asks for edit mode. */
public interface EditModeListener {
    void onEditMode();
}
