/*
 * Draws a shadowed shape under each slot of a PuzzleLayout, choosing the shape from the type of
 * the slot's layout drawer. The choices are a rounded rect, an oval shrunk to a circle, a closed
 * path from the slot's outline, or a blurred mask path. onDraw draws at on-screen coordinates with
 * one shared shadow. drawPuzzle draws the same shapes onto another canvas, mapping slot geometry
 * from the source view size to the target size and the given scale. Four shape objects are created
 * once in init, and the field shape points at whichever one the current slot needs. setPuzzle must
 * run before drawPuzzle, which reads the layout without a null check.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutDrawer;
import com.evlalor.photocollagemaker.instant.collage.puzzle.ShapeMaskRenderer;
import com.evlalor.photocollagemaker.instant.collage.puzzle.CircleMaskRenderer;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.PuzzleLayout;
import com.evlalor.photocollagemaker.instant.collage.layout.line.LineLayout;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PathCollageView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.MaskStickerView;
import com.evlalor.photocollagemaker.instant.shape.BlurShape;
import com.evlalor.photocollagemaker.instant.shape.OvalShape;
import com.evlalor.photocollagemaker.instant.shape.PathShape;
import com.evlalor.photocollagemaker.instant.shape.RectShape;
import com.evlalor.photocollagemaker.instant.shape.ShadowDepth;
import com.evlalor.photocollagemaker.instant.shape.ShadowLayer;
import com.evlalor.photocollagemaker.instant.shape.ShapeRenderer;

import java.util.List;

public class PuzzleView extends View {
    /**
     * Each constant selects one of the four preallocated renderers in setShape(ShapeType).
     */
    public enum ShapeType {
        RECT,
        OVAL,
        PATH,
        SPECIAL_PATH,
    }

    /**
     * The renderer for the slot being drawn; both draw loops reset it for every slot, and it
     * starts as the rect renderer.
     */
    private ShapeRenderer shape = null;
    private RectShape rectShape;
    private OvalShape ovalShape;
    private PathShape pathShape;
    private BlurShape specialShape;

    /**
     * Shadow used only by onDraw; drawPuzzle builds its own rescaled copy for each slot.
     */
    private ShadowLayer shadow;

    private PuzzleLayout puzzle;
    /**
     * Multiplied by borderWidth and then scaled to pixels to give the rect renderer's corner
     * radius.
     */
    private float layoutRound = 0f;
    /**
     * Default until setPuzzle replaces it with the layout's border width.
     */
    private float borderWidth = DisplayScaler.designWidth;
    /**
     * Applied only when the current renderer is the blur shape in onDraw.
     */
    private float pathStrokeWidth;
    /**
     * Reused by onDraw for every slot so that drawing allocates no rect; drawPuzzle declares its
     * own local.
     */
    private RectF bounds;

    public PuzzleView(Context context) {
        super(context);

        init();
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        shadow = new ShadowLayer();
        shadow.loadDepth(getContext(), ShadowDepth.Depth3);
        ovalShape = new OvalShape();
        rectShape = new RectShape();
        pathShape = new PathShape();
        specialShape = new BlurShape(getContext());
        shape = rectShape;
        bounds = new RectF();
    }

    /**
     * For ovals only, trims the longer side equally from both ends so the oval becomes a circle
     * centred in the slot. For example, a 100×60 rect gets delta 20, so left+20 and right-20 give
     * 60×60.
     */
    private void clampToSquare(RectF bounds) {
        if (shape != ovalShape) {
            return;
        }
        if (bounds.width() < bounds.height()) {
            float delta = (bounds.height() - bounds.width()) / 2.0f;
            bounds.top += delta;
            bounds.bottom -= delta;
        } else {
            float delta = (bounds.width() - bounds.height()) / 2.0f;
            bounds.left += delta;
            bounds.right -= delta;
        }
    }

    /**
     * Puts the given view on a software layer on API 11 and above, where setLayerType exists; on
     * older versions the call is skipped.
     */
    public void setSoftwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Redraws every slot's shape onto an export canvas. lineWidth is added to each path point,
     * scaleX and scaleY shrink pieces about the centre, and source/target sizes convert slot
     * coordinates with scaleProportion.
     */
    public void drawPuzzle(Canvas canvas, float scaleX, float scaleY, float lineWidth, int srcViewWidth, int srcViewHeight, int targetViewWidth, int targetViewHeight) {
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        // The saved collage shrinks its pieces about the centre: the shapes, scaled about the
        // origin below, are moved by what that centre adds.
        canvas.save();
        canvas.translate(srcViewWidth * (1 - scaleX) / 2, srcViewHeight * (1 - scaleY) / 2);
        Matrix scaleMatrix = new Matrix();
        // A slot's shape is moved by this view's padding, as onDraw moves it on screen, then
        // scaled with the pieces: with padding 2 and scaleX 2, a left edge at 10 maps to 24.
        scaleMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
        scaleMatrix.postScale(scaleX, scaleY);
        RectF rectF = new RectF();
        for (PhotoStickerView slot : puzzle.getSlots()) {
            slot.copyPaddedRect(rectF);

            // Padding and scale are applied first; each edge is then converted per axis from the
            // source view size to the target size.
            scaleMatrix.mapRect(rectF);
            RectF bounds = new RectF(
                    DisplayScaler.scaleProportion(rectF.left, srcViewWidth, targetViewWidth),
                    DisplayScaler.scaleProportion(rectF.top, srcViewHeight, targetViewHeight),
                    DisplayScaler.scaleProportion(rectF.right, srcViewWidth, targetViewWidth),
                    DisplayScaler.scaleProportion(rectF.bottom, srcViewHeight, targetViewHeight));

            // Unlike onDraw, the corner radius is scaled relative to the canvas's longer side
            // rather than with scaleX.
            float realRound = displayScaler.scaleRelativeTo(borderWidth * layoutRound, Math.max(canvas.getWidth(), canvas.getHeight()));
            rectShape.setCornerRadius(realRound);

            // The first matching drawer type wins, and a drawer of none of these three types gets
            // a plain rect.
            if (slot.getLayoutDraw() instanceof ShapeMaskRenderer) {
                setShape(ShapeType.SPECIAL_PATH);
            } else if (slot.getLayoutDraw() instanceof CircleMaskRenderer) {
                setShape(ShapeType.OVAL);
            } else if (slot.getLayoutDraw() instanceof LayoutDrawer) {
                setShape(ShapeType.PATH);
            } else {
                setShape(ShapeType.RECT);
            }
            clampToSquare(bounds);

            // The blur renderer is given the source view size for every slot, even when another
            // renderer is current.
            specialShape.setViewSize(srcViewWidth, srcViewHeight);

            // Shadow dimensions rescaled from the source view height to this view's height
            ShadowLayer shadowLayer = new ShadowLayer();
            shadowLayer.loadDepth(getContext(), ShadowDepth.Depth3);
            // Each blur and offset is multiplied by this view's height over the source height, so
            // the shadow keeps its proportion on the export.
            shadowLayer.topBlur = DisplayScaler.scaleProportion(shadowLayer.topBlur, srcViewHeight, getHeight());
            shadowLayer.topOffset = DisplayScaler.scaleProportion(shadowLayer.topOffset, srcViewHeight, getHeight());
            shadowLayer.bottomBlur = DisplayScaler.scaleProportion(shadowLayer.bottomBlur, srcViewHeight, getHeight());
            shadowLayer.bottomOffset = DisplayScaler.scaleProportion(shadowLayer.bottomOffset, srcViewHeight, getHeight());

            // Bounds are truncated to ints; the path branches below reset them for path slots.
            shape.setBounds(shadowLayer, (int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);


            // Path renderers get bounds starting at the origin, because their points already carry
            // the slot position plus lineWidth.
            if (shape instanceof PathShape && slot instanceof LineLayout) {
                shape.setBounds(shadowLayer, 0, 0, (int) bounds.right, (int) bounds.bottom);
                LineLayout slot1 = (LineLayout) slot;
                Path shapePath = new Path();
                // Rounded outlines come as groups of three points: a straight line to point i,
                // then a quadratic curve with control i+1 ending at i+2. A list of 6 points gives
                // two lines and two curves, and a size that is not a multiple of 3 throws on i+1
                // or i+2.
                if (slot1.getLayoutRound() != 0) {
                    List<PointF> bezierPointList = slot1.getBezierPointList();
                    boolean isStart = true;
                    for (int i = 0; i < bezierPointList.size(); i += 3) {
                        // Each point maps to lineWidth + scale × the proportioned coordinate; with
                        // lineWidth 2 and scaleX 0.5, a proportioned x of 100 lands at 52.
                        float offsetX = lineWidth + scaleX * DisplayScaler.scaleProportion(bezierPointList.get(i).x, srcViewWidth, targetViewWidth);
                        float offsetY = lineWidth + scaleY * DisplayScaler.scaleProportion(bezierPointList.get(i).y, srcViewHeight, targetViewHeight);
                        // moveTo starts the subpath at the first point so the path does not begin
                        // at the origin.
                        if (isStart) {
                            shapePath.moveTo(offsetX, offsetY);
                            isStart = false;
                        }
                        shapePath.lineTo(offsetX, offsetY);
                        offsetX = lineWidth + scaleX * DisplayScaler.scaleProportion(bezierPointList.get(i + 1).x, srcViewWidth, targetViewWidth);
                        offsetY = lineWidth + scaleY * DisplayScaler.scaleProportion(bezierPointList.get(i + 1).y, srcViewHeight, targetViewHeight);
                        float lastOffsetX = lineWidth + scaleX * DisplayScaler.scaleProportion(bezierPointList.get(i + 2).x, srcViewWidth, targetViewWidth);
                        float lastOffsetY = lineWidth + scaleY * DisplayScaler.scaleProportion(bezierPointList.get(i + 2).y, srcViewHeight, targetViewHeight);
                        shapePath.quadTo(offsetX, offsetY, lastOffsetX, lastOffsetY);

                    }
                } else {
                    // Outlines with no rounding are joined vertex to vertex in list order.
                    boolean isStart = true;
                    for (PointF pointF : slot1.getVertexPointList()) {
                        float offsetX = lineWidth + scaleX * DisplayScaler.scaleProportion(pointF.x, srcViewWidth, targetViewWidth);
                        float offsetY = lineWidth + scaleY * DisplayScaler.scaleProportion(pointF.y, srcViewHeight, targetViewHeight);
                        if (isStart) {
                            shapePath.moveTo(offsetX, offsetY);
                            isStart = false;
                        }
                        // Logs each mapped vertex under the tag "MyData".
                        Log.i("MyData", "name " + slot1.getName() + " x " + offsetX + " y " + offsetY);
                        shapePath.lineTo(offsetX, offsetY);
                    }
                }
                // close joins the last point back to the first, so the outline needs no repeated
                // start vertex.
                shapePath.close();
                ((PathShape) shape).setPath(shapePath);
            } else if (shape instanceof PathShape && slot instanceof PathCollageView) {
                shape.setBounds(shadowLayer, 0, 0, (int) bounds.right, (int) bounds.bottom);
                PathCollageView slot1 = (PathCollageView) slot;
                Path shapePath = new Path(slot1.getDrawPath());
                RectF rectF1 = new RectF();
                slot1.copyPaddedRect(rectF1);
                // A single factor taken from the x ratio scales the path uniformly and keeps its
                // aspect. For example, src 1080, scaleX 0.9 and target 1080 give 0.9. The path is
                // then moved to the slot's padded corner plus lineWidth.
                float scaleXY = srcViewWidth * scaleX / targetViewWidth;
                Matrix pathMatrix = new Matrix();
                pathMatrix.setScale(scaleXY, scaleXY);
                pathMatrix.postTranslate(lineWidth + scaleX * DisplayScaler.scaleProportion(rectF1.left, srcViewWidth, targetViewWidth), lineWidth + scaleY * DisplayScaler.scaleProportion(rectF1.top, srcViewHeight, targetViewHeight));
                shapePath.transform(pathMatrix);
                shapePath.close();
                ((PathShape) shape).setPath(shapePath);

            } else if (shape instanceof BlurShape && slot instanceof MaskStickerView) {
                shape.setBounds(shadowLayer, 0, 0, (int) bounds.right, (int) bounds.bottom);
                MaskStickerView slot1 = (MaskStickerView) slot;
                Path shapePath = new Path(slot1.getDrawPath());

                RectF rectF1 = new RectF();
                slot1.copyPaddedRect(rectF1);
                float scaleXY = srcViewWidth * scaleX / targetViewWidth;
                Matrix pathMatrix = new Matrix();
                pathMatrix.setScale(scaleXY, scaleXY);
                pathMatrix.postTranslate(lineWidth + scaleX * DisplayScaler.scaleProportion(rectF1.left, srcViewWidth, targetViewWidth), lineWidth + scaleY * DisplayScaler.scaleProportion(rectF1.top, srcViewHeight, targetViewHeight));
                shapePath.transform(pathMatrix);
                shapePath.close();
                ((PathShape) shape).setPath(shapePath);
            }

            // The blurred shadow is made by rendering the shape to a bitmap and extracting its
            // blurred alpha. extractAlpha reports how far the blur spread the mask. The canvas is
            // shifted back by that amount, converted with dpToPx, and then shifted forward again,
            // so the next slot starts from the same origin.
            if (shape instanceof BlurShape) {
                // Draws the shape's alpha mask blurred and translucent
                Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Alpha 80 of 255 draws the mask at about 31% opacity.
                blurPaint.setAlpha(80);
                // A blur radius of 15 with NORMAL style blurs both inside and outside the mask
                // edge.
                BlurMaskFilter mBlur = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);

                blurPaint.setMaskFilter(mBlur);
                int[] offsetXY = new int[2];
                Bitmap bitmap = ((BlurShape) shape).createShadowBitmap(2);
                Bitmap bitmap1 = bitmap.extractAlpha(blurPaint, offsetXY);
                canvas.translate(-DensityUtil.dpToPx(getContext(), offsetXY[0]), -DensityUtil.dpToPx(getContext(), offsetXY[1]));
                canvas.drawBitmap(bitmap1, 0, 0, blurPaint);
                canvas.translate(DensityUtil.dpToPx(getContext(), offsetXY[0]), DensityUtil.dpToPx(getContext(), offsetXY[1]));

            } else {
                shape.draw(canvas);
            }
        }
        // Undoes the centring translate and any leftover shifts, so the caller's canvas is
        // returned as it was given.
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setPuzzle supplies a layout.
        if (puzzle == null) {
            return;
        }

        for (PhotoStickerView slot : puzzle.getSlots()) {
            slot.copyPaddedRect(bounds);
            // The slot rect is in layout coordinates, so the view's padding is added to place it
            // on screen.
            bounds.left += getPaddingLeft();
            bounds.right += getPaddingLeft();
            bounds.top += getPaddingTop();
            bounds.bottom += getPaddingTop();

            // The on-screen radius is scaled with DisplayScaler.scaleX, unlike the canvas-relative
            // scale in drawPuzzle.
            float realRound = DisplayScaler.getInstance().scaleX(borderWidth * layoutRound);
            rectShape.setCornerRadius(realRound);

            if (slot.getLayoutDraw() instanceof ShapeMaskRenderer) {
                setShape(ShapeType.SPECIAL_PATH);
            } else if (slot.getLayoutDraw() instanceof CircleMaskRenderer) {
                setShape(ShapeType.OVAL);
            } else if (slot.getLayoutDraw() instanceof LayoutDrawer) {
                setShape(ShapeType.PATH);
            } else {
                setShape(ShapeType.RECT);
            }
            clampToSquare(bounds);

            if (shape instanceof BlurShape) {
                BlurShape blurShape = (BlurShape) shape;
                blurShape.setStrokeWidth(pathStrokeWidth);
            }

            // All slots share the single depth-3 shadow loaded in init.
            shape.setBounds(shadow, (int) (bounds.left), (int) (bounds.top), (int) (bounds.right), (int) (bounds.bottom));

            // On screen the slot's own path is used as it is, with no scaling or lineWidth offset.
            if (shape instanceof PathShape && slot instanceof LineLayout) {
                Path path = ((LineLayout) slot).getPath();
                ((PathShape) shape).setPath(path);
            }
            if (shape instanceof PathShape && slot instanceof PathCollageView) {
                Path path = ((PathCollageView) slot).getDrawPath();
                ((PathShape) shape).setPath(path);
            }
            // Mask slots give their path to the blur renderer through BlurShape.setPath.
            if (shape instanceof BlurShape && slot instanceof MaskStickerView) {
                Path path = ((MaskStickerView) slot).getDrawPath();
                ((BlurShape) shape).setPath(path);
            }
            shape.draw(canvas);
        }
    }

    /**
     * Only stores the value; nothing here invalidates the view, so it shows on the next draw.
     */
    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
    }

    public void setPathStrokeWidth(float p) {
        this.pathStrokeWidth = p;
    }

    /**
     * Reads the layout's border width at once, so a null layout throws here; the view is not
     * invalidated.
     */
    public void setPuzzle(final PuzzleLayout puzzle) {
        this.puzzle = puzzle;
        borderWidth = puzzle.getBorderWidth();
    }

    /**
     * Older form that can select only the rect or the oval renderer.
     */
    @Deprecated
    public void setShape(boolean isRect) {
        if (isRect) {
            if (!(shape instanceof RectShape)) {
                shape = rectShape;
            }
        } else {
            if (!(shape instanceof OvalShape)) {
                shape = ovalShape;
            }
        }
    }

    /**
     * Points shape at the matching preallocated renderer and creates no new object. The instanceof
     * test leaves shape as it is when it is already of that type.
     */
    public void setShape(ShapeType shapeType) {
        if (shapeType == ShapeType.RECT) {
            if (!(shape instanceof RectShape)) {
                shape = rectShape;
            }
        } else if (shapeType == ShapeType.OVAL) {
            if (!(shape instanceof OvalShape)) {
                shape = ovalShape;
            }
        } else if (shapeType == ShapeType.PATH) {
            if (!(shape instanceof PathShape)) {
                shape = pathShape;
            }
        } else if (shapeType == ShapeType.SPECIAL_PATH) {
            if (!(shape instanceof BlurShape)) {
                shape = specialShape;
            }
        }
    }
}
