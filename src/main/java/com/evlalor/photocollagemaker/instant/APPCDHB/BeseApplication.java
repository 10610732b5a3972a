package com.evlalor.photocollagemaker.instant.APPCDHB;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;

import com.evlalor.photocollagemaker.instant.BCDHSB.share.AppNameResolver;
import com.evlalor.photocollagemaker.instant.share.download.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application class. It holds the process-wide values the screens read: the context, the
 * typefaces, density units, intent-extra keys, picker limits, memory class flags and the
 * version name, and it keeps groups of activities that are finished together.
 */
public class BeseApplication extends Application {
    public static Context appContext;
    public static Typeface fontTypeface = Typeface.DEFAULT;
    public static Typeface appTypeface = Typeface.DEFAULT;
    /** Display density: 1dp in px as a float. */
    public static float baseUnit = 1f;
    /** 1dp in whole px. */
    public static int baseDimen = 1;
    public static String onePicKey = "onePic";
    public static String longPicKey = "longPic";
    /** Home and the sticker detail screen write this literal themselves. */
    public static String diyKey = "isdiy?";
    /** The picker allows one less than this many photos. */
    public static int defaultSpacing = 10;
    /** Picker limit of the long-picture flow. */
    public static int memoryLevel = 15;
    public static int defaultFontSize = 16;
    public static boolean lowMemory;
    public static boolean midMemory;
    public static boolean highMemory;
    public static String versionName = "";
    private static String appName = "";
    private static boolean testMode;
    private static final Map<String, List<Activity>> activityGroups = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        baseUnit = getResources().getDisplayMetrics().density;
        baseDimen = Math.round(baseUnit);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        lowMemory = memoryClass < 94;
        midMemory = !lowMemory && memoryClass < 192;
        highMemory = !lowMemory && !midMemory;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        appName = AppNameResolver.resolveAlias(getPackageName());
        testMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // network changes set ResourceDownloader's connection flags that the downloads check
        registerReceiver(ConnectivityReceiver.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void registerActivity(Activity activity, String group) {
        List<Activity> list = activityGroups.get(group);
        if (list == null) {
            list = new ArrayList<>();
            activityGroups.put(group, list);
        }
        list.add(activity);
    }

    /** Called as a registered activity is destroyed, so no group keeps it. */
    public static void unregisterActivity(Activity activity) {
        for (List<Activity> list : activityGroups.values()) {
            list.remove(activity);
        }
    }

    public static void finishAllActivities(String group) {
        List<Activity> list = activityGroups.remove(group);
        if (list == null) return;
        for (Activity activity : list) {
            if (!activity.isFinishing()) activity.finish();
        }
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static String getAppName() {
        return appName;
    }
}
