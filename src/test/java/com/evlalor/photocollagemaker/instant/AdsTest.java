/*
 * Checks the ad flow under Robolectric. An interstitial is loaded, shown and closed through the
 * mediation SDK, and each listener callback is recorded as a string in events. The local ad
 * server's hits list shows which tracking paths were requested. Other tests drive AdLoader and
 * AdResponseListener directly with hand-written JSON bodies, load a banner view, and run the
 * rewarded screen with a proxy listener. Asynchronous results are waited on with await, which
 * keeps the main looper running between polls.
 */
package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.torrono.sdk.LocalAdServer;
import com.torrono.sdk.callback.AdLoadListener;
import com.torrono.sdk.callback.RewardedAdListener;
import com.torrono.sdk.error.AdError;
import com.torrono.sdk.registry.RewardedListenerRegistry;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.activity.InterstitialAdActivity;
import com.torrono.sdk.ui.activity.RewardedActivity;
import com.torrono.sdk.ui.view.BannerAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ad.common.AdUtils;
import app.ad.load.AdLoader;
import app.ad.load.AdResponseListener;

/** The ad network's jobs, through the IronSource stand-in and the loopback ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Callback names in the order they arrive. The interstitial test compares the whole list, so
     * any extra or reordered callback breaks it. JUnit creates a new instance for each test, so
     * the list starts empty every time.
     */
    final List<String> events = new ArrayList<>();
    Activity host;

    /**
     * Polls at most 500 times. Each pass runs the paused main looper's queued work, then sleeps 10
     * ms so background threads can progress. That gives roughly five seconds before the final
     * assert reports the timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume. It serves as the SDK's
        // context and as the activity the ad screen is started from, which is why its started
        // intents are read later.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IronSource.init(host, "key");
        IronSource.setInterstitialListener(new InterstitialListener() {
            public void onInterstitialAdReady() { events.add("ready"); }
            // The error's string form goes into the event, so the no-fill test can match the full
            // code-and-message text.
            public void onInterstitialAdLoadFailed(IronSourceError e) { events.add("failed " + e); }
            public void onInterstitialAdOpened() { events.add("opened"); }
            public void onInterstitialAdClosed() { events.add("closed"); }
            public void onInterstitialAdShowSucceeded() { events.add("shown"); }
            public void onInterstitialAdShowFailed(IronSourceError e) { events.add("show failed"); }
            public void onInterstitialAdClicked() { events.add("clicked"); }
        });
    }

    /** Loads, shows and closes the splash interstitial through the custom adapter. */
    InterstitialAdActivity showInterstitial() throws Exception {
        IronSource.loadInterstitial();
        await(() -> events.contains("ready"));
        assertTrue(IronSource.isInterstitialReady());
        IronSource.showInterstitial();
        // Robolectric records the started intent but does not launch the activity, so the ad
        // screen is built here from that same intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        InterstitialAdActivity ad = showInterstitial();
        assertEquals("Sample App", ad.adView.titleView.getText().toString());
        assertNotNull(ad.adView.adMediaView.getMediaView().imageView.getDrawable());
        // This first close tap comes while the countdown is still running.
        ad.findViewById(R.id.flat_layout_close).performClick();
        assertFalse(ad.isFinishing()); // the countdown still runs
        // Moves the main looper's clock forward four seconds so the countdown's delayed posts run
        // and close becomes effective.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ad.findViewById(R.id.flat_layout_close).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(List.of("ready", "opened", "shown", "closed"), events);
        // The impression report is sent in the background, so the test waits until the server has
        // recorded the path.
        await(() -> LocalAdServer.hits.contains("/track/impression"));
    }

    @Test
    public void clickOpensStoreLinkAndReportsAndMoreAppsFollow() throws Exception {
        InterstitialAdActivity ad = showInterstitial();
        ad.findViewById(R.id.flat_portrait).performClick();
        // The store link is started from the application context rather than the ad activity, so
        // the application's shadow holds the intent.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.sampleapp", open.getDataString());
        assertTrue(events.contains("clicked"));
        await(() -> LocalAdServer.hits.contains("/track/click"));
        ad.adView.onVideoComplete(); // the media finished while the store was open
        ad.adView.onShown();
        // The more-apps adapter is attached asynchronously after the media completes and the view
        // is shown.
        await(() -> ad.adView.moreAppView.recyclerView.getAdapter() != null);
        assertEquals(2, ad.adView.moreAppView.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void noAdForUnitFailsTheLoad() throws Exception {
        // networkConfig is static and shared by every test. The finally block restores the unit
        // even if the await times out, so later loads are not left on "none".
        IronSource.networkConfig.put("unitId", "none");
        try {
            IronSource.loadInterstitial();
            await(() -> !events.isEmpty());
        } finally {
            IronSource.networkConfig.put("unitId", "interstitial");
        }
        assertEquals("failed 600000: " + AdError.FLATErrorCodeNoAdData.getMsg(), events.get(0));
        // Showing with no ready ad reports a show failure through the listener instead of starting
        // an activity.
        IronSource.showInterstitial();
        assertEquals("show failed", events.get(1));
    }

    /**
     * Builds a loader without going through the SDK. Every failure is appended to errors, and
     * successful loads are ignored.
     */
    AdLoader loader(List<AdError> errors) {
        AdLoader.Builder builder = new AdLoader.Builder(host, "u", "interstitial", "k");
        builder.listener = new AdLoadListener() {
            public void onAdSucLoad(AdContent adContent) { }
            public void onAdFailLoad(AdError adError) { errors.add(adError); }
        };
        return new AdLoader(builder);
    }

    @Test
    public void vastWithMediaFileWithoutSizeKeepsWhatWasRead() throws Exception {
        List<AdError> errors = new ArrayList<>();
        AdLoader loader = loader(errors);
        // In Java source each attribute quote is written as backslash-quote. Once embedded in the
        // JSON body, that pair is a JSON-escaped quote, so the parsed xml field holds width="640"
        // with no height attribute.
        String vast = "<VAST><Ad><InLine><AdTitle>T</AdTitle><Creatives><Creative><Linear>"
                + "<Duration>00:00:05</Duration><MediaFiles><MediaFile width=\\\"640\\\">http://x/v.mp4</MediaFile></MediaFiles>"
                + "<VideoClicks><ClickThrough>http://x/c</ClickThrough></VideoClicks></Linear></Creative></Creatives></InLine></Ad></VAST>";
        // onSuccess runs synchronously, which is why title and duration can be asserted straight
        // after it.
        new AdResponseListener(loader).onSuccess("{\"status\":1,\"data\":{\"ads\":[{\"show_type\":\"vast\",\"xml\":\"" + vast + "\"}]}}");
        assertEquals("T", loader.adContent.title);
        assertEquals("00:00:05", loader.adContent.duration);
        assertNull(loader.adContent.link); // parsing stopped at the MediaFile without height
        assertNull(loader.adContent.video.url);
        // The resource-load failure arrives later on another path, so it is awaited.
        await(() -> !errors.isEmpty()); // no image to load
        assertEquals(AdError.FLATErrorCodeLoadResourceFailed, errors.get(0));
    }

    @Test
    public void badResponsesAndEmptyUnitFail() throws Exception {
        List<AdError> errors = new ArrayList<>();
        // Three bad bodies follow: status 0, text that is not JSON, and an empty ads array. The
        // expected list maps each one to FLATErrorCodeNoAdData.
        new AdResponseListener(loader(errors)).onSuccess("{\"status\":0,\"msg\":\"no fill\"}");
        new AdResponseListener(loader(errors)).onSuccess("not json");
        new AdResponseListener(loader(errors)).onSuccess("{\"status\":1,\"data\":{\"ads\":[]}}");
        // An empty unit id is expected to fail with FLATErrorCodeNoUnitId when build() is called.
        AdLoader.Builder noUnit = new AdLoader.Builder(host, "", "interstitial", "k");
        noUnit.listener = loader(errors).adListener;
        noUnit.build();
        AdLoader.Builder unreachable = new AdLoader.Builder(host, "u", "interstitial", "k");
        unreachable.listener = noUnit.listener;
        String server = AdUtils.requestUrl;
        // Nothing answers on port 1 of loopback, so the request fails and FLATErrorUnknown is
        // expected. requestUrl is static, so the finally block restores it.
        AdUtils.requestUrl = "http://127.0.0.1:1/ad/request";
        try {
            unreachable.build();
            // Five errors are expected: three from bad bodies, one from the missing unit and one
            // from the unreachable server. The asserted order requires the first four to be
            // reported before the network failure.
            await(() -> errors.size() == 5);
        } finally {
            AdUtils.requestUrl = server;
        }
        assertEquals(List.of(AdError.FLATErrorCodeNoAdData, AdError.FLATErrorCodeNoAdData, AdError.FLATErrorCodeNoAdData,
                AdError.FLATErrorCodeNoUnitId, AdError.FLATErrorUnknown), errors);
    }

    @Test
    public void bannerLoadsAndShowsItsAd() throws Exception {
        BannerAdView banner = new BannerAdView(host);
        banner.setAdUnitId("banner");
        List<AdContent> loaded = new ArrayList<>();
        banner.setAdLoadListener(new AdLoadListener() {
            public void onAdSucLoad(AdContent adContent) { loaded.add(adContent); }
            public void onAdFailLoad(AdError adError) { }
        });
        banner.loadAd();
        await(() -> !loaded.isEmpty());
        // The title view shows the loaded content's title once the load succeeds.
        assertEquals("Banner App", ((TextView) banner.findViewById(R.id.flat_ad_tv_title)).getText().toString());
    }

    @Test
    public void rewardedGrantsTheRewardWhenTheCountdownEnds() throws Exception {
        // Removes the trailing "ad/request" from requestUrl, leaving the server's base address for
        // the file and reward paths.
        String server = AdUtils.requestUrl.replace("ad/request", "");
        List<String> calls = new ArrayList<>();
        // Registers the listener under "r", the unit id passed in the intent. The proxy records
        // each method name; because add returns true, boolean-returning methods get false and all
        // others get null.
        RewardedListenerRegistry.rewardedListeners.put("r", (RewardedAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RewardedAdListener.class}, (p, m, a) -> calls.add(m.getName()) && m.getReturnType() == boolean.class ? false : null));
        // The ad content travels as a JSON string extra. remain_sec is 2, so the three seconds of
        // idling below pass the reward point.
        Intent intent = new Intent(host, RewardedActivity.class).putExtra("unitId", "r").putExtra("adContent", "{\"show_type\":\"vast\","
                + "\"duration\":\"00:00:30\",\"video\":{\"url\":\"" + server + "files/v.mp4\"},"
                + "\"reward_info\":{\"remain_sec\":2,\"reward_notify_url\":\"" + server + "track/reward\"}}");
        ActivityController<RewardedActivity> controller = Robolectric.buildActivity(RewardedActivity.class, intent).setup();
        RewardedActivity ad = controller.get();
        ad.rewardView.onVideoStart(); // the player started while the screen was not on top
        // A pause and resume cycle after the video has started checks that the countdown survives
        // returning to the foreground.
        controller.pause().resume();
        ad.onBackPressed();
        assertFalse(ad.isFinishing()); // no leaving before the reward
        // Three seconds of looper time exceed the two-second remain_sec. The reward notification
        // is then awaited because it goes out to the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> calls.contains("onUserEarnedReward"));
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertTrue(calls.contains("onRewardedAdClosed"));
    }
}
