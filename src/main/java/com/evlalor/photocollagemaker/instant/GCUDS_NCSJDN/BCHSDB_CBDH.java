/*
 * Image view that, when selected, covers itself with a colored overlay and draws its number
 * centered in white, and that also carries a Uri for callers to read back. Drawing goes through
 * drawOverlay, overridden from BaseImageView, while the number and Uri are plain state set and
 * read through the accessors.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import com.evlalor.photocollagemaker.instant.CDSCSDC.OEHW.BaseImageView;

public class BCHSDB_CBDH extends BaseImageView {

    /**
     * Value drawn in the overlay; it is 0 until setNumber is called.
     */
    private int number;
    private Paint textPaint;
    private Uri uri;
    /**
     * Reused on each draw to receive the measured text bounds, so drawing allocates no new Rect.
     */
    private Rect textBounds;

    public BCHSDB_CBDH(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textBounds = new Rect();
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        // Selected images get a tinted overlay with their centered number
        if (isSelected()) {
            // Text size is half the view width and is recomputed on every draw, so it follows
            // resizes.
            textPaint.setTextSize(getWidth() / 2);
            String tempNum = number + "";
            textPaint.getTextBounds(tempNum, 0, tempNum.length(), textBounds);
            // Centers the glyph box rather than the baseline. For example, in a 200x200 view with
            // bounds left 4, top -72, width 56 and height 72, x is 72 and y is 64. Text is then
            // drawn at 68, 136, so the ink spans 72..128 and 64..136.
            int x = (getWidth() - textBounds.width()) / 2;
            int y = (getHeight() - textBounds.height()) / 2;
            canvas.drawColor(Color.parseColor("#994285F4"));
            canvas.drawText(number + "", x - textBounds.left, y
                    - textBounds.top, textPaint);

        }
    }


    public int getNumber() {
        return number;
    }


    public Uri getUri() {
        return uri;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }


    public void setNumber(int number) {
        this.number = number;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
