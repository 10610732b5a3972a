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
        if (bannerView.u) {
            // Runs only while bannerView.u is set; it is cleared afterwards. Tracking is skipped
            // for null content or an empty impression-tracker list.
            bannerView.e(adContent);
            if (adContent != null && !AdUtils.isEmpty(adContent.imp_trackers)) {
                AdTracker.trackImpression(adContent, bannerView.getContext(), "banner", bannerView.b(adContent));
            }
            BannerAdView.l(bannerView, false);
        }

        //当前广告的记录为false时重新处理
        if (BannerAdView.z.get(bannerView.r) != null && !BannerAdView.z.get(bannerView.r)) {
            // Reached only when the map holds an explicit false for this content; a missing entry
            // skips reprocessing.
            AdContent bannerAd = bannerView.r;
            if (bannerAd != null) {
                bannerView.r(bannerAd);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Log.d("bannerAdView", "onViewDetachedFromWindow");
        // Cancels pending posts of bannerView.y once the view leaves the window.
        bannerView.w.removeCallbacks(bannerView.y);
    }
}
