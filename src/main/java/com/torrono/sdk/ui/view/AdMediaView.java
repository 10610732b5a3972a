/*
 * Builds a media container that stacks a center-cropped background image and a centered MediaView
 * over an inflated base layout, and can fill the background with a blurred copy of a bitmap. The
 * landscape flag, read once from XML attributes in the constructor, decides whether the media view
 * fills the height or the width. getMediaView hands the inner view to callers, and setBgFuzzy
 * changes only the background image.
 */
package com.torrono.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ad.common.AdUtils;

import com.evlalor.photocollagemaker.instant.R;

public class AdMediaView extends FrameLayout {
    public ImageView backgroundImage;
    public MediaView mediaView;
    public final boolean landscape;

    public AdMediaView(final Context context) {
        this(context, null);
    }

    public AdMediaView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("Recycle")
    public AdMediaView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdMediaView);
        // Must be read before init, which uses it to size the media view; with no attribute it
        // defaults to false, the portrait case.
        landscape = typedArray.getBoolean(R.styleable.AdMediaView_isLandscape,false);
        typedArray.recycle();
        init();
    }

    public final void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.flat_layout_media, this);
        backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added before the media view, so it is drawn beneath it.
        addView(backgroundImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mediaView = new MediaView(getContext());
        LayoutParams mediaParams;
        // Landscape fills the height and lets the width follow the content, portrait fills the
        // width and lets the height follow; both are centered, so any spare space shows the
        // background image.
        if (landscape) {
            mediaParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        } else {
            mediaParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mediaParams.gravity = Gravity.CENTER;
        addView(mediaView, mediaParams);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setBgFuzzy(Bitmap bitmap) {
        try {
            Runtime r = Runtime.getRuntime();
            long maxMem = r.totalMemory();
            // A null bitmap counts as needing zero bytes but is still rejected by the check below.
            long needMem = bitmap != null ? bitmap.getByteCount() : 0;
            // Skip the blur when the bitmap would not fit into the current heap.
            if (maxMem > needMem && bitmap != null) {
                Bitmap bitmapFuzzy = AdUtils.blur(bitmap, 15, false,0.5f);
                backgroundImage.setImageBitmap(bitmapFuzzy);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
