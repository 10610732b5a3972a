/*
 * Sticker item that decodes its icon and image from bundled assets or from downloaded files,
 * chosen by a per-instance online flag and the item's icon type. The static init scans the disk
 * only while bitmapCache is still null. It marks each StickerPack and BrushStickerType that is
 * flagged online as offline once every one of its sticker files is found. getSampledIconBitmap
 * shrinks by the shared sampleSize, by 2 for names containing moji or fresh, or by 4 while
 * StickerPickerActivity.pageCount is below 100.
 */
package com.evlalor.photocollagemaker.instant.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerPickerActivity;
import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;
import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class LocalStickerIcon extends StickerItem {

    /**
     * Serves as init's run-once guard: the scan happens only while this is null.
     */
    private static HashMap<String, HashMap> bitmapCache = null;
    /**
     * Default downsample factor for getSampledIconBitmap and getDefaultIconBitmap.
     */
    public static int sampleSize = 3;
    private boolean online;

    public static void init(Context context) {
        // The context is stored before the guard, so it is updated on every call, even after the
        // first scan.
        StickerPickerActivity.appContext = context;

        if (bitmapCache == null) {
            bitmapCache = new HashMap<String, HashMap>();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = sampleSize;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            //check stickers local
            for (StickerPack localSticker : StickerPack.values()) {
                if (localSticker.isOnline()) {
                    try {
                        int num = localSticker.getStickerNumber();
                        String type = localSticker.getImageType();
                        for (int i = 1; i <= num; i++) {
                            String s;
                            // YUMMY and CARTOON use the bare number, while other packs pad numbers
                            // below 10 to two digits. Example: sticker 7 is "07" plus the image
                            // type, but "7" plus the type in YUMMY.
                            if (localSticker.equals(StickerPack.YUMMY) || localSticker.equals(StickerPack.CARTOON)) {
                                s = i + type;
                            } else if (i < 10) {
                                s = "0" + i + type;
                            } else {
                                s = i + type;
                            }
                            String name = localSticker.getName();
                            String path = ResourceDownloader.getStickerPath(name + "/" + s);
                            File file = new File(path);
                            // The first missing file leaves the pack online and stops the check;
                            // only a pack whose files 1..num all exist ends up offline.
                            if (!file.exists()) {
                                localSticker.setOnline(true);
                                break;
                            } else {
                                localSticker.setOnline(false);
                            }
                        }
                    } catch (Exception e) {
                        // A failure keeps the flag reached so far, and the scan moves on to the
                        // next pack.
                        e.printStackTrace();
                    }

                }
            }
            //check draw stickers local
            for (BrushStickerType sticker : BrushStickerType.values()) {
                if (sticker.isOnline()) {
                    int j = 1;
                    // Brush sets get the same check with files named 1.webp, 2.webp and so on,
                    // without padding; an exception ends the check for that set.
                    while (j <= sticker.getStickerNumber()) {
                        try {
                            String name = sticker.getName();
                            String path = ResourceDownloader.getStickerPath(name + "/" + j + ".webp");
                            File file = new File(path);
                            if (!file.exists()) {
                                sticker.setOnline(true);
                                break;
                            } else {
                                sticker.setOnline(false);
                            }
                            j++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }

    }


    /**
     * When isOnline is true, fileName is a filesystem path, and null comes back if the file is
     * absent or decoding throws or runs out of memory. Otherwise fileName is opened as an asset,
     * and an IOException is logged and yields null. The bounds-only flag is switched off again, so
     * pixels are decoded.
     */
    public Bitmap decodeIcon(Resources resources, String fileName, boolean isOnline, int inSampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize = inSampleSize;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        if (isOnline) {
            if (new File(fileName).exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(fileName, opts);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            InputStream i = null;
            try {
                i = resources.getAssets().open(fileName);
                bitmap = BitmapFactory.decodeStream(i, null, opts);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // The asset stream is closed whether or not decoding succeeded.
                if (i != null) {
                    try {
                        i.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * @return decoded bitmap of bitmap icon
     */
    public Bitmap getSampledIconBitmap() {
        // Example: an icon named emoji_03.png with pageCount 120 decodes at 2, since it contains
        // moji; with pageCount 50 the later check overrides that to 4.
        int scale = sampleSize;
        if (this.getIconFileName().contains("moji") || this.getIconFileName().contains("fresh")) {
            scale = 2;
        }
        if (StickerPickerActivity.pageCount < 100) {
            scale = 4;
        }
        return decodeIcon(getResources(), getIconFileName(), isOnline(), scale);
    }

    /**
     * Same moji/fresh rule, without the page-count override; names containing foto or emoji are
     * read from assets, all others from the filesystem.
     */
    public Bitmap getDefaultIconBitmap() {
        int scale = sampleSize;
        if (this.getIconFileName().contains("moji") || this.getIconFileName().contains("fresh")) {
            scale = 2;
        }
        String iconFileName = getIconFileName();
        if (iconFileName.contains("foto")
                || iconFileName.contains("emoji")
                || iconFileName.contains("emoji2")) {
            return decodeIcon(getResources(), getIconFileName(), false, scale);
        }
        return decodeIcon(getResources(), getIconFileName(), true, scale);
    }

    @Override
    public Bitmap getIconBitmap() {
        // ONLINE defers to StickerItem; CACHE reads the icon path from disk at a fixed factor 3;
        // every other type reads it as an asset at factor 2, ignoring sampleSize.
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
            return decodeIcon(getResources(), getIconFileName(), false, 2);
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // With no image type there is nothing to decode.
        if (this.imageType == null) {
            return null;
        }
        if (this.imageType == StickerInfo.IconType.RES) {

            return BitmapUtils.decodeRawResource(getResources(), this.iconID);
        } else if (this.imageType == StickerInfo.IconType.ASSERT) {
            // an online item's image is the downloaded file (as the editors read online stickers)
            return online ? BitmapFactory.decodeFile(this.imageFileName) : BitmapUtils.decodeAssetBitmapSampled(getResources(), this.imageFileName, 1);
        }
        // Falls back on the icon type: a CACHE icon file is decoded at full size.
        if (this.iconType == StickerInfo.IconType.CACHE) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 1;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(getIconFileName(), opts);
        }
        return super.getLocalImageBitmap();
    }

    /**
     * The flag lives in this instance and replaces StickerItem's isOnline and setOnline;
     * decodeIcon callers pass it to choose between files and assets.
     */
    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void setOnline(boolean online) {
        this.online = online;
    }
}
