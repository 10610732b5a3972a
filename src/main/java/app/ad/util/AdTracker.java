/*
 * Every method ends in one Log.d line under the tag AdTracker, built by log. Several public
 * methods are aliases that forward to another method, so they write the same event name. Only the
 * arguments handed to log appear in the line.
 */
package app.ad.util;

import android.content.Context;
import android.util.Log;

import com.torrono.sdk.response.AdContent;

/**
 * The ad SDK's own event log (request, load, show, impression, click, close). The tracker URLs of
 * an ad are reported by TrackerReporter; these events are only logged.
 */
public class AdTracker {
    private static void log(String event, AdContent ad, String... values) {
        // The line is the event, then the ad's unitid (empty for a null ad), then the values
        // joined by commas. For example, request_failed with unit u1, type banner, code 3 and
        // message timeout logs "request_failed  u1,banner,3,timeout", with two spaces because ad
        // is null. A null value shows as "null".
        Log.d("AdTracker", event + " " + (ad == null ? "" : ad.unitid) + " " + String.join(",", values));
    }

    /**
     * All three request methods write the same "request" line with only the unit id, so the log
     * cannot tell them apart.
     */
    public static void trackRequestStart(String unitId, String extra, Context context) {
        log("request", null, unitId);
    }

    public static void trackRequest(String unitId, String extra, Context context) {
        log("request", null, unitId);
    }

    public static void trackMoreAppRequest(String unitId, String extra, Context context) {
        log("request", null, unitId);
    }

    /**
     * The time argument is not part of this line.
     */
    public static void trackRequestFailed(String time, String unitId, Context context, String adType, int code, String msg) {
        log("request_failed", null, unitId, adType, String.valueOf(code), msg);
    }

    public static void trackError(String time, String unitId, Context context, String adType, int code, String msg) {
        trackRequestFailed(time, unitId, context, adType, code, msg);
    }

    public static void trackLoadSuccess(AdContent ad, String time, Context context, String adType) {
        log("loaded", ad, time, adType);
    }

    public static void trackLoaded(AdContent ad, String time, Context context, String adType) {
        log("loaded", ad, time, adType);
    }

    public static void trackLoadResourceFailed(AdContent ad, String time, Context context, String adType, int code) {
        log("resource_failed", ad, time, adType, String.valueOf(code));
    }

    public static void reportError(AdContent ad, String time, Context context, String adType, int code) {
        trackLoadResourceFailed(ad, time, context, adType, code);
    }

    public static void reportStart(AdContent ad, Context context, String adType) {
        log("resource_start", ad, adType);
    }

    public static void trackShow(AdContent ad, String size, String time, Context context, String isGif, String adType) {
        log("show", ad, size, time, isGif, adType);
    }

    /**
     * This logs a show event, the same as trackShow, not a loaded event.
     */
    public static void reportLoaded(AdContent ad, String size, String time, Context context, String isGif, String adType) {
        trackShow(ad, size, time, context, isGif, adType);
    }

    public static void trackImpression(AdContent ad, Context context, String adType, String videoFlag) {
        log("impression", ad, adType, videoFlag);
    }

    public static void reportImpression(AdContent ad, Context context, String adType, String videoFlag) {
        trackImpression(ad, context, adType, videoFlag);
    }

    public static void reportClick(AdContent ad, Context context, String videoFlag, String action, String status, String adType) {
        log("click", ad, videoFlag, action, status, adType);
    }

    public static void trackClose(AdContent ad, Context context, String adType) {
        log("close", ad, adType);
    }

    /**
     * This is logged under the fixed event name reward_skip.
     */
    public static void reportEvent(AdContent ad, Context context, String adType) {
        log("reward_skip", ad, adType);
    }

    /**
     * The caller's name becomes the event, and the line carries only videoFlag and adType.
     */
    public static void trackEvent(AdContent ad, Context context, String videoFlag, String extra, String name, String adType) {
        log(name, ad, videoFlag, adType);
    }
}
