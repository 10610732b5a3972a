// Stand-in for the torrono SDK's interstitial object (com.torrono.sdk.b.a_2 in the adapter; the SDK
// core is not in the tree, not served). It loads one "interstitial" ad through the tree's AdLoader
// and shows it in InterstitialAdActivity (InterstitialLanActivity for a landscape ad), handing the
// ad over as JSON and the show listener through AdListenerRegistry, as those activities expect.
package com.torrono.sdk;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.torrono.sdk.callback.AdLoadListener;
import com.torrono.sdk.callback.AdShowListener;
import com.torrono.sdk.error.AdError;
import com.torrono.sdk.registry.AdListenerRegistry;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.activity.InterstitialAdActivity;
import com.torrono.sdk.ui.activity.InterstitialLanActivity;

import java.util.UUID;

import app.ad.load.AdLoader;

public class InterstitialAd {
    private final Activity activity;
    private String unitId;
    private AdLoadListener loadListener;
    private AdShowListener showListener;
    private AdContent adContent;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setShowListener(AdShowListener listener) {
        this.showListener = listener;
    }

    public void load() {
        AdLoader.Builder builder = new AdLoader.Builder(activity, unitId, "interstitial", UUID.randomUUID().toString());
        builder.listener = new AdLoadListener() {
            @Override
            public void onAdSucLoad(AdContent content) {
                adContent = content;
                if (loadListener != null) loadListener.onAdSucLoad(content);
            }

            @Override
            public void onAdFailLoad(AdError error) {
                if (loadListener != null) loadListener.onAdFailLoad(error);
            }
        };
        builder.build();
    }

    public boolean isReady() {
        return adContent != null;
    }

    /** Shows the loaded ad once. */
    public void show(Activity from) {
        AdListenerRegistry.showListeners.put(unitId, showListener);
        Intent intent = new Intent(from, adContent.isLandscape ? InterstitialLanActivity.class : InterstitialAdActivity.class);
        intent.putExtra("unitId", unitId);
        intent.putExtra("adContent", new Gson().toJson(adContent));
        adContent = null;
        from.startActivity(intent);
    }
}
