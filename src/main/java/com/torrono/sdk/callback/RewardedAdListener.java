/*
 * Rewarded-ad events; extending AdShowListener also requires show, close and click callbacks.
 */
package com.torrono.sdk.callback;

public interface RewardedAdListener extends AdShowListener {
    void onRewardedAdReady();

    void onRewardedAdOpened();

    void onUserEarnedReward();

    void onRewardedAdClosed();
}
