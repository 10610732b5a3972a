/*
 * Shows a banner ad, either as HTML in a web view or as a static title, description, images and
 * button, then reports impressions and schedules the next refresh. loadAd builds an AdLoader with
 * this view as its load listener, and the loader calls onAdReady, which passes the ad to showAd.
 * showAd fills the inflated layout and binds the tip and container clicks. When the view is in a
 * window, it also reports impressions and posts refreshRunnable, whose loadAd call keeps refreshes
 * going until a container click removes it. Click state is kept per ad in a map shared by all
 * banners.
 */
package com.torrono.sdk.ui.view;

import ad.view.BannerAttachListener;
import ad.view.BiddingReportListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.action.AdClickHandler;
import app.ad.action.webview.AdWebViewClient;
import app.ad.cache.AdCacheEntry;
import app.ad.common.AdUtils;
import app.ad.load.AdLoader;
import app.ad.util.AdNetworkUtils;
import app.ad.util.AdTracker;
import app.ad.util.ImageLoader;
import app.ad.util.TrackerReporter;

import com.evlalor.photocollagemaker.instant.R;
import com.torrono.sdk.callback.BidListener;
import com.torrono.sdk.callback.AdLoadListener;
import com.torrono.sdk.callback.AdShowListener;
import com.torrono.sdk.callback.InterstitialAdView;
import com.torrono.sdk.response.AdContent;

import java.util.WeakHashMap;
import java.util.Map;
import java.util.UUID;

public class BannerAdView extends BaseAdView implements InterstitialAdView {
    /**
     * 1 selects the big layout and 2 the small one; any other value, including the default 0, also
     * gives the big layout.
     */
    public int bannerSize;
    public ImageView tipIcon;
    public TextView tipText;
    public AdWebView webView;
    public TextView titleText;
    public TextView descText;
    public TextView adButton;
    public ImageView iconImage;
    public ImageView mainImage;

    public AdLoader adLoader;
    public AdContent adContent;
    public View adContainer;

    public AdLoadListener adLoadListener;
    public AdShowListener adShowListener;
    /**
     * Set from outside through setVisible; showAd requests the win url only while this is true.
     */
    public boolean visible = false;
    /**
     * Cleared by the first showAd, so the first ad shown never triggers the win url request.
     */
    public boolean firstShow = true;
    /**
     * Keeps the attach listener to one registration per view rather than one per showAd.
     */
    public boolean needAttachListener = true;
    public boolean firstTipClick = true;
    public boolean tipEnabled = true;
    /**
     * Static and weakly keyed, so every banner shares it and entries go away once an AdContent is
     * no longer held elsewhere; false means shown and not clicked, true means clicked.
     */
    public static Map<AdContent, Boolean> clickStates = new WeakHashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Random per view and passed to every loader this view builds, so all of its loads share one
     * id.
     */
    public final String sessionId = UUID.randomUUID().toString();

    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The refresh load is built with no cache listener, so only the normal listeners hear
            // about it.
            cacheListener = null;
            loadAd();
        }
    };

    public BidListener cacheListener;

    public BannerAdView(final Context context) {
        super(context);
        // bannerSize is still 0 here, so this inflates the big layout.
        setBannerSize(bannerSize);
    }

    public BannerAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    public BannerAdView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs);
    }

    /**
     * Static setter that also returns the value it stored.
     */
    public static boolean setTipEnabled(final BannerAdView view, final boolean tipEnabled) {
        view.tipEnabled = tipEnabled;
        return tipEnabled;
    }

    public static boolean setVisible(final BannerAdView view, final boolean visible) {
        view.visible = visible;
        return visible;
    }

    public void bindClicks(final String url) {
        prepareViews();
        tipIcon.setOnClickListener(view->onTipClick(url,view));
        tipText.setOnClickListener(view -> onTipActionClick(url, view));
    }

    // The first tap reveals the tip in its dark style, later taps open the url.
    private void onTipClick(final String url, final View view) {
        if (firstTipClick) {
            tipText.setVisibility(VISIBLE);
            firstTipClick = false;
            tipIcon.setImageResource(R.mipmap.flat_icon_info_white);
            tipText.setBackgroundResource(R.drawable.flatad_shape_black_tip_bg);
            tipText.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            openUrl(url);
        }
        // The overlay event is sent on both paths, after the tip is shown or the url is opened.
        AdTracker.trackEvent(adContent, getContext(), "0", null, "overlay", "banner");
    }

    private void onTipActionClick(final String url, final View view) {
        openUrl(url);
        AdTracker.trackEvent(adContent, getContext(), "0", null, "overlay", "banner");
    }

    private void onContainerClick(final View view) {
        if (adContent == null) {
            return;
        }
        // Marking the ad as clicked and removing the pending refresh stops the banner from
        // reloading while the user follows the ad.
        clickStates.put(adContent, true);
        mainHandler.removeCallbacks(refreshRunnable);
        final AdClickHandler adClickHandler = new AdClickHandler(getContext(), "0", "banner");
        adClickHandler.handleClick(adContent, adShowListener);
        TrackerReporter.reportClicks(adContent);
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    public void loadHtml(String html) {
        webView.setVisibility(VISIBLE);
        final AdWebViewClient.Builder builder = new AdWebViewClient.Builder(adContent, getContext(), "banner");
        builder.handler = mainHandler;
        builder.listener = adShowListener;
        builder.timeoutTask = refreshRunnable;
        webView.setWebViewClient(new AdWebViewClient(builder));
        // Returning true only for move events consumes drags so the page cannot scroll, while taps
        // still reach the web view.
        webView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a null base url the page loads as about:blank, so relative links have no base to
        // resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void setAdLoadListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public void setAdShowListener(AdShowListener adShowListener) {
        this.adShowListener = adShowListener;
    }

    public void loadAd() {
        this.loadAd(null);
    }

    // A non-empty key shows the ad already held by the loader, otherwise a new load starts.
    public void loadAd(String sdk) {
        if (!TextUtils.isEmpty(sdk) && adLoader != null) {
            if (adLoadListener != null && adLoader.adCache.get(sdk) != null) {
                adLoadListener.onAdSucLoad(adLoader.adCache.get(sdk));
            }
            showAd(adLoader.adCache.get(sdk));
            return;
        }
        // Each call replaces adLoader; the new loader reports back through onAdReady because this
        // view is its loadListener.
        final AdLoader.Builder builder = new AdLoader.Builder(getContext(), adUnitId, "banner", sessionId);
        builder.cacheListener = cacheListener;
        builder.listener = adLoadListener;
        builder.loadListener = this;
        adLoader = builder.build();
    }

    public void showAd(AdContent adContent) {
        if (adShowListener != null) {
            adShowListener.onAdShowed();
        }
        // The win url is requested only for a non-null ad shown while visible and after the first
        // showAd.
        if (visible && !firstShow && adContent != null) {
            final String winNNurl = adContent.win_nurl;
            if (winNNurl != null) {
                AdNetworkUtils.request(getContext(), winNNurl, new BiddingReportListener(this), null);
            }
        }
        firstShow = false;
        // The container is shown and the web view hidden up front; the html branch makes the web
        // view visible again.
        adContainer.setVisibility(VISIBLE);
        webView.setVisibility(GONE);
        this.adContent = adContent;
        // Resets the ad to not clicked, so the check further down schedules a refresh for it.
        clickStates.put(adContent, false);

        if (this.adContent != null && this.adContent.show_type != null) {
            if (this.adContent.show_type.equals("html") && webView != null) {
                loadHtml(this.adContent.html);
            } else if (this.adContent.show_type.equals("static")) {
                final AdContent adContentBanner = this.adContent;
                if (titleText != null && adContentBanner.title != null) {
                    titleText.setText(adContentBanner.title);
                }
                if (descText != null) {
                    if (!TextUtils.isEmpty(adContentBanner.desc)) {
                        descText.setText(adContentBanner.desc);
                    }
                }
                // A missing cache entry for the ad's uuid leaves both images unchanged, just as an
                // empty description keeps the previous text.
                final AdCacheEntry entry = ImageLoader.cache.get(adContentBanner.uuid);
                if (iconImage != null && entry != null) {
                    iconImage.setImageBitmap(entry.icon);
                }
                if (mainImage != null && entry != null) {
                    mainImage.setImageBitmap(entry.bitmap);
                }
                if (adButton != null) {
                    if (!TextUtils.isEmpty(adContentBanner.ad_btn)) {
                        adButton.setVisibility(VISIBLE);
                        adButton.setText(adContentBanner.ad_btn);
                    } else {
                        adButton.setVisibility(GONE);
                    }
                }
                // Show tracking is sent here only for static ads.
                trackContent(this.adContent, "banner");
            }
            bindClicks(getUrl());
            bindContainerClick();
            final AdContent ad = this.adContent;
            // A listener is built on every call, but only the first is registered, and it holds
            // the ad passed on that call.
            final BannerAttachListener listener = new BannerAttachListener(this, ad);
            if (needAttachListener) {
                addOnAttachStateChangeListener(listener);
                needAttachListener = false;
            }
            // A window token means the view is attached, and impressions and the refresh timer are
            // handled only then.
            if (getWindowToken() != null) {
                reportImpression(ad);
                if (ad != null && !AdUtils.isEmpty(ad.imp_trackers)) {
                    AdTracker.trackImpression(ad, getContext(), "banner", getVideoFlag(ad));
                }
                if (clickStates.get(this.adContent) != null && !clickStates.get(this.adContent)) {
                    if (this.adContent != null) {
                        scheduleRefresh(this.adContent);
                    }
                }
            }
        }
    }

    @Override
    public void onAdReady(AdContent adContent) {
        showAd(adContent);
    }

    public final void inflateLayout(final int bannerSize) {
        final int resId;
        if (bannerSize == 1) {
            resId = R.layout.banner_big_layout;
        } else {
            if (bannerSize == 2) {
                resId = R.layout.banner_small_layout;
            } else {
                resId = R.layout.banner_big_layout;
            }
        }
        // With attachToRoot true the call returns this view, so the lookups below search the newly
        // added children.
        final View view = LayoutInflater.from(getContext()).inflate(resId, this, true);
        adContainer = view.findViewById(R.id.flat_ad_container);
        webView = view.findViewById(R.id.flat_ad_web_view);
        tipText = view.findViewById(R.id.flat_ad_tv_tip);
        tipIcon = view.findViewById(R.id.flat_ad_iv_tip);
        titleText = view.findViewById(R.id.flat_ad_tv_title);
        descText = view.findViewById(R.id.flat_ad_tv_desc);
        adButton = view.findViewById(R.id.flat_ad_button);
        iconImage = view.findViewById(R.id.flat_ad_iv_icon);
        mainImage = view.findViewById(R.id.flat_ad_iv_image);
        // Kept invisible, still taking up its space, until showAd makes it visible.
        adContainer.setVisibility(INVISIBLE);
    }

    public final void scheduleRefresh(final AdContent adContent) {
        final int refreshTime = adContent.refresh_time;
        // refresh_time is in seconds: 30 posts the runnable after 30 * 1000 = 30000 ms, while 0 or
        // a negative value schedules nothing.
        if (refreshTime > 0) {
            mainHandler.postDelayed(refreshRunnable, refreshTime * 1000);
        }
    }

    public void setBannerSize(final int bannerSize) {
        this.bannerSize = bannerSize;
        // Removing the existing children first keeps a size change from stacking a second layout
        // on the first.
        removeAllViews();
        inflateLayout(bannerSize);
    }

    public final void readAttrs(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.banner_size});
        // Defaults to 1, the big layout, when the attribute is absent.
        final int bannerSize = typedArray.getInt(R.styleable.BannerAdView_banner_size, 1);
        inflateLayout(bannerSize);
        this.bannerSize = bannerSize;
        typedArray.recycle();
    }

    public final void bindContainerClick() {
        adContainer.setOnClickListener(view -> onContainerClick(view));
    }
}
