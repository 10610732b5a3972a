/*
 * Handles the response to the more-app list request for an AdInterstitialView. On success it
 * parses the JSON body with Gson into Response<AdResponse>, hands the ad list to the view's
 * moreAppView and reports a load for each ad. A request error or a parse failure is reported as a
 * no-ad-data error instead.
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

/**
 * Receives the more-app list for an AdInterstitialView and reports load timing per ad.
 */
public class InterstitialMoreAppListener implements StringCallbackListener {
    public final AdInterstitialView interstitialView;

    public InterstitialMoreAppListener(AdInterstitialView interstitialView) {
        this.interstitialView = interstitialView;
    }

    @Override
    public void onError(Exception e) {
        // The view's current extraTag is sent as the timing value, which is whatever an earlier
        // successful load left there. adContent must be non-null here because it is dereferenced.
        AdTracker.trackError(interstitialView.extraTag, interstitialView.adContent.more_app_tagid, interstitialView.getContext(),
                interstitialView.adContent.ad_type, AdError.FLATErrorCodeNoAdData.getCode(), e.getMessage());
    }

    @Override
    public void onSuccess(String result) {
        // The description is hidden whenever a rating bar exists, before parsing starts, so it
        // stays hidden even if parsing then fails.
        if (interstitialView.ratingBar != null) {
            interstitialView.descView.setVisibility(View.GONE);
        }
        Gson gson = new Gson();
        Response<AdResponse> pageInfoResponse;
        try {
            // The anonymous TypeToken subclass keeps the generic type so Gson builds AdResponse
            // inside Response. A malformed body throws, gets reported and returns early.
            pageInfoResponse = gson.fromJson(result, new TypeToken<Response<AdResponse>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            AdTracker.trackError(interstitialView.extraTag, interstitialView.adContent.more_app_tagid, interstitialView.getContext(),
                    interstitialView.adContent.ad_type, AdError.FLATErrorCodeNoAdData.getCode(), e.getMessage());
            return;
        }

        // A missing response, data or ads level skips both the list update and the load reports,
        // and reports no error.
        if (pageInfoResponse != null && pageInfoResponse.data != null && pageInfoResponse.data.ads != null) {
            interstitialView.moreAppView.setDate(pageInfoResponse.data.ads);
            //apm 曝光
            for (int i = 0; i < pageInfoResponse.data.ads.size(); i++) {
                // Elapsed time is recomputed for each ad from startTime, e.g. startTime 1000 and
                // clock 1350 give "350". The last value stays in extraTag for later error reports.
                interstitialView.extraTag = String.valueOf((System.currentTimeMillis() - interstitialView.startTime));
                AdTracker.trackLoaded(pageInfoResponse.data.ads.get(i), interstitialView.extraTag, interstitialView.getContext(), pageInfoResponse.data.ads.get(i).ad_type);
            }
        }
    }
}
