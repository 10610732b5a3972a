// Stand-in for the IronSource mediation SDK (not served). It mediates the one network that the tree
// holds, the custom adapter com.ironsource.adapters.custom.torrono: init starts that adapter, and
// interstitials load and show through TorroNoCustomInterstitial, whose callbacks reach the app's
// InterstitialListener (a failed load ends in onInterstitialAdLoadFailed, a shown ad in
// onInterstitialAdClosed). Banners and rewarded video have no unit in the tree: a banner load fails
// with "no fill" and no rewarded video is ever available.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.adapters.custom.torrono.TorroNoCustomAdapter;
import com.ironsource.adapters.custom.torrono.TorroNoCustomInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    /** The custom network's keys, as the mediation server's waterfall would give them. */
    public static final Map<String, Object> networkConfig = new HashMap<>();
    static Activity activity;
    /** The application that init ran in; the SDK's state belongs to that process. */
    static android.app.Application initialized;
    static InterstitialListener interstitialListener;
    static RewardedVideoListener rewardedVideoListener;
    static TorroNoCustomInterstitial interstitial;

    static {
        networkConfig.put("appToken", "");
        networkConfig.put("unitId", "interstitial");
    }

    /** Forwards the unit's callbacks to the listener set at the time of the callback. */
    static final InterstitialAdListener bridge = new InterstitialAdListener() {
        public void onAdLoadSuccess() {
            if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
        }

        public void onAdLoadFailed(AdapterErrorType type, int code, String message) {
            if (interstitialListener != null) interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(code, message));
        }

        public void onAdOpened() {
            if (interstitialListener != null) interstitialListener.onInterstitialAdOpened();
        }

        public void onAdShowSuccess() {
            if (interstitialListener != null) interstitialListener.onInterstitialAdShowSucceeded();
        }

        public void onAdShowFailed(int code, String message) {
            if (interstitialListener != null) interstitialListener.onInterstitialAdShowFailed(new IronSourceError(code, message));
        }

        public void onAdClicked() {
            if (interstitialListener != null) interstitialListener.onInterstitialAdClicked();
        }

        public void onAdClosed() {
            if (interstitialListener != null) interstitialListener.onInterstitialAdClosed();
        }
    };

    public static void init(Activity a, String appKey) {
        activity = a;
        initialized = a.getApplication();
        networkConfig.put("appid", appKey);
        new TorroNoCustomAdapter().init(new AdData(networkConfig), a.getApplication(), null);
    }

    public static void setUserId(String userId) {
    }

    /** No advertising id service here. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void onResume(Activity a) {
        activity = a;
    }

    public static void onPause(Activity a) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        if (activity == null || activity.getApplication() != initialized) {
            interstitial = null;
            bridge.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_AD_EXPIRED, 510, "init was not called");
            return;
        }
        interstitial = new TorroNoCustomInterstitial(new NetworkSettings());
        interstitial.loadAd(new AdData(networkConfig), activity, bridge);
    }

    public static boolean isInterstitialReady() {
        return interstitial != null && interstitial.isAdAvailable(new AdData(networkConfig));
    }

    public static void showInterstitial() {
        if (!isInterstitialReady()) {
            if (interstitialListener != null) interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        interstitial.showAd(new AdData(networkConfig), bridge);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static void showRewardedVideo() {
        if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
    }

    public static IronSourceBannerLayout createBanner(Activity a, ISBannerSize size) {
        return new IronSourceBannerLayout(a);
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        if (layout.listener != null) layout.listener.onBannerAdLoadFailed(new IronSourceError(606, "No ads to show"));
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.removeAllViews();
    }
}
