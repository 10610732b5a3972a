/*
 * Bottom bar for the collage editor, built like the mirror screen's bar: a BackgroundBarView2
 * picker in container, plus a BgEffectBar for blur strength and tint opened from the picker's none
 * item. Background choices, seek bar moves and tint picks reach
 * CollageBackgroundListener.onBgResourceChosen. The photo item and the effect bar's close control
 * both send onDefaultBgSelected. Call setCollageView before the none item is tapped; a finished
 * setblurUri crop is needed to build a new blur item.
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
import com.evlalor.photocollagemaker.instant.collage.CollageEditorView;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropListener;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropper;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class CollageBackgroundBarView extends FrameLayout implements BgEffectBar.BgEffectListener {
    /**
     * BgEffectBar reads these three values to choose its icon; this bar only ever opens it in
     * MODE_BLUR.
     */
    public static int MODE_BLUR = 1;
    public static int MODE_MOSAIC = 2;
    public static int MODE_TILE = 3;

    public CollageBackgroundBarView(Context context) {
        this(context, null);
    }

    public CollageBackgroundBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageBackgroundBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Dereferenced by initEffectBar with no null check; set it through setCollageView first.
     */
    CollageEditorView collageView;
    private Context context;
    private FrameLayout container;
    private View cancelButton;
    private View applyButton;
    private BackgroundBarView2 bgBar;
    StickerInfo bgResource;
    /**
     * Written by the crop callback; createDefaultBg hands it to each new blur item.
     */
    Bitmap blurBitmap;

    /**
     * Decodes the blur source asynchronously at size 300. blurBitmap holds its previous value,
     * null at first, until the callback runs; while it is null no default blur item is made.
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
        // Reset before the lookup so an early return leaves bgItem null, which makes the strength
        // and tint callbacks do nothing.
        bgItem = null;
        bgResource = this.collageView.getBackGroundRes();
        StickerInfo stickerInfo = bgResource;
        float radius = 0;
        // A blur background already on the collage is edited in place with its radius and tint.
        // Anything else gets a new default blur item once the blur source is ready.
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
        // A radius of 0.6 is shown as progress 60 (the fraction times 100, truncated); item 0 is
        // selected first.
        effectBar.setProgressAndSelect((int) (radius * 100), 0);
        // Set only after the starting progress, so building the bar does not fire
        // onBgResourceChosen.
        effectBar.setBgEffectClickListner(this);
        // A blur item that already carries a tint gets its stored position selected instead of
        // item 0.
        if (bgItem.getColorItem() != null) {
            int position = bgItem.getPosition();
            effectBar.setSelectedItem(position);
        }
        addView(effectBar);
    }

    /**
     * Only valid once blurBitmap is set; starts every new blur item at radius 0.6 and replaces
     * bgItem.
     */
    public void createDefaultBg() {
        bgItem = new BlurBackgroundItem();
        bgItem.cacheBlurredBitmap(blurBitmap);
        bgItem.setBlurRadius(0.6f);
    }

    BgEffectBar effectBar;

    private void removeEffectBar() {
        removeView(effectBar);
        // With the field null, the next cancel press reaches onCancelClick.
        effectBar = null;
    }

    @Override
    public void onStrengthChanged(SeekBar seekBar) {
        if (bgItem != null) {
            // Seek bar progress 80 becomes a blur radius of 0.8.
            bgItem.setBlurRadius(seekBar.getProgress() / 100f);
            if (listener != null) {
                listener.onBgResourceChosen(bgItem);
            }
        }
    }

    /**
     * The blur item the effect bar edits: either the collage's existing blur background or a
     * default one.
     */
    BlurBackgroundItem bgItem;

    @Override
    public void onStrengthTrackingStopped(SeekBar seekBar) {

    }

    public interface CollageBackgroundListener {
        void onDefaultBgSelected();

        void onBgResourceChosen(StickerInfo item);

        void onApplyClick();

        void onCancelClick();
    }

    CollageBackgroundListener listener;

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
                        // Each press unwinds one level: reveal a hidden picker panel, else close
                        // the effect bar, else send onCancelClick.
                        if (bgBar != null && bgBar.isPanelHidden()) {
                            bgBar.showPanel();
                        } else if (effectBar != null) {
                            removeEffectBar();
                        } else {
                            if (listener != null) {
                                listener.onCancelClick();
                            }
                        }
                    }
                });
        applyButton = findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Apply does any needed unwinding and then always sends onApplyClick, even
                        // when it also closed the effect bar.
                        if (bgBar != null && bgBar.isPanelHidden()) {
                            bgBar.showPanel();
                        }
                        if (effectBar != null) {
                            removeEffectBar();
                        }
                        if (listener != null) {
                            listener.onApplyClick();
                        }
                    }
                });
        // A second cancel control with the same one-level-per-press behaviour as btn_cancel.
        findViewById(R.id.btn_collage_bg_cancel)
                .setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bgBar != null && bgBar.isPanelHidden()) {
                                    bgBar.showPanel();
                                } else if (effectBar != null) {
                                    removeEffectBar();
                                } else {
                                    if (listener != null) {
                                        listener.onCancelClick();
                                    }
                                }
                            }
                        });
        // container is looked up before bgBar is added, since the overridden addView places
        // children in it.
        container = findViewById(R.id.bg_view_container);
        bgBar = new BackgroundBarView2(context);
        addView(bgBar);

        bgBar.setOnBgBarItemClickListener(
                new BackgroundBarView2.BgBarItemListener() {

                    @Override
                    public void onPhotoItemClick() {
                        if (listener != null) {
                            // The photo item is reported as onDefaultBgSelected rather than as a
                            // resource choice.
                            listener.onDefaultBgSelected();
                        }
                    }

                    @Override
                    public void onCommonBackgroundChosen(StickerItem item) {
                        if (listener != null) {
                            listener.onBgResourceChosen(item);
                        }
                    }

                    @Override
                    public void onColorChosen(ColorBackground item) {
                        if (listener != null) {
                            listener.onBgResourceChosen(item);
                        }
                    }

                    @Override
                    public void onNoneItemClick() {
                        // Opens the blur bar; nothing appears if the collage has no blur
                        // background and the crop has not delivered blurBitmap yet.
                        initEffectBar();
                    }
                });
    }

    public void setCollageBgBarClickListener(CollageBackgroundListener l) {
        listener = l;
    }

    public void setCollageView(CollageEditorView collageView) {
        this.collageView = collageView;
    }

    /**
     * Redirects single-argument addView and removeView into container, where the picker and effect
     * bar live.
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
        // Ignored until initEffectBar has set bgItem; the position is stored so a later bar can
        // reselect the same tint.
        if (bgItem != null) {
            bgItem.setPosition(position);
            bgItem.setColorItem(item);
            if (listener != null) {
                listener.onBgResourceChosen(bgItem);
            }
        }
    }

    @Override
    public void onCloseClick() {
        // The effect bar's close control maps to onDefaultBgSelected, not onCancelClick, and
        // leaves the effect bar in place.
        if (listener != null) {
            listener.onDefaultBgSelected();
        }
    }
}
