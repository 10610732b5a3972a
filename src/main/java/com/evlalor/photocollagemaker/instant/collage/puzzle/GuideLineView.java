/*
 * Draws drag hints over a puzzle collage layout, and only while hintEnabled is true. Each hint is
 * a gradient line trimmed at both ends, with a shorter two-layer stroke drawn over its middle. In
 * ALL mode, onDraw hints every horizontal group, vertical group and line handler of the
 * PuzzleLayout. In SINGLE mode it hints only the sides of the image from setImageLayout that
 * getShowOrientation flags, plus the public edges when that image is a LineLayout. setLocationRect
 * sizes and places the view in a RelativeLayout from the rect grown by paddingLayout.
 * setVisibility animates changes, while setVisibilityQuietly switches with no animation.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.HorizontalGroup;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.Line;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.LayoutItem;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.LineTouchHandler;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;
import com.evlalor.photocollagemaker.instant.collage.layout.line.LineLayout;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.VerticalGroup;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.PuzzleLayout;

import java.util.Iterator;
import java.util.List;

public class GuideLineView extends View implements LayoutItem {
    /**
     * Margin added on every side of the location rect to get the view bounds. Only setLocationRect
     * reads it.
     */
    private float paddingLayout;
    /**
     * The location rect grown by paddingLayout on each side. applyBorderLayout turns it into
     * layout params.
     */
    private RectF borderRect;
    private PuzzleLayout layoutGroup;
    private Paint linePaint;
    private Paint outlinePaint;
    private Paint highlightPaint;
    private Bitmap bitmap;
    private RectF locationRect;
    /**
     * The image whose edges are hinted in SINGLE mode. While it is null, that mode draws nothing.
     */
    private PhotoStickerView imageLayout;
    private float strokeWidth = 4.0F;
    private GuideLineView.HintMode hintControlState;
    /**
     * While false, onDraw draws nothing at all.
     */
    public boolean hintEnabled;
    private float lineWidth;
    /**
     * Pixels trimmed from each end of a gradient hint line.
     */
    private float endPadding;
    /**
     * Multipliers applied only to line handler end points in ALL mode. scaleXBy and scaleYBy
     * change them cumulatively.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Fraction cut from each end of a hint for its highlight stroke. At 0.4, only the middle 20
     * percent remains.
     */
    private float gapRatio;
    /**
     * Stroke width of outlinePaint. It is wider than the highlight stroke, so it shows as a rim
     * around it.
     */
    private float dotWidth;

    public GuideLineView(Context context, PuzzleLayout guideGroup) {
        super(context);
        this.hintControlState = GuideLineView.HintMode.ALL;
        this.hintEnabled = false;
        this.lineWidth = 2.5F;
        this.endPadding = 5.0F;
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.gapRatio = 0.4F;
        this.dotWidth = 6.0F;
        this.layoutGroup = guideGroup;
        // The defaults set above are in dp. These calls convert them, and strokeWidth, to pixels
        // for this context's density.
        this.endPadding = DensityUtil.dip2px(context, this.endPadding);
        this.lineWidth = DensityUtil.dip2px(context, this.lineWidth);
        this.dotWidth = DensityUtil.dip2px(context, this.dotWidth);
        this.strokeWidth = DensityUtil.dip2px(context, this.strokeWidth);
        this.linePaint = new Paint();
        this.linePaint.setColor(Color.parseColor("#349D6C"));
        this.linePaint.setStrokeWidth(this.lineWidth);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.outlinePaint = new Paint();
        this.outlinePaint.setColor(Color.parseColor("#ffffff"));
        this.outlinePaint.setStrokeWidth(this.dotWidth);
        this.outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        this.highlightPaint = new Paint();
        this.highlightPaint.setColor(Color.parseColor("#ffffff"));
        this.highlightPaint.setStrokeWidth(this.strokeWidth);
        this.highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        this.locationRect = new RectF();
        this.linePaint.setAntiAlias(true);
        this.highlightPaint.setAntiAlias(true);
        this.outlinePaint.setAntiAlias(true);
    }

    private void applyBorderLayout() {
        RectF lRect = this.borderRect;
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams((int) lRect.width(), (int) lRect.height());
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: a left of
        // 4.6 becomes 5, where plain truncation gives 4. The same rounding replaces the truncated
        // width and height passed to the constructor. borderRect must already be set by
        // setLocationRect.
        lParams.leftMargin = (int) (lRect.left + 0.5F);
        lParams.topMargin = (int) (lRect.top + 0.5F);
        lParams.width = (int) (lRect.width() + 0.5F);
        lParams.height = (int) (lRect.height() + 0.5F);
        this.setLayoutParams(lParams);
    }

    // Sets a radial gradient on the line paint and draws the line with it.
    private void drawShadowLine(Canvas canvas, PointF startPoint, PointF endPoint) {
        // Orders the ends so p1 is the left one by rounded x, or the upper one when the x values
        // round equal.
        PointF p1 = new PointF();
        PointF p2 = new PointF();
        if (Math.round(startPoint.x) < Math.round(endPoint.x)) {
            p1.set(startPoint);
            p2.set(endPoint);
        } else if (Math.round(startPoint.x) == Math.round(endPoint.x)) {
            if (startPoint.y < endPoint.y) {
                p1.set(startPoint);
                p2.set(endPoint);
            } else {
                p1.set(endPoint);
                p2.set(startPoint);
            }
        } else {
            p1.set(endPoint);
            p2.set(startPoint);
        }

        try {
            // The gradient is centred on the midpoint with a radius of half the length. The first
            // colour stays solid to 70 percent of the radius, then fades to its zero-alpha copy at
            // the ends, so a 100 px line is solid over its middle 70 px. The shader remains on
            // linePaint after this call.
            this.linePaint.setShader(new RadialGradient(p1.x + (p2.x - p1.x) / 2.0F, p1.y + (p2.y - p1.y) / 2.0F, (float) Math.sqrt(Math.pow((double) (p1.x - p2.x), 2.0D) + Math.pow((double) (p1.y - p2.y), 2.0D)) / 2.0F, new int[]{Color.parseColor("#FB5065"), Color.parseColor("#00FB5065")}, new float[]{0.7F, 1.0F}, Shader.TileMode.CLAMP));
            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, this.linePaint);
        } catch (Exception e) {
            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, this.linePaint);
            e.printStackTrace();
        }

    }

    // Draws the hint for a slanted or straight line, shortened at both ends.
    private void drawHintLine(Canvas canvas, float slope, PointF startPoint, PointF endPoint) {
        // Orders the ends the same way as drawShadowLine, so the signs of the offsets below follow
        // the direction from p1 to p2.
        PointF p1 = new PointF();
        PointF p2 = new PointF();
        if (Math.round(startPoint.x) < Math.round(endPoint.x)) {
            p1.set(startPoint);
            p2.set(endPoint);
        } else if (Math.round(startPoint.x) == Math.round(endPoint.x)) {
            if (startPoint.y < endPoint.y) {
                p1.set(startPoint);
                p2.set(endPoint);
            } else {
                p1.set(endPoint);
                p2.set(startPoint);
            }
        } else {
            p1.set(endPoint);
            p2.set(startPoint);
        }

        double length = Math.sqrt(Math.pow((double) (p1.x - p2.x), 2.0D) + Math.pow((double) (p1.y - p2.y), 2.0D));
        // Example: with p1 (0,0), p2 (30,40) and an endPadding of 10 px, length is 50, percent is
        // 0.8, padding is 24 and vPadding is 32.
        float percent = (float) ((length - (double) this.endPadding) / length);
        float padding = Math.abs(p2.x - p1.x) * percent;
        float vPadding = Math.abs(p2.y - p1.y) * percent;
        float x1;
        float y1;
        float x2;
        float y2;
        // slope at or below zero moves p1 right and up and p2 left and down. A vertical line with
        // positive slope moves each end by endPadding along y. Any other line moves the ends
        // right-down and left-up; the example above then gives (24,32) to (6,8).
        if (slope <= 0.0F) {
            x1 = p1.x + padding;
            y1 = p1.y - vPadding;
            x2 = p2.x - padding;
            y2 = p2.y + vPadding;
        } else if (Math.round(p1.x) == Math.round(p2.x)) {
            x1 = p1.x;
            y1 = p1.y + this.endPadding;
            x2 = p2.x;
            y2 = p2.y - this.endPadding;
        } else {
            x1 = p1.x + padding;
            y1 = p1.y + vPadding;
            x2 = p2.x - padding;
            y2 = p2.y - vPadding;
        }

        this.drawShadowLine(canvas, new PointF(x1, y1), new PointF(x2, y2));
        // The highlight trims gapRatio of the x and y extent from each end. For the same points, a
        // padding of 12 and vPadding of 16 give (12,16) to (18,24), the middle 20 percent of the
        // line.
        padding = Math.abs(p2.x - p1.x) * this.gapRatio;
        vPadding = Math.abs(p2.y - p1.y) * this.gapRatio;
        if (slope <= 0.0F) {
            x1 = p1.x + padding;
            y1 = p1.y - vPadding;
            x2 = p2.x - padding;
            y2 = p2.y + vPadding;
        } else if (Math.round(p1.x) == Math.round(p2.x)) {
            x1 = p1.x;
            y1 = p1.y + vPadding;
            x2 = p2.x;
            y2 = p2.y - vPadding;
        } else {
            x1 = p1.x + padding;
            y1 = p1.y + vPadding;
            x2 = p2.x - padding;
            y2 = p2.y - vPadding;
        }

        // The wider outline is drawn first, so the narrower highlight sits on top of it.
        canvas.drawLine(x1, y1, x2, y2, this.outlinePaint);
        canvas.drawLine(x1, y1, x2, y2, this.highlightPaint);
    }

    /**
     * This LayoutItem method and the ones down to adjustBottom do nothing; the name is always
     * null. The geometry of this view comes only from setLocationRect.
     */
    @Override
    public String getName() {
        return null;
    }

    public void setName(String name) {
    }

    @Override
    public void addLeftChild(LayoutItem item) {
    }

    @Override
    public void addRightChild(LayoutItem item) {
    }

    @Override
    public void addTopChild(LayoutItem item) {
    }

    @Override
    public void addBottomChild(LayoutItem item) {
    }

    @Override
    public void adjustLeft(float deltaLeft) {
    }

    @Override
    public void adjustTop(float deltaTop) {
    }

    @Override
    public void adjustRight(float deltaRight) {
    }

    @Override
    public void adjustBottom(float deltaBottom) {
    }

    // Marks (with 1) each side of the selected image that borders a group.
    public Rect getShowOrientation() {
        // Membership is checked with indexOf, so it rests on equals. Vertical groups set top and
        // bottom, horizontal groups set left and right, and sides found in no group stay 0.
        // imageLayout should be set before this is called.
        PuzzleLayout layoutGroup = this.layoutGroup;
        Rect orientation = new Rect();
        Iterator iterator = layoutGroup.getVerticalGroups().iterator();

        while (iterator.hasNext()) {
            VerticalGroup vGroup = (VerticalGroup) iterator.next();
            if (vGroup.getBottomItems().indexOf(this.imageLayout) != -1) {
                orientation.bottom = 1;
            }

            if (vGroup.getTopItems().indexOf(this.imageLayout) != -1) {
                orientation.top = 1;
            }
        }

        iterator = layoutGroup.getHorizontalGroups().iterator();

        while (iterator.hasNext()) {
            HorizontalGroup hGroup = (HorizontalGroup) iterator.next();
            if (hGroup.getRightItems().indexOf(this.imageLayout) != -1) {
                orientation.right = 1;
            }

            if (hGroup.getLeftItems().indexOf(this.imageLayout) != -1) {
                orientation.left = 1;
            }
        }

        return orientation;
    }

    public void setVisibilityQuietly(int value) {
        // Calls the View implementation directly, which skips the animated override below, and
        // drops any running animation first.
        this.clearAnimation();
        super.setVisibility(value);
    }

    public void scaleXBy(float scaleX) {
        // The factors multiply: scaleXBy(2) followed by scaleXBy(0.5) brings scaleX back to 1.
        this.scaleX *= scaleX;
    }

    public void scaleYBy(float scaleY) {
        this.scaleY *= scaleY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.hintEnabled) {
            super.onDraw(canvas);
            if (this.bitmap == null || this.bitmap.isRecycled()) {
                // The bitmap is decoded lazily, and decoded again after it has been recycled.
                this.bitmap = BitmapUtils.decodeRawResource(this.getResources(), 2131624012);
            }

            if (this.hintControlState == GuideLineView.HintMode.ALL) {
                RectF rect = new RectF();
                Iterator iterator = this.layoutGroup.getHorizontalGroups().iterator();

                LayoutItem item;
                LineTouchHandler touchHandler;
                Line line;
                PointF start;
                PointF end;
                while (iterator.hasNext()) {
                    item = (LayoutItem) iterator.next();
                    // The shared rect is refilled for each group. A horizontal group gets a
                    // vertical hint through its centre x, trimmed by endPadding at the top and
                    // bottom, with a highlight over the middle set by gapRatio.
                    item.getLocationRect2(rect);

                    start = new PointF(rect.left + rect.width() / 2.0F, rect.top + this.endPadding);
                    end = new PointF(rect.left + rect.width() / 2.0F, rect.bottom - this.endPadding);
                    this.drawShadowLine(canvas, start, end);

                    start.y = rect.top + rect.height() * this.gapRatio;
                    end.y = rect.bottom - rect.height() * this.gapRatio;
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.outlinePaint);
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.highlightPaint);
                }

                iterator = this.layoutGroup.getVerticalGroups().iterator();

                while (iterator.hasNext()) {
                    item = (LayoutItem) iterator.next();
                    item.getLocationRect2(rect);

                    // A vertical group gets a horizontal hint through its centre y, trimmed the
                    // same way along x.
                    start = new PointF(rect.left + this.endPadding, rect.top + rect.height() / 2.0F);
                    end = new PointF(rect.right - this.endPadding, rect.top + rect.height() / 2.0F);
                    this.drawShadowLine(canvas, start, end);

                    start.x = rect.left + rect.width() * this.gapRatio;
                    end.x = rect.right - rect.width() * this.gapRatio;
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.outlinePaint);
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.highlightPaint);
                }

                iterator = this.layoutGroup.getLineHandlers().iterator();

                while (iterator.hasNext()) {
                    touchHandler = (LineTouchHandler) iterator.next();
                    line = touchHandler.getLine();
                    start = new PointF();
                    // Handler end points are multiplied by scaleX and scaleY before drawing.
                    // drawHintLine then chooses the trim direction from line.slope.
                    start.set(line.getSExtremePoint());
                    start.x *= this.scaleX;
                    start.y *= this.scaleY;
                    end = new PointF();
                    end.set(line.getEExtremePoint());
                    end.x *= this.scaleX;
                    end.y *= this.scaleY;
                    this.drawHintLine(canvas, line.slope, start, end);
                }
            } else if (this.hintControlState == GuideLineView.HintMode.SINGLE && this.imageLayout != null) {
                // SINGLE mode refills locationRect from the image, so the rect stored by
                // setLocationRect is overwritten here. Each flagged side gets a hint along that
                // edge, running between its corners.
                Rect orientation = this.getShowOrientation();
                this.imageLayout.getLocationRect2(this.locationRect);
                PointF start = new PointF();
                PointF end = new PointF();
                if (orientation.left == 1) {
                    start.x = end.x = this.locationRect.left;
                    start.y = this.locationRect.top + this.endPadding;
                    end.y = this.locationRect.bottom - this.endPadding;
                    this.drawShadowLine(canvas, start, end);
                    start.y = this.locationRect.top + this.locationRect.height() * this.gapRatio;
                    end.y = this.locationRect.bottom - this.locationRect.height() * this.gapRatio;
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.outlinePaint);
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.highlightPaint);
                }

                if (orientation.right == 1) {
                    start.x = end.x = this.locationRect.right;
                    start.y = this.locationRect.top + this.endPadding;
                    end.y = this.locationRect.bottom - this.endPadding;
                    this.drawShadowLine(canvas, start, end);
                    start.y = this.locationRect.top + this.locationRect.height() * this.gapRatio;
                    end.y = this.locationRect.bottom - this.locationRect.height() * this.gapRatio;
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.outlinePaint);
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.highlightPaint);
                }

                if (orientation.top == 1) {
                    start.x = this.locationRect.left + this.endPadding;
                    start.y = end.y = this.locationRect.top;
                    end.x = this.locationRect.right - this.endPadding;
                    this.drawShadowLine(canvas, start, end);
                    start.x = this.locationRect.left + this.locationRect.width() * this.gapRatio;
                    end.x = this.locationRect.right - this.locationRect.width() * this.gapRatio;
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.outlinePaint);
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.highlightPaint);
                }

                if (orientation.bottom == 1) {
                    start.x = this.locationRect.left + this.endPadding;
                    start.y = end.y = this.locationRect.bottom;
                    end.x = this.locationRect.right - this.endPadding;
                    this.drawShadowLine(canvas, start, end);
                    start.x = this.locationRect.left + this.locationRect.width() * this.gapRatio;
                    end.x = this.locationRect.right - this.locationRect.width() * this.gapRatio;
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.outlinePaint);
                    canvas.drawLine(start.x, start.y, end.x, end.y, this.highlightPaint);
                }

                if (this.imageLayout instanceof LineLayout) {
                    if (this.bitmap == null || this.bitmap.isRecycled()) {
                        this.bitmap = BitmapUtils.decodeRawResource(this.getResources(), 2131624012);
                    }

                    this.linePaint.setStyle(Paint.Style.FILL);
                    LineLayout polygonLayout = (LineLayout) this.imageLayout;
                    List<PointF> points = polygonLayout.getOriVertexPointList();
                    List<Line> lines = polygonLayout.getLineList();
                    PointF startPoint = null;
                    PointF endPoint = null;

                    // Edge i runs from vertex i-1 to vertex i, and vertex 0 is joined to the last
                    // vertex. With 4 vertices, i = 0 draws from vertex 3 to vertex 0. Only public
                    // edges are hinted, and lines needs at least as many entries as points.
                    for (int i = 0; i < points.size(); ++i) {
                        Line line = lines.get(i);
                        if (line.isPublic()) {
                            endPoint = points.get(i);
                            if (i == 0) {
                                startPoint = points.get(points.size() - 1);
                            } else {
                                startPoint = points.get(i - 1);
                            }

                            this.drawHintLine(canvas, line.slope, startPoint, endPoint);
                        }
                    }
                }
            }

        }
    }


    public void setHintControlState(GuideLineView.HintMode mode) {
        // The new mode takes effect on the next onDraw.
        this.hintControlState = mode;
    }

    public void setImageLayout(PhotoStickerView imageLayout) {
        this.imageLayout = imageLayout;
    }

    @Override
    public void setLocationRect(RectF rect) {
        // The incoming rect is copied before use. Example: rect (10,20,110,220) with a
        // paddingLayout of 5 gives a border of (5,15,115,225), which is 110 by 210.
        this.locationRect = new RectF(rect);
        this.borderRect = new RectF();
        this.borderRect.left = this.locationRect.left - this.paddingLayout;
        this.borderRect.right = this.locationRect.right + this.paddingLayout;
        this.borderRect.top = this.locationRect.top - this.paddingLayout;
        this.borderRect.bottom = this.locationRect.bottom + this.paddingLayout;
        this.applyBorderLayout();
    }

    @Override
    public void getLocationRect2(RectF rectF) {
    }

    public void setPaddingLayout(float paddingLayout) {
        // Only setLocationRect reads this value, so it must be set before that call to have any
        // effect.
        this.paddingLayout = paddingLayout;
    }

    @Override
    public void setVisibility(int v) {
        // An animation is loaded and attached only when the visibility actually changes, with one
        // resource for VISIBLE and another for any other value. A repeated value just passes
        // through to View.
        if (v != this.getVisibility()) {
            this.clearAnimation();
            Animation animation;
            if (v == View.VISIBLE) {
                animation = AnimationUtils.loadAnimation(this.getContext(), 2130772026);
            } else {
                animation = AnimationUtils.loadAnimation(this.getContext(), 2130772010);
            }

            this.setAnimation(animation);
        }

        super.setVisibility(v);
    }

    public static enum HintMode {
        SINGLE,
        ALL;

    }
}
