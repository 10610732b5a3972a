/*
 * Keeps its own list of items and one reusable layer bitmap at the photo's size; every draw clears
 * that layer, replays all items onto it and draws photo and layer through a matrix built from the
 * view size, rotation and scale limits. Touch points go through the inverse of the same matrix, so
 * items live in photo pixels whatever the view size or rotation. The pen, shape, size and colour
 * fields are read when a stroke starts, and each new stroke gets its own colour instance.
 */
package com.evlalor.photocollagemaker.instant.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleBrush;
import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleColor;
import com.evlalor.photocollagemaker.instant.doodle.brush.DoodlePainter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo fitted into the view, turned by the doodle rotation, with the doodle layer
 * above it. A touch draws an item of the current pen and shape in photo coordinates; in edit mode
 * a touch picks the topmost item under it and drags it. Items are kept in drawing order, so undo
 * removes the last one. getDoodleBitmap renders the photo with its items at the photo's size.
 */
public class DoodleView extends View implements DoodlePainter {
    private final Bitmap bitmap;
    /**
     * Drawing order: later items draw over earlier ones, and eraser items clear only what comes
     * before them. getAllItem hands out this same list.
     */
    private final List<DoodleItem> items = new ArrayList<>();
    private DoodleItemController controller;
    /**
     * Created once at the photo's size and reused; cleared before each render.
     */
    private Bitmap layer;
    private PenType pen = PenType.BRUSH;
    private ShapeType shape = ShapeType.HAND_WRITE;
    private float size = 6f;
    private DoodleColor color = new DoodleColorPaint(Color.RED);
    private int rotation;
    private boolean showOriginal, editMode, toggleMode, drawableOutside;
    private float minScale = 0.25f, maxScale = 5f;
    /**
     * The stroke between ACTION_DOWN and ACTION_UP; null at other times and when the down touch
     * was refused.
     */
    private DoodleShapeItem drawing;
    /**
     * Last touch in photo coordinates, used for drag offsets in edit mode.
     */
    private float lastX, lastY;

    public DoodleView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    void setItemController(DoodleItemController controller) {
        this.controller = controller;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setToggleMode(boolean toggleMode) {
        this.toggleMode = toggleMode;
    }

    public boolean isToggleMode() {
        return toggleMode;
    }

    /** Photo to view: centre, turn, fit the turned photo into the view (within min/max scale). */
    private Matrix displayMatrix() {
        // Only an odd quarter turn swaps the sides used for fitting. Example: a 1000 by 500 photo
        // at 90 degrees in a 600 by 800 view is fitted as 500 by 1000, scale min(1.2, 0.8) = 0.8,
        // within 0.25 to 5.
        boolean turned = rotation % 180 != 0;
        float w = turned ? bitmap.getHeight() : bitmap.getWidth();
        float h = turned ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(getWidth() / w, getHeight() / h);
        scale = Math.max(minScale, Math.min(maxScale, scale));
        Matrix matrix = new Matrix();
        // Centring first makes rotation and scale act about the photo's centre before it is moved
        // to the view's centre; another order would shift the photo.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        return matrix;
    }

    private Bitmap renderLayer() {
        if (layer == null) {
            layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        layer.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(layer);
        for (DoodleBrush item : items) {
            item.draw(canvas);
        }
        return layer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the size is zero, which would give a zero scale.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        canvas.save();
        canvas.concat(displayMatrix());
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!showOriginal) {
            canvas.drawBitmap(renderLayer(), 0, 0, null);
        }
        canvas.restore();
    }

    /** The photo with every item drawn on it, turned by the doodle rotation. */
    public Bitmap getDoodleBitmap() {
        // Rendered at full photo size, apart from the on-screen scale.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(renderLayer(), 0, 0, null);
        // Otherwise the composed image is rotated with filtering; at 90 or 270 degrees its width
        // and height swap.
        if (rotation % 360 == 0) {
            return result;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        // The inverse of the display matrix maps the touch into photo pixels.
        displayMatrix().invert(inverse);
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (editMode) {
                    DoodleItem picked = null;
                    // Scans from the end so the topmost item wins; no hit sets the selection to
                    // null.
                    for (int i = items.size() - 1; i >= 0 && picked == null; i--) {
                        if (items.get(i).contains(x, y)) {
                            picked = items.get(i);
                        }
                    }
                    if (controller != null) {
                        controller.setSelectedItem(picked);
                    }
                    return true;
                }
                boolean inside = x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight();
                // Text and bitmap pens add nothing here, and touches off the photo are refused
                // unless drawing outside is allowed; returning false on a down means the rest of
                // that gesture does not arrive.
                if (pen == PenType.TEXT || pen == PenType.BITMAP || (!inside && !drawableOutside)) {
                    return false;
                }
                drawing = new DoodleShapeItem(this, shape, strokeColor(), size, x, y);
                drawing.setEraserMode(pen == PenType.ERASER);
                // Added at once so the stroke shows while it is being drawn.
                items.add(drawing);
                break;
            case MotionEvent.ACTION_MOVE:
                // In edit mode a drag moves the selected item by the offset since the previous
                // event.
                if (editMode && controller != null && controller.getSelectedItem() != null) {
                    controller.getSelectedItem().moveBy(x - lastX, y - lastY);
                } else if (drawing != null) {
                    drawing.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing != null) {
                    // The point where the finger lifts is added last.
                    drawing.lineTo(x, y);
                    drawing.endStroke();
                    drawing = null;
                }
                break;
        }
        // Every handled event redraws, which replays all items.
        invalidate();
        return true;
    }

    /** Mosaic strokes need a mosaic colour, copy strokes paint the photo itself back. */
    private DoodleColor strokeColor() {
        // A mosaic stroke needs a plain current colour; with any other colour it uses a copy of
        // that colour. Block size 20 is in photo pixels.
        if (pen == PenType.MOSAIC && color instanceof DoodleColorPaint) {
            return DoodleColors.createColor(this, 20);
        }
        if (pen == PenType.COPY) {
            // Paints the photo itself at the same coordinates, covering earlier items there; it
            // holds no state of its own, so copy returns the same object.
            return new DoodleColor() {
                @Override
                public void applyTo(DoodleBrush brush, Paint paint) {
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                }

                @Override
                public DoodleColor copy() {
                    return this;
                }
            };
        }
        return color.copy();
    }

    @Override
    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public void setPen(PenType pen) {
        this.pen = pen;
    }

    @Override
    public void setShape(ShapeType shape) {
        this.shape = shape;
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        invalidate();
    }

    @Override
    public void clear() {
        items.clear();
        invalidate();
    }

    @Override
    public DoodleColor getColor() {
        return color;
    }

    @Override
    public void setColor(DoodleColor color) {
        this.color = color;
    }

    @Override
    public void undo() {
        // On an empty list nothing happens.
        if (!items.isEmpty()) {
            items.remove(items.size() - 1);
            invalidate();
        }
    }

    @Override
    public List<DoodleItem> getAllItem() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getDoodleRotation() {
        return rotation;
    }

    @Override
    public void setDoodleRotation(int rotation) {
        this.rotation = rotation;
        invalidate();
    }

    @Override
    public void removeItem(DoodleItem item) {
        items.remove(item);
        invalidate();
    }

    @Override
    public void eraseItem(DoodleItem item) {
        if (item != null) {
            // Turns an existing item into an eraser, which then clears items drawn before it
            // wherever it passes.
            item.setEraserMode(true);
            invalidate();
        }
    }

    @Override
    public void fillItem(DoodleItem item) {
        // Only shape items can be filled; hand writing stays a stroke.
        if (item instanceof DoodleShapeItem) {
            ((DoodleShapeItem) item).setFill(true);
            invalidate();
        }
    }

    @Override
    public boolean isPenActive(int penOrdinal) {
        // Compares ordinals, so the caller's number must follow PenType's declaration order.
        return pen.ordinal() == penOrdinal;
    }
}
