/*
 * Draws a horizontal slider made of a bar, evenly spaced ticks and a rounded thumb, with a preview
 * of one of ten shadow images above the thumb. Sizes are assigned in dp in the constructor and
 * converted to pixels by init, so init must run once before drawing. The thumb position comes from
 * setNowPosition, which maps an index 0–9 onto the bar. onTouchEvent tracks whether a finger is
 * down and stores the nearest of those ten positions in selectedIndex. The preview appears only
 * after loadShadows has been called.
 */
package com.evlalor.photocollagemaker.instant.common.layout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.text.style.DefaultTextStyle;
import com.evlalor.photocollagemaker.instant.text.style.TextStyleSource;

public class TickSeekBar extends View {
    private Paint barPaint;
    private int barStrokeWidth;
    private PointF barStart;
    private PointF barEnd;
    private int previewHeight;
    private Paint thumbPaint;
    private Handler handler;
    private TextStyleSource textStyle;
    private int thumbWidth;
    private int thumbHeight;
    private int longTickHeight;
    private int shortTickHeight;
    private int lineWidth;
    private int tickAreaHeight;
    private int horizontalPadding;
    private int topMargin;
    private int touchX;
    private int thumbX;
    private RectF thumbRect;
    private RectF previewRect ;
    private Bitmap[] shadowBitmaps;
    private int selectedIndex;
    private TickListener listener;
    private boolean touching;
    private boolean dragging;
    private int nowPosition;

    public interface TickListener {

    }

    public TickSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        handler = new Handler();
        textStyle = new DefaultTextStyle();

        // 37 ticks leave 36 equal gaps, and every fourth tick is long; the long ticks at i = 0, 4,
        // …, 36 therefore sit at barWidth * k / 9, exactly where setNowPosition puts the thumb for
        // index k.
        tickCount = 37;

        thumbWidth = 3;
        thumbHeight = 30;

        longTickHeight = 15;
        shortTickHeight = 8;
        lineWidth = 1;

        barStrokeWidth = 2;

        tickAreaHeight = 30;
        horizontalPadding = 30;
        previewHeight = 23;
        topMargin = 30;
        init();
    }
    public TickSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TickSeekBar(Context context) {
        this(context, null);
    }

    private int tickCount;

    /**
     * Overwrites each dp size with its pixel value, so running it a second time would scale the
     * sizes again.
     */
    private void init(){
        thumbWidth = DensityUtil.dpToPx(getContext(), thumbWidth);
        thumbHeight = DensityUtil.dpToPx(getContext(), thumbHeight);
        longTickHeight = DensityUtil.dpToPx(getContext(), longTickHeight);
        shortTickHeight = DensityUtil.dpToPx(getContext(), shortTickHeight);
        lineWidth = DensityUtil.dpToPx(getContext(), lineWidth);
        barStrokeWidth = DensityUtil.dpToPx(getContext(), barStrokeWidth);
        tickAreaHeight = DensityUtil.dpToPx(getContext(), tickAreaHeight);
        horizontalPadding = DensityUtil.dpToPx(getContext(), horizontalPadding);
        previewHeight = DensityUtil.dpToPx(getContext(), previewHeight);
        topMargin = DensityUtil.dpToPx(getContext(), topMargin);
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(getContext().getResources().getColor(R.color.tick_bar));

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getContext().getResources().getColor(R.color.tick_thumb));



        barStart = new PointF();
        barEnd = new PointF();

        thumbRect = new RectF();
        thumbX = 0;
        previewRect = new RectF();

        selectedIndex = 0;
        nowPosition = 0;
    }

    /**
     * The bar gives up horizontalPadding in total, and onDraw shifts the canvas by half of it so
     * the bar is centred; a 1000 px view with 60 px padding gets a 940 px bar starting at x = 30.
     */
    private int getBarWidth(){
        return getWidth()-horizontalPadding;
    }
    /**
     * Array order is the index order used by nowPosition: position 0 shows 01.png and position 9
     * shows 10.png.
     */
    public void loadShadows() {
        shadowBitmaps = new Bitmap[]{
                BitmapUtils.loadAsset(getResources(), "text/shadows/01.png"),
                BitmapUtils.loadAsset(getResources(), "text/shadows/02.png"),
                BitmapUtils.loadAsset(getResources(), "text/shadows/03.png"),
                BitmapUtils.loadAsset(getResources(), "text/shadows/04.png"),
                BitmapUtils.loadAsset(getResources(), "text/shadows/05.png"),
                BitmapUtils.loadAsset(getResources(), "text/shadows/06.png"),
                BitmapUtils.loadAsset(getResources(), "text/shadows/07.png"),
                BitmapUtils.loadAsset(getResources(), "text/shadows/08.png"),
                BitmapUtils.loadAsset(getResources(), "text/shadows/09.png"),
                BitmapUtils.loadAsset(getResources(), "text/shadows/10.png")
        };
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(horizontalPadding/2f,0);
        //draw bar
        barStart.x = 0f;
        // The bar runs through the vertical middle of the tick area below topMargin; barStart and
        // barEnd are reused as scratch points for every line.
        barStart.y = topMargin + tickAreaHeight / 2f;

        barEnd.x = getBarWidth();
        barEnd.y = topMargin + tickAreaHeight / 2f;

        barPaint.setStrokeWidth(barStrokeWidth);
        canvas.drawLine(barStart.x, barStart.y, barEnd.x, barEnd.y, barPaint);

        //draw tick
        barPaint.setStrokeWidth(lineWidth);
        for (int i = 0; i < tickCount; i++) {
            float tickX = (getBarWidth() / (float)(tickCount - 1) * i);

            if (i % 4 == 0) {
                // Each tick is centred on the bar by offsetting it by half the difference between
                // the tick area height and the tick height.
                barStart.y = topMargin + (tickAreaHeight - longTickHeight) / 2f;
                barEnd.y = barStart.y + longTickHeight;
            } else {
                barStart.y = topMargin + (tickAreaHeight - shortTickHeight) / 2f;
                barEnd.y = barStart.y + shortTickHeight;
            }
            barStart.x = tickX;
            barEnd.x = tickX;
            canvas.drawLine(barStart.x, barStart.y, barEnd.x, barEnd.y, barPaint);
        }

        //draw thumb
        thumbRect.set(thumbX - thumbWidth / 2f, topMargin, thumbX + thumbWidth / 2f, topMargin + thumbHeight);
        // A corner radius of half the thumb width rounds the ends into a pill.
        canvas.drawRoundRect(this.thumbRect, thumbWidth / 2f, thumbWidth / 2f, this.thumbPaint);

        // The preview is as wide as horizontalPadding and centred on the thumb, so at either end
        // of the bar it still fits inside the half padding on that side.
        previewRect.set(thumbX - horizontalPadding / 2f, 0, thumbX + horizontalPadding / 2f, previewHeight);
        if(shadowBitmaps!=null&&shadowBitmaps.length!=0){
            // nowPosition indexes the ten bitmaps directly, so it must stay within 0–9.
            Bitmap shadowBitmap = shadowBitmaps[nowPosition];
            if(shadowBitmap!=null&&!shadowBitmap.isRecycled()){
                Rect srcRect = new Rect(0,0,shadowBitmap.getWidth(),shadowBitmap.getHeight());
                canvas.drawBitmap(shadowBitmap,srcRect,previewRect,null);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Removing half the padding converts the touch into the same bar coordinates that
            // onDraw uses after its translate.
            touchX = Math.round(event.getX() - horizontalPadding / 2f);
            // find the nearest of the ten shadow positions
            selectedIndex = 0;
            // Picks the first of the ten positions within half a step of the touch: a 900 px bar
            // has 100 px steps, so touchX 260 gives index 3. A touch more than half a step beyond
            // either end leaves selectedIndex at 10.
            while (selectedIndex < 10) {
                float tickX = getBarWidth() / 9f * selectedIndex;
                if (Math.abs(touchX-tickX) < getBarWidth() / 9f / 2f) {
                    break;
                }
                selectedIndex++;
            }
            boolean isDragging = dragging;
        }
        // True after ACTION_DOWN keeps the following move and up events coming to this view; other
        // actions, such as cancel, leave touching unchanged.
        return touching;
    }

    public void setListener(TickListener listener){
        this.listener = listener;
    }

    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        // With a 900 px bar, position 3 gives thumbX 300. Because the value depends on getWidth,
        // calling this before layout places the thumb from a zero width.
        this.thumbX = Math.round(getBarWidth() / 9f * nowPosition);
        invalidate();
    }
}
