/*
 * Downloads an image over HTTP and decodes it at half width and height in RGB_565, skipping the
 * decode when the estimated size exceeds free heap. When both an ad item and a type are given, it
 * reports the start after connecting and reports an error with the elapsed time on any failure.
 * The connection and stream are released in every case.
 */
package app.ad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.ad.cache.AdCacheEntry;

import com.torrono.sdk.TorroNo;
import com.torrono.sdk.error.AdError;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.response.Image;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads ad images as bitmaps.
 */
public class ImageLoader {

    public static final Map<String, AdCacheEntry> cache = new HashMap<String, AdCacheEntry>();

    public long startTime = 0L;
    public Bitmap bitmap = null;

    /**
     * Returns null on a failed download or decode, or when memory is short; only the failure path
     * reports an error.
     */
    public Bitmap loadBitmap(Image image, AdContent item, String mType) {
        bitmap = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            // Without both, startTime keeps its earlier value, which is 0 on a fresh instance.
            if (mType != null && item != null) {
                this.startTime = item.start;
            }
            URL url = new URL(image.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            if (mType != null && item != null) {
                AdTracker.reportStart(item, TorroNo.context, mType);
            }
            inputStream = connection.getInputStream();
            // skip decoding when the estimated bitmap size does not fit
            Runtime runtime = Runtime.getRuntime();
            // Matches the decode settings: inSampleSize 2 halves each side and RGB_565 uses 2
            // bytes per pixel, so 1080x1920 needs 540*960*2 = 1,036,800 bytes.
            int mem_requir = (image.w / 2) * (image.h / 2) * 2;
            // Free heap is the limit minus the memory in use. The early return still runs the
            // finally block.
            if (runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory()) <= mem_requir) {
                return bitmap = null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (bitmap != null) {
                Log.d("ImageLoadUtil", "bitmap size：" + bitmap.getByteCount());
            }
            inputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
            if (mType != null && item != null) {
                AdTracker.reportError(item, String.valueOf(System.currentTimeMillis() - this.startTime), TorroNo.context, mType, AdError.FLATErrorCodeLoadResourceFailed.getCode());
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }
}
