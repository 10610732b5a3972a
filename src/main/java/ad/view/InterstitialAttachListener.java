/*
 * Reports an interstitial ad's impression each time its view is attached to a window. Tracker
 * impressions are sent only when the content is non-null and has impression trackers, and
 * detaching does nothing.
 */
package ad.view;

import android.util.Log;
import android.view.View;

import app.ad.common.AdUtils;
import app.ad.util.AdTracker;

import com.torrono.sdk.response.AdContent;

/** 广告attach监听类 */
public class InterstitialAttachListener implements View.OnAttachStateChangeListener {
    public final AdInterstitialView interstitialView;
    public final AdContent adContent;

    public InterstitialAttachListener(AdInterstitialView interstitialView, AdContent adContent) {
        this.interstitialView = interstitialView;
        this.adContent = adContent;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Log.d("InterstitialAdView", "onViewAttachedToWindow");
        // No one-shot flag guards this, unlike the banner listener, so every attach of the same
        // view reports the impression again.
        interstitialView.reportImpression(adContent);
        if (adContent != null && !AdUtils.isEmpty(adContent.imp_trackers)) {
            AdTracker.trackImpression(adContent, interstitialView.getContext(), "interstitial", interstitialView.getVideoFlag(adContent));
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
