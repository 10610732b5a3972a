/*
 * Lets the user mark a region over an image and then cut that region out of a source bitmap, in
 * one of two modes chosen by setDraw. In draw mode, onTouchEvent feeds each move to updateStroke,
 * which smooths the finger trail into quadratic segments in maskPath and records mapped points; on
 * lift the path is closed back to its start point and the area inside it is erased from the view.
 * In shape mode, a mask bitmap from setMaskBitmapWithIndex is drawn through the shared matrix,
 * which drags, the corner handle and two-finger gestures translate, scale and rotate. cropBitmap
 * then calls cropByPath or cropBySvgPath, both of which fill the outline, keep only source pixels
 * inside it and trim the result to the outline's bounds. A pointer listener must be set before
 * touches arrive, and setActivityLocation must be called before a draw-mode move shows the
 * magnifier.
 */
package com.evlalor.photocollagemaker.instant.freeform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.collage.puzzle.SvgPathParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Image view that draws the crop outline or shape mask over its own image content; it handles all
 * touches itself and always reports them as consumed.
 */
public class FreeformCropView extends AppCompatImageView {

    /**
     * Which top corner box the finger is in; updateThumbRect uses it to place the magnifier so it
     * does not sit under the finger.
     */
    private enum HitZone {
        left, right, def
    }

    /**
     * Called at the start of every touch gesture, from ACTION_DOWN.
     */
    public interface PointerMoveListener {
        void onPointerMove();
    }

    private Activity activity;
    /**
     * Side of the square magnifier box, a third of the screen width, e.g. 360 px on a 1080 px wide
     * screen.
     */
    private int boxSize;
    /**
     * Only stored and returned through setDistance and getDistance; starts at 50 dp in px.
     */
    private float distance;
    /**
     * Where a resize-handle drag began, used once to seed prevRadius.
     */
    private PointF downPoint;
    private Drawable anchorIcon;
    /**
     * Where onDraw puts the magnifier, chosen on each move by updateThumbRect.
     */
    private RectF thumbRect;
    /**
     * Latest move position in view coordinates; set to null on a draw-mode lift so the magnifier
     * stops being drawn.
     */
    private PointF touchPoint;
    /**
     * Canvas width captured in onDraw, used to place the right-hand corner box.
     */
    private int viewWidth;

    public FreeformCropView(Context ctx) {
        this(ctx, null);
    }

    public FreeformCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts dp sizes to px by density, adding 0.5 before the cast; e.g. at density 3
     * innerPadding becomes 30 and handleRadius 45.5. The software layer gives the view its own
     * pixel buffer, so the DST_OUT paints in onDraw erase this view's pixels rather than the
     * window behind it.
     */
    public FreeformCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        innerPadding = (int) ((10 * getContext().getResources().getDisplayMetrics().density) + 0.5d);
        handleRadius = (float) ((15 * getContext().getResources().getDisplayMetrics().density) + 0.5d);
        strokeWidth = (float) ((1 * getContext().getResources().getDisplayMetrics().density) + 0.5d);
        outerPadding = (float) ((20 * getContext().getResources().getDisplayMetrics().density) + 0.5d);
        downPoint = new PointF();
        scale = 1.0f;
        distance = DensityUtil.dpToPx(getContext(), 50.0f);
        initStrokePaint();
        resetPaths();
        points = new ArrayList<>();
        this.boxSize = DensityUtil.getScreenWidth(getContext()) / 3;
        resizeIcon = getResources().getDrawable(R.drawable.sticker_drag_handle);
        anchorIcon = getResources().getDrawable(R.drawable.crop_anchor);
        getResources().getDrawable(R.drawable.crop_anchor_alt);
        setLayerType(View.LAYER_TYPE_SOFTWARE, strokePaint);
    }

    /**
     * Angle in degrees of the line from the second pointer to the first, in the range -180 to 180;
     * the difference between two calls is the two-finger rotation. Needs at least two pointers.
     */
    private float pointerAngle(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    /**
     * Angle in degrees of the touch around maskCenter, so turning the handle around the centre
     * turns the mask by the same amount; maskCenter must already be set on ACTION_DOWN.
     */
    private float angleFromCenter(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY() - this.maskCenter.y, motionEvent.getX() - this.maskCenter.x));
    }

    /**
     * Start of the current freehand stroke in view coordinates; the closing segment returns here
     * and the start anchor is drawn here.
     */
    private PointF firstPoint;

    /**
     * Returns the padded mask box corners in view coordinates as x,y pairs in the order top-left,
     * bottom-right, bottom-left, top-right. The near corner is offset by innerPadding minus
     * outerPadding and the far one by innerPadding, so with 10 and 20 px a 100 px mask spans -10
     * to 110 before the matrix maps it.
     */
    public float[] getBoundsPoints() {
        this.boundsPoints = new float[]{
                innerPadding - outerPadding, innerPadding - outerPadding,
                maskBitmap.getWidth() + innerPadding, maskBitmap.getHeight() + innerPadding,
                innerPadding - outerPadding, maskBitmap.getHeight() + innerPadding,
                maskBitmap.getWidth() + innerPadding, innerPadding - outerPadding
        };
        matrix.mapPoints(this.boundsPoints);
        return this.boundsPoints;
    }

    /**
     * Finger angle and spread at the previous step, set on ACTION_POINTER_DOWN and updated on each
     * two-finger move; a zero spread skips the scale step.
     */
    protected float pinchAngle;

    protected float pinchDistance;
    private PointerMoveListener pointerMoveListener;
    /**
     * Also half the size of the start anchor icon.
     */
    private int innerPadding; // px

    /**
     * Half the size of the resize icon drawn on the bottom-right corner of the mask box.
     */
    private float handleRadius; // px
    private float strokeWidth;

    private float outerPadding;

    /**
     * Distance from maskCenter to the finger at the last handle step; current over previous is the
     * zoom factor, e.g. 150 over 100 scales by 1.5.
     */
    private float prevRadius;
    private float rotateAngle;

    private float scale;

    private Drawable resizeIcon;
    /**
     * In draw mode the freehand outline in view coordinates as drawn on screen; cropByPath
     * rebuilds it from points.
     */
    private Path maskPath;

    /**
     * Shape shown in shape mode; this view owns it and recycles it when it is replaced or when
     * draw mode is turned on.
     */
    private Bitmap maskBitmap;

    private float[] boundsPoints;

    /**
     * Stroke points mapped through the image matrix; cropByPath rebuilds the outline from them.
     */
    private List<PointF> points;
    /**
     * Path handed out by getPath; after a crop it is the clipped outline moved so its bounding box
     * starts at 0,0.
     */
    private Path shapePath;
    private Paint strokePaint;
    /**
     * True while a shape-mode gesture that began on the resize handle is active, so moves scale
     * and rotate instead of dragging.
     */
    private boolean transforming;

    private boolean drawMode = true;
    /**
     * Set when a freehand stroke is finished; drawOutsideMask erases nothing until this is true.
     */
    private boolean maskClosed;

    /**
     * Pivot for scaling and rotating: the mask box centre from ACTION_DOWN, replaced by the
     * midpoint between the fingers when a second pointer goes down.
     */
    private PointF maskCenter;

    /**
     * Last raw finger position; the halfway point to the next position, midX and midY, ends each
     * quadratic segment.
     */
    private float lastX;

    private float lastY;
    private float midX;
    private float midY;
    private PointF lastPoint;
    /**
     * Number of the asset file shape/path/<pathIndex>.xml read by cropBySvgPath.
     */
    private int pathIndex = 1;

    /**
     * Returns the live matrix itself, so changes a caller makes to it move the mask.
     */
    public Matrix getBaseMatrix() {
        return matrix;
    }

    /**
     * Places maskBitmap in view coordinates; reset and recentred by setDraw and changed by
     * gestures.
     */
    private Matrix matrix = new Matrix();
    private int[] locationOnScreen;
    /**
     * Sorted in place by getMinPoint and getMaxPoint, which return null while either list is
     * empty.
     */
    private List<Integer> xCoords = new ArrayList<>();
    private List<Integer> yCoords = new ArrayList<>();

    /**
     * Maps the view point through this ImageView's image matrix, not the mask matrix, before
     * storing it.
     */
    private void addPoint(float x, float y) {
        float[] pointX = new float[]{x, y};
        getImageMatrix().mapPoints(pointX);
        PointF pointF = new PointF();
        pointF.set(pointX[0], pointX[1]);
        this.points.add(pointF);
    }

    /**
     * Centre of the padded mask box mapped by matrix, or null with no mask. Integer division drops
     * the half pixel: with innerPadding 10 and outerPadding 20, a 101 px wide mask gives 111/2 =
     * 55, then 55 - 10 = 45 before mapping.
     */
    private PointF getMaskCenter() {
        if (this.maskBitmap == null) {
            return null;
        }
        float[] points = new float[]{(this.innerPadding - this.outerPadding) + ((float) ((this.maskBitmap.getWidth() + this.innerPadding) / 2)), (this.innerPadding - this.outerPadding) + ((float) ((this.maskBitmap.getHeight() + this.innerPadding) / 2))};
        this.matrix.mapPoints(points);
        return new PointF(points[0], points[1]);
    }

    /**
     * Starts a new outline at the touch point: drops the old path and points, records the start
     * for the closing segment and the anchor, and seeds lastX and lastY for updateStroke.
     */
    private void beginStroke(MotionEvent motionEvent) {
        this.maskPath.reset();
        this.firstPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        this.points.clear();
        this.lastX = motionEvent.getX();
        this.lastY = motionEvent.getY();
        addPoint(this.lastX, this.lastY);
        this.maskPath.moveTo(this.lastX, this.lastY);
    }

    /**
     * Straight-line distance between pointers 0 and 1; needs at least two pointers.
     */
    private float pointerDistance(MotionEvent motionEvent) {
        float deltaX = motionEvent.getX(0) - motionEvent.getX(1);
        float deltaY = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
    }

    /**
     * Builds the freehand crop. The output is allocated at the source size, falling back to
     * ARGB_4444 and returning null when neither allocation succeeds. The outline is rebuilt from
     * points, filled, and the source is then drawn with SRC_IN so only pixels inside the fill
     * survive; the result is trimmed to the outline's bounds. Once the output exists, originBmp is
     * recycled, so the caller must not use it afterwards.
     */
    private Bitmap cropByPath(Bitmap originBmp, Matrix oMatrix, int originWidth, int originHeight) {
        Paint maskPaint = new Paint();
        Bitmap cropped = null;
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.FILL);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ignored) {
            try {
                bitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_4444);
            } catch (Exception | OutOfMemoryError ignored2) {
            }
        }
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        // The offscreen layer makes the SRC_IN draw combine only with the filled outline;
        // restoreToCount composites the layer back into the output bitmap.
        int saved = canvas.saveLayer(0.0f, 0.0f, originWidth, originHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (this.points.size() > 0) {
            // Appending the first point again makes the last segment end where the outline began,
            // closing the shape.
            this.points.add(points.get(0));
            maskPath.reset();
            shapePath.reset();
            maskPath.moveTo(points.get(0).x, points.get(0).y);
            // The smallest x and y over all points shift the shapePath copy so its leftmost and
            // topmost extremes sit at 0, e.g. points spanning x 40 to 200 then span 0 to 160.
            float minX = points.get(0).x;
            for (int i = 1; i < points.size(); i++) {
                if (points.get(i).x < minX) {
                    minX = points.get(i).x;
                }
            }
            float minY = points.get(0).y;
            for (int i = 1; i < points.size(); i++) {
                if (points.get(i).y < minY) {
                    minY = points.get(i).y;
                }
            }
            shapePath.moveTo(points.get(0).x - minX, points.get(0).y - minY);
            for (int i = 1; i < points.size(); i++) {
                maskPath.quadTo(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y);
                shapePath.quadTo(points.get(i - 1).x - minX, points.get(i - 1).y - minY, points.get(i).x - minX, points.get(i).y - minY);
            }
            canvas.drawPath(maskPath, maskPaint);
        }
        // On API 19 and above, Path.op intersects the outline with the output rectangle so parts
        // drawn off the bitmap do not widen the bounds found below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Path path = new Path();
            path.addRect(0.0f, 0.0f, originWidth, originHeight, Path.Direction.CCW);
            Path clipped = new Path();
            clipped.op(path, maskPath,  Path.Op.INTERSECT);
            maskPath = clipped;
        }

        // Walks the closed outline in 1 px steps of arc length to find its bounding box; a
        // zero-length path leaves the box at the single start position, which gives zero width and
        // no trimming.
        PathMeasure pathMeasure = new PathMeasure(this.maskPath, true);
        float[] point = new float[2];
        pathMeasure.getPosTan(0.0f, point, null);
        float left = point[0];
        float right = point[0];
        float top = point[1];
        float bottom = point[1];
        int length = 0;
        while (length < pathMeasure.getLength()) {
            pathMeasure.getPosTan(length, point, null);
            if (point[0] < left) {
                left = point[0];
            }
            if (point[0] > right) {
                right = point[0];
            }
            if (point[1] < top) {
                top = point[1];
            }
            if (point[1] > bottom) {
                bottom = point[1];
            }
            length++;
        }
        // The box is clamped to the view's size, not to originWidth and originHeight.
        if (left < 0.0f) {
            left = 0.0f;
        }
        if (right > getWidth()) {
            right = getWidth();
        }
        if (top < 0.0f) {
            top = 0.0f;
        }
        if (bottom > getHeight()) {
            bottom = getHeight();
        }
        // Moving the outline to start at 0,0 makes it line up with the trimmed bitmap; it becomes
        // the path returned by getPath.
        Matrix offset = new Matrix();
        offset.postTranslate(-left, -top);
        this.maskPath.transform(offset);
        setPath(this.maskPath);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originBmp, oMatrix, maskPaint);
        canvas.restoreToCount(saved);
        float width = right - left;
        float height;
        // The int casts truncate, e.g. left 10.7 and width 99.6 cut 99 px starting at x 10. An
        // empty box keeps the full-size output.
        if (width > 0.0f && (height = bottom - top) > 0.0f) {
            cropped = Bitmap.createBitmap(bitmap, (int) left, (int) top, (int) width, (int) height);
        }
        originBmp.recycle();
        if (cropped != null) {
            // createBitmap can return the same instance when the region is the whole bitmap, so
            // the full-size output is recycled only when a new one was made.
            if (cropped != bitmap) {
                bitmap.recycle();
            }
            bitmap = cropped;
        }
        return bitmap;
    }

    /**
     * Crops to the selected preset shape. The outline is the d attribute of the first path element
     * in the asset shape/path/<pathIndex>.xml, parsed into a Path and moved by the same matrix as
     * the on-screen mask, so the cut follows where the user placed it. The rest mirrors
     * cropByPath: fill, SRC_IN draw of the source, bounds found by walking the outline, trim, and
     * recycling of originBmp.
     */
    private Bitmap cropBySvgPath(Bitmap originBmp, Matrix oMatrix, int originWidth, int originHeight) {

        Paint maskPaint = new Paint();
        Bitmap cropped = null;
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.FILL);

        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(bitmap);
        int saved = canvas.saveLayer(0.0f, 0.0f, originWidth, originHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Outline of the selected shape, read from the "d" attribute of its asset file
        InputStream istr = null;
        String pathData = null;
        try {
            // Errors while opening or parsing the asset are printed and leave pathData null; the
            // stream is closed either way.
            istr = getContext().getAssets().open("shape/path/" + pathIndex + ".xml");
            DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document d = b.parse(istr);
            Element docElem = d.getDocumentElement();
            pathData = docElem.getElementsByTagName("path").item(0).getAttributes().getNamedItem("d").getNodeValue();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (Exception ignored) {
                }
            }
        }

        Path path = null;

        SvgPathParser parser = new SvgPathParser();
        try {
            // Parsing twice gives shapePath and the filled path separate objects; both get the
            // mask matrix so the outline lands where the mask was drawn.
            path = parser.parsePath(pathData);
            shapePath = path;
            shapePath.transform(matrix);
            path = parser.parsePath(pathData);
            path.transform(matrix);

            Paint fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            maskPaint.setColor(-255);
            // The fill uses a default opaque paint; its coverage is what the SRC_IN draw below
            // keeps.
            canvas.drawPath(path, fillPaint);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // On API 19 and above the outline is clipped to the output rectangle before its bounds are
        // measured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Path mask = new Path();
            mask.addRect(0,0, originWidth, originHeight, Path.Direction.CCW);

            Path dst = new Path();
            dst.op(mask, shapePath,Path.Op.INTERSECT);

            shapePath = dst;
        }

        // Same 1 px walk as in cropByPath; the bounds are then clamped to the view's size.
        PathMeasure pathMeasure = new PathMeasure(shapePath, true);
        float[] point = new float[2];
        pathMeasure.getPosTan(0.0f, point, null);
        float left = point[0];
        float right = point[0];
        float top = point[1];
        float bottom = point[1];
        float position = 0;
        for (; position < pathMeasure.getLength(); position++) {
            pathMeasure.getPosTan(position, point, null);
            if (point[0] < left) {
                left = point[0];
            }
            if (point[0] > right) {
                right = point[0];
            }
            if (point[1] < top) {
                top = point[1];
            }
            if (point[1] > bottom) {
                bottom = point[1];
            }
        }
        if (left < 0.0f) {
            left = 0.0f;
        }
        if (right > getWidth()) {
            right = getWidth();
        }
        if (top < 0.0f) {
            top = 0.0f;
        }
        if (bottom > getHeight()) {
            bottom = getHeight();
        }
        // Moves the clipped outline to the trimmed bitmap's origin before storing it for getPath.
        Matrix offset = new Matrix();
        offset.postTranslate(-left, -top);
        this.shapePath.transform(offset);
        setPath(this.shapePath);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originBmp, oMatrix, maskPaint);
        canvas.restoreToCount(saved);
        float width = right - left;
        if (width > 0.0f) {
            float height = bottom - top;
            if (height > 0.0f) {
                cropped = Bitmap.createBitmap(bitmap, (int) left, (int) top, (int) width, (int) height);
            }
        }
        originBmp.recycle();
        if (cropped != null) {
            // The trimmed copy replaces the full-size output, which is recycled.
            bitmap.recycle();
            bitmap = cropped;
        }
        return bitmap;
    }

    /**
     * Straight-line distance between two points.
     */
    private float distanceBetween(PointF from, PointF to) {
        return (float) Math.sqrt(((to.x - from.x) * (to.x - from.x)) + ((to.y - from.y) * (to.y - from.y)));
    }

    /**
     * Draws the four edges of the padded mask box as mapped by matrix, and the resize icon centred
     * on its bottom-right corner, where isOnResizeHandle later tests touches; draws nothing when
     * the mask is missing or recycled.
     */
    public void drawBoundsAndHandles(Canvas canvas) {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#4285f4"));
        paint.setStrokeWidth(this.strokeWidth);
        if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
            float[] points = new float[]{(this.innerPadding - this.outerPadding), (this.innerPadding - this.outerPadding), ((float) this.maskBitmap.getWidth()) + this.innerPadding, ((float) this.maskBitmap.getHeight()) + this.innerPadding, (this.innerPadding - this.outerPadding), ((float) this.maskBitmap.getHeight()) + this.innerPadding, ((float) this.maskBitmap.getWidth()) + this.innerPadding, (this.innerPadding - this.outerPadding)};
            this.matrix.mapPoints(points);
            // Corner pairs are (0,1) top-left, (2,3) bottom-right, (4,5) bottom-left and (6,7)
            // top-right, so the four lines trace the top, left, bottom and right edges.
            canvas.drawLine(points[0], points[1], points[6], points[7], paint);
            canvas.drawLine(points[0], points[1], points[4], points[5], paint);
            canvas.drawLine(points[4], points[5], points[2], points[3], paint);
            canvas.drawLine(points[6], points[7], points[2], points[3], paint);
            this.resizeIcon.setBounds((int) (points[2] - this.handleRadius), (int) (points[3] - this.handleRadius), (int) (points[2] + this.handleRadius), (int) (points[3] + this.handleRadius));
            this.resizeIcon.draw(canvas);
        }
    }

    /**
     * With DST_OUT the filled outline erases the view's pixels already drawn inside it, background
     * and image alike, leaving that area transparent; before the stroke is closed nothing is
     * erased.
     */
    private void drawOutsideMask(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (this.maskClosed) {
            canvas.drawPath(maskPath, paint);
        }
        paint.setXfermode(null);
    }

    /**
     * Draws the anchor icon centred on the stroke's start point, 2 × innerPadding wide;
     * onTouchEvent swaps its drawable to crop_anchor_alt once the stroke is closed.
     */
    private void drawStartHandle(Canvas canvas) {
        if (this.firstPoint != null) {
            this.anchorIcon.setBounds((int) (this.firstPoint.x - ((float) this.innerPadding)), (int) (this.firstPoint.y - ((float) this.innerPadding)), (int) (this.firstPoint.x + ((float) this.innerPadding)), (int) (this.firstPoint.y + ((float) this.innerPadding)));
            this.anchorIcon.draw(canvas);
        }
    }

    /**
     * Captures the whole window through the decor view's drawing cache and cuts an 80 dp square
     * centred on the finger's screen position, locationOnScreen plus touchPoint. The square is
     * pushed back inside the capture at the edges: at density 3 the square is 240 px, so a finger
     * at screen x 50 gives startX 50 - 120 = -70, raised to 0.
     */
    public Bitmap getThumbnailsBitmap() {
        View root = activity.getWindow().getDecorView();
        root.setDrawingCacheEnabled(true);
        root.buildDrawingCache();
        Bitmap bitmap = root.getDrawingCache();
        int size = DensityUtil.dpToPx(getContext(), 80.0f);
        float width = size;
        int half = size / 2;
        float topY = locationOnScreen[1] + touchPoint.y - half;
        float startX = locationOnScreen[0] + touchPoint.x - half;
        if (startX < 0) startX = 0;
        if (topY < 0) topY = 0;
        if (startX + width > bitmap.getWidth())
            startX = bitmap.getWidth() - width;
        if (topY + width > bitmap.getHeight())
            topY = bitmap.getHeight() - width;
        Rect dst = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(dst);
        bitmap = Bitmap.createBitmap(bitmap, (int) startX, (int) topY, size, size);
        root.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Rebuilt by setDraw because shape-mode onDraw sets a DST_OUT transfer mode on this paint,
     * which would otherwise carry over to draw-mode strokes.
     */
    private void initStrokePaint() {
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 5.0f));
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setColor(Color.parseColor("#4285f4"));
    }

    /**
     * Tests against the icon bounds last set by drawBoundsAndHandles, widened by 4 px on each
     * side.
     */
    private boolean isOnResizeHandle(int x, int y) {
        Rect b = this.resizeIcon.getBounds();
        b.inset(-4, -4);
        return b.contains(x, y);
    }

    public void onLayoutChanged(boolean changed, float newImageWidth, float newImageHeight) {
    }

    /**
     * Replaces the paths with new objects instead of resetting them, so a Path already handed out
     * by getPath is left as it was.
     */
    private void resetPaths() {
        this.maskPath = new Path();
        this.shapePath = new Path();
    }

    /**
     * Applied after the current matrix, around maskCenter, which must be non-null.
     */
    public void rotateBy(float angle) {

        this.matrix.postRotate(angle, this.maskCenter.x, this.maskCenter.y);
        invalidate();
    }

    /**
     * Uniform scale applied after the current matrix, around maskCenter, which must be non-null.
     */
    public void zoomBy(float value) {
        this.matrix.postScale(value, value, this.maskCenter.x, this.maskCenter.y);
        invalidate();
    }

    /**
     * Pairs the smallest x with the smallest y after sorting both lists, so the result is a
     * bounding-box corner, not necessarily a recorded point.
     */
    private Point getMinPoint() {
        if (this.yCoords.size() <= 0 || this.xCoords.size() <= 0) {
            return null;
        }
        Collections.sort(this.xCoords);
        Collections.sort(this.yCoords);
        return new Point(((Integer) this.xCoords.get(0)).intValue(), ((Integer) this.yCoords.get(0)).intValue());
    }

    /**
     * Pairs the largest x with the largest y, the opposite bounding-box corner to getMinPoint.
     */
    private Point getMaxPoint() {
        if (this.yCoords.size() <= 0 || this.xCoords.size() <= 0) {
            return null;
        }
        Collections.sort(this.xCoords);
        Collections.sort(this.yCoords);
        return new Point(((Integer) this.xCoords.get(this.xCoords.size() - 1)).intValue(), ((Integer) this.yCoords.get(this.yCoords.size() - 1)).intValue());
    }

    public void setDistance(float distance) {
        this.distance = distance;
        invalidate();
    }

    /**
     * Maps the mask's far corner (width, height) and its origin through matrix as x,y,x,y;
     * updateStroke uses their distance as the current diagonal size.
     */
    private float[] getUpdateConnerPts() {
        float[] topLeft = new float[]{(float) maskBitmap.getWidth(), (float) maskBitmap.getHeight(), 0.0f, 0.0f};
        matrix.mapPoints(topLeft);
        return topLeft;
    }

    /**
     * Handles one move. Moves under 2 px on both axes are ignored entirely, so lastX and lastY
     * stay put and small jitters add up until they cross the threshold. Otherwise the midpoint of
     * the old and new positions is recorded and ends a quadratic segment controlled by the old
     * position, which smooths the trail. In shape mode the same move also drives the mask.
     */
    private void updateStroke(MotionEvent motionEvent) {
        float newLastX = motionEvent.getX();
        float newLastY = motionEvent.getY();
        float deltaX = Math.abs(newLastX - this.lastX);
        float deltaY = Math.abs(newLastY - this.lastY);
        if (deltaX >= 2.0f || deltaY >= 2.0f) {
            this.midX = (newLastX + this.lastX) / 2.0f;
            this.midY = (newLastY + this.lastY) / 2.0f;
            addPoint(this.midX, this.midY);
            if (this.drawMode) {
                this.maskClosed = false;
            } else if (this.transforming) {
                // The scale is the change in finger distance from maskCenter; e.g. moving from 100
                // to 120 px away grows the mask by 1.2, and the change in angle around the centre
                // turns it.
                float currentRadius = distanceBetween(this.maskCenter, new PointF(motionEvent.getX(), motionEvent.getY()));
                this.scale = currentRadius / this.prevRadius;
                if (this.maskBitmap != null) {
                    // The limit is 50 dp, e.g. 150 px at density 3, compared squared with the
                    // diagonal so no square root is needed; the early return also leaves
                    // prevRadius, lastX and lastY unchanged.
                    int tempThreshold = (int) ((50.0f * getContext().getResources().getDisplayMetrics().density) + 0.5d);
                    float[] point = getUpdateConnerPts();
                    float x = point[0] - point[2];
                    float y = point[1] - point[3];
                    // Stop shrinking once the mask diagonal gets below the threshold
                    if ((x * x) + (y * y) < ((float) (tempThreshold * tempThreshold)) && this.scale <= 1.0f) {
                        return;
                    }
                }
                zoomBy(this.scale);
                this.prevRadius = currentRadius;
                float angle = angleFromCenter(motionEvent);
                rotateBy(angle - this.rotateAngle);
                this.rotateAngle = angle;
            } else {
                // (mid - last) × 2 equals new - last, so the mask follows the finger by the full
                // move.
                this.matrix.postTranslate((this.midX - this.lastX) * 2.0f, (this.midY - this.lastY) * 2.0f);
                // With a second finger down the mask also scales by the ratio of finger spreads
                // and turns by the change in their angle, pivoting on the midpoint set at
                // ACTION_POINTER_DOWN.
                if (motionEvent.getPointerCount() >= 2) {
                    float distance = pointerDistance(motionEvent);
                    if (this.pinchDistance != 0.0f) {
                        float scale = distance / this.pinchDistance;
                        zoomBy(scale);
                    }
                    this.pinchDistance = distance;
                    float angle = pointerAngle(motionEvent);
                    rotateBy(angle - this.pinchAngle);
                    this.pinchAngle = angle;
                }
            }
            // Extends the path in every mode, so it keeps tracing the finger during shape-mode
            // drags too.
            this.maskPath.quadTo(this.lastX, this.lastY, this.midX, this.midY);
            this.lastX = newLastX;
            this.lastY = newLastY;
        }
    }

    /**
     * Places the magnifier in a top corner away from the finger: a finger in the top-left box
     * moves it to the top-right box, and anywhere else it sits top-left. With boxSize 360 and
     * viewWidth 1080, a touch at (100, 100) puts it at x 720 to 1080.
     */
    private void updateThumbRect(MotionEvent motionEvent) {
        HitZone hitZone = HitZone.left;
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        Rect leftRect = new Rect(0, 0, this.boxSize, this.boxSize);
        Rect rightRect = new Rect(this.viewWidth - this.boxSize, 0, this.viewWidth, this.boxSize);
        if (leftRect.contains(x, y)) {
            hitZone = HitZone.left;
        } else if (rightRect.contains(x, y)) {
            hitZone = HitZone.right;
        } else {
            hitZone = HitZone.def;
        }
        switch (hitZone) {
            case left:
                this.thumbRect = new RectF(rightRect);
                return;
            case right:
                this.thumbRect = new RectF(leftRect);
                return;
            case def:
                this.thumbRect = new RectF(0.0f, 0.0f, (float) this.boxSize, (float) this.boxSize);
                return;
            default:
                return;
        }
    }

    /**
     * Takes ownership: the previous mask is recycled before it is replaced.
     */
    public void setMaskBitmap(Bitmap bitmap) {
        if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
            this.maskBitmap.recycle();
        }
        this.maskBitmap = bitmap;
        invalidate();
    }

    public void setPath(Path path) {
        this.shapePath = path;
    }

    /**
     * True once there is something to crop with: a shape mask or a closed freehand outline.
     */
    public boolean isReady() {
        return this.maskBitmap != null || this.maskClosed;
    }


    public void setOnPointerMoveListener(PointerMoveListener listener) {
        this.pointerMoveListener = listener;
    }

    /**
     * Switches mode and clears all state from the previous one: paint, paths, points, matrix and
     * stroke anchors. Turning draw mode on recycles and drops the mask; turning it off centres an
     * existing mask in the view, e.g. a 200 px wide mask in a 1000 px wide view starts at x 400.
     * Draw mode gets a transparent background, shape mode a translucent dark one.
     */
    public void setDraw(boolean draw) {
        this.drawMode = draw;
        initStrokePaint();
        resetPaths();
        this.yCoords.clear();
        this.xCoords.clear();
        this.points.clear();
        this.matrix.reset();
        this.firstPoint = null;
        this.lastPoint = null;
        this.midX = 0.0f;
        this.midY = 0.0f;

        if (this.drawMode) {
            if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
                this.maskBitmap.recycle();
                this.maskBitmap = null;
            }
        } else if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
            this.matrix.postTranslate((float) ((getWidth() / 2) - (this.maskBitmap.getWidth() / 2)), (float) ((getHeight() / 2) - (this.maskBitmap.getHeight() / 2)));
        }
        if (this.drawMode) {
            setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            setBackgroundColor(Color.parseColor("#bb000000"));
        }
        invalidate();
    }


    /**
     * Returns whatever setPath or a crop last stored, e.g. after cropBitmap the outline in the
     * cropped bitmap's coordinates.
     */
    public Path getPath() {
        return shapePath;
    }

    public float getDistance(){
        return this.distance;
    }

    /**
     * Same ownership as setMaskBitmap; the index also selects the asset file cropBySvgPath reads
     * at crop time.
     */
    public void setMaskBitmapWithIndex(Bitmap bitmap, int index) {
        if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
            this.maskBitmap.recycle();
        }
        this.maskBitmap = bitmap;
        this.pathIndex = index;
        invalidate();
    }


    /**
     * Chooses the crop by the current mode. oMatrix places originBmp into an output of originWidth
     * × originHeight, and the outline is applied in that same space. Both branches recycle
     * originBmp once the output is allocated, and the draw-mode branch returns null when no output
     * could be allocated.
     */
    public Bitmap cropBitmap(Bitmap originBmp, Matrix oMatrix, int originWidth, int originHeight) {
        if (this.drawMode) {
            return cropByPath(originBmp, oMatrix, originWidth, originHeight);
        }
        return cropBySvgPath(originBmp, oMatrix, originWidth, originHeight);
    }


    /**
     * Keeps the location array by reference; getThumbnailsBitmap reads it as the view's screen
     * origin.
     */
    public void setActivityLocation(Activity activity, int[] mLocationOnScreen) {
        this.activity = activity;
        this.locationOnScreen = mLocationOnScreen;
    }



    /**
     * In draw mode, erases inside a closed outline, strokes the current outline, draws the anchor
     * and, during a move, the framed magnifier in thumbRect. In shape mode, draws the mask with
     * DST_OUT so its opaque pixels cut a window through the image and dark background, then draws
     * the box and handle.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.viewWidth = canvas.getWidth();
        canvas.getHeight();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (this.drawMode) {
            drawOutsideMask(canvas);
            canvas.drawPath(this.maskPath, this.strokePaint);
            drawStartHandle(canvas);

            if (touchPoint != null && thumbRect != null) {

                Bitmap bmp = getThumbnailsBitmap();
                int width = bmp.getWidth();
                int height = bmp.getHeight();

                // The window capture is rebuilt on every frame while the finger moves.
                canvas.drawBitmap(bmp, new Rect(0, 0, width, height), thumbRect, strokePaint);
                canvas.drawRect(thumbRect, strokePaint);
            }
            
            return;
        }
        this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (!(this.matrix == null || this.maskBitmap == null || this.maskBitmap.isRecycled())) {
            canvas.drawBitmap(this.maskBitmap, this.matrix, this.strokePaint);
        }
        drawBoundsAndHandles(canvas);
    }


    /**
     * Always returns true. DOWN starts a fresh stroke, dropping the previous outline, computes
     * maskCenter and, in shape mode, chooses between a handle transform and a drag. MOVE updates
     * the stroke or the mask and the magnifier. UP in draw mode closes the outline back to its
     * start. A second pointer records the pinch baseline and moves the pivot to the fingers'
     * midpoint.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.pointerMoveListener.onPointerMove();
                resetPaths();

                this.xCoords.clear();
                this.yCoords.clear();

                beginStroke(motionEvent);

                this.transforming = false;
                this.maskCenter = getMaskCenter();
                if (this.drawMode) {
                    anchorIcon = getResources().getDrawable(R.drawable.crop_anchor);
                    this.setBackgroundColor(Color.parseColor("#00000000"));
                    this.maskClosed = false;
                } else if (isOnResizeHandle((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    this.downPoint.set(motionEvent.getX(), motionEvent.getY());
                    this.prevRadius = distanceBetween(this.maskCenter, this.downPoint);
                    this.rotateAngle = angleFromCenter(motionEvent);
                    this.transforming = true;
                } else {
                    this.transforming = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateStroke(motionEvent);
                touchPoint = new PointF(motionEvent.getX(), motionEvent.getY());
                updateThumbRect(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                if (this.drawMode) {

                    this.lastPoint = new PointF(motionEvent.getX(), motionEvent.getY());
                    try {
                        // The closing segment uses the lift position as its control and ends at
                        // the start point, so the outline finishes where it began.
                        this.maskPath.quadTo(this.lastPoint.x, this.lastPoint.y, this.firstPoint.x, this.firstPoint.y);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.maskPath.close();
                    this.maskClosed = true;
                    this.anchorIcon = getResources().getDrawable(R.drawable.crop_anchor_alt);
                    this.setBackgroundColor(Color.parseColor("#bb000000"));
                    touchPoint = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first two pointers are used for the pinch baseline and pivot.
                if (motionEvent.getPointerCount() > 1) {
                    this.pinchDistance = pointerDistance(motionEvent);
                    this.pinchAngle = pointerAngle(motionEvent);
                    this.maskCenter = new PointF((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
                    break;
                }
                break;
        }

        invalidate();
        return true;
    }

}
