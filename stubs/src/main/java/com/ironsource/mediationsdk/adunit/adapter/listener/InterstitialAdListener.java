// Stand-in for the IronSource mediation SDK (not served): what a custom interstitial unit reports.
package com.ironsource.mediationsdk.adunit.adapter.listener;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

public interface InterstitialAdListener {
    void onAdLoadSuccess();

    void onAdLoadFailed(AdapterErrorType type, int code, String message);

    void onAdOpened();

    void onAdShowSuccess();

    void onAdShowFailed(int code, String message);

    void onAdClicked();

    void onAdClosed();
}
