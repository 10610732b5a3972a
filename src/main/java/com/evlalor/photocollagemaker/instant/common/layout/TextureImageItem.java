/*
 * A sticker item whose icon is decoded from its image file name through BitmapUtils with a sample
 * factor of 2, or null when no file name is set.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.graphics.Bitmap;

import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class TextureImageItem extends StickerItem {


    @Override
    public Bitmap getIconBitmap() {
        if (getImageFileName() != null) {
            return BitmapUtils.decodeAssetBitmapSampled(getResources(), imageFileName, 2);
        }
        return null;
    }
}
