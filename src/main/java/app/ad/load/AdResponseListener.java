/*
 * Turns the raw ad-server reply for one AdLoader into ready ad data. onSuccess parses the JSON
 * with Gson and lets AdLoader.handleResponse reject bad responses. It then parses the VAST markup
 * of each leading ad that has it, copying title, images, click and quartile tracking URLs, and
 * orientation into that ad. Next it chooses a playback URL for the first ad's video: a cached
 * file, the local proxy, or the direct URL. It finishes by starting the bitmap load and recording
 * the elapsed time.
 */
package app.ad.load;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import app.ad.util.AdTracker;
import app.ad.util.VideoTrackers;

import app.ad.common.AdUtils;
import app.ad.cache.ProxyServer;
import app.ad.cache.CacheConfig;
import app.ad.cache.disk.DiskCache;
import app.ad.model.Creative;
import app.ad.model.Linear;
import app.ad.model.MediaFile;
import app.ad.model.StaticResource;
import app.ad.model.Tracking;
import app.ad.model.VastAd;
import app.ad.model.VastInline;
import app.ad.model.VastResponse;
import app.ad.model.VideoClicks;

import com.torrono.sdk.callback.AdLoadListener;
import com.torrono.sdk.error.AdError;
import com.torrono.sdk.TorroNo;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.response.AdResponse;
import com.torrono.sdk.response.Image;
import com.torrono.sdk.response.Response;
import com.torrono.sdk.response.StringCallbackListener;
import com.torrono.sdk.response.Video;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdResponseListener implements StringCallbackListener {
    private static final boolean assertionsDisabled = !AdLoader.class.desiredAssertionStatus();
    /**
     * The loader whose request this listener answers; onSuccess writes adContent and elapsedTime
     * into it.
     */
    public final AdLoader loader;

    @Override // com.torrono.sdk.response.StringCallbackListener
    public void onError(Exception exc) {
        Log.w("adReq", "req: adUnitId = " + this.loader.adUnitId + ", fail = " + exc);
        AdLoadListener adListener = this.loader.adListener;
        if (adListener != null) {
            adListener.onAdFailLoad(AdError.FLATErrorUnknown);
        }
    }

    @Override // com.torrono.sdk.response.StringCallbackListener
    public void onSuccess(String body) {
        Gson gson = new Gson();
        Response response = null;
        try {
            response = (Response) gson.fromJson(body, new TypeToken<Response<AdResponse>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            AdLoader adLoader = this.loader;
            AdTracker.trackRequestFailed(adLoader.elapsedTime, adLoader.adUnitId, adLoader.context, adLoader.adType, AdError.FLATErrorCodeNoAdData.getCode(), e.getMessage());
        }
        if (AdLoader.handleResponse(this.loader, response)) {
            return;
        }
        if (!assertionsDisabled && response == null) {
            throw new AssertionError();
        }
        // The first ad is the one the loader will load and report, whatever the VAST loop below
        // does to the other ads.
        this.loader.adContent = ((AdResponse) response.data).ads.get(0);
        // Ads are handled in list order, and the first one with empty VAST markup ends the loop;
        // landscape is reset for each ad.
        for (AdContent adContent : ((AdResponse) response.data).ads) {
            boolean landscape = false;
            if (TextUtils.isEmpty(adContent.getVast())) {
                // Processing stops at the first ad without VAST markup
                break;
            } else {
                String vast = adContent.getVast();
                VastResponse vastResponse = new VastResponse();
                XmlPullParser newPullParser = Xml.newPullParser();
                try {
                    newPullParser.setInput(new StringReader(vast));
                    int eventType = newPullParser.getEventType();
                    Creative creative = null;
                    Linear linear = null;
                    // 1 = END_DOCUMENT, 2 = START_TAG
                    while (eventType != 1) {
                        // Each start tag is checked against every known element name. nextText
                        // reads the element's text and moves to its end tag.
                        if (eventType == 2) {
                            String name = newPullParser.getName();
                            Log.d("xmlParser", "start name:" + name);
                            if ("AdTitle".equals(newPullParser.getName())) {
                                vastResponse.ad.inline.title = newPullParser.nextText();
                            }
                            if ("Impression".equals(newPullParser.getName())) {
                                vastResponse.ad.inline.impressions.add(newPullParser.nextText());
                            }
                            if ("Creative".equals(newPullParser.getName())) {
                                Creative newCreative = new Creative();
                                vastResponse.ad.inline.creatives.add(newCreative);
                                creative = newCreative;
                            }
                            // Linear, Duration, MediaFile, Tracking and the click elements write
                            // into the most recent Creative or Linear. If one appears before its
                            // parent element, the NullPointerException is caught below and parsing
                            // of this ad stops.
                            if ("Linear".equals(newPullParser.getName())) {
                                linear = new Linear();
                                creative.linear = linear;
                            }
                            if ("Duration".equals(newPullParser.getName())) {
                                linear.duration = newPullParser.nextText();
                            }
                            if ("MediaFile".equals(newPullParser.getName())) {
                                MediaFile mediaFile = new MediaFile();
                                // A missing or non-numeric height or width makes parseInt throw,
                                // which ends parsing of this ad.
                                mediaFile.height = Integer.parseInt(newPullParser.getAttributeValue(null, "height"));
                                mediaFile.width = Integer.parseInt(newPullParser.getAttributeValue(null, "width"));
                                mediaFile.url = newPullParser.nextText();
                                linear.mediaFiles.add(mediaFile);
                            }
                            if ("Tracking".equals(newPullParser.getName())) {
                                Tracking tracking = new Tracking();
                                tracking.event = newPullParser.getAttributeValue(null, "event");
                                tracking.url = newPullParser.nextText();
                                linear.trackings.add(tracking);
                            }
                            if ("ClickThrough".equals(newPullParser.getName())) {
                                linear.videoClicks.clickThrough = newPullParser.nextText();
                            }
                            if ("ClickTracking".equals(newPullParser.getName())) {
                                linear.videoClicks.clickTrackers.add(newPullParser.nextText());
                            }
                            if ("Description".equals(newPullParser.getName())) {
                                vastResponse.ad.inline.description = newPullParser.nextText();
                            }
                            if ("StaticResource".equals(newPullParser.getName())) {
                                StaticResource staticResource = new StaticResource();
                                newPullParser.nextText();
                                linear.staticResources.add(staticResource);
                            }
                            if ("ImageUrl".equals(newPullParser.getName())) {
                                vastResponse.ad.inline.imageUrl = newPullParser.nextText();
                            }
                            if ("ImageHeight".equals(newPullParser.getName())) {
                                vastResponse.ad.inline.imageHeight = Integer.parseInt(newPullParser.nextText());
                            }
                            if ("ImageWidth".equals(newPullParser.getName())) {
                                vastResponse.ad.inline.imageWidth = Integer.parseInt(newPullParser.nextText());
                            }
                            if ("Deeplink".equals(newPullParser.getName())) {
                                vastResponse.ad.inline.deeplink = newPullParser.nextText();
                            }
                        }
                        eventType = newPullParser.next();
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                adContent.mVastStruct = vastResponse;
                VastAd vastAd = vastResponse.ad;
                // VAST values replace the ad's own title, description, impression trackers, image
                // list and deep link, even when they were not found in the markup.
                if (vastAd != null && vastAd.inline != null) {
                    adContent.title = vastAd.inline.title;
                    adContent.desc = vastAd.inline.description;
                    adContent.imp_trackers = vastAd.inline.impressions;
                    // The image list is replaced with exactly one image built from ImageUrl,
                    // ImageWidth and ImageHeight, which is the image loadBitmaps decodes.
                    adContent.image = new ArrayList<>();
                    Image image = new Image();
                    VastInline vastInline = adContent.mVastStruct.ad.inline;
                    image.url = vastInline.imageUrl;
                    image.w = vastInline.imageWidth;
                    image.h = vastInline.imageHeight;
                    adContent.image.add(image);
                    adContent.deep_link = adContent.mVastStruct.ad.inline.deeplink;
                    List<Creative> list = vastResponse.ad.inline.creatives;
                    // Only the first creative, and only if it has a Linear, supplies the click,
                    // duration and video tracking data.
                    if (!AdUtils.isEmpty(list) && list.get(0) != null && list.get(0).linear != null) {
                        Creative firstCreative = list.get(0);
                        VideoClicks videoClicks = firstCreative.linear.videoClicks;
                        adContent.link = videoClicks.clickThrough;
                        adContent.click_trackers = videoClicks.clickTrackers;
                        adContent.duration = firstCreative.linear.duration;
                        // The start, firstQuartile, midpoint, thirdQuartile and complete tracking
                        // events are copied into the five video tracker lists.
                        adContent.video.imp_trackers = VideoTrackers.getTrackers("start", firstCreative);
                        adContent.video.imp2_trackers = VideoTrackers.getTrackers("firstQuartile", firstCreative);
                        adContent.video.imp5_trackers = VideoTrackers.getTrackers("midpoint", firstCreative);
                        adContent.video.imp7_trackers = VideoTrackers.getTrackers("thirdQuartile", firstCreative);
                        adContent.video.impf_trackers = VideoTrackers.getTrackers("complete", firstCreative);
                        try {
                            MediaFile firstMediaFile = firstCreative.linear.mediaFiles.get(0);
                            // Landscape only when width is strictly greater than height: 1280 by
                            // 720 is landscape, while 720 by 1280 or 500 by 500 is not.
                            if (firstMediaFile.width > firstMediaFile.height) {
                                landscape = true;
                            }
                            adContent.isLandscape = landscape;
                            adContent.video.url = firstMediaFile.url;
                        } catch (NullPointerException | IndexOutOfBoundsException ignored) {
                            adContent.isLandscape = false;
                        }
                    }
                }
            }
        }
        // Only the loader's own ad, the first in the list, gets a proxyUrl; the other parsed ads
        // do not.
        AdContent loadedContent = this.loader.adContent;
        Video video = loadedContent.video;
        if (!(video == null || video.url == null)) {
            ProxyServer proxyServer = TorroNo.getProxyServer();
            // Below Android 5.0, the video URL is used directly, without the cache or the proxy.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                loadedContent.proxyUrl = loadedContent.video.url;
            } else {
                String url = loadedContent.video.url;
                if (url != null) {
                    // Prefer an already cached file, otherwise route through the local proxy if it runs
                    if (new File(proxyServer.cacheConfig.cacheDir, proxyServer.cacheConfig.nameGenerator.generate(url)).exists()) {
                        // The file name comes from the cache's name generator, so a file already
                        // in the cache is found by the same name; the file task is submitted to
                        // the disk cache's executor, and playback uses the file's URI.
                        CacheConfig cacheConfig = proxyServer.cacheConfig;
                        File file = new File(cacheConfig.cacheDir, cacheConfig.nameGenerator.generate(url));
                        DiskCache diskCache = (DiskCache) proxyServer.cacheConfig.diskCache;
                        diskCache.executor.submit(diskCache.new CachedFileTask(file));
                        url = Uri.fromFile(file).toString();
                    } else if (proxyServer.isRunning()) {
                        Locale locale = Locale.US;
                        Object[] args = new Object[3];
                        args[0] = "127.0.0.1";
                        args[1] = proxyServer.port;
                        try {
                            url = URLEncoder.encode(url, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException("Error encoding url", e);
                        }
                        args[2] = url;
                        url = String.format(locale, "http://%s:%d/%s", args);
                    }
                } else {
                    throw new NullPointerException("Url can't be null!");
                }
                // When there is no cached file and the proxy is not running, the original video
                // URL is used unchanged.
                loadedContent.proxyUrl = url;
            }
        }
        // Bitmap loading is queued before the elapsed time is measured and the load success is
        // tracked.
        this.loader.startLoad();
        AdLoader adLoader = this.loader;
        // The elapsed time covers the span from the request being sent to this point, and is kept
        // as a string for the tracker.
        adLoader.elapsedTime = String.valueOf(System.currentTimeMillis() - adLoader.requestStartTime);
        AdTracker.trackLoadSuccess(adLoader.adContent, adLoader.elapsedTime, adLoader.context, adLoader.adType);
    }

    public AdResponseListener(AdLoader loader) {
        this.loader = loader;
    }
}
