/*
 * Bottom bar for the mirror editor. It hosts a BackgroundBarView2 picker inside container. When
 * the picker's none item is tapped, it also shows a BgEffectBar that edits a blurred background's
 * strength and tint, with bgItem as the object being edited. Picker choices, seek bar moves and
 * tint picks all end in OnBackgroundBarClickListener.onBackgroundSelected. Call setMirrorView
 * before the none item is tapped, and a new blur item needs the setblurUri crop to have finished.
 */
package com.evlalor.photocollagemaker.instant.background.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropListener;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropper;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.mirror.MirrorCollageView;

public class BackgroundBarView extends FrameLayout implements BgEffectBar.BgEffectListener {
    /**
     * BgEffectBar picks its icon by comparing against CollageBackgroundBarView.MODE_BLUR, so this
     * value has to stay equal to that one (both 1) for the blur icon to appear.
     */
    public static int MODE_BLUR = 1;

    public BackgroundBarView(Context context) {
        this(context, null);
    }

    public BackgroundBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Read by initEffectBar without a null check, so setMirrorView has to run before the none item
     * is tapped.
     */
    MirrorCollageView mirrorView;
    private Context context;
    private FrameLayout container;
    private View cancelButton;
    private View applyButton;
    private BackgroundBarView2 bgBar;
    StickerInfo bgResource;
    Bitmap blurBitmap;

    /**
     * The crop runs asynchronously at size 300. Until its callback fires, blurBitmap keeps its
     * earlier value, which is null at first; while it is null no default blur item is made.
     */
    public void setblurUri(Uri uri) {
        BitmapCropper bitmapCropper = new BitmapCropper();
        bitmapCropper.setSource(getContext(), uri, 300);
        bitmapCropper.setOnBitmapCropListener(
                new BitmapCropListener() {
                    @Override
                    public void onBitmapCropped(Bitmap bitmap) {
                        blurBitmap = bitmap;
                    }
                });
        bitmapCropper.execute();
    }

    // Shows the blur effect bar, reusing the current blur background or creating a default one.
    private void initEffectBar() {
        // Cleared first so an early return leaves no stale item; while bgItem is null,
        // onStrengthChanged and onEffectChosen do nothing.
        bgItem = null;
        bgResource = this.mirrorView.getBackGroundRes();
        StickerInfo stickerInfo = bgResource;
        float radius = 0;
        // Reusing an existing blur item keeps its radius and tint. Any other background starts
        // from a fresh default item once the blur source is ready.
        if (stickerInfo != null && stickerInfo instanceof BlurBackgroundItem) {
            bgItem = (BlurBackgroundItem) stickerInfo;
            radius = bgItem.getBlurRadius();
        } else {
            if (blurBitmap == null) {
                return;
            }
            createDefaultBg();
            radius = bgItem.getBlurRadius();
        }
        effectBar = new BgEffectBar(context, MODE_BLUR);
        // The radius is stored as a fraction and shown as a percentage, so the default 0.6 becomes
        // progress 60; item 0 is selected unless a saved tint overrides it below.
        effectBar.setProgressAndSelect((int) (radius * 100), 0);
        // The listener is attached after the initial progress is set, so this setup does not
        // report the item back through onBackgroundSelected.
        effectBar.setBgEffectClickListner(this);
        if (bgItem.getColorItem() != null) {
            int position = bgItem.getPosition();
            effectBar.setSelectedItem(position);
        }
        addView(effectBar);
    }

    /**
     * Needs blurBitmap to be non-null, which initEffectBar checks before calling it; the new item
     * replaces bgItem.
     */
    public void createDefaultBg() {
        bgItem = new BlurBackgroundItem();
        bgItem.cacheBlurredBitmap(blurBitmap);
        bgItem.setBlurRadius(0.6f);
    }

    BgEffectBar effectBar;

    private void removeEffectBar() {
        removeView(effectBar);
        // With the field null, the next cancel press falls through to listener.onClose.
        effectBar = null;
    }

    @Override
    public void onStrengthChanged(SeekBar seekBar) {
        if (bgItem != null) {
            // Progress is divided by 100, so progress 35 gives a radius of 0.35.
            bgItem.setBlurRadius(seekBar.getProgress() / 100f);
            if (listener != null) {
                listener.onBackgroundSelected(bgItem);
            }
        }
    }

    BlurBackgroundItem bgItem;

    @Override
    public void onStrengthTrackingStopped(SeekBar seekBar) {

    }

    public interface OnBackgroundBarClickListener {
        void onPickImage();

        void onBackgroundSelected(StickerInfo item);

        void onDone();

        void onClose();
    }

    OnBackgroundBarClickListener listener;

    public void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_collage_background_bar, this, true);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel undoes one level per press: a hidden picker panel is shown again,
                        // otherwise an open effect bar is removed, and only when neither applies
                        // is onClose sent.
                        if (bgBar != null && bgBar.isPanelHidden()) {
                            bgBar.showPanel();
                        } else if (effectBar != null) {
                            removeEffectBar();
                        } else {
                            if (listener != null) {
                                listener.onClose();
                            }
                        }
                    }
                });
        applyButton = findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Apply restores the panel and removes the effect bar as needed, then
                        // always sends onDone.
                        if (bgBar != null && bgBar.isPanelHidden()) {
                            bgBar.showPanel();
                        }
                        if (effectBar != null) {
                            removeEffectBar();
                        }
                        if (listener != null) {
                            listener.onDone();
                        }
                    }
                });
        // container must be found before bgBar is added, because the overridden addView puts
        // children into it.
        container = findViewById(R.id.bg_view_container);
        bgBar = new BackgroundBarView2(context);
        addView(bgBar);
        bgBar.setOnBgBarItemClickListener(
                new BackgroundBarView2.BgBarItemListener() {

                    @Override
                    public void onPhotoItemClick() {
                        if (listener != null) {
                            listener.onPickImage();
                        }
                    }

                    @Override
                    public void onCommonBackgroundChosen(StickerItem item) {
                        if (listener != null) {
                            listener.onBackgroundSelected(item);
                        }
                    }

                    @Override
                    public void onColorChosen(ColorBackground item) {
                        if (listener != null) {
                            listener.onBackgroundSelected(item);
                        }
                    }

                    @Override
                    public void onNoneItemClick() {
                        // Opens the blur effect bar; nothing is shown if the current background is
                        // not a blur item and blurBitmap is still null.
                        initEffectBar();
                    }
                });
    }

    public void setCollageBgBarClickListener(OnBackgroundBarClickListener l) {
        listener = l;
    }

    public void setMirrorView(MirrorCollageView collageView) {
        mirrorView = collageView;
    }

    /**
     * Single-argument addView and removeView are redirected to container, so the picker and effect
     * bar sit inside the layout's container rather than at the root of this FrameLayout.
     */
    @Override
    public void addView(View child) {
        container.addView(child);
    }

    @Override
    public void removeView(View child) {
        container.removeView(child);
    }

    @Override
    public void onEffectChosen(ColorBackground item, int position) {
        // Tint picks only take effect while an effect bar has set up bgItem; the list position is
        // saved so a later bar can reselect it.
        if (bgItem != null) {
            bgItem.setPosition(position);
            bgItem.setColorItem(item);
            if (listener != null) {
                listener.onBackgroundSelected(bgItem);
            }
        }
    }

    @Override
    public void onCloseClick() {
        if (listener != null) {
            listener.onClose();
        }
    }
}
