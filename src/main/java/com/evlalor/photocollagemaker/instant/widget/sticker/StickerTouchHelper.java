/*
 * Turns touch events on a StickerView into either dragging or stretching along one axis. On
 * ACTION_DOWN it maps the touch through the view matrix and picks a handle mode from where the
 * point falls on an eighths grid of the view. It also records a base distance from the transformed
 * center. On ACTION_MOVE it divides the current distance by that base and applies the result to
 * scaleX for modes 1 and 2 or scaleY for modes 3 and 4, while mode 8 moves the view by re-laying
 * it out; ACTION_UP returns to mode 8.
 */
package com.evlalor.photocollagemaker.instant.widget.sticker;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import debug.log.util.DebugLog;

public class StickerTouchHelper {
    float downX, downY;
    private StickerView view;
    /**
     * Starts at 0, which no move branch handles, so moves before the first down change nothing.
     */
    private int handleMode;
    private PointF downPoint;
    private PointF centerPoint;
    private float startX, startY;
    private boolean horizontal, vertical;
    /**
     * Slope and intercept of the line through the transformed center and the down point, used only
     * when the down point lies off both axes.
     */
    private float slope;
    private float intercept;
    float baseDistance;
    private float scale;

    public StickerTouchHelper(StickerView view, Context context) {
        this.view = view;
        this.intercept = 0f;
        this.slope = 0f;
        this.handleMode = 0;
        this.horizontal = false;
        this.vertical = false;
        this.scale = 1;
    }

    private float distance(PointF p0, PointF p1) {
        return (float) Math.sqrt((p1.x - p0.x) * (p1.x - p0.x) + (p1.y - p0.y) * (p1.y - p0.y));
    }

    // Picks the handle mode from the touch position; 8 means dragging the whole view.
    private void updateMode(float x, float y) {
        DebugLog.log(x +"  "+y +"  " + view.getWidth() +"  " + view.getHeight());
        // Bounds use integer division, and the first matching branch wins. With a 200 by 200 view,
        // (10,10) gives 6, (50,120) gives 1, (170,120) gives 2, (120,50) gives 3 and (120,170)
        // gives 4. The top-right corner (190,10) matches no branch and ends as 8.
        if (x < view.getWidth() / 8 && y < view.getHeight() / 8) {
            handleMode = 6;
        } else if (x < view.getWidth() / 8 && y > view.getHeight() / 8 * 7) {
            handleMode = 7;
        } else if (x > view.getWidth() / 8 * 7 && y > view.getHeight() / 8 * 7) {
            handleMode = 5;
        } else if (x < view.getWidth() / 8 * 6 && y > view.getHeight() / 8 * 4 && y < view.getHeight() / 8 * 6) {
            handleMode = 1;
        } else if (x > view.getWidth() / 8 * 6 && y > view.getHeight() / 8 * 4 && y < view.getHeight() / 8 * 6) {
            handleMode = 2;
        } else if (y < view.getHeight() / 8 * 6 && x > view.getWidth() / 8 * 4 && x < view.getWidth() / 8 * 6) {
            handleMode = 3;
        } else if (y > view.getHeight() / 8 * 6 && x > view.getWidth() / 8 * 4 && x < view.getWidth() / 8 * 6) {
            handleMode = 4;
        } else
            handleMode = 8;
        DebugLog.log(handleMode);
    }

    public void updateCenter() {
        // Maps the local bounds through the view's transform to find the on-screen center. With
        // the default center pivot, a 200 by 100 view at scaleX 2 maps to -100..300 by 0..100,
        // center (100,50). downPoint must already be set and is replaced by its mapped position.
        RectF localRect = new RectF(0, 0, view.getWidth(), view.getHeight());
        view.getMatrix().mapRect(localRect);
        float[] arrayOfFloat = new float[2];
        arrayOfFloat[0] = downPoint.x;
        arrayOfFloat[1] = downPoint.y;
        view.getMatrix().mapPoints(arrayOfFloat);
        downPoint = new PointF(arrayOfFloat[0], arrayOfFloat[1]);
        centerPoint = new PointF(localRect.centerX(), localRect.centerY());
    }

    public boolean onTouch(MotionEvent event) {
        int numFingers = event.getPointerCount();
        // Actions are compared with getAction(), so pointer-down and pointer-up events of a second
        // finger match none of these branches.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downPoint = new PointF(downX, downY);
            updateCenter();
            float[] arrayOfFloat = new float[2];
            arrayOfFloat[0] = downX;
            arrayOfFloat[1] = downY;
            view.getMatrix().mapPoints(arrayOfFloat);
            float adjustedX = arrayOfFloat[0];
            float adjustedY = arrayOfFloat[1];
            // The mode is chosen from the mapped point, which is compared against the unscaled
            // width and height.
            updateMode(adjustedX, adjustedY);
            if (handleMode >= 1 && handleMode <= 4) {
                startX = downPoint.x - centerPoint.x;
                startY = downPoint.y - centerPoint.y;
                horizontal = false;
                vertical = false;
                // A touch within one pixel of the center column or row takes the simple one-axis
                // case. For example, center y 100 and down y 40 give a baseDistance of 60, which
                // keeps its sign.
                if (-1f < startX && startX < 1f) {
                    vertical = true;
                    baseDistance = centerPoint.y - downPoint.y;
                    DebugLog.logEvent();
                } else if (-1f < startY && startY < 1f) {
                    horizontal = true;
                    baseDistance = centerPoint.x - downPoint.x;
                    DebugLog.logEvent();
                } else {
                    // line through the center and the touch point: y = slope * x + intercept
                    slope = startY / startX;
                    intercept = downPoint.y - slope * downPoint.x;
                    baseDistance = distance(centerPoint, downPoint);
                    DebugLog.logEvent();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float getCurrentScale;
            if (handleMode == 8) {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Both offsets must be nonzero, so a move along exactly one axis leaves the view
                // in place. The right edge comes from the layout width and the bottom shifts by
                // dy, keeping the height.
                if (dx != 0 && dy != 0) {
                    int left = (int) (view.getLeft() + dx);
                    int top = (int) (view.getTop() + dy);
                    view.layout(left, top, left + view.getLayoutParams().width, (int) (view.getBottom() + dy));
                }
            } else if (handleMode >= 1 && handleMode <= 4) {
                if (horizontal) {
                    getCurrentScale = (centerPoint.x - event.getX()) / baseDistance;
                } else if (vertical) {
                    // With center y 100 and baseDistance 60, moving to y 10 gives 90 / 60 = 1.5,
                    // and crossing the center makes the value negative.
                    getCurrentScale = (centerPoint.y - event.getY()) / baseDistance;
                } else {
                    // project the touch point onto the line through the center
                    float slope2 = -1f / slope;
                    float intercept2 = event.getY() - slope2 * event.getX();
                    // Intersection of the two lines: with center (100,100) and down (40,40) the
                    // base is about 84.85. A move to (20,40) projects to (30,30), about 98.99 from
                    // the center, giving a scale near 1.17; this branch never yields a negative
                    // scale.
                    float nearestX = (intercept2 - intercept) / (slope - slope2);
                    float nearestY = slope * nearestX + intercept;
                    PointF nearestPoint = new PointF(nearestX, nearestY);
                    getCurrentScale = distance(centerPoint, nearestPoint) / baseDistance;
                    float downPointX = downPoint.x;
                    float downPointY = downPoint.y;
                }
                scale = getCurrentScale;
                if (handleMode == 1) {
                    view.setScaleX(getCurrentScale);
                } else if (handleMode == 2) {
                    view.setScaleX(getCurrentScale);
                } else if (handleMode == 4) {
                    view.setScaleY(getCurrentScale);
                } else if (handleMode == 3) {
                    view.setScaleY(getCurrentScale);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP restores dragging mode; a cancelled gesture keeps the last mode.
            handleMode = 8;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            downX = 0;
            downY = 0;
        }
        // Always consumes the event, whatever the action.
        return true;
    }
}
