package com.evlalor.photocollagemaker.instant.background.panel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.photocollagemaker.instant.background.bar.BgItem;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;

/**
 * A background of the panel's catalogue. An online one reads its image from the folder its pack
 * was downloaded and unzipped to, under its online name ("emoji/3.jpg").
 */
public class BackgroundRes extends BgItem {
    private String onlineResName;

    public void setOnlineResName(String onlineResName) {
        this.onlineResName = onlineResName;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        if (isOnline()) {
            return BitmapFactory.decodeFile(ResourceDownloader.getBackgroundPath(onlineResName));
        }
        return super.getLocalImageBitmap();
    }
}
