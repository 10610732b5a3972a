/*
 * ImageView placed inside a RelativeLayout at the position and size of its location rect, showing
 * a bitmap decoded from an asset path. setLocationRect copies the rect and rewrites the layout
 * params. loadBitmap decodes on demand and recycleBitmap releases the bitmap, so the two can
 * alternate to free and restore memory. The layout-tree and adjust callbacks do nothing.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;

public class PhotoImageView extends ImageView implements LayoutItem {
    protected RectF locationRect;
    private String imagePathFile;
    private Bitmap bitmap;

    public PhotoImageView(Context context) {
        super(context);
    }

    private void updateLayoutParams() {
        // Width and height are truncated while margins are rounded by adding 0.5: left 10.6 with
        // width 99.9 gives margin 11 and width 99. These are RelativeLayout params, so the margins
        // position the view only inside a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) locationRect.width(), (int) locationRect.height());
        params.leftMargin = (int) (locationRect.left + 0.5f);
        params.topMargin = (int) (locationRect.top + 0.5f);
        Log.i("MyData", " rect " + locationRect.toString());
        setLayoutParams(params);
    }

    /**
     * Detaches the bitmap from the view before recycling it, so the view never draws a recycled
     * bitmap; clearing the field makes loadBitmap decode again.
     */
    public void recycleBitmap() {
        setImageBitmap(null);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    /**
     * Decodes only when there is no bitmap or it was recycled, so repeated calls reuse the loaded
     * one; the asset path must be set first.
     */
    public void loadBitmap() {
        if ((bitmap == null) || bitmap.isRecycled()) {
            bitmap = BitmapUtils.decodeAssetBitmap(getResources(), imagePathFile);
            setImageBitmap(bitmap);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImagePathFile() {
        return imagePathFile;
    }

    /**
     * Returns the stored rect itself; changing it does not update the layout params.
     */
    public RectF getLocationRect() {
        return locationRect;
    }

    @Override
    public void getLocationRect2(RectF retRect) {
        if (retRect != null) {
            retRect.set(locationRect);
        }
    }

    public void setImagePathFile(String bitmapFile) {
        this.imagePathFile = bitmapFile;
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // Copied so later changes to the caller's rect don't alter the view's rect without a
        // layout update.
        this.locationRect = new RectF(locationRect);
        updateLayoutParams();
    }

    @Override
    public void addBottomChild(LayoutItem item) {

    }

    @Override
    public void adjustTop(float displace) {

    }

    @Override
    public void adjustRight(float displace) {

    }

    @Override
    public void adjustLeft(float displace) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void adjustBottom(float displace) {

    }

    @Override
    public void addRightChild(LayoutItem item) {

    }

    @Override
    public void addLeftChild(LayoutItem item) {

    }

    public void setName(String name) {

    }

    @Override
    public void addTopChild(LayoutItem item) {

    }
}
