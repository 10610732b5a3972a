/*
 * Loads one ad for an ad unit. A Builder collects the unit id, ad type, cache key and optional
 * listeners, and build() sends the ad request with an AdResponseListener attached. When a usable
 * response arrives, that listener stores the chosen ad in adContent and calls startLoad. startLoad
 * decodes the ad's main image and icon on a shared thread pool and then posts either a success or
 * a resource-failure callback to the main thread. handleResponse is the shared check that rejects
 * empty or failed responses and reports them.
 */
package app.ad.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.ad.util.AdNetworkUtils;
import app.ad.util.AdTracker;
import app.ad.util.ImageLoader;

import app.ad.common.AdUtils;
import app.ad.cache.AdCacheEntry;
import app.ad.request.AdRequestParams;

import com.torrono.sdk.callback.AdLoadListener;
import com.torrono.sdk.callback.BidListener;
import com.torrono.sdk.callback.InterstitialAdView;
import com.torrono.sdk.error.AdError;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.response.AdResponse;
import com.torrono.sdk.response.Image;
import com.torrono.sdk.response.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdLoader {
    /**
     * One cached thread pool is shared by every AdLoader, because the field is static; each
     * startLoad call runs its bitmap decoding as one task on it.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public final String adType;
    public AdContent adContent;
    /**
     * Filled only on the bid path, where each successful load is stored under a fresh random UUID
     * that is handed to the bid listener as its token.
     */
    public final Map<String, AdContent> adCache = new HashMap();
    public final AdLoadListener adListener;
    public final String adUnitId;
    /**
     * Key under which the decoded bitmaps are stored in ImageLoader.cache; it is also copied into
     * adContent.uuid so later code can find that entry.
     */
    public final String cacheKey;
    public final BidListener bidListener;
    public final Context context;
    /**
     * Milliseconds between sending the request and a successful response, kept as a decimal
     * string; it stays null until AdResponseListener.onSuccess assigns it.
     */
    public String elapsedTime;
    public final Map<String, String> extraParams;
    public final AdLoadListener fallbackListener;
    /**
     * Notified with onAdReady only when adListener is also set.
     */
    public final InterstitialAdView loadListener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Hands the loaded ad either to the bid listener or to the ad listeners
    public final Runnable loadSuccessTask = new Runnable() {
        @Override
        public void run() {
            // The ad is marked as loaded before any listener sees it.
            AdLoader.this.adContent.isLoad = true;
            // Bid mode takes priority over the other listeners: when a bid listener exists, only
            // it is called, and the method returns before the fallback and ad listeners run.
            if (AdLoader.this.bidListener != null) {
                String uuid = UUID.randomUUID().toString();
                AdLoader.this.adCache.put(uuid, AdLoader.this.adContent);
                AdLoader.this.bidListener.onBidSuccess(AdLoader.this.adContent.bid_price, uuid);
                return;
            }
            // When both listeners are set, the fallback listener is notified before the ad
            // listener.
            if (AdLoader.this.fallbackListener != null) {
                AdLoader.this.fallbackListener.onAdSucLoad(AdLoader.this.adContent);
            }
            if (AdLoader.this.adListener != null) {
                AdLoader.this.adListener.onAdSucLoad(AdLoader.this.adContent);
                if (AdLoader.this.loadListener != null) {
                    AdLoader.this.loadListener.onAdReady(AdLoader.this.adContent);
                }
            }
        }
    };
    public Map<String, String> requestParams;
    /**
     * Set in Builder.build just before the network call, and used later to compute elapsedTime.
     */
    public long requestStartTime;

    /**
     * Returns true when the response is unusable and the failure has already been reported, so the
     * caller must stop; returns false only when status is 1 and the first ad in data.ads is
     * non-null. For example, a response with status 0, or with an empty ads list, fires
     * onAdFailLoad with the no-ad-data error and records a request failure.
     */
    public static boolean handleResponse(AdLoader adLoader, Response response) {
        if (response != null) {
            Log.d("adReq", "req :adUnitId = " + adLoader.adUnitId + ", suc : msg = " + response.msg + ", status = " + response.status);
        }
        if (response == null || response.status != 1 || response.data == null || AdUtils.isEmpty(((AdResponse) response.data).ads) || ((AdResponse) response.data).ads.get(0) == null) {
            if (adLoader.adListener != null) {
                adLoader.adListener.onAdFailLoad(AdError.FLATErrorCodeNoAdData);
            }
            AdTracker.trackRequestFailed(adLoader.elapsedTime, adLoader.adUnitId, adLoader.context, adLoader.adType, AdError.FLATErrorCodeNoAdData.getCode(), null);
            return true;
        }
        return false;
    }

    /**
     * Runs on the executor thread. Both the first main image and the icon must decode to bitmaps;
     * if either is missing, failure is posted to the main thread instead of success.
     */
    private void loadBitmaps() {
        Bitmap decodeStream;
        this.adContent.start = System.currentTimeMillis();
        Bitmap bitmap = null;
        // An empty or missing image list leaves decodeStream null, so the load ends in the
        // resource-failure path.
        if (!AdUtils.isEmpty(this.adContent.image)) {
            decodeStream = new ImageLoader().loadBitmap(this.adContent.image.get(0), this.adContent, this.adType);
        } else {
            decodeStream = null;
        }
        if (this.adContent.icon != null) {
            bitmap = new ImageLoader().loadBitmap(this.adContent.icon, this.adContent, null);
        } else {
            // Without an icon object, an icon is built from app_icon with a fixed size of 110 by
            // 110.
            Image image = new Image();
            image.url = this.adContent.app_icon;
            image.h = 110;
            image.w = 110;
            bitmap = new ImageLoader().loadBitmap(image, this.adContent, null);
        }
        if (decodeStream == null || bitmap == null) {
            this.mainHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    AdLoader.this.onResourceLoadFailed();
                }
            });
            return;
        }
        // Both bitmaps are cached before success is posted, so listeners can read them through
        // adContent.uuid.
        AdCacheEntry adCacheEntry = new AdCacheEntry();
        adCacheEntry.bitmap = decodeStream;
        adCacheEntry.icon = bitmap;
        ImageLoader.cache.put(this.cacheKey, adCacheEntry);
        this.adContent.uuid = this.cacheKey;
        this.mainHandler.post(this.loadSuccessTask);
    }

    /**
     * Copies the builder's settings; requestParams and requestStartTime are set later, by build.
     */
    public AdLoader(Builder builder) {
        this.adUnitId = Builder.getUnitId(builder);
        this.context = Builder.getContext(builder);
        this.adType = Builder.getAdType(builder);
        this.bidListener = Builder.getCacheListener(builder);
        this.loadListener = Builder.getLoadListener(builder);
        this.adListener = Builder.getListener(builder);
        this.extraParams = Builder.getExtraParams(builder);
        this.fallbackListener = Builder.getFallbackListener(builder);
        this.cacheKey = Builder.getCacheKey(builder);
    }

    /**
     * Called on the main thread through mainHandler. It notifies adListener and records the
     * failure together with the current elapsedTime.
     */
    private void onResourceLoadFailed() {
        if (this.adListener != null) {
            this.adListener.onAdFailLoad(AdError.FLATErrorCodeLoadResourceFailed);
        }
        AdTracker.trackLoadResourceFailed(this.adContent, this.elapsedTime, this.context, this.adType, AdError.FLATErrorCodeLoadResourceFailed.getCode());
    }

    /**
     * Returns at once; decoding and the final callback both happen asynchronously.
     */
    public final void startLoad() {
        executor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AdLoader.this.loadBitmaps();
            }
        });
    }

    /**
     * Context, unit id, ad type and cache key are given through the constructor. The listeners and
     * extraParams are public fields that must be set before build is called.
     */
    public static class Builder {
        public final String adType;
        public AdLoadListener listener;
        public final String unitId;
        public String cacheKey;
        public BidListener cacheListener;
        public Map<String, String> extraParams;
        public AdLoadListener fallbackListener;
        public final Context context;
        public InterstitialAdView loadListener;

        /**
         * Validates the unit id and, if it is present, sends the ad request. The loader is
         * returned even when validation fails, so callers learn about failure only through the
         * listener.
         */
        public AdLoader build() {
            boolean failed;
            AdLoader adLoader = new AdLoader(this);
            // A null or empty unit id counts as failure: it is reported, and no request is sent.
            if (TextUtils.isEmpty(adLoader.adUnitId)) {
                if (adLoader.adListener != null) {
                    adLoader.adListener.onAdFailLoad(AdError.FLATErrorCodeNoUnitId);
                }
                AdTracker.trackRequestFailed(adLoader.elapsedTime, adLoader.adUnitId, adLoader.context, adLoader.adType, AdError.FLATErrorCodeNoUnitId.getCode(), null);
                failed = true;
            } else {
                failed = false;
            }
            if (!failed) {
                adLoader.requestParams = new HashMap();
                adLoader.requestParams.put("unitid", adLoader.adUnitId);
                // Only native and banner add ad_type, and native also asks for video support.
                // Rewarded ads instead merge in extraParams, and any other type sends only unitid.
                if (adLoader.adType.equals("native")) {
                    adLoader.requestParams.put("ad_type", adLoader.adType);
                    adLoader.requestParams.put("video_support", "1");
                } else if (adLoader.adType.equals("banner")) {
                    adLoader.requestParams.put("ad_type", "banner");
                } else if (adLoader.adType.equals("rewarded") && adLoader.extraParams != null) {
                    adLoader.requestParams.putAll(adLoader.extraParams);
                }
                AdRequestParams request = new AdRequestParams(adLoader.requestParams);
                AdTracker.trackRequestStart(adLoader.adUnitId, null, adLoader.context);
                Log.d("adReq", request.params.toString());
                adLoader.requestStartTime = System.currentTimeMillis();
                // The reply is handled by AdResponseListener, which holds this loader and
                // continues the load.
                AdNetworkUtils.request(adLoader.context, AdUtils.requestUrl, new AdResponseListener(adLoader), request.params);
            }
            return adLoader;
        }

        public Builder(Context context, String unitId, String adType, String cacheKey) {
            this.context = context;
            this.unitId = unitId;
            this.adType = adType;
            this.cacheKey = cacheKey;
        }

        public static String getUnitId(Builder builder) {
            return builder.unitId;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static String getAdType(Builder builder) {
            return builder.adType;
        }

        public static BidListener getCacheListener(Builder builder) {
            return builder.cacheListener;
        }

        public static InterstitialAdView getLoadListener(Builder builder) {
            return builder.loadListener;
        }

        public static AdLoadListener getListener(Builder builder) {
            return builder.listener;
        }

        public static Map getExtraParams(Builder builder) {
            return builder.extraParams;
        }

        public static AdLoadListener getFallbackListener(Builder builder) {
            return builder.fallbackListener;
        }

        public static String getCacheKey(Builder builder) {
            return builder.cacheKey;
        }
    }
}
