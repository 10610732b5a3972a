/*
 * Builds mirror collages from one photo inside a RelativeLayout. The photo goes into a single
 * interactive MirrorView cell. Each time that cell produces a new bitmap, setMirrorImageBitmap
 * shows it in up to five further ImageViews, each flipped or rotated by its own matrix. The shared
 * layoutType field controls the whole flow: resizeLayout uses it to place the cells, the touch
 * handler uses it to decide which drag axes to negate, and createMirrorBitmap uses it to redraw
 * the same arrangement offscreen at export size, with a background, a tint, a shape overlay and
 * the sticker surface drawn around it. Call setLayoutType before resizeLayout, because only
 * resizeLayout applies the geometry. The sticker callbacks keep currentSticker and
 * selectedTextSticker in step with the StickerSurfaceView.
 */
package com.evlalor.photocollagemaker.instant.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.background.bar.AssetBgItem;
import com.evlalor.photocollagemaker.instant.background.bar.BlurBackgroundItem;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BitmapSticker;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.collage.SourceListener;
import com.evlalor.photocollagemaker.instant.collage.StickerSurfaceView;
import com.evlalor.photocollagemaker.instant.collage2.LayerStyle;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.common.layout.TextBitmapSticker;
import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;
import com.evlalor.photocollagemaker.instant.listener.StickerActionListener;
import com.evlalor.photocollagemaker.instant.listener.StickerRefreshListener;
import com.evlalor.photocollagemaker.instant.listener.StickerView;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayers;
import com.evlalor.photocollagemaker.instant.editor.image.effect.EffectFactory;
import com.evlalor.photocollagemaker.instant.editor.image.effect.EffectItem;
import com.evlalor.photocollagemaker.instant.filter.FilterHelper;
import com.evlalor.photocollagemaker.instant.filter.icon.FilteredStickerIcon;

public class MirrorCollageView extends RelativeLayout implements StickerActionListener, StickerRefreshListener {
    FrameLayout contentFrame;
    /**
     * The last size passed to resizeLayout is stored here; the layout itself is computed from the
     * arguments, not from these fields.
     */
    int viewWidth;
    int viewHeight;
    Context context;
    /**
     * Source image that loadBackgroundBitmap crops to a centred square when fillMode is neither 1
     * nor 2.
     */
    private Bitmap sourceBitmap;
    /**
     * Handle panel of the sticker surface; it is fetched again from stickerCanvasView before each
     * use, so a cached value is never relied on.
     */
    private StickerView imageTransformPanel;
    /**
     * Text sticker recorded by onStickerAdded; getselectsticker returns it and onStickerDeselected
     * clears it.
     */
    private TextBitmapSticker selectedSticker;
    /**
     * Overlay drawn straight into an export when it is present and not recycled; otherwise
     * createMirrorBitmap asks loadBackgroundBitmap to build one.
     */
    private Bitmap cachedBitmap;
    /**
     * Source of the export overlay; while it is null createMirrorBitmap draws no overlay, and
     * loadBackgroundBitmap dereferences it unconditionally.
     */
    private LayerStyle imageLoader;
    /**
     * Starts at -1 and is read only through getRadius.
     */
    private float radius = -1.0f;
    /**
     * Resource last passed to setBackGroundRes; setBackground does nothing while it is null.
     */
    private StickerInfo backgroundRes;
    /**
     * Sticker whose bitmap is tiled or stretched across the overlay canvas when fillMode is 2.
     */
    private StickerInfo fillSticker;

    /**
     * Bitmap sticker most recently added or selected; onStickerRefresh adds its bitmap again and
     * removal or deselection sets it back to null.
     */
    private BitmapSticker currentSticker;
    /**
     * Text sticker that refreshTextSticker rebuilds and onStickerDoubleClick hands to the source
     * listener.
     */
    private TextBitmapSticker selectedTextSticker;
    /**
     * Base colour painted first on both the export canvas and the overlay canvas in
     * loadBackgroundBitmap.
     */
    public int fillColor = Color.WHITE;
    /**
     * Edge length of the destination square used when the source image is cropped in
     * loadBackgroundBitmap; it does not depend on the requested size.
     */
    private int templateSize = 960;
    /**
     * scaleToFill tiles at the native size while this is true and stretches to the square while it
     * is false.
     */
    private boolean tileEnabled = true;
    /**
     * Overlay fill choice in loadBackgroundBitmap: 1 paints fillColor, 2 uses fillSticker, and any
     * other value uses the centre-cropped sourceBitmap.
     */
    private int fillMode = 1;

    /**
     * Colour of the last ColorBackground; setBackgroundColor erases the background bitmap with it.
     */
    private int backgroundColor;
    /**
     * Bitmap shown in bgImageView and redrawn, centre-cropped, under the cells in
     * createMirrorBitmap.
     */
    private Bitmap backgroundBitmap;
    /**
     * Static, so one value is shared by every instance; it sets the image alpha of the shape
     * overlay and the paint alpha of the export overlay, in the 0–255 range.
     */
    private static int shapeAlpha = 255;

    /**
     * Cell arrangements. Base values use two cells, FOUR values a 2×2 grid and SIX values a 2×3
     * grid. THREE values place the interactive cell on the left under a shape overlay, and their
     * _R twins place it on the right. THREE_SIYE has no _R twin.
     */
    public enum LayoutType {
        LEFTRIGHT, RIGHTLEFT, TOPBOTTOM, BOTTOMTOP, LEFTBOTTOM, TOPRIGHT,
        FOURLEFTRIGHT, FOURRIGHTLEFT, FOURTOPBOTTOM, FOURBOTTOMTOP, FOURTOPTOP, FOURBOTTOMBOTTOM,
        SIXLEFTRIGHT, SIXRIGHTLEFT,
        THREE_HEART,THREE_HEART_R,
        THREE_CIRCLE,THREE_CIRCLE_R,
        THREE_DOUBLE_CIRCLE,THREE_DOUBLE_CIRCLE_R,
        THREE_TRIANGLE,THREE_TRIANGLE_R,
        THREE_SCREEN,THREE_SCREEN_R,
        THREE_SHIELD,THREE_SHIELD_R,
        THREE_APPLE,THREE_APPLE_R,
        THREE_PAGES,THREE_PAGES_R,
        THREE_COVER,THREE_COVER_R,
        THREE_WINDOW,THREE_WINDOW_R,
        THREE_SIYE,
        THREE_CLOCK,THREE_CLOCK_R,
        THREE_FLY,THREE_FLY_R,
        THREE_BOOK,THREE_BOOK_R,
        THREE_HEART2,THREE_HEART2_R,
        THREE_DOUBLE_HEART,THREE_DOUBLE_HEART_R,
        THREE_YEZI,THREE_YEZI_R
    }

    /**
     * Defaults to the two-cell left/right arrangement until setLayoutType is called.
     */
    LayoutType layoutType = LayoutType.LEFTRIGHT;
    /**
     * Angle in degrees between the first two pointers when a second finger goes down; it is only
     * stored.
     */
    float rotationAngle;
    /**
     * Pointer span from the previous pinch step; the next span divided by it gives the incremental
     * zoom factor, so it starts at 1 to avoid dividing by zero.
     */
    float lastDistance = 1.0f;
    /**
     * Gesture state shared by all copy views: 0 idle, 1 dragging, 2 a finger was lifted and the
     * next move only re-anchors, 3 pinching.
     */
    int touchMode = 0;
    /**
     * Midpoint of the two pointers recorded when the second finger goes down; it is stored but not
     * read by the zoom path.
     */
    PointF touchMidPoint = new PointF();
    /**
     * Position of the previous touch event; each drag step is measured from here and the point is
     * then reset, so moveBy always receives increments.
     */
    PointF touchStartPoint = new PointF();
    /**
     * Sticker position plus an 8 px offset, saved so onStickerRefresh can add the current sticker
     * again.
     */
    float centerX;
    float centerY;
    /**
     * Aspect flag and mode from the last addImageSticker call, replayed on refresh; a mode of 1
     * keeps the sticker's initial scale at 1.
     */
    boolean keepAspect;
    int stickerFlag;
    /**
     * Shape overlay for THREE layouts, decoded from imagePath and scaled to a square of the view
     * width; setForwardImage recycles it each time it is replaced.
     */
    Bitmap forwardBitmap;
    /**
     * Bitmap received from mirrorView and shown by every copy view at once; it is recycled only
     * after all five views have been detached from it.
     */
    Bitmap mirrorBitmap;
    /**
     * Unfiltered photo; filters always read from this, so a new filter replaces the previous one
     * rather than stacking on it.
     */
    Bitmap pictureBitmap;
    /**
     * Filtered result of pictureBitmap; when it is non-null it is shown instead of pictureBitmap.
     */
    private Bitmap processedBitmap;
    private FilteredStickerIcon currentFilter;
    /**
     * While this is -1, resetBackground drops backgroundBitmap; setBackgroundBitmap sets it to -1
     * before resetting.
     */
    private int pendingBgIndex = -1;
    /**
     * Receives the host of a double-tapped text sticker so it can be edited elsewhere.
     */
    private SourceListener callback;
    /**
     * Asset path of the last shape overlay; createMirrorBitmap loads it again for THREE layouts.
     */
    String imagePath;
    /**
     * Transparent border in pixels added on every side of an image sticker.
     */
    private int padding = 5;
    /**
     * Bound to the looper of the thread that constructed the view; it defers sticker-surface
     * updates until the current callback has returned.
     */
    private Handler handler = new Handler();
    private StickerSurfaceView stickerCanvasView;

    /**
     * Tint layer shown only for blur backgrounds; its ColorDrawable colour is also painted into
     * exports while it is visible.
     */
    @BindView(R.id.img_bg_filter)
    ImageView img_bg_filter;
    @BindView(R.id.bgImageView)
    ImageView bgImageView;
    /**
     * Shows the shape overlay for THREE layouts above the cells; resizeLayout hides it before
     * setThreeDImage decides whether to show it again.
     */
    ImageView forwardImageView;
    /**
     * Copy cells that display mirrorView's bitmap through a matrix. topImageView is used in every
     * layout, secondImageView and thirdImageView in FOUR and SIX layouts, and fourthImageView and
     * fifthImageView only in SIX layouts.
     */
    ImageView topImageView;
    ImageView secondImageView;
    ImageView thirdImageView;
    ImageView fourthImageView;
    ImageView fifthImageView;
    /**
     * Receives onStateChanged(true) on every touch of a copy cell and on every action reported by
     * mirrorView.
     */
    public ChangeListener changeListener;
    /**
     * The only interactive cell; the copy cells only mirror its rendered output.
     */
    MirrorView mirrorView;

    /**
     * Receives a notification each time the collage is touched or changed.
     */
    public interface ChangeListener {
        void onStateChanged(boolean flag);
    }
    /**
     * Receives each size change of this view from onSizeChanged.
     */
    private MirrorCollageView.SizeListener sizeListener;

    public SizeListener getSizeChanged() {
        return sizeListener;
    }

    public void setSizeChanged(SizeListener sizeChanged) {
        this.sizeListener = sizeChanged;
    }

    public void setStickerCanvasView(StickerSurfaceView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    public StickerSurfaceView getStickerCanvasView() {
        return stickerCanvasView;
    }

    /**
     * Callback for onSizeChanged, given the new and old width and height.
     */
    public interface SizeListener {
        void onLayoutChanged(int width, int height, int oldWidth, int oldHeight);
    }

    /**
     * Every constructor calls initView, so the layout is inflated and wired whatever way the view
     * is created.
     */
    public MirrorCollageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    /**
     * Covers the current view size with copies of src drawn from the top-left corner. Column and
     * row counts use ceiling division, so the last partial tile is clipped at the edge. Example: a
     * view 1080 wide with a tile 400 wide gives (1080 + 399) / 400 = 3 columns covering 1200 px,
     * with the last 120 cut off. The outer loop draws row 0 of each column and the inner loop
     * draws rows 1 to rows - 1. An unlaid-out view (width 0) makes createBitmap throw.
     */
    private Bitmap tileToView(Bitmap src) {
        int tw = src.getWidth();
        int th = src.getHeight();
        int cols = (getWidth() + tw - 1) / tw;
        int rows = (getHeight() + th - 1) / th;
        Bitmap dst = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dst);
        for (int x = 0; x < cols; x++) {
            float ox = x * tw;
            c.drawBitmap(src, ox, 0, null);
            for (int y = 1; y < rows; y++) {
                c.drawBitmap(src, ox, y * th, null);
            }
        }
        return dst;
    }

    /**
     * Same tiling as tileToView, but into a size×size square. Example: size 960 with a 300×300
     * tile gives 4 columns and 4 rows, and the last ones are cut at 960.
     */
    private Bitmap tileToSquare(Bitmap src, int size) {
        int tw = src.getWidth();
        int th = src.getHeight();
        int cols = (size + tw - 1) / tw;
        int rows = (size + th - 1) / th;
        Bitmap dst = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dst);
        for (int x = 0; x < cols; x++) {
            float ox = x * tw;
            c.drawBitmap(src, ox, 0, null);
            for (int y = 1; y < rows; y++) {
                c.drawBitmap(src, ox, y * th, null);
            }
        }
        return dst;
    }

    /**
     * Inflation has to come before ButterKnife.bind and the findViewById calls, because both look
     * inside the inflated children. Each copy view gets its own TouchHandler, but all of them
     * share the outer touch fields, so only one gesture is tracked at a time.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mirror_collage, this, true);

        ButterKnife.bind(this);
        contentFrame = findViewById(R.id.content_frame);
        forwardImageView = findViewById(R.id.forward_imageview);
        topImageView = findViewById(R.id.top_imageview);
        topImageView.setOnTouchListener(new MirrorCollageView.TouchHandler());
        secondImageView = findViewById(R.id.second_imageview);
        secondImageView.setOnTouchListener(new MirrorCollageView.TouchHandler());
        thirdImageView = findViewById(R.id.third_imageview);
        thirdImageView.setOnTouchListener(new MirrorCollageView.TouchHandler());
        fourthImageView = findViewById(R.id.fourth_imageview);
        fourthImageView.setOnTouchListener(new MirrorCollageView.TouchHandler());
        fifthImageView = findViewById(R.id.fifth_imageview);
        fifthImageView.setOnTouchListener(new MirrorCollageView.TouchHandler());
        mirrorView = findViewById(R.id.mirror_view);
        // Any mirrorView action counts as a change of the collage.
        mirrorView.actionListener = new MirrorView.ActionListener() {
            @Override
            public void onAction(int action) {
                if (changeListener != null) {
                    changeListener.onStateChanged(true);
                }
            }
        };
        // This listener is how the copy cells stay in sync: every new bitmap from mirrorView is
        // spread to them through setMirrorImageBitmap.
        mirrorView.bitmapListener = new MirrorView.BitmapListener() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                setMirrorImageBitmap(bitmap);
            }
        };
        mirrorView.setDoubleTapToZoomEnabled(false);//disable double-tap zoom
        // The sticker surface is initialised and made visible here, and this view registers as its
        // callback so the sticker events below arrive.
        this.stickerCanvasView = findViewById(R.id.puzzle_opt_panel);
        this.stickerCanvasView.initView();
        this.stickerCanvasView.setVisibility(VISIBLE);
        this.stickerCanvasView.setStickerCallBack(this);
    }

    public MirrorCollageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public MirrorCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * True for the 17 THREE values without the _R suffix, THREE_SIYE included; they share the
     * LEFTRIGHT cell geometry, touch handling and export path.
     */
    private boolean isThreeLayout() {
        if (layoutType == LayoutType.THREE_HEART ||
                layoutType == LayoutType.THREE_CIRCLE ||
                layoutType == LayoutType.THREE_DOUBLE_CIRCLE ||
                layoutType == LayoutType.THREE_TRIANGLE ||
                layoutType == LayoutType.THREE_SCREEN ||
                layoutType == LayoutType.THREE_SHIELD ||
                layoutType == LayoutType.THREE_APPLE ||
                layoutType == LayoutType.THREE_PAGES ||
                layoutType == LayoutType.THREE_COVER ||
                layoutType == LayoutType.THREE_WINDOW ||
                layoutType == LayoutType.THREE_SIYE ||
                layoutType == LayoutType.THREE_CLOCK ||
                layoutType == LayoutType.THREE_FLY ||
                layoutType == LayoutType.THREE_BOOK ||
                layoutType == LayoutType.THREE_HEART2 ||
                layoutType == LayoutType.THREE_DOUBLE_HEART ||
                layoutType == LayoutType.THREE_YEZI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for the 16 _R values; they share the RIGHTLEFT cell geometry and export path, with the
     * interactive cell on the right.
     */
    private boolean isThreeReverseLayout() {
        if (layoutType == LayoutType.THREE_HEART_R ||
                layoutType == LayoutType.THREE_CIRCLE_R ||
                layoutType == LayoutType.THREE_DOUBLE_CIRCLE_R ||
                layoutType == LayoutType.THREE_TRIANGLE_R ||
                layoutType == LayoutType.THREE_SCREEN_R ||
                layoutType == LayoutType.THREE_SHIELD_R ||
                layoutType == LayoutType.THREE_APPLE_R ||
                layoutType == LayoutType.THREE_PAGES_R ||
                layoutType == LayoutType.THREE_COVER_R ||
                layoutType == LayoutType.THREE_WINDOW_R ||
                layoutType == LayoutType.THREE_CLOCK_R ||
                layoutType == LayoutType.THREE_FLY_R ||
                layoutType == LayoutType.THREE_BOOK_R ||
                layoutType == LayoutType.THREE_HEART2_R ||
                layoutType == LayoutType.THREE_DOUBLE_HEART_R ||
                layoutType == LayoutType.THREE_YEZI_R) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The flag goes straight to setShowDelete and the mirror handle is always hidden;
     * setPanelEnabled inverts its argument before calling here.
     */
    private void applyPanelState(boolean hideControls) {
        StickerView panel = stickerCanvasView.getImageTransformPanel();
        panel.setShowDelete(hideControls);
        panel.setShowMirror(false);
        stickerCanvasView.invalidate();
    }

    /**
     * Positions the cells inside the FrameLayout with explicit left/top margins from the top-left
     * corner. Halves and thirds are rounded with +0.5 before truncation: w = 1081 gives hvw =
     * (int) 541.0 = 541. Second and third cells are hidden first, and only the grid layouts show
     * them again. Each branch resets mirrorView's matrix and refits it after the new size is set,
     * so the image fills the new bounds.
     */
    private void layoutImages(int w, int h) {
        secondImageView.setVisibility(INVISIBLE);
        thirdImageView.setVisibility(INVISIBLE);
        if (layoutType == LayoutType.LEFTRIGHT || isThreeLayout()) {
            // Interactive cell on the left half, copy on the right half.
            int hvw = (int) (w / 2.0f + 0.5f);
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(hvw, h);
            topParams.setMargins(0, 0, 0, 0);
            topParams.gravity = Gravity.LEFT;
            mirrorView.setLayoutParams(topParams);
            mirrorView.resetMatrix();
            mirrorView.setFitToScreen(true);
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(hvw, h);
            bottomParams.setMargins(hvw, 0, 0, 0);
            bottomParams.gravity = Gravity.LEFT;
            topImageView.setLayoutParams(bottomParams);
        } else if (layoutType == LayoutType.RIGHTLEFT || isThreeReverseLayout()) {
            // Mirror of the previous branch: interactive cell on the right half, copy on the left.
            int hvw = (int) (w / 2.0f + 0.5f);
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(hvw, h);
            topParams.setMargins(hvw, 0, 0, 0);
            topParams.gravity = Gravity.LEFT;
            mirrorView.setLayoutParams(topParams);
            mirrorView.resetMatrix();
            mirrorView.setFitToScreen(true);
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(hvw, h);
            bottomParams.setMargins(0, 0, 0, 0);
            bottomParams.gravity = Gravity.LEFT;
            topImageView.setLayoutParams(bottomParams);
        } else if (layoutType == LayoutType.TOPBOTTOM) {
            // Interactive cell on the top half, copy below it.
            int hvh = (int) (h / 2.0f + 0.5f);
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(w, hvh);
            topParams.setMargins(0, 0, 0, 0);
            topParams.gravity = Gravity.LEFT;
            mirrorView.setLayoutParams(topParams);
            mirrorView.resetMatrix();
            mirrorView.setFitToScreen(true);
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(w, hvh);
            bottomParams.setMargins(0, hvh, 0, 0);
            bottomParams.gravity = Gravity.LEFT;
            topImageView.setLayoutParams(bottomParams);
        } else if (layoutType == LayoutType.BOTTOMTOP) {
            // Interactive cell on the bottom half, copy above it.
            int hvh = (int) (h / 2.0f + 0.5f);

            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(w, hvh);
            topParams.setMargins(0, hvh, 0, 0);
            topParams.gravity = Gravity.LEFT;
            mirrorView.setLayoutParams(topParams);
            mirrorView.resetMatrix();
            mirrorView.setFitToScreen(true);
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(w, hvh);
            bottomParams.setMargins(0, 0, 0, 0);
            bottomParams.gravity = Gravity.LEFT;
            topImageView.setLayoutParams(bottomParams);
        } else if (layoutType == LayoutType.LEFTBOTTOM) {
            // Same geometry as LEFTRIGHT; only the copy's matrix differs (a 180° rotation instead
            // of a flip).
            int hvw = (int) (w / 2.0f + 0.5f);
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(hvw, h);
            topParams.setMargins(0, 0, 0, 0);
            topParams.gravity = Gravity.LEFT;
            mirrorView.setLayoutParams(topParams);
            mirrorView.resetMatrix();
            mirrorView.setFitToScreen(true);
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(hvw, h);
            bottomParams.setMargins(hvw, 0, 0, 0);
            bottomParams.gravity = Gravity.LEFT;
            topImageView.setLayoutParams(bottomParams);
        } else if (layoutType == LayoutType.TOPRIGHT) {
            // Same geometry as TOPBOTTOM; the copy below is rotated by 180° instead of flipped.
            int hvh = (int) (h / 2.0f + 0.5f);
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(w, hvh);
            topParams.setMargins(0, 0, 0, 0);
            topParams.gravity = Gravity.LEFT;
            mirrorView.setLayoutParams(topParams);
            mirrorView.resetMatrix();
            mirrorView.setFitToScreen(true);
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(w, hvh);
            bottomParams.setMargins(0, hvh, 0, 0);
            bottomParams.gravity = Gravity.LEFT;
            topImageView.setLayoutParams(bottomParams);
        } else if (layoutType == LayoutType.FOURLEFTRIGHT ||
                layoutType == LayoutType.FOURRIGHTLEFT ||
                layoutType == LayoutType.FOURTOPBOTTOM ||
                layoutType == LayoutType.FOURBOTTOMTOP) {
            // 2×2 grid: interactive cell top-left, topImageView top-right, secondImageView
            // bottom-left, thirdImageView bottom-right.
            secondImageView.setVisibility(VISIBLE);
            thirdImageView.setVisibility(VISIBLE);
            int hvw = (int) (w / 2.0f + 0.5f);
            int hvh = (int) (h / 2.0f + 0.5f);
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(hvw, hvh);
            topParams.setMargins(0, 0, 0, 0);
            topParams.gravity = Gravity.LEFT;
            mirrorView.setLayoutParams(topParams);
            mirrorView.resetMatrix();
            mirrorView.setFitToScreen(true);
            FrameLayout.LayoutParams topParams2 = new FrameLayout.LayoutParams(hvw, hvh);
            topParams2.setMargins(hvw, 0, 0, 0);
            topParams2.gravity = Gravity.LEFT;
            topImageView.setLayoutParams(topParams2);
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(hvw, hvh);
            bottomParams.setMargins(0, hvh, 0, 0);
            bottomParams.gravity = Gravity.LEFT;
            secondImageView.setLayoutParams(bottomParams);
            FrameLayout.LayoutParams bottomParams2 = new FrameLayout.LayoutParams(hvw, hvh);
            bottomParams2.setMargins(hvw, hvh, 0, 0);
            bottomParams2.gravity = Gravity.LEFT;
            thirdImageView.setLayoutParams(bottomParams2);
        } else if (layoutType == LayoutType.FOURTOPTOP ||
                layoutType == LayoutType.FOURBOTTOMBOTTOM) {
            // Same grid as the FOUR branch above; these two layouts differ only in the matrices
            // set by setMirrorImageBitmap.
            secondImageView.setVisibility(VISIBLE);
            thirdImageView.setVisibility(VISIBLE);
            int hvw = (int) (w / 2.0f + 0.5f);
            int hvh = (int) (h / 2.0f + 0.5f);
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(hvw, hvh);
            topParams.setMargins(0, 0, 0, 0);
            topParams.gravity = Gravity.LEFT;
            mirrorView.setLayoutParams(topParams);
            mirrorView.resetMatrix();
            mirrorView.setFitToScreen(true);
            FrameLayout.LayoutParams topParams2 = new FrameLayout.LayoutParams(hvw, hvh);
            topParams2.setMargins(hvw, 0, 0, 0);
            topParams2.gravity = Gravity.LEFT;
            topImageView.setLayoutParams(topParams2);
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(hvw, hvh);
            bottomParams.setMargins(0, hvh, 0, 0);
            bottomParams.gravity = Gravity.LEFT;
            secondImageView.setLayoutParams(bottomParams);
            FrameLayout.LayoutParams bottomParams2 = new FrameLayout.LayoutParams(hvw, hvh);
            bottomParams2.setMargins(hvw, hvh, 0, 0);
            bottomParams2.gravity = Gravity.LEFT;
            thirdImageView.setLayoutParams(bottomParams2);
        } else if (layoutType == LayoutType.SIXLEFTRIGHT ||
                layoutType == LayoutType.SIXRIGHTLEFT) {
            secondImageView.setVisibility(VISIBLE);
            thirdImageView.setVisibility(VISIBLE);
            fourthImageView.setVisibility(VISIBLE);
            fifthImageView.setVisibility(VISIBLE);
            // 2×3 grid; rows start at 0, hvh and 2·hvh. Example: h = 1000 gives hvh = (int) 333.83
            // = 333, so rows start at 0, 333 and 666.
            int hvw = (int) (w / 2.0f + 0.5f);
            int hvh = (int) (h / 3.0f + 0.5f);

            FrameLayout.LayoutParams top1Params = new FrameLayout.LayoutParams(hvw, hvh);
            top1Params.setMargins(0, 0, 0, 0);
            top1Params.gravity = Gravity.LEFT;
            mirrorView.setLayoutParams(top1Params);
            mirrorView.resetMatrix();
            mirrorView.setFitToScreen(true);
            FrameLayout.LayoutParams top2Params = new FrameLayout.LayoutParams(hvw, hvh);
            top2Params.setMargins(hvw, 0, 0, 0);
            top2Params.gravity = Gravity.LEFT;
            topImageView.setLayoutParams(top2Params);
            FrameLayout.LayoutParams sec1Params = new FrameLayout.LayoutParams(hvw, hvh);
            sec1Params.setMargins(0, hvh, 0, 0);
            sec1Params.gravity = Gravity.LEFT;
            secondImageView.setLayoutParams(sec1Params);
            FrameLayout.LayoutParams sec2Params = new FrameLayout.LayoutParams(hvw, hvh);
            sec2Params.setMargins(hvw, hvh, 0, 0);
            sec2Params.gravity = Gravity.LEFT;
            thirdImageView.setLayoutParams(sec2Params);
            FrameLayout.LayoutParams third1Params = new FrameLayout.LayoutParams(hvw, hvh);
            third1Params.setMargins(0, hvh * 2, 0, 0);
            third1Params.gravity = Gravity.LEFT;
            fourthImageView.setLayoutParams(third1Params);
            FrameLayout.LayoutParams third2Params = new FrameLayout.LayoutParams(hvw, hvh);
            third2Params.setMargins(hvw, hvh * 2, 0, 0);
            third2Params.gravity = Gravity.LEFT;
            fifthImageView.setLayoutParams(third2Params);

        }
    }

    /**
     * Needs at least two pointers; getX(1) on a one-pointer event throws, and onTouch's catch
     * absorbs that.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2.0f;
        float y = (event.getY(0) + event.getY(1)) / 2.0f;
        point.set(x, y);
    }

    /**
     * Clears the editable flag on every bitmap sticker and leaves text stickers untouched; callers
     * then mark at most one sticker editable again.
     */
    private void clearStickerFlags() {
        List<TransformableLayer> stickers = stickerCanvasView.getStickers();
        for (TransformableLayer s : stickers) {
            ImageLayer sticker = s.getTarget();
            if (sticker instanceof BitmapSticker) {
                ((BitmapSticker) sticker).setEditable(false);
            }
        }
    }

    /**
     * Turns a drag on a copy cell into a move of the interactive cell. Because the copy is
     * mirrored, the axis it was flipped along is negated. Example: in LEFTRIGHT the copy is
     * flipped horizontally, so dragging 10 px to the right on it calls moveBy(-10, dy) and the
     * picture follows the finger on both sides. A pinch on any copy zooms mirrorView.
     */
    private class TouchHandler implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Reported for every event, including down and up, before the event is examined.
            if (MirrorCollageView.this.changeListener != null) {
                MirrorCollageView.this.changeListener.onStateChanged(true);
            }
            try {
                // Masking drops the pointer-index bits, so pointer down and up are matched
                // whichever finger they come from.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN: {
                        // Starts a drag anchored at the touch point.
                        touchMode = 1;
                        touchStartPoint.set(event.getX(), event.getY());
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        // After a finger lifts, the next move re-anchors instead of jumping by the
                        // distance to a stale point.
                        touchMode = 2;
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        if (touchMode == 1) {
                            // LEFTRIGHT, RIGHTLEFT and LEFTBOTTOM negate x; TOPBOTTOM, BOTTOMTOP
                            // and TOPRIGHT negate y. Layouts not listed, such as the THREE ones,
                            // only re-anchor.
                            if (layoutType == LayoutType.LEFTRIGHT) {
                                mirrorView.moveBy(touchStartPoint.x - event.getX(), event.getY() - touchStartPoint.y);
                            } else if (layoutType == LayoutType.RIGHTLEFT) {
                                mirrorView.moveBy(touchStartPoint.x - event.getX(), event.getY() - touchStartPoint.y);
                            } else if (layoutType == LayoutType.TOPBOTTOM) {
                                mirrorView.moveBy(event.getX() - touchStartPoint.x, touchStartPoint.y - event.getY());
                            } else if (layoutType == LayoutType.BOTTOMTOP) {
                                mirrorView.moveBy(event.getX() - touchStartPoint.x, touchStartPoint.y - event.getY());
                            } else if (layoutType == LayoutType.LEFTBOTTOM) {
                                mirrorView.moveBy(touchStartPoint.x - event.getX(), event.getY() - touchStartPoint.y);
                            } else if (layoutType == LayoutType.TOPRIGHT) {
                                mirrorView.moveBy(event.getX() - touchStartPoint.x, touchStartPoint.y - event.getY());
                            } else if (layoutType == LayoutType.FOURLEFTRIGHT ||
                                    layoutType == LayoutType.FOURRIGHTLEFT ||
                                    layoutType == LayoutType.FOURTOPBOTTOM ||
                                    layoutType == LayoutType.FOURBOTTOMTOP) {
                                // In the 2×2 grid, the top-right copy negates x, the bottom-left
                                // copy negates y and the bottom-right copy negates both.
                                if (v == topImageView) {
                                    mirrorView.moveBy(touchStartPoint.x - event.getX(), event.getY() - touchStartPoint.y);
                                } else if (v == secondImageView) {
                                    mirrorView.moveBy(event.getX() - touchStartPoint.x, touchStartPoint.y - event.getY());
                                } else if (v == thirdImageView) {
                                    mirrorView.moveBy(touchStartPoint.x - event.getX(), touchStartPoint.y - event.getY());
                                }
                            } else if (layoutType == LayoutType.FOURTOPTOP ||
                                    layoutType == LayoutType.FOURBOTTOMBOTTOM) {

                                // Here the top-right and bottom-left copies negate x and the
                                // bottom-right copy moves unchanged, matching the flips in
                                // setMirrorImageBitmap.
                                if (v == topImageView) {
                                    mirrorView.moveBy(touchStartPoint.x - event.getX(), event.getY() - touchStartPoint.y);
                                } else if (v == secondImageView) {
                                    mirrorView.moveBy(touchStartPoint.x - event.getX(), event.getY() - touchStartPoint.y);
                                } else if (v == thirdImageView) {
                                    mirrorView.moveBy(event.getX() - touchStartPoint.x, event.getY() - touchStartPoint.y);
                                }
                            } else if (layoutType == LayoutType.SIXLEFTRIGHT ||
                                    layoutType == LayoutType.SIXRIGHTLEFT) {
                                // In the 2×3 grid the right-hand copies negate x and the left-hand
                                // copies move unchanged, because only the right column is flipped.
                                if (v == topImageView) {
                                    mirrorView.moveBy(touchStartPoint.x - event.getX(), event.getY() - touchStartPoint.y);
                                } else if (v == secondImageView) {
                                    mirrorView.moveBy(event.getX() - touchStartPoint.x, event.getY() - touchStartPoint.y);
                                } else if (v == thirdImageView) {
                                    mirrorView.moveBy(touchStartPoint.x - event.getX(), event.getY() - touchStartPoint.y);
                                } else if (v == thirdImageView) {
                                    mirrorView.moveBy(touchStartPoint.x - event.getX(), event.getY() - touchStartPoint.y);
                                } else if (v == fourthImageView) {
                                    mirrorView.moveBy(event.getX() - touchStartPoint.x, event.getY() - touchStartPoint.y);
                                } else if (v == fifthImageView) {
                                    mirrorView.moveBy(touchStartPoint.x - event.getX(), event.getY() - touchStartPoint.y);
                                }
                            }
                            // Re-anchoring after each step keeps moveBy receiving increments
                            // rather than totals since touch down.
                            touchStartPoint.set(event.getX(), event.getY());
                        }
                        // The first move after a finger lifts only sets a new anchor and switches
                        // back to dragging; the drag code above already ran in mode 2 and did
                        // nothing.
                        if (touchMode == 2) {
                            touchMode = 1;
                            touchStartPoint.set(event.getX(), event.getY());
                        }
                        if (touchMode == 3) {
                            // The zoom factor is the ratio of consecutive spans: going from 200 px
                            // to 220 px calls zoomBy(1.1). If only one pointer is left, the
                            // gesture falls back to dragging. The method returns early, so the
                            // break below is reached only by non-pinch moves.
                            float span = computeSpan(event);
                            float factor = span / lastDistance;
                            if (event.getPointerCount() > 1) {
                                mirrorView.zoomBy(factor);
                            } else {
                                touchMode = 1;
                            }
                            lastDistance = span;
                            return true;
                        }
                        // a move that is not a zoom ends here
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // The current span becomes the baseline, so the first pinch step starts
                        // from a factor near 1 instead of from the stale value.
                        lastDistance = computeSpan(event);
                        rotationAngle = computeRotation(event);
                        touchMode = 3;
                        computeMidPoint(touchMidPoint, event);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } catch (Exception e) {
                // Failures such as a bad pointer index are printed and swallowed, and the handler
                // still returns true so it keeps receiving the rest of the gesture.
                System.out.println("error:" + e.getMessage());
            }
            return true;
        }
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, so it lies between
     * -180 and 180.
     */
    private float computeRotation(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Loads the filtered bitmap, or the plain photo when there is none, into mirrorView with
     * mirror flags that depend on the layout. It returns early when neither exists or the chosen
     * one is recycled. Both flags are cleared first so nothing carries over from the previous
     * layout. FOURRIGHTLEFT and SIXRIGHTLEFT set the horizontal flag, FOURTOPBOTTOM sets the
     * vertical flag and FOURBOTTOMTOP sets both.
     */
    private void applyMirror(LayoutType type, boolean isFilter) {
        Bitmap b = pictureBitmap;
        if (processedBitmap != null) {
            b = processedBitmap;
        }

        if (b == null || b.isRecycled()) {
            return;
        }
        mirrorView.setIsHorizontalMirror(false);
        mirrorView.setIsVerticalMirror(false);
        Matrix m = new Matrix();
        if (type == LayoutType.FOURRIGHTLEFT || layoutType == LayoutType.FOURBOTTOMBOTTOM) {
            mirrorView.setIsHorizontalMirror(true);
        } else if (type == LayoutType.FOURTOPBOTTOM) {
            mirrorView.setIsVerticalMirror(true);
        } else if (type == LayoutType.FOURBOTTOMTOP) {
            mirrorView.setIsHorizontalMirror(true);
            mirrorView.setIsVerticalMirror(true);
        } else if (type == LayoutType.FOURLEFTRIGHT) {

        } else if (type == LayoutType.FOURTOPTOP) {

        } else if (type == LayoutType.SIXLEFTRIGHT) {

        } else if (type == LayoutType.SIXRIGHTLEFT) {
            mirrorView.setIsHorizontalMirror(true);
        }
        mirrorView.setImageBitmap(b, true, null, 2.5f);
    }

    /**
     * Euclidean distance between the first two pointers: dx = 30 and dy = 40 give 50.
     */
    private float computeSpan(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
    }

    /**
     * Tiling keeps the source at its pixel size. Stretching passes filter = false to
     * createScaledBitmap, so pixels are sampled without smoothing.
     */
    public Bitmap scaleToFill(Bitmap src, int size) {
        if (tileEnabled) {
            // 模式1：平铺渲染
            return tileToSquare(src, size);
        } else {
            // 直接拉伸到正方形
            return Bitmap.createScaledBitmap(src, size, size, false);
        }
    }

    /**
     * Delivers the overlay built by loadBackgroundBitmap, or null when loading fails.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap result);
    }

    /**
     * Builds a size×size overlay through imageLoader's callback. The canvas is first filled
     * according to fillMode, then the loaded reference image is scaled to the square and drawn on
     * top, and the result goes to the callback. A null reference delivers the blank transparent
     * bitmap without any fill. A load failure delivers null. The result is delivered only through
     * the callback.
     */
    public void loadBackgroundBitmap(final int size, final BitmapCallback callback) {
        imageLoader.getImageBitmap(getContext(), new StickerItem.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap referenceBitmap) {
                Bitmap createBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                // When there is no reference image, the untouched transparent bitmap is returned
                // as it is.
                if (referenceBitmap == null && callback != null) {
                    callback.onBitmapReady(createBitmap);
                    return;
                }
                Paint paint = new Paint();
                paint.setDither(false);
                paint.setAntiAlias(true);
                Canvas canvas = new Canvas(createBitmap);
                canvas.drawColor(fillColor);
                if (fillMode == 1) {
                    canvas.drawColor(fillColor);
                } else if (fillMode == 2) {
                    if (fillSticker != null) {
                        // fillSticker is assumed to be a StickerItem. Its bitmap is recycled right
                        // after tiling or stretching, and the square is recycled after it has been
                        // drawn.
                        final Bitmap stickerBitmap = ((StickerItem) fillSticker).getLocalImageBitmap();
                        Bitmap rawBg = scaleToFill(stickerBitmap, size);
                        stickerBitmap.recycle();
                        canvas.drawBitmap(rawBg, 0.0f, 0.0f, paint);
                        rawBg.recycle();
                    }
                } else {
                    int imageWidth = sourceBitmap.getWidth();
                    int imageHeight = sourceBitmap.getHeight();
                    int left;
                    int top;
                    // crop the centered square of the source image
                    if (imageWidth >= imageHeight) {
                        // Example: a 4000×3000 source gives left = 500, a right edge of 3500, top
                        // 0 and bottom 3000, so the middle 3000×3000 square is drawn into a
                        // templateSize square.
                        left = (imageWidth - imageHeight) / 2;
                        imageWidth = left + imageHeight;
                        top = 0;
                    } else {
                        top = (imageHeight - imageWidth) / 2;
                        imageHeight = top + imageWidth;
                        left = 0;
                    }
                    canvas.drawBitmap(sourceBitmap, new Rect(left, top, imageWidth, imageHeight), new Rect(0, 0, templateSize, templateSize), paint);
                }
                if (imageLoader != null && referenceBitmap != null) {
                    // The reference is scaled to the square. It is recycled only when scaling
                    // produced a new bitmap, because createScaledBitmap can return its input
                    // unchanged.
                    Bitmap scaledRef = Bitmap.createScaledBitmap(referenceBitmap, size, size, false);
                    if (scaledRef != referenceBitmap) {
                        referenceBitmap.recycle();
                    }
                    imageLoader.getBlendMode();
                    canvas.drawBitmap(scaledRef, 0.0f, 0.0f, paint);
                    scaledRef.recycle();
                }
                if (callback != null) {
                    callback.onBitmapReady(createBitmap);
                }
            }

            @Override
            public void onImageFailed() {
                if (callback != null) {
                    callback.onBitmapReady(null);
                }
            }
        });
    }

    /**
     * Renders the collage offscreen at patchSize width and patchSize·s height: for example 1080
     * and s = 1.25 give (int) (1350 + 0.5) = 1350. Layers are drawn bottom to top: fill colour,
     * background, tint, then the cells for the current layout (each taken from
     * mirrorView.getScaledBitmap at cell size and copied with flips that match the on-screen
     * matrices), the THREE shape overlay, the imageLoader overlay and finally the stickers. A null
     * tile from getScaledBitmap skips that layout's cells.
     */
    public Bitmap createMirrorBitmap(int patchSize, float s) {
        Paint paint = new Paint();
        float patchWidth = patchSize;
        double height = patchWidth * s;
        int patchHeight = (int) (height + 0.5d);
        Bitmap result = Bitmap.createBitmap(patchSize, patchHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // The background shows where the cells leave the canvas empty, as on screen: the fill
        // colour, the chosen background cropped to the centre, then the blur tint.
        canvas.drawColor(fillColor);
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            int bw = backgroundBitmap.getWidth(), bh = backgroundBitmap.getHeight();
            // Cover-fit: the larger ratio makes the background fill both sides. Example: a 200×200
            // background on 1080×1350 gives fit = max(5.4, 6.75) = 6.75, a crop of 160×200 and a
            // source rect of (20, 0, 180, 200).
            float fit = Math.max(patchSize / (float) bw, patchHeight / (float) bh);
            int cw = (int) (patchSize / fit), ch = (int) (patchHeight / fit);
            canvas.drawBitmap(backgroundBitmap, new Rect((bw - cw) / 2, (bh - ch) / 2, (bw + cw) / 2, (bh + ch) / 2), new Rect(0, 0, patchSize, patchHeight), paint);
        }
        if (img_bg_filter.getVisibility() == VISIBLE && img_bg_filter.getBackground() instanceof ColorDrawable) {
            canvas.drawColor(((ColorDrawable) img_bg_filter.getBackground()).getColor());
        }
        if (this.layoutType == LayoutType.LEFTRIGHT || this.isThreeLayout()) {
            // Left half drawn as rendered, right half as a horizontal mirror. Scaling y by -1 and
            // then rotating 180° flips x only, and createBitmap shifts the result back to the
            // origin, so the copy keeps the tile's size.
            int halfWidth = (int) ((patchWidth / 2.0f) + 0.5f);
            Bitmap scaledTileLeftRight = this.mirrorView.getScaledBitmap(halfWidth, patchHeight);
            if (scaledTileLeftRight != null) {
                canvas.drawBitmap(scaledTileLeftRight, 0.0f, 0.0f, paint);
                Matrix m4 = new Matrix();
                m4.postScale(1.0f, -1.0f);
                m4.postRotate(180.0f);
                int tileWidth = scaledTileLeftRight.getWidth();
                int tileHeight = scaledTileLeftRight.getHeight();
                Bitmap scaledTilev3;
                try {
                    // If creating the flipped copy throws, the copy is retried from the top-left
                    // half and then the top-left quarter of the tile, so a smaller region is drawn
                    // at the same offset.
                    scaledTilev3 = Bitmap.createBitmap(scaledTileLeftRight, 0, 0, tileWidth, tileHeight, m4, true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        scaledTilev3 = Bitmap.createBitmap(scaledTileLeftRight, 0, 0, tileWidth / 2, tileHeight / 2, m4, true);
                    } catch (Exception e2) {
                        try {
                            scaledTilev3 = Bitmap.createBitmap(scaledTileLeftRight, 0, 0, tileWidth / 4, tileHeight / 4, m4, true);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            scaledTilev3 = null;
                        }
                    }
                }
                if (scaledTilev3 != null) {
                    canvas.drawBitmap(scaledTilev3, (float) tileWidth, 0.0f, paint);
                    scaledTileLeftRight.recycle();
                    scaledTilev3.recycle();
                }
            }
            // THREE layouts reload the shape from imagePath, which replaces forwardBitmap and the
            // overlay view, and draw it over the whole canvas at patch size. The resized copy is
            // recycled only when it is a separate bitmap, so the overlay view keeps a live bitmap.
            if (this.isThreeLayout()) {
                this.setForwardImage(this.imagePath);
                Bitmap resizeBg = BitmapUtils.transformBitmap(this.forwardBitmap, patchSize, patchHeight, false, 0);
                canvas.drawBitmap(resizeBg, 0.0f, 0.0f, paint);
                if (this.forwardBitmap != resizeBg && resizeBg != null && !resizeBg.isRecycled()) {
                    resizeBg.recycle();
                }
            }
        } else if (this.layoutType == LayoutType.RIGHTLEFT || this.isThreeReverseLayout()) {
            // The interactive tile goes on the right half and its horizontal mirror on the left.
            // The retries go down to half, a quarter and then a fixed 100×100 region.
            int halfWidth = (int) ((patchWidth / 2.0f) + 0.5f);
            Bitmap scaledTilev3 = this.mirrorView.getScaledBitmap(halfWidth, patchHeight);
            if (scaledTilev3 != null) {
                canvas.drawBitmap(scaledTilev3, (float) halfWidth, 0.0f, paint);
                Matrix m4 = new Matrix();
                m4.postScale(1.0f, -1.0f);
                m4.postRotate(180.0f);
                int w = scaledTilev3.getWidth();
                int h = scaledTilev3.getHeight();
                Bitmap scaledTilev4;
                try {
                    scaledTilev4 = Bitmap.createBitmap(scaledTilev3, 0, 0, w, h, m4, true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        scaledTilev4 = Bitmap.createBitmap(scaledTilev3, 0, 0, w / 2, h / 2, m4, true);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        try {
                            scaledTilev4 = Bitmap.createBitmap(scaledTilev3, 0, 0, w / 4, h / 4, m4, true);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            try {
                                scaledTilev4 = Bitmap.createBitmap(scaledTilev3, 0, 0, 100, 100, m4, true);
                            } catch (Exception e4) {
                                e4.printStackTrace();
                                scaledTilev4 = null;
                            }
                        }
                    }
                }
                if (scaledTilev4 != null) {
                    canvas.drawBitmap(scaledTilev4, 0.0f, 0.0f, paint);
                }
                // The source tile is recycled whether or not the mirrored copy could be made.
                scaledTilev3.recycle();
                if (scaledTilev4 != null) {
                    scaledTilev4.recycle();
                }
            }
            if (this.isThreeReverseLayout()) {
                this.setForwardImage(this.imagePath);
                Bitmap resizeBg = BitmapUtils.transformBitmap(this.forwardBitmap, patchSize, patchHeight, false, 0);
                canvas.drawBitmap(resizeBg, 0.0f, 0.0f, paint);
                if (this.forwardBitmap != resizeBg && resizeBg != null && !resizeBg.isRecycled()) {
                    resizeBg.recycle();
                }
            }
        } else if (this.layoutType == LayoutType.TOPBOTTOM) {
            // Top half as rendered; below it a copy flipped by y only, placed at the tile's own
            // height.
            int halfY = (int) (patchHeight / 2.0f + 0.5f);
            Bitmap scaledTilev3 = this.mirrorView.getScaledBitmap(patchSize, halfY);
            if (scaledTilev3 != null) {
                canvas.drawBitmap(scaledTilev3, 0.0f, 0.0f, paint);
                Matrix m = new Matrix();
                m.postScale(1.0f, -1.0f);
                int w = scaledTilev3.getWidth();
                int h = scaledTilev3.getHeight();
                Bitmap scaledTilev4 = Bitmap.createBitmap(scaledTilev3, 0, 0, w, h, m, true);
                canvas.drawBitmap(scaledTilev4, 0.0f, (float) h, paint);
                scaledTilev3.recycle();
                scaledTilev4.recycle();
            }
        } else if (this.layoutType == LayoutType.BOTTOMTOP) {
            // The interactive tile fills the lower half and its vertical flip the upper half,
            // matching the on-screen BOTTOMTOP arrangement.
            int halfY = (int) (patchHeight / 2.0f + 0.5f);
            Bitmap scaledTilev3 = this.mirrorView.getScaledBitmap(patchSize, halfY);
            if (scaledTilev3 != null)
            {
                canvas.drawBitmap(scaledTilev3, 0.0f, (float) halfY, paint);
                Matrix m4 = new Matrix();
                m4.postScale(1.0f, -1.0f);
                Bitmap scaledTilev4 = Bitmap.createBitmap(scaledTilev3, 0, 0, scaledTilev3.getWidth(), scaledTilev3.getHeight(), m4, true);
                canvas.drawBitmap(scaledTilev4, 0.0f, 0.0f, paint);
                scaledTilev3.recycle();
                scaledTilev4.recycle();
            }
        } else if (this.layoutType == LayoutType.LEFTBOTTOM) {
            // The right half is a 180° rotation of the left, which reverses both axes; this
            // matches the rotation matrix given to topImageView.
            int halfWidth = (int) ((patchWidth / 2.0f) + 0.5f);
            Bitmap scaledTilev3 = this.mirrorView.getScaledBitmap(halfWidth, patchHeight);
            if (scaledTilev3 != null) {
                canvas.drawBitmap(scaledTilev3, 0.0f, 0.0f, paint);
                Matrix m2 = new Matrix();
                m2.postRotate(180.0f);
                int w = scaledTilev3.getWidth();
                Bitmap scaledTilev4 = Bitmap.createBitmap(scaledTilev3, 0, 0, w, scaledTilev3.getHeight(), m2, true);
                canvas.drawBitmap(scaledTilev4, (float) w, 0.0f, paint);
                scaledTilev3.recycle();
                scaledTilev4.recycle();
            }
        } else if (this.layoutType == LayoutType.TOPRIGHT) {
            // The lower half is the top tile rotated by 180°, matching the TOPRIGHT matrix on
            // screen.
            int halfY = (int) (patchHeight / 2.0f + 0.5f);
            Bitmap scaledTilev3 = this.mirrorView.getScaledBitmap(patchSize, halfY);
            if (scaledTilev3 != null) {
                canvas.drawBitmap(scaledTilev3, 0.0f, 0.0f, paint);
                Matrix m4 = new Matrix();
                m4.postRotate(180.0f);
                int w = scaledTilev3.getWidth();
                int h = scaledTilev3.getHeight();
                Bitmap scaledTilev4 = Bitmap.createBitmap(scaledTilev3, 0, 0, w, h, m4, true);
                canvas.drawBitmap(scaledTilev4, 0.0f, (float) h, paint);
                scaledTilev3.recycle();
                scaledTilev4.recycle();
            }
        } else if (this.layoutType == LayoutType.FOURLEFTRIGHT ||
                this.layoutType == LayoutType.FOURRIGHTLEFT ||
                this.layoutType == LayoutType.FOURTOPBOTTOM ||
                this.layoutType == LayoutType.FOURBOTTOMTOP) {
            // 2×2 export: top-left as rendered, top-right flipped horizontally, bottom-left
            // flipped vertically, bottom-right rotated 180°, with each copy recycled as soon as it
            // has been drawn.
            int halfWidth = (int) ((patchWidth / 2.0f) + 0.5f);
            int halfHeight = (int) (patchHeight / 2.0f + 0.5f);
            Bitmap scaledTile = this.mirrorView.getScaledBitmap(halfWidth, halfHeight);
            if (scaledTile != null) {
                canvas.drawBitmap(scaledTile, 0.0f, 0.0f, paint);
                Matrix m = new Matrix();
                m.postScale(1.0f, -1.0f);
                m.postRotate(180.0f);
                int w = scaledTile.getWidth();
                int h = scaledTile.getHeight();
                Bitmap scaledTile3A = Bitmap.createBitmap(scaledTile, 0, 0, w, h, m, true);
                canvas.drawBitmap(scaledTile3A, (float) w, 0.0f, paint);
                scaledTile3A.recycle();
                Matrix m2 = new Matrix();
                m2.postScale(1.0f, -1.0f);
                Bitmap scaledTile2 = Bitmap.createBitmap(scaledTile, 0, 0, w, h, m2, true);
                canvas.drawBitmap(scaledTile2, 0.0f, (float) h, paint);
                scaledTile2.recycle();
                Matrix m3 = new Matrix();
                m3.postRotate(180.0f);
                Bitmap scaledTile2E = Bitmap.createBitmap(scaledTile, 0, 0, w, h, m3, true);
                canvas.drawBitmap(scaledTile2E, (float) w, (float) h, paint);
                scaledTile2E.recycle();
                scaledTile.recycle();
            }
        } else if (this.layoutType == LayoutType.FOURTOPTOP ||
                this.layoutType == LayoutType.FOURBOTTOMBOTTOM) {
            // A single horizontally flipped copy is drawn twice (top-right and bottom-left), and
            // the original is drawn again at bottom-right.
            int halfWidth = (int) (patchWidth / 2.0f + 0.5f);
            int halfHeight = (int) (patchHeight / 2.0f + 0.5f);
            Bitmap scaledTile = this.mirrorView.getScaledBitmap(halfWidth, halfHeight);
            if (scaledTile != null) {
                canvas.drawBitmap(scaledTile, 0.0f, 0.0f, paint);
                Matrix m = new Matrix();
                m.postScale(1.0f, -1.0f);
                m.postRotate(180.0f);
                int w = scaledTile.getWidth();
                int h = scaledTile.getHeight();
                Bitmap scaledTile4A = Bitmap.createBitmap(scaledTile, 0, 0, w, h, m, true);
                canvas.drawBitmap(scaledTile4A, (float) w, 0.0f, paint);
                canvas.drawBitmap(scaledTile4A, 0.0f, (float) h, paint);
                scaledTile4A.recycle();
                canvas.drawBitmap(scaledTile, (float) w, (float) h, paint);
                scaledTile.recycle();
            }
        } else if (this.layoutType == LayoutType.SIXLEFTRIGHT ||
                this.layoutType == LayoutType.SIXRIGHTLEFT) {
            // postScale(-1, 1) flips x directly. Each of the three rows repeats the original on
            // the left and the flipped copy on the right. Example: patchHeight 1350 gives
            // thirdHeight 450, so rows start at 0, 450 and 900.
            int halfWidth = (int) ((patchWidth / 2.0f) + 0.5f);
            int thirdHeight = (int) (((float)patchHeight / 3.0f) + 0.5f);
            Bitmap scaledTile = this.mirrorView.getScaledBitmap(halfWidth, thirdHeight);
            if (scaledTile != null) {
                canvas.drawBitmap(scaledTile, 0.0f, 0.0f, paint);
                Matrix m = new Matrix();
                m.postScale(-1.0f, 1.0f);
                int w = scaledTile.getWidth();
                Bitmap scaledTile3B = Bitmap.createBitmap(scaledTile, 0, 0, w, scaledTile.getHeight(), m, true);
                canvas.drawBitmap(scaledTile3B, (float) w, 0.0f, paint);
                canvas.drawBitmap(scaledTile, 0.0f, (float) thirdHeight, paint);
                canvas.drawBitmap(scaledTile3B, (float) w, (float) thirdHeight, paint);
                canvas.drawBitmap(scaledTile, 0.0f, (float) (thirdHeight * 2), paint);
                canvas.drawBitmap(scaledTile3B, (float) w, (float) (thirdHeight * 2), paint);
                scaledTile3B.recycle();
                scaledTile.recycle();
            }
        }
        // The overlay is drawn with shapeAlpha. The loading path draws into this same canvas from
        // its callback, so the overlay is in the returned bitmap only if the callback runs before
        // this method returns.
        if (this.imageLoader != null)
        {
            paint.setAlpha(MirrorCollageView.shapeAlpha);
            if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
                canvas.drawBitmap(this.cachedBitmap, null, new Rect(0, 0, patchSize, patchHeight), paint);
            }else {
                loadBackgroundBitmap(patchSize, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bgScaled) {
                        if (bgScaled == null) {
                            return;
                        }
                        canvas.drawBitmap(bgScaled, null, new Rect(0, 0, patchSize, patchHeight), paint);
                        if (!bgScaled.isRecycled()) {
                            bgScaled.recycle();
                        }
                    }
                });
            }
        }
        // Stickers are drawn last so they sit above every other layer; the surface's bitmap is
        // stretched across the whole export with no paint.
        Bitmap stickerBitmap = this.stickerCanvasView.getResultBitmap();
        canvas.drawBitmap(stickerBitmap, new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight()), new Rect(0, 0, patchSize, patchHeight), null);
        return result;
    }

    /**
     * The background view is reset only when the bitmap actually changes and reset is true;
     * setting the same bitmap again only shows it again. pendingBgIndex is set to -1 first so that
     * resetBackground drops the old reference.
     */
    public void setBackgroundBitmap(Bitmap bmp, boolean reset) {
        this.pendingBgIndex = -1;
        if (this.backgroundBitmap != bmp) {
            if (reset) {
                resetBackground();
            }
            this.backgroundBitmap = bmp;
        }
        this.bgImageView.setBackground(null);
        this.bgImageView.setImageResource(0);
        this.bgImageView.setImageBitmap(this.backgroundBitmap);
    }

    /**
     * A TITLE fit tiles the sticker bitmap across the current view size, so the view must already
     * be laid out. Any other fit shows the bitmap as it is. A null or recycled bitmap leaves the
     * view unchanged.
     */
    public void applyStickerBackground(StickerItem sticker, boolean reset) {
        Bitmap stickerBitmap = sticker.getLocalImageBitmap();
        if (sticker.getFitType() == StickerItem.BackgroundScaleType.TITLE) {
            if (!(stickerBitmap == null || stickerBitmap.isRecycled())) {
                this.backgroundBitmap = tileToView(stickerBitmap);
                this.bgImageView.setImageBitmap(this.backgroundBitmap);
            }
        } else {
            this.backgroundBitmap = stickerBitmap;
            if (!(stickerBitmap == null || stickerBitmap.isRecycled())) {
                this.bgImageView.setBackgroundColor(Color.TRANSPARENT);
                this.bgImageView.setImageBitmap(this.backgroundBitmap);
            }
        }
    }

    /**
     * Adds a bitmap as an editable sticker centred on (x, y). The arguments are saved first so
     * onStickerRefresh can repeat the call. Oversized bitmaps are shrunk, then padded with a
     * transparent border before being handed to the surface with flip, move and resize matrices.
     * Errors are printed, and the finally block still configures the handles.
     */
    public void addImageSticker(Bitmap bitmap, float x, float y, boolean useRatio, int pre) {
        this.centerX = x + 8.0f;
        this.centerY = y + 8.0f;
        this.keepAspect = useRatio;
        this.stickerFlag = pre;
        try {
            this.clearStickerFlags();
            BitmapSticker sticker = new BitmapSticker(this.getWidth());
            sticker.setKeepAspect(useRatio);
            sticker.setEditable(true);
            double ratioX = 1.0;
            double ratioY = 1.0;
            // Each axis shrinks to 0.8 and then to 0.6 while the padded size still exceeds the
            // sticker's size. Example: width 900 against a base size of 800: 910 > 800 gives 0.8,
            // and 728 fits, so ratioX stays 0.8. With a fitting height the final ratio is 0.8 × 1
            // = 0.8.
            if ((double) (this.padding * 2 + bitmap.getWidth()) * ratioX > sticker.getBaseSize()) {
                ratioX = 0.8;
            }
            if ((double) (this.padding * 2 + bitmap.getWidth()) * ratioX > sticker.getBaseSize()) {
                ratioX = 0.6;
            }
            if ((double) (this.padding * 2 + bitmap.getHeight()) * ratioY > sticker.getCurrentSize()) {
                ratioY = 0.8;
            }
            if ((double) (this.padding * 2 + bitmap.getHeight()) * ratioY > sticker.getCurrentSize()) {
                ratioY = 0.6;
            }
            Float ratio = (float) (ratioX * ratioY);
            if (ratio < 1.0f)
            {
                bitmap = BitmapUtils.scaleBitmapBy(bitmap, ratio);
            }

            // The padded canvas keeps the image padding px away from every edge, and antialiasing
            // and filtering are turned on for the draw.
            Bitmap fb = Bitmap.createBitmap(this.padding * 2 + bitmap.getWidth(), this.padding * 2 + bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fb);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bitmap, (float) this.padding, (float) this.padding, null);
            sticker.setBitmap(fb);

            float scaleX = 1.0f;
            // Outside mode 1, the longer side is scaled to half of the sticker's size. A padded
            // bitmap narrower than 300 px always starts at 1.4 instead.
            if (this.stickerFlag != 1) {
                scaleX = bitmap.getWidth() > bitmap.getHeight() ? sticker.getBaseSize() / 2.0f / bitmap.getWidth() : sticker.getCurrentSize() / 2.0f / bitmap.getHeight();
            }
            if (fb.getWidth() < 300) {
                scaleX = 1.4f;
            }
            Matrix flipMatrix = new Matrix();
            Matrix moveMatrix = new Matrix();
            Matrix resizeMatrix = new Matrix();
            resizeMatrix.postScale(scaleX, scaleX);
            // Translates by half the unpadded bitmap size (integer division) so the sticker starts
            // centred on the touch point.
            moveMatrix.postTranslate(x - bitmap.getWidth()/2, y  - bitmap.getHeight()/2);
            currentSticker = sticker;
            this.stickerCanvasView.addSticker(sticker, flipMatrix, moveMatrix, resizeMatrix);

            if (this.stickerCanvasView.getVisibility() != VISIBLE) {
                this.stickerCanvasView.setVisibility(VISIBLE);
            }
            this.stickerCanvasView.notifyStickerAdded();
            // Posting lets the surface finish adding the sticker before it is focused, selected
            // and made to accept touches.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvasView.invalidate();
                    stickerCanvasView.findFocus();
                    stickerCanvasView.setSelected(true);
                    stickerCanvasView.setTouchResult(true);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure: bitmap stickers offer the flip handle but never the
            // mirror handle.
            imageTransformPanel = this.stickerCanvasView.getImageTransformPanel();
            imageTransformPanel.setShowFlip(true);
            imageTransformPanel.setShowMirror(false);
        }
    }

    /**
     * Adds a brush stroke drawn in display coordinates as a sticker. scaleUni maps display space
     * onto this view: a 1080×1080 view with a 540×720 display gives min(2, 1.5) = 1.5. A displayW
     * of -1 keeps scaleUni at 1. Bitmaps above 1,000,000 pixels, or with both sides above 240 base
     * units, are stored at half of scaleUni to save memory. Example: 1200×900 = 1,080,000 pixels
     * is halved.
     */
    public void addBrushSticker(Bitmap bitmap, float x, float y, float displayW, float displayH) {
        this.centerX = x + 8.0f;
        this.centerY = y + 8.0f;
        try {
            this.clearStickerFlags();
            BitmapSticker sticker = new BitmapSticker(this.getWidth());
            sticker.setKeepAspect(false);
            sticker.setEditable(true);
            float scaleUni = 1.0f;
            if (displayW != -1.0f) {
                scaleUni = Math.min(((float)this.getWidth()) / displayW, ((float)this.getHeight()) / displayH);
            }
            float scale = scaleUni;
            if (bitmap.getWidth() * bitmap.getHeight() > 1000000 || (bitmap.getWidth() > BeseApplication.baseUnit * 240.0f && bitmap.getHeight() > BeseApplication.baseUnit * 240.0f)) {
                scale = scaleUni / 2.0f;
            }

            Bitmap fb;
            if (scale == scaleUni) {
                // At the normal scale the bitmap is copied unscaled into a mutable
                // ARGB-or-same-config copy, so the caller keeps ownership of its own bitmap.
                fb = bitmap.copy(bitmap.getConfig(), true);
            } else {
                fb = Bitmap.createBitmap((int) (((float)bitmap.getWidth()) * scale), (int) (((float)bitmap.getHeight()) * scale), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(fb);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Matrix m = new Matrix();
                m.postScale(scale, scale);
                canvas.drawBitmap(bitmap, m, null);
            }
            if (fb != null) {
                sticker.setBitmap(fb);
                // The type tag marks this sticker as a brush stroke for code that reads it.
                sticker.type = "brush";

                Matrix flipMatrix = new Matrix();
                Matrix moveMatrix = new Matrix();
                Matrix resizeMatrix = new Matrix();

                float targetX;
                float targetY;
                // A halved bitmap gets a resize of 2·scaleUni and is offset by half its stored
                // size. Otherwise the touch point is only scaled by scaleUni.
                if (scale == scaleUni / 2.0f) {
                    resizeMatrix.postScale(scaleUni * 2.0f, scaleUni * 2.0f);
                    targetX = (float)(fb.getWidth() / 2) + x;
                    targetY = (float)(fb.getHeight() / 2) + y;
                } else {
                    targetX = x * scaleUni;
                    targetY = y * scaleUni;
                }
                moveMatrix.postTranslate(targetX, targetY);
                currentSticker = sticker;
                this.stickerCanvasView.addSticker(sticker, flipMatrix, moveMatrix, resizeMatrix);
                if (this.stickerCanvasView.getVisibility() != VISIBLE) {
                    this.stickerCanvasView.setVisibility(VISIBLE);
                }
                this.stickerCanvasView.notifyStickerAdded();
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvasView.invalidate();
                        stickerCanvasView.findFocus();
                        stickerCanvasView.setSelected(true);
                        stickerCanvasView.setTouchResult(true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: mirrorView is reset, the cells are placed for the stored layoutType, the
     * image is refit, the overlay is hidden, the current bitmap (the filtered one if present) is
     * loaded again, and only then does setThreeDImage show the overlay for THREE layouts. Other
     * layouts therefore end with the overlay hidden.
     */
    public void resizeLayout(int w, int h) {
        mirrorView.resetState();
        viewHeight = h;
        viewWidth = w;
        layoutImages(w, h);
        requestLayout();
        mirrorView.resetMatrix();
        mirrorView.setFitToScreen(true);
        mirrorView.setVisibility(VISIBLE);
        forwardImageView.setVisibility(INVISIBLE);
        invalidate();
        Bitmap p = pictureBitmap;
        if (processedBitmap != null) {
            p = processedBitmap;
        }
        setPictureWithMirrStyleChange(p);
        setThreeDImage();
    }

    /**
     * Maps each THREE layout and its _R twin to the same overlay asset. Non-THREE layouts leave
     * the overlay untouched. The overlay is scaled to the current view width, so the view must
     * already be laid out.
     */
    public void setThreeDImage() {
        if (this.layoutType == LayoutType.THREE_HEART ||
                this.layoutType == LayoutType.THREE_HEART_R) {
            this.setForwardImage("mirror/s/img_3d_heart.png");
        } else if (this.layoutType == LayoutType.THREE_APPLE) {
            this.setForwardImage("mirror/s/img_3d_apple.png");
        } else if (this.layoutType == LayoutType.THREE_APPLE_R) {
            this.setForwardImage("mirror/s/img_3d_apple.png");
        } else if (this.layoutType == LayoutType.THREE_PAGES) {
            this.setForwardImage("mirror/s/img_3d_pages.png");
        } else if (this.layoutType == LayoutType.THREE_PAGES_R) {
            this.setForwardImage("mirror/s/img_3d_pages.png");
        } else if (this.layoutType == LayoutType.THREE_COVER) {
            this.setForwardImage("mirror/s/img_3d_cover.png");
        } else if (this.layoutType == LayoutType.THREE_COVER_R) {
            this.setForwardImage("mirror/s/img_3d_cover.png");
        } else if (this.layoutType == LayoutType.THREE_WINDOW) {
            this.setForwardImage("mirror/s/img_3d_window.png");
        } else if (this.layoutType == LayoutType.THREE_WINDOW_R) {
            this.setForwardImage("mirror/s/img_3d_window.png");
        } else if (this.layoutType == LayoutType.THREE_SIYE) {
            this.setForwardImage("mirror/s/img_3d_siye.png");
        } else if (this.layoutType == LayoutType.THREE_CLOCK) {
            this.setForwardImage("mirror/s/img_3d_clock.png");
        } else if (this.layoutType == LayoutType.THREE_CLOCK_R) {
            this.setForwardImage("mirror/s/img_3d_clock.png");
        } else if (this.layoutType == LayoutType.THREE_FLY) {
            this.setForwardImage("mirror/s/img_3d_fly.png");
        } else if (this.layoutType == LayoutType.THREE_FLY_R) {
            this.setForwardImage("mirror/s/img_3d_fly.png");
        } else if (this.layoutType == LayoutType.THREE_BOOK) {
            this.setForwardImage("mirror/s/img_3d_book.png");
        } else if (this.layoutType == LayoutType.THREE_BOOK_R) {
            this.setForwardImage("mirror/s/img_3d_book.png");
        } else if (this.layoutType == LayoutType.THREE_HEART2) {
            this.setForwardImage("mirror/s/img_3d_heart2.png");
        } else if (this.layoutType == LayoutType.THREE_HEART2_R) {
            this.setForwardImage("mirror/s/img_3d_heart2.png");
        } else if (this.layoutType == LayoutType.THREE_DOUBLE_HEART ||
                this.layoutType == LayoutType.THREE_DOUBLE_HEART_R) {
            this.setForwardImage("mirror/s/img_3d_double_heart.png");
        } else if (this.layoutType == LayoutType.THREE_YEZI ||
                this.layoutType == LayoutType.THREE_YEZI_R) {
            this.setForwardImage("mirror/s/img_3d_yezi.png");
        } else if (this.layoutType == LayoutType.THREE_CIRCLE ||
                this.layoutType == LayoutType.THREE_CIRCLE_R) {
            this.setForwardImage("mirror/s/img_3d_circle.png");
        } else if (this.layoutType == LayoutType.THREE_DOUBLE_CIRCLE ||
                this.layoutType == LayoutType.THREE_DOUBLE_CIRCLE_R) {
            this.setForwardImage("mirror/s/img_3d_double_circle.png");
        } else if (this.layoutType == LayoutType.THREE_TRIANGLE ||
                this.layoutType == LayoutType.THREE_TRIANGLE_R) {
            this.setForwardImage("mirror/s/img_3d_triangle.png");
        } else if (this.layoutType == LayoutType.THREE_SCREEN ||
                this.layoutType == LayoutType.THREE_SCREEN_R) {
            this.setForwardImage("mirror/s/img_3d_screen.png");
        } else if (this.layoutType == LayoutType.THREE_SHIELD ||
                this.layoutType == LayoutType.THREE_SHIELD_R) {
            this.setForwardImage("mirror/s/img_3d_shield.png");
        }
    }

    /**
     * Clears the sticker selection, so no handles are drawn into a capture.
     */
    public void prepareForCapture() {
        // Clearing the selection stops the surface from drawing handles into the next capture.
        stickerCanvasView.clearSelection();
    }

    /**
     * Hides both the flip and the mirror handle on the sticker surface.
     */
    public void disableTransform() {
        imageTransformPanel = stickerCanvasView.getImageTransformPanel();
        imageTransformPanel.setShowFlip(false);
        imageTransformPanel.setShowMirror(false);
    }

    /**
     * Rebuilds the selected text sticker's bitmap after its text changes and resizes the surface's
     * selection to the new dimensions; failures are printed and ignored.
     */
    public void refreshTextSticker() {
        try {
            if (selectedTextSticker != null) {
                selectedTextSticker.buildBitmap();
                this.stickerCanvasView.resizeSelectedSticker(selectedTextSticker.getWidth(), selectedTextSticker.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is inverted, so disabling the panel passes true to setShowDelete.
     */
    public void setPanelEnabled(boolean enabled) {
        applyPanelState(!enabled);
    }

    /**
     * Deferred so the surface starts accepting touches only after the current callback has
     * finished.
     */
    @Override
    public void onStickerReady() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvasView.setTouchResult(true);
            }
        });
    }

    /**
     * Only bitmap stickers offer the flip handle, and the added sticker becomes the current one of
     * its kind.
     */
    @Override
    public void onStickerAdded(ImageLayer sticker) {
        imageTransformPanel = this.stickerCanvasView.getImageTransformPanel();
        imageTransformPanel.setShowMirror(false);
        if (sticker instanceof BitmapSticker) {
            imageTransformPanel.setShowFlip(true);
            this.currentSticker = (BitmapSticker) sticker;
        } else if (sticker instanceof TextBitmapSticker) {
            imageTransformPanel.setShowFlip(false);
            this.selectedSticker = (TextBitmapSticker) sticker;
        }
    }

    /**
     * Press, release, move and scale events need no handling here.
     */
    @Override
    public void onStickerPressed(ImageLayer layer) {
    }

    @Override
    public void onStickerReleased(ImageLayer layer) {
    }

    @Override
    public void onStickerMoved(ImageLayer layer) {
    }

    @Override
    public void onStickerScaled(ImageLayer layer) {
    }

    /**
     * Tapping the bitmap sticker that is already being edited toggles it off: the selection is
     * cleared and touches are released. Otherwise it becomes the only editable sticker. Its
     * editing state is read before every flag is cleared, because the clearing would change it. A
     * text sticker is only recorded.
     */
    @Override
    public void onStickerSelected(ImageLayer sticker) {
        if (sticker instanceof BitmapSticker) {
            this.currentSticker = (BitmapSticker) sticker;
            boolean isEditing = this.currentSticker.isEditing();
            List<TransformableLayer> stickerList = this.stickerCanvasView.getStickers();
            for (TransformableLayer s : stickerList) {
                ImageLayer ss = s.getTarget();
                if (ss instanceof BitmapSticker) {
                    ((BitmapSticker) ss).setEditable(false);
                }
            }
            if (isEditing) {
                this.stickerCanvasView.clearSelection();
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvasView.setTouchResult(false);
                    }
                });
                return;
            }
            this.currentSticker.setEditable(true);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvasView.setTouchResult(true);
                }
            });
        } else if (sticker instanceof TextBitmapSticker) {
            this.selectedTextSticker = (TextBitmapSticker) sticker;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvasView.setTouchResult(true);
                }
            });
        }
    }

    /**
     * Double-tapping a text sticker passes its host to the source listener; nothing happens while
     * no listener is set.
     */
    @Override
    public void onStickerDoubleClick(ImageLayer sticker) {
        if ((sticker instanceof TextBitmapSticker) && this.callback != null) {
            this.selectedTextSticker = (TextBitmapSticker) sticker;
            this.callback.onSourceChanged(this.selectedTextSticker.getHost());
        }
    }

    /**
     * Clears the selection and all editable flags and forgets both current stickers; the surface
     * stops taking touches after a 200 ms delay.
     */
    @Override
    public void onStickerDeselected() {
        this.stickerCanvasView.clearSelection();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerCanvasView.setTouchResult(false);
            }
        }, 200);
        this.currentSticker = null;
        this.selectedSticker = null;
        this.clearStickerFlags();
    }

    @Override
    public void onStickerRemoved(ImageLayer removedLayer) {
        // Without an explicit layer, the surface is asked which sticker is being removed.
        ImageLayer layer = removedLayer;
        if (layer == null) {
            // 确保从 stickerCanvasView 获取要删除的 layer
            layer = stickerCanvasView.getCurRemoveSticker();
        }
        if (layer instanceof BitmapSticker) {
            BitmapSticker sticker = (BitmapSticker) layer;
            sticker.getBitmap(); // 仅获取，不回收
            currentSticker = null;
        } else if (layer instanceof TextBitmapSticker) {
            TextBitmapSticker textSticker = (TextBitmapSticker) layer;
            // A text sticker's bitmap is recycled before the surface drops it, while a bitmap
            // sticker's bitmap is left untouched.
            textSticker.recycleBitmap();
            selectedTextSticker = null;
        }
        // 无论 layer 是什么类型都执行的通用逻辑
        stickerCanvasView.removeCurrentSticker();
        stickerCanvasView.notifyStickerRemoved();
        stickerCanvasView.setTouchResult(false);
        clearStickerFlags();
    }


    @Override
    public void onStickerRefresh() {
        // Adds the current sticker's bitmap again at the saved centre, with the saved aspect and
        // mode.
        if (currentSticker != null) {
            addImageSticker(currentSticker.getBitmap(), centerX, centerY, keepAspect, stickerFlag);
        }
    }

    public StickerInfo getBackGroundRes() {
        return backgroundRes;
    }

    public FilteredStickerIcon getCurrentFilterRes() {
        return currentFilter;
    }

    public void setTextStickerInterface(SourceListener listener) {
        this.callback = listener;
    }

    public TextBitmapSticker getselectsticker() {
        return selectedSticker;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Only forwards the size change to sizeListener.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (this.sizeListener != null) {
            this.sizeListener.onLayoutChanged(w, h, oldw, oldh);
        }
    }

    /**
     * The resource is stored before it is applied because setBackground returns early while the
     * field is null.
     */
    public void setBackGroundRes(StickerInfo backGround) {
        this.backgroundRes = backGround;
        setBackground(backGround);
    }

    /**
     * Hides the tint, then dispatches on the argument's type in this order: ColorBackground,
     * StickerItem, BlurBackgroundItem, AssetBgItem. Each nested test returns early, and any other
     * type, or a null backgroundRes field, changes nothing.
     */
    public void setBackground(StickerInfo backgroundRes) {
        if (this.img_bg_filter != null) {
            this.img_bg_filter.setVisibility(GONE);
        }
        if (this.backgroundRes == null || !(backgroundRes instanceof ColorBackground)) {
            if (this.backgroundRes == null || !(backgroundRes instanceof StickerItem)) {
                if (this.backgroundRes == null || !(backgroundRes instanceof BlurBackgroundItem)) {
                    if (this.backgroundRes == null || !(backgroundRes instanceof AssetBgItem)) {
                        return;
                    }
                    // Asset backgrounds load their own bitmap, which is shown only if it is
                    // usable.
                    AssetBgItem a = (AssetBgItem) backgroundRes;
                    this.backgroundBitmap = a.loadBitmap();
                    if (!(this.backgroundBitmap == null || this.backgroundBitmap.isRecycled())) {
                        this.bgImageView.setBackgroundColor(Color.TRANSPARENT);
                        this.bgImageView.setImageBitmap(this.backgroundBitmap);
                    }
                    return;
                }
                // Blur backgrounds show their bitmap and, when they carry a colour, a translucent
                // tint on top.
                BlurBackgroundItem blur = (BlurBackgroundItem) backgroundRes;
                this.backgroundBitmap = blur.getBitmap();
                if (!(this.backgroundBitmap == null || this.backgroundBitmap.isRecycled())) {
                    this.bgImageView.setBackgroundColor(Color.TRANSPARENT);
                    this.bgImageView.setImageBitmap(this.backgroundBitmap);
                }
                if (blur.getColorItem() != null) {
                    int color = blur.getColorItem().getColor();
                    // The AND keeps the RGB channels and masks the alpha byte with 0x55, so the
                    // tint never becomes fully opaque.
                    this.img_bg_filter.setBackgroundColor(color & 0x55ffffff);
                    this.img_bg_filter.setVisibility(VISIBLE);
                }
                return;
            }
            // Sticker backgrounds go through applyStickerBackground, which tiles or shows the
            // bitmap according to its fit type.
            applyStickerBackground((StickerItem) backgroundRes, true);
            return;
        }
        setBackgroundColor((ColorBackground) backgroundRes);
    }

    /**
     * Represents a solid colour as a small 200×200 bitmap erased to that colour. If ARGB_8888
     * allocation runs out of memory, RGB_565 is tried instead. The bitmap is then shown with a
     * reset, and exports stretch it to full size, which a uniform colour survives unchanged.
     */
    public void setBackgroundColor(ColorBackground bgRes) {
        try {
            this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
        }
        if (this.backgroundBitmap != null) {
            this.backgroundColor = bgRes.getColor();
        }
        this.backgroundBitmap.eraseColor(this.backgroundColor);
        setBackgroundBitmap(this.backgroundBitmap, true);
    }

    /**
     * Restores the default background colour on the image view; backgroundBitmap is dropped only
     * while pendingBgIndex is -1.
     */
    private void resetBackground() {
        BitmapUtils.recycleImageView(this.bgImageView);
        this.bgImageView.setImageBitmap(null);
        this.bgImageView.setImageResource(0);
        this.bgImageView.setBackgroundColor(getContext().getResources().getColor(R.color.backgroundColor));
        if (this.pendingBgIndex == -1) {
            this.backgroundBitmap = null;
        }
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * Only stores the layout; resizeLayout or setPictureImageBitmap(LayoutType) must follow for it
     * to take effect.
     */
    public void setLayoutType(LayoutType type) {
        this.layoutType = type;
    }

    public void setPictureImageBitmap(LayoutType layoutType) {
        applyMirror(layoutType, false);
    }

    /**
     * Takes ownership of b. The previous photo is recycled when it differs from b, after
     * mirrorView has been detached so it never draws a recycled bitmap. Any filtered result is
     * recycled too, so the new photo is shown unfiltered.
     */
    public void setPictureImageBitmap(Bitmap b) {
        if (b != pictureBitmap && pictureBitmap != null && !pictureBitmap.isRecycled()) {
            mirrorView.setImageBitmap(null);
            pictureBitmap.recycle();
            pictureBitmap = null;
        }
        if (processedBitmap != null && processedBitmap != pictureBitmap && !processedBitmap.isRecycled()) {
            processedBitmap.recycle();
        }
        processedBitmap = null;
        pictureBitmap = b;
        mirrorView.setImageBitmap(b, true, null, 2.5f);
    }

    /**
     * mirrorView is cleared while keeping its state, and applyMirror then loads processedBitmap,
     * so the filtered image replaces the old one without resetting zoom or position.
     */
    private void setFilterBitmapNoReset(Bitmap resultPicture) {
        mirrorView.setImageBitmapWithStatKeep(null);
        applyMirror(layoutType, true);
        mirrorView.invalidate();
    }

    /**
     * The filter's effects are copied into a fresh layer set at the given intensity and applied to
     * the unfiltered photo. The result replaces the previous filtered bitmap. A null filter only
     * clears currentFilter.
     */
    public void applyFilter(FilteredStickerIcon filter, float intensity) {
        currentFilter = filter;
        if (filter != null) {
            final CollageLayers effectLayer = new CollageLayers();
            CollageLayers collageLayers = (CollageLayers) EffectFactory.create(getContext(), currentFilter.getFilter());
            for (EffectItem effect : collageLayers.getEffects()) {
                effect.setIntensity(intensity);
                effectLayer.addEffect(effect);
            }
            FilterHelper.applyFilter(pictureBitmap, effectLayer, new com.evlalor.photocollagemaker.instant.editor.image.effect.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap result) {
                    if (processedBitmap != null && processedBitmap != pictureBitmap && !processedBitmap.isRecycled()) {
                        processedBitmap.recycle();
                    }
                    processedBitmap = null;
                    processedBitmap = result;
                    setFilterBitmapNoReset(processedBitmap);
                }
            });
        }
    }

    /**
     * The previous overlay is detached from the view before it is recycled. The asset is decoded,
     * copied into a mutable ARGB_8888 bitmap, scaled to a square of the view width, and each
     * intermediate is recycled once it is no longer the bitmap being kept.
     */
    private void setForwardImage(String imagename) {
        imagePath = imagename;
        forwardImageView.setImageBitmap(null);
        if (this.forwardBitmap != null && !this.forwardBitmap.isRecycled()) {
            this.forwardBitmap.recycle();
            this.forwardBitmap = null;
        }

        Bitmap bit = BitmapUtils.decodeAssetBitmap(getResources(), imagename);
        Bitmap fullSize = bit.copy(Bitmap.Config.ARGB_8888, true);
        // release the decoded bitmap once it has been copied
        if (fullSize != bit) {
            bit.recycle();
        }
        Bitmap scaled = BitmapUtils.scaleToSquare(fullSize, getWidth());
        if (fullSize != scaled && fullSize != null && !fullSize.isRecycled()) {
            fullSize.recycle();
        }
        this.forwardBitmap = scaled;
        forwardImageView.setImageBitmap(this.forwardBitmap);
        forwardImageView.setVisibility(VISIBLE);
    }

    /**
     * Loads the bitmap into mirrorView the same way as setPictureImageBitmap, but without changing
     * ownership of any stored bitmap.
     */
    private void setPictureWithMirrStyleChange(Bitmap b) {
        mirrorView.setImageBitmap(b, true, null, 2.5f);
    }

    /**
     * Shows mirrorView's output in the copy cells, each with its own matrix around the bitmap
     * centre. Scaling y by -1 and then rotating 180° gives a horizontal mirror, y-scaling alone a
     * vertical mirror, and rotation alone turns both axes. The old bitmap is detached from all
     * five views before it is recycled. Null clears every copy. The matrices do not scale, so each
     * copy shows b at its own pixel size.
     */
    public void setMirrorImageBitmap(Bitmap b) {
        if (this.mirrorBitmap != b && this.mirrorBitmap != null && !this.mirrorBitmap.isRecycled()) {
            this.topImageView.setImageBitmap(null);
            this.secondImageView.setImageBitmap(null);
            this.thirdImageView.setImageBitmap(null);
            this.fourthImageView.setImageBitmap(null);
            this.fifthImageView.setImageBitmap(null);
            this.mirrorBitmap.recycle();
        }
        this.mirrorBitmap = null;
        if (b != null) {
            this.mirrorBitmap = b;
            int w = b.getWidth();
            int h = b.getHeight();
            if (this.layoutType == LayoutType.LEFTRIGHT ||
                    this.isThreeLayout()) {
                // The right-hand copy is a horizontal mirror, so the two halves meet at the centre
                // line.
                Matrix m = new Matrix();
                m.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m);
                this.topImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.RIGHTLEFT ||
                    this.isThreeReverseLayout()) {
                Matrix m = new Matrix();
                m.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m);
                this.topImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.TOPBOTTOM) {
                // The copy below is a vertical mirror.
                Matrix m2 = new Matrix();
                m2.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m2);
                this.topImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.BOTTOMTOP) {
                Matrix m3 = new Matrix();
                m3.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m3);
                this.topImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.LEFTBOTTOM) {
                // A 180° rotation, which reverses both axes of the copy.
                Matrix m4 = new Matrix();
                m4.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m4);
                this.topImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.TOPRIGHT) {
                Matrix m5 = new Matrix();
                m5.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m5);
                this.topImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.FOURLEFTRIGHT) {
                // The top-right copy is a horizontal mirror, the bottom-left a vertical mirror and
                // the bottom-right is rotated 180°, the same arrangement used in the 2×2 export.
                Matrix m6 = new Matrix();
                m6.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m6.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m6);
                this.topImageView.setImageBitmap(b);
                Matrix m2 = new Matrix();
                m2.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.secondImageView.setImageMatrix(m2);
                this.secondImageView.setImageBitmap(b);
                Matrix m3 = new Matrix();
                m3.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.thirdImageView.setImageMatrix(m3);
                this.thirdImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.FOURRIGHTLEFT) {
                Matrix m4 = new Matrix();
                m4.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m4.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m4);
                this.topImageView.setImageBitmap(b);
                Matrix m5 = new Matrix();
                m5.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.secondImageView.setImageMatrix(m5);
                this.secondImageView.setImageBitmap(b);
                Matrix m6 = new Matrix();
                m6.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.thirdImageView.setImageMatrix(m6);
                this.thirdImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.FOURTOPBOTTOM) {
                Matrix m7 = new Matrix();
                m7.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m7.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m7);
                this.topImageView.setImageBitmap(b);
                Matrix m8 = new Matrix();
                m8.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.secondImageView.setImageMatrix(m8);
                this.secondImageView.setImageBitmap(b);
                Matrix m9 = new Matrix();
                m9.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.thirdImageView.setImageMatrix(m9);
                this.thirdImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.FOURBOTTOMTOP) {
                Matrix m10 = new Matrix();
                m10.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m10.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m10);
                this.topImageView.setImageBitmap(b);
                Matrix m11 = new Matrix();
                m11.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.secondImageView.setImageMatrix(m11);
                this.secondImageView.setImageBitmap(b);
                Matrix m12 = new Matrix();
                m12.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.thirdImageView.setImageMatrix(m12);
                this.thirdImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.FOURTOPTOP ||
                    this.layoutType == LayoutType.FOURBOTTOMBOTTOM) {
                // Top-right and bottom-left share one horizontal-mirror matrix, and the
                // bottom-right copy uses the identity.
                Matrix m13 = new Matrix();
                m13.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m13.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m13);
                this.topImageView.setImageBitmap(b);
                this.secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.secondImageView.setImageMatrix(m13);
                this.secondImageView.setImageBitmap(b);
                Matrix m14 = new Matrix();
                this.thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.thirdImageView.setImageMatrix(m14);
                this.thirdImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.SIXLEFTRIGHT) {
                // Right-hand cells (top, third, fifth) are horizontal mirrors and left-hand cells
                // (second, fourth) are shown unchanged, matching the 2×3 export.
                Matrix m15 = new Matrix();
                m15.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m15.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m15);
                this.topImageView.setImageBitmap(b);
                Matrix m2 = new Matrix();
                this.secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.secondImageView.setImageMatrix(m2);
                this.secondImageView.setImageBitmap(b);
                Matrix m3 = new Matrix();
                m3.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m3.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.thirdImageView.setImageMatrix(m3);
                this.thirdImageView.setImageBitmap(b);
                Matrix m4 = new Matrix();
                this.fourthImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.fourthImageView.setImageMatrix(m4);
                this.fourthImageView.setImageBitmap(b);
                Matrix m5 = new Matrix();
                m5.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m5.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.fifthImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.fifthImageView.setImageMatrix(m5);
                this.fifthImageView.setImageBitmap(b);
            } else if (this.layoutType == LayoutType.SIXRIGHTLEFT) {
                Matrix m6 = new Matrix();
                m6.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m6.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.topImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.topImageView.setImageMatrix(m6);
                this.topImageView.setImageBitmap(b);
                Matrix m7 = new Matrix();
                this.secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.secondImageView.setImageMatrix(m7);
                this.secondImageView.setImageBitmap(b);
                Matrix m8 = new Matrix();
                m8.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m8.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.thirdImageView.setImageMatrix(m8);
                this.thirdImageView.setImageBitmap(b);
                Matrix m9 = new Matrix();
                this.fourthImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.fourthImageView.setImageMatrix(m9);
                this.fourthImageView.setImageBitmap(b);
                Matrix m10 = new Matrix();
                m10.postScale(1.0f, -1.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                m10.postRotate(180.0f, ((float) w) / 2.0f, ((float) h) / 2.0f);
                this.fifthImageView.setScaleType(ImageView.ScaleType.MATRIX);
                this.fifthImageView.setImageMatrix(m10);
                this.fifthImageView.setImageBitmap(b);
            }
        } else {
            // Without a bitmap every copy cell is emptied.
            this.topImageView.setImageBitmap(null);
            this.secondImageView.setImageBitmap(null);
            this.thirdImageView.setImageBitmap(null);
            this.fourthImageView.setImageBitmap(null);
            this.fifthImageView.setImageBitmap(null);
        }
    }

    /**
     * The value is static, so every instance changes. The int overload of ImageView.setAlpha sets
     * the overlay's image alpha (0–255), and later exports use the same value for the overlay
     * paint.
     */
    public void setShapeAlpha(int alpha) {
        shapeAlpha = alpha;
        forwardImageView.setAlpha(shapeAlpha);
    }
}
