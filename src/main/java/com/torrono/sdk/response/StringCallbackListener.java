package com.torrono.sdk.response;

/**
 * Result of one HTTP request, delivered on the main thread.
 */
public interface StringCallbackListener {
    void onSuccess(String body);

    void onError(Exception e);
}
