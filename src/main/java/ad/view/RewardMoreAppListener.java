/*
 * Receives the more-app list requested by RewardedAdView.onResume. A successful body is parsed by
 * Gson into Response<AdResponse>, its ads are passed to the view's moreAppView, and each ad is
 * reported as loaded with the elapsed fetch time. Request errors and parse failures are reported
 * as no-ad-data errors.
 */
package ad.view;

import android.view.View;

import com.torrono.sdk.error.AdError;
import com.torrono.sdk.response.AdResponse;
import com.torrono.sdk.response.Response;
import com.torrono.sdk.response.StringCallbackListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.ad.util.AdTracker;

/** 推广列表回调 */
public class RewardMoreAppListener implements StringCallbackListener {
    public final RewardedAdView rewardView;

    public RewardMoreAppListener(RewardedAdView rewardView) {
        this.rewardView = rewardView;
    }

    @Override
    public void onError(Exception e) {
        // moreAppLoadTime is assigned only in onSuccess, so it is still null here if no load has
        // succeeded on this view.
        AdTracker.trackError(rewardView.moreAppLoadTime, rewardView.adContent.more_app_tagid, rewardView.getContext(),
                rewardView.adContent.ad_type, AdError.FLATErrorCodeNoAdData.getCode(), e.getMessage());
    }

    @Override
    public void onSuccess(String result) {
        // The description is hidden as soon as a rating bar exists, even if the body then fails to
        // parse.
        if (rewardView.ratingBar != null) {
            rewardView.descView.setVisibility(View.GONE);
        }
        Gson gson = new Gson();
        Response<AdResponse> pageInfoResponse;
        try {
            pageInfoResponse = gson.fromJson(result, new TypeToken<Response<AdResponse>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            AdTracker.trackError(rewardView.moreAppLoadTime, rewardView.adContent.more_app_tagid, rewardView.getContext(),
                    rewardView.adContent.ad_type, AdError.FLATErrorCodeNoAdData.getCode(), e.getMessage());
            return;
        }

        // If the response, its data or its ads are missing, nothing is shown and nothing is
        // reported.
        if (pageInfoResponse != null && pageInfoResponse.data != null && pageInfoResponse.data.ads != null) {
            rewardView.moreAppView.setDate(pageInfoResponse.data.ads);
            //apm 曝光
            for (int i = 0; i < pageInfoResponse.data.ads.size(); i++) {
                // Time is measured from moreAppStartTime, which onResume sets just before the
                // request, and is recomputed for each ad, e.g. start 5000 and now 5420 give "420".
                rewardView.moreAppLoadTime = String.valueOf(System.currentTimeMillis() - rewardView.moreAppStartTime);
                AdTracker.trackLoaded(pageInfoResponse.data.ads.get(i), rewardView.moreAppLoadTime, rewardView.getContext(), pageInfoResponse.data.ads.get(i).ad_type);
            }
        }
    }
}
