/*
 * Sticker item that holds its StickerPack and brush set and scales icon decoding to the device's
 * memory class. getIconBitmap asks ActivityManager for the per-app memory class in megabytes, and
 * asset icons decode at sample factor 2 at or below 64 and at full size above. getLocalImageBitmap
 * reads ASSERT images from assets at full size and leaves other types to StickerItem.
 */
package com.evlalor.photocollagemaker.instant.icon;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;
import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;

public class MemoryAwareStickerIcon extends StickerItem {


    private StickerPack category;
    private BrushStickerType book;
    public StickerPack getCategory() {
        return category;
    }
    public BrushStickerType getStickerSet() {
        return book;
    }
    public void setCategory(final StickerPack category) {
        this.category = category;
    }
    public void setStickerSet(final BrushStickerType book) {
        this.book = book;
    }
    @Override
    public Bitmap getIconBitmap() {
        // Example: a memory class of 48 gives factor 2, while 192 gives 1. ONLINE and CACHE icons
        // don't use it, and CACHE always decodes the file at factor 3.
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Integer limited = null;
        int memoryClass = am.getMemoryClass();
        if (memoryClass <= 64) {
            limited = 1;
        }
        if (getImageType() == StickerInfo.IconType.ONLINE) {
            return super.getIconBitmap();
        } else if (getImageType() == StickerInfo.IconType.CACHE) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 3;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(getIconFileName(), opts);
        } else {
            int res = limited != null ? 2 : 1;
            return BitmapUtils.decodeAssetBitmapSampled(getResources(), getIconFileName(), res);
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        if (this.imageType == StickerInfo.IconType.ASSERT) {
            return BitmapUtils.decodeAssetBitmap(getResources(), this.imageFileName);
        }
        return super.getLocalImageBitmap();
    }
}
