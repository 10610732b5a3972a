/*
 * Keeps a crop rectangle in image coordinates (cropBounds), bounded by imageRect, plus a cached
 * view-space copy (viewRect) obtained through matrix. For touches, getHandleAt classifies a point
 * into hit flags. dragHandle then turns a view-space delta into either a move (moveCropBounds) or
 * a resize about the center (resizeBy); both clamp to the image, refresh viewRect and invalidate
 * the view. draw renders from viewRect, so refreshViewRect must be called after matrix or
 * cropBounds change elsewhere. The window can be rectangular or circular and can lock its
 * width-to-height ratio.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CropWindow {
    private ModifyMode mode;
    View view;
    private boolean aspectLocked;
    /**
     * Width divided by height. resizeBy uses it only while aspectLocked is true.
     */
    private float aspectRatio;
    public RectF cropBounds;
    private boolean circular;
    public boolean focused;
    private Drawable horizontalHandle;
    boolean hidden;
    private RectF imageRect;
    private Paint dimPaint;
    private Paint focusedPaint;
    private Drawable circleHandle;

    public Matrix matrix;
    private Paint borderPaint;
    public Rect viewRect;
    private Drawable verticalHandle;

    public enum ModifyMode
    {
        None,
        Move,
        Grow
    }

    /**
     * Maps cropBounds through matrix and rounds each edge to whole pixels; matrix must be set
     * before any call.
     */
    private Rect mapToViewRect()
    {
        RectF tempRectF = new RectF(this.cropBounds.left, this.cropBounds.top, this.cropBounds.right, this.cropBounds.bottom);
        matrix.mapRect(tempRectF);
        return new Rect(Math.round(tempRectF.left), Math.round(tempRectF.top), Math.round(tempRectF.right), Math.round(tempRectF.bottom));
    }


    public void draw(Canvas canvas)
    {
        if (this.hidden) return;

        canvas.save();
        Path localPath = new Path();
        // An unfocused window gets only a plain black rectangle outline, with no dimming or
        // handles.
        if (!isFocused())
        {
            borderPaint.setColor(Color.BLACK);
            canvas.drawRect(this.viewRect, borderPaint);
        }
        else
        {
            Rect rect1 = new Rect();
            view.getDrawingRect(rect1);
            if (circular) {
                // The circle's diameter is the viewRect width; the height only places the center
                // vertically.
                float handleInsetX = this.viewRect.width();
                float handleInsetY = this.viewRect.height();
                localPath.addCircle(this.viewRect.left + handleInsetX / 2.0F,
                        this.viewRect.top + handleInsetY / 2.0F, handleInsetX / 2.0F, Path.Direction.CW);
                borderPaint.setColor(-1112874);
            } else {
                localPath.addRect(new RectF(this.viewRect), Path.Direction.CW);
                borderPaint.setColor(-30208);
            }
            // Clipping away the crop shape lets the full-view fill below darken only what lies
            // outside the crop.
            canvas.clipPath(localPath, Region.Op.DIFFERENCE);
            canvas.drawRect(rect1, isFocused() ? focusedPaint : dimPaint);
            // The canvas is restored before the outline is drawn, so the outline itself is not
            // clipped away.
            canvas.restore();
            canvas.drawPath(localPath, borderPaint);
            if (mode == ModifyMode.Grow)
            {
                int handleWidth;
                int handleHeight;
                int leftX;
                int rightX;
                int topY;
                int bottomY;
                int halfHorizontalWidth;
                int halfHorizontalHeight;
                if (circular) {
                    handleWidth = this.circleHandle.getIntrinsicWidth();
                    handleHeight = this.circleHandle.getIntrinsicHeight();
                    // The resize handle sits on the circle at 45 degrees to the upper right. For a
                    // 200 px wide circle, offset is round(0.7071*100) = 71, so the handle is
                    // centered 71 px right of and 71 px above the center.
                    double r = Math.cos(Math.PI / 4);
                    double w = this.viewRect.width();
                    int offset = (int) Math.round(r * (w / 2));
                    int left = this.viewRect.left + this.viewRect.width() / 2 + offset - handleWidth / 2;
                    int top = this.viewRect.top + this.viewRect.height() / 2 - offset - handleHeight / 2;
                    this.circleHandle.setBounds(left, top, left + this.circleHandle.getIntrinsicWidth(), top + this.circleHandle.getIntrinsicHeight());
                    this.circleHandle.draw(canvas);
                } else {
                    // Rectangular mode draws four handles centered on the edge midpoints: the
                    // horizontal image on the left and right edges, the vertical image on the top
                    // and bottom, each nudged by a few pixels.
                    leftX = this.viewRect.left + 1;
                    rightX = this.viewRect.right + 1;
                    topY = this.viewRect.top + 4;
                    bottomY = this.viewRect.bottom + 3;
                    halfHorizontalWidth = horizontalHandle.getIntrinsicWidth() / 2;
                    halfHorizontalHeight = horizontalHandle.getIntrinsicHeight() / 2;
                    int halfVerticalHeight = verticalHandle.getIntrinsicHeight() / 2;
                    int halfVerticalWidth = verticalHandle.getIntrinsicWidth() / 2;
                    int centerX = this.viewRect.left + (this.viewRect.right - this.viewRect.left) / 2;
                    int centerY = this.viewRect.top + (this.viewRect.bottom - this.viewRect.top) / 2;
                    this.horizontalHandle.setBounds(leftX - halfHorizontalWidth, centerY - halfHorizontalHeight, leftX + halfHorizontalWidth, centerY + halfHorizontalHeight);
                    this.horizontalHandle.draw(canvas);
                    this.horizontalHandle.setBounds(rightX - halfHorizontalWidth, centerY - halfHorizontalHeight, rightX + halfHorizontalWidth, centerY + halfHorizontalHeight);
                    this.horizontalHandle.draw(canvas);
                    this.verticalHandle.setBounds(centerX - halfVerticalWidth, topY - halfVerticalHeight, centerX + halfVerticalWidth, topY + halfVerticalHeight);
                    this.verticalHandle.draw(canvas);
                    this.verticalHandle.setBounds(centerX - halfVerticalWidth, bottomY - halfVerticalHeight, centerX + halfVerticalWidth, bottomY + halfVerticalHeight);
                    this.verticalHandle.draw(canvas);
                }
            }
        }
    }


    // Hit flags: 1 = outside, 2 = left edge, 4 = right edge, 8 = top edge, 16 = bottom edge, 32 = inside (move)
    public int getHandleAt(float x, float y)
    {
        Rect localRect1 = mapToViewRect();
        // Circle hits use the center of the freshly mapped rect but the radius of the cached
        // viewRect. Within 20 px of the rim, the edge is picked by whichever offset axis is
        // larger, so a point straight above the center gives top (8).
        if (circular) {
            float centerX = localRect1.centerX();
            float centerY = localRect1.centerY();
            float offsetX = x - centerX;
            float offsetY = y - centerY;
            int dist = (int) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
            int radius = this.viewRect.width() / 2;
            if (Math.abs(dist - radius) > 20.0F) {
                if (dist >= radius) {
                    return 1;
                }
                return 32;
            }
            if (Math.abs(offsetY) > Math.abs(offsetX)) {
                if (offsetY < 0.0F) {
                    return 8;
                }
                return 16;
            }
            if (offsetX < 0.0F) {
                return 2;
            }
            return 4;
        } else {
            // The edge bands extend 20 px beyond the rect, so handles can be grabbed slightly
            // outside it.
            boolean inYDrag = (y >= localRect1.top - 20.0F) && (y < localRect1.bottom + 20.0F);
            boolean inXDrag = (x >= localRect1.left - 20.0F) && (x < localRect1.right + 20.0F);
            // Bit 1 stays set when edge bits are added, so a touch near the top-left corner
            // returns 1|2|8 = 11. Only a point inside with no edge nearby becomes the move value
            // 32.
            int inXYDrag = 1;
            if ((Math.abs(localRect1.left - x) < 20.0F) && (inYDrag)) {
                inXYDrag |= 2;
            }
            if ((Math.abs(localRect1.right - x) < 20.0F) && (inYDrag)) {
                inXYDrag |= 4;
            }
            if ((Math.abs(localRect1.top - y) < 20.0F) && (inXDrag)) {
                inXYDrag |= 8;
            }
            if ((Math.abs(localRect1.bottom - y) < 20.0F) && (inXDrag)) {
                inXYDrag |= 16;
            }
            if ((inXYDrag == 1) && (localRect1.contains((int) x, (int) y))) {
                inXYDrag = 32;
            }
            return inXYDrag;
        }
    }

    void moveCropBounds(float diffX, float diffY)
    {
        Rect localRect = new Rect(this.viewRect);
        this.cropBounds.offset(diffX, diffY);
        // After the move, the crop is first pushed back right or down if it passed the image's
        // left or top. It is then pulled back left or up for the right or bottom edge, and if the
        // crop is larger than the image this second correction wins.
        this.cropBounds.offset(Math.max(0.0F, this.imageRect.left - this.cropBounds.left),
                Math.max(0.0F, this.imageRect.top - this.cropBounds.top));
        this.cropBounds.offset(Math.min(0.0F, this.imageRect.right - this.cropBounds.right),
                Math.min(0.0F, this.imageRect.bottom - this.cropBounds.bottom));
        this.viewRect = mapToViewRect();
        // Invalidates the union of the old and new positions, widened by 10 px, so both the old
        // outline and the new one are repainted.
        localRect.union(this.viewRect);
        localRect.inset(-10, -10);
        this.view.invalidate(localRect);
    }



    public boolean isFocused()
    {
        return this.focused;
    }

    public void refreshViewRect() {
        this.viewRect = mapToViewRect();
    }

    /**
     * diffX and diffY are the growth per side in image units. The rect is inset by their
     * negatives, so it grows or shrinks about its center.
     */
    void resizeBy(float diffX, float diffY)
    {
        // With a locked ratio, one axis is derived from the other, using x when both are nonzero.
        if (aspectLocked) {
            if (diffX != 0.0F) {
                diffY = diffX / aspectRatio;
            } else if (diffY != 0.0F) {
                diffX = aspectRatio * diffY;
            }
        }
        RectF newBounds = new RectF(this.cropBounds);
        // Growth is capped so the crop cannot become wider or taller than the image. For example,
        // a 100-wide crop in a 150-wide image asked to grow 40 per side gets 25 and ends exactly
        // 150 wide. Shrinking is not capped here.
        if ((diffX > 0.0F) && (newBounds.width() + 2.0F * diffX > this.imageRect.width())) {
            diffX = (this.imageRect.width() - newBounds.width()) / 2.0F;
            if (aspectLocked) diffY = diffX / aspectRatio;
        }
        if ((diffY > 0.0F) && (newBounds.height() + 2.0F * diffY > this.imageRect.height())) {
            diffY = (this.imageRect.height() - newBounds.height()) / 2.0F;
            if (aspectLocked) diffX = aspectRatio * diffY;
        }
        newBounds.inset(-diffX, -diffY);
        // The minimum size is 25 units wide, and 25 tall, or 25/aspectRatio tall when locked,
        // widened about the center.
        if (newBounds.width() < 25.0F) {
            newBounds.inset(-(25.0F - newBounds.width()) / 2.0F, 0.0F);
        }
        float minHeight;
        if (this.aspectLocked) minHeight = 25.0F / this.aspectRatio;
        else {
            minHeight = 25.0F;
        }
        if (newBounds.height() < minHeight) {
            newBounds.inset(0.0F, -(minHeight - newBounds.height()) / 2.0F);
        }
        // Finally the rect is shifted, not shrunk, back inside the image on each axis.
        if (newBounds.left < this.imageRect.left) {
            newBounds.offset(this.imageRect.left - newBounds.left, 0.0F);
        } else if (newBounds.right > this.imageRect.right) {
            newBounds.offset(-(newBounds.right - this.imageRect.right), 0.0F);
        }
        if (newBounds.top < this.imageRect.top) {
            newBounds.offset(0.0F, this.imageRect.top - newBounds.top);
        } else if (newBounds.bottom > this.imageRect.bottom) {
            newBounds.offset(0.0F, -(newBounds.bottom - this.imageRect.bottom));
        }
        this.cropBounds.set(newBounds);
        this.viewRect = mapToViewRect();
        this.view.invalidate();
    }



    public void dragHandle(int handle, float x, float y)
    {
        Rect viewBounds = mapToViewRect();
        // Only the exact outside value 1 does nothing; corner and edge values keep bit 1 and still
        // resize.
        if (handle == 1) {
            return;
        }
        if (handle == 32) {
            // x and y are view-pixel deltas, converted to image units by the crop-to-view size
            // ratio.
            moveCropBounds(x * (cropBounds.width() / viewBounds.width()), y * (cropBounds.height() / viewBounds.height()));
        } else {
            // The masks 24 (top|bottom) and 6 (left|right) drop the axis the grabbed edge does not
            // control.
            if ((handle & 24) == 0) {
                y = 0.0f;
            }
            if ((handle & 6) == 0) {
                x = 0.0f;
            }
            // Left and top handles flip the sign so dragging outward grows the crop. Because
            // resizeBy grows both sides at once, dragging the left handle 10 view px left at a 2:1
            // image-to-view ratio grows each side by 20.
            resizeBy(((handle & 2) != 0 ? -1 : 1) * (x * (cropBounds.width() / viewBounds.width())),
                    ((handle & 8) != 0 ? -1 : 1) * (y * (cropBounds.height() / viewBounds.height())));
        }
    }



    public void setFocused(boolean focused)
    {
        this.focused = focused;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Invalidates only on an actual mode change, which is what shows or hides the Grow handles.
     */
    public void setMode(ModifyMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }
}
