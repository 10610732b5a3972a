/*
 * Shows an ad's media inside a FrameLayout. The image view shows the cached bitmap for the ad's
 * uuid, and when a video URL exists a video view is added above it, filling the frame. showAd and
 * loadAd both go through showImage, videoUrl and startVideo. startVideo first calls release, so at
 * most one AdVideoView is attached at a time. The listener fields are read inside the video
 * callbacks when each event fires, not copied at start.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ad.view.AdVideoView;
import app.ad.cache.AdCacheEntry;
import app.ad.listener.AdPlaybackListener;
import app.ad.util.ImageLoader;
import app.ad.util.TrackerReporter;

import com.torrono.sdk.callback.RewardedAdListener;
import com.torrono.sdk.response.AdContent;

import java.util.List;

/**
 * Shows an ad's media: its main image, and over it the ad's video when it has one (played from
 * proxyUrl, else video.url).
 */
public class MediaView extends FrameLayout {
    /**
     * Told when the video cannot start for lack of a network; handled like a playback error.
     */
    public interface NetworkListener {
        void onVideoError();
    }

    /**
     * This view is added in the constructor, so any video view added later is stacked above it.
     */
    public final ImageView imageView;
    public AdVideoView videoView;
    public AdPlaybackListener playbackListener;
    public NetworkListener networkListener;
    public RewardedAdListener rewardedAdListener;

    public MediaView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setAdSateListener(AdPlaybackListener listener) {
        playbackListener = listener;
    }

    public void setNullNetwork(NetworkListener listener) {
        networkListener = listener;
    }

    public void setRewardedAdCallback(RewardedAdListener listener) {
        rewardedAdListener = listener;
    }

    /**
     * The image, and the video looping without playback callbacks ("video" and "static" ads).
     */
    public void showAd(AdContent ad) {
        showImage(ad);
        String url = videoUrl(ad);
        if (url != null) {
            startVideo(url, ad, true);
        }
    }

    /**
     * Plays the video once and reports start, error and completion ("vast" ads). Without a video
     * this counts as an error, so the ad can still be closed.
     */
    public void loadAd(AdContent ad, String videoFlag, boolean loop, String activityClassName) {
        showImage(ad);
        String url = videoUrl(ad);
        // With no URL, only the playback listener hears an error; the network listener is not
        // called.
        if (url == null) {
            if (playbackListener != null) playbackListener.onVideoError();
            return;
        }
        startVideo(url, ad, loop);
    }

    private static String videoUrl(AdContent ad) {
        // proxyUrl wins whenever it is non-empty. If proxyUrl is empty and video.url is "v", the
        // result is "v". If both are empty, or video is null, the result is null and no video is
        // started.
        if (!TextUtils.isEmpty(ad.proxyUrl)) return ad.proxyUrl;
        return ad.video == null || TextUtils.isEmpty(ad.video.url) ? null : ad.video.url;
    }

    private void showImage(AdContent ad) {
        // Bitmaps come from the shared ImageLoader cache, keyed by the ad's uuid. On a miss the
        // image view keeps whatever it showed before.
        AdCacheEntry entry = ImageLoader.cache.get(ad.uuid);
        if (entry != null) {
            imageView.setImageBitmap(entry.bitmap);
        }
    }

    private void startVideo(String url, AdContent ad, boolean loop) {
        // Any earlier video is freed and detached before a new one is created.
        release();
        videoView = new AdVideoView(getContext(), null);
        // This relays a lack of network from the video view to networkListener, if one is set.
        videoView.setNullNetworkListener(() -> {
            if (networkListener != null) networkListener.onVideoError();
        });
        videoView.setOnPreparedListener(mp -> {
            // In showAd this is always true. In loadAd it follows the caller's loop argument.
            mp.setLooping(loop);
            // The imp_trackers are reported each time the player becomes prepared.
            if (ad.video != null) report(ad.video.imp_trackers);
            // While looping, start and error are not passed on, so showAd never reports them.
            if (playbackListener != null && !loop) playbackListener.onVideoStart();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (playbackListener != null && !loop) playbackListener.onVideoError();
            // Returning true marks the error as handled by this listener.
            return true;
        });
        videoView.setOnCompletionListener(mp -> {
            if (ad.video != null) report(ad.video.impf_trackers);
            // Completion reports impf_trackers and always notifies playbackListener, whatever the
            // loop setting.
            if (playbackListener != null) playbackListener.onVideoComplete();
        });
        // The video view is added after the image view and matches the parent, so it covers the
        // image.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setVideoPath(url);
        videoView.start();
    }

    private static void report(List<String> urls) {
        // A null list reports nothing and leaves reportCounts untouched.
        if (urls != null) {
            // The counter under this key is set to 1 before each batch of URLs is sent.
            TrackerReporter.reportCounts.put("reportVideoTrackers", 1);
            for (String url : urls) TrackerReporter.reportUrl("reportVideoTrackers", url, null);
        }
    }

    public void release() {
        if (videoView != null) {
            // After release(true) the view is detached and the field is nulled. A second release,
            // or the next startVideo, then finds nothing to free.
            videoView.release(true);
            removeView(videoView);
            videoView = null;
        }
    }
}
