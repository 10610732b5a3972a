/*
 * Drives an image-adjustment screen. loadImage crops the chosen image, saves it as a temp bitmap,
 * and builds a filter picker strip plus a panel of adjustment items. Picking a filter renders it
 * on the saved temp bitmap through FilterHelper, and picking the same filter again opens a slider
 * that re-renders it at a chosen intensity. Picking an adjustment item opens a slider bound to
 * that FilterItem; releasing the slider hands the whole item list, the current source and the last
 * rendered bitmap to ApplyFilterTask. Every render reports through the CollageDialog passed to
 * setDialog, so that dialog must be set before any selection.
 */
package com.evlalor.photocollagemaker.instant.filter.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.Activity.CDSC_JCDSActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.AnimationHelper;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.ItemPickerView;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropListener;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropper;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.collage.AdjustSeekBar;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.filter.FilterHelper;
import com.evlalor.photocollagemaker.instant.filter.icon.FilteredStickerIcon;
import com.evlalor.photocollagemaker.instant.headerfooter.FilterItem;
import com.evlalor.photocollagemaker.instant.editor.image.effect.BitmapCallback;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayers;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayout;
import com.evlalor.photocollagemaker.instant.editor.image.effect.EffectFactory;
import com.evlalor.photocollagemaker.instant.editor.image.effect.EffectItem;
import com.evlalor.photocollagemaker.instant.widget.color.AdjustView;
import com.evlalor.photocollagemaker.instant.widget.color.ColorAdapter;
import com.evlalor.photocollagemaker.instant.widget.color.ColorPickerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterAdjustPanel extends RelativeLayout {
    private RelativeLayout adjustContainer;
    private AdjustView adjustBar;
    private View toggleButton;

    /**
     * True only while hideAdjustBar's slide-out runs. Enter and cancel clicks are ignored during
     * that time, so one close cannot be processed twice.
     */
    private boolean animating = false;
    /**
     * Used for the fade animations and handed to ApplyFilterTask. release() sets it to null.
     */
    private Handler handler;

    private RelativeLayout canvasContainer;
    private ColorPickerView colorPanel;
    /**
     * Path of the temp file that loadImage writes the cropped bitmap to. Every filter render
     * reloads its input from this file, never from sourceBitmap.
     */
    private String imagePath;

    private ItemPickerView photoView;

    /**
     * Adjustment items with fixed positions. Entry 4 is the colour group, and entries 8, 9 and 10
     * are the three channels it covers.
     */
    private ArrayList<FilterItem> itemList;

    private Context appContext;

    /**
     * Filter layout passed to ApplyFilterTask. It is set by loadImage and replaced each time a new
     * filter is picked.
     */
    private CollageLayout currentSource;

    /**
     * Latest rendered or cropped bitmap. processItems passes it to ApplyFilterTask as that task's
     * input.
     */
    private Bitmap sourceBitmap;
    /**
     * Receives progress and previews. It must be set through setDialog before any render, and
     * release() sets it to null.
     */
    private CollageDialog dialog;

    /**
     * The position of the previous picker selection, used to tell a new filter type from a
     * repeat tap.
     */
    private int lastType;
    /**
     * Filter intensity on the slider opened by showAdjustBar. It is reset to 100 whenever a
     * different filter is picked.
     */
    private int progress;
    /**
     * Icon last picked in the filter strip. applyEffect and the preview callbacks read its filter.
     */
    private FilteredStickerIcon currentItem;

    /**
     * Tab ids for setshowtype. currentShowType starts at typeEffect, so the first tap on the
     * effect tab changes nothing.
     */
    private int typeEffect = 0;//特效
    private int typeNormal = 1;//普通
    private View tabEffect;
    private View tabNormal;
    private View closeButton;
    private View bottomBar;
    private View colorView;
    private Bitmap previewBitmap;
    private int currentShowType = 0;


    /**
     * The handler is stored before initViews runs, although initViews only wires listeners that
     * use it later.
     */
    public FilterAdjustPanel(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        initViews();
    }

    /**
     * Opens the intensity slider for the current filter. It does nothing if a slider is already
     * attached, whether that slider came from here or from selectItem.
     */
    private void showAdjustBar() {
        if (adjustBar == null) {
            adjustBar = new AdjustView(this.appContext);
            adjustBar.setVisibility(View.INVISIBLE);
            adjustContainer.addView(adjustBar);

            // The slider is added invisible and only animated after a short delay. This lets it be
            // laid out first, so getHeight() gives a real start offset for the slide-up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The slider may have been removed and set to null by hideAdjustBar during the
                    // delay.
                    if (FilterAdjustPanel.this.adjustBar != null) {
                        FilterAdjustPanel.this.adjustBar.setVisibility(View.VISIBLE);
                        FilterAdjustPanel.this.adjustBar.clearAnimation();
                        Animation animation = new TranslateAnimation(0.0F, 0.0F, FilterAdjustPanel.this.adjustBar.getHeight(), 0.0F);
                        animation.setDuration(300L);
                        FilterAdjustPanel.this.adjustBar.startAnimation(animation);
                    }
                }
            }, 10);

            adjustBar.setProgressLabel(progress);
            adjustBar.setProgress(progress);

            adjustBar.setCentertv(getResources().getString(R.string.collage_five_collage_adjusttxt));

            // onProgressChanged only stores the value in the field. The image is re-rendered only
            // when tracking stops, using that stored field.
            adjustBar.setAdjust_seek_bar(new AdjustSeekBar.ProgressListener() {
                @Override
                public void onStopTracking(int progress) {
                    applyEffect(FilterAdjustPanel.this.progress);
                }

                @Override
                public void onProgressChanged(int progress) {
                    FilterAdjustPanel.this.progress = progress;
                    adjustBar.setProgressLabel(progress);
                }
            });

            // Cancel and enter both only close this slider. The last rendered intensity stays in
            // place and nothing is rolled back.
            adjustBar.setBtn_adjust_cancel(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAdjustBar();
                }
            });

            adjustBar.setBtn_adjust_enter(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAdjustBar();
                }
            });

        }
    }

    /**
     * Renders the current filter at the given slider value. It rebuilds the filter's effect list
     * from EffectFactory and gives every effect the same intensity.
     */
    private void applyEffect(final int progress) {
        dialog.show();
        // A fresh container is used, so intensities set here never change the layers EffectFactory
        // returns on later calls.
        CollageLayers copyLayers = new CollageLayers();
        CollageLayers filter = (CollageLayers) EffectFactory.create(appContext, currentItem.getFilter());
        ArrayList<EffectItem> list = filter.getEffects();
        Iterator<EffectItem> iterator = list.iterator();

        while (iterator.hasNext()) {
            EffectItem effectItem = iterator.next();
            // The value does not depend on the loop, so every effect gets the intensity derived
            // from the same progress.
            float scale = CDSC_JCDSActivity.lerp(progress, 0.0F, 1.0F);
            effectItem.setIntensity(scale);
            copyLayers.addEffect(effectItem);
        }

        // The input is the saved crop from loadImage, not the previous render, so repeated
        // adjustments do not stack.
        Bitmap cacheImage = TempBitmapStorage.loadSizedTempBitmap(imagePath);

        FilterHelper.applyFilter(cacheImage, copyLayers, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // The result becomes sourceBitmap, so a later processItems builds on this filtered
                // image.
                dialog.showPreview(bitmap, currentItem.getFilter(), progress, itemList);
                FilterAdjustPanel.this.sourceBitmap = bitmap;
                previewBitmap = bitmap;
                dialog.refreshPreview();
            }
        });
    }

    /**
     * The layout is inflated straight into this view (attach set to true), so the findViewById
     * calls below search the panel's own children.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_color_picker_container, this, true);

        appContext = BeseApplication.appContext;

        tabEffect = findViewById(R.id.fm_effect);
        tabNormal = findViewById(R.id.fm_normal);
        closeButton = findViewById(R.id.fm_close);
        bottomBar = findViewById(R.id.fm_bottombar);
        adjustContainer = findViewById(R.id.adjust_container);
        toggleButton = findViewById(R.id.fm_toggle);
        canvasContainer = findViewById(R.id.canvas_container);

        // A fixed path shared with the activity. loadImage writes to it and every render reads
        // from it.
        imagePath = ImageDrawCollageActivity.ADJUST_IMAGE_FILE;

        this.toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBars();
            }
        });

        this.tabEffect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setshowtype(typeEffect);
            }
        });

        tabNormal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setshowtype(typeNormal);
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.close();
            }
        });
        // The middle button closes the dialog exactly as the close button does.
        View middleButton = findViewById(R.id.fm_middle);
        middleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.close();
            }
        });

    }


    /**
     * When itemList is null, this builds the eleven default items. Otherwise it keeps the existing
     * list and re-renders it through processItems. Either way it returns the field.
     */
    private List<FilterItem> buildItemList() {


        // The entry order matters: selectItem and the colour-panel callbacks reach entries 4, 8, 9
        // and 10 by index. Inserting or reordering entries here would retarget those calls.
        if (this.itemList == null) {
            this.itemList = new ArrayList<FilterItem>();
            itemList.add(new FilterItem(false, R.drawable.filter_app_adjsutpic, this.appContext.getString(R.string.effect_adjust), 200, 0, -1, R.drawable.icon_adjust));
            itemList.add(new FilterItem(false, R.drawable.filter_app_saturationpic, this.appContext.getString(R.string.effect_saturation), 200, 0, -1, R.drawable.icon_saturation));
            itemList.add(new FilterItem(false, R.drawable.filter_app_brilligpic, this.appContext.getString(R.string.effect_bright), 200, 0, -1, R.drawable.icon_brightness));
            itemList.add(new FilterItem(false, R.drawable.filter_app_contrastpic, this.appContext.getString(R.string.effect_contrast), 200, 0, -1, R.drawable.icon_contrast));
            itemList.add(new FilterItem(false, R.drawable.filter_app_colorpic, this.appContext.getString(R.string.effect_color), 100, 0, -1, R.drawable.icon_coloradd));
            itemList.add(new FilterItem(false, R.drawable.filter_app_gampic, this.appContext.getString(R.string.effect_gammma), 200, 0, -1, R.drawable.icon_gamma));
            itemList.add(new FilterItem(false, R.drawable.filter_app_huepic, this.appContext.getString(R.string.effect_houe), 100, 0, -1, R.drawable.icon_hue));
            itemList.add(new FilterItem(false, R.drawable.filter_app_temperaturepic, this.appContext.getString(R.string.effect_temperature), 100, 0, -1, R.drawable.icon_temperature));

            itemList.add(new FilterItem(false, R.drawable.filter_app_redpic, this.appContext.getString(R.string.effect_color), 100, 0, -1, R.drawable.icon_red));

            itemList.add(new FilterItem(false, R.drawable.filter_app_greenpic, this.appContext.getString(R.string.effect_color), 100, 0, -1, R.drawable.icon_green));
            itemList.add(new FilterItem(false, R.drawable.filter_app_bluepic, this.appContext.getString(R.string.effect_color), 100, 0, -1, R.drawable.icon_blue));

        } else {
            // The side effect is a full re-render, not a rebuild, so any edited values survive.
            processItems();
        }
        return this.itemList;
    }

    /**
     * Re-renders the whole adjustment list in the background. The list, the source, sourceBitmap
     * and progress are captured as they are at the moment of the call.
     */
    private void processItems() {
        if (this.itemList == null) {
            return;
        }
        dialog.show();
        new ApplyFilterTask(this.currentSource, this.itemList, this.appContext, handler, this.sourceBitmap, dialog, this.progress).execute();
    }

    /**
     * Switches between the effect tab and the normal tab. It relies on colorPanel, which is only
     * created in loadImage's crop callback.
     */
    private void setshowtype(int type) {

        // A repeat tap on the active tab does not replay the fade.
        if (type == this.currentShowType) {
            return;
        }
        if (type == this.typeEffect) {
            tabEffect.setAlpha(1.0F);
            tabNormal.setAlpha(0.2F);
            View view = this.colorPanel;
            AnimationHelper.fadeOut(view, this.handler);

        } else {
            tabEffect.setAlpha(0.2F);
            tabNormal.setAlpha(1.0F);
            View view = this.colorPanel;
            // loadImage leaves the panel GONE, so it is made visible before fading in.
            view.setVisibility(VISIBLE);
            AnimationHelper.fadeIn(view, this.handler);
        }
        this.currentShowType = type;

    }

    /**
     * Forwards taps in the colour adapter to selectItem with the same list position.
     */
    private class ColorSelectListener implements ColorAdapter.OnColorClickListener {

        @Override
        public void onColorClick(int position, FilterItem filterItem) {
            FilterAdjustPanel.this.selectItem(position, filterItem);
        }
    }

    /**
     * Drops the dialog and handler and recycles the picker view. Callbacks that run later and use
     * dialog or handler would then see null.
     */
    public void release() {
        this.dialog = null;
        this.handler = null;
        if (this.photoView != null) {
            this.photoView.recycle();
        }
        this.photoView = null;
    }

    /**
     * Handles taps in the filter strip. A new position, or position 0, applies that filter. A
     * repeat tap on the same non-zero position opens the intensity slider.
     */
    protected class SourceSelectListener implements ItemPickerView.OnItemSelectListener {

        @Override
        public void onItemSelected(StickerInfo sticker, String label, int count, int position) {
            // The picker is expected to supply FilteredStickerIcon items; any other StickerInfo
            // would fail this cast.
            FilteredStickerIcon item = (FilteredStickerIcon) sticker;

            FilterAdjustPanel.this.currentItem = item;

            int prevType = FilterAdjustPanel.this.lastType;
            FilterAdjustPanel.this.lastType = position;

            // Example: tapping position 3 and then 3 again renders the filter on the first tap and
            // opens the slider on the second. Position 0 always re-renders and never opens the
            // slider.
            if (position == 0 || FilterAdjustPanel.this.lastType != prevType) {
                // Nulling the list first forces buildItemList to create fresh defaults, so edits
                // made under the previous filter are discarded.
                FilterAdjustPanel.this.itemList = null;
                buildItemList();
                FilterAdjustPanel.this.colorPanel.setList(itemList);

                // A newly applied filter starts at 100, and the preview below is reported with
                // that same value.
                FilterAdjustPanel.this.progress = 100;

                FilterAdjustPanel.this.currentSource = item.getFilter();
                dialog.show();
                dialog.setSource(item.getFilter());
                // Renders from the saved crop, not from sourceBitmap, so the previous filter is
                // not layered underneath.
                FilterHelper.applyFilterType(appContext, TempBitmapStorage.loadSizedTempBitmap(FilterAdjustPanel.this.imagePath), item.getFilter(), new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        dialog.showPreview(bitmap, currentItem.getFilter(), 100, FilterAdjustPanel.this.itemList);

                        FilterAdjustPanel.this.sourceBitmap = bitmap;

                        dialog.refreshPreview();
                        previewBitmap = bitmap;
                    }
                });
            } else if (!sticker.getName().contains("S")) {
                FilterAdjustPanel.this.showAdjustBar();
            }

        }
    }

    /**
     * Hides the bottom bar and the colour chooser. selectItem at position 4 fades both back in.
     */
    public void toggleBars() {
        AnimationHelper.fadeOut(bottomBar, handler);
        AnimationHelper.fadeOut(colorView, handler);
    }


    /**
     * Slides the slider down by its own height. When the slide ends, the slider is detached and
     * set to null, so the next selection builds a new one.
     */
    public void hideAdjustBar() {
        if (FilterAdjustPanel.this.adjustBar != null) {
            try {
                Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, FilterAdjustPanel.this.adjustBar.getHeight());
                animation.setDuration(300L);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        FilterAdjustPanel.this.animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        FilterAdjustPanel.this.animating = false;
                        FilterAdjustPanel.this.adjustBar.setVisibility(View.GONE);
                        FilterAdjustPanel.this.adjustContainer.removeView(FilterAdjustPanel.this.adjustBar);
                        FilterAdjustPanel.this.adjustBar = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                FilterAdjustPanel.this.adjustBar.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
                FilterAdjustPanel.this.animating = false;
                if (FilterAdjustPanel.this.adjustBar != null) {
                    FilterAdjustPanel.this.adjustBar.setVisibility(View.GONE);
                    FilterAdjustPanel.this.adjustContainer.removeView(FilterAdjustPanel.this.adjustBar);
                    FilterAdjustPanel.this.adjustBar = null;
                }
            }
        }
    }

    /**
     * Must be called before any selection or render, because every render path calls
     * dialog.show().
     */
    public void setDialog(CollageDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Loads an image and rebuilds the picker around it. mList becomes the live item list, and the
     * defaults are built when mList is null. The crop runs asynchronously, so the picker and
     * colour panel exist only once its callback has run.
     */
    public void loadImage(Uri imageUri, CollageLayout source, int maxSize, ArrayList<FilterItem> mList) {
        this.itemList = mList;
        // buildItemList is only called when the list is null, so it builds defaults here and never
        // re-renders.
        if (this.itemList == null) {
            buildItemList();
        }

        currentSource = source;

        BitmapCropper cropper = new BitmapCropper();
        cropper.setSource(appContext, imageUri, maxSize);
        cropper.setOnBitmapCropListener(new BitmapCropListener() {
            @Override
            public void onBitmapCropped(Bitmap bitmap) {
                // A missing or recycled crop leaves the earlier views and the temp file unchanged.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                sourceBitmap = bitmap;

                // Saves the crop to the temp path that every later filter render reloads from.
                TempBitmapStorage.saveRawBitmap(FilterAdjustPanel.this.imagePath, bitmap);

                Bitmap sampleBitmap =
                                BitmapUtils.decodeAssetBitmap(getResources(), "filter/picfilterimage.png");

                // Each load replaces the picker, and the old one is recycled after it is removed.
                if (photoView != null) {
                    canvasContainer.removeView(photoView);
                    photoView.recycle();
                }
                photoView = new ItemPickerView(appContext, sampleBitmap);
                photoView.setmListener(new SourceSelectListener());
                // Preselects the entry matching the given source.
                photoView.selectItem(source);
                photoView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                canvasContainer.addView(photoView);

                // The panel is created once and reused on later loads, while the picker view is
                // replaced on every call.
                if (colorPanel == null) {
                    colorPanel = new ColorPickerView(appContext);
                    colorPanel.setup(new ColorSelectListener(), itemList);
                }

                // The three colour-chooser buttons map to the channel entries: top to 8, middle to
                // 9, bottom to 10. The listener is replaced on every load.
                colorPanel.setChoosecolor(new ColorPickerView.ColorActionListener() {
                    @Override
                    public void onTopClick() {
                        FilterAdjustPanel.this.selectItem(8, FilterAdjustPanel.this.itemList.get(8));
                    }

                    @Override
                    public void onBottomClick() {
                        FilterAdjustPanel.this.selectItem(10, FilterAdjustPanel.this.itemList.get(10));
                    }

                    @Override
                    public void onMiddleClick() {
                        FilterAdjustPanel.this.selectItem(9, FilterAdjustPanel.this.itemList.get(9));
                    }

                });

                colorPanel.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // The panel starts hidden until the normal tab is chosen.
                colorPanel.setVisibility(GONE);
                colorView = colorPanel.getChoosecolorview();
                // Removing before adding keeps addView from failing on a reused panel that is
                // already a child of the container.
                canvasContainer.removeView(colorPanel);
                canvasContainer.addView(colorPanel);
            }
        });
        cropper.execute();

    }

    /**
     * Handles an adjustment item. Position 4 reveals the colour chooser. Any other position opens
     * a slider bound to that FilterItem, but only when no slider is attached at that moment.
     */
    public void selectItem(final int position, final FilterItem filterItemg) {
        if (position == 4) {
            AnimationHelper.fadeIn(bottomBar, handler);
            AnimationHelper.fadeIn(colorView, handler);
        } else {

            // If a slider is already showing, the tap is ignored rather than rebinding that slider
            // to another item.
            if (this.adjustBar == null) {
                this.adjustBar = new AdjustView(this.appContext);
                adjustBar.setVisibility(View.INVISIBLE);
                adjustContainer.addView(adjustBar);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FilterAdjustPanel.this.adjustBar != null) {
                            FilterAdjustPanel.this.adjustBar.setVisibility(View.VISIBLE);
                            FilterAdjustPanel.this.adjustBar.clearAnimation();
                            Animation animation = new TranslateAnimation(0.0F, 0.0F, FilterAdjustPanel.this.adjustBar.getHeight(), 0.0F);
                            animation.setDuration(300L);
                            FilterAdjustPanel.this.adjustBar.startAnimation(animation);
                        }
                    }
                }, 10);

                if (filterItemg.getMaxValue() == 200) {
                    adjustBar.setRightdian(true);
                } else {
                    adjustBar.setRightdian(false);
                }
                // A value of -1 means the item has not been set yet, so the slider starts at the
                // item's default value with a label of 0.
                if (filterItemg.getValue() == -1) {
                    adjustBar.setProgress(filterItemg.getDefaultValue());
                    adjustBar.setProgressLabel(0);
                } else if (filterItemg.getMaxValue() == 200) {
                    adjustBar.setProgressLabel(filterItemg.getValue());
                    adjustBar.setProgress(filterItemg.getValue());
                } else {
                    adjustBar.setProgressLabel(filterItemg.getValue());
                    adjustBar.setProgress(filterItemg.getValue());
                }

                adjustBar.setCentertv(filterItemg.getName());

                // Each change is written into the FilterItem straight away. The image is
                // re-rendered only when tracking stops.
                adjustBar.setAdjust_seek_bar(new AdjustSeekBar.ProgressListener() {
                    @Override
                    public void onStopTracking(int position) {
                        // Re-renders the whole list, so every modified item is applied together,
                        // not just this one.
                        FilterAdjustPanel.this.processItems();
                    }

                    @Override
                    public void onProgressChanged(int progress) {

                        // For items whose max is 200, values from -2 to 2 snap to 0. For example,
                        // 2 becomes 0, while 3 is kept.
                        if (filterItemg.getMaxValue() == 200) {
                            // snap values close to the middle back to zero
                            if (progress > -3 && progress < 3) {
                                adjustBar.setProgress(0);
                                progress = 0;
                            }

                            adjustBar.setProgressLabel(progress);
                        } else {
                            adjustBar.setProgressLabel(progress);
                        }

                        // Moving any of the three colour channels off its default also marks the
                        // colour group entry as modified.
                        if (progress != filterItemg.getDefaultValue()) {
                            filterItemg.setModified(true);
                            if (position == 8 || position == 9 || position == 10) {
                                FilterAdjustPanel.this.itemList.get(4).setModified(true);
                            }
                        } else {
                            filterItemg.setModified(false);
                        }
                        filterItemg.setValue(progress);
                    }
                });

                // Enter commits the live value as the saved value and updates the modified flags.
                // The colour group flag is cleared only when all three channels are back at
                // default.
                adjustBar.setBtn_adjust_enter(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FilterAdjustPanel.this.animating) {

                            if (position == 8 || position == 9 || position == 10) {
                                colorPanel.updateIcons();
                            }
                            // The saved value is what cancel later restores.
                            filterItemg.setSavedValue(filterItemg.getValue());
                            if (filterItemg.getValue() == filterItemg.getDefaultValue()) {
                                filterItemg.setModified(false);
                                if (!FilterAdjustPanel.this.itemList.get(8).isModified()  && !FilterAdjustPanel.this.itemList.get(10).isModified() && !FilterAdjustPanel.this.itemList.get(9).isModified()) {
                                    FilterAdjustPanel.this.itemList.get(4).setModified(false);
                                }
                                try {
                                    colorPanel.refreshAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A value of -1 is never marked as modified.
                                if (filterItemg.getValue() != -1) {
                                    filterItemg.setModified(true);
                                    if (position == 8 || position == 9 || position == 10) {
                                        FilterAdjustPanel.this.itemList.get(4).setModified(true);
                                    }
                                    try {
                                        colorPanel.refreshAdapter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            FilterAdjustPanel.this.hideAdjustBar();
                        }
                    }
                });
                // Cancel sets the modified flags from the last saved value and restores that
                // value. For example, if the saved value is 0 and the slider was moved to 50, the
                // value returns to 0 and the list is re-rendered.
                adjustBar.setBtn_adjust_cancel(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FilterAdjustPanel.this.animating) {

                            if (position == 8 || position == 9 || position == 10) {
                                colorPanel.updateIcons();
                            }
                            if (filterItemg.getSavedValue() == filterItemg.getDefaultValue()) {
                                FilterAdjustPanel.this.itemList.get(position).setModified(false);
                                if (!FilterAdjustPanel.this.itemList.get(8).isModified() && !FilterAdjustPanel.this.itemList.get(10).isModified() && !FilterAdjustPanel.this.itemList.get(9).isModified()) {
                                    FilterAdjustPanel.this.itemList.get(4).setModified(false);
                                }
                                try {
                                    colorPanel.refreshAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (filterItemg.getSavedValue() != -1) {
                                    FilterAdjustPanel.this.itemList.get(position).setModified(true);
                                    if (position == 8 || position == 9 || position == 10) {
                                        FilterAdjustPanel.this.itemList.get(4).setModified(true);
                                    }
                                    try {
                                        colorPanel.refreshAdapter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                            // A re-render is only needed when the live value differs from the
                            // saved one.
                            if (filterItemg.getValue() != filterItemg.getSavedValue()) {
                                FilterAdjustPanel.this.itemList.get(position).setValue(filterItemg.getSavedValue());
                                FilterAdjustPanel.this.processItems();
                            } else {
                                FilterAdjustPanel.this.itemList.get(position).setValue(filterItemg.getSavedValue());
                            }
                            FilterAdjustPanel.this.hideAdjustBar();
                        }
                    }
                });
            }
        }
    }
}
