package com.evlalor.photocollagemaker.instant.BCDHSB.share.save;

/**
 * Where ImageSaveTask puts a picture: APPDIR is the app's own folder under the shared Pictures.
 */
public enum SaveDirectory {
    APPDIR
}
