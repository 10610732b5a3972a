/*
 * Fills the whole view with a rectangle that has 5 px rounded corners and can be outlined.
 * setColor sets the fill, setIshasside turns the outline on, and setStroke sets the outline's
 * width in dp and its colour. Each of these setters triggers a redraw.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

public class RoundRectView extends View {
    private int fillColor = 0xFF000000;
    private int strokeColor = 0xFFFFFFFF;
    private boolean hasSide = false;
    /**
     * Starts as BeseApplication.baseDimen. Only the three-argument constructor treats this value
     * as dp and converts it to pixels; the two-argument constructor keeps it unchanged.
     */
    private int strokeWidth = BeseApplication.baseDimen;
    private Context context;

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        updateStrokeWidth();
    }

    private void updateStrokeWidth() {
        strokeWidth = DensityUtil.dpToPxInt(context, strokeWidth);
    }

    public void setColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setIshasside(boolean hasSide) {
        this.hasSide = hasSide;
        invalidate();
    }

    /**
     * The width is given in dp and stored in pixels.
     */
    public void setStroke(int strokeWidth, int strokeColor) {
        this.strokeWidth = DensityUtil.dpToPxInt(context, strokeWidth);
        this.strokeColor = strokeColor;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adds anti-aliasing and bitmap filtering to every paint used on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());

        // The outline is drawn after the fill, with the same paint and rectangle. The stroke is
        // centred on the view edge, so half of it falls outside the view bounds.
        if (hasSide) {
            canvas.drawRoundRect(rectF, 5, 5, paint);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rectF, 5, 5, paint);
        } else
            canvas.drawRoundRect(rectF, 5, 5, paint);
    }
}
