package com.evlalor.photocollagemaker.instant.BCDHSB.share.save;

import android.net.Uri;

/**
 * Result of ImageSaveTask, delivered on the saving thread.
 */
public interface SaveCallback {
    void onSuccess(String path, Uri uri);

    void onFailure(Exception e);
}
