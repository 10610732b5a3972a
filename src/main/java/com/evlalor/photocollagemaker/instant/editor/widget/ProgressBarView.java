/*
 * Keeps a min, a max and a progress value and repaints on each setter call. In onDraw it draws a
 * grey rounded track across the whole view, then a blue rounded fill from the left edge.
 */
package com.evlalor.photocollagemaker.instant.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress bar: the filled part is (progress - min) / (max - min) of the width.
 */
public class ProgressBarView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float max = 1.0f;
    private int min;
    private int progress;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        fillPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
    }

    public void setMAX(float max) {
        this.max = max;
        invalidate();
    }

    public void setMIX(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The division is in float because max is a float: min 0, max 100 and progress 40 give
        // 0.4. The result is clamped to 0..1, and a max not above min gives an empty bar.
        float fraction = max > min ? Math.max(0.0f, Math.min(1.0f, (progress - min) / (max - min))) : 0.0f;
        // Using half the height as the corner radius gives both bars round ends.
        float radius = getHeight() / 2.0f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        canvas.drawRoundRect(0, 0, getWidth() * fraction, getHeight(), radius, radius, fillPaint);
    }
}
