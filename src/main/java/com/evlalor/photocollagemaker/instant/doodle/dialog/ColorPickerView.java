/*
 * Draws a colour picker in view coordinates centred 50px above the view centre: a hue ring, a
 * centre disc showing the current colour (or a bitmap pattern once setDrawable is called), and a
 * bar blending black, that colour and white. onTouchEvent maps touches into the same centred
 * coordinates as onDraw. It picks a hue from the touch angle on the ring or a shade from the touch
 * x on the bar, stores it in colorPaint and redraws. colorPaint's colour is the shared current
 * value: getColor reads it, the bar uses it as its middle stop, and the listener receives it when
 * a press both starts and ends on the centre disc.
 */
package com.evlalor.photocollagemaker.instant.doodle.dialog;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * A colour wheel of the given size: the hue ring with the chosen colour in its centre, and
     * under it the bar from black through that colour to white. A tap on the centre reports it.
     */
    public ColorPickerView(Context context, int width, int height, int color, OnColorChangedListener listener) {
        super(context);
        this.viewWidth = width;
        this.viewHeight = height;
        this.listener = listener;
        hueColors = new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
        saturationColors = new int[]{Color.BLACK, color, Color.WHITE};
        // The 100px held back below leaves room for the bar. Example: 500 by 600 gives size 500,
        // ring radius 175, ring stroke 50 and centre radius 75.
        float size = Math.min(width, height - 100);
        ringRadius = size * 0.35f;
        circleRadius = size * 0.15f;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(new SweepGradient(0, 0, hueColors, null));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(size * 0.1f);
        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(color);
        colorPaint.setStrokeWidth(5);
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
        // The bar spans the ring's diameter and sits 20px below the ring's outer edge; with ring
        // radius 175 and stroke 50 it covers x -175..175 and y 220..260.
        rectRight = ringRadius;
        rectLeft = -rectRight;
        rectTop = ringRadius + ringPaint.getStrokeWidth() / 2 + 20;
        rectBottom = rectTop + 40;
        ovalRect = new RectF();
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Linear blend of one channel, rounded. Example: a 0, b 255, t 0.5 gives 0 + round(127.5) =
     * 128.
     */
    private int interpolate(int a, int b, float t) {
        return a + Math.round(t * (float) (b - a));
    }
    private int[] saturationColors;

    /**
     * Treats the colour list as evenly spaced stops over 0..1, and out-of-range t clamps to the
     * end stops. Example with the seven hue stops: t 0.25 gives p 1.5, so stop 1 (magenta) blends
     * halfway toward stop 2 (blue).
     */
    private int getHueColor(int[] colors, float t) {
        if (t <= 0.0f) {
            return colors[0];
        } else if (t >= 1.0f) {
            return colors[colors.length - 1];
        } else {
            float p = ((float) colors.length - 1) * t;
            int i = (int) p;
            p -= (float) i;

            int c0 = colors[i];
            int c1 = colors[i + 1];
            int a = interpolate(Color.alpha(c0), Color.alpha(c1), p);
            int r = interpolate(Color.red(c0), Color.red(c1), p);
            int g = interpolate(Color.green(c0), Color.green(c1), p);
            int b = interpolate(Color.blue(c0), Color.blue(c1), p);

            return Color.argb(a, r, g, b);
        }
    }

    /**
     * ts is an x offset from the bar centre, from -rectRight to rectRight. Left of centre it
     * blends black to the middle colour with ps = (ts + rectRight) / rectRight; right of it, the
     * middle colour to white with ps = ts / rectRight. Example with rectRight 175: ts -87.5 gives
     * halfway between black and the chosen colour, and ts 0 gives the colour itself.
     */
    private int getSaturationColor(int[] colors, float ts) {
        int color0;
        int color1;
        float ps;

        if (ts < 0f) {
            color0 = colors[0];
            color1 = colors[1];
            ps = ts + this.rectRight;
        } else {
            color0 = colors[1];
            color1 = colors[2];
            ps = ts;
        }

        ps = ps / this.rectRight;
        int a = interpolate(Color.alpha(color0), Color.alpha(color1), ps);
        int r = interpolate(Color.red(color0), Color.red(color1), ps);
        int g = interpolate(Color.green(color0), Color.green(color1), ps);
        int b = interpolate(Color.blue(color0), Color.blue(color1), ps);
        return Color.argb(a, r, g, b);
    }


    /**
     * The π factors cancel, so this is a squared-distance test; a point exactly on the radius
     * counts as outside.
     */
    private boolean isInsideCircle(float x, float y, float radius) {
        return (x * x + y * y) * Math.PI < radius * Math.PI * radius;
    }

    /**
     * True strictly between the inner and outer radius, which onTouchEvent passes as the edges of
     * the painted band.
     */
    private boolean isInsideRing(float x, float y, float stroke, float inner) {
        return ((x * x + y * y) * Math.PI < stroke * Math.PI * stroke) && ((x * x + y * y) * Math.PI > inner * Math.PI * inner);
    }

    /**
     * Bounds are inclusive and in wheel-centred coordinates, the same ones onDraw uses for the
     * bar.
     */
    private boolean isInsideSquare(float x, float y) {
        return x <= rectRight && x >= rectLeft && y <= rectBottom && y >= rectTop;
    }


    private Paint colorPaint;
    private Paint ringPaint;
    private float ringRadius;
    /**
     * Cached bar gradient; null tells onDraw to rebuild it from saturationColors.
     */
    private Shader gradientShader;
    private Paint rectPaint;
    private Paint linePaint;
    private float circleRadius;
    private float rectLeft;
    private float rectTop;
    private float rectRight;
    private float rectBottom;
    private RectF ovalRect;
    private int viewWidth;
    private int viewHeight;
    /**
     * When non-null, the centre disc is filled with bitmapShader instead of the plain colour; a
     * ring or bar pick sets it back to null.
     */
    private Drawable drawable;
    private BitmapShader bitmapShader;
    private int[] hueColors;

    private OnColorChangedListener listener;
    /**
     * Region where the current gesture began; these stay set until ACTION_UP, so a drag changes
     * the colour only while it stays in that region.
     */
    private boolean touchingRing;
    private boolean touchingSquare;
    /**
     * centerPressed draws a full-opacity outline, and centerHovered a translucent one after the
     * finger slides off the disc mid-gesture.
     */
    private boolean centerPressed;
    private boolean centerHovered;


    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the origin to the wheel centre; onTouchEvent subtracts the same offsets so hit
        // tests line up with the drawing.
        canvas.translate(viewWidth / 2, viewHeight / 2 - 50);

        if (drawable != null) {
            colorPaint.setShader(bitmapShader);
        } else {
            colorPaint.setShader(null);
        }
        canvas.drawCircle(0.0f, 0.0f, circleRadius, colorPaint);
        // Press outline. The colour is saved and restored because setAlpha changes the alpha of
        // the colour that getColor and the listener read.
        if (centerPressed || centerHovered) {
            int a = colorPaint.getColor();
            colorPaint.setStyle(Paint.Style.STROKE);

            if (centerPressed) {
                colorPaint.setAlpha(255);
            } else if (centerHovered) {
                colorPaint.setAlpha(0x90);
            }
            canvas.drawCircle(0, 0, circleRadius + colorPaint.getStrokeWidth(), colorPaint);
            colorPaint.setStyle(Paint.Style.FILL);
            colorPaint.setColor(a);
        }

        // The stroke straddles ringRadius, so the hue band covers ringRadius plus or minus half
        // the stroke width.
        this.ovalRect.set(-this.ringRadius, -this.ringRadius, this.ringRadius, this.ringRadius);
        canvas.drawOval(this.ovalRect, this.ringPaint);
        // Only a ring pick moves the bar's middle stop; a pick from the bar leaves the gradient
        // alone, so it doesn't shift under the finger.
        if (touchingRing) {
            if (saturationColors[1] != colorPaint.getColor()) {
                saturationColors[1] = colorPaint.getColor();
                gradientShader = new LinearGradient(rectLeft, 0, rectRight, 0, saturationColors, null, Shader.TileMode.MIRROR);
            }
        }

        if (gradientShader == null) {
            gradientShader = new LinearGradient(rectLeft, 0, rectRight, 0, saturationColors, null, Shader.TileMode.MIRROR);

        }
        rectPaint.setShader(gradientShader);
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, rectPaint);
        // Four gray border lines sit half a stroke outside the bar and run past each end so the
        // corners close.
        float offset = linePaint.getStrokeWidth() / 2;
        canvas.drawLine(rectLeft - offset, rectTop - 2 * offset, rectLeft - offset, rectBottom + 2 * offset, linePaint);

        canvas.drawLine(rectLeft - 2 * offset, rectTop - offset, rectRight + 2 * offset, rectTop - offset, linePaint);

        canvas.drawLine(rectRight + offset, rectTop - 2 * offset, rectRight + offset, rectBottom + 2 * offset, linePaint);

        canvas.drawLine(rectLeft - 2 * offset, rectBottom + offset, rectRight + 2 * offset, rectBottom + offset, linePaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the layout specs and takes the size given to the constructor.
        setMeasuredDimension(viewWidth, viewHeight);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates relative to the wheel centre, which is drawn 50px above the view centre
        float x = event.getX() - viewWidth / 2;
        float y = event.getY() - viewHeight / 2 + 50;
        // The ring test uses the painted band's outer and inner edges.
        boolean inRing = isInsideRing(x, y, ringRadius + (ringPaint.getStrokeWidth() / 2), ringRadius - (ringPaint.getStrokeWidth() / 2));
        boolean inCircle = isInsideCircle(x, y, circleRadius);
        boolean inSquare = isInsideSquare(x, y);
        switch (event.getAction()) {
            // Records where the gesture began, then falls through to the pick code below, so a tap
            // on the ring or bar selects at once.
            case MotionEvent.ACTION_DOWN:
                this.touchingRing = inRing;
                this.touchingSquare = inSquare;
                this.centerPressed = inCircle;
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            // The listener fires only when the press began on the centre disc and ends inside it;
            // every gesture flag is then cleared.
            case MotionEvent.ACTION_UP:
                if (this.centerPressed && inCircle && listener != null) {
                    listener.onColorChanged(this.colorPaint.getColor());
                }
                if (this.touchingRing) {
                    this.touchingRing = false;
                }
                if (this.touchingSquare) {
                    this.touchingSquare = false;
                }
                if (this.centerPressed) {
                    this.centerPressed = false;
                }
                if (this.centerHovered) {
                    this.centerHovered = false;
                }
                invalidate();
                return true;

            // Other actions, such as cancel, are consumed without any state change.
            default:
                return true;
        }

        // Handle touch and move events
        if (this.touchingRing && inRing) {
            // atan2 gives -π..π, so p is -0.5..0.5, and negatives wrap into 0..1 to follow the
            // ring's sweep. Example: a touch straight below the centre (x 0, y positive) gives π/2
            // and p 0.25, which lands halfway between magenta and blue.
            float p = (float) ((float) Math.atan2(y, x) / (2 * Math.PI));
            if (p < 0) p += 1.0f;
            drawable = null;
            this.colorPaint.setColor(getHueColor(this.hueColors, p));
        } else if (this.touchingSquare && inSquare) {
            drawable = null;
            // x runs from black at the bar's left end, through the middle colour at 0, to white at
            // the right end.
            this.colorPaint.setColor(getSaturationColor(this.saturationColors, x));
        }
        // A press that began on the disc stays pressed while the finger is on it, turns to hovered
        // when it leaves, and turns back to pressed on return.
        if ((this.centerPressed && inCircle) || (this.centerHovered && inCircle)) {
            this.centerPressed = true;
            this.centerHovered = false;
        } else if (this.centerPressed || this.centerHovered) {
            this.centerPressed = false;
            this.centerHovered = true;
        } else {
            this.centerPressed = false;
            this.centerHovered = false;
        }
        invalidate();
        return true;
    }

    /**
     * Also makes the colour the bar's middle stop and drops the cached gradient, so the next
     * onDraw rebuilds it.
     */
    public void setColor(int color) {
        colorPaint.setColor(color);
        saturationColors[1] = this.colorPaint.getColor();
        gradientShader = null;
        invalidate();
    }

    public int getColor() {
        return colorPaint.getColor();
    }


    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Needs a BitmapDrawable with a bitmap; its pattern, mirrored both ways, fills the centre disc
     * until the next ring or bar pick.
     */
    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
        bitmapShader = new BitmapShader(drawable.getBitmap(), Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        invalidate();
    }
}
