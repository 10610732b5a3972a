/*
 * Presents a single rewarded ad across the whole screen. Intent extras supply the unit id and the
 * ad as JSON, which Gson turns back into AdContent for a RewardedAdView. That view also gets the
 * unit id and any RewardedAdListener stored for it in RewardedListenerRegistry. Until rewardReady
 * turns true, back presses are swallowed; after that they trigger onRewardedAdClosed, a reward
 * video close report through AdTracker and the default back handling.
 */
package com.torrono.sdk.ui.activity;

import ad.view.RewardedAdView;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ad.util.AdTracker;

import com.torrono.sdk.registry.RewardedListenerRegistry;
import com.torrono.sdk.callback.RewardedAdListener;
import com.torrono.sdk.response.AdContent;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RewardedLanActivity extends AppCompatActivity {
    public RewardedAdView rewardView;
    public String unitId;
    public AdContent adContent;

    @Override
    public void onBackPressed() {
        if (rewardView != null) {
            if (!rewardView.rewardReady) {
                return;
            }
        }
        // Only a listener stored under unitId gets the close callback; the tracking call runs
        // regardless.
        if (RewardedListenerRegistry.rewardedListeners != null && RewardedListenerRegistry.rewardedListeners.get(unitId) != null) {
            if (unitId != null) {
                RewardedListenerRegistry.rewardedListeners.get(unitId).onRewardedAdClosed();
            }
        }
        AdTracker.trackClose(adContent, this, "reward video");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unitId = getIntent().getStringExtra("unitId");
        String adContentStr = getIntent().getStringExtra("adContent");
        // Gson yields null when the extra is absent, and the transient mVastStruct is not
        // restored.
        adContent = new Gson().fromJson(adContentStr, AdContent.class);
        rewardView = new RewardedAdView(this, null, 0);
        WeakReference<Activity> weakReference = new WeakReference<>(this);
        Map<String, RewardedAdListener> adRewardedListenerMap = RewardedListenerRegistry.rewardedListeners;
        rewardView.setAdUnitId(unitId);
        // Fetched a single time here; a listener added to the registry afterwards is not seen.
        if (RewardedListenerRegistry.rewardedListeners != null && RewardedListenerRegistry.rewardedListeners.get(unitId) != null) {
            rewardView.setRewardedAdCallback(RewardedListenerRegistry.rewardedListeners.get(unitId));
        }
        final FrameLayout.LayoutParams contentViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rewardView.bindAd(adContent);
        setContentView(rewardView, contentViewLayoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rewardView != null) {
            rewardView.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (rewardView != null) {
            rewardView.stopCountDown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rewardView != null) {
            // Reached on every resume, so both the first display and later returns from the
            // background call it.
            rewardView.onResume();
        }
    }
}
