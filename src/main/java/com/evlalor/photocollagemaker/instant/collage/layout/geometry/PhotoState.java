/*
 * Holds the editing state of one photo: its source Uri, current bitmap, slot position, rotation,
 * scale, crop rectangle, filter items, and changed and locked flags. The accessors do no checking,
 * and scale, cropRect and items stay at 0 or null until they are set.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.evlalor.photocollagemaker.instant.headerfooter.FilterItem;

import java.util.ArrayList;

public class PhotoState {
    private int imageSize;
    private Uri uri;
    private int position;
    private int rotation = 0;
    private float scale;

    private Rect cropRect;
    private boolean changed = false;
    private boolean locked = false;
    private ArrayList<FilterItem> items;
    private Bitmap bitmap;

    int mark = 0;

    /**
     * Static, so a single value is shared by every instance, and nothing here assigns it.
     */
    public static Context appContext;

    public PhotoState(Uri uri, Bitmap bitmap, int pos) {
        this.uri = uri;
        this.bitmap = bitmap;
        position = pos;
    }

    public void recycleBitmap() {
        // Only drops this reference; Bitmap.recycle is not called, so the memory is freed once no
        // other reference remains.
        bitmap = null;
    }

    public float getScale() {
        return scale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getMark() {
        return mark;
    }

    public ArrayList<FilterItem> getItems() {
        return items;
    }

    public int getPosition() {
        return position;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public int getRotation() {
        return rotation;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void markChanged() {
        changed = true;
    }

    /**
     * Locking is one-way, since no method clears locked, just as markChanged has no reverse.
     */
    public void lock() {
        if (!locked) {
            locked = true;
        }
    }

    public void setItems(ArrayList<FilterItem> items) {
        this.items = items;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void rotate() {
        // Adds 90 without wrapping, so four calls give 360 rather than 0.
        rotation += 90;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }
}
