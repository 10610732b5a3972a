/*
 * Draws a selection ring over an ImageView's picture. setChoose turns the ring on or off and
 * setCircle picks a circle or a rectangle; both redraw the view. onDraw paints the image first and
 * then the ring on top, so the ring is never hidden by the picture.
 */
package com.evlalor.photocollagemaker.instant.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A swatch or thumbnail that shows a ring (round or square) when it is the chosen one. */
public class SelectableImageView extends ImageView {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean circle;
    private boolean choose;

    public SelectableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.rgb(74, 144, 226));
        // The stroke is 2 dp, scaled by screen density, so it is 6 px at density 3.
        ring.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn before the ring so that the ring lands on top of it.
        super.onDraw(canvas);
        if (choose) {
            // A stroke is centred on its outline, so the shape is inset by half the stroke to keep
            // the whole ring inside the view. For a 100×80 view with a 6 px stroke, the circle's
            // radius is 80/2 − 3 = 37.
            float half = ring.getStrokeWidth() / 2;
            if (circle) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, ring);
            } else {
                canvas.drawRect(half, half, getWidth() - half, getHeight() - half, ring);
            }
        }
    }
}
