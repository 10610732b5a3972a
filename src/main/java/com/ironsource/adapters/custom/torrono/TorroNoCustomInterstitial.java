package com.ironsource.adapters.custom.torrono;

import android.app.Activity;

import com.torrono.sdk.b.a_2;
import com.torrono.sdk.callback.b_2;
import com.torrono.sdk.callback.c_2;
import com.torrono.sdk.response.AdContent;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class TorroNoCustomInterstitial extends BaseInterstitial<TorroNoCustomAdapter> {
    private a_2 interstitialAd;
    private Activity mActivity;

    public TorroNoCustomInterstitial(NetworkSettings settings) {
        super(settings);
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        // The ad stays null until the first loadAd call.
        return interstitialAd != null && interstitialAd.a();
    }

    @Override
    public void loadAd(final AdData params, Activity activity, final InterstitialAdListener interstitialAdListener) {
        // Kept for showAd, which receives no Activity of its own.
        mActivity = activity;
        // Each load replaces the previous ad object, so only the latest load can be shown.
        interstitialAd = new a_2(activity);
        interstitialAd.f(params.getString("unitId"));
        interstitialAd.d(new b_2() {
            @Override
            public void onAdSucLoad(AdContent adContent) {
                interstitialAdListener.onAdLoadSuccess();
            }

            @Override
            public void onAdFailLoad(com.torrono.sdk.d.a_2 error) {
                interstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_AD_EXPIRED, error.getCode(), error.getMsg());
            }
        });
        interstitialAd.e(new c_2() {
            @Override
            public void onAdShowed() {
                // A single showed callback drives both the opened and the show-success events.
                interstitialAdListener.onAdOpened();
                interstitialAdListener.onAdShowSuccess();
            }

            @Override
            public boolean onAdClicked() {
                interstitialAdListener.onAdClicked();
                return false;
            }

            @Override
            public void onAdClosed() {
                interstitialAdListener.onAdClosed();
            }

        });
        interstitialAd.b();
    }

    @Override
    public void showAd(AdData adData, InterstitialAdListener interstitialAdListener) {
        // Returns without any listener callback when nothing is loaded, so the caller gets no
        // failure event.
        if (!isAdAvailable(adData)) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.g(mActivity);
        }
    }
}
