/*
 * Collects decoration layers around a text element, lays each out from the text's measured size
 * and combines their rectangles into one bounding box. Callers append layers with addItems, then
 * call updateBounds so every layer recomputes its rect before the union is taken. draw and
 * setAlpha walk the same list in insertion order, so later layers paint over earlier ones. Each
 * layer keeps the text element, a drawable, layout parameters in baseRect and its computed rect,
 * and release frees the layers' bitmaps and resets the bounds to zero.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemGroup {
    private Paint paint = new Paint();
    private ArrayList<LayerItem> items = new ArrayList<>();
    private Rect bounds = new Rect();

    /**
     * The element argument is not kept; each layer carries its own reference to the text element.
     */
    public ItemGroup(TextDrawer element) {
    }

    /**
     * Recycles every layer's bitmap, empties the list and recomputes bounds; with no layers left,
     * updateBounds leaves them at (0,0,0,0).
     */
    public void release() {
        if (items != null) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                ((LayerItem) it.next()).release();
            }
        }
        items.clear();
        updateBounds();
    }

    /**
     * Each layer is drawn shifted by (x, y); the whole loop sits in one try, so an exception from
     * one layer also skips every layer after it.
     */
    public void draw(Canvas canvas, int x, int y) {
        if (items != null) {
            try {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    ((LayerItem) it.next()).draw(canvas, x, y);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getAlpha() {
        return paint.getAlpha();
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * The alpha is kept in the group paint only so getAlpha can report it; layers added after this
     * call do not get it.
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        Iterator it = items.iterator();
        while (it.hasNext()) {
            ((LayerItem) it.next()).setAlpha(alpha);
        }
    }

    /**
     * Null arguments are skipped and the rest are appended in parameter order, which becomes the
     * draw order. A second call appends more layers rather than replacing them, and bounds stay
     * stale until updateBounds runs.
     */
    public void addItems(RectItem rectItem, SideTextItem sideTextItem, TopLayerItem topLayerItem, BottomTextItem bottomTextItem, BackLayerItem backLayerItem) {
        if (rectItem != null) {
            this.items.add(rectItem);
        }
        if (sideTextItem != null) {
            this.items.add(sideTextItem);
        }
        if (topLayerItem != null) {
            this.items.add(topLayerItem);
        }
        if (bottomTextItem != null) {
            this.items.add(bottomTextItem);
        }
        if (backLayerItem != null) {
            this.items.add(backLayerItem);
        }
    }

    /**
     * Lays out every item, then stores the union of their rects, truncated to int. The first item
     * with a rect sets all four coordinates.
     */
    public void updateBounds() {
        if (items != null) {
            float left = 0.0f;
            float right = 0.0f;
            float top = 0.0f;
            float bottom = 0.0f;
            // This flag makes the first layer seed all four edges, so the zero starting values
            // never take part in the min/max.
            boolean first = true;
            try {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    try {
                        LayerItem item = (LayerItem) it.next();
                        item.layout();
                        if (first) {
                            left = item.getRect().left;
                        }
                        if (first) {
                            right = item.getRect().right;
                        }
                        if (first) {
                            top = item.getRect().top;
                        }
                        if (first) {
                            bottom = item.getRect().bottom;
                            first = false;
                        }
                        // Example: rects (10,5,50,20) then (0,8,40,30) give left 0, top 5, right
                        // 50, bottom 30.
                        if (left > item.getRect().left) {
                            left = item.getRect().left;
                        }
                        if (right < item.getRect().right) {
                            right = item.getRect().right;
                        }
                        if (top > item.getRect().top) {
                            top = item.getRect().top;
                        }
                        if (bottom < item.getRect().bottom) {
                            bottom = item.getRect().bottom;
                        }
                    } catch (Exception e) {
                        // A layer that fails, for example one whose rect is still null, is
                        // skipped; the partial union stored here is overwritten by the final set
                        // once the loop ends.
                        e.printStackTrace();
                        this.bounds.set((int) left, (int) top, (int) right, (int) bottom);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                // Only a failure outside the per-layer handling lands here, and it resets the
                // bounds to zero.
                this.bounds.set((int) 0.0f, (int) 0.0f, (int) 0.0f, (int) 0.0f);
                return;
            }
            // The int casts drop fractions toward zero, so a union of (0.7, 2.9, 10.5, 20.9)
            // becomes (0, 2, 10, 20).
            this.bounds.set((int) left, (int) top, (int) right, (int) bottom);
        }
    }

    public static abstract class LayerItem {
        /**
         * baseRect holds layout parameters that each subclass reads differently; release is the
         * computed rect that getRect returns and draw uses.
         */
        protected RectF baseRect;
        protected Drawable drawable;
        protected TextDrawer element;
        protected RectF release;

        public abstract void layout();

        /**
         * Detaches and drops the drawable and, for a BitmapDrawable, recycles its bitmap;
         * afterwards draw and setAlpha skip this layer because drawable is null.
         */
        public void release() {
            this.drawable.setCallback(null);
            if (this.drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) this.drawable).getBitmap().recycle();
            }
            this.drawable = null;
        }

        public void draw(Canvas canvas, int offsetX, int offsetY) {
            if (canvas != null) {
                // A layer draws only when it has a drawable and a computed rect and the element's
                // text is non-empty; the rect is truncated to int before the offset is added.
                if (this.drawable != null && this.release != null && this.element.getText().length() != 0) {
                    this.drawable.setBounds(((int) this.release.left) + offsetX, ((int) this.release.top) + offsetY, ((int) this.release.right) + offsetX, ((int) this.release.bottom) + offsetY);
                    this.drawable.draw(canvas);
                }
            }
        }

        /**
         * Returns the live rect rather than a copy, so it reflects the latest layout call.
         */
        public RectF getRect() {
            return this.release;
        }

        public void setAlpha(int alpha) {
            if (this.drawable != null) {
                this.drawable.setAlpha(alpha);
            }
        }
    }

    public static class RectItem extends LayerItem {
        public RectItem(TextDrawer element, Drawable drawable, Rect baseRect) {
            this.element = element;
            this.drawable = drawable;
            // All four dp values become pixels and act as padding around the text rect.
            this.baseRect = new RectF(DensityUtil.dpToPx(element.getContext(), (float) baseRect.left), DensityUtil.dpToPx(element.getContext(), (float) baseRect.top), DensityUtil.dpToPx(element.getContext(), (float) baseRect.right), DensityUtil.dpToPx(element.getContext(), (float) baseRect.bottom));
            this.release = new RectF();
        }

        @Override
        public void layout() {
            if (this.element.getText().length() != 0) {
                // The terms cancel to left = baseRect.left, top = baseRect.top, right = textWidth
                // + baseRect.right, bottom = textHeight + baseRect.bottom; padding (4, 2, 6, 3) px
                // around a 100x40 text rect gives (4, 2, 106, 43).
                this.release.set(this.baseRect.left, this.baseRect.top, (this.element.getTextRect().width() + (-this.baseRect.left)) + this.baseRect.right + this.baseRect.left, this.baseRect.top + ((this.element.getTextRect().height() + (-this.baseRect.top)) + this.baseRect.bottom));
                return;
            }
            // With empty text the layer falls back to a box half as wide as it is tall, anchored
            // at the origin; if dpToPx returns 60, the rect is (0, 0, 30, 60).
            int size = DensityUtil.dpToPx(this.element.getContext(), 30.0f);
            this.release.set(0.0f, 0.0f, (float) (size / 2), (float) size);
        }
    }

    public static class SideTextItem extends LayerItem {
        public SideTextItem(TextDrawer element, Drawable drawable, RectF baseRect) {
            this.element = element;
            this.drawable = drawable;
            // Only left becomes pixels; top and right stay multipliers of the text size, and
            // bottom stays a width-to-height ratio.
            this.baseRect = new RectF(DensityUtil.dpToPx(element.getContext(), baseRect.left), baseRect.top, baseRect.right, baseRect.bottom);
            this.release = new RectF();
        }

        @Override
        public void layout() {
            Rect rect = new Rect();
            element.getTextPaint().getTextBounds(this.element.getText(), 0, this.element.getText().length(), rect);
            // getTextBounds reports top relative to the baseline, normally negative, so negating
            // it moves the layer into coordinates where the text's top is at zero.
            int offsetY = -rect.top;
            float top = this.baseRect.top * this.element.getTextPaint().getTextSize();
            float right = this.baseRect.right * this.element.getTextPaint().getTextSize();
            // The layer is right * ratio wide and ends at baseRect.left. With text size 50,
            // multipliers 0.1 and 0.8, ratio 0.5, left 20 px and bounds top -36, the height is 40,
            // the width is 20 and the rect is (0, 41, 20, 81).
            this.release.set((float) ((int) (this.baseRect.left - (right * this.baseRect.bottom))), (float) (((int) top) + offsetY), (float) ((int) this.baseRect.left), (float) (offsetY + ((int) (top + right))));
        }
    }

    public static class BottomTextItem extends LayerItem {
        public BottomTextItem(TextDrawer element, Drawable drawable, RectF baseRect) {
            this.element = element;
            this.drawable = drawable;
            this.baseRect = new RectF(DensityUtil.dpToPx(element.getContext(), baseRect.left), baseRect.top, baseRect.right, baseRect.bottom);
            this.release = new RectF();
        }

        @Override
        public void layout() {
            Rect rect = new Rect();
            element.getTextPaint().getTextBounds(this.element.getText(), 0, this.element.getText().length(), rect);
            int offsetY = -rect.top;
            float right = this.baseRect.right * this.element.getTextPaint().getTextSize();
            float bottom = this.baseRect.bottom * right;
            float top = this.baseRect.top * this.element.getTextPaint().getTextSize();
            float width = this.element.getTextRect().width();
            // Vertical placement matches SideTextItem, but the layer starts after baseRect.left
            // plus the text width and extends by height times ratio; left 10 px, text width 100,
            // height 40 and ratio 0.5 give left 110 and right 130.
            this.release.set((float) ((int) (this.baseRect.left + width)), (float) (((int) top) + offsetY), (float) ((int) ((this.baseRect.left + width) + bottom)), (float) (offsetY + ((int) (top + right))));
        }
    }

    /**
     * layout does nothing and no constructor sets the rect, so getRect stays null unless something
     * assigns it, and draw skips the layer.
     */
    public static class TopLayerItem extends LayerItem {
        @Override
        public void layout() {
        }
    }

    public static class BackLayerItem extends LayerItem {
        @Override
        public void layout() {
        }
    }
}
