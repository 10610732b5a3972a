/*
 * Combines View with StickerContainer into a base for a sticker canvas and leaves every sticker
 * operation abstract. Subclasses supply adding a layer with its rotate, translate and scale
 * matrices, listing, refreshing and removing layers, and rendering the result bitmap.
 */
package com.evlalor.photocollagemaker.instant.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;
import com.evlalor.photocollagemaker.instant.listener.StickerRefreshListener;
import com.evlalor.photocollagemaker.instant.listener.StickerView;

import java.util.List;

/** The view an editor draws its sticker layers on; see collage.StickerSurfaceView. */
public abstract class StickerViewHost extends View implements StickerContainer {

    /**
     * The only constructor is the two-argument one the framework calls when inflating from XML, so
     * each subclass must declare a matching one and pass both arguments on.
     */
    public StickerViewHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void initialize();

    public abstract StickerView getImageTransformPanel();

    public abstract void setStickerCallBack(StickerRefreshListener callback);

    public abstract void setTouchResult(boolean consume);

    public abstract void addSticker(ImageLayer layer, Matrix rotate, Matrix translate, Matrix scale);

    public abstract void refreshStickers();

    public abstract ImageLayer getCurRemoveSticker();

    public abstract void removeCurrentSticker();

    public abstract List<TransformableLayer> getStickers();

    public abstract Bitmap getResultBitmap();

    /** Told when a layer is touched, so the host can flash the collage area's frame. */
    public interface MaskListener {
        void onShowMask();
    }
}
