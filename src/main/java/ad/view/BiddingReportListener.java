/*
 * Callback for a bidding report request. Failures are only logged. On success it marks the given
 * BannerAdView visible through BannerAdView.setVisible, so an error leaves its visibility
 * unchanged.
 */
package ad.view;

import android.util.Log;

import com.torrono.sdk.response.StringCallbackListener;
import com.torrono.sdk.ui.view.BannerAdView;

/** bidding上报状态回调 */
public class BiddingReportListener implements StringCallbackListener {

    public final BannerAdView bannerView;

    public BiddingReportListener(BannerAdView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void onError(Exception e) {
        Log.d("bidding", "error!");
    }

    @Override
    public void onSuccess(String result) {
        Log.d("bidding", "bidding report success!");
        BannerAdView.setVisible(bannerView, true);
    }
}
