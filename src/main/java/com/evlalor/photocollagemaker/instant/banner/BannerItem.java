package com.evlalor.photocollagemaker.instant.banner;

/**
 * One home banner: its type ("collage", "sticker", "free") and the asset path of its picture.
 */
public class BannerItem {
    private final String type;
    private final String assetPath;

    public BannerItem(String type, String assetPath) {
        this.type = type;
        this.assetPath = assetPath;
    }

    public String getType() {
        return type;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
