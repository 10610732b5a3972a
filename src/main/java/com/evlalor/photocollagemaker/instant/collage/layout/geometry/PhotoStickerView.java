/*
 * A collage cell view that shows one photo inside a rectangle of a puzzle layout, with pan and
 * zoom handled by the touch base class and an optional clip shape. setLocationRect stores the cell
 * bounds and derives a padded rectangle, which becomes the view's RelativeLayout margins and size;
 * the adjust methods later grow single edges and forward the same change to a linked LayoutItem.
 * Touches are accepted only where they fall inside the cell's shape, and the puzzle layout's
 * touch-enabled flag passes a drag between cells. setLocationRect must run before padding, edge
 * adjustments, hit tests or touches, because both rectangles are null until then.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.collage.touch.DisplayType;
import com.evlalor.photocollagemaker.instant.collage.touch.GestureController;
import com.evlalor.photocollagemaker.instant.collage.touch.TouchImageView;
import com.evlalor.photocollagemaker.instant.collage.puzzle.ClipShape;
import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.collage.puzzle.ShapeMaskRenderer;
import com.evlalor.photocollagemaker.instant.collage.puzzle.StickerImageView;
import com.evlalor.photocollagemaker.instant.collage.puzzle.StickerInfo;
import com.evlalor.photocollagemaker.instant.collage.puzzle.SvgPathMask;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.PuzzleLayout;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayout;

public class PhotoStickerView extends TouchImageView implements LayoutItem, GestureController.SingleTapListener {
    private ClipShape      layoutDraw;
    private boolean        maskColorEnabled;
    private int            maskColor;
    private PuzzleLayout layoutPuzzle;
    private MotionEvent    lastEvent;
    private LayoutItem     layoutListener;
    /**
     * Cell bounds in parent coordinates, copied from setLocationRect and moved by the adjust
     * methods.
     */
    protected RectF        layoutRect;
    /**
     * layoutRect inset by paddingLayout on every side; its position and size are what the layout
     * params hold.
     */
    protected RectF        paddedRect;
    /**
     * Copy of the first rectangle passed to setLocationRect; later calls do not replace it.
     */
    private RectF          initialRect;
    private Bitmap         bitmap;
    private float          paddingLayout;
    private PhotoState photoState;
    private CollageLayout  gpuFilterType      = CollageLayout.NOFILTER;
    private Uri            oriImageUri;
    private int            imageSize;
    private StickerInfo imageExtras;
    private boolean        isAvoid            = false;
    private SelectedLayoutListener selectedLayoutListener;
    /**
     * When true, moveTo translates by the raw offsets and the minimum zoom drops from 1.0 to 0.1,
     * so the photo can shrink below the cell.
     */
    private boolean        freeMove            = false;
    private String         name = null;
    private int            order = 0;
    /**
     * Read in onTouchEvent: while it is above 1, a move outside the cell resets it to 0 instead of
     * handing the touch to the puzzle.
     */
    private int            point = 0;

    public PhotoStickerView(Context context) {
        super(context, null);
        DisplayScaler.getAdaptiveScale(getContext());
        DisplayScaler.getDisplayScale(getContext());
        setupListeners();
    }

    public PhotoStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayScaler.getAdaptiveScale(getContext());
        DisplayScaler.getDisplayScale(getContext());
        setupListeners();
    }

    /**
     * Leaves the params alone when padding has inverted the padded rectangle, so no negative size
     * is written. The existing params object is changed in place, with values rounded half up,
     * e.g. left 10.6 becomes margin 11.
     */
    private void syncLayoutParams() {
        if (!(paddedRect.left <= paddedRect.right && paddedRect.top <= paddedRect.bottom)) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = (int) (paddedRect.left + 0.5f);
        params.topMargin = (int) (paddedRect.top + 0.5f);
        params.width = (int) (paddedRect.width() + 0.5f);
        params.height = (int) (paddedRect.height() + 0.5f);
    }

    /**
     * Replaces the layout params with a new object. The constructor gets truncated sizes, which
     * are then overwritten with rounded ones, e.g. width 99.7 becomes 100.
     */
    private void applyLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) paddedRect.width(),
                (int) paddedRect.height()
        );
        params.leftMargin = (int) (paddedRect.left + 0.5f);
        params.topMargin = (int) (paddedRect.top + 0.5f);
        params.width = (int) (paddedRect.width() + 0.5f);
        params.height = (int) (paddedRect.height() + 0.5f);
        setLayoutParams(params);
    }

    private void setupListeners() {
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        setSingleTapListener(this);
    }

    @Override
    protected void moveTo(double x, double y) {
        // In free-move mode scrollRect only carries x and y, and the view is translated by them
        // directly. Otherwise the base class's moveTo handles the move.
        if (freeMove) {
            this.scrollRect.set((float) x, (float) y, 0.0F, 0.0F);
            RectF rectval = this.scrollRect;
            translate(rectval.left, rectval.top);
        } else {
            super.moveTo(x, y);
        }
    }

    @Override
    public void setBitmapAndMatrix(Bitmap bmp, Matrix matrix, float minScale, float maxScale) {
        // The bitmap reference and the photo state are updated before the base class applies the
        // matrix and scale limits, and the display type is reset first.
        bitmap = bmp;
        if (photoState != null)
            photoState.setBitmap(bmp);
        setDisplayType(DisplayType.Mode.NONE);
        super.setBitmapAndMatrix(bmp, matrix, minScale, maxScale);
    }

    /*
     * LayoutItem delegate implementation
     */

    @Override
    public void addBottomChild(LayoutItem child) {
        if (this.layoutListener != null) {
            layoutListener.addBottomChild(child);
        }
    }

    /**
     * Moves the top edge of both rectangles by max. E.g. top 100, bottom 300, max 20 gives top 120
     * and height (int)(180 + 1) = 181; the extra 1 makes up for truncation. Params are only
     * touched while the height stays positive. The same delta is then passed on to the linked
     * item.
     */
    @Override
    public void adjustTop(float max) {
        layoutRect.top += max;
        paddedRect.top += max;
        if (paddedRect.top < paddedRect.bottom) {
            final RelativeLayout.LayoutParams vLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            vLayoutParams.topMargin = (int) paddedRect.top;
            vLayoutParams.height = (int) (paddedRect.height() + 1.0f);
        }
        if(this.layoutListener != null){
            layoutListener.adjustTop(max);
        }
    }

    @Override
    public void onSingleTap() {
        if(this.selectedLayoutListener != null)
        {
            // Reports this cell as selected; nothing happens if no listener is set.
            this.selectedLayoutListener.onLayoutSelected(this);
        }
    }

    /**
     * Offsets by half the gap between the raw bitmap size and the view size, using integer
     * division. E.g. a bitmap 1000 high in a view 600 high gives translate(0, 200). Does nothing
     * without a bitmap.
     */
    public void centerBitmap(boolean vertical) {
        if (vertical) {
            if (bitmap != null) {
                int vOffset = (bitmap.getHeight() - getHeight()) / 2;
                translate(0, vOffset);
            }
        } else {
            if (bitmap != null) {
                int hOffset = (bitmap.getWidth() - getWidth()) / 2;
                translate(hOffset, 0);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof LayoutItem)
        {
            LayoutItem o = (LayoutItem) obj;
            return (this.name == null ? o.getName() == null : this.name.equals(o.getName())) ? true : false;
        }
        return this == obj ? true : false;
    }

    /**
     * Moves the right edge by max and resizes the width with the same +1 rounding as the other
     * edges, then forwards the delta.
     */
    @Override
    public void adjustRight(float max) {
        layoutRect.right += max;
        paddedRect.right += max;
        if (paddedRect.left < paddedRect.right) {
            final RelativeLayout.LayoutParams vLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            vLayoutParams.width = (int) (paddedRect.width() + 1);
        }
        if(this.layoutListener != null){
            layoutListener.adjustRight(max);
        }
    }

    /**
     * pointF is taken in this view's coordinates. It is moved into parent coordinates in place, so
     * the caller's object changes. Without a bitmap rect, a bare sticker is returned with none of
     * this cell's state.
     */
    public StickerImageView createStickerAt(PointF pointF) {
        StickerImageView stickerImageView = new StickerImageView(getContext());
        RectF rectF = new RectF();
        this.getLocationRect2(rectF);

        if (this.getBitmapRect() == null) {
            return stickerImageView;
        }

        float height = this.getBitmapRect().bottom - this.getBitmapRect().top;
        float width = this.getBitmapRect().right - this.getBitmapRect().left;
        // Scale the sticker down so that neither side exceeds max_pixel.
        float max_pixel = 500;
        // The two caps keep the aspect ratio: 1000x400 passes the height check, then width 1000 >
        // 500 gives height 500*400/1000 = 200 and width 500.
        if (height > max_pixel) {
            width = max_pixel * width / height;
            height = max_pixel;
        }
        if (width > max_pixel) {
            height = max_pixel * height / width;
            width = max_pixel;
        }

        pointF.x += rectF.left;
        pointF.y += rectF.top;
        // Centres the sticker rectangle on the touch point.
        rectF.set(pointF.x - width / 2, pointF.y - height / 2, pointF.x + width / 2, pointF.y + height / 2);

        stickerImageView.scaleWidth = width;
        stickerImageView.scaleHeight = height;
        stickerImageView.setLocationRect(rectF);
        stickerImageView.setName(this.getName());
        // The sticker gets this cell's bitmap and its current display matrix, so it starts with
        // the same crop and zoom.
        stickerImageView.setBitmapAndMatrix(bitmap, getDisplayMatrix(), 1.0f, 4.0f);  // applying displayMatrix to the sticker's image.
        stickerImageView.setImageLayout(this);
        stickerImageView.setIsMaskColor(maskColorEnabled);
        stickerImageView.setMaskColor(maskColor);
        stickerImageView.setOriImageUri(oriImageUri);
        stickerImageView.setImageSize(imageSize);
        stickerImageView.setGpuFilterType(gpuFilterType);
        stickerImageView.setBitwithuri(photoState);
        return stickerImageView;
    }

    /**
     * Moves the left edge by max, so the margin shifts and the width changes, then forwards the
     * delta.
     */
    @Override
    public void adjustLeft(float max) {
        layoutRect.left += max;
        paddedRect.left += max;
        if (paddedRect.left < paddedRect.right) {
            final RelativeLayout.LayoutParams vLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            vLayoutParams.leftMargin = (int) paddedRect.left;
            vLayoutParams.width = (int) (paddedRect.width() + 1.0f);
        }
        if(this.layoutListener != null){
            layoutListener.adjustLeft(max);
        }
    }

    /**
     * x and y are parent coordinates. An SVG mask tests in cell-local coordinates, so the cell
     * origin is subtracted first; any other shape tests the plain layoutRect.
     */
    public boolean isPointInside(float x, float y) {
        if (getLayoutDraw() instanceof SvgPathMask) {
            final SvgPathMask path = (SvgPathMask) getLayoutDraw();
            x -= layoutRect.left;
            y -= layoutRect.top;
            return path.containsPoint(x, y);
        } else {
            RectF rectF = new RectF();
            this.getLocationRect2(rectF);
            return rectF.contains(x, y);
        }
    }

    public PhotoState getBitwithuri() {
        return photoState;
    }

    public CollageLayout getGpuFilterType() {
        return gpuFilterType;
    }

    public StickerInfo getImageExtras() {
        return imageExtras;
    }

    public int getImageSize() {
        return imageSize;
    }

    public ClipShape getLayoutDraw() {
        return layoutDraw;
    }

    public int getMaskColor() {
        return maskColor;
    }
    @Override
    public String getName(){
        return this.name;
    }


    public int getOrder() {
        return order;
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public int getPoint() {
        return point;
    }

    public Bitmap getmBitmap() {
        return bitmap;
    }

    /**
     * Moves the bottom edge by max and resizes the height while it stays positive, then forwards
     * the delta.
     */
    @Override
    public void adjustBottom(float max) {
        layoutRect.bottom += max;
        paddedRect.bottom += max;
        if (paddedRect.top < paddedRect.bottom) {
            final RelativeLayout.LayoutParams vLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            vLayoutParams.height = (int) (paddedRect.height() + 1);
        }
        if(this.layoutListener != null){
            layoutListener.adjustBottom(max);
        }
    }

    @Override
    public void addRightChild(LayoutItem child) {
        if(this.layoutListener != null){
            layoutListener.addRightChild(child);
        }
    }

    /**
     * Mirrors the image across x, re-applies the current zoom and redraws, then calls lock on the
     * photo state. The NoCallback variant does the same flip without touching the state.
     */
    public void flipHorizontal() {
        flip(-1, 1);
        applyScale(getScale());
        invalidate();
        if(photoState != null) photoState.lock();

    }

    @Override
    public void addLeftChild(LayoutItem child) {
        if(this.layoutListener != null){
            layoutListener.addLeftChild(child);
        }
    }

    public void flipHorizontalNoCallback() {
        flip(-1, 1);
        applyScale(getScale());
        invalidate();
    }

    @Override
    public void getLocationRect2(RectF rect) {
        rect.set(layoutRect);
    }

    /**
     * Mirrors the image across y; unlike the horizontal flip, this calls markChanged on the photo
     * state.
     */
    public void flipVertical() {
        flip(1, -1);
        applyScale(getScale());
        invalidate();
        if(photoState != null) photoState.markChanged();
    }

    @Override
    public void addTopChild(LayoutItem child) {
        if(this.layoutListener != null)
        {
            layoutListener.addTopChild(child);
        }
    }

    public void flipVerticalNoCallback() {
        flip(1, -1);
        applyScale(getScale());
        invalidate();
    }

    public void copyPaddedRect(RectF rect) {
        rect.set(paddedRect);
    }

    public boolean isAvoid() {
        return isAvoid;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (layoutDraw != null) {
                layoutDraw.draw(canvas);
            } else {
                super.onDraw(canvas);
                if (isAvoid) {
                    canvas.drawColor(Color.parseColor("#99000000"));
                }
                if (maskColorEnabled) {
                    canvas.drawColor(maskColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastEvent = event;
        // The flag is read on ACTION_DOWN alone: this piece's own drag clears it below.
        if(event.getAction() == MotionEvent.ACTION_DOWN && !this.layoutPuzzle.isTouchEnabled())
        {
            return false;
        }

        boolean status = false;
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // A press outside the shape returns false, so the base class never starts a gesture
            // for it.
            status = isPointInside(event.getX() + layoutRect.left, event.getY() + layoutRect.top);
            if(status)
            {
                super.onTouchEvent(event);
            }
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
            status = isPointInside(event.getX() + layoutRect.left, event.getY() + layoutRect.top);
            if(status)
            {
                super.onTouchEvent(event);
                // While this cell is dragging inside its shape, puzzle touch is disabled, so other
                // cells reject new presses.
                if(this.layoutPuzzle != null) this.layoutPuzzle.setTouchEnabled(false);
                return status;
            }
            else
            {
                if(point > 1) {
                    point = 0;
                }
                else {
                    if (this.layoutPuzzle != null) {
                        // Leaving the shape re-enables puzzle touch and hands the local point to
                        // the puzzle.
                        this.layoutPuzzle.setTouchEnabled(true);
                        this.layoutPuzzle.dispatchTouch(PhotoStickerView.this, new PointF(event.getX(), event.getY()));
                    }
                }
            }
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            // Lifting the finger always re-enables puzzle touch. status stays false here, so the
            // method returns false for ACTION_UP.
            if(this.layoutPuzzle != null) this.layoutPuzzle.setTouchEnabled(true);
            super.onTouchEvent(event);
        }
        return status;
    }

    public boolean isMaskColor() {
        return maskColorEnabled;
    }

    /**
     * Minimum zoom is 0.1 in free-move mode so the photo can be smaller than the cell; otherwise
     * it is 1.0, so the photo is never smaller than the cell. Maximum zoom is 4.0 either way.
     */
    public void applyBitmap(Bitmap bitmap, Matrix matrix) {
        if(freeMove){
            setBitmapAndMatrix(bitmap, matrix, 0.1f, 4.0f);
        }
        else {
            setBitmapAndMatrix(bitmap, matrix, 1.0f, 4.0f);
        }
    }

    public void applyRotatedBitmap(Bitmap bmp, Matrix matrix) {
        if (photoState != null) {
            // handle rotate bitmap by hand
            if (photoState.getRotation() % 360 != 0) {
                int rotateVal = photoState.getRotation() % 360;
                Matrix matrix2 = new Matrix();
                matrix2.postRotate(rotateVal, bmp.getWidth()/2, bmp.getHeight()/2);
                // Builds a new filtered bitmap rotated about the centre; createBitmap resizes it,
                // so a 90-degree turn swaps width and height. The source bitmap is left as it was.
                Bitmap cropImage = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix2, true);
                bmp = cropImage;
            }
        }
        applyBitmap(bmp, matrix);
    }

    public void setBitwithuri(PhotoState photoState) {
        this.photoState = photoState;
    }

    public void setFreeMove(boolean freeMove){
        this.freeMove = freeMove;
    }

    public void setGpuFilterType(CollageLayout gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if(freeMove){
            setBitmapAndMatrix(bm, null, 0.1f, 4.0f);
        }
        else {
            setBitmapAndMatrix(bm, null, 1.0f, 4.0f);
        }
    }

    public void setImageExtras(StickerInfo imageExtras) {
        this.imageExtras = imageExtras;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setIsAvoid(boolean isAvoid) {
        this.isAvoid = isAvoid;
    }

    public void setIsMaskColor(boolean isMaskColor) {
        this.maskColorEnabled = isMaskColor;
    }

    public void setLayoutDraw(ClipShape layoutDraw) {
        this.layoutDraw = layoutDraw;
    }

    public void setLayoutListener(LayoutItem listener) {
        this.layoutListener = listener;
    }

    public void setLayoutPuzzle(PuzzleLayout layout)
    {
        this.layoutPuzzle = layout;
    }

    @Override
    public void setLocationRect(RectF rect) {
        if(initialRect == null)
        {
            initialRect = new RectF(rect);
        }
        layoutRect = new RectF(rect);
        paddedRect = new RectF();
        paddedRect.left = layoutRect.left + paddingLayout;
        paddedRect.right = layoutRect.right - paddingLayout;
        paddedRect.top = layoutRect.top + paddingLayout;
        paddedRect.bottom = layoutRect.bottom - paddingLayout;
        applyLayoutParams();
        if(this.layoutListener != null){
            layoutListener.setLocationRect(rect);
        }
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOriImageUri(Uri oriImageUri) {
        this.oriImageUri = oriImageUri;
    }

    public void setPaddingLayout(float padding)
    {
        // For a ShapeMaskRenderer the value becomes its border width and paddingLayout keeps its
        // old value, so the padded rectangle is rebuilt with the old padding.
        if(layoutDraw instanceof ShapeMaskRenderer)
        {
            ShapeMaskRenderer rend = (ShapeMaskRenderer)layoutDraw;
            rend.setBorderWidth(padding);
        }
        else
        {
            paddingLayout = padding;
        }

        paddedRect.left = layoutRect.left + paddingLayout;
        paddedRect.right = layoutRect.right - paddingLayout;
        paddedRect.top = layoutRect.top + paddingLayout;
        paddedRect.bottom = layoutRect.bottom - paddingLayout;
        syncLayoutParams();
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSelectedLayoutListener(SelectedLayoutListener listener) {
        this.selectedLayoutListener = listener;
    }

    public void setmBitmap(Bitmap mBitmap) {
        // The old bitmap reference is dropped rather than recycled, and the photo state gets the
        // new bitmap.
        if (this.bitmap != null && this.bitmap != mBitmap) {
            if (!this.bitmap.isRecycled()) {
                this.bitmap = null;
            }
        }

        if (photoState != null)
            photoState.setBitmap(mBitmap);
        this.bitmap = mBitmap;
    }

    /**
     * Called from onSingleTap with the tapped cell.
     */
    public interface SelectedLayoutListener
    {
        void onLayoutSelected(PhotoStickerView layout);
    }

}
