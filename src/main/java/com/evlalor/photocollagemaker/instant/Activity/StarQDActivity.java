/*
 * Starts Umeng analytics and the IronSource SDK at launch, with the activity itself as the
 * interstitial listener. The delay handler only starts the ad load, and every way out of the
 * splash runs through a listener callback.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.evlalor.photocollagemaker.instant.R;
import com.umeng.commonsdk.UMConfigure;

/**
 * Splash screen. Two seconds after creation it loads an interstitial and shows it once ready. It
 * opens the home screen when the ad closes or fails to load or show.
 */
public class StarQDActivity extends BaseActivity implements InterstitialListener {

    /**
     * Delay before the ad load starts, in milliseconds: 2000 ms is 2 s.
     */
    int splashDelay = 2000;
    /**
     * Any message starts a load; returning false hands the message on to the Handler's own
     * handleMessage, which does nothing by default.
     */
    Handler delayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            IronSource.loadInterstitial();
            return false;
        }
    });

    /**
     * The listener and user ID are set before init, so they are in place before the SDK starts.
     */
    private void initIronSource(String appKey, String userId) {
        IronSource.setInterstitialListener(this);
        IronSource.setUserId(userId);
        IronSource.init(this, appKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_qd);
        UMConfigure.init(
                this,
                "YOUR_UMENG_APP_KEY",
                "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE,
                "");

        IntegrationHelper.validateIntegration(this);
        // The advertiser ID serves as the IronSource user ID.
        String advID = IronSource.getAdvertiserId(this);
        String appKey = "YOUR_IRONSOURCE_APP_KEY";

        initIronSource(appKey, advID);
        delayHandler.sendEmptyMessageDelayed(0, splashDelay);

    }

    @Override
    public void onInterstitialAdReady() {
        // Shows the ad once it is ready; the home screen then opens from onInterstitialAdClosed.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    /**
     * A failed load goes straight to the home screen, so the splash does not stay open.
     */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.e("", "");
        startActivity(new Intent(this, HomeMainActivity.class));
        finish();
    }

    @Override
    public void onInterstitialAdOpened() {
        Log.e("", "");
    }

    @Override
    public void onInterstitialAdClosed() {
        Log.e("", "");
        startActivity(new Intent(this, HomeMainActivity.class));
        finish();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.e("", "");
    }

    /**
     * A failed show also moves on to the home screen.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.e("", "");
        startActivity(new Intent(this, HomeMainActivity.class));
        finish();
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.e("", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending load message and detaches the listener, so no load or navigation
        // starts after the splash is destroyed.
        delayHandler.removeCallbacksAndMessages(null);
        IronSource.setInterstitialListener(null);
        super.onDestroy();
    }

}
