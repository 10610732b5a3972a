/*
 * Shows a source bitmap combined with a text mask over a white background. The constructor renders
 * the text once into a 500x500 mask bitmap. Each draw fills the view with white and, when a source
 * is set, draws the source into an offscreen layer and then draws the mask over it with XOR.
 * Pixels where both are opaque are removed, and the text shows where the source is transparent.
 * setSrcBitmap triggers the redraw.
 */
package com.evlalor.photocollagemaker.instant.common.layout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

public class XferMaskView extends View {
    private Paint maskPaint;
    private Bitmap srcBitmap;
    private Bitmap maskBitmap;
    public XferMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskBitmap = Bitmap.createBitmap(500,500,Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        maskPaint = new Paint();
        maskPaint.setTextSize(100);
        maskCanvas.drawText("abcde",100,100,maskPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        //绘制背景
        canvas.drawColor(Color.WHITE);
        //绘制源图像
        if (srcBitmap!=null){
            // The layer is only as large as the source, so any part of the mask beyond it is
            // clipped.
            canvas.saveLayer(0,0,0+srcBitmap.getWidth(),srcBitmap.getHeight(),null,Canvas.ALL_SAVE_FLAG);
            //设置Xfermode
            Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
            maskPaint.setXfermode(xfermode);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            //绘制遮罩
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            //清除Xfermode
            maskPaint.setXfermode(null);
        }
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
        invalidate();
    }
}
