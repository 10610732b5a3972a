/*
 * Routes a click on an ad either to a listener or to a destination: an app via deep link, a store
 * page, an APK download or a web page, and records the click. The constructor stores the placement
 * and ad type both per instance and in shared static fields, so the statics hold whatever the most
 * recently built handler received. handleClick only reads the per-instance copies.
 */
package app.ad.action;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.ad.common.AdUtils;
import app.ad.util.AdTracker;

import com.torrono.sdk.callback.AdClickListener;
import com.torrono.sdk.response.AdContent;

import java.io.File;
import java.io.IOException;

/**
 * AdClickHandler: manages the ad click
 */
public class AdClickHandler {

    /**
     * Overwritten by every construction and never read by handleClick.
     */
    public static String placement;
    public static String adType;
    public Context context;
    private final String clickPlacement;
    private final String clickAdType;

    public AdClickHandler(Context context, String placement, String adType) {
        this.context = context;
        this.clickPlacement = placement;
        this.clickAdType = adType;
        AdClickHandler.placement = placement;
        AdClickHandler.adType = adType;
    }

    /**
     * When the listener consumes the click (onAdClicked returns true), only a click report tagged
     * with the action kind is sent and no navigation happens. With a null listener, as
     * MoreAppAdapter passes, navigation always runs.
     */
    public void handleClick(AdContent content, AdClickListener clickListener) {
        String placement = clickPlacement;
        String adType = clickAdType;
        String clickUrl = content.link;
        if (clickListener != null && clickListener.onAdClicked()) {
            final String status = "click";
            final String appType = adType;
            if (content.isDeepLinkAction()) {
                AdTracker.reportClick(content, context, placement, "deeplink", status, appType);
            } else if (content.isApkAction()) {
                AdTracker.reportClick(content, context, placement, "apk", status, appType);
            } else if (content.isBrowserAction()) {
                AdTracker.reportClick(content, context, placement, "browser", status, appType);
            } else if (content.isGpMarketAction()) {
                AdTracker.reportClick(content, context, placement, "market", status, appType);
            }
            return;
        }

        String deepLink = content.deep_link;
        if (deepLink != null && !TextUtils.isEmpty(deepLink)) {
            AdUtils.openDeepLink(context, content.app_bundle, content.deep_link, clickUrl, content, placement, adType);
        } else if (clickUrl.startsWith("market://")) {
            AdUtils.openMarket(context, clickUrl, content, placement, adType);
        } else if (clickUrl.contains(".apk")) {
            String appName = content.app_name;
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(clickUrl));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file is named after the app only when its resolved path stays inside the
                // downloads folder; app_name "../x" resolves outside, so the fixed name is used.
                // An IOException from this check lands in the catch below.
                if (appName != null && isInsideDir(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appName + ".apk")) {
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
                } else {
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "appName.apk");
                }
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);
                Toast.makeText(context, "downloading...", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("AdClicker", e.getMessage());
                Toast.makeText(context, "download error", Toast.LENGTH_LONG).show();
            }

            // Runs after both the success and the failure branch, so an APK click is reported even
            // when enqueueing failed.
            AdTracker.reportClick(content, context, placement, "apk", "click", adType);
        } else if (clickUrl.startsWith("http://") || clickUrl.startsWith("https://")) {
            AdUtils.openUrl(context, clickUrl, content, placement, adType);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks. Appending the separator keeps a
     * sibling such as Downloads2 from counting as inside Downloads. A null directory, which
     * getExternalFilesDir returns when storage is unavailable, gives false.
     */
    private static boolean isInsideDir(File dir, String name) throws IOException {
        if (dir == null) {
            return false;
        }
        String base = dir.getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }
}
