/*
 * A View that draws a bitmap through its own matrix and, while selected, a white border with seven
 * oval handles that keep a constant on-screen size however the view is stretched. On touch-down it
 * marks itself selected and notifies the OnSelectListener, and it reports a tap when down-to-up
 * takes under 100 ms. Every event then goes to StickerTouchHelper to move or stretch the view, and
 * the resulting left and top are copied into the RelativeLayout margins. setLayoutParams must have
 * been called with RelativeLayout.LayoutParams before the first touch, because those margins are
 * written on every event.
 */
package com.evlalor.photocollagemaker.instant.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;

public class StickerView extends View {
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * The handle rectangles stay null until updateHandles runs, which happens only while drawing a
     * selected view, so the getters below return null before that.
     */
    private RectF topHandle;
    private RectF bottomHandle;
    private RectF leftHandle;
    private RectF rightHandle;
    private RectF scaleHandle;
    private RectF removeHandle;
    private RectF mirrorHandle;
    private Bitmap bitmap;
    private Matrix matrix;
    private StickerTouchHelper touchHelper;
    private boolean selected = false;
    private Paint paint = new Paint();
    private float handleSize;
    private float strokeWidth;
    /**
     * Wall-clock time of the last ACTION_DOWN, used to time taps.
     */
    private long lastDownTime;
    private OnTapListener clickListener;
    private OnSelectListener selectListener;
    private Uri uri;

    public StickerView(Context context) {
        super(context);
        initPaint();
    }

    public RectF getRectbottom() {
        return bottomHandle;
    }

    public RectF getRectleft() {
        return leftHandle;
    }

    public RectF getRectmirror() {
        return mirrorHandle;
    }

    public RectF getRectremove() {
        return removeHandle;
    }

    public RectF getRectright() {
        return rightHandle;
    }

    public RectF getRectscale() {
        return scaleHandle;
    }

    public RectF getRecttop() {
        return topHandle;
    }

    private void drawBorder(Canvas canvas) {
        // Insets and stroke widths are divided by the current scale so they keep their screen
        // size, and the border runs through the handle centres. For example, handleSize 16 at
        // scaleX 2 gives an 8-pixel local inset that shows as 16 pixels.
        PointF start = new PointF(handleSize / getScaleX(), handleSize / getScaleY());
        PointF end = new PointF(getWidth() - handleSize / getScaleX(), getHeight() - handleSize / getScaleY());
        // Horizontal lines get their thickness along y, so they divide by scaleY; the vertical
        // lines below divide by scaleX.
        paint.setStrokeWidth(strokeWidth / getScaleY());
        canvas.drawLine(start.x, start.y, end.x, start.y, paint);
        canvas.drawLine(start.x, end.y, end.x, end.y, paint);
        paint.setStrokeWidth(strokeWidth / getScaleX());
        canvas.drawLine(start.x, start.y, start.x, end.y, paint);
        canvas.drawLine(end.x, start.y, end.x, end.y, paint);
        updateHandles();
        canvas.drawOval(leftHandle, paint);
        canvas.drawOval(rightHandle, paint);
        canvas.drawOval(topHandle, paint);
        canvas.drawOval(bottomHandle, paint);
        canvas.drawOval(removeHandle, paint);
        canvas.drawOval(mirrorHandle, paint);
        canvas.drawOval(scaleHandle, paint);
    }

    private void initPaint() {
        matrix = new Matrix();
        touchHelper = new StickerTouchHelper(this, getContext());
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        strokeWidth = 1f * BeseApplication.baseUnit;
        handleSize = 8.0f * BeseApplication.baseUnit;
    }

    // Handle sizes are divided by the view scale so they keep their on-screen size.
    private void updateHandles() {
        float handleWidth = handleSize / getScaleX();
        float handleHeight = handleSize / getScaleY();
        // Integer halves of the size, so an odd width of 101 centres the handles at 50.
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        leftHandle = new RectF(0, centerY - handleHeight, 2 * handleWidth, centerY + handleHeight);
        rightHandle = new RectF(getWidth() - 2 * handleWidth, centerY - handleHeight, getWidth(), centerY + handleHeight);
        topHandle = new RectF(centerX - handleWidth, 0, centerX + handleWidth, 2 * handleHeight);
        bottomHandle = new RectF(centerX - handleWidth, getHeight() - 2 * handleHeight, centerX + handleWidth, getHeight());
        removeHandle = new RectF(0, 0, 2 * handleWidth, 2 * handleHeight);
        mirrorHandle = new RectF(0, getHeight() - 2 * handleHeight, 2 * handleWidth, getHeight());
        scaleHandle = new RectF(getWidth() - 2 * handleWidth, getHeight() - 2 * handleHeight, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Grows the laid-out size to the requested params size when a layout pass made it smaller.
        // MATCH_PARENT and WRAP_CONTENT are negative, so they never trigger this.
        if (getWidth() < getLayoutParams().width) {
            layout(getLeft(), getTop(), getLeft() + getLayoutParams().width, getBottom());
        }
        if (getHeight() < getLayoutParams().height) {
            layout(getLeft(), getTop(), getRight(), getTop() + getLayoutParams().height);
        }
        canvas.drawColor(Color.TRANSPARENT);
        if (bitmap != null) {
            // Drawn with the view's own matrix, which is separate from the view transform that
            // StickerTouchHelper changes.
            canvas.drawBitmap(bitmap, matrix, null);
        }
        if (selected) {
            drawBorder(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis();
            setIsselect(true);
            if (selectListener != null) {
                selectListener.onSelected(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long touchDuration = System.currentTimeMillis() - lastDownTime;
            // A down followed by an up 80 ms later counts as a tap; 150 ms does not. The tap check
            // runs before the touch helper sees the event.
            if (touchDuration < 100 && clickListener != null) {
                clickListener.onTap();
            }
        }
        touchHelper.onTouch(event);
        // Runs after the helper may have called layout(), so the margins record the new position
        // and a later layout pass of the parent keeps it.
        layoutParams.leftMargin = getLeft();
        layoutParams.topMargin = getTop();
        return true;
    }

    /**
     * Stores the bitmap without invalidating, so it appears on the next draw.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDiyTouch(OnSelectListener onSelectListener) {
        selectListener = onSelectListener;
    }

    public void setIsselect(boolean isselect) {
        selected = isselect;
        invalidate();
    }

    public void setItemClick(OnTapListener onTapListener) {
        clickListener = onTapListener;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Kept as RelativeLayout params so touches can update margins; any other params type makes
        // this cast throw ClassCastException.
        layoutParams = (RelativeLayout.LayoutParams) params;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public interface OnTapListener {
        void onTap();
    }
}
