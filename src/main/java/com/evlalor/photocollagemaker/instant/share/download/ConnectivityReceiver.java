/*
 * Listens for connectivity broadcasts and records whether Wi-Fi or mobile data is connected in
 * static flags on ResourceDownloader. The flags are shared by the whole process, so any reader
 * sees the state from the latest broadcast handled. A lazily created shared instance is available
 * through getInstance, alongside the public constructor.
 */
package com.evlalor.photocollagemaker.instant.share.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the listener for network changes
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private static ConnectivityReceiver instance;
    /**
     * BroadcastReceiver subclasses need a public no-argument constructor so the system can create
     * them from a manifest entry.
     */
    public ConnectivityReceiver() {
        super();
    }

    /**
     * Starts as an empty list. onReceive updates the flags only while this field is non-null, so
     * setting it to null stops the updates.
     */
    public List<Object> listeners = new ArrayList<>();

    /**
     * Creates the shared receiver on the first call and returns the same object on later calls.
     */
    public static ConnectivityReceiver getInstance() {
        if (instance == null) {
            instance = new ConnectivityReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Any exception from here on, such as a failing service lookup, goes to the catch
            // below and leaves both flags as they were.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ns = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (listeners != null) {
                // Wi-Fi takes priority over mobile. With both connected, wifiConnected is true.
                // With only mobile connected, wifiConnected is false and networkAvailable is still
                // true.
                if (ni != null && ni.isConnected()) {
                    ResourceDownloader.wifiConnected = true;
                    ResourceDownloader.networkAvailable = true;
                } else if (ns != null && ns.isConnected()) {
                    ResourceDownloader.wifiConnected = false;
                    ResourceDownloader.networkAvailable = true;
                } else {
                    ResourceDownloader.wifiConnected = false;
                    ResourceDownloader.networkAvailable = false;
                    // These two extra logging threads start only when neither network is
                    // connected. An offline broadcast therefore starts four threads in total, and
                    // an online one starts two.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Test", "-------BCBC_CNSDN_CMSKD--------!");
                        }
                    }).start();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Log.e("Test", "-------BCBC_CNSDN_CMSKD--------!");
                        }
                    }).start();
                }

                // These two threads start on every broadcast while listeners is non-null, whatever
                // the network state.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Test", "-------BCBC_CNSDN_CMSKD--------!");
                    }
                }).start();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Test", "-------BCBC_CNSDN_CMSKD--------!");
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
