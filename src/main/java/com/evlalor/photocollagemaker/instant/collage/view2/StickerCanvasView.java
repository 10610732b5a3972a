/*
 * Hosts a sticker editing surface over a background image, and pans and pinch-zooms the whole view
 * when a touch lands outside the focused sticker. initView inflates the layout, sends the
 * surface's touches to handleTouch and builds a ScaleDetector whose listener writes the shared
 * scaleFactor into this view's scale and the transform panel's zoom. addSticker copies a bitmap
 * into a new BrushLayer, centres it on the surface and tells the StickerChangeListener in a posted
 * runnable. Selection and removal events come back from the surface through the
 * StickerRefreshListener methods. setOnstickerchange must be called before any sticker is added,
 * selected or cleared, because those paths call the listener with no null check.
 */
package com.evlalor.photocollagemaker.instant.collage.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.editor.StickerContainer;
import com.evlalor.photocollagemaker.instant.editor.StickerViewHost;
import com.evlalor.photocollagemaker.instant.listener.ScaleDetector;
import com.evlalor.photocollagemaker.instant.listener.StickerRefreshListener;
import com.evlalor.photocollagemaker.instant.listener.StickerView;
import com.evlalor.photocollagemaker.instant.engine.drawing.BrushLayer;
import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;

public class StickerCanvasView extends RelativeLayout implements StickerRefreshListener {

    /**
     * Position of the first pointer, mapped through this view's matrix, where the current pan
     * started; 0,0 means not yet set, and it is reset to that on pointer up, up and cancel.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    /**
     * Translation saved when the last gesture ended; a pan adds its offset to these values, not to
     * the live translation.
     */
    private float startTranslationX;
    private float startTranslationY;
    private StickerChangeListener stickerChangeListener;
    private StickerView transformPanel;
    private StickerViewHost surfaceView;
    /**
     * Last sticker added or selected; resetSticker re-adds a copy of its original bitmap.
     */
    private BrushLayer selectedSticker;
    private ImageView backgroundView;
    private boolean brushMode = false;
    boolean touching = false;
    private BrushLayer.StateListener toolListener;
    private ScaleDetector scaleDetector;
    /**
     * Running zoom shared by setsize and ScaleListener.onScale, so a pinch carries on from the
     * last size that was set.
     */
    private float scaleFactor = 1.0f;

    // Constructor
    public StickerCanvasView(Context context) {
        super(context);
        initView();
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickerCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // Initialize the view
    private void initView() {
        // The surface must be initialized before its transform panel is set up and cached in
        // transformPanel.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_stickerview, this, true);
        surfaceView = findViewById(R.id.stickerview);
        backgroundView = findViewById(R.id.imBack);
        surfaceView.initialize();
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.getImageTransformPanel().setEditable(true);
        surfaceView.getImageTransformPanel().setHandlesVisible(true);
        surfaceView.setStickerCallBack(this);
        surfaceView.setTouchResult(false);
        surfaceView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        transformPanel = surfaceView.getImageTransformPanel();

        // Touches reaching the surface container are forwarded here, so view panning and zooming
        // run next to the surface's own sticker handling.
        surfaceView.setStickerTouch(new StickerContainer.StickerTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                handleTouch(event);
            }
        });
        scaleDetector = new ScaleDetector(getContext(), new ScaleListener());
    }

    // Handle touch events for scaling, translating
    private void handleTouch(MotionEvent event) {
        // Only touches outside the focused sticker, or with no sticker focused, move or zoom the
        // view; touches inside it are left to the sticker.
        if (surfaceView.getImageTransformPanel().getSprite() == null || !surfaceView.getImageTransformPanel().getSprite().contains2(event.getX(), event.getY())) {
            if (event.getPointerCount() >= 2) {
                scaleDetector.onTouchEvent(event);
                // When one finger of a pinch lifts, the start point is cleared and the current
                // translation becomes the new base, so the next move re-anchors instead of
                // jumping.
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    touchDownX = 0;
                    touchDownY = 0;
                    startTranslationX = getTranslationX();
                    startTranslationY = getTranslationY();
                }
            }

            // Only the first pointer drives panning, and its point is mapped through this view's
            // own scale and translation before offsets are taken.
            float[] pointf = {event.getX(0), event.getY(0)};
            getMatrix().mapPoints(pointf);
            // Comparing getAction with ACTION_DOWN works without masking because the first pointer
            // down carries no pointer index.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = pointf[0];
                touchDownY = pointf[1];
                touching = true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                touching = false;
                touchDownX = 0;
                touchDownY = 0;
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
            }

            // Panning needs at least two fingers. Example: base translation 10, start x 100,
            // finger now at 150 gives translation 10 + 50 = 60.
            if (event.getPointerCount() >= 2 && event.getAction() == MotionEvent.ACTION_MOVE && touching) {
                // The first move after a re-anchor only records the position and does not move the
                // view.
                if (touchDownX == 0 && touchDownY == 0) {
                    touchDownX = pointf[0];
                    touchDownY = pointf[1];
                } else {
                    float diffX = pointf[0] - touchDownX;
                    float diffY = pointf[1] - touchDownY;

                    // A move is applied only when both offsets are nonzero, so a purely horizontal
                    // or vertical drag leaves the view where it is.
                    if (diffX != 0 && diffY != 0) {
                        setTranslationX(startTranslationX + diffX);
                        setTranslationY(startTranslationY + diffY);
                    }
                }
            }
        }
    }

    // Set background image with specified bitmap
    public void setbackImage(Bitmap bitmap) {
        backgroundView.setImageBitmap(bitmap);
    }

    /**
     * Acts only on a change of mode, switching the panel's editing state and redrawing the
     * surface.
     */
    public void setisbrush(boolean mode) {
        if (brushMode != mode) {
            brushMode = mode;
            surfaceView.getImageTransformPanel().setEditing(mode);
            surfaceView.invalidate();
        }
    }

    // Set the size of the view
    public void setsize(float size) {
        // Keeps scaleFactor in step with the new scale so a later pinch starts from it, and passes
        // the size to the panel's zoom as onScale does.
        setScaleX(size);
        setScaleY(size);
        scaleFactor = size;
        transformPanel.setZoom(size);
        surfaceView.invalidate();
    }

    // Add a sticker to the view
    public void addSticker(final Bitmap stickerBitmap) {
        try {
            // The previous sticker loses focus before the new one is added.
            clearSelection();
            float scale = 1;
            BrushLayer brushLayer = new BrushLayer(getWidth());
            // The layer gets a new ARGB_8888 bitmap of the same size with the input drawn into it,
            // rather than the caller's bitmap.
            Bitmap resultBitmap = Bitmap.createBitmap(stickerBitmap.getWidth(), stickerBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(resultBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(stickerBitmap, 0, 0, null);

            brushLayer.setBitmap(resultBitmap);
            brushLayer.setWidthLevel(50, BeseApplication.baseUnit);
            brushLayer.setListener(toolListener);

            // Stickers narrower than 300 pixels are scaled by 1.4 through rotatingMatrix, so one
            // 200 pixels wide shows at 280.
            if (resultBitmap.getWidth() < 300) {
                scale = 1.4f;
            }
            Matrix matrix = new Matrix();
            Matrix moveMatrix = new Matrix();
            Matrix rotatingMatrix = new Matrix();
            rotatingMatrix.postScale(scale, scale);
            // Centring uses the unscaled sticker size and integer division: a 200x100 sticker in a
            // 1080x1200 view is moved to (440, 550).
            moveMatrix.postTranslate(getWidth() / 2 - stickerBitmap.getWidth() / 2, getHeight() / 2 - stickerBitmap.getHeight() / 2);
            selectedSticker = brushLayer;
            surfaceView.addSticker(selectedSticker, matrix, moveMatrix, rotatingMatrix);
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }

            surfaceView.refreshStickers();
            // The focus and selection steps and the listener call run in a runnable posted to this
            // view, after the current call returns.
            post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                    stickerChangeListener.onStickerAdded();
                }
            });
        } catch (Exception e) {
            // Exceptions are printed and swallowed; any other Throwable resets the transform panel
            // instead.
            e.printStackTrace();
        } catch (Throwable t) {
            transformPanel = surfaceView.getImageTransformPanel();
            transformPanel.setHandlesVisible(true);
            transformPanel.setEditing(false);
        }
        // On every path the panel is read again, its handles shown and editing turned off.
        transformPanel = surfaceView.getImageTransformPanel();
        transformPanel.setHandlesVisible(true);
        transformPanel.setEditing(false);
    }

    // Reset sticker if exists
    @Override
    public void resetSticker() {
        // The sticker is added again as a new centred sticker from a mutable copy of its original
        // bitmap; the existing one is not removed here.
        if (selectedSticker != null) {
            try {
                addSticker(selectedSticker.getOriginalBitmap().copy(Bitmap.Config.ARGB_8888, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStickerAdded(ImageLayer sprite) {
    }

    @Override
    public void onStickerRotated(ImageLayer sprite) {
    }

    @Override
    public void onStickerFocused(ImageLayer sprite) {
    }

    // Callback when a sticker selection is cleared
    @Override
    public void onSelectionCleared() {
        // The surface's focus is dropped here before the listener hears of it.
        clearSelection();
        stickerChangeListener.onStickerCleared();
    }

    @Override
    public void onStickerMoved(ImageLayer sprite) {

    }

    @Override
    public void onStickerEdited(ImageLayer sprite) {
    }

    // Callback when a sticker is selected
    @Override
    public void onStickerSelected(ImageLayer sprite) {
        // The cast expects every sprite the surface reports to be a BrushLayer, which is what
        // addSticker creates.
        selectedSticker = ((BrushLayer) sprite);
        stickerChangeListener.onStickerAdded();
    }

    // Remove all selections
    private void clearSelection() {
        surfaceView.getImageTransformPanel().setSprite(null);
        surfaceView.invalidate();
    }

    // Flip horizontally
    @Override
    public void flipHorizontal(ImageLayer sticker) {
        // With no sticker given, the surface's current sticker is used; if that is also null
        // nothing happens.
        if (sticker == null)
            sticker = surfaceView.getCurRemoveSticker();
        if (sticker != null) {
            BrushLayer brushLayer = (BrushLayer) sticker;
            Matrix matrix = brushLayer.getMatrix();
            // setScale overwrites the matrix with a pure horizontal mirror, dropping any other
            // transform it held, before the bitmaps are transformed by it.
            matrix.setScale(-1.0f, 1.0f);
            brushLayer.transformBitmaps(matrix);
        }
    }

    @Override
    public void removeSticker(ImageLayer sticker) {
        BrushLayer brushLayer;
        // The given sticker, or else the current one, has its buffers cleared, but
        // removeCurrentSticker then removes whichever sticker the surface holds as current.
        brushLayer = sticker == null ? (BrushLayer) surfaceView.getCurRemoveSticker() : (BrushLayer) sticker;
        if (brushLayer != null) brushLayer.clearBuffers();
        surfaceView.removeCurrentSticker();
        clearSelection();
        surfaceView.invalidate();

        // The listener hears of the clear only when no stickers remain or the list is null.
        if (surfaceView.getStickers() == null || surfaceView.getStickers().size() == 0) {
            stickerChangeListener.onStickerCleared();
        }
    }

    // Get the selected sticker
    public BrushLayer getSeletedSticker() {
        return selectedSticker;
    }

    public StickerViewHost getSurfaceView() {
        return surfaceView;
    }

    // Scale the bitmap to fit the given bounds and show it as the background
    public void fitToBitmap(Bitmap bitmap, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Wider-than-tall bitmaps fill the width, falling back to the full height if that would be
        // too tall. Otherwise the height is filled, and it falls back to the full width if that
        // would be too wide. For example, 800x1000 in 1080x1200 bounds gives a height of 1200 and
        // a width of 960.
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        // Square bitmaps take the height branch: 1000x1000 in 1080x1200 bounds first gets width
        // 1200, which is too wide, so both sides become 1080.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            layoutParams.width = width;
            // Casting to int truncates, so the computed side can be a pixel short.
            if ((layoutParams.height = (int) (width / ratio)) > height) {
                layoutParams.height = height;
                layoutParams.width = (int) (height * ratio);
            }
        } else {
            layoutParams.height = height;
            if ((layoutParams.width = (int) (height * ratio)) > width) {
                layoutParams.width = width;
                layoutParams.height = (int) (width / ratio);
            }
        }
        // The existing layout params are changed in place, so they must already be RelativeLayout
        // params from the parent.
        setLayoutParams(layoutParams);
        requestLayout();
        backgroundView.setImageBitmap(bitmap);
    }

    // Set listener for sticker changes
    public void setOnstickerchange(StickerChangeListener listener) {
        stickerChangeListener = listener;
    }

    public void setBtShow(BrushLayer.StateListener sprite) {
        toolListener = sprite;
    }

    // Get the result bitmap containing the background image and the view contents
    public Bitmap getreslutbitmap() {
        // Brush editing is turned off before the layers are captured.
        setisbrush(false);

        // The output takes its size from the static crop source bitmap, and the surface output is
        // stretched over the whole of it.
        Bitmap bitmap = ImageDrawCollageActivity.cropSourceBitmap;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(bitmap, 0, 0, null);

        Bitmap bitmap2 = surfaceView.getResultBitmap();
        canvas.drawBitmap(bitmap2, new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);

        return result;
    }

    // Check if there is no selected sticker
    public boolean hasNoSelection() {
        // True whenever the transform panel has no sprite, including right after clearSelection.
        return (surfaceView.getImageTransformPanel().getSprite() == null);
    }

    // Release memory used by stickers
    public void releaseStickers() {
        // Only the layers' buffers are released; the layers stay in the surface's list.
        for (TransformableLayer sticker : surfaceView.getStickers()) {
            if (sticker != null) {
                ((BrushLayer) sticker.getTarget()).clearBuffers();
            }
        }
    }


    // Interface for sticker changes
    public interface StickerChangeListener {
        /**
         * Called when the selection is cleared and when the last sticker is removed.
         */
        void onStickerCleared();

        /**
         * Called after a sticker is added and when one is selected.
         */
        void onStickerAdded();
    }

    // Scale listener
    private class ScaleListener extends ScaleDetector.ScaleDetectorListener {

        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            // Defers to the base listener's start handling.
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleDetector detector) {
            // The clamp to 0.5..2 bounds the accumulated factor, which is applied directly as the
            // view's scale: two events of 1.1 give factors 1.1 and 1.21, and the view scale follows.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.5f, Math.min(scaleFactor, 2.0f)); // Limit scale factor to avoid extreme scaling
            setScaleX(scaleFactor);
            setScaleY(scaleFactor);
            // getScaleX here equals the clamped factor just set, so the panel zoom matches the
            // view scale.
            transformPanel.setZoom(getScaleX());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleDetector detector) {
            // Only defers to the base listener; the reached factor is kept in scaleFactor.
            super.onScaleEnd(detector);
        }
    }

}
