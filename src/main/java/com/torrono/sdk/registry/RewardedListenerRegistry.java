package com.torrono.sdk.registry;

import com.torrono.sdk.callback.RewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewarded listeners by unit id, for the rewarded activities.
 */
public class RewardedListenerRegistry {
    public static Map<String, RewardedAdListener> rewardedListeners = new HashMap<>();
}
