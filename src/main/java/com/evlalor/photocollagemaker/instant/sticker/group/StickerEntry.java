package com.evlalor.photocollagemaker.instant.sticker.group;

/** One sticker of a group: its picture's asset path. */
public class StickerEntry {

    private final String assetPath;

    public StickerEntry(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
