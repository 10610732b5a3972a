/*
 * Draws a row of round-capped horizontal lines, one per page, centred in the view, with the line
 * at index current in the selected colour and the rest in the other. Every setter and
 * onPageScrolled store a value and invalidate, and onDraw recomputes the whole row from the
 * current width and height.
 */
package com.evlalor.photocollagemaker.instant.GCSYUDG_NCJSDN;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator of the home banners: one short line per page, the current page's in the
 * selected colour. itemWidth is the line thickness, intervalSize the distance between lines.
 */
public class HYUICSDH_JUSD_NUDSN extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectLineColor = 0xFFF50F66;
    private int unSelectLineColor = 0xFFD8D8D8;
    private int pageNum;
    private int itemWidth = 6;
    private int intervalSize = 50;
    private int current;

    public HYUICSDH_JUSD_NUDSN(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSelectLineColor(int color) {
        selectLineColor = color;
        invalidate();
    }

    public void setUnSelectLineColor(int color) {
        unSelectLineColor = color;
        invalidate();
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        invalidate();
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        invalidate();
    }

    public void setIntervalSize(int intervalSize) {
        this.intervalSize = intervalSize;
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only position is used, so the highlight jumps to a page rather than following the scroll
        // offset.
        current = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float line = intervalSize * 0.6f;
        float left = (getWidth() - pageNum * intervalSize) / 2f + (intervalSize - line) / 2f;
        float y = getHeight() / 2f;
        paint.setStrokeWidth(itemWidth);
        for (int i = 0; i < pageNum; i++) {
            paint.setColor(i == current ? selectLineColor : unSelectLineColor);
            float x = left + i * intervalSize;
            canvas.drawLine(x, y, x + line, y, paint);
        }
    }
}
