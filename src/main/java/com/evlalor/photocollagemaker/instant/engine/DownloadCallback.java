/*
 * Listener contract for a download, reporting progress, an error, or completion.
 */
package com.evlalor.photocollagemaker.instant.engine;

public interface DownloadCallback {

    void onProgress(final int progress);

    void onError(Error e);

    void onComplete();
}
