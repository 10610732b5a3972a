/*
 * Loads and shows TorroNo interstitials for ironSource mediation, turning TorroNo load and show
 * callbacks into mediation listener calls. loadAd creates a fresh ad object, wires its listeners
 * and starts loading. showAd then uses that ad and the activity saved by the most recent loadAd,
 * so loadAd must come first.
 */
package com.ironsource.adapters.custom.torrono;

import android.app.Activity;

import com.torrono.sdk.InterstitialAd;
import com.torrono.sdk.callback.AdLoadListener;
import com.torrono.sdk.callback.AdShowListener;
import com.torrono.sdk.error.AdError;
import com.torrono.sdk.response.AdContent;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class TorroNoCustomInterstitial extends BaseInterstitial<TorroNoCustomAdapter> {
    /**
     * Replaced on each loadAd call; isAdAvailable and showAd act on the latest instance.
     */
    private InterstitialAd interstitialAd;
    /**
     * Activity from the last loadAd, reused by showAd because showAd receives none.
     */
    private Activity mActivity;

    public TorroNoCustomInterstitial(NetworkSettings settings) {
        super(settings);
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void loadAd(final AdData params, Activity activity, final InterstitialAdListener interstitialAdListener) {
        mActivity = activity;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setUnitId(params.getString("unitId"));
        interstitialAd.setLoadListener(new AdLoadListener() {
            @Override
            public void onAdSucLoad(AdContent adContent) {
                interstitialAdListener.onAdLoadSuccess();
            }

            @Override
            public void onAdFailLoad(AdError error) {
                // Every load failure is reported as an internal adapter error that carries the
                // TorroNo code and message.
                interstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, error.getCode(), error.getMsg());
            }
        });
        interstitialAd.setShowListener(new AdShowListener() {
            @Override
            public void onAdShowed() {
                // A single show event produces both the opened and the show-success notifications,
                // in that order.
                interstitialAdListener.onAdOpened();
                interstitialAdListener.onAdShowSuccess();
            }

            @Override
            public boolean onAdClicked() {
                interstitialAdListener.onAdClicked();
                // Returns false after forwarding the click; what the return value means is defined
                // by the TorroNo listener.
                return false;
            }

            @Override
            public void onAdClosed() {
                interstitialAdListener.onAdClosed();
            }

        });
        interstitialAd.load();
    }

    @Override
    public void showAd(AdData adData, InterstitialAdListener interstitialAdListener) {
        // Reports a show failure to the listener when nothing is loaded.
        if (!isAdAvailable(adData)) {
            interstitialAdListener.onAdShowFailed(IronSourceError.ERROR_CODE_GENERIC, "Interstitial ad is not ready");
            return;
        }
        // The availability check has already required a non-null ad; the ad is shown on the
        // activity stored by loadAd.
        if (interstitialAd != null) {
            interstitialAd.show(mActivity);
        }
    }
}
