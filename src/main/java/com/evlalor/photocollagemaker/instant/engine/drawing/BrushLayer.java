/*
 * Paints strokes that reveal a copy of the layer's bitmap through a shader, keeps them on undo and
 * redo stacks, and shows the result as a composite bitmap. A touch sequence is startStroke, any
 * number of moveStroke calls, then commitStroke. Each step rebuilds the composite from the base
 * bitmap and every stroke path, mapped from screen space into bitmap space by the inverse of the
 * layer matrix. setBitmap must run first because it creates the stroke paint and shader, and
 * updateInverseMatrix must run after the layer matrix changes so that paths land in the right
 * place.
 */
package com.evlalor.photocollagemaker.instant.engine.drawing;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import java.util.Iterator;
import java.util.LinkedList;

public class BrushLayer extends ImageLayer {
    /**
     * Composite opacity as a percentage; setBitmapAlpha scales it to 0 to 255 on the layer paint,
     * so 100 gives 255.
     */
    private int bitmapAlpha = 100;
    /**
     * Brush opacity as a percentage, starting at 0 to match the zero alpha that setBitmap gives
     * the stroke paint.
     */
    private int brushAlpha = 0;
    protected Paint cursorPaint;
    BitmapShader shader;
    /**
     * The base bitmap with all strokes drawn on it; draw shows this, not bitmap.
     */
    private Bitmap composite;
    protected PointF lastPoint;
    /**
     * Source of the shader that fills strokes; setBitmap points it at the same bitmap as bitmap
     * and composite.
     */
    private Bitmap originalBitmap;
    private Stroke currentStroke;
    /**
     * Maps screen-space touch paths into bitmap space; set by updateInverseMatrix.
     */
    private Matrix inverseMatrix;
    private StateListener listener;
    private Paint strokePaint;
    /**
     * Committed strokes, oldest first. The list is created lazily by startStroke, so commitStroke
     * relies on a stroke having been started.
     */
    private LinkedList<Stroke> strokes;
    /**
     * Redo stack; its last element is the most recently undone stroke.
     */
    private LinkedList<Stroke> undoneStrokes;
    private boolean showCursor;
    /**
     * Kept for the caller; the actual stroke width is derived in setWidthLevel.
     */
    private int widthLevel;

    public interface StateListener {
        void onStateChanged(boolean hasUndone, boolean hasStrokes);
    }

    public BrushLayer(int baseSize) {
        super(baseSize);
        this.widthLevel = 0;
        this.cursorPaint = new Paint();
    }

    // Redraws the base bitmap with all strokes mapped back into bitmap coordinates.
    private void refresh() {
        // A new bitmap is allocated on every call, so each start, move, commit, undo and redo
        // costs a full redraw of the base and every stroke.
        Bitmap update = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(update);
        canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
        if (this.strokes != null && this.strokes.size() > 0) {
            Iterator it = this.strokes.iterator();
            while (it.hasNext()) {
                Stroke stroke = (Stroke) it.next();
                if (stroke.path != null) {
                    // The path is copied before it is transformed, so the stored screen-space path
                    // stays unchanged and can be mapped again after the matrix changes.
                    Path path = new Path(stroke.path);
                    path.transform(this.inverseMatrix);
                    canvas.drawPath(path, stroke.paint);
                }
            }
        }
        // The in-progress stroke is drawn last, above the committed ones.
        if (!(this.currentStroke == null || this.currentStroke.path == null)) {
            Path path2 = new Path(this.currentStroke.path);
            path2.transform(this.inverseMatrix);
            canvas.drawPath(path2, this.currentStroke.paint);
        }
        this.composite = null;
        this.composite = update;
        notifyListener();
    }

    private void notifyListener() {
        if (this.listener != null) {
            boolean hasUndo;
            boolean hasStroke;
            // The first flag reports undone strokes available for redo; the second reports
            // committed strokes available for undo.
            if (this.undoneStrokes == null || this.undoneStrokes.size() <= 0) {
                hasUndo = false;
            } else {
                hasUndo = true;
            }
            if (this.strokes == null || this.strokes.size() <= 0) {
                hasStroke = false;
            } else {
                hasStroke = true;
            }
            this.listener.onStateChanged(hasUndo, hasStroke);
        }
    }

    public int getBitmapAlpha() {
        return this.bitmapAlpha;
    }

    public int getBrushAlpha() {
        return this.brushAlpha;
    }

    public int getWidthLevel() {
        return this.widthLevel;
    }

    public Bitmap getOriginalBitmap() {
        return this.originalBitmap;
    }

    public void transformBitmaps(Matrix matrix) {
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        // All three bitmaps are rebuilt with the same matrix and the size of bitmap, with
        // filtering on. The shader is rebuilt so that strokes started later sample the transformed
        // original.
        Bitmap buffer = Bitmap.createBitmap(this.originalBitmap, 0, 0, width, height, matrix, true);
        this.originalBitmap = null;
        this.originalBitmap = buffer;
        this.shader = new BitmapShader(this.originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        buffer = Bitmap.createBitmap(this.bitmap, 0, 0, width, height, matrix, true);
        this.bitmap = null;
        this.bitmap = buffer;
        buffer = Bitmap.createBitmap(this.composite, 0, 0, width, height, matrix, true);
        this.composite = null;
        this.composite = buffer;
    }

    public void undo() {
        if (this.strokes != null && this.strokes.size() > 0) {
            // Moves the newest stroke onto the redo stack and rebuilds; with no strokes it does
            // nothing.
            this.undoneStrokes.add(this.strokes.getLast());
            this.strokes.removeLast();
            refresh();
        }
    }

    public void redo() {
        if (this.undoneStrokes != null && this.undoneStrokes.size() > 0) {
            // Reverses the last undo; only strokes still on the redo stack can come back.
            this.strokes.add(this.undoneStrokes.getLast());
            this.undoneStrokes.removeLast();
            refresh();
        }
    }

    public void commitStroke() {
        // Pushes the in-progress stroke and empties the redo stack, because a new stroke ends the
        // earlier redo history.
        this.strokes.add(this.currentStroke);
        this.undoneStrokes.clear();
        this.currentStroke = null;
        refresh();
    }

    public void updateInverseMatrix() {
        this.inverseMatrix = null;
        Matrix inversed = new Matrix();
        // Android's invert leaves the target untouched when the matrix is singular, so in that
        // case the inverse stays identity.
        this.matrix.invert(inversed);
        this.inverseMatrix = inversed;
    }

    public void setBrushAlpha(int brushAlpha) {
        this.brushAlpha = brushAlpha;
        // Maps the percentage to 0 to 255 with integer division, so 50 gives 127. Only strokes
        // started afterwards pick this up, because each stroke copies the paint.
        this.strokePaint.setAlpha((brushAlpha * 255) / 100);
    }

    public void setBitmapAlpha(int bitmapAlpha) {
        this.bitmapAlpha = bitmapAlpha;
        // Applies to the whole composite through the layer paint that draw uses.
        this.paint.setAlpha((bitmapAlpha * 255) / 100);
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void setWidthLevel(int lvl, float baseWidth) {
        this.widthLevel = lvl;
        // Width is lvl times baseWidth divided by 10, so level 5 with a base of 40 gives 20;
        // startStroke then sets a blur radius of 0.3 times that, here 6.
        this.strokePaint.setStrokeWidth((((float) lvl) * baseWidth) / 10.0f);
    }

    public void setShowCursor(boolean showCursor) {
        this.showCursor = showCursor;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!(this.composite == null || this.composite.isRecycled())) {
            // Drawn through the layer matrix, so the composite lines up with the screen-space
            // paths it was built from.
            canvas.drawBitmap(this.composite, this.matrix, this.paint);
        }
        if (this.showCursor && this.lastPoint != null) {
            // The cursor sits at the last touch point in screen coordinates, with a radius equal
            // to the stroke width.
            canvas.drawCircle(this.lastPoint.x, this.lastPoint.y, this.strokePaint.getStrokeWidth(), this.cursorPaint);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (this.bitmap != null) {
                this.bitmap = null;
                this.composite = null;
                this.originalBitmap = null;
            }
            // All three references share one bitmap until a stroke rebuild or transformBitmaps
            // replaces them.
            this.bitmap = bitmap;
            this.composite = bitmap;
            this.originalBitmap = bitmap;
            if (bitmap != null) {
                // Scale becomes referenceSize over the longer side; for example, 1000 over a 2000
                // by 1000 bitmap gives 0.5.
                this.scale = TransformableLayer.referenceSize / ((float) Math.max(bitmap.getWidth(), this.bitmap.getHeight()));
                Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
            }
            this.paint.setAntiAlias(false);
            this.paint.setFilterBitmap(false);
            this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setAntiAlias(true);
            this.shader = new BitmapShader(this.originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
            // SRC makes stroke pixels replace what lies under them instead of blending with it.
            this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            this.strokePaint.setAlpha(0);
            // Opaque white, then alpha is lowered to 200.
            this.cursorPaint.setColor(Color.WHITE);
            this.cursorPaint.setAlpha(200);
        }
    }

    // Touch points are shifted 10px up so the stroke is not hidden under the finger.
    public void startStroke(float x, float y) {
        PointF currentPoint = new PointF(x, y - 10.0f);
        if (this.strokes == null) {
            this.strokes = new LinkedList();
        }
        if (this.undoneStrokes == null) {
            this.undoneStrokes = new LinkedList();
        }
        // An uncommitted stroke is reused, so its path keeps the earlier points while its paint is
        // replaced with the current settings.
        if (this.currentStroke == null) {
            this.currentStroke = new Stroke();
        }
        // Copies strokePaint so that later width or alpha changes leave this stroke as it was
        // drawn.
        this.currentStroke.paint = new Paint(this.strokePaint);
        this.currentStroke.paint.setShader(this.shader);
        this.currentStroke.paint.setStrokeWidth(this.strokePaint.getStrokeWidth());
        try {
            // The blur softens the stroke edge. Any exception while it is built is printed, and
            // the stroke then has no blur.
            this.currentStroke.paint.setMaskFilter(new BlurMaskFilter(this.strokePaint.getStrokeWidth() * 0.3f, BlurMaskFilter.Blur.NORMAL));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.currentStroke.path.moveTo(currentPoint.x, currentPoint.y);
        this.lastPoint = currentPoint;
        refresh();
    }

    public void moveStroke(float x, float y) {
        PointF currentPoint = new PointF(x, y - 10.0f);
        // Requires startStroke first. The previous point is the control point and the midpoint is
        // the endpoint, which smooths the line: moving from (0,0) to (10,20) curves toward (5,10).
        this.currentStroke.path.quadTo(this.lastPoint.x, this.lastPoint.y, (currentPoint.x + this.lastPoint.x) / 2.0f, (currentPoint.y + this.lastPoint.y) / 2.0f);
        this.lastPoint = currentPoint;
        refresh();
    }

    public void clearBuffers() {
        // draw skips a null composite, so the layer shows nothing until a stroke rebuilds it.
        this.originalBitmap = null;
        this.composite = null;
    }

    public void clear() {
        this.bitmap = null;
        // Bakes the current composite into the base bitmap and then drops both stacks, so earlier
        // strokes can no longer be undone.
        this.bitmap = this.composite;
        if (this.strokes != null) {
            this.strokes.clear();
        }
        if (this.undoneStrokes != null) {
            this.undoneStrokes.clear();
        }
        this.strokes = null;
        this.undoneStrokes = null;
        // Reports that neither redo nor undo is available.
        this.listener.onStateChanged(false, false);
    }

    /**
     * One stroke's paint and its path in screen coordinates.
     */
    class Stroke {
        private Paint paint;
        private Path path = new Path();
    }
}
