/*
 * Lets the user mark a region of an image in one of two modes, then renders that region into a
 * cropped bitmap. In freehand mode, single-finger drags add midpoints to the parallel points and
 * controlPoints lists. The outline is rebuilt from them as quadratic curves on every draw and
 * snaps shut near its start, while two-finger moves shift and scale the stored points through a
 * per-event matrix. In shape mode, a shape image from the app assets is placed by a persistent
 * matrix: the corner handle scales and rotates it, a drag or pinch moves it, and its opaque pixels
 * are erased from a dim backdrop. onTouchEvent routes each event by cutoutMode, pointer count and
 * a 60 ms pause after a pointer lifts. createCutoutBitmap then masks the source with the drawn
 * outline or the shape's vector path, crops to the outline's box and recycles the source.
 */
package com.evlalor.photocollagemaker.instant.cutout.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Path.Op;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.collage.puzzle.SvgPathParser;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class CutoutView extends AppCompatImageView {
    /**
     * Handle image drawn centred on anchorPoint, the end of an open stroke, and turned by
     * rotationValue so it follows the stroke's direction.
     */
    private Bitmap            rotateBitmap;
    /**
     * Second copy of the same handle image, scaled the same way in the constructor and drawn by
     * drawMoveHandle at currentTouch.
     */
    private Bitmap            moveBitmap;
    private Paint             strokePaint;
    private Paint             clearPaint;
    /**
     * Marker drawn as a square reaching padding pixels around startPoint once the stroke has moved
     * more than 50 px away from it.
     */
    private Drawable          centerDrawable;
    /**
     * Shape-mode handle placed on the mapped bottom-right corner by drawBoundsOutline; its bounds
     * grown by 4 px are also the hit area that isInsideMask tests for resizing and rotating.
     */
    private Drawable          cornerDrawable;
    /**
     * Half the edge of the corner handle square: 15 dp plus 0.5, kept as a float, so density 2
     * gives 30.5.
     */
    private float handleSize;
    /**
     * Ratio of the current to the previous distance from maskCenter during a corner-handle drag; a
     * value of 1 or less means shrinking.
     */
    private float scaleFactor;
    /**
     * Degrees used to turn the end handle; updateRotation sets it to the stroke's last tangent
     * angle plus 90.
     */
    private float rotationValue;
    /**
     * Angle in degrees from maskCenter to the previous handle-drag touch, so each move rotates
     * only by the change since the last event.
     */
    private float lastAngle;
    private PointF touchStart;
    /**
     * Shape-mode image placed by matrix. When it is null or recycled nothing is erased or framed,
     * and getMaskCenter returns null.
     */
    private Bitmap  maskBitmap;
    /**
     * True while the current gesture began on the corner handle, which makes handleTransformMove
     * scale and rotate instead of panning.
     */
    private boolean insideMask;
    /**
     * Distance from maskCenter to the previous handle-drag touch; it is replaced after every
     * applied step, so scaling is incremental.
     */
    private float startDistance;
    float[] boundsArray;
    private float[] boundsPoints;
    /**
     * Pivot for scale and rotate; when it is null, both leave the matrix unchanged.
     */
    private PointF  maskCenter;
    /**
     * Flat x, y list of the stored samples, copied into pointArray when a stroke ends.
     */
    private ArrayList<Float> pointValues;
    /**
     * In shape mode this holds the shape's whole placement, and only setDraw resets it. In
     * freehand mode applyTouchTransform resets it on every two-finger move, so it carries just
     * that event's change, which is then applied to the stored points themselves.
     */
    private Matrix matrix;
    /**
     * Freehand outline shown on screen; updateCutoutPath rebuilds it from startPoint, points and
     * controlPoints on every draw.
     */
    private Path maskPath;
    /**
     * Outline returned by getPath; it is replaced when a cutout bitmap is made.
     */
    private Path cutoutPath;
    float[] tempPoints;
    Matrix tempMatrix;
    /**
     * Becomes true once the outline snaps shut and stays true until reset(), so later touches can
     * neither extend nor restart the outline.
     */
    private Boolean closed;
    /**
     * Raw position of the last accepted sample; it is the next curve's control point and the
     * origin of the 20 px movement test.
     */
    private PointF lastPoint;
    private PointF midPoint;
    /**
     * End points of the curve segments, with controlPoints holding the matching control point at
     * the same index; handleDrawMove grows both lists together and updateCutoutPath reads them in
     * pairs.
     */
    private List<PointF> points;
    private List<PointF> controlPoints;
    /**
     * Position of the latest ACTION_DOWN, which getTouchType measures against the anchor and the
     * samples.
     */
    private        PointF         initialTouch;
    private        PointF         currentTouch;
    public         ZoomImageView  callback;
    private        float[]        pointArray;
    /**
     * First touch of the current stroke; the outline closes when its last sample comes back within
     * 50 px of this point.
     */
    private        PointF         startPoint;
    /**
     * Where the last stroke lifted; a new touch within 50 px of it continues the stroke.
     */
    private        PointF         anchorPoint;
    /**
     * 20 dp plus 0.5 as a float, subtracted from padding for the frame's left and top edges; at
     * density 2 that edge is 20 - 40.5 = -20.5.
     */
    private        float          boundsPadding;
    private        PointF         lastMovePoint;
    private        PointF         tempPoint;
    private Activity      activity;
    PathMeasure   pathMeasure;
    private float         distance;
    /**
     * Result of getTouchType at the last drawing ACTION_DOWN; move and up handling branch on it.
     */
    private int   touchType;
    private float strokeWidth;
    /**
     * Mapped shape frame as a four-sided path, rebuilt by drawBoundsOutline and tested by
     * updateHitPath.
     */
    private Path  clipPath;
    /**
     * Edge in pixels, 80, that the longer side of each handle image is scaled to; half of it
     * offsets the images about their point.
     */
    private int maskWidth;
    private int maskHeight;
    double minDistance;
    /**
     * 10 dp rounded to whole pixels; density 3 gives (int) 30.5 = 30.
     */
    private int padding;
    protected float lastDistance;
    PointF  lastCenter;
    private int[]   location;
    /**
     * True only while maskPath is a closed outline, which is the only time drawMaskOverlay cuts
     * out its fill.
     */
    private boolean pathClosed;
    private List<Integer> xs;
    private List<Integer> ys;
    private int           shapeIndex;
    /**
     * True for freehand outline and false for shape placement; it selects the touch, draw and
     * cutout handling.
     */
    private boolean cutoutMode;
    /**
     * Milliseconds after a pointer lifts during which single-finger down and move events are not
     * taken as drawing.
     */
    private long longPressTimeout;
    private long lastTapTime;
    /**
     * Whether the last non-handle touch down overlapped the shape frame, which lets a one-finger
     * drag move the shape.
     */
    private Boolean hasIntersection;
    /**
     * Two-pixel square around the last touch down, built by updateHitPath.
     */
    Path hitPath;
    private Boolean showStartMarker;
    private Boolean showEndMarker;
    private Boolean showCenterMarker;
    Canvas drawCanvas;
    private OnPointerMoveListener listener;

    /**
     * Draws the second handle image at currentTouch. A rotation by rotationValue about the point
     * half a handle up and left of the touch is applied first, then a shift by the touch position.
     */
    private void drawMoveHandle(Canvas canvas) {
        if (currentTouch != null) {
            this.tempMatrix.reset();
            this.tempMatrix = new Matrix();
            this.tempMatrix.postRotate(this.rotationValue, this.currentTouch.x - ((float) (this.maskWidth / 2)), this.currentTouch.y - ((float) (this.maskHeight / 2)));
            this.tempMatrix.postTranslate(this.currentTouch.x, this.currentTouch.y);
            canvas.drawBitmap(this.moveBitmap, this.tempMatrix, null);
        }
    }

    /**
     * Translating before rotating keeps the pivot on anchorPoint, so an 80 px box stays centred
     * there while it turns; an anchor at (200, 300) puts the image's top-left at (160, 260) before
     * the turn.
     */
    private void drawRotateHandle(Canvas canvas) {
        if (anchorPoint != null) {
            this.tempMatrix.reset();
            this.tempMatrix = new Matrix();
            this.tempMatrix.postTranslate(this.anchorPoint.x - ((float) (this.maskWidth / 2)), this.anchorPoint.y - ((float) (this.maskHeight / 2)));
            this.tempMatrix.postRotate(this.rotationValue, this.anchorPoint.x, this.anchorPoint.y);
            canvas.drawBitmap(this.rotateBitmap, this.tempMatrix, null);
        }
    }

    /**
     * Sets the drawable to a square reaching padding pixels on each side of startPoint; with (100,
     * 100) and padding 20 it spans 80 to 120 on both axes.
     */
    private void drawCenterHandle(Canvas canvas) {
        if (this.startPoint != null) {
            this.centerDrawable.setBounds((int) (this.startPoint.x - ((float) this.padding)), (int) (this.startPoint.y - ((float) this.padding)), (int) (this.startPoint.x + ((float) this.padding)), (int) (this.startPoint.y + ((float) this.padding)));
            this.centerDrawable.draw(canvas);
        }
    }

    /**
     * Euclidean distance used by the 50 px radius checks across the class; (0, 0) to (3, 4) gives
     * 5.
     */
    public double distanceBetween(PointF p1, PointF p2) {
        return Math.sqrt(Math.abs((p1.x - p2.x) * (p1.x - p2.x)) + Math.abs((p1.y - p2.y) * (p1.y - p2.y)));
    }

    /**
     * True before any curve sample exists, which is also the state in which getTouchType returns
     * 1.
     */
    public Boolean hasNoPoints() {
        if (this.points.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Notified when a single-finger down starts a fresh stroke; it must be registered before that
     * happens, because handleDrawDown invokes it directly.
     */
    public interface OnPointerMoveListener {
        void onStrokeStart();
    }

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Density-based sizes are computed before the handle images are loaded and scaled, and the
     * view starts in freehand mode with shape 1.
     */
    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.closed = false;
        this.shapeIndex = 1;
        this.lastPoint = new PointF();
        this.midPoint = new PointF();
        this.points = new ArrayList();
        this.controlPoints = new ArrayList();
        this.matrix = new Matrix();
        this.cutoutMode = true;
        this.xs = new ArrayList();
        this.ys = new ArrayList();
        this.padding = (int) ((getContext().getResources().getDisplayMetrics().density * 10.0f) + 0.5d);
        this.handleSize = (float) ((getContext().getResources().getDisplayMetrics().density * 15.0f) + 0.5d);
        this.strokeWidth = (float) ((getContext().getResources().getDisplayMetrics().density * 1.0f) + 0.5d);
        this.boundsPadding = (float) ((getContext().getResources().getDisplayMetrics().density * 20.0f) + 0.5d);
        this.showStartMarker = false;
        this.showEndMarker = false;
        this.showCenterMarker = false;
        this.hasIntersection = false;
        this.hitPath = new Path();
        this.touchStart = new PointF();
        this.scaleFactor = 1.0f;
        this.lastDistance = 0.0f;
        this.distance = DensityUtil.dpToPx(getContext(), 50.0f);
        this.lastTapTime = 0;
        this.longPressTimeout = 60;
        this.rotationValue = 0.0f;
        this.maskWidth = 80;
        this.maskHeight = 80;
        this.pathMeasure = new PathMeasure();
        this.touchType = 0;
        this.tempPoints = new float[2];
        this.tempMatrix = new Matrix();
        this.minDistance = 0.0d;
        this.pointValues = new ArrayList<Float>() {};
        this.pointArray = new float[0];
        this.lastCenter = null;
        this.boundsArray = new float[0];
        initPaint();
        ensurePaths();
        int shapePaddingPx = DensityUtil.getScreenWidth(getContext()) / 3;
        this.cornerDrawable = getResources().getDrawable(R.drawable.sticker_drag_handle);
        this.centerDrawable = getResources().getDrawable(R.drawable.cutout_center);
        this.rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cutout_handle);
        // Scales the handle so its longer side becomes 80 px; a 160x120 image is scaled by 0.5 to
        // 80x60.
        if (this.rotateBitmap.getWidth() > this.rotateBitmap.getHeight()) {
            this.rotateBitmap = BitmapUtils.scaleBitmapBy(this.rotateBitmap, ((float) this.maskWidth) / ((float) this.rotateBitmap.getWidth()));
        } else {
            this.rotateBitmap = BitmapUtils.scaleBitmapBy(this.rotateBitmap, ((float) this.maskHeight) / ((float) this.rotateBitmap.getHeight()));
        }
        this.moveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cutout_handle);
        if (this.moveBitmap.getWidth() > this.moveBitmap.getHeight()) {
            this.moveBitmap = BitmapUtils.scaleBitmapBy(this.moveBitmap, ((float) this.maskWidth) / ((float) this.moveBitmap.getWidth()));
        } else {
            this.moveBitmap = BitmapUtils.scaleBitmapBy(this.moveBitmap, ((float) this.maskHeight) / ((float) this.moveBitmap.getHeight()));
        }
        // Rendering into a software layer means the DST_OUT draws in onDraw and drawMaskOverlay
        // erase pixels of this view's own layer, not of what lies behind it.
        if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, this.strokePaint);
        }
    }

    /**
     * Runs again on every mode switch, which also drops the DST_OUT transfer mode that shape-mode
     * drawing puts on strokePaint.
     */
    private void initPaint() {
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStyle(Style.STROKE);
        this.strokePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 5.0f));
        this.strokePaint.setStrokeCap(Cap.ROUND);
    }

    /**
     * Creates each path only if it is absent, so existing outlines survive a mode switch.
     */
    private void ensurePaths() {
        if (this.maskPath == null) {
            this.maskPath = new Path();
        }
        if (this.cutoutPath == null) {
            this.cutoutPath = new Path();
        }
    }

    /**
     * Reads the tangent 1 unit before the path's end; PathMeasure pins the distance to the path,
     * so a path shorter than 1 is read at its start. atan2 gives the heading in degrees and 90 is
     * added: a stroke ending towards +x gives 90, and one ending towards +y gives 180.
     */
    private void updateRotation(Path path) {
        this.pathMeasure = new PathMeasure(path, false);
        float[] tan = new float[4];
        float[] pos = new float[4];
        this.pathMeasure.getPosTan(this.pathMeasure.getLength() - 1.0f, pos, tan);
        this.rotationValue = ((float) ((Math.atan2((double) tan[1], (double) tan[0]) * 180.0d) / 3.141592653589793d)) + 90.0f;
    }

    public void onTransformChanged(boolean correct, float scale, float rotation) {
    }

    /**
     * Tests the corner handle's last drawn bounds grown by 4 px on every side, so a handle set to
     * 100..160 accepts touches from 96 to 164.
     */
    private boolean isInsideMask(int touchX, int touchY) {
        Rect maskBounds = this.cornerDrawable.getBounds();
        maskBounds.inset(-4, -4);
        return maskBounds.contains(touchX, touchY);
    }

    /**
     * Builds a two-pixel square around the touch and records in hasIntersection whether it
     * overlaps clipPath. Path.op needs API 19, so older versions count every touch as a hit; with
     * no frame drawn yet, clipPath is null and the previous value is kept, and an empty frame
     * never hits.
     */
    private void updateHitPath(MotionEvent event) {
        this.hitPath = new Path();
        this.hitPath.moveTo(event.getX() - 1.0f, event.getY() - 1.0f);
        this.hitPath.lineTo(event.getX() - 1.0f, event.getY() - 1.0f);
        this.hitPath.lineTo(event.getX() + 1.0f, event.getY() - 1.0f);
        this.hitPath.lineTo(event.getX() + 1.0f, event.getY() + 1.0f);
        this.hitPath.lineTo(event.getX() - 1.0f, event.getY() + 1.0f);
        if (VERSION.SDK_INT < VERSION_CODES.KITKAT) {
            this.hasIntersection = true;
        } else if (this.clipPath != null) {
            if (this.clipPath.isEmpty()) {
                this.hasIntersection = false;
            } else {
                // A hit needs the touch square to overlap the outline. op works on a copy, so
                // clipPath keeps the outline.
                Path overlap = new Path(this.clipPath);
                this.hasIntersection = overlap.op(this.hitPath, Op.INTERSECT) && !overlap.isEmpty();
            }
        }
    }

    /**
     * Rebuilding on every draw means that moving the stored points in applyTouchTransform moves
     * the outline. The path starts with a line from startPoint to the first sample, then adds one
     * quadratic per index i with controlPoints[i] as control and points[i] as end, so
     * controlPoints must be at least as long as points.
     */
    private void updateCutoutPath() {
        this.maskPath.reset();
        if (this.startPoint != null && this.points.size() > 0 && this.controlPoints.size() > 0) {
            this.maskPath.moveTo(this.startPoint.x, this.startPoint.y);
            this.maskPath.lineTo(this.points.get(0).x, this.points.get(0).y);
            for (int i = 0; i < this.points.size(); i++) {
                this.maskPath.quadTo(this.controlPoints.get(i).x, this.controlPoints.get(i).y, this.points.get(i).x, this.points.get(i).y);
            }
            // Closing needs more than 5 samples and the last one strictly under 50 px from
            // startPoint, or an outline that is already closed. With 6 samples ending 30 px from
            // the start it closes; the same end with 5 samples stays open, and exactly 50 px never
            // closes.
            if (this.closed || distanceBetween(this.startPoint, this.points.get(this.points.size() - 1)) <= 50.0d) {
                if ((this.points.size() > 5 && distanceBetween(this.startPoint, this.points.get(this.points.size() - 1)) < 50.0d) || this.closed) {
                    // The closing curve reuses the last control point; closed and pathClosed latch
                    // true, and the dim background marks the outline as finished.
                    this.maskPath.quadTo(this.controlPoints.get(this.controlPoints.size() - 1).x, this.controlPoints.get(this.controlPoints.size() - 1).y, this.startPoint.x, this.startPoint.y);
                    this.maskPath.close();
                    setBackgroundColor(Color.parseColor("#bb000000"));
                    this.closed = true;
                    this.pathClosed = true;
                }
            }
        }
    }

    /**
     * Angle from maskCenter to the touch in degrees, between -180 and 180; maskCenter must be set.
     */
    private float getTouchAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2((double) (event.getY() - this.maskCenter.y), (double) (event.getX() - this.maskCenter.x)));
    }

    /**
     * Applies one two-finger step. The matrix is reset, shifted by how far the finger midpoint
     * moved, and scaled about maskCenter by the ratio of finger spreads; then every stored point,
     * including the markers, is moved through it in place. With the midpoint moving 10 px right,
     * the spread going from 200 to 220 and maskCenter at the new midpoint (110, 100), a point at
     * (210, 100) goes to (220, 100) and then to (231, 100). The first move after resetTouch only
     * sets the baselines.
     */
    private void applyTouchTransform(MotionEvent event) {
        PointF center = getPointerMidpoint(event);
        this.matrix.reset();
        if (this.lastCenter != null) {
            translate(center.x - this.lastCenter.x, center.y - this.lastCenter.y);
        }
        this.lastCenter = center;
        float distance = getPointerDistance(event);
        if (this.lastDistance != 0.0f) {
            scale(distance / this.lastDistance);
        }
        this.lastDistance = distance;
        if (this.startPoint != null) {
            mapPoint(this.startPoint);
        }
        if (this.anchorPoint != null) {
            mapPoint(this.anchorPoint);
        }
        if (this.currentTouch != null) {
            mapPoint(this.currentTouch);
        }
        if (this.lastPoint != null) {
            mapPoint(this.lastPoint);
        }
        if (this.midPoint != null) {
            mapPoint(this.midPoint);
        }
        if (this.points.size() != 0 && this.controlPoints.size() != 0) {
            for (int i = 0; i < this.points.size(); i++) {
                mapPoint(this.points.get(i));
                mapPoint(this.controlPoints.get(i));
            }
        }
        invalidate();
    }

    /**
     * Single-finger down in freehand mode: type 2 on an open outline resumes from its end and only
     * hides the end handle, type 1 starts a new stroke, and types 3 and 4 leave everything
     * untouched.
     */
    private void handleDrawDown(MotionEvent event) {
        if (event.getPointerCount() != 2) {
            this.touchType = getTouchType();
            if (!this.closed && this.touchType == 2) {
                this.showEndMarker = false;
            } else if (!this.closed || this.touchType != 3) {
                if (this.touchType == 1) {
                    this.showCenterMarker = false;
                    this.showStartMarker = false;
                    // Clears all stroke state and starts the new path at the touch; lastPoint
                    // becomes the first control point.
                    this.startPoint = new PointF(event.getX(), event.getY());
                    this.listener.onStrokeStart();
                    ensurePaths();
                    this.xs.clear();
                    this.ys.clear();
                    this.maskPath.lineTo(0.0f, 0.0f);
                    this.maskPath.reset();
                    this.points.clear();
                    this.controlPoints.clear();
                    this.lastPoint.x = event.getX();
                    this.lastPoint.y = event.getY();
                    this.maskPath.moveTo(this.lastPoint.x, this.lastPoint.y);
                    this.pathClosed = false;
                    this.pointArray = new float[0];
                    this.pointValues.clear();
                }
            }
        }
    }

    /**
     * Handles shape-mode downs and freehand downs inside the 60 ms window. maskCenter is
     * recomputed from the current matrix. A touch on the corner handle records the baseline
     * distance and angle for handleTransformMove; any other touch decides through the hit square
     * whether a drag will move the shape.
     */
    private void handleTouchDown(MotionEvent event) {
        this.maskCenter = getMaskCenter();
        if (isInsideMask((int) event.getX(), (int) event.getY())) {
            this.touchStart.set(event.getX(), event.getY());
            this.startDistance = distance(this.maskCenter, this.touchStart);
            this.lastAngle = getTouchAngle(event);
            this.insideMask = true;
            return;
        }
        this.insideMask = false;
        updateHitPath(event);
    }

    /**
     * Extends the stroke for types 1 and 2. A sample is taken only once the finger has moved at
     * least 20 px on either axis from lastPoint; each segment ends at the midpoint of the two
     * positions with the old position as control, which smooths the path through the raw touches.
     */
    private void handleDrawMove(MotionEvent event) {
        if (event.getPointerCount() != 2 && (!this.closed || this.touchType != 3)) {
            if (this.touchType == 1) {
                this.currentTouch = new PointF(event.getX(), event.getY());
                // Moving more than 50 px from the start shows the start marker and hides the end
                // handle.
                if (this.startPoint != null && distanceBetween(this.currentTouch, this.startPoint) > 50.0d) {
                    this.showStartMarker = true;
                    this.showEndMarker = false;
                }
                float curX = event.getX();
                float curY = event.getY();
                float prevX = this.lastPoint.x;
                float prevY = this.lastPoint.y;
                // With lastPoint at (100, 100) and a touch at (112, 121), the y move of 21 passes;
                // the sample is (106, 110.5), the control is (100, 100), and lastPoint becomes
                // (112, 121).
                if (Math.abs(curX - prevX) >= 20.0f || Math.abs(curY - prevY) >= 20.0f) {
                    this.midPoint.x = (curX + prevX) / 2.0f;
                    this.midPoint.y = (curY + prevY) / 2.0f;
                    // addPoint stores the sample mapped through the image matrix, while the live
                    // path below uses the unmapped midpoint; updateCutoutPath later rebuilds the
                    // drawn outline from the stored values.
                    addPoint(this.midPoint.x, this.midPoint.y);
                    this.pathClosed = false;
                    this.maskPath.quadTo(prevX, prevY, this.midPoint.x, this.midPoint.y);
                    // Appended right after addPoint so both lists keep the same length and index.
                    this.controlPoints.add(new PointF(prevX, prevY));
                    updateRotation(this.maskPath);
                    this.lastPoint.x = curX;
                    this.lastPoint.y = curY;
                }
            } else if (!this.closed && this.touchType == 2) {
                this.currentTouch = new PointF(event.getX(), event.getY());
                float curX = event.getX();
                float curY = event.getY();
                float prevX = this.lastPoint.x;
                float prevY = this.lastPoint.y;
                if (Math.abs(curX - prevX) >= 20.0f || Math.abs(curY - prevY) >= 20.0f) {
                    this.midPoint.x = (curX + prevX) / 2.0f;
                    this.midPoint.y = (curY + prevY) / 2.0f;
                    addPoint(this.midPoint.x, this.midPoint.y);
                    this.pathClosed = false;
                    this.maskPath.quadTo(prevX, prevY, this.midPoint.x, this.midPoint.y);
                    this.controlPoints.add(new PointF(prevX, prevY));
                    updateRotation(this.maskPath);
                    this.lastPoint.x = curX;
                    this.lastPoint.y = curY;
                }
            } else if (event.getPointerCount() == 2) {
                float distance = getPointerDistance(event);
                if (this.lastDistance != 0.0f) {
                    scale(distance / this.lastDistance);
                }
                this.lastDistance = distance;
                PointF center = getPointerMidpoint(event);
                if (this.lastCenter != null) {
                    translate(center.x - this.lastCenter.x, center.y - this.lastCenter.y);
                }
                this.lastCenter = center;
            } else if (this.hasIntersection) {
                if (this.lastMovePoint != null) {
                    translate(this.currentTouch.x - this.lastMovePoint.x, this.currentTouch.y - this.lastMovePoint.y);
                }
                this.lastMovePoint = this.currentTouch;
            }
        }
    }

    /**
     * Shape-mode move. A drag that began on the corner handle scales by the change in distance
     * from maskCenter and rotates by the change in angle, both about maskCenter. Two or more
     * fingers pinch and pan, and a single finger pans only if its down hit the frame.
     */
    private void handleTransformMove(MotionEvent event) {
        float scale;
        if (this.insideMask) {
            scale = distance(this.maskCenter, new PointF(event.getX(), event.getY()));
            this.scaleFactor = scale / this.startDistance;
            if (this.maskBitmap != null) {
                // Blocks shrinking once the mapped diagonal from the image's origin to its far
                // corner is shorter than 50 dp, compared as squares. At density 2 the limit is 100
                // px, so a 90 px diagonal (8100 < 10000) ignores a factor of 0.95 but still
                // accepts 1.05.
                int upXValue = (int) ((50.0f * getContext().getResources().getDisplayMetrics().density) + 0.5d);
                float[] cornerPts = getUpdateConnerPts();
                if (((cornerPts[0] - cornerPts[2]) * (cornerPts[0] - cornerPts[2])) + ((cornerPts[1] - cornerPts[3]) * (cornerPts[1] - cornerPts[3])) < ((float) (upXValue * upXValue)) && this.scaleFactor <= 1.0f) {
                    return;
                }
            }
            // startDistance takes the current distance so the next event's factor covers only the
            // next step; the scale variable is then reused for the angle.
            scale(this.scaleFactor);
            this.startDistance = scale;
            scale = getTouchAngle(event);
            rotate(scale - this.lastAngle);
            this.lastAngle = scale;
        } else if (event.getPointerCount() >= 2) {
            scale = getPointerDistance(event);
            if (this.lastDistance != 0.0f) {
                scale(scale / this.lastDistance);
            }
            this.lastDistance = scale;
            PointF center = getPointerMidpoint(event);
            if (this.lastCenter != null) {
                translate(center.x - this.lastCenter.x, center.y - this.lastCenter.y);
            }
            this.lastCenter = center;
        } else if (this.hasIntersection) {
            if (this.lastMovePoint != null) {
                translate(event.getX() - this.lastMovePoint.x, event.getY() - this.lastMovePoint.y);
                this.lastMovePoint.x = event.getX();
                this.lastMovePoint.y = event.getY();
            } else {
                this.lastMovePoint = new PointF(event.getX(), event.getY());
            }
        }
    }

    /**
     * When a type 1 stroke or an open type 2 stroke lifts, anchorPoint moves to the lift position
     * so a later nearby touch can continue it, and the end handle appears only once at least 5
     * samples exist. The flat point list is also copied into pointArray.
     */
    private void handleDrawUp(MotionEvent event) {
        if ((!this.closed && this.touchType == 2) || this.touchType == 1) {
            if (!this.closed) {
                this.showCenterMarker = false;
                this.showEndMarker = true;
                if (this.points.size() < 5) {
                    this.showEndMarker = false;
                }
                this.anchorPoint = new PointF(event.getX(), event.getY());
            }
            this.pointArray = new float[this.pointValues.size()];
            for (int i = 0; i < this.pointValues.size(); i++) {
                this.pointArray[i] = this.pointValues.get(i);
            }
        }
    }

    /**
     * Maps the midpoint through the image view's matrix before storing it, both as a PointF and as
     * two entries of pointValues; tempPoint ends up referring to the newest sample.
     */
    private void addPoint(float x, float y) {
        float[] tmp = new float[]{x, y};
        getImageMatrix().mapPoints(tmp);
        this.tempPoint = new PointF();
        this.tempPoint.set(tmp[0], tmp[1]);
        this.points.add(this.tempPoint);
        this.pointValues.add(tmp[0]);
        this.pointValues.add(tmp[1]);
    }

    /**
     * Frame-space centre (padding - boundsPadding) + (padding + size) / 2, using integer division,
     * mapped through matrix into screen space. At density 2 with width 300: -20.5 + 160 = 139.5.
     * Returns null without a shape image.
     */
    private PointF getMaskCenter() {
        if (this.maskBitmap == null) {
            return null;
        }
        float[] tmp = new float[2];
        tmp[0] = ((float) (this.padding - this.boundsPadding)) + ((float) ((this.padding + this.maskBitmap.getWidth()) / 2));
        tmp[1] = ((float) (this.padding - this.boundsPadding)) + ((float) ((this.padding + this.maskBitmap.getHeight()) / 2));
        this.matrix.mapPoints(tmp);
        return new PointF(tmp[0], tmp[1]);
    }

    /**
     * Sorts both lists in place and pairs the largest x with the largest y, so the result is a
     * bounding corner rather than one recorded point; returns null when either list is empty.
     */
    private Point getMaxPoint() {
        if (this.ys.size() <= 0 || this.xs.size() <= 0) {
            return null;
        }
        Collections.sort(this.xs);
        Collections.sort(this.ys);
        return new Point(this.xs.get(this.xs.size() - 1), this.ys.get(this.ys.size() - 1));
    }

    /**
     * Same in-place sort as getMaxPoint, pairing the smallest x with the smallest y; returns null
     * when either list is empty.
     */
    private Point getMinPoint() {
        if (this.ys.size() <= 0 || this.xs.size() <= 0) {
            return null;
        }
        Collections.sort(this.xs);
        Collections.sort(this.ys);
        return new Point(this.xs.get(0), this.ys.get(0));
    }

    /**
     * Maps the image's far corner (width, height) and its origin through matrix, returning x, y of
     * the far corner then of the origin; handleTransformMove measures the diagonal between them.
     */
    private float[] getUpdateConnerPts() {
        float[] points = new float[]{(float) this.maskBitmap.getWidth(), (float) this.maskBitmap.getHeight(), 0.0f, 0.0f};
        this.matrix.mapPoints(points);
        return points;
    }

    /**
     * Chooses the freehand or the shape cutout by cutoutMode. bounds is read as left, top, right,
     * bottom, and both branches recycle inputBitmap, so the caller must not use it afterwards.
     */
    public Bitmap createCutoutBitmap(Bitmap inputBitmap, Matrix matrix, float[] bounds, int width, int height) {
        if (this.cutoutMode) {
            Log.e("CutoutView", "drawCutoutCanvas: 1");
            return createPathCutout(inputBitmap, matrix, bounds, width, height);
        }
        Log.e("CutoutView", "drawCutoutCanvas: 2");
        return createSvgCutout(inputBitmap, matrix, bounds, width, height);
    }

    /**
     * Fills maskPath opaque into a width-by-height layer, then draws the source through matrix
     * with SRC_IN so only pixels under the fill survive. On API 19 and above maskPath is first
     * clipped to bounds in place; it is then also stored as cutoutPath in view coordinates. The
     * result is cropped to the outline's box, clamped to the view's size.
     */
    private Bitmap createPathCutout(Bitmap inputBitmap, Matrix matrix, float[] bounds, int width, int height) {
        Bitmap thumbnailBitmap = null;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Style.FILL);
        Bitmap croppedBitmap = null;
        // Out-of-memory errors are retried with the same size
        try {
            croppedBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                croppedBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                croppedBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            }
        }
        this.drawCanvas = new Canvas(croppedBitmap);
        int saveCount = this.drawCanvas.saveLayer(0.0f, 0.0f, (float) width, (float) height, null, Canvas.ALL_SAVE_FLAG);
        this.drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            Path boundsPath = new Path();
            boundsPath.moveTo(bounds[0], bounds[1]);
            boundsPath.addRect(bounds[0], bounds[1], bounds[2], bounds[3], Direction.CCW);
            this.maskPath.op(boundsPath, Op.INTERSECT);
        }
        // With no samples nothing is filled, so the SRC_IN draw leaves the layer transparent.
        if (this.points.size() > 0) {
            this.drawCanvas.drawPath(this.maskPath, paint);
        }
        // The box comes from sampling the force-closed outline at each whole unit of its length,
        // so a 400-unit square is read at 400 positions. For an empty path getPosTan returns false
        // and leaves pt at (0, 0), giving a zero box and no crop.
        PathMeasure measure = new PathMeasure(this.maskPath, true);
        float[] pt = new float[2];
        measure.getPosTan(0.0f, pt, null);
        float minX = pt[0];
        float maxX = pt[0];
        float minY = pt[1];
        float maxY = pt[1];
        int i = 0;
        while (((float) i) < measure.getLength()) {
            measure.getPosTan((float) i, pt, null);
            if (pt[0] < minX) {
                minX = pt[0];
            }
            if (pt[0] > maxX) {
                maxX = pt[0];
            }
            if (pt[1] < minY) {
                minY = pt[1];
            }
            if (pt[1] > maxY) {
                maxY = pt[1];
            }
            i++;
        }
        // Clamps to the view's bounds, not to the bitmap's.
        if (minX < 0.0f) {
            minX = 0.0f;
        }
        if (maxX > ((float) getWidth())) {
            maxX = (float) getWidth();
        }
        if (minY < 0.0f) {
            minY = 0.0f;
        }
        if (maxY > ((float) getHeight())) {
            maxY = (float) getHeight();
        }
        setPath(this.maskPath);
        this.drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        this.strokePaint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        this.drawCanvas.drawBitmap(inputBitmap, matrix, paint);
        this.drawCanvas.restoreToCount(saveCount);
        float cropWidth = maxX - minX;
        float cropHeight = maxY - minY;
        // Crops only for a non-empty box whose right edge fits the bitmap width; otherwise the
        // full-size bitmap is returned.
        if (cropWidth > 0.0f && cropHeight > 0.0f && croppedBitmap.getWidth() >= maxX) {
            thumbnailBitmap = Bitmap.createBitmap(croppedBitmap, (int) minX, (int) minY, (int) cropWidth, (int) cropHeight);
        }
        inputBitmap.recycle();
        if (thumbnailBitmap != null) {
            // The identity check covers Bitmap.createBitmap returning its source, so the full
            // bitmap is recycled only when a separate crop was made.
            if (croppedBitmap != thumbnailBitmap) {
                croppedBitmap.recycle();
            }
            croppedBitmap = thumbnailBitmap;
        }
        return croppedBitmap;
    }

    /**
     * Reads the vector outline of shape shapeIndex from the assets and places it with the same
     * matrix the shape image used on screen, then clips it to bounds and fills it; the source
     * drawn with SRC_IN keeps only the pixels inside. cutoutPath is then shifted so the box's
     * top-left is the origin, matching the cropped bitmap.
     */
    private Bitmap createSvgCutout(Bitmap inputBitmap, Matrix matrix, float[] bounds, int width, int height) {
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        Bitmap thumbnailBitmap = null;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Style.FILL);
        Bitmap croppedBitmap = null;
        // Under memory pressure the bitmap falls back to ARGB_4444, then to half and then a
        // quarter of each side.
        try {
            croppedBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                croppedBitmap = Bitmap.createBitmap(width, height, Config.ARGB_4444);
            } catch (OutOfMemoryError e2) {
                try {
                    croppedBitmap = Bitmap.createBitmap(halfWidth, halfHeight, Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    croppedBitmap = Bitmap.createBitmap(halfWidth / 2, halfHeight / 2, Config.ARGB_4444);
                }
            }
        }
        Canvas canvas = new Canvas(croppedBitmap);
        int saveCount = canvas.saveLayer(0.0f, 0.0f, (float) width, (float) height, null, Canvas.ALL_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        String shapePathData = null;
        // The shape outline is the "d" attribute of the first path element in the asset
        // shapeIndex 3 reads "shape/path/3.xml" with no zero padding, while setShape reads
        // "shape/res/03.png".
        try (InputStream shapeStream = getContext().getAssets().open("shape/path/" + this.shapeIndex + ".xml")) {
            shapePathData = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(shapeStream).getDocumentElement().getElementsByTagName("path").item(0).getAttributes().getNamedItem("d").getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the asset can't be read or parsed, nothing is filled, so the SRC_IN draw leaves the
        // layer transparent, and the box below comes from whatever cutoutPath held before.
        if (shapePathData != null) {
            try {
                Path parsedPath = new SvgPathParser().parsePath(shapePathData);
                // this.matrix is the shape's screen placement, distinct from the matrix parameter
                // that places the source bitmap.
                parsedPath.transform(this.matrix);
                Paint shapePaint = new Paint();
                shapePaint.setStyle(Style.FILL);
                shapePaint.setColor(-255);
                paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
                Path path = new Path();
                path.moveTo(bounds[0], bounds[1]);
                path.addRect(bounds[0], bounds[1], bounds[2], bounds[3], Direction.CCW);
                if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
                    parsedPath.op(path, Op.INTERSECT);
                }
                this.cutoutPath = parsedPath;
                canvas.drawPath(parsedPath, shapePaint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PathMeasure measure = new PathMeasure(this.cutoutPath, true);
        float[] pt = new float[2];
        measure.getPosTan(0.0f, pt, null);
        float minX = pt[0];
        float maxX = pt[0];
        float minY = pt[1];
        float maxY = pt[1];
        for (int i = 0; ((float) i) < measure.getLength(); i++) {
            measure.getPosTan((float) i, pt, null);
            if (pt[0] < minX) {
                minX = pt[0];
            }
            if (pt[0] > maxX) {
                maxX = pt[0];
            }
            if (pt[1] < minY) {
                minY = pt[1];
            }
            if (pt[1] > maxY) {
                maxY = pt[1];
            }
        }
        if (minX < 0.0f) {
            minX = 0.0f;
        }
        if (maxX > ((float) getWidth())) {
            maxX = (float) getWidth();
        }
        if (minY < 0.0f) {
            minY = 0.0f;
        }
        if (maxY > ((float) getHeight())) {
            maxY = (float) getHeight();
        }
        // Moves the outline so the box's top-left sits at the origin; a box starting at (120, 80)
        // shifts every point by (-120, -80), matching the crop below.
        Matrix offsetMatrix = new Matrix();
        offsetMatrix.postTranslate(-minX, -minY);
        this.cutoutPath.transform(offsetMatrix);
        setPath(this.cutoutPath);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setAntiAlias(true);
        canvas.drawBitmap(inputBitmap, matrix, paint);
        canvas.restoreToCount(saveCount);
        float cropWidth = maxX - minX;
        float cropHeight = maxY - minY;
        if (cropWidth > 0.0f && cropHeight > 0.0f) {
            thumbnailBitmap = Bitmap.createBitmap(croppedBitmap, (int) minX, (int) minY, (int) cropWidth, (int) cropHeight);
        }
        inputBitmap.recycle();
        if (thumbnailBitmap != null) {
            if (thumbnailBitmap != croppedBitmap) {
                croppedBitmap.recycle();
            }
            croppedBitmap = thumbnailBitmap;
        }
        return croppedBitmap;
    }

    /**
     * Drops the pan, pinch and drag baselines so the next gesture measures from its own first
     * event; without this, the first move would jump by the gap between gestures.
     */
    private void resetTouch() {
        this.lastCenter = null;
        this.lastMovePoint = null;
        this.lastDistance = 0.0f;
    }

    /**
     * Moves the point through matrix in place, reusing tempPoints as scratch so no array is
     * allocated per call.
     */
    private void mapPoint(PointF point) {
        this.tempPoints[0] = point.x;
        this.tempPoints[1] = point.y;
        this.matrix.mapPoints(this.tempPoints);
        point.x = this.tempPoints[0];
        point.y = this.tempPoints[1];
    }

    /**
     * Float form of distanceBetween, used for the corner-handle drag.
     */
    private float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt((double) (((p2.x - p1.x) * (p2.x - p1.x)) + ((p2.y - p1.y) * (p2.y - p1.y))));
    }

    /**
     * Spread between the first two pointers; the event must carry at least two.
     */
    private float getPointerDistance(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) ((deltaX * deltaX) + (deltaY * deltaY)));
    }

    private PointF getPointerMidpoint(MotionEvent event) {
        return new PointF((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    /**
     * With two pointers the pivot becomes their midpoint; otherwise it is cleared, which makes
     * later scale and rotate calls leave the matrix alone until a new pivot is set.
     * ACTION_POINTER_UP still counts the lifting finger, so lifting one of two fingers sets the
     * midpoint.
     */
    public void updatePointerCenter(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            this.maskCenter = new PointF((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
        } else {
            this.maskCenter = null;
        }
    }

    /**
     * In freehand mode the stroke style is chosen from closed before updateCutoutPath runs, so the
     * frame in which the outline closes still uses the open style. In shape mode the shape image
     * is drawn with DST_OUT to erase its opaque pixels from the dim background, and then the frame
     * and corner handle are drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.cutoutMode) {
            int defaultWidth = canvas.getWidth();
            int defaultHeight = canvas.getHeight();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setStyle(Style.STROKE);
            if (this.closed) {
                this.strokePaint.setStrokeWidth(15.0f);
                this.strokePaint.setColor(Color.parseColor("#ffffff"));
                this.strokePaint.setPathEffect(new DashPathEffect(new float[]{20.0f, 0.0f, 20.0f, 0.0f}, 0.0f));
                setBackgroundColor(Color.parseColor("#bb000000"));
            } else {
                setBackgroundColor(Color.parseColor("#00000000"));
                this.strokePaint.setStrokeWidth(4.0f);
                this.strokePaint.setColor(Color.parseColor("#00FFB5"));
                this.strokePaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f));
                if (this.showStartMarker) {
                    drawCenterHandle(canvas);
                }
                if (this.showEndMarker) {
                    drawRotateHandle(canvas);
                }
                if (this.showCenterMarker) {
                    drawMoveHandle(canvas);
                }
            }
            // The path is rebuilt before the overlay and the stroke so both use this frame's
            // points.
            updateCutoutPath();
            drawMaskOverlay(canvas);
            canvas.drawPath(this.maskPath, this.strokePaint);
            this.strokePaint.setStrokeWidth(19.0f);
        } else {
            // strokePaint keeps DST_OUT until initPaint replaces it on the next mode switch.
            this.strokePaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
            if (!(this.matrix == null || this.maskBitmap == null || this.maskBitmap.isRecycled())) {
                canvas.drawBitmap(this.maskBitmap, this.matrix, this.strokePaint);
            }
            drawBoundsOutline(canvas);
            canvas.setMatrix(this.matrix);
            canvas.drawPath(this.hitPath, new Paint());
        }
        canvas.concat(this.matrix);
        canvas.save();
    }

    /**
     * Fills the closed outline with DST_OUT, erasing what this view has already drawn inside it,
     * including the dim background; an open outline erases nothing. The transfer mode is cleared
     * afterwards.
     */
    private void drawMaskOverlay(Canvas canvas) {
        this.clearPaint = new Paint();
        this.clearPaint.setAntiAlias(true);
        this.clearPaint.setDither(true);
        this.clearPaint.setStyle(Style.FILL);
        this.clearPaint.setColor(Color.WHITE);
        this.clearPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
        if (this.pathClosed) {
            canvas.drawPath(this.maskPath, this.clearPaint);
        }
        this.clearPaint.setXfermode(null);
    }

    /**
     * A single-finger down in freehand mode more than 60 ms after the last pointer-up draws; any
     * other down goes to the shape handling. Moves, and up events not handled as a stroke end,
     * reach the shared code below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.initialTouch = new PointF(event.getX(), event.getY());
                this.currentTouch = new PointF(event.getX(), event.getY());
                if (this.cutoutMode && event.getPointerCount() == 1 && System.currentTimeMillis() > this.lastTapTime + this.longPressTimeout) {
                    handleDrawDown(event);
                } else {
                    handleTouchDown(event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Baselines are cleared on every lift so a later pinch or pan doesn't reuse them.
                resetTouch();
                if (this.cutoutMode && event.getPointerCount() == 1) {
                    handleDrawUp(event);
                    invalidate();
                    return true;
                }
                // Other up events are handled like a move
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                resetTouch();
                // Starts the 60 ms window in which single-finger events are not drawn, so the
                // finger left after a pinch doesn't begin a stroke.
                this.lastTapTime = System.currentTimeMillis();
                updatePointerCenter(event);
                invalidate();
                return true;
            default:
                invalidate();
                return true;
        }
        if (this.cutoutMode) {
            // Any count other than one pointer pans and zooms the outline. A single pointer
            // extends the stroke once more than 60 ms have passed since the last pointer-up.
            if (event.getPointerCount() != 1) {
                updatePointerCenter(event);
                applyTouchTransform(event);
            } else if (System.currentTimeMillis() > this.lastTapTime + this.longPressTimeout) {
                handleDrawMove(event);
            }
        } else {
            handleTransformMove(event);
        }
        invalidate();
        return true;
    }

    /**
     * Clears the freehand outline and its markers so the next single-finger down starts a new
     * stroke; this is the only place that sets closed back to false after closing. postInvalidate
     * lets this run off the UI thread. The matrix and the shape image are kept.
     */
    public void reset() {
        this.maskPath = new Path();
        this.cutoutPath = new Path();
        this.pointArray = new float[0];
        this.closed = false;
        this.pointValues.clear();
        setBackgroundColor(Color.parseColor("#00000000"));
        this.startPoint = null;
        this.anchorPoint = null;
        this.currentTouch = null;
        this.xs.clear();
        this.ys.clear();
        this.points.clear();
        this.controlPoints.clear();
        this.showStartMarker = false;
        this.showEndMarker = false;
        this.showCenterMarker = false;
        postInvalidate();
    }

    /**
     * Returns the live matrix itself, so changes a caller makes move the shape directly.
     */
    public Matrix getBaseMatrix() {
        return this.matrix;
    }

    public void setDistance(float distance) {
        this.distance = distance;
        invalidate();
    }

    public float getDistance() {
        return this.distance;
    }

    /**
     * Skips a zero move so no redraw is queued.
     */
    public void translate(float dx, float dy) {
        if (dx != 0.0f || dy != 0.0f) {
            this.matrix.postTranslate(dx, dy);
            invalidate();
        }
    }

    /**
     * Scales about maskCenter; without a pivot only a redraw is queued.
     */
    public void scale(float scale) {
        if (this.maskCenter != null) {
            this.matrix.postScale(scale, scale, this.maskCenter.x, this.maskCenter.y);
        }
        invalidate();
    }

    /**
     * Rotates by angle degrees about maskCenter, with the same null rule as scale.
     */
    public void rotate(float angle) {
        if (this.maskCenter != null) {
            this.matrix.postRotate(angle, this.maskCenter.x, this.maskCenter.y);
        }
        invalidate();
    }

    /**
     * Switches mode and clears the transform. Entering freehand mode recycles the shape image;
     * entering shape mode centres it, so a 400x300 image in a 1080x1500 view is moved by (340,
     * 600). Before layout getWidth() is 0, which would give a negative shift. The background is
     * clear for freehand mode and dimmed for shape mode.
     */
    public void setDraw(boolean cutoutMode) {
        this.cutoutMode = cutoutMode;
        initPaint();
        ensurePaths();
        this.ys.clear();
        this.xs.clear();
        this.matrix.reset();
        this.midPoint.x = 0.0f;
        this.midPoint.y = 0.0f;
        if (this.cutoutMode) {
            if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
                this.maskBitmap.recycle();
                this.maskBitmap = null;
            }
        } else if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
            this.matrix.postTranslate((float) ((getWidth() / 2) - (this.maskBitmap.getWidth() / 2)), (float) ((getHeight() / 2) - (this.maskBitmap.getHeight() / 2)));
        }
        if (this.cutoutMode) {
            setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            setBackgroundColor(Color.parseColor("#bb000000"));
        }
        invalidate();
    }

    /**
     * location is used as this view's offset inside the window's decor view; both values must be
     * set before getThumbnailsBitmap.
     */
    public void setLocationParam(Activity activity, int[] location) {
        this.activity = activity;
        this.location = location;
    }

    public void setPath(Path path) {
        this.cutoutPath = path;
    }

    /**
     * Grabs the decor view's drawing cache and cuts an 80 dp square centred on currentTouch,
     * shifted by location and clamped inside the captured image. At density 2 with location (0,
     * 200) and a touch at (50, 100), the left edge of -30 becomes 0 and the top is 220. A touch
     * must already have happened.
     */
    public Bitmap getThumbnailsBitmap() {
        View view = this.activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap croppedBitmap = view.getDrawingCache();
        int iconWidth = DensityUtil.dpToPx(getContext(), 80.0f);
        float startLeft = ((float) this.location[0]) + this.currentTouch.x - ((float) (iconWidth / 2));
        float startTop = ((float) this.location[1]) + this.currentTouch.y - ((float) (iconWidth / 2));
        if (startLeft < 0.0f) {
            startLeft = 0.0f;
        }
        if (startTop < 0.0f) {
            startTop = 0.0f;
        }
        if (startLeft + ((float) iconWidth) > ((float) croppedBitmap.getWidth())) {
            startLeft = (float) (croppedBitmap.getWidth() - iconWidth);
        }
        if (((float) iconWidth) + startTop > ((float) croppedBitmap.getHeight())) {
            startTop = (float) (croppedBitmap.getHeight() - iconWidth);
        }
        Rect rect = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Bitmap thumbnailBitmap = Bitmap.createBitmap(croppedBitmap, (int) startLeft, (int) startTop, iconWidth, iconWidth);
        view.setDrawingCacheEnabled(false);
        return thumbnailBitmap;
    }

    /**
     * Returns the same frame corners as drawBoundsOutline, mapped through matrix, as x, y pairs in
     * the order top-left, bottom-right, bottom-left, top-right; a shape image is required. The
     * array is also kept in boundsPoints.
     */
    public float[] getBoundsPoints() {
        float[] tmp = new float[8];
        tmp[0] = ((float) this.padding) - this.boundsPadding;
        tmp[1] = ((float) this.padding) - this.boundsPadding;
        tmp[2] = ((float) this.maskBitmap.getWidth()) + ((float) this.padding);
        tmp[3] = ((float) this.maskBitmap.getHeight()) + ((float) this.padding);
        tmp[4] = ((float) this.padding) - this.boundsPadding;
        tmp[5] = ((float) this.maskBitmap.getHeight()) + ((float) this.padding);
        tmp[6] = ((float) this.maskBitmap.getWidth()) + ((float) this.padding);
        tmp[7] = ((float) this.padding) - this.boundsPadding;
        this.boundsPoints = tmp;
        this.matrix.mapPoints(this.boundsPoints);
        return this.boundsPoints;
    }

    // 1: no stroke yet, 2: near the end of an open stroke, 3: closed path, 4: anything else
    public int getTouchType() {
        if (this.points.size() == 0) {
            return 1;
        }
        // A touch strictly within 50 px of the lift point of an open outline continues it.
        if (!this.closed && this.anchorPoint != null && this.points.size() != 0 && distanceBetween(this.initialTouch, this.anchorPoint) < 50.0d) {
            return 2;
        }
        // Any closed outline with samples yields 3; the loop only updates minDistance, keeping the
        // smallest value of 50 minus distance among samples within 50 px.
        if (this.closed && this.points.size() != 0) {
            for (int i = 0; i < this.points.size(); i++) {
                if (distanceBetween(this.initialTouch, this.points.get(i)) < 50.0d) {
                    if (this.minDistance == 0.0d) {
                        this.minDistance = 50.0d - distanceBetween(this.initialTouch, this.points.get(i));
                    } else if (50.0d - distanceBetween(this.initialTouch, this.points.get(i)) < this.minDistance) {
                        this.minDistance = 50.0d - distanceBetween(this.initialTouch, this.points.get(i));
                    }
                }
            }
            return 3;
        }
        return 4;
    }

    /**
     * Empty until a cutout is made; afterwards it holds the freehand outline in view coordinates
     * or the shape outline shifted to the crop origin.
     */
    public Path getPath() {
        return this.cutoutPath;
    }

    /**
     * Maps the frame corners through matrix, stores them as clipPath for hit tests, draws the four
     * edges and centres the corner handle on the bottom-right corner. At density 2 with a 300x200
     * image and an identity matrix, the corners span (-20.5, -20.5) to (320, 220) and the handle
     * covers x 289 to 350. Without a shape image nothing is drawn and clipPath keeps its old
     * value.
     */
    public void drawBoundsOutline(Canvas canvas) {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#fb5065"));
        paint.setStrokeWidth(this.strokeWidth);
        if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
            this.boundsArray = new float[8];
            this.boundsArray[0] = ((float) this.padding) - this.boundsPadding;
            this.boundsArray[1] = ((float) this.padding) - this.boundsPadding;
            this.boundsArray[2] = ((float) this.maskBitmap.getWidth()) + ((float) this.padding);
            this.boundsArray[3] = ((float) this.maskBitmap.getHeight()) + ((float) this.padding);
            this.boundsArray[4] = ((float) this.padding) - this.boundsPadding;
            this.boundsArray[5] = ((float) this.maskBitmap.getHeight()) + ((float) this.padding);
            this.boundsArray[6] = ((float) this.maskBitmap.getWidth()) + ((float) this.padding);
            this.boundsArray[7] = ((float) this.padding) - this.boundsPadding;
            this.matrix.mapPoints(this.boundsArray);
            this.clipPath = new Path();
            this.clipPath.moveTo(this.boundsArray[0], this.boundsArray[1]);
            this.clipPath.lineTo(this.boundsArray[6], this.boundsArray[7]);
            this.clipPath.lineTo(this.boundsArray[2], this.boundsArray[3]);
            this.clipPath.lineTo(this.boundsArray[4], this.boundsArray[5]);
            this.clipPath.lineTo(this.boundsArray[0], this.boundsArray[1]);
            canvas.drawLine(this.boundsArray[0], this.boundsArray[1], this.boundsArray[6], this.boundsArray[7], paint);
            canvas.drawLine(this.boundsArray[6], this.boundsArray[7], this.boundsArray[2], this.boundsArray[3], paint);
            canvas.drawLine(this.boundsArray[2], this.boundsArray[3], this.boundsArray[4], this.boundsArray[5], paint);
            canvas.drawLine(this.boundsArray[4], this.boundsArray[5], this.boundsArray[0], this.boundsArray[1], paint);
            this.cornerDrawable.setBounds((int) (this.boundsArray[2] - this.handleSize), (int) (this.boundsArray[3] - this.handleSize), (int) (this.boundsArray[2] + this.handleSize), (int) (this.boundsArray[3] + this.handleSize));
            this.cornerDrawable.draw(canvas);
        }
    }

    public void setOnPointerMoveListener(OnPointerMoveListener listener) {
        this.listener = listener;
    }

    /**
     * A false hasShape keeps the current index and reloads its image; a null hasShape fails on
     * unboxing.
     */
    public void setShape(int shapeIndex, Boolean hasShape) {
        if (hasShape) {
            this.shapeIndex = shapeIndex;
        }
        this.maskBitmap = BitmapUtils.decodeAssetBitmapSampled(getResources(), "shape/res/" + String.format("%02d", this.shapeIndex) + ".png", 1);
        invalidate();
    }

    /**
     * Takes over the new bitmap and recycles the old one, so callers must not keep drawing the old
     * bitmap.
     */
    public void setMaskBitmap(Bitmap createBitmap) {
        if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
            this.maskBitmap.recycle();
        }
        this.maskBitmap = createBitmap;
        invalidate();
    }

    /**
     * Runs the event through this view's own touch handling first, and only then stores callback.
     */
    public void dispatchTouch(MotionEvent event, ZoomImageView callback) {
        onTouchEvent(event);
        this.callback = callback;
    }
}
