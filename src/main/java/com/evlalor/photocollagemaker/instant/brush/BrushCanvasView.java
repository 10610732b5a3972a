/*
 * Lets the user paint finger strokes onto an offscreen ARGB bitmap and then export the painted
 * area. A touch down builds a Brush from the selected BrushItem, and moves extend it while onDraw
 * shows the bitmap with the live stroke on top. A touch up draws the stroke into the bitmap and
 * appends it to brushes. undo() moves the last entry of redoBrushes back into brushes, and redo()
 * moves the last entry of brushes into redoBrushes; both then rebuild the bitmap from brushes
 * alone. setCanvasSize must run before drawing, because strokes are dropped while no bitmap
 * exists, and crop later cuts the stroke bounds plus padding out of the bitmap.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import debug.log.util.DebugLog;

public class BrushCanvasView extends View {
    /**
     * Layout params from the last fitLayoutToRatio call; resetBitmap reads its own local copy from
     * getLayoutParams.
     */
    FrameLayout.LayoutParams layoutParams;

    /**
     * Item chosen by setSelectBrushRes; when it is null, createBrush returns an EraserBrush.
     */
    private BrushItem selectedRes;
    public List<Brush> brushes;
    /**
     * Strokes taken off the end of brushes by redo(); every newly committed stroke clears this
     * list.
     */
    public List<Brush> redoBrushes;
    private Brush currentBrush;
    private Paint paint;
    private Bitmap bitmap;
    /**
     * Stroke size in pixels, turned into a fraction of the view width when a stroke starts.
     */
    private float brushSize;
    private BrushListener clickListener;
    /**
     * Limits fitLayoutToRatio to the first setCanvasSize call, so later calls only rebuild the
     * bitmap.
     */
    private boolean needsInit = true;

    /**
     * Stays -1 until resetBitmap has read a size from the layout params; ensureBitmap uses this to
     * tell whether a size is known.
     */
    private int bitmapHeight = -1;
    private int bitmapWidth = -1;
    /**
     * Height reserved below the canvas, subtracted from the view height when centring vertically.
     */
    private int bottomHeight;

    public BrushCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        if (brushes == null) {
            brushes = new ArrayList<>();
        }
        if (redoBrushes == null) {
            redoBrushes = new ArrayList<>();
        }

        setSoftwareLayer(this);
    }

    /**
     * Maps the item's runtime type to a stroke implementation, testing the classes in order. A
     * null item gives an EraserBrush, and an item of any other type gives null. ImageBrush gets
     * the current view width and PathBrush2 the current brushSize, both read when the stroke
     * starts.
     */
    private Brush createBrush(BrushItem brush) {
        if (brush instanceof BrushColorItem) {
            return new SolidStrokeBrush(brush);
        } else if (brush instanceof OutlineColorItem) {
            return new GradientBrush(brush);
        } else if (brush instanceof BackgroundColorItem) {
            return new ImageBrush(brush, getWidth());
        } else if (brush instanceof PatternBrush) {
            return new PathBrush2(brush, brushSize);
        } else if (brush instanceof BitmapBrushItem) {
            return new PathBrush(brush);
        } else if (brush instanceof FileBrushItem) {
            return new ShaderBrush(brush);
        } else if (brush == null) {
            return new EraserBrush();
        }
        return null;
    }

    /**
     * Replaces the bitmap with a blank one sized from the layout params. A width or height of 0
     * falls back to 360 or 600, so 0 x 500 gives a 360 x 500 bitmap. With no layout params, the
     * bitmap is left null.
     */
    private void resetBitmap() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (bitmap != null) {
            bitmap = null;
        }

        if (layoutParams != null) {
            bitmapWidth = layoutParams.width;
            bitmapHeight = layoutParams.height;
            if (bitmapWidth == 0) {
                bitmapWidth = 360;
            }
            if (bitmapHeight == 0) {
                bitmapHeight = 600;
            }
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Sizes the view to the w:h ratio. Example: view 1080 x 1600, bottomHeight 200, image 1000 x
     * 500 gives ratio 2 and viewHeight 540; with 1400 free, topMargin is (1400-540)/2 = 430 and
     * the params become 1080 x 540. For 500 x 1000 the ratio is 0.5, viewHeight stays 1600 > 1400
     * so gravity is CENTER, and 1600*0.5 = 800 fits, giving 800 x 1600.
     */
    private void fitLayoutToRatio(int width, int height) {
        int pWidth = getWidth();
        int pHeight = getHeight();
        float ratio = width / (float) height;
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            int canvasHeight = getHeight() - this.bottomHeight;
            int viewHeight = getHeight();

            // Only landscape and square images get a height from the width; portrait images keep
            // the full view height for the margin test.
            if(width >= height) {
                viewHeight = Math.round(getWidth() / ratio);
            }

            if(canvasHeight > viewHeight){
                layoutParams.topMargin = (canvasHeight - viewHeight) / 2;
            } else {
                layoutParams.gravity = Gravity.CENTER;
            }

            if (width>height){
                layoutParams.height = viewHeight;
                layoutParams.width = pWidth;
            }else {
                // Portrait or square: if using the full height would overflow the width, fit to
                // the width instead.
                if (Math.round(pHeight * ratio)>pWidth){
                    layoutParams.width = pWidth;
                    layoutParams.height = Math.round(pWidth/ratio);
                }else {
                    layoutParams.width = Math.round(pHeight * ratio);
                    layoutParams.height = pHeight;
                }
            }
            setLayoutParams(layoutParams);
        }
    }

    /**
     * With no usable bitmap the stroke is discarded and not recorded. Otherwise it joins the
     * history, and the removed-strokes list is emptied so undo() cannot bring back strokes from
     * before it. It is then drawn once into the bitmap, with a draw filter that adds anti-aliasing
     * and bitmap filtering to every paint.
     */
    private void commitBrush(Brush brush) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        brushes.add(brush);
        redoBrushes.clear();
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        brush.draw(canvas);
    }

    /**
     * Gives undo() and redo() a fresh blank bitmap to replay into. Once a size is known it is
     * reused; otherwise the size is read from the layout params.
     */
    private void ensureBitmap() {
        if (bitmapWidth == -1 || bitmapHeight == -1) {
            resetBitmap();
        } else {
            bitmap = null;
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Moves the most recently removed stroke back onto brushes and repaints every stroke into a
     * new bitmap. It does nothing when no stroke has been removed.
     */
    public void undo() {
        if (redoBrushes.size() == 0){
            return;
        }
        ensureBitmap();
        brushes.add(redoBrushes.remove(redoBrushes.size() - 1));
        Canvas canvas = new Canvas(bitmap);
        for (Brush brush : brushes) {
            brush.draw(canvas);
        }
        invalidate();
    }

    public boolean isRedoEmpty(){
        return redoBrushes == null || redoBrushes.size() == 0;
    }

    /**
     * Applies a software layer on API 11 and above, where setLayerType exists; older versions are
     * left as they are.
     */
    public void setSoftwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Drops the stroke lists and the bitmap. The lists stay null afterwards, so only isEmpty,
     * hasNoBrushes and isRedoEmpty may be called after this.
     */
    public void release(){
        brushes = null;
        redoBrushes = null;
        bitmap = null;
    }

    /**
     * Bounds of all stroke points, written by computeBounds and then padded and clamped by crop.
     */
    public float maxX;
    public float maxY;
    public float minX;
    public float minY;
    /**
     * Extra margin kept around the strokes when cropping; computeBounds may raise it to fit spray
     * strokes.
     */
    private int cropPadding;

    /**
     * With compute true, it first sets the bounds to an empty range (max 0, min at the view size),
     * then widens them over every point. Each stroke is passed through transform(1, 0, 0), and the
     * returned stroke is the one measured. PathBrush2 strokes use their particles and raise
     * cropPadding to two thirds of the spray radius using integer division: radius 10 gives 10 / 3
     * * 2 = 6. With compute false, only cropPadding is updated.
     */
    public void computeBounds(boolean compute) {
        if (compute) {
            maxX = 0;
            minX = getWidth();
            maxY = 0;
            minY = getHeight();
        }

        for (Brush brush : brushes) {
            brush = brush.transform(1.0f, 0.0f, 0.0f);
            boolean isPathBrush2 = brush instanceof PathBrush2;
            if (isPathBrush2) {
                cropPadding = Math.max((int) ((PathBrush2) brush).getSprayRadius() / 3 * 2, cropPadding);
                DebugLog.log(cropPadding);
                DebugLog.log(cropPadding);
            }
            if (compute) {
                if (isPathBrush2) {
                    for (SprayParticle p : ((PathBrush2) brush).getParticles()) {
                        if (p.x > maxX)
                            maxX = p.x;
                        if (p.x < minX)
                            minX = p.x;
                        if (p.y > maxY)
                            maxY = p.y;
                        if (p.y < minY)
                            minY = p.y;
                    }
                } else {
                    for (PointF point : brush.points) {
                        if (point.x > maxX)
                            maxX = point.x;
                        if (point.x < minX)
                            minX = point.x;
                        if (point.y > maxY)
                            maxY = point.y;
                        if (point.y < minY)
                            minY = point.y;
                    }
                }
            }
        }
    }

    public List<Brush> getBrush() {
        return brushes;
    }

    public Bitmap getBrushbit() {
        return bitmap;
    }

    public BrushItem getSelectRes() {
        return selectedRes;
    }

    /**
     * Returns null when there are no strokes. Otherwise it returns a new bitmap cut from the
     * stroke bounds, padded and clamped to the bitmap, or a mutable full copy when that area
     * covers the whole bitmap. Example: on a 1080 wide bitmap, minX 50 and maxX 1070 with padding
     * 20 become 30 and 1080, a width of 1050. computeBounds may enlarge the padding beyond the
     * argument. A non-null bitmap is required.
     */
    public Bitmap crop(int padding) {
        cropPadding = padding;
        if (brushes == null || brushes.size() == 0) {
            return null;
        }
        computeBounds(true);
        if (minX - cropPadding > 0) {
            minX = minX - cropPadding;
        } else {
            minX = 0;
        }
        if (maxX + cropPadding > bitmap.getWidth()) {
            maxX = bitmap.getWidth();
        } else {
            maxX = maxX + cropPadding;
        }
        if (minY - cropPadding > 0) {
            minY = minY - cropPadding;
        } else {
            minY = 0;
        }
        if (maxY + cropPadding > bitmap.getHeight()) {
            maxY = bitmap.getHeight();
        } else {
            maxY = maxY + cropPadding;
        }
        if (maxX - minX >= bitmap.getWidth() && maxY - minY >= bitmap.getHeight()) {
            return bitmap.copy(bitmap.getConfig(), true);
        }
        return Bitmap.createBitmap(bitmap, (int) minX, (int) minY, (int) (maxX - minX),
                (int) (maxY - minY), new Matrix(), false);
    }

    public boolean isEmpty() {
        if (brushes == null) return true;
        return brushes.size() == 0;
    }

    public boolean hasNoBrushes() {
        return brushes == null || brushes.size() == 0;
    }

    /**
     * Removes the last committed stroke into redoBrushes and repaints the remaining strokes into a
     * new bitmap. It does nothing when there are no strokes.
     */
    public void redo() {
        if (brushes.size() == 0){
            return;
        }else {
            ensureBitmap();
            redoBrushes.add(brushes.remove(brushes.size() - 1));
            Canvas canvas = new Canvas(bitmap);
            for (Brush brush : brushes) {
                brush.draw(canvas);
            }
            invalidate();
        }
    }

    /**
     * Fits the view to the w x h ratio on the first call only, then rebuilds a blank bitmap from
     * the layout params just set, so the bitmap matches the fitted size. Strokes already painted
     * are wiped from the bitmap, though brushes still holds them.
     */
    public void setCanvasSize(int w, int h) {
        if (needsInit) {
            needsInit = false;
            fitLayoutToRatio(w, h);
        }
        resetBitmap();
        invalidate();
    }

    /**
     * Draws the committed bitmap at the origin and the stroke in progress on top of it, so the
     * live stroke shows before it is committed.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
            if (currentBrush != null) {
                currentBrush.draw(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Consumes every event so that moves and the final up keep arriving. getAction is not masked,
     * so multi-pointer actions match no case. clickListener must be set before touches arrive.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (currentBrush == null) {
                    currentBrush = createBrush(selectedRes);
                    // The width is stored as a fraction of the view width, so it scales with
                    // whatever canvas the stroke is drawn on: size 30 on a 1080 wide view gives
                    // about 0.028.
                    currentBrush.setSizeRatio(brushSize / getWidth());
                }
                currentBrush.moveTo(x, y);
                clickListener.onBrushStart();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentBrush != null) {
                    if (currentBrush instanceof PathBrush2) {
                        // For PathBrush2 the point goes to accept first, and only when accept
                        // returns false is it added as a curve segment.
                        boolean b = currentBrush.accept(x, y, brushSize);
                        if (b) {
                            invalidate();
                        } else {
                            currentBrush.quadTo(x, y);
                            invalidate();
                        }
                    } else {
                        currentBrush.quadTo(x, y);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentBrush != null) {
                    commitBrush(currentBrush);
                }
                // Clearing the live stroke after committing keeps onDraw from painting it a second
                // time over the bitmap.
                currentBrush = null;
                invalidate();
                clickListener.onBrushFinish();
                break;
            // Cancel discards the live stroke without recording it.
            case MotionEvent.ACTION_CANCEL:
                currentBrush = null;
                invalidate();
                clickListener.onBrushFinish();
                break;
        }
        return true;
    }

    public void setBottomEmployHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setClickListener(BrushListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Loads the resources of pattern and bitmap items at once, before any stroke uses them.
     */
    public void setSelectBrushRes(BrushItem res) {
        selectedRes = res;
        if (!(res instanceof BrushColorItem)) {
            if (res instanceof PatternBrush) {
                ((PatternBrush) res).load(getContext());
            } else if (res instanceof BitmapBrushItem) {
                ((BitmapBrushItem) res).loadBitmap();
            }
        }
    }

    public interface BrushListener {

        void onBrushStart();

        void onBrushFinish();
    }
}
