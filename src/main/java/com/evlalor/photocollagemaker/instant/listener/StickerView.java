/*
 * Draws a selection frame and control handles around one transformable layer, and turns touches
 * into moves, pinch scaling, rotation, drag-handle scaling and rotation, and side stretches of
 * that layer. onDraw maps the layer's size through its matrix to place the border and the handle
 * drawables, and the bounds it sets are what the hit tests read on the next touch down.
 * onTouchEvent picks a TouchMode on ACTION_DOWN and routes events to onSingleFingerTouch,
 * onHandleTouch or the move, scale and rotate detectors. These write live values into the layer's
 * skew, extra and mirror matrices. On ACTION_UP those matrices are applied to the layer and reset
 * to identity, and in editing mode touches draw strokes on a BrushLayer target instead.
 */
package com.evlalor.photocollagemaker.instant.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.engine.drawing.BrushLayer;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;

/**
 * Extends BaseEditor, which supplies the visible flag that onDraw reads.
 */
public class StickerView extends BaseEditor {
    /**
     * Shared by every instance: the screen point that a DIY-mode layer's center is compared with
     * when a gesture ends. A centerX of 0 turns that offset report off.
     */
    public static  int centerX;
    public static int centerY;
    /**
     * Reference distance captured on ACTION_DOWN in onHandleTouch between the opposite handle and
     * the touch. Each move's distance is divided by it to get the stretch factor.
     */
    float dragDistance;
    /*Operate Handles*/
    protected float[] sidePoints;
    /**
     * Four screen points from updateBorderPoints, stored as x,y pairs: the bottom-right, top-left,
     * bottom-left and top-right corners, pushed out by handleMargin/zoom. onDraw centers the drag,
     * delete, flip and scale or mirror handles on them.
     */
    protected float[] handlePoints;
    /**
     * Built in init. Each detector forwards to the inner handler class below, which updates
     * transX/transY, scale or rotation.
     */
    private MoveDetector moveDetector;
    private ScaleDetector scaleDetector;
    private RotateDetector rotateDetector;

    /**
     * The layer being framed. onTouchEvent returns false while it is null, so the gesture handlers
     * it calls can assume it is set.
     */
    private TransformableLayer sprite;

    private Context context;
    /**
     * Fixed point of the current drag-handle or side-handle gesture: the layer's screen center for
     * the drag handle, or the opposite side handle's center for a stretch.
     */
    private PointF anchorPoint;
    /**
     * Offset of the touch-down point from the layer's screen center. Its size picks horizontal,
     * vertical or sloped stretching.
     */
    private float dragDx;
    private float dragDy;
    /**
     * The line y = slope * x + intercept through the down point, in the direction of the layer
     * center, used for sloped stretches.
     */
    private float slope = 0f;
    private float intercept = 0f;
    private Drawable dragHandle;
    private Drawable deleteHandle;
    private Drawable scaleHandle;
    private Drawable rightHandle;
    private Drawable leftHandle;
    private Drawable topHandle;
    private Drawable bottomHandle;
    private Drawable flipHandle;
    private Drawable mirrorHandle;

    private int borderColor = Color.rgb(74, 144, 226);


    /**
     * Called with onTransform on each drag-handle move, but only when it is a
     * DefaultTouchCallback.
     */
    private ItemTouchListener touchCallback;

    /**
     * Cleared when a second finger lands during editing, so the rest of that gesture draws
     * nothing.
     */
    private boolean singlePointer = true;

    /**
     * The flip and mirror handles are drawn and hit-tested only while these are set.
     */
    private boolean showMirror = false;
    private boolean showFlip = false;

    private OnSpriteOperateListener operateListener;
    /**
     * While true, touches draw on the BrushLayer target and onDraw draws no frame.
     */
    private boolean editing = false;
    /**
     * Turns on the scale and side handles and their hit tests, and turns off two-finger pinch and
     * rotate.
     */
    private boolean editable;
    private boolean showDelete = true;
    /**
     * Set on a side-handle down to pick an axis-only branch. Both flags are cleared on up.
     */
    private boolean horizontalDrag = false;
    private boolean verticalDrag = false;

    /**
     * Half the size of a corner handle, from DensityUtil.dpToPx(context, 15) in init. It is also
     * the half-width of the square around centerX/centerY used by the DIY offset check.
     */
    public int handleRadius = 0;

    /**
     * Live translation of the current move gesture, summed from MoveDetector focus deltas and
     * written into the skew matrix.
     */
    private float transX = 0;
    private float transY = 0;
    private PointF downPoint = new PointF();

    /**
     * Live rotation in degrees and scale factor of the gesture in progress. Both return to 0 and 1
     * on ACTION_UP.
     */
    private float rotation = 0;
    private float scale = 1.0f;
    /**
     * Chosen on ACTION_DOWN and kept for the rest of the gesture. Normal and SpriteChange both
     * take the general move and pinch branch.
     */
    private TouchMode touchMode = TouchMode.Normal;
    /**
     * Gap, in the layer's local units, between its edges and the border or handle positions.
     */
    private float handleMargin = 5f;
    /**
     * Set on a pointer-up during a pinch, so that MoveHandler drops exactly one move.
     */
    private boolean skipNextMove = false;
    /**
     * Divisor for the stroke width and handle sizes. At zoom 2, a 45 px handle radius becomes
     * 22.5.
     */
    private float zoom = 1;

    public StickerView(Context context) {
        init(context);

    }

    /**
     * True when the target layer's type is "fordiy". This dashes the border and enables the tilt
     * and center report at the end of a gesture.
     */
    private boolean isDiyMode() {
        return this.sprite != null && this.sprite.getTarget().type.equals("fordiy");
    }

    /**
     * Reads the target's selected flag. In DIY mode it gates the report to operateListener.
     */
    private boolean isFlipEnabled() {
        return this.sprite != null && this.sprite.getTarget().selected;

    }

    /**
     * Casts the target to BrushLayer and refreshes its inverse matrix before strokes arrive.
     */
    private void startEditing() {
        if (this.sprite != null) {
            ((BrushLayer) this.sprite.getTarget()).updateInverseMatrix();
        }
    }

    /**
     * Called from setEditing(false); casts the target to BrushLayer and clears it.
     */
    private void stopEditing() {
        if (this.sprite != null) {
            ((BrushLayer) this.sprite.getTarget()).clear();
        }
    }

    /**
     * Maps four margin-padded corners from the layer's local space through its matrix. The margin
     * is divided by zoom here but not in drawBorder, so the handles sit exactly on the border
     * corners only at zoom 1.
     */
    private void updateBorderPoints() {
        float[] floats = new float[8];
        floats[0] = ((float) this.sprite.width) + this.handleMargin / this.zoom;
        floats[1] = ((float) this.sprite.height) + this.handleMargin / this.zoom;
        floats[2] = 0 - this.handleMargin / this.zoom;
        floats[3] = 0 - this.handleMargin / this.zoom;
        floats[4] = 0 - this.handleMargin / this.zoom;
        floats[5] = ((float) this.sprite.height) + this.handleMargin / this.zoom;
        floats[6] = ((float) this.sprite.width) + this.handleMargin / this.zoom;
        floats[7] = 0 - this.handleMargin / this.zoom;
        this.sprite.getMatrix().mapPoints(floats);
        this.handlePoints = floats;
    }

    /**
     * Fills sidePoints with the midpoints of the left, top, right and bottom edges, in that order,
     * each pushed out by handleMargin and mapped to the screen. onDraw places the side handles on
     * them.
     */
    private void updateHandlePoints() {
        float[] floats = new float[8];
        floats[0] = (-this.handleMargin);
        floats[1] = (((float) this.sprite.height) / 2f);
        floats[2] = (((float) this.sprite.width) / 2f);
        floats[3] = (-this.handleMargin);
        floats[4] = (((float) this.sprite.width) + this.handleMargin);
        floats[5] = (((float) this.sprite.height) / 2f);
        floats[6] = (((float) this.sprite.width) / 2f);
        floats[7] = (((float) this.sprite.height) + this.handleMargin);
        this.sprite.getMatrix().mapPoints(floats);
        this.sidePoints = floats;
    }

    private float distance(PointF from, PointF to) {
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        return (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
    }

    /**
     * Draws the four edges as separate line paths between margin-padded corners, in the order
     * top-left, top-right, bottom-right, bottom-left. The stroke width is 2 dp divided by zoom.
     */
    private void drawBorder(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 2f) / this.zoom);
        paint.setColor(this.borderColor);
        paint.setAntiAlias(true);
        // DIY layers get a dashed border, 10 on and 5 off, at alpha 200 out of 255.
        if (isDiyMode()) {
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 1));
            paint.setAlpha(200);
        }
        float[] corners = new float[8];
        corners[0] = 0 - this.handleMargin;
        corners[1] = 0 - this.handleMargin;
        corners[2] = ((float) this.sprite.width) + this.handleMargin;
        corners[3] = 0 - this.handleMargin;
        corners[4] = ((float) this.sprite.width) + this.handleMargin;
        corners[5] = ((float) this.sprite.height) + this.handleMargin;
        corners[6] = 0 - this.handleMargin;
        corners[7] = ((float) this.sprite.height) + this.handleMargin;
        this.sprite.getMatrix().mapPoints(corners);
        // Locked targets get no border, though onDraw still draws their handles.
        if (!this.sprite.getTarget().isLocked()) {
            Path path = new Path();
            paint.setStyle(Paint.Style.STROKE);
            path.moveTo(corners[0], corners[1]);
            path.lineTo(corners[2], corners[3]);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(corners[2], corners[3]);
            path.lineTo(corners[4], corners[5]);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(corners[4], corners[5]);
            path.lineTo(corners[6], corners[7]);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(corners[6], corners[7]);
            path.lineTo(corners[0], corners[1]);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Maps the middle of the layer's width-by-height rectangle through its matrix to give the
     * layer's center on screen. Returns null without a layer.
     */
    private PointF computeCenter() {
        if (this.sprite == null) {
            return null;
        }
        RectF rectF = new RectF(0.0f, 0.0f, (float) this.sprite.width, (float) this.sprite.height);
        float[] center = new float[]{rectF.centerX(), rectF.centerY()};
        this.sprite.getMatrix().mapPoints(center);
        return new PointF(center[0], center[1]);
    }

    /**
     * Returns the mapped bottom-right and top-left padded corners as x,y pairs.
     * onSingleFingerTouch uses the distance between them as the layer's on-screen diagonal.
     */
    private float[] computeCornerPoints() {
        float[] corners = new float[]{((float) this.sprite.width) + this.handleMargin, ((float) this.sprite.height) + this.handleMargin, 0 - this.handleMargin, 0 - this.handleMargin};
        this.sprite.getMatrix().mapPoints(corners);
        return corners;
    }

    /**
     * Returns the center of the handle opposite the touched one, using bounds set by the last
     * onDraw: a left touch gives the right handle, a top touch gives the bottom handle. Any mode
     * other than left, right or top falls to the top handle.
     */
    private PointF getTouchHandleCenter() {
        Rect bounds;
        if (this.touchMode == TouchMode.lefttouch) {
            bounds = this.rightHandle.copyBounds();
        } else if (this.touchMode == TouchMode.righttouch) {
            bounds = this.leftHandle.copyBounds();
        } else if (this.touchMode == TouchMode.toptouch) {
            bounds = this.bottomHandle.copyBounds();
        } else {
            bounds = this.topHandle.copyBounds();
        }
        return new PointF(((float) bounds.centerX()) * 1.0f, ((float) bounds.centerY()) * 1.0f);
    }

    /**
     * The hit tests read the bounds set by the last onDraw. Before any draw the bounds are empty,
     * and nothing matches.
     */
    public boolean isDeleteHandleTouched(int x, int y) {
        return this.deleteHandle.getBounds().contains(x, y);
    }

    public boolean isEditable() {
        return this.editable;
    }

    public boolean isEditing() {
        return this.editing;
    }

    public boolean isDragHandleTouched(int x, int y) {
        return this.dragHandle.getBounds().contains(x, y);
    }

    /**
     * The scale and side handle drawables exist only after setEditable(true). Checking editable
     * first keeps these tests off them until then.
     */
    public boolean isScaleHandleTouched(int x, int y) {
        return this.editable && this.scaleHandle.getBounds().contains(x, y);
    }

    public boolean isLeftHandleTouched(int x, int y) {
        return this.editable && this.leftHandle.getBounds().contains(x, y);
    }

    /**
     * Consumes every event while a layer is set. In editing mode it feeds strokes. Otherwise a
     * handle hit on ACTION_DOWN fixes the mode, and that mode's handler runs until its up event.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.sprite == null) {
            return false;
        }
        // While editing, every event is consumed even when the target is not a BrushLayer, so no
        // transform happens.
        if (this.editing) {
            if (this.sprite.getTarget() instanceof BrushLayer) {
                BrushLayer brushLayer = (BrushLayer) this.sprite.getTarget();
                // A second finger commits the current stroke, and drawing stays off until the
                // next ACTION_DOWN sets singlePointer again.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    this.singlePointer = false;
                    if (brushLayer != null) {
                        ((BrushLayer) this.sprite.getTarget()).setShowCursor(false);
                        ((BrushLayer) this.sprite.getTarget()).commitStroke();
                    }
                }
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    this.singlePointer = true;
                }
                if (motionEvent.getPointerCount() <= 1 && this.singlePointer) {
                    // The unmasked action is compared. This matches DOWN, MOVE, UP and CANCEL
                    // only while one pointer is down.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        ((BrushLayer) this.sprite.getTarget()).startStroke(motionEvent.getX(), motionEvent.getY());
                        ((BrushLayer) this.sprite.getTarget()).setShowCursor(true);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        ((BrushLayer) this.sprite.getTarget()).moveStroke(motionEvent.getX(), motionEvent.getY());
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        ((BrushLayer) this.sprite.getTarget()).setShowCursor(false);
                        ((BrushLayer) this.sprite.getTarget()).commitStroke();
                    }
                }
            }
            return true;
        }
        // The drag handle wins over the side handles. If no handle is hit, touchMode keeps its
        // value: Normal after any earlier up, or SpriteChange after setSprite.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (isDragHandleTouched((int) motionEvent.getX(), (int) motionEvent.getY())) {
                this.touchMode = TouchMode.SingleFingleTrans;
            } else if (this.editable) {
                if (isLeftHandleTouched((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    this.touchMode = TouchMode.lefttouch;
                } else if (isRightHandleTouched((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    this.touchMode = TouchMode.righttouch;
                } else if (isTopHandleTouched((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    this.touchMode = TouchMode.toptouch;
                } else if (isBottomHandleTouched((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    this.touchMode = TouchMode.bottomtouch;
                }
            }
            // Each gesture starts its translation from zero.
            this.transX = 0.0f;
            this.transY = 0.0f;
        }
        if (this.touchMode == TouchMode.SingleFingleTrans) {
            onSingleFingerTouch(motionEvent);
            return true;
        } else if (this.touchMode == TouchMode.lefttouch) {
            onHandleTouch(motionEvent);
            return true;
        } else if (this.touchMode == TouchMode.righttouch) {
            onHandleTouch(motionEvent);
            return true;
        } else if (this.touchMode == TouchMode.toptouch) {
            onHandleTouch(motionEvent);
            return true;
        } else if (this.touchMode == TouchMode.bottomtouch) {
            onHandleTouch(motionEvent);
            return true;
        } else {
            // Pinch and rotate run only while the view is not editable and two or more pointers
            // are down.
            if (motionEvent.getPointerCount() >= 2 && !this.editable) {
                this.scaleDetector.onTouchEvent(motionEvent);
                this.rotateDetector.onTouchEvent(motionEvent);
                // When one of two fingers lifts, this keeps the pending translation and restarts
                // the move detector. It also skips one move so the focus point's jump to the
                // remaining finger does not move the sprite.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    float[] offset = new float[]{0.0f, 0.0f};
                    this.sprite.getSkew().mapPoints(offset);
                    this.transX = offset[0];
                    this.transY = offset[1];
                    this.moveDetector.resetState(motionEvent);
                    this.skipNextMove = true;
                }
            }
            // The skew matrix is rebuilt on a fresh matrix from the summed transX/transY, so it
            // holds the total offset of the gesture, not a single step.
            if (this.moveDetector.onTouchEvent(motionEvent)) {
                Matrix matrix = new Matrix();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    float[] pending = new float[]{this.transX, this.transY};
                    this.sprite.getSkew().mapPoints(pending);
                    this.transX = pending[0];
                    this.transY = pending[1];
                }
                matrix.postTranslate(this.transX, this.transY);
                this.sprite.setSkew(matrix);
            }
            // The scale and rotation matrices are rebuilt in the same way, from the values that
            // ScaleHandler and RotateHandler keep.
            if (motionEvent.getPointerCount() >= 2 && !this.editable) {
                Matrix scaleMatrix = new Matrix();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    this.scale = this.sprite.getExtra().mapRadius(this.scale);
                }
                scaleMatrix.postScale(this.scale, this.scale);
                this.sprite.setExtra(scaleMatrix);
                Matrix rotateMatrix = new Matrix();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    float[] values = new float[9];
                    this.sprite.getMirror().getValues(values);
                    this.rotation += -((float) (57.29577951308232 * Math.atan2((double) values[1], (double) values[0])));
                }
                rotateMatrix.postRotate(this.rotation);
                this.sprite.setMirror(rotateMatrix);
            }
            // Commits the three live matrices to the layer in translate, scale, rotate order. It
            // then resets them to identity and zeroes the gesture values, so the next gesture
            // starts from identity.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                this.sprite.applyTranslate(this.sprite.getSkew());
                this.sprite.setSkew(new Matrix());
                this.sprite.applyScale(this.sprite.getExtra());
                this.sprite.setExtra(new Matrix());
                this.sprite.applyRotate(this.sprite.getMirror());
                this.sprite.setMirror(new Matrix());
                this.rotation = 0.0f;
                this.scale = 1.0f;
                this.transY = 0.0f;
                this.transX = 0.0f;
                // For a selected DIY layer, reports a small tilt and the offset of the layer's
                // center from the shared target point.
                if (isDiyMode() && isFlipEnabled()) {
                    float tilt;
                    float[] targetValues = new float[9];
                    Matrix targetMatrix = this.sprite.getTarget().matrix;
                    targetMatrix.getValues(targetValues);
                    // Rotation of the committed target matrix in degrees: atan2 of its skew-x and
                    // scale-x entries, converted from radians.
                    float angle = (float) (57.29577951308232 * Math.atan2((double) targetValues[1], (double) targetValues[0]));
                    // Only angles within 3 degrees either way are reported. An angle of 2.5 passes
                    // as 2.5, while 10 becomes 0.
                    if (-3.0f <= angle && angle <= 3.0f) {
                        tilt = angle;
                    } else {
                        tilt = 0.0f;
                    }
                    // Maps the layer's local center through the target matrix to get its screen
                    // position.
                    float[] center = new float[]{((float) this.sprite.width) / 2.0f, ((float) this.sprite.height) / 2.0f};
                    targetMatrix.mapPoints(center);
                    // The center is zeroed when no target point is set, or when it lies outside
                    // the square of side 2*handleRadius around the target. With centerX 540,
                    // centerY 960 and handleRadius 45, a center at (530, 970) is inside and yields
                    // (10, -10); one at (600, 960) yields (0, 0).
                    if (centerX == 0) {
                        center[0] = 0.0f;
                        center[1] = 0.0f;
                    } else if (!new RectF((float) (centerX - this.handleRadius), (float) (centerY - this.handleRadius), (float) (centerX + this.handleRadius), (float) (centerY + this.handleRadius)).contains(center[0], center[1])) {
                        center[0] = 0.0f;
                        center[1] = 0.0f;
                    }
                    if (this.operateListener != null) {
                        // A zeroed center is passed through as (0, 0). Otherwise the listener gets
                        // the target point minus the layer center.
                        if (center[0] != 0.0f) {
                            center[0] = ((float) centerX) - center[0];
                            center[1] = ((float) centerY) - center[1];
                        }
                        this.operateListener.onOperate(tilt, center[0], center[1]);
                    }
                }
            }
            return true;
        }
    }

    public boolean isRightHandleTouched(int x, int y) {
        return this.editable && this.rightHandle.getBounds().contains(x, y);
    }

    public void setHandlesVisible(boolean visible) {
    }

    public void setShowMirror(boolean showMirror) {
        this.showMirror = showMirror;
    }

    /**
     * Loads the scale handle and the four side handle drawables only when editing is turned on.
     * Turning it off leaves them loaded, but the hit tests and onDraw check editable first.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (this.editable) {
            this.scaleHandle = this.context.getResources().getDrawable(R.drawable.sticker_scale_handle);
            this.topHandle = this.context.getResources().getDrawable(R.drawable.sticker_side_handle);
            this.leftHandle = this.context.getResources().getDrawable(R.drawable.sticker_side_handle);
            this.bottomHandle = this.context.getResources().getDrawable(R.drawable.sticker_side_handle);
            this.rightHandle = this.context.getResources().getDrawable(R.drawable.sticker_side_handle);
        }
    }

    /**
     * Switches brush mode on or off, and prepares or clears the BrushLayer target to match.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (this.editing) {
            startEditing();
        } else {
            stopEditing();
        }
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    /**
     * Showing puts the scale handle image in the flip slot. Hiding restores the flip image and
     * clears showFlip, so the handle is not drawn again until setShowFlip(true).
     */
    public void updateFlipIcon(boolean show) {
        if (show) {
            this.showFlip = true;
            this.flipHandle = getContext().getResources().getDrawable(R.drawable.sticker_scale_handle);
            return;
        }
        this.showFlip = false;
        this.flipHandle = getContext().getResources().getDrawable(R.drawable.sticker_flip_handle);
    }

    public void setShowFlip(boolean showFlip) {
        this.showFlip = showFlip;
    }

    public void setOperateListener(OnSpriteOperateListener listener) {
        this.operateListener = listener;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    private class ScaleHandler extends ScaleDetector.ScaleDetectorListener {
        private ScaleHandler() {
        }

        @Override
        public boolean onScaleBegin(ScaleDetector scaleDetector) {
            return super.onScaleBegin(scaleDetector);
        }

        @Override
        public boolean onScale(ScaleDetector scaleDetector) {
            // Multiplies each pinch step into the gesture scale, then clamps it to [0.5, 2.0]. For
            // example, 1.8 times a 1.2 step gives 2.16, which is held at 2.0.
            StickerView.this.scale = StickerView.this.scale * scaleDetector.getScaleFactor();
            StickerView.this.scale = Math.max(0.5f, Math.min(StickerView.this.scale, 2.0f));
            return true;
        }

        @Override
        public void onScaleEnd(ScaleDetector scaleDetector) {
            super.onScaleEnd(scaleDetector);
        }
    }

    private class RotateHandler extends RotateDetector.RotateDetectorListener {
        private RotateHandler() {
        }

        @Override
        public boolean onRotateBegin(RotateDetector rotateDetector) {
            return super.onRotateBegin(rotateDetector);
        }

        @Override
        public boolean onRotate(RotateDetector rotateDetector) {
            // Subtracts each step's degree delta from the running rotation, which onTouchEvent
            // turns into the mirror matrix.
            StickerView.this.rotation = StickerView.this.rotation - rotateDetector.getRotationDegreesDelta();
            return true;
        }

        @Override
        public void onRotateEnd(RotateDetector rotateDetector) {
            super.onRotateEnd(rotateDetector);
        }
    }

    private class MoveHandler extends MoveDetector.MoveDetectorListener {
        private MoveHandler() {
        }

        @Override
        public boolean onMove(MoveDetector moveDetector, MotionEvent motionEvent) {
            // Drops the one move that follows a finger lifting during a pinch. Later moves add
            // their focus deltas to transX/transY.
            if (StickerView.this.skipNextMove) {
                StickerView.this.skipNextMove = false;
                return true;
            } else {
                PointF delta = moveDetector.getFocusDelta();
                StickerView.this.transX = StickerView.this.transX + delta.x;
                StickerView.this.transY = StickerView.this.transY + delta.y;
                return true;
            }
        }
    }

    /**
     * Drag-handle gesture: scales and rotates the layer about its screen center. It compares the
     * current touch with the down point, both taken relative to that center.
     */
    public void onSingleFingerTouch( MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downPoint.set(event.getX(), event.getY());
            this.anchorPoint = computeCenter();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (this.touchCallback != null && (this.touchCallback instanceof DefaultTouchCallback)) {
                ((DefaultTouchCallback) this.touchCallback).onTransform();
            }
            Matrix matrix = new Matrix();
            float distance = distance(this.anchorPoint, new PointF(event.getX(), event.getY()));
            // Scale is the ratio of the center-to-touch distances. A down point 100 px away and a
            // touch now 150 px away give 1.5; a touch 50 px away gives 0.5.
            this.scale = distance / distance(this.anchorPoint, this.downPoint);
            if (sprite != null) {
                // Shrinking is refused while the layer's padded diagonal is under 60 dp. The move
                // is then dropped and the last extra and mirror matrices stay in place, but
                // growing still works.
                int scalelimitedDistance = DensityUtil.dpToPx(context, 60);
                float[] cornerPts = computeCornerPoints();
                float deltaX = cornerPts[0] - cornerPts[2];
                float deltaY = cornerPts[1] - cornerPts[3];
                if ((deltaX * deltaX) + (deltaY * deltaY) < ((float) (scalelimitedDistance * scalelimitedDistance)) && this.scale <= 1 ) {
                    return;
                }
            }
            // The scale is set about (0, 0) of the extra matrix's space, and it replaces the
            // previous move's value rather than adding to it.
            matrix.setScale(this.scale, this.scale, 0.0f, 0.0f);
            this.sprite.setExtra(matrix);
            // Rotation is the angle between the center-to-down and center-to-touch vectors,
            // converted to degrees and set fresh on each move.
            Vector2D center = new Vector2D(this.anchorPoint.x, this.anchorPoint.y);
            Vector2D start = new Vector2D(this.downPoint.x, this.downPoint.y);
            start.sub(center);
            Vector2D current = new Vector2D((float) event.getX(), (float) event.getY());
            current.sub(center);
            float degrees = (float) Math.toDegrees((double) current.angle(start));
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(degrees);
            this.sprite.setMirror(rotateMatrix);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.sprite.applyScale(this.sprite.getExtra());
            this.sprite.setExtra(new Matrix());
            this.sprite.applyRotate(this.sprite.getMirror());
            this.sprite.setMirror(new Matrix());
            this.scale = 1.0f;
            this.touchMode = TouchMode.Normal;
        }
    }

    /**
     * Side-handle gesture: stretches the layer along one axis, using the opposite handle as the
     * fixed reference, and shifts it by half the change in distance.
     */
    public void onHandleTouch( MotionEvent motionEvent) {
        Matrix matrix;
        float x;
        float y;
        Matrix translateMatrix;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.downPoint.set((float) motionEvent.getX(), (float) motionEvent.getY());
            this.anchorPoint = computeCenter();
            // Down offset from the layer center, measured before anchorPoint is replaced by the
            // opposite handle's center.
            this.dragDx = this.downPoint.x - this.anchorPoint.x;
            this.dragDy = this.downPoint.y - this.anchorPoint.y;
            this.anchorPoint = getTouchHandleCenter();
            // Within 9 px horizontally of the center the drag is vertical; otherwise, within 9 px
            // vertically it is horizontal; anything else follows the sloped line. For example, dx
            // 4 gives vertical, dx 40 with dy 3 gives horizontal, and dx 40 with dy 30 gives slope
            // 0.75.
            if (-9.0f < this.dragDx && this.dragDx < 9.0f) {
                this.verticalDrag = true;
                this.dragDistance = this.anchorPoint.y - this.downPoint.y;
            } else if (-9.0f >= this.dragDy || this.dragDy >= 9.0f) {
                this.slope = this.dragDy / this.dragDx;
                this.intercept = this.downPoint.y - (this.slope * this.downPoint.x);
                this.dragDistance = distance(this.anchorPoint, this.downPoint);
            } else {
                this.horizontalDrag = true;
                this.dragDistance = this.anchorPoint.x - this.downPoint.x;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            matrix = new Matrix();
            translateMatrix = new Matrix();
            float newDistance;
            // The axis branches take the signed distance from the anchor, and the x or y shift is
            // half the change. With anchor x 100, down x 0 and touch x -20, the distance goes from
            // 100 to 120, the shift is 10 and the scale 1.2.
            if (this.horizontalDrag) {
                newDistance = this.anchorPoint.x - ((float) motionEvent.getX());
                x = (newDistance - this.dragDistance) / 2.0f;
                y = 0.0f;
            } else if (this.verticalDrag) {
                newDistance = this.anchorPoint.y - ((float) motionEvent.getY());
                x = 0.0f;
                y = (newDistance - this.dragDistance) / 2.0f;
            } else {
                // project the touch point onto the drag line through the down point
                float perpSlope = -1.0f / this.slope;
                // Solves slope*x + intercept = perpSlope*x + (touchY - perpSlope*touchX) for x,
                // where perpSlope = -1/slope is the perpendicular slope. This gives the foot of the
                // perpendicular from the touch onto the drag line, so only motion along the line
                // counts.
                float projX = ((((float) motionEvent.getY()) - (((float) motionEvent.getX()) * perpSlope)) - this.intercept) / (this.slope - perpSlope);
                // Distance from the anchor to the projected point. With slope 1, intercept 0 and a
                // touch at (120, 100), projX is 110 and the point is (110, 110).
                newDistance = distance(this.anchorPoint, new PointF(projX, this.slope * projX + this.intercept));
                // Half the distance change is split along the line: the x part is |half| /
                // sqrt(slope² + 1), and y is slope times x.
                double half = (newDistance - this.dragDistance) / 2.0f;
                double slopeSq = this.slope * this.slope + 1.0f;
                float offset = (float) Math.sqrt(half * half / slopeSq);
                // The sign comes from which side of the down point the projection lies on, because
                // squaring dropped the sign of half.
                x = projX > this.downPoint.x ? offset * -1.0f : offset;
                y = this.slope * x;
            }
            // All three branches use the same ratio. Left and right handles stretch x only; top
            // and bottom handles stretch y only.
            this.scale = newDistance / this.dragDistance;
            if (this.touchMode == TouchMode.lefttouch || this.touchMode == TouchMode.righttouch) {
                matrix.postScale(this.scale, 1.0f);
            } else if (this.touchMode == TouchMode.toptouch || this.touchMode == TouchMode.bottomtouch) {
                matrix.postScale(1.0f, this.scale);
            }
            this.sprite.setExtra(matrix);
            // The shift is negated into the skew matrix. Both the extra and skew matrices are
            // replaced on each move rather than accumulated.
            translateMatrix.setTranslate(-x, -y);
            this.sprite.setSkew(translateMatrix);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.sprite.applyScale(this.sprite.getExtra());
            this.sprite.setExtra(new Matrix());
            this.sprite.applyTranslate(this.sprite.getSkew());
            this.sprite.setSkew(new Matrix());
            this.scale = 1.0f;
            this.touchMode = TouchMode.Normal;
            this.horizontalDrag = false;
            this.verticalDrag = false;
        }
    }

    /**
     * Only a different layer resets touchMode, to SpriteChange. Passing the same layer leaves the
     * mode unchanged.
     */
    public void setSprite(TransformableLayer spriteInfo) {
        if (this.sprite != spriteInfo) {
            this.sprite = spriteInfo;
            this.touchMode = TouchMode.SpriteChange;
        }
    }

    public void setTouchCallback(ItemTouchListener touchCallback) {
        this.touchCallback = touchCallback;
    }

    /**
     * Called by the constructor. Loads the color and drawables, builds the three detectors with
     * this view's handlers and sets handleRadius. The side and scale handles wait for setEditable.
     */
    public void init(Context context) {
        setContext(context);
        this.borderColor = context.getResources().getColor(R.color.sticker_border);
        this.dragHandle = context.getResources().getDrawable(R.drawable.sticker_drag_handle);
        this.deleteHandle = context.getResources().getDrawable(R.drawable.sticker_delete_handle);
        this.flipHandle = context.getResources().getDrawable(R.drawable.sticker_flip_handle);
        this.mirrorHandle = context.getResources().getDrawable(R.drawable.sticker_mirror_handle);
        this.scaleDetector = new ScaleDetector(context, new ScaleHandler());
        this.rotateDetector = new RotateDetector(context, new RotateHandler());
        this.moveDetector = new MoveDetector(context, new MoveHandler());
        this.handleRadius = DensityUtil.dpToPx(context, 15);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The flip and mirror hit tests also need their show flags.
     */
    public boolean isFlipHandleTouched(int x, int y) {
        return this.showFlip && this.flipHandle.getBounds().contains(x, y);
    }

    public boolean isMirrorHandleTouched(int x, int y) {
        return this.showMirror && this.mirrorHandle.getBounds().contains(x, y);
    }

    public boolean isTopHandleTouched(int x, int y) {
        return this.editable && this.topHandle.getBounds().contains(x, y);
    }

    public boolean isBottomHandleTouched(int x, int y) {
        return this.editable && this.bottomHandle.getBounds().contains(x, y);
    }

    public void setTransX(float transX) {
        this.transX = transX;
    }

    public void setTransY(float transY) {
        this.transY = transY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Nothing is drawn without a layer, when hidden, while the target is selected, or while
     * editing. updateBorderPoints must run before any handle reads handlePoints, and the setBounds
     * calls here are what the hit tests read later.
     */
    public void onDraw( Canvas canvas) {
        if (this.sprite != null && this.visible && !this.sprite.getTarget().isSelected() && !this.editing) {
            updateBorderPoints();
            drawBorder(canvas);
            // Corner handles are squares of side 2*handleRadius/zoom.
            float halfWidth = ((float) this.handleRadius) / this.zoom;
            float halfHeight = ((float) this.handleRadius) / this.zoom;
            // Drag handle at the bottom-right corner, and the delete handle at the top-left when
            // showDelete is set.
            this.dragHandle.setBounds((int) (this.handlePoints[0] - halfWidth), (int) (this.handlePoints[1] - halfHeight), (int) (this.handlePoints[0] + halfWidth), (int) (this.handlePoints[1] + halfHeight));
            this.dragHandle.draw(canvas);
            if (this.showDelete) {
                this.deleteHandle.setBounds((int) (this.handlePoints[2] - halfWidth), (int) (this.handlePoints[3] - halfHeight), (int) (this.handlePoints[2] + halfWidth), (int) (this.handlePoints[3] + halfHeight));
                this.deleteHandle.draw(canvas);
            }
            // Scale handle at the top-right corner, then the side handles at the edge midpoints.
            if (this.editable) {
                this.scaleHandle.setBounds((int) (this.handlePoints[6] - halfWidth), (int) (this.handlePoints[7] - halfHeight), (int) (this.handlePoints[6] + halfWidth), (int) (this.handlePoints[7] + halfHeight));
                this.scaleHandle.draw(canvas);
                // sidePoints is recomputed only here, so side handle bounds are set only while
                // editable.
                updateHandlePoints();
                // Side handles are drawn at half size. The half sizes are restored afterwards for
                // the flip and mirror handles.
                float sideHalfWidth = halfWidth / 2.0f;
                float sideHalfHeight = halfHeight / 2.0f;
                this.leftHandle.setBounds((int) (this.sidePoints[0] - sideHalfWidth), (int) (this.sidePoints[1] - sideHalfHeight), (int) (this.sidePoints[0] + sideHalfWidth), (int) (this.sidePoints[1] + sideHalfHeight));
                this.leftHandle.draw(canvas);
                this.topHandle.setBounds((int) (this.sidePoints[2] - sideHalfWidth), (int) (this.sidePoints[3] - sideHalfHeight), (int) (this.sidePoints[2] + sideHalfWidth), (int) (this.sidePoints[3] + sideHalfHeight));
                this.topHandle.draw(canvas);
                this.rightHandle.setBounds((int) (this.sidePoints[4] - sideHalfWidth), (int) (this.sidePoints[5] - sideHalfHeight), (int) (this.sidePoints[4] + sideHalfWidth), (int) (this.sidePoints[5] + sideHalfHeight));
                this.rightHandle.draw(canvas);
                this.bottomHandle.setBounds((int) (this.sidePoints[6] - sideHalfWidth), (int) (this.sidePoints[7] - sideHalfHeight), (int) (this.sidePoints[6] + sideHalfWidth), (int) (this.sidePoints[7] + sideHalfHeight));
                this.bottomHandle.draw(canvas);
                halfWidth = sideHalfWidth * 2.0f;
                halfHeight = sideHalfHeight * 2.0f;
            }
            // Flip handle at the bottom-left corner. The mirror handle below shares the top-right
            // spot with the scale handle.
            if (this.showFlip) {
                this.flipHandle.setBounds((int) (this.handlePoints[4] - halfWidth), (int) (this.handlePoints[5] - halfHeight), (int) (this.handlePoints[4] + halfWidth), (int) (this.handlePoints[5] + halfHeight));
                this.flipHandle.draw(canvas);
            }
            if (this.showMirror) {
                this.mirrorHandle.setBounds((int) (this.handlePoints[6] - halfWidth), (int) (this.handlePoints[7] - halfHeight), (int) (this.handlePoints[6] + halfWidth), (int) (this.handlePoints[7] + halfHeight));
                this.mirrorHandle.draw(canvas);
            }
        }
    }

    /**
     * Receives the end-of-gesture report from onTouchEvent for a selected DIY layer: the tilt in
     * degrees, which is 0 unless within 3, and the offset to centerX/centerY or (0, 0).
     */
    public interface OnSpriteOperateListener {
        void onOperate(float angle, float cx, float cy);
    }

    /**
     * Gesture states: the drag handle, the four side handles, and Normal and SpriteChange, which
     * both use the general move and pinch path.
     */
    public enum TouchMode {
        Normal,
        SpriteChange,
        SingleFingleTrans,
        lefttouch,
        righttouch,
        toptouch,
        bottomtouch
    }

    public TransformableLayer getSprite() {
        return this.sprite;
    }

    /**
     * Returns the context stored through init, which drawBorder and updateFlipIcon use for
     * resources.
     */
    public Context getContext() {
        return this.context;
    }
}
