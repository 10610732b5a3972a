// Stand-in for the torrono ad SDK's entry point (its core is not in the tree and not served; the
// tree names it TorroNo, AdSdk and com.torrono.sdk.a_2). init keeps the application context for
// clicks and trackers and points the SDK's ad server setting (AdUtils.setServer) at the loopback
// stand-in server LocalAdServer, since the real server's host is not in the code.
package com.torrono.sdk;

import android.app.Application;
import android.content.Context;

import java.io.File;

import app.ad.cache.CacheConfig;
import app.ad.cache.ProxyServer;
import app.ad.common.AdUtils;

public class TorroNo {
    public static Context context;
    private static ProxyServer proxyServer;

    public static void init(Application application, String appId, String appToken) {
        context = application;
        AdUtils.setServer(LocalAdServer.start(application));
    }

    public static String getSdkVersion() {
        return "1.3.0";
    }

    /** The video cache; its local proxy never runs here, so remote video URLs are played as they are. */
    public static ProxyServer getProxyServer() {
        if (proxyServer == null) {
            proxyServer = new ProxyServer(new CacheConfig(new File(context.getCacheDir(), "video-cache")));
        }
        return proxyServer;
    }
}
