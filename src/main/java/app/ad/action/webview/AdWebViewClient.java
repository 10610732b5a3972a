package app.ad.action.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.ad.common.AdUtils;
import app.ad.util.AdTracker;
import app.ad.util.TrackerReporter;

import com.torrono.sdk.TorroNo;
import com.torrono.sdk.callback.AdShowListener;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.view.BannerAdView;

public class AdWebViewClient extends WebViewClient {

    public final AdContent content;
    public final Context context;
    public final String adType;
    public final AdShowListener clickListener;
    public long startTime;
    public final Handler handler;
    public final Runnable timeoutTask;
    public final PageFinishListener finishListener;

    public AdWebViewClient(@NonNull Builder builder) {
        this.content = builder.content;
        this.context = builder.context;
        this.adType = builder.adType;
        this.clickListener = builder.listener;
        this.handler = builder.handler;
        this.timeoutTask = builder.timeoutTask;
        this.finishListener = builder.finishListener;
    }

    /**
     * Handle the page finish of WebView.
     *
     * @param view the WebView that finished the page
     * @param url  the URL of the finished page
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        String time = System.currentTimeMillis() - startTime + "";
        AdTracker.reportLoaded(content, null, time, context, null, adType);

        if (finishListener != null) {
            finishListener.onFinished();
        }
    }

    /**
     * Handles the start of page loading in the WebView.
     *
     * @param view     the WebView that started the page loading
     * @param url      the URL that is being loaded
     * @param favicon  the favicon of the URL being loaded
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.startTime = System.currentTimeMillis();
        AdTracker.reportStart(content, context, adType);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d("ad_test", "onReceivedError1");
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.d("ad_test", "onReceivedError");
    }

    /**
     * Checks if the URL differs from the ad's own html.
     *
     * @param view the WebView
     * @param url the URL
     * @return false - if the URL equals the ad's html
     *         true - if the URL is different, then open the corresponding URL
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.equals(content.html, url)) {
            // notify the click listener
            if (clickListener != null) {
                clickListener.onAdClicked();
            }
            if (adType.equals("banner")) {
                BannerAdView.clickStates.put(content, true);
                handler.removeCallbacks(timeoutTask);
            }

            if (url.startsWith("market://")) {
                AdUtils.openMarket(TorroNo.context, url, content, "0", adType);
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                AdUtils.openUrl(TorroNo.context, url, content, "0", adType);
            } else {
                AdUtils.openDeepLink(TorroNo.context, content.app_bundle, url, url, content, "0", adType);
            }
            TrackerReporter.reportClicks(content);
            return true;
        }
        return false;
    }

    public interface PageFinishListener {
        void onFinished();
    }

    public static class Builder {
        public final AdContent content;
        public final Context context;
        public final String adType;
        public AdShowListener listener;
        public Handler handler;
        public Runnable timeoutTask;
        public PageFinishListener finishListener;

        public Builder(AdContent adContent, Context context, String adType) {
            this.content = adContent;
            this.context = context;
            this.adType = adType;
        }
    }


}
