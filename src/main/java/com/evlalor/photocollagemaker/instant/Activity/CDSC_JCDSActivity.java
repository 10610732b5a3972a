/*
 * Runs a photo-editing screen that takes one source bitmap, lets the user apply a preset filter
 * and tune colour adjustments, and saves the result back to a temp file. onCreate calls initData
 * before bindViews, because loading the image also finds the preview views and builds the pickers
 * that the click handlers use. Picking a preset renders the image read back from sourcePath and
 * stores the output in both sourceBitmap and resultBitmap. Slider changes then rerun
 * LoadFilterTask on sourceBitmap, so the adjustments stack on top of the preset. Saving writes
 * resultBitmap to sourcePath and finishes with RESULT_OK.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.headerfooter.FilterItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import com.evlalor.photocollagemaker.instant.render.ImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.AnimationHelper;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.collage.AdjustSeekBar;
import com.evlalor.photocollagemaker.instant.filter.FilterHelper;
import com.evlalor.photocollagemaker.instant.filter.icon.FilteredStickerIcon;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;
import com.evlalor.photocollagemaker.instant.widget.color.AdjustView;
import com.evlalor.photocollagemaker.instant.widget.color.ColorAdapter;
import com.evlalor.photocollagemaker.instant.widget.color.ColorPickerView;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.ItemPickerView;
import com.evlalor.photocollagemaker.instant.editor.image.effect.BitmapCallback;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayers;
import com.evlalor.photocollagemaker.instant.editor.image.effect.EffectFactory;
import com.evlalor.photocollagemaker.instant.editor.image.effect.EffectItem;
import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class CDSC_JCDSActivity extends BaseActivity {
    /**
     * This is linear interpolation from start to end with percent as a percentage. lerp(25, 0, 1) =
     * 0.25, and lerp(50, 10, 20) = 15.
     */
    public static float lerp(int percent, float start, float end) {
        return (end - start) * percent / 100.0f + start;
    }

    /**
     * RGB colour passed to every vignette filter that vignetteEffect builds; all zeros gives
     * black.
     */
    public static float[] tintColor = {0.0f, 0.0f, 0.0f};

    /**
     * Centre passed to every vignette filter, in the normalised 0..1 coordinates that
     * GPUImageVignetteFilter uses, so (0.5, 0.5) is the image middle.
     */
    public static PointF tintCenter = new PointF(0.5f, 0.5f);
    private ItemPickerView filterPreview;
    /**
     * Preset last chosen in the filter picker; applyAdjustment rebuilds its effects from this, so
     * it must be set before the strength slider can be used.
     */
    private FilteredStickerIcon currentFilterItem;
    private ImageView previewImage;
    private RelativeLayout previewContainer;
    private final Handler uiHandler = new Handler();
    /**
     * Input for LoadFilterTask. It starts as the cropped source, and each preset or strength
     * callback replaces it.
     */
    private Bitmap sourceBitmap;
    private ImageView tabIconLeft;
    private ImageView tabIconRight;
    private View confirmButton;
    private LinearLayout saveLayout;
    private View backButton;
    private LinearLayout closeLayout;
    public RelativeLayout adjustContainer;
    private RelativeLayout topPanel;
    private View bottomPanel;
    private AdjustView adjustView;
    /**
     * Bitmap written out by saveAndExit; while it is null, saving just closes the screen.
     */
    private Bitmap resultBitmap;
    private View toggleButton;

    /**
     * Temp file path that both stores the untouched source and receives the saved result.
     */
    private String sourcePath;
    /**
     * Preset strength from 0 to 100. A new preset resets it to 100, and the strength slider
     * updates it.
     */
    private int adjustValue;

    /**
     * Re-applies the current preset at a reduced strength. Every effect in the preset's layers
     * gets intensity lerp(strength, 0, 1), so strength 40 gives 0.4. The effects are then rendered
     * onto a fresh copy loaded from sourcePath rather than onto the last output, so repeated moves
     * do not compound.
     */
    private void applyAdjustment(int strength) {


        // Paired with dismissDialogs in the render callback below.
        tryShowDialogs();
        CollageLayers collageLayers = new CollageLayers();


        for (EffectItem value : ((CollageLayers) EffectFactory.create(CDSC_JCDSActivity.this, currentFilterItem.getFilter())).getEffects()) {
            value.setIntensity(lerp(strength, 0, 1));
            collageLayers.addEffect(value);
        }


        // The callback replaces sourceBitmap too, so any later colour adjustments start from this
        // strength-adjusted image.
        FilterHelper.applyFilter(TempBitmapStorage.loadSizedTempBitmap(sourcePath), collageLayers, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap res) {
                previewImage.setImageBitmap(res);
                sourceBitmap = res;
                resultBitmap = res;
                dismissDialogs();
            }
        });


    }

    /**
     * Finds the header and panel views, then attaches their handlers; must run after
     * loadSourceImage, which has already found the preview views.
     */
    private void bindViews() {
        tabIconLeft = findViewById(R.id.make_iv);
        tabIconRight = findViewById(R.id.effects_iv);

        confirmButton = findViewById(R.id.btn_confirm);
        saveLayout = findViewById(R.id.save_layout);
        backButton = findViewById(R.id.iv_back);
        closeLayout = findViewById(R.id.close_layout);
        adjustContainer = findViewById(R.id.rl_view_container);
        topPanel = findViewById(R.id.rl_top_view);
        toggleButton = findViewById(R.id.btn_switch_bottom_panel);
        bottomPanel = findViewById(R.id.ll_bottom_view);


        bindClickListeners();
    }

    /**
     * Writes resultBitmap to sourcePath, then waits 500 ms on the UI handler before returning
     * RESULT_OK with an empty Intent and closing. With no result it closes without setting a
     * result.
     */
    private void saveAndExit() {
        if (resultBitmap != null) {
            tryShowDialogs();
            TempBitmapStorage.saveRawBitmap(sourcePath, resultBitmap);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialogs();
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                }
            }, 500);
        } else {
            finish();
        }
    }

    /**
     * Opens the preset-strength slider. Nothing happens if a slider is already showing, because
     * the whole set-up is guarded by adjustView being null, and hideAdjustView resets it to null.
     */
    private void showAdjustView() {
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            // Hides the bottom bar while the slider covers that area; hideAdjustView fades it back
            // in.
            AnimationHelper.fadeOutInvisible(bottomPanel, uiHandler);
        }

        if (adjustView == null) {
            adjustView = new AdjustView(getApplicationContext());
            adjustView.setVisibility(View.INVISIBLE);
            adjustContainer.addView(adjustView);
            // The 10 ms delay lets the new view be laid out, so getHeight() is non-zero and the
            // slide-up starts exactly one view-height below its resting place.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustView != null) {
                        adjustView.setVisibility(View.VISIBLE);
                        adjustView.clearAnimation();
                        Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) adjustView.getHeight(), 0.0f);
                        translateAnimation.setDuration(300);
                        adjustView.startAnimation(translateAnimation);
                    }
                }
            }, 10);

            adjustView.setProgressLabel(adjustValue);
            adjustView.setProgress(adjustValue);
            adjustView.setCentertv(getResources().getString(R.string.strength));
            // Only the label follows the drag. The costly re-render runs once, when the finger
            // lifts, using the value stored in adjustValue.
            adjustView.setAdjust_seek_bar(new AdjustSeekBar.ProgressListener() {
                public void onStopTracking(int progress) {
                    applyAdjustment(adjustValue);
                }

                public void onProgressChanged(int progress) {
                    adjustValue = progress;
                    adjustView.setProgressLabel(progress);
                }
            });

            // Cancel does not roll back the strength; the last applied value stays.
            adjustView.setBtn_adjust_cancel(new View.OnClickListener() {
                public void onClick(View view) {
                    hideAdjustView();

                }
            });
            adjustView.setBtn_adjust_enter(new View.OnClickListener() {
                public void onClick(View view) {
                    hideAdjustView();

                }
            });

        }
    }

    /**
     * Takes the cropped bitmap that ImageDrawCollageActivity shares through a static field. If it
     * is missing or recycled, the screen shows an error toast and finishes.
     */
    private void loadSourceImage() {
        previewImage = findViewById(R.id.test_iv);
        previewContainer = findViewById(R.id.bottom_view_parent);

        Bitmap bitmap = ImageDrawCollageActivity.cropSourceBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            sourceBitmap = bitmap;
            // The first dimensions seen are kept as the fallback size that computeFilteredBitmap
            // uses if allocating a bitmap of the current size fails.
            if (sourceWidth == -1) {
                sourceWidth = bitmap.getWidth();
                sourceHeight = bitmap.getHeight();
            }

            previewImage.setImageBitmap(sourceBitmap);
            setupFilterViews();
        } else {
            Toast.makeText(CDSC_JCDSActivity.this, getString(R.string.error),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        // Stores the untouched source at sourcePath; presets and strength changes always reload
        // from this copy.
        TempBitmapStorage.saveRawBitmap(sourcePath, bitmap);

    }

    /**
     * Renders the colour-adjustment list off the UI thread and shows the result; started by
     * refreshPreview.
     */
    class LoadFilterTask extends AsyncTask<Void, Void, Bitmap> {


        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * A null or recycled result gives null, after hinting a garbage collection; onPostExecute
         * then leaves the preview unchanged.
         */
        protected Bitmap doInBackground(Void... voids) {
            Bitmap filtered = computeFilteredBitmap();
            if (filtered != null && !filtered.isRecycled()) {
                return filtered;

            }
            System.gc();
            return null;
        }

        /**
         * Only a non-null result updates the preview and becomes the bitmap that saveAndExit
         * writes.
         */
        protected void onPostExecute(final Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                previewImage.setImageBitmap(result);
                dismissDialogs();
                resultBitmap = result;
            }

        }

        /**
         * Builds one ColorMatrix from the modified colour items, draws sourceBitmap through it
         * into a new ARGB_8888 bitmap, then runs the GPU blur and vignette passes on that copy.
         * Slots map as built in buildFilterItems: 0 temperature, 1 contrast, 2 curve, 3
         * saturation, 5 brightness, 6 blur, 7 vignette, and 8 to 10 the red, green and blue tint
         * offsets. It returns null when the list is empty, and also when the source is missing, in
         * which case it posts an error toast to the UI thread.
         */
        public Bitmap computeFilteredBitmap() {
            if (filterItems != null && filterItems.size() != 0) {
                Bitmap bitmap = sourceBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap output = null;
                    try {
                        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    } catch (Exception exception) {
                        // Fallback allocation at the size recorded by loadSourceImage.
                        output = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
                        if (bitmap == null) {
                            bitmap = sourceBitmap;
                        }
                        exception.printStackTrace();
                    }


                    // postConcat applies each new matrix after the ones already added, so pixels
                    // go through saturation, warmth, contrast, curve, brightness and tint in that
                    // order. Unmodified slots are skipped, so their value of -1 never reaches a
                    // matrix.
                    ColorMatrix colorMatrix = new ColorMatrix();
                    if (filterItems.get(3).isModified()) {
                        colorMatrix.postConcat(saturationMatrix(filterItems.get(3).getValue()));
                    }
                    if (filterItems.get(0).isModified()) {
                        colorMatrix.postConcat(warmthMatrix(filterItems.get(0).getValue()));
                    }
                    if (filterItems.get(1).isModified()) {
                        colorMatrix.postConcat(contrastMatrix(filterItems.get(1).getValue()));
                    }
                    // The curve is skipped when it is back at its default, even if it is still
                    // flagged as modified.
                    if (filterItems.get(2).isModified() && filterItems.get(2).getValue() != filterItems.get(2).getDefaultValue()) {
                        colorMatrix.postConcat(curveMatrix(filterItems.get(2).getValue(), getApplicationContext()));
                    }
                    if (filterItems.get(5).isModified()) {
                        colorMatrix.postConcat(brightnessMatrix(filterItems.get(5).getValue()));
                    }
                    // Any one changed tint channel applies all three offsets; the channels left
                    // untouched still contribute their stored values.
                    if (filterItems.get(8).isModified() || filterItems.get(9).isModified() || filterItems.get(10).isModified()) {
                        colorMatrix.postConcat(colorTintMatrix(filterItems));
                    }
                    Paint paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    // The source is drawn at its original size at (0, 0), so output keeps the same
                    // pixel dimensions as the input.
                    new Canvas(output).drawBitmap(bitmap, 0.0f, 0.0f, paint);
                    // When both blur and vignette are set, they render in one GPUImageFilterGroup pass.
                    // Otherwise each one that is set gets its own renderer pass, with blur applied
                    // before vignette.
                    if (!filterItems.get(6).isModified() || !filterItems.get(7).isModified()) {
                        // Each single pass takes the current output as input, so blur and vignette
                        // never run on the raw source.
                        if (filterItems.get(6).isModified()) {
                            ImageRenderer imageRenderer = new ImageRenderer(getApplicationContext());
                            imageRenderer.setBitmap(output);
                            imageRenderer.setScene(blurEffect(filterItems.get(6).getValue()));
                            output = imageRenderer.render();
                        }
                        if (filterItems.get(7).isModified()) {
                            ImageRenderer imageRenderer = new ImageRenderer(getApplicationContext());
                            imageRenderer.setBitmap(output);
                            imageRenderer.setScene(vignetteEffect(filterItems.get(7).getValue()));
                            output = imageRenderer.render();
                        }
                    } else {
                        ImageRenderer imageRenderer = new ImageRenderer(getApplicationContext());
                        GPUImageFilterGroup effectChain = new GPUImageFilterGroup();
                        imageRenderer.setBitmap(output);
                        effectChain.addFilter(blurEffect(filterItems.get(6).getValue()));
                        effectChain.addFilter(vignetteEffect(filterItems.get(7).getValue()));
                        imageRenderer.setScene(effectChain);
                        output = imageRenderer.render();
                    }
                    // Drops the cached curve tables after every render; curveMatrix reloads them
                    // from resources on its next call.
                    if (curveLutRed != null) {
                        curveLutBlue = null;
                        curveLutGreen = null;
                        curveLutRed = null;
                    }
                    if (output != bitmap && bitmap != null && !bitmap.isRecycled()) {
                        bitmap.isRecycled();
                        return output;
                    }
                    return output;
                } else if (uiHandler != null) {
                    uiHandler.post(() -> Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show());
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * Adds the raw values of slots 8, 9 and 10 as offsets to red, green and blue, on the 0..255
     * channel scale ColorMatrix uses. A value of 20 in slot 8 raises every red channel by 20.
     */
    public static ColorMatrix colorTintMatrix(ArrayList<FilterItem> arr) {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, arr.get(8).getValue(),
                0, 1, 0, 0, arr.get(9).getValue(),
                0, 0, 1, 0, arr.get(10).getValue(),
                0, 0, 0, 1, 0,
        });
    }

    /**
     * Maps the slider to a ColorMatrix saturation factor of 1 + 0.006 × value: 0 keeps colours,
     * 100 gives 1.6, and -100 gives 0.4.
     */
    public static ColorMatrix saturationMatrix(int saturation) {
        ColorMatrix colorMatrix = new ColorMatrix();
        float mappedValue = 1.0f + (0.006f * (float) saturation);
        colorMatrix.setSaturation(mappedValue);
        return colorMatrix;
    }

    /**
     * Scales R, G and B by 1 + 0.003 × value with no offset: 100 gives 1.3 and -100 gives 0.7.
     * Alpha stays unchanged.
     */
    public static ColorMatrix contrastMatrix(int contrast) {
        float mappedValue = 1.0f + (0.003f * (float) contrast);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{
                mappedValue, 0, 0, 0, 0,
                0, mappedValue, 0, 0, 0,
                0, 0, mappedValue, 0, 0,
                0, 0, 0, 1, 0
        });
        return colorMatrix;
    }

    /**
     * Multiplies R, G and B by 1 + 0.002 × value, so 100 gives 1.2 and -100 gives 0.8. Black
     * pixels stay black because there is no offset term.
     */
    public static ColorMatrix brightnessMatrix(int brightness) {
        float mappedValue = 1.0f + (0.002f * (float) brightness);
        return new ColorMatrix(new float[]{
                mappedValue, 0, 0, 0, 0,
                0, mappedValue, 0, 0, 0,
                0, 0, mappedValue, 0, 0,
                0, 0, 0, 1, 0
        });
    }

    /**
     * Adds value × 0.4 to each of R, G and B, so 50 adds 20 to every channel and -50 subtracts 20.
     */
    public static ColorMatrix warmthMatrix(int warmth) {
        float mappedValue = warmth * 0.4f;
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{
                1, 0, 0, 0, mappedValue,
                0, 1, 0, 0, mappedValue,
                0, 0, 1, 0, mappedValue,
                0, 0, 0, 1, 0
        });
        return colorMatrix;
    }

    /**
     * Blur size is the slider value divided by 200, so 100 gives a Gaussian blur size of 0.5.
     */
    public static GPUImageFilter blurEffect(int blur) {
        DebugLog.log(blur);
        Float strength = new Float(blur) / 200;
        return new GPUImageGaussianBlurFilter(strength);
    }

    /**
     * Curve tables shared by every instance; curveMatrix fills them lazily and
     * computeFilteredBitmap clears them after each render.
     */
    public static int[] curveLutBlue;
    public static int[] curveLutGreen;
    public static int[] curveLutRed;

    /**
     * Turns the curve slider into per-channel gains. The value becomes the table index 100 - curve
     * × 6 / 10, using integer division that truncates toward zero. So curve 50 reads entry 70,
     * -100 reads entry 160, and 1 still reads 100. Each entry divided by 255 becomes the gain on
     * the diagonal for its channel.
     */
    public static ColorMatrix curveMatrix(int curve, Context context) {
        // Per-channel lookup tables are indexed by the curve offset and scaled from 0..255
        int mappedValue = 100 + ((-curve) * 6 / 10);
        // Loads all three tables together, so checking only the red one is enough to know whether
        // they are cached.
        if (curveLutRed == null) {
            curveLutRed = context.getResources().getIntArray(R.array.reverse_pink);
            curveLutGreen = context.getResources().getIntArray(R.array.reverse_green);
            curveLutBlue = context.getResources().getIntArray(R.array.reverse_blue);
        }
        int lutRed = curveLutRed[mappedValue];
        int lutGreen = curveLutGreen[mappedValue];
        int lutBlue = curveLutBlue[mappedValue];
        float matR = (float) lutRed / 255.0f;
        float matG = (float) lutGreen / 255.0f;
        float matB = (float) lutBlue / 255.0f;
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{
                matR, 0, 0, 0, 0,
                0, matG, 0, 0, 0,
                0, 0, matB, 0, 0,
                0, 0, 0, 1, 0
        });
        return colorMatrix;
    }

    /**
     * A larger vignette value moves the dark edge inward. The start is 0.68 - value / 1000 × 4.5,
     * so 0 gives 0.68 and 100 gives 0.23, while the end stays fixed at 0.8.
     */
    public static GPUImageFilter vignetteEffect(int vignette) {
        Float strength = 0.68f - (Float.valueOf(vignette) / 1000) * 4.5f;
        DebugLog.log(vignette);
        GPUImageVignetteFilter effect = new GPUImageVignetteFilter();
        effect.setVignetteCenter(tintCenter);
        effect.setVignetteColor(tintColor);
        effect.setVignetteStart(strength);
        effect.setVignetteEnd(0.8f);
        return effect;
    }

    /**
     * The eleven adjustment entries. Their list positions are the indices that showFilterAdjust
     * receives and that computeFilteredBitmap reads, so the order must not change.
     */
    private ArrayList<FilterItem> filterItems;

    /**
     * Colour-channel chooser taken out of filterListView and shown in the top panel instead.
     */
    private View choosecolorView;
    private ColorPickerView filterListView;

    /**
     * Builds the eleven entries only on the first call. Every later call keeps the current list
     * and starts a re-render through refreshPreview, so callers that need a clean list must set
     * filterItems to null first.
     */
    private List<FilterItem> buildFilterItems() {
        if (filterItems == null) {
            filterItems = new ArrayList<>();
            // Slot 4 opens the colour chooser instead of a slider. Slots 8 to 10 are the three
            // tint channels that the chooser edits.
            filterItems.add(new FilterItem(false, R.drawable.adjust_original, getString(R.string.temperature), 200, 0, -1, R.drawable.adjust_original_v));
            filterItems.add(new FilterItem(false, R.drawable.adjust_faded, getString(R.string.contrast), 200, 0, -1, R.drawable.adjust_faded_v));
            filterItems.add(new FilterItem(false, R.drawable.adjust_curve, getString(R.string.curve), 200, 0, -1, R.drawable.adjust_more_v));
            filterItems.add(new FilterItem(false, R.drawable.adjust_more, getString(R.string.saturation), 200, 0, -1, R.drawable.adjust_curve_v));
            filterItems.add(new FilterItem(false, R.drawable.adjust_black_and_white, getString(R.string.Hue), 100, 0, -1, R.drawable.adjust_pixlve_v));
            filterItems.add(new FilterItem(false, R.drawable.adjust_film_grain, getString(R.string.brightness), 200, 0, -1, R.drawable.adjust_sqllover_v));
            filterItems.add(new FilterItem(false, R.drawable.adjust_polaroid, getString(R.string.blur), 100, 0, -1, R.drawable.adjust_light));
            filterItems.add(new FilterItem(false, R.drawable.adjust_ruby, getString(R.string.vignette), 100, 0, -1, R.drawable.adjust_duotone_v));
            filterItems.add(new FilterItem(false, R.drawable.adjust_sharpen, getString(R.string.Hue), 100, 0, -1, R.drawable.adjust_sharpen_v));
            filterItems.add(new FilterItem(false, R.drawable.adjust_fade, getString(R.string.Hue), 100, 0, -1, R.drawable.adjust_fade_v));
            filterItems.add(new FilterItem(false, R.drawable.adjust_grain, getString(R.string.Hue), 100, 0, -1, R.drawable.adjust_grain_v));
        } else {
            refreshPreview();
        }
        return filterItems;
    }

    /**
     * Fallback dimensions; -1 means not yet recorded.
     */
    private int sourceHeight = -1;
    private int sourceWidth = -1;

    /**
     * Adds two overlays to the preview container: the preset picker, and the adjustment list,
     * which starts hidden until switchTab shows it. The adjustment list is bound to filterItems,
     * so buildFilterItems must run before setup.
     */
    private void setupFilterViews() {
        Bitmap bitmap = BitmapUtils.decodeAssetBitmap(getResources(), "filter/picfilterimage.png");
        filterPreview = new ItemPickerView(getApplicationContext(), bitmap);
        filterPreview.setmListener(new FilterSelectListener());
        filterPreview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        previewContainer.addView(filterPreview);


        buildFilterItems();


        filterListView = new ColorPickerView(getApplicationContext());
        filterListView.setup(new AdjustItemListener(), filterItems);
        filterListView.setChoosecolor(new ColorPickerView.ColorActionListener() {
            // The chooser's three rows map top to slot 8, middle to slot 9 and bottom to slot 10,
            // which colorTintMatrix uses as red, green and blue.
            public void onTopClick() {
                showFilterAdjust(8, filterItems.get(8));
            }

            public void onBottomClick() {
                showFilterAdjust(10, filterItems.get(10));
            }

            public void onMiddleClick() {
                showFilterAdjust(9, filterItems.get(9));
            }
        });
        filterListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        filterListView.setVisibility(View.GONE);
        choosecolorView = filterListView.getChoosecolorview();
        // The chooser shows in the top panel, which showFilterAdjust fades in as the bottom one goes.
        filterListView.removeView(choosecolorView);
        ((RelativeLayout) findViewById(R.id.rl_top_view)).addView(choosecolorView);
        // Added after the picker, so the adjustment list is drawn on top of it when visible.
        previewContainer.addView(filterListView);
    }

    /**
     * The path must be set before loadSourceImage, which saves the source to it.
     */
    private void initData() {
        sourcePath = ImageDrawCollageActivity.ADJUST_IMAGE_FILE;
        loadSourceImage();

    }


    /**
     * The tick button and both save controls all go through saveAndExit; the close and back
     * controls finish without setting a result.
     */
    private void bindClickListeners() {
        TouchEffects.setTouchAlpha(confirmButton);
        TouchEffects.setTouchAlpha(backButton);
        TouchEffects.setTouchAlpha(saveLayout);
        TouchEffects.setTouchAlpha(closeLayout);


        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tab 1 shows the adjustment list and tab 0 hides it again, leaving the preset picker
        // visible.
        tabIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });

        tabIconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBottomPanel();
            }
        });
    }

    /**
     * Each call starts a new task with no cancellation of earlier ones, so overlapping renders can
     * finish in any order.
     */
    private void refreshPreview() {
        if (filterItems != null) {
            tryShowDialogs();
            new LoadFilterTask().execute();
        }
    }


    /**
     * Category of the last preset pick; starts at 0.
     */
    private int lastSelectedIndex;
    /**
     * Matches the starting state, in which the adjustment list is hidden.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdsbah_activity_cdsbah);

        initData();
        bindViews();
    }

    /**
     * Ignores a tap on the tab that is already active. Otherwise it swaps both tab icons and fades
     * the adjustment list in or out.
     */
    private void switchTab(int index) {
        DebugLog.log(index);
        if (index != currentTab) {
            if (index == 0) {
                Glide.with(getApplicationContext()).load(R.drawable.icon_tab_effect_active)
                        .into(tabIconRight);
                Glide.with(getApplicationContext()).load(R.drawable.icon_tab_make_default)
                        .into(tabIconLeft);
                AnimationHelper.fadeOut(filterListView, uiHandler);
            } else {
                filterListView.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(R.drawable.icon_tab_effect_default)
                        .into(tabIconRight);
                Glide.with(getApplicationContext()).load(R.drawable.icon_tab_make_active)
                        .into(tabIconLeft);
                AnimationHelper.fadeIn(filterListView, uiHandler);
            }
            currentTab = index;
        }
    }

    /**
     * Closes the colour chooser and its top panel, and brings the bottom bar back if it had been
     * hidden.
     */
    public void toggleBottomPanel() {
        AnimationHelper.fadeOut(topPanel, uiHandler);
        AnimationHelper.fadeOut(choosecolorView, uiHandler);
        if (bottomPanel.getVisibility() != View.VISIBLE) {
            AnimationHelper.fadeInAlt(bottomPanel, uiHandler);
        }
    }

    /**
     * True while the slider slides down; the slider buttons ignore taps until it finishes, so a
     * second tap cannot start a second dismissal.
     */
    private boolean animating = false;

    /**
     * Slides the current slider down by its own height over 300 ms. When the slide ends, the view
     * is removed and adjustView is set to null, so the next show builds a fresh one. If setting up
     * the animation throws, the same clean-up runs at once.
     */
    public void hideAdjustView() {

        if (bottomPanel.getVisibility() != View.VISIBLE) {
            AnimationHelper.fadeInAlt(bottomPanel, uiHandler);
        }

        if (adjustView != null) {
            try {
                Animation translateDownAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) adjustView.getHeight());
                translateDownAnimation.setDuration(300);
                translateDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        adjustView.setVisibility(View.GONE);
                        adjustContainer.removeView(adjustView);
                        adjustView = null;
                    }
                });
                adjustView.startAnimation(translateDownAnimation);
            } catch (Exception e) {
                e.printStackTrace();
                animating = false;
                if (adjustView != null) {
                    adjustView.setVisibility(View.GONE);
                    adjustContainer.removeView(adjustView);
                    adjustView = null;
                }
            }
        }

    }


    /**
     * Opens the editor for one adjustment entry. Index 4 shows the colour chooser instead of a
     * slider. Any other index builds a slider only when none is open, and the slider edits
     * item.value directly during the drag. Enter commits the value as savedValue, and cancel
     * restores savedValue.
     */
    public void showFilterAdjust(final int index, final FilterItem item) {
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            AnimationHelper.fadeOutInvisible(bottomPanel, uiHandler);
        }

        if (index == 4) {
            AnimationHelper.fadeIn(topPanel, uiHandler);
            AnimationHelper.fadeIn(choosecolorView, uiHandler);
        } else if (adjustView == null) {
            adjustView = new AdjustView(getApplicationContext());
            adjustView.setVisibility(View.INVISIBLE);
            adjustContainer.addView(adjustView);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (adjustView != null) {
                        adjustView.setVisibility(View.VISIBLE);
                        adjustView.clearAnimation();
                        Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) adjustView.getHeight(), 0.0f);
                        translateAnimation.setDuration(300);
                        adjustView.startAnimation(translateAnimation);
                    }
                }
            }, 10);
            // Items whose max is 200 get the extra centre-mark option; the same test turns on
            // snapping to zero below.
            if (item.getMaxValue() == 200) {
                adjustView.setRightdian(true);
            } else {
                adjustView.setRightdian(false);
            }
            // -1 marks an item that was never set: the slider sits at the default position while
            // the label reads 0.
            if (item.getValue() == -1) {
                adjustView.setProgress(item.getDefaultValue());
                adjustView.setProgressLabel(0);
            } else if (item.getMaxValue() == 200) {
                adjustView.setProgressLabel(item.getValue());
                adjustView.setProgress(item.getValue());
            } else {
                adjustView.setProgressLabel(item.getValue());
                adjustView.setProgress(item.getValue());
            }

            adjustView.setCentertv(item.getName());
            // Releasing the slider re-renders the whole adjustment list through LoadFilterTask.
            adjustView.setAdjust_seek_bar(new AdjustSeekBar.ProgressListener() {
                public void onStopTracking(int progress) {
                    refreshPreview();
                }

                public void onProgressChanged(int progress) {
                    if (item.getMaxValue() == 200) {
                        // Snaps values from -2 to 2 to exactly 0; a drag that stops at 2 saves 0,
                        // which keeps the item unmodified.
                        if (-3 < progress && progress < 3) {
                            adjustView.setProgress(0);
                            progress = 0;
                        }
                        adjustView.setProgressLabel(progress);
                    } else {
                        adjustView.setProgressLabel(progress);
                    }
                    // Changing any tint channel also flags slot 4, so the chooser entry shows as
                    // modified in the list.
                    if (progress != item.getDefaultValue()) {
                        item.setModified(true);
                        if (index == 8 || index == 9 || index == 10) {
                            filterItems.get(4).setModified(true);
                        }
                    } else {
                        item.setModified(false);
                    }
                    item.setValue(progress);
                }
            });
            // Commits the slider. A value equal to the default clears the modified flag, and slot
            // 4 is cleared only when none of slots 8 to 10 is still modified. No re-render is
            // needed, because releasing the slider already drew the image.
            adjustView.setBtn_adjust_enter(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!animating) {

                        if (index == 8 || index == 9 || index == 10) {
                            filterListView.updateIcons();
                        }
                        item.setSavedValue(item.getValue());
                        if (item.getValue() == item.getDefaultValue()) {
                            item.setModified(false);
                            if (!filterItems.get(8).isModified() && filterItems.get(10).isModified() == false
                                    && filterItems.get(9).isModified() == false)
                                filterItems.get(4).setModified(false);
                            try {
                                filterListView.refreshAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (item.getValue() != -1) {
                            item.setModified(true);
                            if (index == 8 || index == 9 || index == 10) {
                                filterItems.get(4).setModified(true);
                            }

                            try {
                                filterListView.refreshAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        hideAdjustView();
                    }

                }
            });
            // This second confirm control follows the same commit steps as the enter button above.
            adjustView.setzyp_adjust_enter(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!animating) {

                        if (index == 8 || index == 9 || index == 10) {
                            filterListView.updateIcons();
                        }
                        item.setSavedValue(item.getValue());
                        if (item.getValue() == item.getDefaultValue()) {
                            item.setModified(false);
                            if (!filterItems.get(8).isModified() && filterItems.get(10).isModified() == false
                                    && filterItems.get(9).isModified() == false)
                                filterItems.get(4).setModified(false);
                            try {
                                filterListView.refreshAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (item.getValue() != -1) {
                            item.setModified(true);
                            if (index == 8 || index == 9 || index == 10) {
                                filterItems.get(4).setModified(true);
                            }

                            try {
                                filterListView.refreshAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        hideAdjustView();
                    }

                }
            });
            // Reverts to the last committed value. The flags are rebuilt from savedValue, and the
            // image is re-rendered only when the dragged value differs from it.
            adjustView.setBtn_adjust_cancel(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!animating) {

                        if (index == 8 || index == 9 || index == 10) {
                            filterListView.updateIcons();
                        }

                        if (item.getSavedValue() == item.getDefaultValue()) {
                            filterItems.get(index).setModified(false);
                            if (!filterItems.get(8).isModified() && filterItems.get(10).isModified() == false
                                    && filterItems.get(9).isModified() == false)
                                filterItems.get(4).setModified(false);

                            try {
                                filterListView.refreshAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (item.getSavedValue() != -1) {
                            filterItems.get(index).setModified(true);
                            if (index == 8 || index == 9 || index == 10) {
                                filterItems.get(4).setModified(true);
                            }

                            try {
                                filterListView.refreshAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // Both branches restore savedValue; only the first needs a fresh render,
                        // because only then does the displayed image reflect a value that is being
                        // dropped.
                        if (item.getValue() != item.getSavedValue()) {
                            filterItems.get(index).setValue(item.getSavedValue());
                            refreshPreview();
                        } else {
                            filterItems.get(index).setValue(item.getSavedValue());
                        }
                        hideAdjustView();
                    }

                }
            });
        }
    }

    /**
     * Back steps out one layer at a time: first an open slider, then the colour chooser, and only
     * then the screen itself. The key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (adjustView != null && adjustView.getVisibility() == View.VISIBLE) {
            hideAdjustView();
        } else if (choosecolorView != null && choosecolorView.getVisibility() == View.VISIBLE) {
            toggleBottomPanel();
        } else {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Drops references and recycles the picker and preview images. The try block covers teardown
     * when the views were never built, as when the source image was missing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            sourceBitmap = null;
            resultBitmap = null;
            filterItems = null;
            filterPreview.recycle();
            filterPreview = null;
            adjustView = null;
            filterListView = null;
            BitmapUtils.recycleImageView(previewImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a tap in the adjustment list to showFilterAdjust with the item's list index.
     */
    private class AdjustItemListener implements ColorAdapter.OnColorClickListener {

        AdjustItemListener() {
        }

        public void onColorClick(int index, FilterItem item) {
            showFilterAdjust(index, item);
        }
    }

    /**
     * Handles taps in the preset picker. A new category, or any tap in category 0, applies that
     * preset and resets every adjustment. A second tap in the same non-zero category opens the
     * strength slider instead.
     */
    protected class FilterSelectListener implements
            ItemPickerView.OnItemSelectListener {

        protected FilterSelectListener() {
        }

        @Override
        public void onItemSelected(StickerInfo item, String name, int index, int categoryId) {
            // Assumes the picker only sends FilteredStickerIcon items; applyAdjustment later reads
            // its filter.
            FilteredStickerIcon filterItem = (FilteredStickerIcon) item;
            currentFilterItem = filterItem;
            // Keeps the previous category before overwriting it. For example, picking category 3
            // and then 3 again opens the slider on the second tap, while 3 and then 5 re-applies.
            int currentlySelectedIndex = lastSelectedIndex;
            lastSelectedIndex = categoryId;
            if (categoryId == 0 || lastSelectedIndex != currentlySelectedIndex) {

                // Clearing the list first makes buildFilterItems build fresh entries rather than
                // re-render the old ones.
                filterItems = null;
                buildFilterItems();
                filterListView.setList(filterItems);

                // A new preset starts at full strength; lerp(100, 0, 1) gives intensity 1.
                adjustValue = 100;

                tryShowDialogs();
                // Renders from the untouched copy at sourcePath, so earlier presets and
                // adjustments do not carry over.
                FilterHelper.applyFilterType(getApplicationContext(), TempBitmapStorage.loadSizedTempBitmap(sourcePath), filterItem.getFilter(), new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap res) {
                        previewImage.setImageBitmap(res);
                        sourceBitmap = res;
                        dismissDialogs();
                        resultBitmap = res;
                    }
                });
            } else if (!item.getName().contains("S")) {
                // Items whose name contains "S" never open the strength slider.
                showAdjustView();
            }
        }
    }
}
