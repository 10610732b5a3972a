package ad.view;

import android.util.Log;
import android.view.View;

import app.ad.common.AdUtils;
import app.ad.util.AdTracker;

import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.view.BannerAdView;

/** 广告attach监听类 */
public class BannerAttachListener implements View.OnAttachStateChangeListener {
    /**
     * Fixed at construction; both listener callbacks act on this view and the content captured
     * here.
     */
    public final BannerAdView bannerView;
    public final AdContent adContent;

    public BannerAttachListener(BannerAdView bannerView, AdContent adContent) {
        this.bannerView = bannerView;
        this.adContent = adContent;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Log.d("bannerAdView", "onViewAttachToWindow");

        //需要时在attach后上报展示曝光
        if (bannerView.tipEnabled) {
            // Runs only while bannerView.tipEnabled is set; it is cleared afterwards. Tracking is skipped
            // for null content or an empty impression-tracker list.
            bannerView.reportImpression(adContent);
            if (adContent != null && !AdUtils.isEmpty(adContent.imp_trackers)) {
                AdTracker.trackImpression(adContent, bannerView.getContext(), "banner", bannerView.getVideoFlag(adContent));
            }
            BannerAdView.setTipEnabled(bannerView, false);
        }

        //当前广告的记录为false时重新处理
        if (BannerAdView.clickStates.get(bannerView.adContent) != null && !BannerAdView.clickStates.get(bannerView.adContent)) {
            // Reached only when the map holds an explicit false for this content; a missing entry
            // skips reprocessing.
            AdContent bannerAd = bannerView.adContent;
            if (bannerAd != null) {
                bannerView.scheduleRefresh(bannerAd);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Log.d("bannerAdView", "onViewDetachedFromWindow");
        // Cancels pending posts of bannerView.refreshRunnable once the view leaves the window.
        bannerView.mainHandler.removeCallbacks(bannerView.refreshRunnable);
    }
}
