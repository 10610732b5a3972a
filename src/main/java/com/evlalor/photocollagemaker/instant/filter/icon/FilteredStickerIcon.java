/*
 * Sticker icon whose picture is either an asset file or, for the FILTERED icon type, the source
 * bitmap run through a CollageLayout filter. setSourceBitmap and setFilter supply the inputs.
 * getIconBitmap hands back the unfiltered source and marks the icon as async, and
 * getAsyncIconBitmap filters once and caches the result for later calls.
 */
package com.evlalor.photocollagemaker.instant.filter.icon;

import android.graphics.Bitmap;

import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.editor.image.effect.BitmapCallback;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayout;
import com.evlalor.photocollagemaker.instant.filter.FilterHelper;

public class FilteredStickerIcon extends StickerItem {

    private CollageLayout filter = CollageLayout.NOFILTER;
    private Bitmap sourceBitmap = null;
    private Bitmap filteredBitmap = null;

    public FilteredStickerIcon() {
        super();
    }

    /**
     * Recycles and clears each bitmap only while it is still live, so a second call does nothing.
     */
    public void recycleBitmaps() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if(filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
    }

    @Override
    public Bitmap getIconBitmap() {
        if(this.getIconType() != StickerInfo.IconType.FILTERED) {
            return BitmapUtils.decodeAssetBitmap(getResources(), getIconFileName());
        } else {
            asyncIcon = true;
            return sourceBitmap;
        }
    }

    @Override
    public void getAsyncIconBitmap(final com.evlalor.photocollagemaker.instant.common.resource.BitmapCallback callback) {
        // A recycled cached result counts as missing, so it is rebuilt from the source.
        if (filteredBitmap == null || filteredBitmap.isRecycled()) {
            try {
                // The lock is held only for the applyFilterType call itself.
                synchronized (sourceBitmap) {

                    FilterHelper.applyFilterType(context, sourceBitmap, filter, new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap resultBitmap) {

                            // Caches the result so later calls skip filtering and answer with it
                            // directly.
                            filteredBitmap = resultBitmap;

                            callback.onBitmapLoaded(filteredBitmap);

                        }
                    });
                }
            } catch (Throwable e) {
                // Any failure while filtering ends the call without invoking the callback.
                return;
            }
            return;
        }
        callback.onBitmapLoaded(filteredBitmap);
    }

    public CollageLayout getFilter() {
        return filter;
    }

    public void setFilter(CollageLayout filter) {
        this.filter = filter;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

}
