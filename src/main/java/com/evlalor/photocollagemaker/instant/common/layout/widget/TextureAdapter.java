package com.evlalor.photocollagemaker.instant.common.layout.widget;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.layout.TextTextureSource;

/** The texture gallery over the text textures (TextureGalleryAdapter shows the background ones). */
public class TextureAdapter extends TextureGalleryAdapter {
    public TextureAdapter(Context context) {
        super(context);
        this.source = TextTextureSource.getInstance(context);
    }
}
