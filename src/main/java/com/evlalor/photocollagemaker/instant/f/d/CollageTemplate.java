/*
 * Pairs a Background layout with the thumbnail bitmap that represents it; both can be set at
 * construction or later. TemplateAdapter uses the layout's resource id as the row background and
 * shows the thumbnail.
 */
package com.evlalor.photocollagemaker.instant.f.d;

import android.graphics.Bitmap;

public class CollageTemplate {

    public CollageTemplate() {
    }

    public CollageTemplate(Background layout, Bitmap thumbnail) {
        this.layout = layout;
        this.thumbnail = thumbnail;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public Background getLayout() {
        return layout;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setLayout(Background layout) {
        this.layout = layout;
    }

    private Bitmap thumbnail;
    private Background layout;
}
