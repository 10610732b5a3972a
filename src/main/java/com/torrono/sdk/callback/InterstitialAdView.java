package com.torrono.sdk.callback;

import com.torrono.sdk.response.AdContent;

/**
 * Told by AdLoader when the ad and its images are ready to be shown by a view.
 */
public interface InterstitialAdView {
    void onAdReady(AdContent adContent);
}
