/*
 * Displays a single interstitial ad as the whole screen. The unit id and the ad's JSON arrive as
 * intent extras; Gson turns the JSON back into AdContent, which an AdInterstitialView receives
 * together with the unit id and any AdShowListener found for it in AdListenerRegistry. Back
 * presses are dropped while closeEnabled is false; once allowed they call onAdClosed, track an
 * interstitial close and continue with default back handling.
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

public class InterstitialLanActivity extends AppCompatActivity {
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

        // The close callback needs a listener registered under unitId; tracking below happens
        // either way.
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
        // A missing extra yields null from Gson, and mVastStruct, being transient, stays null.
        adContent = new Gson().fromJson(adContentStr, AdContent.class);
        adView = new AdInterstitialView(this, null, 0);
        WeakReference<Activity> weakReference = new WeakReference<>(this);
        Map<String, AdShowListener> adShowListenerMap = AdListenerRegistry.showListeners;
        adView.setAdUnitId(unitId);
        // Checked only at creation; listeners registered later never reach this view.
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
            // Called on each resume, so the first display and every return to the foreground both
            // reach onShown.
            adView.onShown();
        }
    }
}
