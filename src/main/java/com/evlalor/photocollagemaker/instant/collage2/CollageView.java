/*
 * Builds a collage editor from one inflated layout that stacks a background image view, a tint
 * overlay, a mirror picture view and a sticker surface. setBackground takes a StickerInfo and, by
 * its concrete type, sends it to the color, local-image, blurred or asset path; each path ends in
 * backgroundBitmap and bgImageView. addStickerBitmap puts bitmap stickers on the surface. The
 * surface reports taps, focus, edits and removals through the listener callbacks, which track the
 * current BitmapSticker and text sticker and post touch-result updates through the handler.
 * createResultBitmap draws backgroundBitmap and the surface's rendered sticker layer into one
 * output bitmap at a requested width.
 */
package com.evlalor.photocollagemaker.instant.collage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.collage.BackgroundImageView;
import com.evlalor.photocollagemaker.instant.collage.SourceListener;
import com.evlalor.photocollagemaker.instant.collage.StickerSurfaceView;
import com.evlalor.photocollagemaker.instant.mirror.MirrorCollageView;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.layout.TextBitmapSticker;
import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;
import com.evlalor.photocollagemaker.instant.editor.StickerViewHost;
import com.evlalor.photocollagemaker.instant.listener.StickerActionListener;
import com.evlalor.photocollagemaker.instant.listener.StickerRefreshListener;
import com.evlalor.photocollagemaker.instant.listener.StickerView;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BitmapSticker;
import com.evlalor.photocollagemaker.instant.background.bar.AssetBgItem;
import com.evlalor.photocollagemaker.instant.background.bar.BlurBackgroundItem;

public class CollageView extends RelativeLayout implements StickerActionListener, StickerRefreshListener {
    /**
     * Color last applied by setBackgroundColor, used to erase its 200x200 bitmap.
     */
    private int backgroundColor;
    /**
     * Bitmap that createResultBitmap stretches across the whole output; every background path
     * replaces it.
     */
    private Bitmap backgroundBitmap;
    /**
     * Text sticker last focused; cleared by onAllDeselected and returned by getselectsticker.
     */
    private TextBitmapSticker selectedImageSticker;
    /**
     * Text sticker last tapped or changed; onStickerChanged passes its host to transformListener.
     */
    private TextBitmapSticker lastImageSticker;

    @BindView(2131297155)
    MirrorCollageView mirror_view;

    @BindView(R.id.surface_view)
    StickerSurfaceView surfaceView;
    /**
     * The BitmapSticker that refreshSticker re-adds; set on add, click and focus, and cleared on
     * removal and deselection.
     */
    private BitmapSticker currentSticker;

    @BindView(2131296441)
    BackgroundImageView bgImageView;

    @BindView(2131296921)
    ImageView img_bg_filter;
    /**
     * Fetched again from the surface in onStickerFocused and after every addStickerBitmap before
     * its flip and mirror controls are toggled.
     */
    private StickerView transformPanel;
    /**
     * Transparent margin in pixels on each side of a sticker bitmap, so a 100x50 image becomes a
     * 110x60 sticker bitmap.
     */
    private int stickerPadding = 5;
    /**
     * Bound to the thread that builds the view, so posted runnables run after the current callback
     * returns.
     */
    private Handler handler = new Handler();
    private int bitmapIndex = -1;
    private StickerInfo backgroundRes;
    private SourceListener transformListener;

    /**
     * Last arguments of addStickerBitmap, kept for refreshSticker; borderX and borderY hold the
     * given position plus 8.
     */
    float borderX;
    float borderY;
    boolean mirrored;
    int sizeMode;

    /**
     * Stores the resource before applying it, because setBackground ignores every type while
     * backgroundRes is null.
     */
    public void setBackGroundRes(StickerInfo stickerInfo) {
        this.backgroundRes = stickerInfo;
        setBackground(stickerInfo);
    }

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CollageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    /**
     * Inflates the layout into this view and binds the fields, which must happen before
     * surfaceView is used. setStickerCallBack then routes the surface's events to this class's
     * listener methods, and the flip control starts shown.
     */
    void initView(Context context) {
        ((LayoutInflater) getContext().getSystemService(
                "layout_inflater")).inflate(2131492950, this, true);
        ButterKnife.bind(this);
        surfaceView.initView();
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.setStickerCallBack(this);
        transformPanel = surfaceView.getImageTransformPanel();
        transformPanel.setShowFlip(true);
    }

    /**
     * Hides the tint overlay first so a tint from an earlier blurred background does not stay;
     * only the blurred branch shows it again. Nothing else changes unless backgroundRes is
     * non-null, and other types leave the current background as it is.
     */
    public void setBackground(StickerInfo stickerInfo) {
        ImageView imageView = img_bg_filter;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        if (backgroundRes != null && (stickerInfo instanceof ColorBackground)) {
            setBackgroundColor((ColorBackground) stickerInfo);
            return;
        }
        if (backgroundRes != null && (stickerInfo instanceof StickerItem)) {
            setLocalImageBackground((StickerItem) stickerInfo, true);
            return;
        }
        if (backgroundRes != null && (stickerInfo instanceof BlurBackgroundItem)) {
            BlurBackgroundItem blurBackgroundItem = (BlurBackgroundItem) stickerInfo;
            Bitmap blurredImages = blurBackgroundItem.getBitmap();
            backgroundBitmap = blurredImages;
            if (blurredImages != null && !blurredImages.isRecycled()) {
                // Color 0 is fully transparent, which clears any color resetBackground painted
                // behind the image.
                bgImageView.setBackgroundColor(0);
                bgImageView.setImageBitmap(backgroundBitmap);
            }
            if (blurBackgroundItem.getColorItem() != null) {
                // semi-transparent tint laid over the blurred background
                int alpha = blurBackgroundItem.getColorItem().getColor() & 0x55ffffff;
                img_bg_filter.setBackgroundColor(alpha);
                img_bg_filter.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }

        if (backgroundRes != null && (stickerInfo instanceof AssetBgItem)) {
            Bitmap fullImageBitmap = ((AssetBgItem) stickerInfo).loadBitmap();
            backgroundBitmap = fullImageBitmap;
            if (fullImageBitmap != null && !fullImageBitmap.isRecycled()) {
                bgImageView.setBackgroundColor(0);
                bgImageView.setImageBitmap(backgroundBitmap);
            }
        }
    }

    /**
     * Covers the view's current size with copies of the bitmap, counting columns and rows by
     * ceiling division. Example: a 300x200 tile in a 1000x700 view gives (1000+299)/300 = 4
     * columns and (700+199)/200 = 4 rows, and the canvas clips the edge tiles. The outer loop
     * draws each column's top tile and the inner loop, starting at 1, draws the rest below it. The
     * result is getWidth() by getHeight(), so the view must already be laid out.
     */
    private Bitmap tileBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int iCeil = (getWidth() + width - 1) / width;
        int iCeil2 = (getHeight() + height - 1) / height;
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapCreateBitmap);
        for (int i = 0; i < iCeil; i++) {
            float f = (float) (width * i);
            canvas.drawBitmap(bitmap, f, 0.0f, null);
            for (int i2 = 1; i2 < iCeil2; i2++) {
                canvas.drawBitmap(bitmap, f, (float) (height * i2), null);
            }
        }
        return bitmapCreateBitmap;
    }

    /**
     * Clears the selected flag on BitmapSticker targets only; text stickers keep theirs.
     */
    private void deselectAllStickers() {
        for (TransformableLayer transformableLayer : surfaceView.getStickers()) {
            ImageLayer imageLayerGetTarget = transformableLayer.getTarget();
            if (imageLayerGetTarget instanceof BitmapSticker) {
                ((BitmapSticker) imageLayerGetTarget).setSelected(false);
            }
        }
    }

    @Override
    public void onStickerClicked(ImageLayer imageLayer) {
        if (imageLayer instanceof BitmapSticker) {
            currentSticker = (BitmapSticker) imageLayer;
            // Read before the loop below clears it.
            boolean zS = currentSticker.isSelected();
            for (TransformableLayer transformableLayer : surfaceView.getStickers()) {
                ImageLayer imageLayerGetTarget = transformableLayer.getTarget();
                if (imageLayerGetTarget instanceof BitmapSticker) {
                    ((BitmapSticker) imageLayerGetTarget).setSelected(false);
                }
            }
            if (zS) {
                surfaceView.clearSelection();
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setTouchResult(false);
                    }
                });
                return;
            }
            currentSticker.setSelected(true);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setTouchResult(true);
                }
            });
            return;
        }
        if (imageLayer instanceof TextBitmapSticker) {
            this.lastImageSticker = (TextBitmapSticker) imageLayer;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setTouchResult(true);
                }
            });
        }
    }

    @Override
    public void onTouchEnded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(true);
            }
        });
    }

    @Override
    public void onStickerChanged(ImageLayer imageLayer) {
        if ((imageLayer instanceof TextBitmapSticker) && this.transformListener != null) {
            this.lastImageSticker = (TextBitmapSticker) imageLayer;
            this.transformListener.onSourceChanged(this.lastImageSticker.getHost());
        }
    }

    @Override
    public void onStickerFocused(ImageLayer imageLayer) {
        this.transformPanel = this.surfaceView.getImageTransformPanel();
        this.transformPanel.setShowMirror(false);
        if (imageLayer instanceof BitmapSticker) {
            this.transformPanel.setShowFlip(true);
            this.currentSticker = (BitmapSticker) imageLayer;
        } else if (imageLayer instanceof TextBitmapSticker) {
            this.transformPanel.setShowFlip(false);
            this.selectedImageSticker = (TextBitmapSticker) imageLayer;
        }
    }

    @Override
    public void onStickerRemoved(ImageLayer imageLayer) {
        if (imageLayer == null) {
            imageLayer = this.surfaceView.getCurRemoveSticker();
        }
        if (imageLayer instanceof BitmapSticker) {
            BitmapSticker bitmapSticker = (BitmapSticker) imageLayer;
            this.currentSticker = bitmapSticker;
            bitmapSticker.getBitmap();
            this.currentSticker = null;
        } else if (imageLayer instanceof TextBitmapSticker) {
            ((TextBitmapSticker) imageLayer).recycleBitmap();
            this.lastImageSticker = null;
        }
        this.surfaceView.notifyStickerRemoved();
        this.surfaceView.setTouchResult(false);
        deselectAllStickers();
    }

    @Override
    public void onAllDeselected() {
        surfaceView.clearSelection();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(false);
            }
        }, 200L);
        this.currentSticker = null;
        this.selectedImageSticker = null;
        deselectAllStickers();
    }

    @Override
    public void refreshSticker() {
        if (this.currentSticker != null) {
            addStickerBitmap(this.currentSticker.getBitmap(), borderX, borderY, mirrored, sizeMode);
        }
    }

    public StickerInfo getBackGroundRes() {
        return this.backgroundRes;
    }

    public StickerViewHost getSurfaceView() {
        return this.surfaceView;
    }

    public Bitmap getResultBitmap() {
        // Output width comes from the OUTSIZE_INT preference, or 1024 when it is unset.
        return createResultBitmap(
                PrefsUtil.getInt(getContext(), PrefsUtil.PrefKey.OUTSIZE_INT, 1024));
    }

    /**
     * Returns 0 once unbind has set surfaceView to null.
     */
    public int getStickerCount() {
        if (this.surfaceView != null) {
            return this.surfaceView.getStickersCount();
        }
        return 0;
    }

    public TextBitmapSticker getselectsticker() {
        return this.selectedImageSticker;
    }

    public void setPictureImageBitmap(Bitmap bitmap) {
        mirror_view.setPictureImageBitmap(bitmap);
    }

    /**
     * Builds a 200x200 bitmap filled with the color; createResultBitmap later stretches it to the
     * full output, so its size does not limit the result. If ARGB_8888 runs out of memory, RGB_565
     * is used instead, which drops any alpha in the color.
     */
    public void setBackgroundColor(ColorBackground colorBackground) {
        try {
            this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
        }
        if (this.backgroundBitmap != null) {
            this.backgroundColor = colorBackground.getColor();
        }
        this.backgroundBitmap.eraseColor(this.backgroundColor);
        // backgroundBitmap already equals the new bitmap here, so setBackgroundBitmap skips
        // resetBackground and this path does not recycle the old background bitmap.
        setBackgroundBitmap(this.backgroundBitmap, true);
    }

    /**
     * When the bitmap differs from the current one and z is true, the image view's old bitmap is
     * recycled before the new one is shown. The view's background and image resource are cleared
     * so only the bitmap shows.
     */
    public void setBackgroundBitmap(Bitmap bitmap, boolean z) {
        this.bitmapIndex = -1;
        if (this.backgroundBitmap != bitmap) {
            if (z) {
                resetBackground();
            }
            this.backgroundBitmap = bitmap;
        }
        this.bgImageView.setBackground(null);
        this.bgImageView.setImageResource(0);
        this.bgImageView.setImageBitmap(this.backgroundBitmap);
    }

    /**
     * Recycles whatever bitmap bgImageView holds and paints the default background color; callers
     * must not use that old bitmap afterwards. backgroundBitmap is dropped only while bitmapIndex
     * is -1.
     */
    private void resetBackground() {
        BitmapUtils.recycleImageView(bgImageView);
        bgImageView.setImageBitmap(null);
        bgImageView.setImageResource(0);
        bgImageView.setBackgroundColor(getContext().getResources().getColor(2131099857));
        if (this.bitmapIndex == -1) {
            this.backgroundBitmap = null;
        }
    }

    /**
     * The TITLE fit type tiles the image to the view size and shows the tiled copy, leaving the
     * source bitmap as it is; any other fit type uses the bitmap directly. In the tiled case a
     * null or recycled image changes nothing. In the direct case backgroundBitmap still takes that
     * bitmap, and only the view is left unchanged.
     */
    public void setLocalImageBackground(StickerItem stickerItem, boolean z) {
        Bitmap localImageBitmap = stickerItem.getLocalImageBitmap();
        if (stickerItem.getFitType() == StickerItem.BackgroundScaleType.TITLE) {
            if (localImageBitmap != null && !localImageBitmap.isRecycled()) {
                this.backgroundBitmap = tileBitmap(localImageBitmap);
                this.bgImageView.setImageBitmap(this.backgroundBitmap);
                return;
            }
            return;
        }
        this.backgroundBitmap = localImageBitmap;
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            this.bgImageView.setBackgroundColor(0);
            this.bgImageView.setImageBitmap(this.backgroundBitmap);
        }
    }

    /**
     * Adds a bitmap sticker placed around (f, f2). It deselects existing bitmap stickers, shrinks
     * the bitmap if it is too large, pads it with a transparent margin and gives the surface an
     * identity, a translation and a scale matrix. z sets mirroring; when i is 1 the display scale
     * is not fitted. Any exception is printed and swallowed, and the finally block still shows
     * flip and hides mirror on the panel.
     */
    public void addStickerBitmap(Bitmap bitmap, float f, float f2, boolean z, int i) {
        this.borderX = f + 8;
        this.borderY = 8 + f2;

        mirrored = z;
        sizeMode = i;
        try {
            this.deselectAllStickers();
            final BitmapSticker bitmapSticker = new BitmapSticker(this.getWidth());
            bitmapSticker.setMirrored(z);
            bitmapSticker.setSelected(true);
            Double d3 = 1.0d;
            Double d2 = 1.0d;
            // shrink step by step while the padded bitmap exceeds the sticker's size
            if ((bitmap.getWidth() + this.stickerPadding * 2) * d2 > bitmapSticker.getBaseSize()) {
                d2 = 0.8d;
                if ((bitmap.getWidth() + this.stickerPadding * 2) * d2 > bitmapSticker.getBaseSize()) {
                    d2 = 0.6d;
                }
            }
            if ((bitmap.getHeight() + this.stickerPadding * 2) * d3 > bitmapSticker.getCurrentSize()) {
                d3 = 0.8d;
                if ((bitmap.getHeight() + this.stickerPadding * 2) * d3 > bitmapSticker.getCurrentSize()) {
                    d3 = 0.6d;
                }
            }
            // Each axis factor is 1, 0.8 or 0.6, so the combined shrink lies between 0.36 and 1;
            // width is checked against getBaseSize and height against getCurrentSize. Example:
            // with a base size of 600, a 700-pixel-wide bitmap pads to 710 > 600, and 710 x 0.8 =
            // 568 fits, so d2 is 0.8. If the height also gives 0.8, the bitmap is scaled by 0.64.
            float fFloatValue = Float.valueOf("" + d2 * d3);
            if (fFloatValue < 1.0f) {
                bitmap = BitmapUtils.scaleBitmapBy(bitmap, Float.valueOf(fFloatValue));
            }
            final Bitmap bitmapCreateBitmap = Bitmap.createBitmap(bitmap.getWidth() + (this.stickerPadding * 2), bitmap.getHeight() + (this.stickerPadding * 2),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapCreateBitmap);
            // Flags 3 turn on anti-aliasing and bitmap filtering for the padded copy.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            canvas.drawBitmap(bitmap, this.stickerPadding, this.stickerPadding, null);
            bitmapSticker.setBitmap(bitmapCreateBitmap);
            float scale = 1.0f;
            // For size modes other than 1, the scale fits the longer side to half the sticker
            // size: a base size of 600 and a 400x300 bitmap give 300 / 400 = 0.75. i is reused to
            // hold that side's length.
            if (i != 1) {
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    scale = bitmapSticker.getBaseSize() / 2.0f;
                    i = bitmap.getWidth();
                } else {
                    scale = bitmapSticker.getCurrentSize() / 2.0f;
                    i = bitmap.getHeight();
                }
                scale = scale / i;
            }

            // A padded width under 300 pixels replaces any computed scale with 1.4, even in size
            // mode 1.
            if (bitmapCreateBitmap.getWidth() < 300) {
                scale = 1.4f;
            }
            Matrix matrix = new Matrix();
            Matrix matrix2 = new Matrix();
            Matrix matrix3 = new Matrix();
            matrix3.postScale(scale, scale);
            // Offsets by half the unpadded, possibly shrunk bitmap size using integer division, so
            // (f, f2) falls near the image's centre.
            matrix2.postTranslate(f - bitmap.getWidth() / 2, f2 - bitmap.getHeight() / 2);
            this.currentSticker = bitmapSticker;
            this.surfaceView.addSticker(this.currentSticker,
                    matrix, matrix2, matrix3);

            if (this.surfaceView.getVisibility() != View.VISIBLE) {
                this.surfaceView.setVisibility(View.VISIBLE);
            }
            this.surfaceView.notifyStickerAdded();
            // Focus, selection and the touch result are set on the next loop turn, after the
            // surface has taken the new sticker.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.transformPanel = this.surfaceView.getImageTransformPanel();
            this.transformPanel.setShowFlip(true);
            this.transformPanel.setShowMirror(false);
        }
    }

    /**
     * Output height keeps the background view's aspect ratio: a 1080x1440 view at width 1024 gives
     * 1024 * 1440 / 1080 = 1365. Returns null if no size can be allocated.
     */
    public Bitmap createResultBitmap(int i) {
        int height = (int) ((((float) (bgImageView.getHeight() * i)) / ((float) this.bgImageView.getWidth())));
        Bitmap bitmap_resultImage;
        try {
            bitmap_resultImage = Bitmap.createBitmap(i, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // retry with a half and then a quarter of the requested width
            int i2;
            try {
                i2 = i / 2;
                int height2 = (int) ((((float) (this.bgImageView.getHeight() * i2)) / ((float) this.bgImageView.getWidth())));
                bitmap_resultImage = Bitmap.createBitmap(i / 2, height2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e3) {
                try {
                    i2 = i / 4;
                    int height3 = (int) ((((float) (this.bgImageView.getHeight() * i2)) / ((float) this.bgImageView.getWidth())));
                    bitmap_resultImage = Bitmap.createBitmap(i / 4, height3, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    return null;
                }
            }
            // The sticker layer below is drawn at this reduced width, matching the smaller bitmap.
            i = i2;
        }
        if (bitmap_resultImage == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap_resultImage);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        // The background is stretched over the whole output, ignoring its own aspect ratio.
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(this.backgroundBitmap, null, new Rect(0, 0, bitmap_resultImage.getWidth(),
                    bitmap_resultImage.getHeight()), null);
        }
        canvas.save();
        canvas.scale(1.0f, 1.0f, bitmap_resultImage.getWidth() / 2.0f, bitmap_resultImage.getHeight() / 2.0f);
        canvas.restore();
        // With no stickers the surface is not rendered, and the background-only bitmap is
        // returned.
        if (getStickerCount() == 0) {
            return bitmap_resultImage;
        }
        // The surface's rendered layer is scaled from its own size to a rectangle whose height is
        // worked out the same way as the output height.
        Bitmap resultBitmap = this.surfaceView.getResultBitmap();
        canvas.drawBitmap(resultBitmap, new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()),
                new Rect(0, 0, i, (int) ((float) (this.bgImageView.getHeight() * i) / this.bgImageView.getWidth())), null);
        return bitmap_resultImage;
    }

    @Override
    public void onStickerAdded(ImageLayer imageLayer) {
    }

    @Override
    public void onStickerDragged(ImageLayer imageLayer) {
    }

    @Override
    public void onStickerZoomed(ImageLayer imageLayer) {
    }

    @Override
    public void onStickerFlipped(ImageLayer imageLayer) {
    }
}
