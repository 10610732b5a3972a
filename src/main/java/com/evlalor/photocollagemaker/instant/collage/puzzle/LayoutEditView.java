/*
 * Hosts the pieces of a photo collage and lets the user reshape and edit them by touch.
 * setLayoutPuzzle installs a PuzzleLayout, adds its pieces as child views and creates the
 * selection frame and guide-line overlay. dispatchTouchEvent then routes each gesture to one of
 * two modes: dragging a loose image via handleDragImage, or hit-testing dividers and handles to
 * resize neighbouring pieces. Tapping a piece selects it through onLayoutSelected, and the public
 * editing methods act on that selected piece. drawAllLayouts renders every piece into an output
 * canvas of any size and reports what the collage used to an analytics listener.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.headerfooter.data.SelectedImages;
import com.evlalor.photocollagemaker.instant.collage.touch.DisplayType;
import com.evlalor.photocollagemaker.instant.collage.drawable.MaskDrawable;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.HorizontalGroup;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.LayoutItem;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.Line;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.LineTouchHandler;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PathCollageView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoImageView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;
import com.evlalor.photocollagemaker.instant.collage.layout.line.LineLayout;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.MaskStickerView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.VerticalGroup;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.PuzzleLayout;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayout;
import com.evlalor.photocollagemaker.instant.editor.image.effect.BitmapCallback;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropListener;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropper;
import com.evlalor.photocollagemaker.instant.filter.FilterHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the selection listener of every piece it adds, so taps on a piece come back
 * to onLayoutSelected.
 */
public class LayoutEditView extends RelativeLayout implements PhotoStickerView.SelectedLayoutListener {
    /**
     * Receives the "share4" and "template4" events from drawAllLayouts; null means no events are
     * logged.
     */
    StickerElement analyticsListener;
    private AnalyticsListener hideMenuListener;
    /**
     * Frame drawn around the selected piece; its visibility also marks whether anything is
     * selected, and its getSelectedImageLayout() is the target of the nudge, zoom, flip, rotate
     * and colour methods.
     */
    private PieceFrameView selectedLayout;
    private PuzzleLayout layoutPuzzle;
    /**
     * Set on ACTION_DOWN when the touch hits a HorizontalGroup; moveVerticalBar shifts it left or
     * right by dx.
     */
    private HorizontalGroup selectedBar;
    /**
     * Set on ACTION_DOWN when the touch hits a VerticalGroup; moveHorizontalLine shifts it up or
     * down by dy.
     */
    private VerticalGroup selectedLine;
    private GuideLineView hintView;
    /**
     * Optional external container for the frame and guide overlay; it must be set before
     * setLayoutPuzzle to be used, otherwise both go into this view.
     */
    private RelativeLayout selectedLayoutCan;
    /**
     * Running target size of this view for scaleWidth and scaleHeight; null until the first scale
     * call after a layout is installed.
     */
    private PointF viewSize;
    private LineTouchHandler selectedHandle;
    /**
     * Set when a touch hits a divider or handle; setLayoutPuzzle clears it, and while it is set
     * the delayed hint hide in setLayoutPuzzle does nothing.
     */
    private boolean dragging = false;
    private OnMoveListener onMoveListener;
    private OnEditVisibilityListener selectedEditListener;
    private Handler handler = new Handler();
    private float paddingLayout;
    private float layoutRoundScale = 0;
    /**
     * Non-null while a loose image is being dragged; every touch event then goes to
     * handleDragImage instead of the divider logic.
     */
    private StickerImageView draggedImage;
    /**
     * Previous pointer position for image drags; (0, 0) means unset, and a coordinate of exactly
     * zero is also treated as unset.
     */
    private PointF startPoint = new PointF(0, 0);
    /**
     * Scratch rect shared by the move checks, so it is overwritten on each call.
     */
    private RectF tempRect = new RectF();
    /**
     * Scratch item that the move checks resize in place of the real items, so nothing changes
     * until a move is accepted.
     */
    private RectLayoutItem layoutHelper;
    private Paint paint = new Paint();
    /**
     * Previous pointer position for divider and handle drags, set on ACTION_DOWN and advanced on
     * every accepted ACTION_MOVE.
     */
    private PointF lastPoint = new PointF();
    /**
     * Copied from the layout on every touch event, so the layout's own flag is what actually
     * decides.
     */
    private boolean touchEnabled = true;

    public LayoutEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(5f);

        layoutHelper = new RectLayoutItem();
    }

    /**
     * Recomputes line geometry in three passes over the whole layout. Crossovers are cleared
     * first, then every LineLayout piece notifies its handlers and updates, and only then are
     * extreme points found, so they reflect every piece's updated state.
     */
    private void refreshGuides() {

        for (Line line : layoutPuzzle.getLines()) {

            line.clearCrossovers();
        }

        for (PhotoStickerView iew : layoutPuzzle.getStickerViews()) {

            if (iew instanceof LineLayout) {

                ((LineLayout) iew).notifyHandlers();
                ((LineLayout) iew).updateLayout();
            }
        }

        for (Line line : layoutPuzzle.getLines()) {

            line.findExtremePoints();
        }

    }

    // iki resmin yer değiştirdiği yer burası
    private void exchangeImage(final PhotoStickerView other) {

        // The swap needs a dragged view with a layout behind it and a target; otherwise the call
        // does nothing and the dragged view is left attached.
        if (draggedImage != null && draggedImage.getImageLayout() != null && other != null) {

            // The dragged view's layout takes the target's mask, source URI, filter, order and
            // URI-bound bitmap data first.
            draggedImage.getImageLayout().setIsMaskColor(other.isMaskColor());
            draggedImage.getImageLayout().setMaskColor(other.getMaskColor());
            draggedImage.getImageLayout().setOriImageUri(other.getOriImageUri());
            draggedImage.getImageLayout().setGpuFilterType(other.getGpuFilterType());
            draggedImage.getImageLayout().setOrder(other.getOrder());
            draggedImage.getImageLayout().setBitwithuri(other.getBitwithuri());

            // The target is then filled from the dragged view itself, not from its layout, whose
            // values were just overwritten above.
            other.setIsMaskColor(draggedImage.isMaskColor());
            other.setMaskColor(draggedImage.getMaskColor());
            other.setOriImageUri(draggedImage.getOriImageUri());
            other.setGpuFilterType(draggedImage.getGpuFilterType());
            other.setOrder(draggedImage.getOrder());
            other.setBitwithuri(draggedImage.getBitwithuri());
            // Resets the shared static lists to exactly two entries describing this swap: both new
            // URIs, and the orders listed in the opposite pairing.
            SelectedImages.uris.clear();
            SelectedImages.uris.add(draggedImage.getImageLayout().getOriImageUri());
            SelectedImages.uris.add(other.getOriImageUri());
            SelectedImages.positions.clear();
            SelectedImages.positions.add(other.getOrder());
            SelectedImages.positions.add(draggedImage.getImageLayout().getOrder());

            // Compares the two pieces' image sizes as small over large. For example, sizes 900 and
            // 1000 give 0.9, so the bitmaps are swapped directly; 600 and 1000 give 0.6, so both
            // bitmaps are re-cropped to fit their new piece.
            float ratio = Math.min(other.getImageSize(), draggedImage.getImageSize()) / (float) Math.max(other.getImageSize(), draggedImage.getImageSize());

            if (ratio > 0.80) {

                // Fast path: each side takes the other's bitmap and display matrix unchanged.
                // draggedImage is cleared here, so later stickers in the ACTION_UP loop of
                // handleDragImage skip the swap.
                draggedImage.getImageLayout().applyBitmap(other.getmBitmap(), other.getDisplayMatrix());
                other.applyBitmap(draggedImage.getmBitmap(), draggedImage.getDisplayMatrix());

                other.invalidate();
                draggedImage.getImageLayout().invalidate();

                removeView(draggedImage);
                draggedImage = null;
                return;
            }

            // Slow path: cropper 1 fits the target's bitmap to the dragged layout's size, and
            // cropper 2 fits the dragged bitmap to the target's size.
            final BitmapCropper bitMapCropper1 = new BitmapCropper();
            bitMapCropper1.init(getContext(), other.getmBitmap(), draggedImage.getImageLayout().getImageSize());

            final BitmapCropper bitMapCropper2 = new BitmapCropper();
            bitMapCropper2.init(getContext(), draggedImage.getmBitmap(), other.getImageSize());

            // The two crops run as a chain. Only when cropper 1 reports its bitmap does its
            // listener apply it and start cropper 2, so the second result is always applied after
            // the first.
            bitMapCropper1.setOnBitmapCropListener(new BitmapCropListener() {
                @Override
                public void onBitmapCropped(Bitmap bitmap) {

                    // draggedImage is checked again because this runs from the cropper's callback,
                    // when the field may have been cleared.
                    if (draggedImage != null && draggedImage.getImageLayout() != null) {

                        draggedImage.getImageLayout().getGpuFilterType();

                        // The cropped bitmap is always applied without a filter
                        final CollageLayout filterType = CollageLayout.NOFILTER;

                        // filterType is fixed to NOFILTER just above, so the cropped bitmap is
                        // applied with the target's display matrix.
                        if (filterType == CollageLayout.NOFILTER) {

                            draggedImage.getImageLayout().applyBitmap(bitmap, other.getDisplayMatrix());

                        } else {

                            final PhotoStickerView imageLayout = draggedImage.getImageLayout();

                            FilterHelper.applyFilterType(getContext(), bitmap, filterType, new BitmapCallback() {

                                @Override
                                public void onBitmapReady(Bitmap bitmap) {

                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }

                                    imageLayout.applyBitmap(bitmap, imageLayout.getDisplayMatrix());
                                }
                            });


                        }

                        // Starts the second crop only after the first result has been applied.
                        bitMapCropper2.crop();
                    }
                }
            });

            // Applies the dragged bitmap to the target and clears draggedImage, which ends drag
            // mode for dispatchTouchEvent.
            bitMapCropper2.setOnBitmapCropListener(new BitmapCropListener() {
                @Override
                public void onBitmapCropped(Bitmap bitmap) {

                    if (draggedImage != null) {

                        draggedImage.getGpuFilterType();

                        // The cropped bitmap is always applied without a filter
                        final CollageLayout draggedVisibility = CollageLayout.NOFILTER;

                        // draggedVisibility is also fixed to NOFILTER, so the bitmap goes to the
                        // target with the dragged view's matrix.
                        if (draggedVisibility == CollageLayout.NOFILTER) {

                            other.applyBitmap(bitmap, draggedImage.getDisplayMatrix());
                            draggedImage = null;

                        } else {

                            final Matrix matrix = draggedImage.getDisplayMatrix();

                            FilterHelper.applyFilterType(getContext(), bitmap, draggedVisibility, new BitmapCallback() {
                                @Override
                                public void onBitmapReady(Bitmap bitmap) {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }

                                    other.applyBitmap(bitmap, matrix);
                                    draggedImage = null;
                                }
                            });
                        }
                    }
                }
            });

            // Starts the chain. The dragged view is removed right after, while draggedImage stays
            // set until cropper 2's listener clears it.
            bitMapCropper1.crop();

            removeView(draggedImage);
        }
    }

    /**
     * Applies one move of the pointer to the selected handle. The sign picks the edge: positive dx
     * grows the right edge and zero or negative dx moves the left edge; dy does the same for
     * bottom and top. Guides are then rebuilt so lines follow the handle.
     */
    public void resizeSelectedHandle(float dx, float dy) {
        if (selectedHandle != null) {

            if (dx > 0) {
                selectedHandle.adjustRight(dx);
            } else {
                selectedHandle.adjustLeft(dx);
            }

            if (dy > 0) {
                selectedHandle.adjustBottom(dy);
            } else {
                selectedHandle.adjustTop(dy);
            }

            refreshGuides();
        }
    }

    /**
     * The move is tried on a scratch rect for each item, so item rects do not change during the
     * check. Nested vertical groups shift both edges. Other items only move the edge facing the
     * line. The whole move is refused unless every item stays taller than getDefaultSize() and
     * inside 0..getShowHeight().
     */
    public void moveHorizontalLine(float dy) {

        // With dy = 12, items below the line pass through adjustBottom(12), items above through
        // adjustTop(12), and nested vertical groups through both, which shifts them whole. If any
        // resulting height is not above getDefaultSize(), or any rect leaves 0..getShowHeight(),
        // nothing moves.
        DisplayScaler helper = DisplayScaler.getInstance();

        if (selectedLine != null) {

            boolean canStop = true;

            // Each item's rect is copied into layoutHelper and tested there, so a failed check
            // leaves every real item unchanged.
            for (LayoutItem item : selectedLine.getBottomItems()) {

                item.getLocationRect2(tempRect);

                layoutHelper.setLocationRect(tempRect);

                if (item instanceof VerticalGroup) {

                    layoutHelper.adjustBottom(dy);
                    layoutHelper.adjustTop(dy);

                } else {

                    layoutHelper.adjustBottom(dy);
                }

                layoutHelper.getLocationRect2(tempRect);

                if (!(layoutHelper.getHeight() > helper.getDefaultSize() && tempRect.top >= 0 && (int) (tempRect.bottom) <= helper.getShowHeight())) {
                    canStop = false;
                    break;
                }
            }

            for (LayoutItem item : selectedLine.getTopItems()) {

                item.getLocationRect2(tempRect);

                layoutHelper.setLocationRect(tempRect);

                if (item instanceof VerticalGroup) {

                    layoutHelper.adjustBottom(dy);
                    layoutHelper.adjustTop(dy);

                } else {

                    layoutHelper.adjustTop(dy);
                }

                layoutHelper.getLocationRect2(tempRect);

                if (!(layoutHelper.getHeight() > helper.getDefaultSize() && tempRect.top >= 0 && (int) (tempRect.bottom) <= helper.getShowHeight())) {
                    canStop = false;
                    break;
                }
            }

            // The sign picks which side of the group moves: positive dy goes to adjustBottom, zero
            // or negative to adjustTop.
            if (canStop) {

                if (dy > 0) {
                    selectedLine.adjustBottom(dy);
                } else {
                    selectedLine.adjustTop(dy);
                }
            }
        }

    }

    @Override
    public void onLayoutSelected(final PhotoStickerView selected) {

        // Redraws the tapped piece even when there is no frame or overlay to update yet.
        selected.invalidate();

        if (selectedLayout == null || hintView == null) {
            return;
        }

        if (selectedLayout.getVisibility() == View.VISIBLE && selectedLayout.getSelectedImageLayout() == selected) {

            // Deselecting returns the overlay to ALL mode, so it shows every guide again instead
            // of one piece's.
            hintView.setHintControlState(GuideLineView.HintMode.ALL);

            selectedLayout.setVisibility(INVISIBLE);

            hintView.setVisibilityQuietly(INVISIBLE);

            if (selectedEditListener != null) {
                selectedEditListener.onVisibilityChanged(selectedLayout.getVisibility() == VISIBLE);
            }
        } else {

            // Places the frame on the piece's padded rect, so it matches the area the piece
            // actually draws.
            final RectF area = new RectF();
            selected.copyPaddedRect(area);
            selectedLayout.setLocationRect(area);
            PhotoStickerView parent = selectedLayout.getSelectedImageLayout();

            // Moves the layout listener from the previously selected piece to the new one, so only
            // the selected piece drives the frame.
            if (parent != null) {
                parent.setLayoutListener(null);
            }

            selected.setLayoutListener(selectedLayout);
            selectedLayout.setSelectedImageLayout(selected);
            hintView.setHintControlState(GuideLineView.HintMode.SINGLE);
            hintView.setImageLayout(selected);
            selectedLayout.setVisibility(VISIBLE);
            hintView.hintEnabled = true;
            hintView.setVisibilityQuietly(VISIBLE);
            hintView.invalidate();

            if (selectedEditListener != null) {
                selectedEditListener.onVisibilityChanged(selectedLayout.getVisibility() == VISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every piece is told the current pointer count before anything else, including in drag
        // mode.
        if (ev.getPointerCount() >= 2 && layoutPuzzle != null) {

            for (PhotoStickerView sticker : layoutPuzzle.getStickerViews()) {

                sticker.setPoint(ev.getPointerCount());
            }
        }

        // Drag mode takes over every event until handleDragImage's chain clears draggedImage.
        if (draggedImage != null) {
            return handleDragImage(ev);
        }

        if (layoutPuzzle != null) {
            touchEnabled = layoutPuzzle.isTouchEnabled();
        }

        // When touch is off or no layout is installed, the event goes to the children as normal.
        // The ACTION_UP branch below uses layoutPuzzle without a check because this guard has
        // already returned for a null layout.
        if (!touchEnabled || (layoutPuzzle == null || layoutPuzzle.getVerticalGroups() == null)) {

            ev.getAction();

            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // Every touch-down starts from no selection. A group, a bar and a handle can all be
            // picked by the same touch, because each loop stops only at its own first hit.
            selectedLine = null;
            selectedBar = null;
            selectedHandle = null;

            lastPoint.set(ev.getX(), ev.getY());

            boolean hitTest = false;

            for (VerticalGroup line : layoutPuzzle.getVerticalGroups()) {

                if (line.containsPoint(ev.getX(), ev.getY())) {

                    selectedLine = line;
                    hitTest = true;

                    break;
                }
            }

            for (HorizontalGroup bar : layoutPuzzle.getHorizontalGroups()) {

                if (bar.containsPoint(ev.getX(), ev.getY())) {

                    selectedBar = bar;
                    hitTest = true;

                    break;
                }
            }

            // Guides are rebuilt before hit-testing handlers, so handle positions match the
            // current piece geometry.
            if (layoutPuzzle.getLineHandlers() != null) {

                refreshGuides();
            }

            for (LineTouchHandler handler : layoutPuzzle.getLineHandlers()) {

                if (handler.hitTest(ev.getX(), ev.getY())) {

                    selectedHandle = handler;
                    hitTest = true;

                    break;
                }
            }

            // On a hit, the pieces' own interaction is switched off until ACTION_UP so they do not
            // react to the drag, and the guide overlay is shown.
            if (hitTest) {

                dragging = true;

                layoutPuzzle.setInteractionEnabled(false);

                if (hintView != null) {

                    hintView.hintEnabled = true;
                    hintView.setVisibility(VISIBLE);
                }
            }

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            // Moves are ignored within 10 px of the edges reported by getLeft, getRight, getTop
            // and getBottom. lastPoint is not advanced then, so the next accepted move applies the
            // whole distance since the last accepted one.
            if (ev.getX() > getLeft() + 10 && ev.getX() < getRight() - 10 && ev.getY() > getTop() + 10 && ev.getY() < getBottom() - 10) {

                // The same delta goes to all three movers; each acts only if its selection from
                // ACTION_DOWN is set.
                float dy = ev.getY() - lastPoint.y;

                moveHorizontalLine(dy);

                float dx = ev.getX() - lastPoint.x;

                moveVerticalBar(dx);

                resizeSelectedHandle(dx, dy);

                if (onMoveListener != null) {
                    onMoveListener.onMove();
                }

                lastPoint.y = ev.getY();
                lastPoint.x = ev.getX();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            // Interaction is restored on every ACTION_UP, hit or not.
            layoutPuzzle.setInteractionEnabled(true);

            // With nothing selected, the guides are hidden at once, and hintEnabled is cleared 200
            // ms later.
            if (hintView != null && selectedLayout != null && selectedLayout.getVisibility() == INVISIBLE) {

                hintView.setVisibility(INVISIBLE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        hintView.hintEnabled = false;
                    }
                }, 200);
            }
        }

        if (hintView != null) {
            hintView.invalidate();
        }

        // Pass-through layouts let the children also receive the event after the handling above.
        if (layoutPuzzle.isPassThrough()) {
            return super.dispatchTouchEvent(ev);
        }

        requestLayout();

        return true;
    }

    public PuzzleLayout getLayoutPuzzle() {
        return layoutPuzzle;
    }

    public float getLayoutRoundScale() {
        return layoutRoundScale;
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public PieceFrameView getSelectedLayout() {
        return selectedLayout;
    }

    public RelativeLayout getSelectedLayoutCan() {
        return selectedLayoutCan;
    }

    /**
     * Hides the frame, then the guide overlay, which is hidden only when the frame is no longer
     * visible.
     */
    public void hideSelectedLayout() {

        if (selectedLayout != null) {

            selectedLayout.setVisibility(INVISIBLE);
        }

        hideHintView();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Cycles the selected piece's mask renderer. A piece without a circle renderer gets one. A
     * piece that has one gets its shape path if it is a path, mask or line piece, otherwise a
     * round rect when layoutRoundScale is non-zero, otherwise no renderer.
     */
    public void updateLayoutDraw() {

        PhotoStickerView parent;

        if (selectedLayout != null) {

            parent = selectedLayout.getSelectedImageLayout();

        } else {

            return;
        }

        if (parent == null) {
            return;
        }

        if (!(parent.getLayoutDraw() instanceof CircleMaskRenderer)) {

            parent.setLayoutDraw(new CircleMaskRenderer(parent));

        } else if (parent instanceof PathCollageView) {

            parent.setLayoutDraw(new LayoutDrawer(parent, ((PathCollageView) parent).getDrawPath()));

        } else if (parent instanceof MaskStickerView) {

            parent.setLayoutDraw(new LayoutDrawer(parent, ((MaskStickerView) parent).getDrawPath()));

        } else if (parent instanceof LineLayout) {

            parent.setLayoutDraw(new LayoutDrawer(parent, ((LineLayout) parent).getPath()));

        } else if (layoutRoundScale != 0) {

            RoundRectMaskRenderer roundRectDraw = new RoundRectMaskRenderer(parent);
            roundRectDraw.setCornerRatio(layoutRoundScale);
            roundRectDraw.setCornerRadius(layoutPuzzle.getCornerRadius());
            parent.setLayoutDraw(roundRectDraw);

        } else {

            parent.setLayoutDraw(null);
        }

        parent.invalidate();
    }

    /**
     * Draws one piece into an output canvas of width by height. The piece's padded rect is mapped
     * from this view's size to the output size and used as the clip, so drawing cannot spill into
     * neighbouring pieces.
     */
    public void drawLayoutImage(final PhotoStickerView iew, Canvas canvas, int width, int height) {

        canvas.save();

        final RectF location = new RectF();
        iew.copyPaddedRect(location);

        DisplayScaler dh = DisplayScaler.getInstance();
        RectF areaClip = new RectF(dh.scaleProportion(location.left, (float) width, getWidth()), dh.scaleProportion(location.top, (float) height, getHeight()),

                dh.scaleProportion(location.right, (float) width, getWidth()), dh.scaleProportion(location.bottom, (float) height, getHeight()));

        canvas.clipRect(areaClip);

        // A piece with a renderer draws itself, and this view is switched to a software layer
        // before it does.
        if (iew.getLayoutDraw() != null) {

            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            iew.getLayoutDraw().drawInRect(canvas, width, height, getWidth(), getHeight());

        } else {

            MaskDrawable drawable = (MaskDrawable) iew.getDrawable();
            Bitmap bitmap = null;

            if (drawable != null) {

                bitmap = drawable.getBitmap();
            }

            if (bitmap != null && !bitmap.isRecycled()) {

                // Without a renderer, the bitmap is drawn with a copy of the piece's image matrix,
                // moved to the piece's position and then scaled. For example, a view 1080 wide
                // drawn into a 2160-wide output gives fitScale 2. That one factor, taken from the
                // widths, scales both axes.
                Matrix matrix = iew.getImageViewMatrix();

                Matrix drawlm = new Matrix();
                drawlm.set(matrix);

                float fitScale = (float) width / getWidth();

                drawlm.postTranslate(location.left, location.top);
                drawlm.postScale(fitScale, fitScale);

                canvas.drawBitmap(bitmap, drawlm, null);
            }
        }

        // The mask colour is painted over the whole clipped piece, after the image.
        if (iew.isMaskColor()) {
            canvas.drawColor(iew.getMaskColor());
        }

        canvas.restore();
    }

    /**
     * Flips the selected piece horizontally; it does nothing when no piece is selected.
     */
    public void startSelectedLayout() {
        if (selectedLayout != null) {
            PhotoStickerView imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.flipHorizontal();
            }
        }
    }

    /**
     * Flips the selected piece vertically; it does nothing when no piece is selected.
     */
    public void stopSelectedLayout() {
        if (selectedLayout != null) {
            PhotoStickerView imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.flipVertical();
            }
        }
    }

    /**
     * Renders the whole collage at the requested output size. Pieces are drawn first, then each
     * photo view is stretched into its scaled rect. Afterwards it logs whether any piece used a
     * filter, a round or irregular mask, or padding, plus the output aspect and the template name.
     */
    public void drawAllLayouts(Canvas canvas, int width, int height) {

        if (layoutPuzzle != null) {

            // Integer markers, where null means not seen and 1 means at least one piece used the
            // feature.
            Integer filter = null;
            Integer round = null;
            Integer shape = null;

            for (PhotoStickerView iew : layoutPuzzle.getStickerViews()) {

                if (iew.getGpuFilterType() != CollageLayout.NOFILTER) {
                    filter = 1;
                }

                if (iew.getLayoutDraw() instanceof CircleMaskRenderer || iew.getLayoutDraw() instanceof RoundRectMaskRenderer) {
                    round = 1;
                }

                if (iew.getLayoutDraw() instanceof LayoutDrawer) {
                    shape = 1;
                }

                drawLayoutImage(iew, canvas, width, height);
            }


            for (PhotoImageView imagePiece : layoutPuzzle.getPhotoViews()) {

                RectF location = new RectF();
                imagePiece.getLocationRect2(location);

                DisplayScaler dh = DisplayScaler.getInstance();
                RectF border = new RectF(dh.scaleProportion(location.left, (float) width, getWidth()), dh.scaleProportion(location.top, (float) height, getHeight()),

                        dh.scaleProportion(location.right, (float) width, getWidth()), dh.scaleProportion(location.bottom, (float) height, getHeight()));

                Bitmap bitmap = imagePiece.getBitmap();

                if (bitmap != null && !bitmap.isRecycled()) {

                    Rect sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    canvas.drawBitmap(bitmap, sourceRect, border, null);

                }
            }

            Map<String, String> articleParams = new HashMap<String, String>();
            if (filter != null) {
                articleParams.put("isFilter", "YES");
            } else {
                articleParams.put("isFilter", "NO");
            }

            if (paddingLayout == 0) {
                articleParams.put("isPadding", "NO");
            } else {
                articleParams.put("isPadding", "YES");
            }
            if (round != null) {
                articleParams.put("isRound", "YES");
            } else {
                articleParams.put("isRound", "NO");
            }
            if (shape != null) {
                articleParams.put("isIrregular", "YES");
            } else {
                articleParams.put("isIrregular", "NO");
            }

            // Any output that is not square is reported as "5:4".
            if (width == height) {
                articleParams.put("isScale", "1:1");
            } else {
                articleParams.put("isScale", "5:4");
            }

            if (analyticsListener != null) {
                analyticsListener.logEvent("share4", articleParams);
            }


            Map<String, String> articleParams2 = new HashMap<String, String>();
            articleParams2.put("templateName", layoutPuzzle.getName());
            if (analyticsListener != null) {
                analyticsListener.logEvent("template4", articleParams2);
            }
        }
    }

    /**
     * Hides the overlay only when a frame exists and is not visible, so a selected piece keeps its
     * guides.
     */
    public void hideHintView() {

        if (selectedLayout != null && selectedLayout.getVisibility() != VISIBLE) {

            hintView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Mirror of moveHorizontalLine on the x axis. With dx = -8, items to the right pass through
     * adjustRight(-8), items to the left through adjustLeft(-8), and nested horizontal groups
     * through both. The move is applied only if every item stays wider than getDefaultSize() and
     * inside 0..getShowWidth().
     */
    public void moveVerticalBar(float dx) {

        DisplayScaler helper = DisplayScaler.getInstance();

        if (selectedBar != null) {

            boolean canStop = true;

            for (LayoutItem item : selectedBar.getRightItems()) {

                item.getLocationRect2(tempRect);

                layoutHelper.setLocationRect(tempRect);

                if (item instanceof HorizontalGroup) {

                    layoutHelper.adjustLeft(dx);
                    layoutHelper.adjustRight(dx);

                } else {

                    layoutHelper.adjustRight(dx);
                }

                layoutHelper.getLocationRect2(tempRect);

                // The whole move is refused unless every item stays wider than getDefaultSize() and
                // inside 0..getShowWidth().
                if (!(layoutHelper.getWidth() > helper.getDefaultSize() && tempRect.left >= 0 && (int) tempRect.right <= helper.getShowWidth())) {
                    canStop = false;
                    break;
                }
            }

            for (LayoutItem item : selectedBar.getLeftItems()) {

                item.getLocationRect2(tempRect);

                layoutHelper.setLocationRect(tempRect);

                if (item instanceof HorizontalGroup) {

                    layoutHelper.adjustLeft(dx);
                    layoutHelper.adjustRight(dx);

                } else {

                    layoutHelper.adjustLeft(dx);
                }

                layoutHelper.getLocationRect2(tempRect);

                if (!(layoutHelper.getWidth() > helper.getDefaultSize() && tempRect.left >= 0 && (int) tempRect.right <= helper.getShowWidth())) {
                    canStop = false;
                    break;
                }

            }

            // The sign picks which side of the bar moves: positive dx goes to adjustRight, zero or
            // negative to adjustLeft.
            if (canStop) {

                if (dx > 0) {
                    selectedBar.adjustRight(dx);
                } else {
                    selectedBar.adjustLeft(dx);
                }
            }
        }

    }

    /**
     * Moves the selected piece's content by 1% of the piece's size in the given direction; for a
     * piece 500 px tall, TOP moves it by -5. It does nothing when no piece is selected.
     */
    public void nudgeSelected(Direction direction) {

        PhotoStickerView noAdCase = null;

        if (selectedLayout != null) {

            noAdCase = selectedLayout.getSelectedImageLayout();
        }

        if (noAdCase == null) {
            return;
        }

        switch (direction) {
            case TOP:

                noAdCase.moveBy(0, -noAdCase.getHeight() * 0.01f);

                break;

            case BOTTOM:

                noAdCase.moveBy(0, noAdCase.getHeight() * 0.01f);
                break;

            case RIGHT:

                noAdCase.moveBy(noAdCase.getWidth() * 0.01f, 0);

                break;

            case LEFT:

                noAdCase.moveBy(-noAdCase.getWidth() * 0.01f, 0);

                break;

            default:

                noAdCase.scrollBy(0, 0);

                break;
        }
    }

    /**
     * Raises the selected piece's scale by 0.15 per call, so 1.0 becomes 1.15.
     */
    public void zoomIn() {
        if (selectedLayout != null) {
            DisplayType t = selectedLayout.getSelectedImageLayout();
            if (t != null) {
                t.scaleTo(t.getScale() + 0.15f, 100.0f);
            }
        }
    }

    /**
     * Lowers the selected piece's scale by 0.15 per call.
     */
    public void zoomOut() {
        if (selectedLayout != null) {
            DisplayType t = selectedLayout.getSelectedImageLayout();
            if (t != null) {
                t.scaleTo(t.getScale() - 0.15f, 100.0f);
            }
        }
    }

    public void setFlurryAgentListener(final StickerElement analyticsListener) {
        this.analyticsListener = analyticsListener;
    }

    public void setHidesingmenu(AnalyticsListener hideMenuListener) {
        this.hideMenuListener = hideMenuListener;
    }

    /**
     * Swaps the installed layout. The old one is torn down first: pieces are hidden, photo bitmaps
     * recycled, children and container emptied and the overlay dropped. Then the new pieces, the
     * frame and the overlay are added, and delayed tasks settle the guides.
     */
    public void setLayoutPuzzle(final PuzzleLayout puzzleLayout) {

        if (layoutPuzzle != null) {

            for (ImageView iew : layoutPuzzle.getStickerViews()) {

                if (iew != null) {

                    iew.setVisibility(View.INVISIBLE);
                }
            }

            for (PhotoImageView imagePiece : layoutPuzzle.getPhotoViews()) {

                imagePiece.recycleBitmap();
            }

            removeAllViews();
            selectedLayout = null;

            if (selectedLayoutCan != null) {

                selectedLayoutCan.removeAllViews();
            }

            hintView = null;
        }

        layoutPuzzle = puzzleLayout;

        if (layoutPuzzle != null) {

            // A new layout starts out of drag, so the 1500 ms hide below can run.
            dragging = false;

            layoutPuzzle.attachEditor(this);

            for (PhotoStickerView layout : layoutPuzzle.getStickerViews()) {

                addView(layout);
                layout.setSelectedLayoutListener(this);
            }

            for (PhotoImageView imagePiece : layoutPuzzle.getPhotoViews()) {


                imagePiece.loadBitmap();
                addView(imagePiece);
            }

            // The frame starts hidden, so no piece is selected after a layout change.
            selectedLayout = new PieceFrameView(getContext());
            selectedLayout.setLayoutPuzzle(layoutPuzzle);
            selectedLayout.setVisibility(View.INVISIBLE);
            hintView = new GuideLineView(getContext(), layoutPuzzle);
            hintView.hintEnabled = false;

            // Cleared so the next scaleWidth or scaleHeight reads this view's size again.
            viewSize = null;

            if (selectedLayoutCan != null) {

                selectedLayoutCan.addView(selectedLayout);
                selectedLayoutCan.addView(hintView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            } else {

                addView(selectedLayout);
                addView(hintView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // After 500 ms the guides are rebuilt and laid out again, once the new pieces have had
            // a chance to be measured.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutPuzzle.getLines() != null) {
                        refreshGuides();
                        requestLayout();
                    }
                }
            }, 500);

            handler.postDelayed(new Runnable() {

                // Captures the overlay at posting time, so if another layout is installed within
                // 1500 ms, this task does nothing to the newer overlay.
                private GuideLineView hint = hintView;

                @Override
                public void run() {

                    if (!dragging && hintView != null) {

                        if (selectedLayout != null && hint == hintView) {

                            if (selectedLayout.getVisibility() != VISIBLE) {

                                hintView.hintEnabled = false;
                                hintView.setVisibility(INVISIBLE);
                            }
                        }
                    }
                }
            }, 1500);

            invalidate();

        }

    }

    /**
     * Sets the corner rounding for every piece; the layout must already be installed. Scale 0
     * removes round-rect renderers. Any other value gives a round rect to pieces with no renderer
     * and updates the ratio on all round-rect pieces. Circle and shape renderers are left
     * unchanged, while path, mask and line pieces also receive the scale.
     */
    public void setLayoutRound(float scale) {
        layoutRoundScale = scale;
        if (scale == 0) {
            for (PhotoStickerView iew : layoutPuzzle.getStickerViews()) {
                if (iew.getLayoutDraw() instanceof RoundRectMaskRenderer) {
                    iew.setLayoutDraw(null);
                    iew.invalidate();
                }
            }
        } else {
            for (PhotoStickerView iew : layoutPuzzle.getStickerViews()) {
                if (iew.getLayoutDraw() == null) {
                    RoundRectMaskRenderer roundRectDraw = new RoundRectMaskRenderer(iew);
                    roundRectDraw.setCornerRadius(layoutPuzzle.getCornerRadius());
                    iew.setLayoutDraw(roundRectDraw);
                }
            }
            for (PhotoStickerView iew : layoutPuzzle.getStickerViews()) {
                if (iew.getLayoutDraw() instanceof RoundRectMaskRenderer) {
                    ((RoundRectMaskRenderer) iew.getLayoutDraw()).setCornerRatio(layoutRoundScale);
                    iew.invalidate();
                }
            }
        }

        for (PhotoStickerView iew : layoutPuzzle.getStickerViews()) {

            if (iew instanceof LineLayout) {

                ((LineLayout) iew).setLayoutRound(scale);
            }

            if (iew instanceof PathCollageView) {

                ((PathCollageView) iew).setLayoutRound(scale);
            }

            if (iew instanceof MaskStickerView) {

                ((MaskStickerView) iew).setLayoutRound(scale);
            }
        }

        if (layoutPuzzle.getLines() != null) {

            refreshGuides();
        }
    }

    /**
     * Stores the scale only. Pieces are not updated until setLayoutRound or updateLayoutDraw runs.
     */
    public void setLayoutRoundScale(float layoutRoundScale2) {

        layoutRoundScale = layoutRoundScale2;
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    public void setSelectedEditListener(OnEditVisibilityListener selectedEditListener) {
        this.selectedEditListener = selectedEditListener;
    }

    public void setSelectedLayoutCan(RelativeLayout selectedLayoutCan) {

        this.selectedLayoutCan = selectedLayoutCan;
    }

    /**
     * Applies only while the frame is visible, so colour changes never reach a deselected piece. A
     * colour of -1 turns the mask off, so that value cannot itself be used as a mask colour.
     */
    public void setSeletLayoutColor(int color) {

        if (selectedLayout != null && selectedLayout.getVisibility() == VISIBLE) {

            PhotoStickerView imageLayout = selectedLayout.getSelectedImageLayout();

            if (imageLayout != null) {

                if (color == -1) {

                    imageLayout.setIsMaskColor(false);

                } else {

                    imageLayout.setIsMaskColor(true);
                    imageLayout.setMaskColor(color);
                }

                imageLayout.invalidate();
            }
        }
    }

    /**
     * Rotates the selected piece's bitmap by 90 degrees about its centre and returns the new
     * bitmap, or null when there is no selection or no usable bitmap.
     */
    public Bitmap rotateSelected() {

        if (selectedLayout != null) {

            PhotoStickerView imageLayout = selectedLayout.getSelectedImageLayout();

            if (imageLayout != null) {

                Bitmap bmp = imageLayout.getmBitmap();

                if (bmp != null && !bmp.isRecycled()) {

                    Matrix m = new Matrix();
                    m.postRotate(90, (bmp.getWidth()) / 2, (bmp.getHeight()) / 2);

                    Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);

                    // The old bitmap is detached from the view before it is recycled, so the view
                    // never holds a recycled bitmap.
                    if (bmp != rotatedBitmap) {

                        if (bmp != null && !bmp.isRecycled()) {

                            imageLayout.setImageBitmap(null);

                            bmp.recycle();
                        }
                    }

                    imageLayout.setBitmapAndMatrix(rotatedBitmap, imageLayout.getDisplayMatrix(), 1.0f, 4.0f);

                    // Records the rotation on the piece's URI-bound data as well as on the pixels.
                    imageLayout.getBitwithuri().rotate();

                    return rotatedBitmap;
                }
            }
        }

        return null;
    }

    /**
     * Stretches the layout horizontally by ratio. Pieces and vertical groups have their rects
     * scaled on x. Horizontal bars keep their width and only have their centre moved, so divider
     * thickness is unchanged.
     */
    public void scaleWidth(float ratio) {
        DisplayScaler helper = DisplayScaler.getInstance();
        RectF rect = new RectF();

        for (PhotoStickerView iew : layoutPuzzle.getStickerViews()) {

            iew.getLocationRect2(rect);
            helper.scaleRect(rect, ratio, 1);

            RectF cutRect = new RectF();

            cutRect.left = rect.left * ratio;

            iew.setLocationRect(rect);

            if (iew instanceof LineLayout) {

                ((LineLayout) iew).scaleWidth(ratio);
            }
        }

        for (VerticalGroup line : layoutPuzzle.getVerticalGroups()) {

            line.getLocationRect2(rect);
            helper.scaleRect(rect, ratio, 1);
            line.setLocationRect(rect);
        }

        for (HorizontalGroup bar : layoutPuzzle.getHorizontalGroups()) {

            bar.getLocationRect2(rect);
            float center = helper.scaleBy(rect.left + rect.width() / 2, ratio);
            float halfWidth = rect.width() / 2;
            rect.left = center - halfWidth;
            rect.right = center + halfWidth;
            bar.setLocationRect(rect);
        }

        if (viewSize == null) {

            viewSize = new PointF(getWidth(), getHeight());
        }

        // Only the width in the layout params changes, rounded to nearest, so 299.6 becomes 300.
        // The view picks this up when it is next laid out.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        viewSize.x = helper.scaleBy(viewSize.x, ratio);

        layoutParams.width = (int) (viewSize.x + 0.5f);

        if (hintView != null) {

            hintView.scaleXBy(ratio);
        }

        invalidate();
    }

    /**
     * Vertical counterpart of scaleWidth. Vertical groups keep their height and only have their
     * centre moved, while pieces and horizontal bars are scaled on y.
     */
    public void scaleHeight(float ratio) {
        DisplayScaler helper = DisplayScaler.getInstance();
        RectF rect = new RectF();

        for (PhotoStickerView iew : layoutPuzzle.getStickerViews()) {

            iew.getLocationRect2(rect);
            helper.scaleRect(rect, 1, ratio);
            iew.setLocationRect(rect);

            if (iew instanceof LineLayout) {

                ((LineLayout) iew).scaleHeight(ratio);
            }
        }

        for (VerticalGroup line : layoutPuzzle.getVerticalGroups()) {

            line.getLocationRect2(rect);
            float center = helper.scaleBy(rect.top + rect.height() / 2, ratio);
            float halfHeight = rect.height() / 2;
            rect.top = center - halfHeight;
            rect.bottom = center + halfHeight;
            line.setLocationRect(rect);
        }

        for (HorizontalGroup bar : layoutPuzzle.getHorizontalGroups()) {

            bar.getLocationRect2(rect);
            helper.scaleRect(rect, 1, ratio);
            bar.setLocationRect(rect);
        }

        if (viewSize == null) {

            viewSize = new PointF(getWidth(), getHeight());
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        viewSize.y = helper.scaleBy(viewSize.y, ratio);

        layoutParams.height = (int) (viewSize.y + 0.5f);

        if (hintView != null) {

            hintView.scaleYBy(ratio);
        }

        invalidate();
    }

    /**
     * Stores and applies the raw pad to every piece and as every handle's offset. The value
     * returned is pad passed through scaleX, not the stored value.
     */
    public float setPaddingLayout(float pad) {

        DisplayScaler helper = DisplayScaler.getInstance();

        paddingLayout = helper.scaleX(pad);

        paddingLayout = pad;

        for (PhotoStickerView iew : layoutPuzzle.getStickerViews()) {

            iew.setPaddingLayout(pad);
        }

        if (layoutPuzzle.getLineHandlers() != null) {

            for (LineTouchHandler handler : layoutPuzzle.getLineHandlers()) {

                handler.setOffset(pad);
            }
        }

        return helper.scaleX(pad);
    }

    /**
     * Enters drag mode with the given view, which then receives all touch events. Every piece is
     * first marked as avoided.
     */
    public void addDragImage(StickerImageView view) {

        draggedImage = view;
        addView(view);

        for (PhotoStickerView sticker : layoutPuzzle.getStickerViews()) {

            sticker.setIsAvoid(true);
            sticker.invalidate();
        }
    }

    /**
     * Drives a drag of the loose image and always consumes the event. Each move shifts the image
     * by the change since the previous move. Only the piece under the finger is left un-avoided.
     * On release the image is swapped with the piece under the finger.
     */
    public boolean handleDragImage(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            lastPoint.set(event.getX(), event.getY());

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // On the first move startPoint is still unset, so the first delta is zero.
            if (startPoint.x == 0 || startPoint.y == 0) {

                startPoint.set(event.getX(), event.getY());
            }

            float dy = event.getY() - startPoint.y;

            if (dy > 0) {

                draggedImage.adjustBottom(dy);

            } else {

                draggedImage.adjustTop(dy);
            }

            float dx = event.getX() - startPoint.x;

            if (dx > 0) {

                draggedImage.adjustRight(dx);

            } else {

                draggedImage.adjustLeft(dx);
            }

            for (PhotoStickerView sticker : layoutPuzzle.getStickerViews()) {

                if (sticker.isPointInside(event.getX(), event.getY())) {
                    sticker.setIsAvoid(false);
                } else {
                    sticker.setIsAvoid(true);
                }

                sticker.invalidate();
            }

            startPoint.x = event.getX();
            startPoint.y = event.getY();

            invalidate();

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // Reset so the next drag starts with an unset startPoint.
            startPoint = new PointF(0, 0);

            Integer noAdd = 1;

            // Avoid flags are cleared on every piece. The swap is tried for each piece under the
            // finger, but once a fast swap clears draggedImage the remaining pieces skip it.
            for (PhotoStickerView sticker : layoutPuzzle.getStickerViews()) {
                sticker.setIsAvoid(false);

                if (draggedImage != null && sticker.isPointInside(event.getX(), event.getY())) {

                    exchangeImage(sticker);

                    noAdd = null;
                }
                sticker.invalidate();
            }

            // Released over no piece, the image is swapped with its own source piece, which puts
            // it back where it came from.
            if ((noAdd != null) && (draggedImage != null)) {

                exchangeImage(draggedImage.getImageLayout());
            }

            invalidate();
        }

        return true;
    }

    public enum Direction {
        TOP, BOTTOM, RIGHT, LEFT
    }

    /**
     * An empty marker type; setHidesingmenu stores it.
     */
    public interface AnalyticsListener {
    }

    public interface OnEditVisibilityListener {

        /**
         * Called with whether the selection frame is visible after a tap changes selection.
         */
        void onVisibilityChanged(boolean visible);
    }

    public interface OnMoveListener {

        /**
         * Called after each accepted pointer move while dividers or handles are dragged.
         */
        void onMove();
    }
}
