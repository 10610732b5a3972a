/*
 * Draws a photo layer from a bitmap, optionally framed. setBitmap stores the photo. When a
 * background mode is set, applyBackground renders into bitmap4 a copy with a 3dp colored or
 * gradient margin around the shrunk photo, and draw paints bitmap4 through the inherited matrix.
 * Before the bitmap, draw strokes an outline around the layer's transformed corners, unless the
 * layer is selected or the border is off. Whichever of applyBackground or drawBorder needs the
 * gradient shader first builds it, and both then share it. The photo Uri and PhotoState are only
 * held for callers.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoState;

public class BorderedBitmapLayer extends ImageLayer {

    private Paint borderPaint;

    /**
     * The default border is opaque white. Its width is used both as the stroke width in canvas
     * pixels and, divided by three, as a corner offset in bitmap space.
     */
    private int borderColor = 0xFFFFFFFF;
    private float borderWidth = 2;


    private boolean gradientBorder = false;


    private boolean borderEnabled = true;

    private Shader gradientShader;
    private PhotoState source;

    public BorderedBitmapLayer(int i) {
        super(i);
    }

    private boolean showShadow;
    private boolean onpic;
    private boolean editable = true;
    private boolean selectFrame;
    private int selectFrameColor;

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public void setOnpic(boolean onpic) {
        this.onpic = onpic;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSelectFrame(boolean selectFrame, int color) {
        this.selectFrame = selectFrame;
        this.selectFrameColor = color;
    }

    public void setBorderEnabled(boolean borderEnabled){
        this.borderEnabled = borderEnabled;
    }


    public void setBorderColor(int color){
        borderColor =color;
    }

    public void setBorderWidth(float width){
        borderWidth = width;
    }

    /**
     * 0 draws the photo as is, 1 gives a gradient margin, 2 a white one and 3 a black one. Any
     * other nonzero value fills the margin with a new Paint's default black.
     */
    private int backgroundMode = 0;
    private Uri imageUri;
    /**
     * This is the bitmap draw actually paints: the photo itself in mode 0, otherwise the framed
     * copy made by applyBackground.
     */
    private Bitmap bitmap4;

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }


    @Override
    public void draw(Canvas canvas) {
        // The draw filter turns anti-aliasing and bitmap filtering back on for every paint used on
        // this canvas, overriding the flags setBitmap clears on the layer's own paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (bitmap4 != null) {
            // The border goes down first so the bitmap covers the inner part of the stroke.
            // Selected layers get no border here.
            if(!selected){
                if(borderEnabled){
                    drawBorder(canvas);
                }
            }
            canvas.drawBitmap(bitmap4,matrix, paint);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null) {
            this.bitmap = null;
            bitmap4 = null;
        }
        this.bitmap= bitmap;
        // This must run after this.bitmap is assigned, since applyBackground reads its size and
        // pixels.
        if (this.backgroundMode == 0) {
            bitmap4 = bitmap;
        } else {
            applyBackground();
        }
        if(this.bitmap!=null){
            // scale is referenceSize divided by the photo's longer side, so the layer's size is
            // keyed to that side. The step is skipped for a null bitmap.
            scale = TransformableLayer.referenceSize / Math.max(this.bitmap.getWidth(),this.bitmap.getHeight());
            Math.max(this.bitmap.getWidth(),this.bitmap.getHeight());
        }

        this.paint.setAntiAlias(false);
        this.paint.setFilterBitmap(false);
    }

    public void onStateChanged(boolean visible, int index) {

    }

    public void onLoaded(boolean isVisible) {}

    public void onVisibilityChanged(boolean visible) {}

    @Override
    public void setSelected(boolean selected){
        super.setSelected(selected);
    }


    /**
     * Rebuilds bitmap4 for the current mode. Any nonzero mode needs a non-null bitmap, because the
     * method reads its width, height and pixels.
     */
    public void applyBackground() {
        if (backgroundMode == 0) {
            bitmap4 = null;
            bitmap4 = bitmap;
        } else {
            Paint paint = new Paint();

            if (backgroundMode == 2) {
                paint.setColor(Color.WHITE);
            } else if (backgroundMode == 3) {
                paint.setColor(Color.BLACK);
            } else if (backgroundMode == 1) {
                if (gradientShader == null) {
                    // The shader is created once and shared with drawBorder. Its span stays the
                    // size the bitmap had at first creation.
                    gradientShader = new LinearGradient(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(),
                            new int[]{Color.parseColor("#f93522"), Color.parseColor("#f7f03e"), Color.parseColor("#43ef78"), Color.parseColor("#3288f9")}, null, Shader.TileMode.MIRROR);
                }

                paint.setShader(gradientShader);
            }
            Bitmap result;
            // The photo is squeezed into the canvas inset by this padding on every side, leaving a
            // frame of the fill. For example, a 300x200 photo with 6 px padding is drawn into the
            // rect from 6,6 to 294,194, so it is scaled rather than cropped.
            int padding = DensityUtil.dpToPx(BeseApplication.appContext,3f);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            try {
                // If the full-quality bitmap does not fit in memory, a lower-precision ARGB_4444
                // copy of the same size is tried; a second failure propagates.
                result = Bitmap.createBitmap(width,
                        height, Bitmap.Config.ARGB_8888);
            }catch (OutOfMemoryError err){
                result = Bitmap.createBitmap(width,
                        height, Bitmap.Config.ARGB_4444);
            }
            Canvas canvas = new Canvas(result);
            canvas.drawRect(new Rect(0, 0, width,height), paint);

            Rect rect1 = new Rect(padding,padding,width-padding,height-padding);
            Paint paint2 = new Paint();
            paint2.setAntiAlias(true);
            canvas.drawBitmap(bitmap, null,rect1, paint2);
            bitmap4 = null;
            bitmap4 = result;

        }
    }


    /**
     * Outlines the layer's transformed quad. Before the matrix maps them, the corners are pushed
     * outward in bitmap space by a third of borderWidth, so the stroke sits mostly outside the
     * photo. With borderWidth 2 that is about 0.67 px before scaling.
     */
    public void drawBorder(Canvas canvas){
        if(borderPaint==null){
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The stroke width is read only when the paint is first built. A later setBorderWidth
            // moves the corners but leaves the stroke width as it was.
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setStyle(Paint.Style.STROKE);

        }
        if (gradientBorder) {
            if(gradientShader==null){
                gradientShader = new LinearGradient(0, 0, this.bitmap4.getWidth(), this.bitmap4.getHeight(),
                        new int[] { Color.parseColor("#f93522"), Color.parseColor("#f7f03e"), Color.parseColor("#43ef78"), Color.parseColor("#3288f9") }, null, Shader.TileMode.MIRROR);
            }

            borderPaint.setShader(gradientShader);
        } else {
            borderPaint.setShader(null);
        }
        // setColor keeps any shader. With a gradient shader set, the shader supplies the hue and
        // only the alpha of borderColor still applies.
        borderPaint.setColor(borderColor);

        // bitmap and bitmap4 have the same dimensions, because applyBackground creates its copy at
        // the photo's size.
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float offset = borderWidth / 3;
        float[] pts = new float[8];

        pts[0] = 0 -offset; pts[1] = 0 -offset;
        pts[2] = w+offset ; pts[3] = 0 -offset;
        pts[4] = w +offset; pts[5] = h +offset;
        pts[6] = 0 -offset; pts[7] = h +offset;

        // The points are mapped to canvas space here, so the stroke width is in canvas pixels and
        // does not scale with the layer.
        matrix.mapPoints(pts);
        Path path = new Path();
        path.moveTo(pts[0],pts[1]);
        path.lineTo(pts[2],pts[3]);
        path.lineTo(pts[4],pts[5]);
        path.lineTo(pts[6],pts[7]);
        path.close();
        canvas.drawPath(path,borderPaint);
    }

    public PhotoState getSource() {
        return source;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setSource(PhotoState source) {
        this.source = source;
    }

    public void setBackgroundMode(int i) {
       // Re-renders only when the mode actually changes; setting the same mode again keeps the
       // existing bitmap4.
       if(backgroundMode!=i){
           backgroundMode = i;
           applyBackground();
       }
    }

    public void setGradientBorder(boolean b) {
        gradientBorder = b;
    }
}
