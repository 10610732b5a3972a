/*
 * Fires tracker URLs for an ad's clicks and impressions through asynchronous requests, retrying
 * each failed URL for up to three attempts in total. A shared map records the current attempt
 * number per report key, set to 1 on start, on success and on giving up.
 */
package app.ad.util;

import android.util.Log;

import app.ad.common.AdUtils;

import com.torrono.sdk.TorroNo;
import com.torrono.sdk.callback.RewardedAdListener;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.response.StringCallbackListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TrackerReporter {
    /**
     * Keyed by report name, not by URL, so retries of different URLs under one key overwrite each
     * other's count.
     */
    public static Map<String, Integer> reportCounts = Collections.synchronizedMap(new HashMap<String, Integer>());

    public static void reportClicks(AdContent item) {
        reportCounts.put("reportClickTrackers", 1);
        if (item != null && !AdUtils.isEmpty(item.click_trackers)) {
            for (String url : item.click_trackers) {
                reportUrl("reportClickTrackers", url, null);
            }
        }
    }

    /**
     * Unlike reportClicks, this method requires a non-null item.
     */
    public static void reportImpressions(AdContent item) {
        reportCounts.put("reportImpressions", 1);
        if (AdUtils.isEmpty(item.imp_trackers)) {
            return;
        }
        for (int i = 0; i < item.imp_trackers.size(); i++) {
            String url = item.imp_trackers.get(i);
            reportUrl("reportImpressions", url, null);
        }
    }

    public static void reportUrl(String key, final String url, final RewardedAdListener rewardListener) {
        reportUrl(key, url, rewardListener, 1);
    }

    /**
     * Only URLs starting with http are requested; others are dropped without any report. Trace:
     * attempt 1 fails, attempt 2 is sent and the count becomes 2. If that fails, attempt 3 is sent
     * with count 3, and a third failure resets the count to 1.
     */
    private static void reportUrl(final String key, final String url, final RewardedAdListener rewardListener, final int attempt) {
        if (url.startsWith("http") || url.startsWith("https")) {
            AdNetworkUtils.request(TorroNo.context, url, new StringCallbackListener() {
                @Override
                public void onSuccess(String response) {
                    reportCounts.put(key, 1);
                    if (rewardListener != null) {
                        rewardListener.onUserEarnedReward();
                    }
                    Log.d("logReport", key + " : " + url);
                }

                @Override
                public void onError(Exception e) {
                    // retry this url while its attempt count is below 3, then reset it
                    if (attempt < 3) {
                        // The reward listener is not passed on, so a reward is granted only when
                        // the first attempt succeeds.
                        reportUrl(key, url, null, attempt + 1);
                        reportCounts.put(key, attempt + 1);
                    } else {
                        reportCounts.put(key, 1);
                    }
                }
            }, null);
        }
    }
}
