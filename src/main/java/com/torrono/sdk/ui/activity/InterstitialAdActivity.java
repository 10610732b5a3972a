/*
 * Shows one interstitial ad full screen. onCreate takes unitId and a JSON copy of the ad from the
 * launching intent and rebuilds AdContent with Gson. It then fills the screen with an
 * AdInterstitialView bound to that unit, that content and, if one is registered, the unit's
 * AdShowListener from AdListenerRegistry. Back is ignored until the view's closeEnabled flag is
 * set; after that it fires onAdClosed, records a close with AdTracker and runs the default back
 * handling.
 */
package com.torrono.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import ad.view.AdInterstitialView;

import app.ad.util.AdTracker;

import com.torrono.sdk.registry.AdListenerRegistry;
import com.torrono.sdk.callback.AdShowListener;
import com.torrono.sdk.response.AdContent;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 插屏回退需要触发关闭事件
 */

public class InterstitialAdActivity extends AppCompatActivity {
    public AdInterstitialView adView;
    public String unitId;
    public AdContent adContent;

    @Override
    public void onBackPressed() {
        if (adView != null) {
            if (!adView.closeEnabled) {
                // 插屏未完成 不允许backPressed
                return;
            }
        }

        // With no listener registered for this unit the close callback is skipped, but the close
        // is still tracked below.
        if (AdListenerRegistry.showListeners != null && AdListenerRegistry.showListeners.get(unitId) != null) {
            if (unitId != null) {
                AdListenerRegistry.showListeners.get(unitId).onAdClosed();
            }
        }

        AdTracker.trackClose(adContent, this, "interstitial");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        unitId = getIntent().getStringExtra("unitId");
        String adContentStr = getIntent().getStringExtra("adContent");
        // Gson returns null for a missing extra, and the transient mVastStruct is never restored
        // on this copy.
        adContent = new Gson().fromJson(adContentStr, AdContent.class);
        adView = new AdInterstitialView(this, null, 0);
        WeakReference<Activity> weakReference = new WeakReference<>(this);
        Map<String, AdShowListener> adShowListenerMap = AdListenerRegistry.showListeners;
        adView.setAdUnitId(unitId);
        // Looked up once, so a listener registered after onCreate is not attached to this view.
        if (AdListenerRegistry.showListeners != null && AdListenerRegistry.showListeners.get(unitId) != null) {
            adView.setAdShowListener(AdListenerRegistry.showListeners.get(unitId));
        }
        final FrameLayout.LayoutParams contentViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        adView.setAdContent(adContent);
        setContentView(adView, contentViewLayoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroyAd();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adView != null) {
            adView.stopCountdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            // Runs on every resume, including the first one after onCreate and each return from
            // the background.
            adView.onShown();
        }
    }
}
