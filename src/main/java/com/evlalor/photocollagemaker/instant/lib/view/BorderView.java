/*
 * Paints a bordered box: a rectangle in the border color over the padded area, a PatternDrawable
 * over a rectangle inset by one pixel, then that inset rectangle filled in the fill color on top.
 * Geometry is rebuilt in onSizeChanged, so onDraw needs a size change to have set outerRect first.
 * The color setters store the value and invalidate to repaint.
 */
package com.evlalor.photocollagemaker.instant.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BorderView extends View {
    private Paint borderPaint;
    private int borderColor = 0xFF6e6e6e;
    private RectF outerRect;
    private Paint fillPaint;
    private int fillColor = Color.BLACK;
    private RectF innerRect;
    private PatternDrawable frame;
    private float density = 1.0f;

    public BorderView(Context context) {
        this(context, null);
    }

    public BorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        this.borderPaint = new Paint();
        this.fillPaint = new Paint();

        // Density is read once, at construction, and later turns the frame's 5 dip into pixels.
        density = getContext().getResources().getDisplayMetrics().density;
    }

    private void updateInnerBounds() {
        // A one-pixel inset on every side leaves a one-pixel band of border color; e.g. an outer
        // rect of 0,0,100,60 gives an inner rect of 1,1,99,59.
        this.innerRect = new RectF(
                this.outerRect.left + 1.0f,
                this.outerRect.top + 1.0f,
                this.outerRect.right - 1.0f,
                this.outerRect.bottom - 1.0f
        );

        // 5 dip at density 2.0 becomes 10 px; the drawable is recreated on every size change.
        this.frame = new PatternDrawable((int) (5 * density));
        // Bounds are rounded because Drawable bounds are whole pixels.
        this.frame.setBounds(
                Math.round(this.innerRect.left),
                Math.round(this.innerRect.top),
                Math.round(this.innerRect.right),
                Math.round(this.innerRect.bottom)
        );
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getColor() {
        return this.fillColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF inner = this.innerRect;

        // Order matters: border first, then frame, then fill, each painting over what came before.
        this.borderPaint.setColor(borderColor);
        canvas.drawRect(this.outerRect, this.borderPaint);
        if (this.frame != null) {
            this.frame.draw(canvas);
        }
        this.fillPaint.setColor(this.fillColor);
        canvas.drawRect(inner, this.fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure mode is ignored, so wrap_content takes the full size the parent offers.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.outerRect = new RectF();
        this.outerRect.left = getPaddingLeft();
        this.outerRect.right = w - getPaddingRight();
        this.outerRect.top = getPaddingTop();
        this.outerRect.bottom = h - getPaddingBottom();

        updateInnerBounds();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setColor(int color) {
        fillColor = color;
        invalidate();
    }
}
