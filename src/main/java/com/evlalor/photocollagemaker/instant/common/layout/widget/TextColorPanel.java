/*
 * Builds a panel that edits a StickerTextView's text colour, text alpha, background colour or
 * texture, and background alpha. Each choice is written straight into the sticker and recorded on
 * its TextDrawer as an index. Indexes below ColorPalette.COUNT name palette colours, indexes at or
 * above it name textures offset by COUNT, and -1 marks a cleared background. A caller sets the
 * static captions before construction, hands over the sticker with setColorListener, then calls
 * syncFromTarget. That call positions the pickers and galleries from the drawer's stored indexes
 * and alphas, and then bindListeners attaches the handlers. The fields selectedIndex, bgAlpha and
 * hasBgSelection are shared by those handlers, which lets the toggle button restore the last
 * background.
 */
package com.evlalor.photocollagemaker.instant.common.layout.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.layout.BackgroundTextureSource;
import com.evlalor.photocollagemaker.instant.common.layout.ItemGroup;
import com.evlalor.photocollagemaker.instant.common.layout.StickerTextView;
import com.evlalor.photocollagemaker.instant.common.layout.TextDrawer;
import com.evlalor.photocollagemaker.instant.common.layout.TextureImageItem;
import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.ColorPalette;
import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.ColorPickListener;
import com.evlalor.photocollagemaker.instant.editor.color.ColorPickBar;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.collage.AdjustSeekBar;
import com.evlalor.photocollagemaker.instant.headerfooter.SwatchAdapter;
import com.evlalor.photocollagemaker.instant.headerfooter.SwatchViewHolder;

import java.util.Arrays;
import java.util.List;

public class TextColorPanel extends FrameLayout {
    private ColorPickBar bgColorPicker;
    private SeekBar bgAlphaSeekBar;
    private StickerTextView stickerTextView;
    private ColorPickBar textColorPicker;
    /**
     * Background opacity from 0 to 255, starting at 128. It is kept even while no background is
     * shown, so the next background chosen picks it up.
     */
    private int bgAlpha = 128;
    /**
     * While true, the background gallery listener drops its first two callbacks. syncFromTarget
     * clears it when the stored background is a texture, so those first callbacks are handled.
     */
    private boolean skipBgFirstEvent = true;
    /**
     * Last background choice in the combined index scheme. The toggle rebuilds the background from
     * it: a palette colour below ColorPalette.COUNT, otherwise the texture at selectedIndex minus
     * COUNT.
     */
    private int selectedIndex = 33;
    /**
     * True while the sticker shows a background chosen here. The alpha bar only pushes alpha to
     * the sticker while it is set, and the toggle reads it to choose between clearing and
     * restoring.
     */
    private boolean hasBgSelection = false;
    private boolean sizeApplied = false;
    private Context context;
    /**
     * Text opacity from 0 to 255, reapplied whenever a palette text colour is chosen.
     */
    private int textAlpha = 255;
    private ImageView toggleButton;
    private AdjustSeekBar textAlphaSlider;

    /**
     * Same role as skipBgFirstEvent, but for the text texture gallery.
     */
    private boolean skipTextFirstEvent = true;
    private PointerGalleryView textSwatchList;

    /**
     * Positions ticked in the two hex swatch lists. Both start at -1, so no tick shows until a
     * swatch is clicked.
     */
    private int textColorIndex = -1, bgColorIndex = -1;

    private PointerGalleryView bgSwatchList;
    /**
     * Static captions that initViews reads, so they must be set before a panel is constructed.
     * Changing them later does not reach a panel that already exists.
     */
    public static String titleText, subtitleText;

    public TextColorPanel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TextColorPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    /**
     * Attaches handlers to both pickers, both sliders, both galleries and the toggle. Each call
     * creates new listener objects whose counters start from zero. Every handler writes to
     * stickerTextView, so setColorListener has to run first.
     */
    private void bindListeners() {
        textColorPicker.setListener(new ColorPickListener() {
            // Starts true, so even the first picker callback is matched against the palette.
            private boolean active = true;

            @Override
            public void onColorPicked(int color) {
                // Linear search for the palette slot whose colour equals the picked one. A colour
                // outside the palette changes nothing, and a colour listed twice resolves to the
                // lowest slot.
                int i = 0;
                while (active && i < ColorPalette.COUNT) {
                    int c = ColorPalette.getColor(i);
                    if (color == c) {
                        // Shows the picker pointer and hides the gallery pointer, so only one text
                        // source looks selected.
                        textColorPicker.setPointerVisibility(View.VISIBLE);
                        textSwatchList.setPointerVisibility(View.INVISIBLE);
                        stickerTextView.setTextColor(color);
                        // Reapplies the slider's alpha, kept in textAlpha, after the colour
                        // change.
                        stickerTextView.setTextAlpha(textAlpha);
                        TextDrawer textDrawer = stickerTextView.getTextDrawer();
                        if (textDrawer != null) {
                            // Stores the palette slot rather than the colour, so syncFromTarget
                            // can point the picker back at it.
                            textDrawer.setTextColorIndex(i);
                        }
                        break;
                    }
                    i++;
                }
                if (!active) {
                    active = true;
                }
            }
        });
        bgColorPicker.setListener(new ColorPickListener() {
            private int pickCount = 0;
            // Starts false. The second callback, the first to pass the pickCount check, therefore
            // only sets it to true without matching. Palette colours take effect from the third
            // callback on.
            private boolean active = false;

            @Override
            public void onColorPicked(int color) {
                // The first callback comes from the picker's own setup, not from the user
                if (++pickCount < 2) {
                    return;
                }
                int i = 0;
                while (active && i < ColorPalette.COUNT) {
                    int c = ColorPalette.getColor(i);
                    if (color == c) {
                        bgColorPicker.setPointerVisibility(View.VISIBLE);
                        bgSwatchList.setPointerVisibility(View.INVISIBLE);
                        // Clears the old background before adding the new rectangle. Every
                        // background built in this class uses the same Rect(-15, -10, 15, 10).
                        stickerTextView.clearBackground();
                        stickerTextView.setBackgroundItem(new ItemGroup.RectItem(stickerTextView.getTextDrawer(), new ColorDrawable(color),
                                new Rect(-15, -10, 15, 10)), null, null, null, null);

                        stickerTextView.setBgAlpha(bgAlpha);
                        TextDrawer textDrawer = stickerTextView.getTextDrawer();
                        if (textDrawer != null) {
                            textDrawer.setBgColorIndex(i);
                        }
                        stickerTextView.invalidate();
                        // Marks a background as shown, lights the toggle, and remembers the slot
                        // so a later toggle press can restore it.
                        hasBgSelection = true;
                        if (!toggleButton.isSelected()) {
                            toggleButton.setSelected(true);
                        }
                        selectedIndex = i;
                        break;
                    }
                    i++;
                }
                if (!active) {
                    active = true;
                }
            }
        });
        textAlphaSlider.setProgressListener(new AdjustSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                // The slider runs inverted: progress 0 gives alpha 255, and progress 55 gives 200.
                // syncFromTarget sets the progress to 255 minus the stored alpha, which keeps the
                // same mapping.
                int alpha = 255 - progress;
                stickerTextView.setTextAlpha(alpha);
                textAlpha = alpha;
                stickerTextView.invalidate();
            }

            @Override
            public void onStopTracking(int progress) {

            }
        });
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same inverted mapping as the text slider. The value is stored even with no
                // background shown, so the next background applied uses it.
                bgAlpha = 255 - progress;
                if (!hasBgSelection) {
                    return;
                }
                stickerTextView.setBgAlpha(bgAlpha);
                stickerTextView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a background shown, a press removes it and records -1 on the drawer.
                // Otherwise the press rebuilds the last background from selectedIndex.
                if (hasBgSelection) {
                    toggleButton.setSelected(false);
                    stickerTextView.clearBackground();
                    stickerTextView.invalidate();
                    hasBgSelection = false;
                    stickerTextView.getTextDrawer().setBgColorIndex(-1);
                    return;
                }
                stickerTextView.clearBackground();
                // Example: a selectedIndex of COUNT + 3 is not a palette slot, so texture 3 from
                // BackgroundTextureSource becomes the background.
                if (selectedIndex < ColorPalette.COUNT) {
                    stickerTextView.setBackgroundItem(new ItemGroup.RectItem(stickerTextView.getTextDrawer(),
                            new ColorDrawable(ColorPalette.getColor(selectedIndex)), new Rect(-15, -10, 15, 10)), null, null, null, null);
                    stickerTextView.getTextDrawer().setBgColorIndex(selectedIndex);
                } else {
                    TextureImageItem textureImageItem = (TextureImageItem) BackgroundTextureSource.getInstance(getContext()).getItem(selectedIndex - ColorPalette.COUNT);
                    stickerTextView.getTextDrawer().setBgColorIndex(selectedIndex);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), textureImageItem.getLocalImageBitmap());
                    // Repeating the bitmap in both directions lets a small texture fill the whole
                    // background rectangle.
                    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    stickerTextView.setBackgroundItem(new ItemGroup.RectItem(stickerTextView.getTextDrawer(), drawable,
                            new Rect(-15, -10, 15, 10)), null, null, null, null);
                }
                stickerTextView.setBgAlpha(bgAlpha);
                stickerTextView.invalidate();
                toggleButton.setSelected(true);
                hasBgSelection = true;
                // When a palette colour was restored, the picker pointer is shown.
                if (selectedIndex < ColorPalette.COUNT) {
                    bgColorPicker.setPointerVisibility(View.VISIBLE);
                }
            }
        });
        textSwatchList.setOnChangedListener(new PointerGalleryView.OnPointerChangedListener() {
            // Counts the callbacks dropped while skipTextFirstEvent is set. Each listener object
            // ignores at most two.
            int skipCount = 0;

            @Override
            public void onChanged(TextureImageItem source, int index) {
                // Ignore the callbacks fired while the gallery is being positioned
                if (skipTextFirstEvent && skipCount < 2) {
                    skipCount++;
                    return;
                }
                textSwatchList.setPointerVisibility(View.VISIBLE);
                textColorPicker.setPointerVisibility(View.INVISIBLE);
                // A texture replaces the text colour by shading the text with the bitmap. The
                // stored index is offset by ColorPalette.COUNT, so gallery item 2 is saved as
                // COUNT + 2.
                stickerTextView.setShaderBitmap(source.getLocalImageBitmap());
                TextDrawer textDrawer = stickerTextView.getTextDrawer();
                if (textDrawer != null) {
                    textDrawer.setTextColorIndex(index + ColorPalette.COUNT);
                }
            }
        });

        bgSwatchList.setOnChangedListener(new PointerGalleryView.OnPointerChangedListener() {
            int skipCount = 0;

            @Override
            public void onChanged(TextureImageItem source, int index) {
                // Ignore the callbacks fired while the gallery is being positioned
                if (skipBgFirstEvent && skipCount < 2) {
                    skipCount++;
                    return;
                }
                // Stores the texture in the combined index scheme, so the toggle and
                // syncFromTarget can find it again.
                selectedIndex = ColorPalette.COUNT + index;
                bgSwatchList.setPointerVisibility(View.VISIBLE);
                bgColorPicker.setPointerVisibility(View.INVISIBLE);
                stickerTextView.clearBackground();
                BitmapDrawable drawable = new BitmapDrawable(getResources(), source.getLocalImageBitmap());
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                stickerTextView.setBackgroundItem(new ItemGroup.RectItem(stickerTextView.getTextDrawer(), drawable,
                        new Rect(-15, -10, 15, 10)), null, null, null, null);
                stickerTextView.setBgAlpha(bgAlpha);
                stickerTextView.invalidate();
                stickerTextView.getTextDrawer().setBgColorIndex(selectedIndex);
                hasBgSelection = true;
                if (!toggleButton.isSelected()) {
                    toggleButton.setSelected(true);
                }
            }
        });

    }

    /**
     * Inflates the panel layout into this frame, looks up the child views, and fills the two
     * texture galleries and the two hex swatch lists. It runs from both constructors, before any
     * sticker is set. The swatch click handlers read stickerTextView only at click time.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.text_color_control_view, this, true);
        textColorPicker = findViewById(R.id.text_color_color_picker2);
        bgColorPicker = findViewById(R.id.bg_color_color_picker);
        textColorPicker.setFocusable(true);
        // Both pickers and both galleries get white pointers.
        textColorPicker.setPointerColor(this.getResources().getColor(R.color.white));

        bgColorPicker.setFocusable(true);
        bgColorPicker.setPointerColor(this.getResources().getColor(R.color.white));

        textAlphaSlider = findViewById(R.id.text_color_adjust_seek_bar);
        bgAlphaSeekBar = findViewById(R.id.bg_alpha_seek_bar);
        toggleButton = findViewById(R.id.text_editor_background_toggle_button);
        textSwatchList = findViewById(R.id.text_font_texture_pointer_gallery);
        textSwatchList.setAdapter(new TextureAdapter(getContext()));
        textSwatchList.setPointerColor(getResources().getColor(R.color.white));
        bgSwatchList = findViewById(R.id.backgroung_font_texture_pointer_gallery);
        bgSwatchList.setAdapter(new TextureGalleryAdapter(getContext()));
        bgSwatchList.setPointerColor(getResources().getColor(R.color.white));

        ((TextView) findViewById(R.id.title)).setText(titleText);
        ((TextView) findViewById(R.id.bg_title)).setText(subtitleText);
        RecyclerView textColorRecyclerView = findViewById(R.id.text_color_recyclerview12);
        RecyclerView bgColorRecyclerView = findViewById(R.id.bg_color_recyclerview12);

        // A horizontal grid with one span lays the swatches out in a single row that scrolls
        // sideways.
        LinearLayoutManager bgColorLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        bgColorRecyclerView.setLayoutManager(bgColorLayoutManager);

        // Both swatch lists share this list of hex strings, and each entry is parsed with a
        // leading # added.
        List<String> colors = Arrays.asList(ColorPalette.COLOR_HEX);
        LinearLayoutManager textColorLayoutManager
                = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        textColorRecyclerView.setLayoutManager(textColorLayoutManager);

        textColorRecyclerView.setAdapter(new SwatchAdapter(context, colors) {


            @SuppressLint("WrongConstant")
            @Override
            public void bindItem(SwatchViewHolder holder, int position) {

                holder.findView(R.id.text_view_list_item);

                final GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);

                gradientDrawable.setCornerRadius(100.f);
                gradientDrawable.setColor(Color.parseColor("#" + colors.get(position)));

                TextView tv = holder.findView(R.id.text_view_list_item);
                tv.setBackground(gradientDrawable);

                ImageView iv = holder.getImageView(R.id.tick_icon);

                // Only the swatch at textColorIndex shows its tick, so rebinding after a click
                // moves the tick.
                if (textColorIndex == position) {

                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }

                holder.findView(R.id.text_view_list_item).setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // Recorded before notifyDataSetChanged() so rebinding draws the tick on this item.
                        textColorIndex = position;
                        stickerTextView.setTextColor(Color.parseColor("#" + colors.get(position)));
                        stickerTextView.setTextAlpha(textAlpha);
                        TextDrawer textDrawer = stickerTextView.getTextDrawer();
                        if (textDrawer != null) {
                            // The swatch position becomes the drawer's text colour index, the
                            // value syncFromTarget later compares with ColorPalette.COUNT.
                            textDrawer.setTextColorIndex(position);
                        }
                        // Rebinds every swatch, so the old tick hides and the new one shows.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.text_view_list_item;
            }

        });

        bgColorRecyclerView.setAdapter(new SwatchAdapter(context, colors) {

            @SuppressLint("WrongConstant")
            @Override
            public void bindItem(SwatchViewHolder holder, int position) {


                final GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);

                gradientDrawable.setCornerRadius(100.f);
                gradientDrawable.setColor(Color.parseColor("#" + colors.get(position)));

                TextView tv = holder.findView(R.id.text_view_list_item);
                tv.setBackground(gradientDrawable);
                ImageView iv = holder.getImageView(R.id.tick_icon);

                if (bgColorIndex == position) {

                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);

                }
                holder.findView(R.id.text_view_list_item).setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        // Recorded before notifyDataSetChanged, so the tick moves to this swatch
                        // when the list rebinds.
                        bgColorIndex = position;


                        stickerTextView.clearBackground();
                        stickerTextView.setBackgroundItem(new ItemGroup.RectItem(stickerTextView.getTextDrawer(), new ColorDrawable(position),
                                new Rect(-15, -10, 15, 10)), null, null, null, null);

                        stickerTextView.setBgAlpha(bgAlpha);
                        TextDrawer textDrawer = stickerTextView.getTextDrawer();
                        if (textDrawer != null) {
                            textDrawer.setBgColorIndex(position);
                        }
                        stickerTextView.invalidate();
                        hasBgSelection = true;
                        if (!toggleButton.isSelected()) {
                            toggleButton.setSelected(true);
                        }
                        // selectedIndex takes the swatch position, so a later toggle press
                        // restores this same choice.
                        selectedIndex = position;

                        // Builds the background again from selectedIndex, as the toggle does: a
                        // palette colour below ColorPalette.COUNT, otherwise a tiled texture.
                        if (selectedIndex < ColorPalette.COUNT) {
                            stickerTextView.setBackgroundItem(new ItemGroup.RectItem(stickerTextView.getTextDrawer(),
                                    new ColorDrawable(ColorPalette.getColor(selectedIndex)), new Rect(-15, -10, 15, 10)), null, null, null, null);
                        } else {
                            TextureImageItem textureImageItem = (TextureImageItem) BackgroundTextureSource.getInstance(getContext()).getItem(selectedIndex - ColorPalette.COUNT);
                            stickerTextView.getTextDrawer().setBgColorIndex(selectedIndex);
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), textureImageItem.getLocalImageBitmap());
                            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            stickerTextView.setBackgroundItem(new ItemGroup.RectItem(stickerTextView.getTextDrawer(), drawable,
                                    new Rect(-15, -10, 15, 10)), null, null, null, null);
                        }

                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.text_view_list_item;
            }

        });


    }


    /**
     * Sizes the pickers and galleries to the panel's new width. Both pickers share one
     * LayoutParams object with weight 48, and both galleries share another that is 40 dp high.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeApplied) {
            sizeApplied = true;
            return;
        }

        // Converts the picker height dimension with DensityUtil.toDp. The result feeds both the
        // layout height, through toPx, and the pointer size below.
        int colorPickerHeightDp = DensityUtil.toDp(getContext(), getResources().getDimension(R.dimen.color_picker_height));
        LinearLayout.LayoutParams colorPickerLp = new LinearLayout.LayoutParams(w,
                DensityUtil.toPx(getContext(), colorPickerHeightDp), 48);
        textColorPicker.setLayoutParams(colorPickerLp);
        bgColorPicker.setLayoutParams(colorPickerLp);
        // The division happens first: a height of 36 gives 36 / 5 = 7, then 28. The inner pointer
        // is thus about four fifths of the picker height, rounded down.
        int innerPickerSize = colorPickerHeightDp / 5 * 4;
        textColorPicker.setPointerSize(20, innerPickerSize, 0, true);
        bgColorPicker.setPointerSize(20, innerPickerSize, 0, true);


        LinearLayout.LayoutParams swatchListLp = new LinearLayout.LayoutParams(w,
                DensityUtil.toPx(getContext(), 40), 48);
        textSwatchList.setLayoutParams(swatchListLp);
        textSwatchList.applySize(30, 30, 0, true);
        bgSwatchList.setLayoutParams(swatchListLp);
        bgSwatchList.applySize(30, 30, 0, true);
    }

    /**
     * Stores the sticker that every handler writes to. It must be called before syncFromTarget,
     * which returns early while the sticker is null.
     */
    public void setColorListener(StickerTextView stickerTextView) {
        this.stickerTextView = stickerTextView;
    }

    /**
     * Mirrors the sticker's stored state into the controls, then binds the listeners. When the
     * sticker or its drawer is missing, it returns without binding anything.
     */
    public void syncFromTarget() {
        if (stickerTextView == null || stickerTextView.getTextDrawer() == null) {
            return;
        }
        int textIndex = stickerTextView.getTextDrawer().getTextColorIndex();
        // For a palette text colour, the skip flag stays on so the gallery's positioning callbacks
        // are dropped. The picker points at the stored slot, and the slider is set to 255 minus
        // the stored alpha.
        if (textIndex >= 0 && textIndex < ColorPalette.COUNT) {
            skipTextFirstEvent = true;
            textSwatchList.setPointTo(6);
            textColorPicker.setPointTo(textIndex);
            textColorPicker.setPointerVisibility(View.VISIBLE);
            textSwatchList.setPointerVisibility(View.INVISIBLE);

            textColorPicker.invalidate();
            textAlpha = stickerTextView.getTextDrawer().getTextAlpha();

            textAlphaSlider.setProgress(255 - textAlpha);
            textSwatchList.invalidate();
        } else if (textIndex >= ColorPalette.COUNT) {
            skipTextFirstEvent = false;
            textColorPicker.setPointTo(33);
            textSwatchList.setPointTo(textIndex - ColorPalette.COUNT);

            textAlpha = stickerTextView.getTextDrawer().getTextAlpha();
            textAlphaSlider.setProgress(255 - textAlpha);
            textSwatchList.setPointerVisibility(View.VISIBLE);
            textColorPicker.setPointerVisibility(View.INVISIBLE);

            textSwatchList.invalidate();
            textColorPicker.invalidate();
        }

        int bgIndex = stickerTextView.getTextDrawer().getBgColorIndex();
        // The background splits the same way: a palette slot, a texture offset by COUNT, or
        // anything else, such as the -1 a cleared toggle leaves.
        if (bgIndex >= 0 && bgIndex < ColorPalette.COUNT) {
            skipBgFirstEvent = true;
            selectedIndex = bgIndex;
            bgSwatchList.setPointTo(5);
            bgColorPicker.setPointTo(selectedIndex);
            bgAlpha = stickerTextView.getTextDrawer().getBgAlpha();

            // The alpha bar is set inverted, so a stored alpha of 200 gives progress 55. On the
            // first call its listener is not attached yet.
            bgAlphaSeekBar.setProgress(255 - bgAlpha);
            bgColorPicker.setPointerVisibility(View.VISIBLE);
            bgSwatchList.setPointerVisibility(View.INVISIBLE);
        } else if (bgIndex >= ColorPalette.COUNT) {
            skipBgFirstEvent = false;
            selectedIndex = bgIndex;
            bgColorPicker.setPointTo(33);
            bgSwatchList.setPointTo(selectedIndex - ColorPalette.COUNT);
            bgAlpha = stickerTextView.getTextDrawer().getBgAlpha();
            bgAlphaSeekBar.setProgress(255 - bgAlpha);
            bgColorPicker.setPointerVisibility(View.INVISIBLE);
            bgSwatchList.setPointerVisibility(View.VISIBLE);
        } else {
            // With no stored background, both pointers are hidden and selectedIndex keeps its
            // current value for the toggle.
            bgColorPicker.setPointTo(33);
            bgSwatchList.setPointTo(5);
            bgColorPicker.setPointerVisibility(View.INVISIBLE);
            bgSwatchList.setPointerVisibility(View.INVISIBLE);
        }
        // Listeners are bound only after every control has been positioned from the stored state.
        bindListeners();

    }

}
