package app.ad.cache;

import android.graphics.Bitmap;

/**
 * The decoded main image and icon of one loaded ad.
 */
public class AdCacheEntry {
    public Bitmap bitmap;
    public Bitmap icon;
}
