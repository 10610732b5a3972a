/*
 * Hosts one rewarded ad full screen. onCreate reads unitId and the ad's JSON from the launching
 * intent, rebuilds AdContent with Gson and binds it into a RewardedAdView set to that unit. The
 * view is given the unit's RewardedAdListener from RewardedListenerRegistry when one exists. Back
 * does nothing until rewardView.rewardReady is true; then it fires onRewardedAdClosed rather than
 * onAdClosed, logs a reward video close with AdTracker and falls through to default back handling.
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

public class RewardedActivity extends AppCompatActivity {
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
        // No registered listener means no close callback; the close tracking below still runs.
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
        // A missing adContent extra makes Gson return null, which is then passed to bindAd.
        adContent = new Gson().fromJson(adContentStr, AdContent.class);
        rewardView = new RewardedAdView(this, null, 0);
        WeakReference<Activity> weakReference = new WeakReference<>(this);
        Map<String, RewardedAdListener> adRewardedListenerMap = RewardedListenerRegistry.rewardedListeners;
        rewardView.setAdUnitId(unitId);
        // Read once at creation, so a listener registered later never reaches this view.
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
            // Forwarded on every resume, including the first after onCreate and each return from
            // the background.
            rewardView.onResume();
        }
    }
}
