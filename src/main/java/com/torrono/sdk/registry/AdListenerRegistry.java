package com.torrono.sdk.registry;

import com.torrono.sdk.callback.AdShowListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Show listeners by unit id, for the interstitial activities.
 */
public class AdListenerRegistry {
    public static Map<String, AdShowListener> showListeners = new HashMap<>();
}
