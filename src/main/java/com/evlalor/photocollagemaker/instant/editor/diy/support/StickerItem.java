/*
 * Extends the common sticker item with bitmap loading chosen by icon or image type, a selected
 * flag, and ordering by image file name. CACHE types decode straight from a file system path,
 * asset paths go through the AssetManager, and ONLINE icons defer to the parent class. Asset paths
 * that contain "key" are served from a static two-level cache keyed by folder and full path, which
 * is filled on demand from XOR-encoded assets. While that cache is null, such lookups return null,
 * and clearmap puts it back to null.
 */
package com.evlalor.photocollagemaker.instant.editor.diy.support;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerItem extends com.evlalor.photocollagemaker.instant.common.resource.StickerItem implements Serializable, Comparable<StickerItem> {
    /**
     * The outer key is the part of the path before its last "/", and the inner map takes the full
     * path to a Bitmap.
     */
    private static HashMap<String, Map> bitmapCache;
    private boolean isSelected;

    /**
     * Reads the whole asset one byte at a time, then decodes it. It returns null if any exception
     * is thrown or the bytes do not decode.
     */
    private static Bitmap loadXoredAssetBitmap(Resources res, String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            InputStream stream = res.getAssets().open(path);
            List<Byte> bytes = new ArrayList<>();
            while (true) {
                int read = stream.read();
                if (read <= -1) {
                    break;
                }
                // Each asset byte is stored XOR-ed with 0x63
                bytes.add(Byte.valueOf((byte) (read ^ 99)));
            }
            // decodeByteArray needs a primitive array, so the boxed bytes are copied over.
            byte[] data = new byte[bytes.size()];
            int i = 0;
            for (Byte byteValue : bytes) {
                data[i] = byteValue.byteValue();
                i++;
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, bytes.size(), options);
            try {
                stream.close();
                bytes.clear();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * After this, "key" asset lookups return null until the cache is set again.
     */
    public static void clearmap() {
        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }
    }

    @Override
    public Bitmap getIconBitmap() {
        // The branch depends on the image type, not the icon type. ONLINE goes to the parent,
        // CACHE decodes the file at full size, and every other type, null included, reads the
        // asset at sample size 2, so a 400x400 asset comes back as 200x200.
        if (getImageType() == StickerInfo.IconType.ONLINE) {
            return super.getIconBitmap();
        }
        if (getImageType() != StickerInfo.IconType.CACHE) {
            return getImageFromAssetsFile(getResources(), getIconFileName(), 2);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        // decodeFile returns null when the path is missing or cannot be decoded.
        return BitmapFactory.decodeFile(getIconFileName(), options);
    }

    public String getIconFileNameTest() {
        // Returns the path stored in the parent. DiyPhotoAdapter hands it to Glide.
        return super.getIconFileName();
    }

    public Bitmap getImageFromAssetsFile(Resources res, String imgFileName, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        // Plain assets are decoded from the stream, and an IOException when opening them gives
        // null.
        if (!imgFileName.contains("key")) {
            Bitmap image = null;
            try {
                InputStream is = res.getAssets().open(imgFileName);
                image = BitmapFactory.decodeStream(is, null, options);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return image;
        } else if (bitmapCache == null) {
            return null;
        } else {
            // Example: "a/b/key1.png" is looked up under "a/b". A map for that folder must already
            // be in the cache, or get(index) is null and the lookup fails.
            String index = imgFileName.substring(0, imgFileName.lastIndexOf("/"));
            Bitmap imgBitmap = (Bitmap) bitmapCache.get(index).get(imgFileName);
            // A missing or recycled entry is reloaded and stored, so a recycled bitmap is never
            // handed out from the cache.
            if (imgBitmap == null || imgBitmap.isRecycled()) {
                imgBitmap = loadXoredAssetBitmap(res, imgFileName, options);
                bitmapCache.get(index).put(imgFileName, imgBitmap);
            }
            return imgBitmap;
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // The checks run in order: a null image type gives null, RES decodes the raw resource by
        // iconID, and ASSERT decodes the image asset at full size.
        if (this.imageType == null) {
            return null;
        }
        if (this.imageType == StickerInfo.IconType.RES) {
            return BitmapUtils.decodeRawResource(getResources(), this.iconID);
        }
        if (this.imageType == StickerInfo.IconType.ASSERT) {
            return BitmapUtils.decodeAssetBitmapSampled(getResources(), this.imageFileName, 1);
        }
        // This check uses the icon type. A CACHE icon decodes the icon path, and anything else
        // falls back to the parent.
        if (this.iconType != StickerInfo.IconType.CACHE) {
            return super.getLocalImageBitmap();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(getIconFileName(), options);
    }

    /**
     * Only CACHE images decode, at full size from the icon path. Every other type gives null.
     */
    public Bitmap getNativeBitmap() {
        if (getImageType() != StickerInfo.IconType.CACHE) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(getIconFileName(), options);
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int compareTo(StickerItem another) {
        // Plain string order of image file names, for example "/x/a.png" before "/x/b.png". A null
        // name on this item throws.
        return getImageFileName().compareTo(another.getImageFileName());
    }
}
