/*
 * Background list item that adds a BackgroundType, defaulting to COLOR, and a display name to
 * StickerItem. Icons and images stored as assets are decoded with a down-sampling factor picked
 * from the BeseApplication memory flags. Other source types fall back to StickerItem.
 */
package com.evlalor.photocollagemaker.instant.background.bar;

import android.graphics.Bitmap;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.background.panel.BackgroundType;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

import java.io.File;

public class BgItem extends StickerItem {

    private BackgroundType bgType = BackgroundType.COLOR;

    public BackgroundType getBgType() {
        return bgType;
    }

    public void setBgType(BackgroundType bgType) {
        this.bgType = bgType;
    }

    private String showName;

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public Bitmap getIconBitmap() {
        if (getIconType() != IconType.ASSERT) {
            return super.getIconBitmap();
        }
        // lowMemory is checked first, so it wins when both flags are set: factor 4 under
        // lowMemory, 2 under midMemory, otherwise full size.
        if (BeseApplication.lowMemory) {
            return BitmapUtils.decodeAssetBitmapSampled(getResources(), getIconFileName(), 4);
        } else if (BeseApplication.midMemory) {
            return BitmapUtils.decodeAssetBitmapSampled(getResources(), getIconFileName(), 2);
        } else {
            return BitmapUtils.decodeAssetBitmap(getResources(), getIconFileName());
        }
    }
    @Override
    public Bitmap getLocalImageBitmap() {
        // With no image type there is nothing to decode, so null is returned without asking
        // StickerItem.
        if (imageType == null) {
            return null;
        }
        if (imageType != IconType.ASSERT) {
            return super.getLocalImageBitmap();
        }
        // Images are sampled less than icons: factor 2 only under lowMemory, while midMemory
        // decodes at full size.
        if (BeseApplication.lowMemory) {
            return BitmapUtils.decodeAssetBitmapSampled(getResources(), imageFileName, 2);
        } else {
            return BitmapUtils.decodeAssetBitmap(getResources(), imageFileName);
        }
    }

    @Override
    public Bitmap getLocalImageBitmapFile(File file) {
        if (imageType == null) {
            return null;
        }
        if (imageType != IconType.ASSERT) {
            return super.getLocalImageBitmapFile(file);
        }
        if (BeseApplication.lowMemory) {
            return BitmapUtils.decodeAssetBitmapSampled(getResources(), imageFileName, 2);
        } else {
            return BitmapUtils.decodeAssetBitmap(getResources(), imageFileName);
        }
    }

    @Override
    public String toString() {
        // Prints the inherited fields as well, including context.
        return "BgItem{" +
                "bgType=" + bgType +
                ", showName='" + showName + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageType=" + imageType +
                ", iconFileName='" + iconFileName + '\'' +
                ", iconID=" + iconID +
                ", iconType=" + iconType +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }
}
