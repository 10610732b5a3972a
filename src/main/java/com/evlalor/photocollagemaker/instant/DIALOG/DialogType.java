package com.evlalor.photocollagemaker.instant.DIALOG;

/**
 * Kinds of loading animation an AppDialog shows.
 */
public enum DialogType {
    SPINNER
}
