/*
 * Keeps sticker layers in a LayerTouchController, which draws them with the StickerView panel's
 * handles and turns touches into item reports. This view forwards those reports to the editor's
 * StickerRefreshListener, and to StickerActionListener methods when the listener also implements
 * that interface. The panel's selected sprite is the current sticker: adding selects the new
 * layer, removal and getCurRemoveSticker act on it, and getResultBitmap clears it briefly so no
 * handles are rendered. Several update methods only invalidate, because drawing reads the
 * controller's state on each frame.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evlalor.photocollagemaker.instant.editor.LayerTouchController;
import com.evlalor.photocollagemaker.instant.editor.StickerViewHost;
import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;
import com.evlalor.photocollagemaker.instant.listener.CanvasBackground;
import com.evlalor.photocollagemaker.instant.listener.ItemTouchListener;
import com.evlalor.photocollagemaker.instant.listener.StickerActionListener;
import com.evlalor.photocollagemaker.instant.listener.StickerRefreshListener;
import com.evlalor.photocollagemaker.instant.listener.StickerView;
import com.evlalor.photocollagemaker.instant.sticker.group.StickerEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent view over an editor's picture that holds its sticker layers (photos in freestyle
 * mode, stickers, brush strokes): draws them through a LayerTouchController with the StickerView
 * handles, and reports touches to the editor. A touch that hits no layer goes to the views below
 * unless the editor asked to keep touches.
 */
public class StickerSurfaceView extends StickerViewHost implements ItemTouchListener {

    /**
     * Owns the layer list, hit testing and rendering; the layer methods of this class delegate to
     * it.
     */
    private final LayerTouchController renderer = new LayerTouchController();
    private final StickerView panel;
    /**
     * The editor's listener; actions() narrows it to StickerActionListener when it also implements
     * that interface.
     */
    private StickerRefreshListener callback;
    private MaskListener maskListener;
    private StickerTouchListener stickerTouch;
    /**
     * When true, touches are claimed even over empty space and reported as handled.
     */
    private boolean touchResult;
    private boolean isDiy;
    private boolean isOnePic;
    private final float[] editArea = new float[4];
    private ArrayList<StickerEntry> list;

    public StickerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = new StickerView(context);
        renderer.attachStickerView(panel, true);
        renderer.setListener(this);
        renderer.setBackground(new CanvasBackground() {
            // Nothing under the layers; the output is the view's size.
            @Override
            public void draw(Canvas canvas) {
            }

            @Override
            public int getViewWidth() {
                // At least 1, so a view that has not been laid out still gives a non-zero size.
                return Math.max(1, getWidth());
            }

            @Override
            public int getViewHeight() {
                return Math.max(1, getHeight());
            }

            @Override
            public int getOutputWidth() {
                return getViewWidth();
            }

            @Override
            public int getOutputHeight() {
                return getViewHeight();
            }
        });
        renderer.enableDrawing();
    }

    /**
     * Both this and initView run the same initialize().
     */
    public void initStickerView() {
        initialize();
    }

    public void initView() {
        initialize();
    }

    @Override
    public void initialize() {
        panel.setTouchCallback(this);
        renderer.enableDrawing();
    }

    public void initDiyMode() {
        renderer.setShowDiyLayers(true);
    }

    @Override
    public StickerView getImageTransformPanel() {
        return panel;
    }

    public LayerTouchController getStickersRenderer() {
        return renderer;
    }

    @Override
    public void setStickerCallBack(StickerRefreshListener callback) {
        this.callback = callback;
    }

    /**
     * Returns null when the listener is missing or lacks the action methods, so each call site
     * checks the result before using it.
     */
    private StickerActionListener actions() {
        return callback instanceof StickerActionListener ? (StickerActionListener) callback : null;
    }

    public void setShowMask(MaskListener listener) {
        this.maskListener = listener;
    }

    @Override
    public void setStickerTouch(StickerTouchListener listener) {
        this.stickerTouch = listener;
    }

    @Override
    public void setTouchResult(boolean consume) {
        this.touchResult = consume;
    }

    public void setIsdiy(boolean diy) {
        this.isDiy = diy;
    }

    public void setIsonepic(boolean onePic) {
        this.isOnePic = onePic;
    }

    public void setEditArea(float left, float top, float right, float bottom) {
        editArea[0] = left;
        editArea[1] = top;
        editArea[2] = right;
        editArea[3] = bottom;
    }

    public void setList(ArrayList<StickerEntry> list) {
        this.list = list;
    }

    @Override
    public void addSticker(ImageLayer layer, Matrix rotate, Matrix translate, Matrix scale) {
        // Wraps the layer, applies the three matrices in rotate, translate, scale order, adds the
        // result to the controller and then selects it.
        TransformableLayer item = new TransformableLayer(layer);
        item.applyRotate(rotate);
        item.applyTranslate(translate);
        item.applyScale(scale);
        renderer.addLayer(item);
        // Selecting the new item makes it the target of the panel's handles and of
        // getCurRemoveSticker.
        panel.setSprite(item);
        if (callback != null) {
            callback.onStickerAdded(layer);
        }
        invalidate();
    }

    public void updateStickers() {
        invalidate();
    }

    @Override
    public void refreshStickers() {
        invalidate();
    }

    public void refreshDiyList() {
        invalidate();
    }

    public void notifyStickerAdded() {
        invalidate();
    }

    public void notifyStickerRemoved() {
        invalidate();
    }

    public List<TransformableLayer> getStickers() {
        return renderer.getLayers();
    }

    public List<TransformableLayer> getDiyStickers() {
        return renderer.getDiyLayers();
    }

    @Override
    public int getStickersCount() {
        return renderer.getLayerCount();
    }

    @Override
    public ImageLayer getCurRemoveSticker() {
        // The selected sprite is the sticker that a delete acts on; the result is null when
        // nothing is selected.
        TransformableLayer selected = panel.getSprite();
        return selected == null ? null : selected.getTarget();
    }

    @Override
    public void removeCurrentSticker() {
        renderer.removeSelectedLayer();
        invalidate();
    }

    public void clearSelection() {
        panel.setSprite(null);
        invalidate();
    }

    /** Resizes the selected layer after its bitmap changed to width x height. */
    public void resizeSelectedSticker(int width, int height) {
        // The layer recomputes its own size through updateSize; nothing happens when no layer is
        // selected.
        TransformableLayer selected = panel.getSprite();
        if (selected != null) {
            selected.updateSize();
            invalidate();
        }
    }

    /** The layers alone (no handles), at this view's size. */
    @Override
    public Bitmap getResultBitmap() {
        TransformableLayer selected = panel.getSprite();
        // Clearing the selection before rendering keeps the handles out of the bitmap; the
        // previous selection is restored afterwards.
        panel.setSprite(null);
        Bitmap bitmap = renderer.renderBitmap();
        panel.setSprite(selected);
        return bitmap;
    }

    /** The layers' size limit (ImageLayer.setBitmap) is this surface's size. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These fields are static and shared by all TransformableLayer instances, so the most
        // recently resized surface sets them.
        TransformableLayer.referenceSize = w;
        TransformableLayer.referenceHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The editor's raw touch listener sees every event first, including events this view then
        // declines.
        if (stickerTouch != null) {
            stickerTouch.onTouch(event);
        }
        // A down on empty space with no selection and no claim is declined, so the views below get
        // the gesture; Android then sends the rest of that gesture elsewhere as well.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !touchResult && panel.getSprite() == null
                && renderer.findLayerAt(event.getX(), event.getY()) == null) {
            return false;
        }
        boolean handled = renderer.onTouch(event, true);
        // Each up that reaches this point tells the editor a sticker touch ended, even if the
        // gesture only moved a layer.
        if (event.getAction() == MotionEvent.ACTION_UP && actions() != null) {
            actions().onStickerTouch();
        }
        invalidate();
        // touchResult makes the event count as consumed even when the controller didn't handle it.
        return handled || touchResult;
    }

    // ItemTouchListener: the controller's reports, handed to the editor.
    @Override
    public void onItemDown(ImageLayer layer) {
        // A down on a layer first shows the mask and then reports the selection.
        if (maskListener != null) {
            maskListener.onShowMask();
        }
        if (callback != null) {
            callback.onStickerSelected(layer);
        }
    }

    @Override
    public void onEmptyDown() {
        // Both listeners are told, with the action listener first.
        if (actions() != null) {
            actions().onStickerCleared();
        }
        if (callback != null) {
            callback.onSelectionCleared();
        }
    }

    @Override
    public void onItemTapped(ImageLayer layer) {
        if (actions() != null) {
            actions().onStickerClick(layer);
        }
    }

    @Override
    public void onItemDoubleTap(ImageLayer layer) {
        if (actions() != null) {
            actions().onStickerDoubleClick(layer);
        }
    }

    @Override
    public void onItemLongPress(ImageLayer layer) {
    }

    @Override
    public void onDeleteClick(ImageLayer layer) {
        // Deletion goes to the action listener when it exists; otherwise the plain listener
        // removes the selected sticker, which is read from the panel rather than from the layer
        // argument.
        if (actions() != null) {
            actions().onStickerDelete(layer);
        } else if (callback != null) {
            callback.removeSticker(getCurRemoveSticker());
        }
    }

    @Override
    public void onEditClick(ImageLayer layer) {
        if (actions() != null) {
            actions().onStickerChanged(layer);
        }
    }

    @Override
    public void onFlipClick(ImageLayer layer) {
        // Flip follows the same priority: the action listener first, then the plain listener's
        // horizontal flip.
        if (actions() != null) {
            actions().onStickerFlip(layer);
        } else if (callback != null) {
            callback.flipHorizontal(layer);
        }
    }
}
