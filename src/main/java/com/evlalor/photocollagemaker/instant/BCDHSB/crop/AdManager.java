package com.evlalor.photocollagemaker.instant.BCDHSB.crop;

/**
 * Tells the picker whether a full-screen ad covers it, so its pages keep their selection while
 * stopped under the ad.
 */
public class AdManager {
    private static AdManager instance;
    private boolean loaded;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void release() {
        loaded = false;
    }
}
