package com.evlalor.photocollagemaker.instant.listener;

import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;

/** Told which layer a touch ended on. */
public interface ItemSelectListener {
    void onItemSelected(ImageLayer layer);
}
