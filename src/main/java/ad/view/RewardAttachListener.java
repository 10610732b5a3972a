/*
 * Reports a rewarded ad's impression whenever its view is attached to a window. Tracker
 * impressions are added only for non-null content with impression trackers, and detaching has no
 * effect.
 */
package ad.view;

import android.view.View;

import app.ad.common.AdUtils;
import app.ad.util.AdTracker;

import com.torrono.sdk.response.AdContent;

/** 激励视频attach监听类 */
public class RewardAttachListener implements View.OnAttachStateChangeListener {
    public final RewardedAdView rewardView;
    public final AdContent adContent;

    public RewardAttachListener(RewardedAdView rewardView, AdContent adContent) {
        this.rewardView = rewardView;
        this.adContent = adContent;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Runs on every attach. RewardedAdView.bindAd also reports directly when the view already
        // has a window token at bind time.
        rewardView.reportImpression(adContent);
        if (adContent != null && !AdUtils.isEmpty(adContent.imp_trackers)) {
            AdTracker.trackImpression(adContent, rewardView.getContext(), "reward video", rewardView.getVideoFlag(adContent));
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
