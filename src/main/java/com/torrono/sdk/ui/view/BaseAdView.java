/*
 * Provides the shared base for ad views: an ad unit id, an impression-sent flag, a fixed privacy
 * url, and helpers that derive tracking values from an AdContent and open a url in a browser.
 * Subclasses call these while showing an ad. prepareViews is an empty hook they may override.
 */
package com.torrono.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import app.ad.common.AdUtils;
import app.ad.util.AdTracker;
import app.ad.util.TrackerReporter;

import com.torrono.sdk.response.AdContent;

public abstract class BaseAdView extends FrameLayout {

    /**
     * reportImpression sends only while this is false.
     */
    public boolean impressionSent;
    public String adUnitId;

    public BaseAdView(final Context context) {
        super(context);
    }

    public BaseAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("SetTextI18n")
    public void prepareViews() {

    }

    public void setAdUnitId(final String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getUrl() {
        return "https://www.sdkvendor.example/en/privacy-policy";
    }

    /**
     * "1" when the ad has a video with a non-empty url, otherwise "0".
     */
    public String getVideoFlag(final AdContent adContent) {
        return (adContent.video != null && !TextUtils.isEmpty(adContent.video.url)) ? "1" : "0";
    }

    public void trackContent(final AdContent adContent, final String position) {
        final long start = System.currentTimeMillis();
        final long end = adContent.start;
        // Elapsed time from adContent.start to now, in currentTimeMillis units: a start of 10000
        // read at 10500 gives "500".
        final String show_time = String.valueOf(start - end);
        final String size;
        final String isGif;
        // Only the first image is described: a 320 by 50 image gives size "320*50", and isGif is
        // "true" when its url contains ".gif" anywhere; without images both values are empty
        // strings.
        if (!AdUtils.isEmpty(adContent.image) && adContent.image.get(0) != null) {
            size = adContent.image.get(0).w + "*" + adContent.image.get(0).h;
            isGif = adContent.image.get(0).url.contains(".gif") ? "true" : "false";
        } else {
            size = "";
            isGif = "";
        }
        AdTracker.trackShow(adContent, size, show_time, getContext(),
                isGif, position);
    }

    public void openUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The new task flag lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public void reportImpression(AdContent adContent) {
        Log.d("AdView", "reportAdImpression");
        // Needs impressionSent false, a non-null ad and at least one impression tracker; otherwise
        // only the log line is written.
        if (!impressionSent && adContent != null && !AdUtils.isEmpty(adContent.imp_trackers)) {
            TrackerReporter.reportImpressions(adContent);
        }
    }
}
