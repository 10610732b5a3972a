/*
 * Callback contract through which ResourceDownloader reports cancellation, byte progress, success
 * and failure.
 */
package com.evlalor.photocollagemaker.instant.share.download;

public interface DownloadListener {
    void onCancel();

    void onProgress(int currentLenght, int totalLenght);

    void onSuccess();

    void onError();
}
