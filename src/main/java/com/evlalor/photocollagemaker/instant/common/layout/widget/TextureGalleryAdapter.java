/*
 * Feeds a Gallery with icon views for the background textures held by the shared
 * BackgroundTextureSource. The host calls resize to set the item size, then the Gallery asks
 * getCount and getView, which reuses or creates an IconImageView and loads the icon bitmap of the
 * texture at that position.
 */
package com.evlalor.photocollagemaker.instant.common.layout.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.evlalor.photocollagemaker.instant.common.layout.BackgroundTextureSource;
import com.evlalor.photocollagemaker.instant.common.layout.TextureImageItem;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.lib.widget.IconImageView;

public class TextureGalleryAdapter extends PointerGalleryView.GalleryAdapter {
    public TextureGalleryAdapter(Context context) {
        super(context);
        this.source = BackgroundTextureSource.getInstance(context);
    }

    /**
     * Both values are in dip and stored as pixels: the item width and the item height.
     */
    @Override
    public void resize(int width, int height) {
        // Sizes are converted here; only views created after this call pick them up, since
        // recycled views keep their existing layout params.
        this.itemWidth = DensityUtil.dip2px(this.context, width);
        this.itemHeight = DensityUtil.dip2px(this.context, height);
    }

    @Override
    public int getCount() {
        return this.source.getCount();
    }

    @Override
    public Object getItem(int index) {
        // Returns the position itself rather than the texture object, so item and id are the same
        // number.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        IconImageView imageView;
        if (convertView == null) {
            imageView = new IconImageView(this.context);
            imageView.setLayoutParams(new Gallery.LayoutParams(this.itemWidth, this.itemHeight));
        } else {
            imageView = ((IconImageView) convertView);
        }

        // Guards against positions past the source's current count; in that case a recycled view
        // keeps whatever bitmap it already showed.
        if (index < this.source.getCount()) {
            imageView.setImageBitmap(((TextureImageItem) this.source.getItem(index)).getIconBitmap());
        }
        return imageView;
    }
}
