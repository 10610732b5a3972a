/*
 * Contract for layout nodes: each holds a rectangle that is copied in and out, takes children on
 * any of four sides, and moves its edges by offsets.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import android.graphics.RectF;

public interface LayoutItem {
    void setLocationRect(RectF rect);
    void getLocationRect2(RectF rect);
    String getName();
    void addTopChild(LayoutItem layoutItem);
    void addBottomChild(LayoutItem layoutItem);
    void adjustTop(float f);
    void adjustBottom(float f);
    void addLeftChild(LayoutItem layoutItem);
    void addRightChild(LayoutItem layoutItem);
    void adjustLeft(float f);
    void adjustRight(float f);
}
