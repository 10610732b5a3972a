package app.ad.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import app.ad.util.AdTracker;

import com.torrono.sdk.response.AdContent;

import java.util.Collection;

/**
 * The ad SDK's helpers: the ad server's addresses, opening a click target, blurring a bitmap.
 */
public class AdUtils {
    /**
     * The ad server. The code leaves its host out; setServer is given this machine's loopback
     * stand-in at SDK init.
     */
    public static String requestUrl;
    public static String defaultPlacement;
    public static String moreAppUnitId;

    public static void setServer(String baseUrl) {
        requestUrl = baseUrl + "ad/request";
        defaultPlacement = baseUrl + "ad/moreapp";
        moreAppUnitId = baseUrl + "ad/moreapp";
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    private static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the deep link in the ad's app; if nothing handles it, the fallback URL.
     */
    public static void openDeepLink(Context context, String pkg, String deepLink, String fallbackUrl, AdContent ad, String videoFlag, String adType) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        if (start(context, intent)) {
            AdTracker.reportClick(ad, context, videoFlag, "deeplink", "click", adType);
        } else if (!TextUtils.isEmpty(fallbackUrl) && fallbackUrl.startsWith("market://")) {
            openMarket(context, fallbackUrl, ad, videoFlag, adType);
        } else if (!TextUtils.isEmpty(fallbackUrl)) {
            openUrl(context, fallbackUrl, ad, videoFlag, adType);
        }
    }

    /**
     * Opens a market:// link in a store app; without one, the same page on the web.
     */
    public static void openMarket(Context context, String url, AdContent ad, String videoFlag, String adType) {
        if (start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)))) {
            AdTracker.reportClick(ad, context, videoFlag, "market", "click", adType);
        } else {
            openUrl(context, url.replace("market://", "https://play.google.com/store/apps/"), ad, videoFlag, adType);
        }
    }

    public static void openUrl(Context context, String url, AdContent ad, String videoFlag, String adType) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        AdTracker.reportClick(ad, context, videoFlag, "browser", start(context, intent) ? "click" : "fail", adType);
    }

    /**
     * A box blur of radius pixels over the bitmap scaled by scale; reuse draws into the bitmap
     * itself when it is mutable and scale is 1.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean reuse, float scale) {
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap out = reuse && scale == 1f && source.isMutable() ? source
                : Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        boxPass(px, w, h, radius, 1, w);
        boxPass(px, h, w, radius, w, 1);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each line of len pixels (step apart) over a window of 2 * radius + 1. */
    private static void boxPass(int[] px, int len, int lines, int radius, int step, int lineStep) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) line[i] = px[base + i * step];
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                px[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
