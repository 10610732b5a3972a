/*
 * A layout item backed by one rectangle: the adjust methods move single edges by a delta, and the
 * location is copied in and out through RectF arguments, so no caller ever holds a reference to
 * the internal rectangle.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.graphics.RectF;

import com.evlalor.photocollagemaker.instant.collage.layout.geometry.LayoutItem;

public class RectLayoutItem implements LayoutItem {
    /**
     * Starts as an empty rectangle at the origin, so width and height are zero until
     * setLocationRect or the adjust methods change it.
     */
    private RectF bounds = new RectF();

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void adjustRight(float delta) {
        // A positive delta moves the right edge rightwards; no check keeps right at or beyond
        // left.
        this.bounds.right += delta;
    }

    @Override
    public void adjustLeft(float delta) {
        this.bounds.left += delta;
    }

    @Override
    public void adjustTop(float delta) {
        this.bounds.top += delta;
    }

    @Override
    public void adjustBottom(float delta) {
        this.bounds.bottom += delta;
    }

    @Override
    public void addRightChild(LayoutItem child) {

    }

    @Override
    public void addLeftChild(LayoutItem child) {

    }

    @Override
    public void addTopChild(LayoutItem child) {

    }

    @Override
    public void addBottomChild(LayoutItem child) {

    }

    public float getWidth() {
        return this.bounds.width();
    }

    public float getHeight() {
        return this.bounds.height();
    }

    @Override
    public void getLocationRect2(RectF loc) {
        // Copies the values into the caller's rect instead of returning the field, so callers
        // cannot change the bounds through it.
        loc.set(this.bounds);
    }

    @Override
    public void setLocationRect(RectF loc) {
        this.bounds.set(loc);
    }
}
