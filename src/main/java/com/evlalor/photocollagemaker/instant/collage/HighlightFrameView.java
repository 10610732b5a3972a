/*
 * Draws a thin blue rectangle along the view's edges and nothing else, with a stroke two
 * density-independent pixels wide.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Outline of the collage area, shown for a moment while a sticker is touched. */
public class HighlightFrameView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HighlightFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(74, 144, 226));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its edge, so insetting by half its width keeps the whole line
        // inside the view; on a density-3 screen the 6px stroke is inset 3px.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
