/*
 * Reports a float progress value together with the URL it concerns.
 */
package com.torrono.sdk.callback;

public interface ProgressListener {
    void onProgress(float progress, String url);
}
