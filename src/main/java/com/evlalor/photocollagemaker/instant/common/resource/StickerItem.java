package com.evlalor.photocollagemaker.instant.common.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;

import java.io.File;

/**
 * A StickerInfo that also carries a full-size image (resource, asset or file, after imageType)
 * and how a background shows it.
 */
public class StickerItem extends StickerInfo {

    /**
     * SCALE stretches the image to the view; TITLE tiles it.
     */
    public enum BackgroundScaleType {
        SCALE, TITLE
    }

    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap);

        void onImageFailed();
    }

    protected String imageFileName;
    protected IconType imageType;
    protected BackgroundScaleType scaleType = BackgroundScaleType.SCALE;
    protected boolean repeat = false;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public IconType getImageType() {
        return imageType;
    }

    public void setImageType(IconType imageType) {
        this.imageType = imageType;
    }

    public BackgroundScaleType getFitType() {
        return scaleType;
    }

    public void setScaleType(BackgroundScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Decodes the image after its type; null when no type is set or the decode fails. A RES
     * image uses the item's resource id.
     */
    public Bitmap getLocalImageBitmap() {
        if (imageType == null) {
            return null;
        }
        switch (imageType) {
            case RES:
                return BitmapUtils.decodeRawResource(getResources(), iconID);
            case ASSERT:
                return BitmapUtils.decodeAssetBitmap(getResources(), imageFileName);
            case CACHE:
            case ONLINE:
                return imageFileName == null ? null : getLocalImageBitmapFile(new File(imageFileName));
            default:
                return null;
        }
    }

    /**
     * Decodes the given file; null when it is missing or cannot be decoded.
     */
    public Bitmap getLocalImageBitmapFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * An ONLINE image is local once its file has been downloaded; other types always are.
     */
    public boolean isImageResInLocal(Context context) {
        if (imageType != IconType.ONLINE) {
            return true;
        }
        return imageFileName != null && new File(imageFileName).exists();
    }

    /**
     * Hands the image to the callback on the calling thread, or reports that there is none.
     */
    public void getImageBitmap(Context context, ImageCallback callback) {
        if (this.context == null) {
            this.context = context;
        }
        Bitmap bitmap = getLocalImageBitmap();
        if (bitmap == null) {
            callback.onImageFailed();
        } else {
            callback.onImageLoaded(bitmap);
        }
    }
}
