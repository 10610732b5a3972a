/*
 * Background item whose bitmap comes from TempBitmapStorage, looked up by assetPath; every other
 * property is inherited from StickerInfo.
 */
package com.evlalor.photocollagemaker.instant.background.bar;

import android.graphics.Bitmap;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;

public class AssetBgItem extends StickerInfo {

    protected String assetPath;

    public Bitmap loadBitmap() {
        return TempBitmapStorage.loadTempBitmap(assetPath);
    }

}
