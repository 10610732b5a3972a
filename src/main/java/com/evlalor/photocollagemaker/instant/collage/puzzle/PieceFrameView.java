/*
 * Draws the selection outline for one collage piece and manages four drag handles centred on that
 * piece's edge midpoints. The view is placed in a RelativeLayout by margins taken from paddedRect.
 * It strokes either a rectangle or, for a LineLayout piece, that piece's outline path.
 * setLocationRect must run first, because the adjust methods, setPaddingLayout and
 * setSelectedImageLayout read both rects and the layout params it installs. The adjust methods
 * move one edge and re-centre the handles, setShowButton hides handles on sides with no divider
 * group, and setBtnFather attaches the handles to a separate parent.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.collage.layout.geometry.HorizontalGroup;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.LayoutItem;
import com.evlalor.photocollagemaker.instant.collage.layout.line.LineLayout;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.VerticalGroup;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.PuzzleLayout;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import java.util.List;

public class PieceFrameView extends View implements LayoutItem {
    private PhotoStickerView selectedImageLayout;

    /**
     * Piece bounds in parent coordinates; the handles are positioned from this rect.
     */
    private RectF locationRect;
    /**
     * Bounds the view itself occupies; its margins and size come from this rect, and onDraw treats
     * its width and height as the canvas size.
     */
    private RectF paddedRect;
    private float padding;

    private Paint strokePaint = new Paint();
    /**
     * Outline thickness in whole pixels, from 2.25 dp; onDraw insets its drawing by half of it.
     */
    private int strokeWidth;

    private DragHandleView topHandle;
    private DragHandleView topHandle2;
    private DragHandleView leftHandle;
    private DragHandleView rightHandle;

    private ViewGroup buttonParent;

    public PieceFrameView(Context context) {
        super(context);
        strokeWidth = DensityUtil.dpToPx(context, 2.25f);

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#349D6C"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        topHandle = new DragHandleView(context);
        topHandle2 = new DragHandleView(context);
        leftHandle = new DragHandleView(context);
        rightHandle = new DragHandleView(context);
    }

    /**
     * Handles are centred on the edge midpoints of locationRect, in parent coordinates. topHandle2
     * goes on the top edge and topHandle on the bottom edge.
     */
    private void updateHandles() {
        if (topHandle2 != null) {
            topHandle2.moveCenterTo(locationRect.left + locationRect.width() / 2, locationRect.top);
        }

        if (topHandle != null) {
            topHandle.moveCenterTo(locationRect.left + locationRect.width()/2, locationRect.bottom);
        }
        if (leftHandle != null) {
            leftHandle.moveCenterTo(locationRect.left, locationRect.top + locationRect.height()/2);
        }
        if (rightHandle != null) {
            rightHandle.moveCenterTo(locationRect.right, locationRect.top + locationRect.height()/2);
        }

    }

    /**
     * 重置参数
     */
    private void refreshLayoutParams() {
        // Requires RelativeLayout.LayoutParams already installed by createLayoutParams. Adding 0.5
        // before the int cast rounds non-negative values, e.g. 10.6 becomes 11 and 10.4 becomes
        // 10.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = (int) (paddedRect.left + 0.5f);
        layoutParams.topMargin = (int) (paddedRect.top + 0.5f);
        layoutParams.width = (int) (paddedRect.width()+0.5f);
        layoutParams.height = (int) (paddedRect.height()+0.5f);
    }

    private void createLayoutParams() {
        // The size passed to the constructor is truncated, then immediately overwritten with the
        // rounded values below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) paddedRect.width(), (int) paddedRect.height());
        layoutParams.leftMargin = (int) (paddedRect.left + 0.5f);
        layoutParams.topMargin = (int) (paddedRect.top + 0.5f);
        layoutParams.width = (int) (paddedRect.width()+0.5f);
        layoutParams.height = (int) (paddedRect.height()+0.5f);
        setLayoutParams(layoutParams);
    }

    private void useHardwareLayer(View view) {
        // setLayerType exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void adjustTop(float offset) {
        // Both rects move together so the padding around the piece is kept. The top margin
        // truncates while the height adds one pixel before truncating, e.g. top 10.7 and bottom
        // 110.2 give margin 10 and height 100.
        this.locationRect.top += offset;
        this.paddedRect.top += offset;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = (int) this.paddedRect.top;
        layoutParams.height =(int) (this.paddedRect.height() + 1f);
        updateHandles();
    }

    @Override
    public void adjustRight(float offset) {
        // Only the width changes, since the left margin stays where it is.
        this.locationRect.right += offset;
        this.paddedRect.right += offset;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = (int) (this.paddedRect.width() + 1f);
        updateHandles();
    }

    @Override
    public String getName() {
        return null;
    }

    public void setName(String name) {

    }

    @Override
    public void adjustLeft(float offset) {
        // Moving the left edge changes both margin and width, so the right edge keeps its position
        // up to rounding.
        this.locationRect.left += offset;
        this.paddedRect.left += offset;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = (int) this.paddedRect.left;
        layoutParams.width = (int) (this.paddedRect.width() + 1f);
        updateHandles();
    }

    @Override
    public void adjustBottom(float offset) {
        this.locationRect.bottom += offset;
        this.paddedRect.bottom += offset;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.height =(int) (this.paddedRect.height() + 1f);
        updateHandles();
    }

    @Override
    public void getLocationRect2(RectF dst) {
        // Copies the values, so callers cannot change this view's rect through dst.
        dst.set(locationRect);
    }

    @Override
    public void addLeftChild(LayoutItem frame) {

    }

    @Override
    public void addRightChild(LayoutItem frame) {

    }

    @Override
    public void addTopChild(LayoutItem frame) {

    }

    @Override
    public void addBottomChild(LayoutItem frame) {

    }

    @Override
    public void setLocationRect(RectF rect) {
        // The given rect is copied, so later changes to the caller's object do not move this view.
        // paddedRect grows outward by padding on every side, e.g. left 100 with padding 5 gives
        // 95, and the new params replace any earlier ones.
        this.locationRect = new RectF(rect);
        this.paddedRect = new RectF();
        this.paddedRect.left = this.locationRect.left - this.padding;
        this.paddedRect.right = this.locationRect.right + this.padding;
        this.paddedRect.top = this.locationRect.top - this.padding;
        this.paddedRect.bottom = this.locationRect.bottom + this.padding;
        createLayoutParams();
        updateHandles();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The path outline applies only when the selected view is a LineLayout; any other
        // selection, including none, draws the rectangle.
        if (this.selectedImageLayout instanceof LineLayout) {
            this.useHardwareLayer(this);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            LineLayout imageLayout = (LineLayout) this.selectedImageLayout;
            Path path = new Path();
            path.addPath(imageLayout.getPath());
            // 缩小路径，让描边完整落在视图内
            Matrix scaleMatrix = new Matrix();
            // Example with width 200 and stroke 6: the path scales by 194/200 and shifts by 3, so
            // x 0 lands at 3 and x 200 at 197, keeping the whole stroke inside. A zero-width
            // locationRect makes the scale non-finite.
            scaleMatrix.setScale((locationRect.width() - strokeWidth)/ locationRect.width(),
                    (locationRect.height() - strokeWidth)/locationRect.height());
            scaleMatrix.postTranslate(strokeWidth/2, strokeWidth/2);
            path.transform(scaleMatrix);
            canvas.drawPath(path, this.strokePaint);
        } else {
            if (this.locationRect != null) {
                // The rectangle is inset by half the stroke in the view's own coordinates, because
                // a stroke is centred on its edge and half of it would otherwise fall outside the
                // view.
                canvas.drawRect(new RectF(strokeWidth/2, strokeWidth/2, paddedRect.width() - strokeWidth/2, paddedRect.height() - strokeWidth/2), this.strokePaint);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setPaddingLayout(float padding) {
        this.padding = padding;

        // Here the padding insets paddedRect inside locationRect, e.g. left 100 with padding 5
        // gives 105, and the existing params are updated in place.
        this.paddedRect.left = this.locationRect.left + padding;
        this.paddedRect.right = this.locationRect.right - padding;
        this.paddedRect.top = this.locationRect.top + padding;
        this.paddedRect.bottom = this.locationRect.bottom - padding;
        refreshLayoutParams();
    }


    public void setSelectedImageLayout(PhotoStickerView imageView) {
        this.selectedImageLayout = imageView;

        // Drops any padding by resetting paddedRect to locationRect, then installs fresh params
        // and requests a layout pass.
        this.paddedRect = new RectF();
        this.paddedRect.left = this.locationRect.left;
        this.paddedRect.right = this.locationRect.right;
        this.paddedRect.top = this.locationRect.top;
        this.paddedRect.bottom = this.locationRect.bottom;
        createLayoutParams();
        this.requestLayout();
    }

    public PhotoStickerView getSelectedImageLayout() {
        return selectedImageLayout;
    }

    public void setLayoutPuzzle(PuzzleLayout puzzleLayout) {
    }

    // 只显示与分隔线相邻一侧的拖动按钮
    public void setShowButton(PuzzleLayout puzzleLayout) {
        Integer bottom = null;
        Integer top = null;
        Integer right = null;
        Integer left = null;

        // If the piece is among a vertical group's top items, the bottom handle shows, and if it
        // is among the bottom items, the top handle shows. Horizontal groups map left items to the
        // right handle and right items to the left handle. indexOf compares with equals, and empty
        // group lists leave all four handles invisible.
        List<VerticalGroup> verticalGroupList = puzzleLayout.getVerticalGroups();

        for (VerticalGroup item : verticalGroupList) {
            if (item.getTopItems().indexOf(selectedImageLayout) != -1) {
                bottom = 1;
            }

            if (item.getBottomItems().indexOf(selectedImageLayout) != -1) {
                top = 1;
            }
        }


        List<HorizontalGroup> horizontalGroupList = puzzleLayout.getHorizontalGroups();
        for (HorizontalGroup item : horizontalGroupList) {
            if (item.getLeftItems().indexOf(selectedImageLayout) != -1) {
                right = 1;
            }
            if (item.getRightItems().indexOf(selectedImageLayout) != -1) {
                left = 1;
            }
        }


        // Hidden handles use INVISIBLE, so they keep their layout space.
        topHandle2.setVisibility(top != null ? VISIBLE : INVISIBLE);
        topHandle.setVisibility(bottom != null ? VISIBLE : INVISIBLE);
        leftHandle.setVisibility(left != null ? VISIBLE : INVISIBLE);
        rightHandle.setVisibility(right != null ? VISIBLE : INVISIBLE);
    }

    /**
     * Adds the four handles to the given parent. Each must have no parent yet, or addView throws.
     * Call this once.
     */
    public void setBtnFather(ViewGroup frameView) {
        buttonParent = frameView;
        buttonParent.addView(topHandle2);
        buttonParent.addView(topHandle);
        buttonParent.addView(leftHandle);
        buttonParent.addView(rightHandle);
    }
}
