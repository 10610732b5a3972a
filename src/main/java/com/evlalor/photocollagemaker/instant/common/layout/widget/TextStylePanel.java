/*
 * Builds the text style panel for one StickerTextView: alignment buttons, six shadow-position
 * toggles, a side-trace toggle with a color pick bar, and a horizontal list of palette swatches.
 * initView inflates the layout into this view, wires the listeners and loads the button images.
 * setTextFixedView must then supply the sticker view, which the click handlers dereference, and
 * hook up the pick bar. Alignment and shadow clicks change the view at once, but button selection
 * follows 100 ms later through a shared Handler that pause() clears. syncWithTextDrawer reads the
 * drawer back into the pick bar, tick bar and alignment buttons.
 */
package com.evlalor.photocollagemaker.instant.common.layout.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.layout.ImageToggleButton;
import com.evlalor.photocollagemaker.instant.common.layout.StickerTextView;
import com.evlalor.photocollagemaker.instant.editor.text.StickerElement;
import com.evlalor.photocollagemaker.instant.editor.text.StickerElement.ShadowPosition;
import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.ColorPalette;
import com.evlalor.photocollagemaker.instant.editor.color.ColorPickBar;
import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.ColorPickListener;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.headerfooter.SwatchAdapter;
import com.evlalor.photocollagemaker.instant.headerfooter.SwatchViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * The static title and subtitle texts are shared by every instance and are only pushed into the
 * views on the next onSizeChanged.
 */
public class TextStylePanel extends FrameLayout {
    // 标题
    public static String titleText;
    // 内容文字
    public static String subtitleText;

    private FrameLayout leftContainer;

    private FrameLayout centerContainer;

    private FrameLayout rightContainer;

    private ImageToggleButton leftButton;

    private ImageToggleButton centerButton;

    private ImageToggleButton rightButton;

    /**
     * Its positions follow ShadowPosition declaration order, since syncWithTextDrawer sets it to
     * the index of the drawer's shadow in ShadowPosition.values().
     */
    private TickSeekBar tickSeekBar;
    ColorPickBar colorPickBar;
    ImageView sideTraceToggle;
    /**
     * Null until setTextFixedView. The alignment, shadow, swatch and side-trace handlers call it
     * without a null check, so it must be set before the user taps anything.
     */
    private StickerTextView stickerTextView;
    private Context context;

    private ImageToggleButton shadowRight, shadowRightBottom, shadowBottom, shadowLeftBottom, shadowTop, shadowLeftTop;

    /**
     * Parallel to shadowPositions: index i pairs a button with its position, and the click
     * listeners pass those same indices to selectShadow.
     */
    private ImageToggleButton shadowButtons[];

    private StickerElement.ShadowPosition shadowPositions[];

    public TextStylePanel(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * The alignment is applied at once, while the button highlight follows 100 ms later on
     * handler, so pause() can drop that pending update.
     */
    private View.OnClickListener alignCenterListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            stickerTextView.setTextAlign(StickerElement.TextAlign.CENTER);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    leftButton.setSelected(false);
                    centerButton.setSelected(true);
                    rightButton.setSelected(false);
                }
            }, 100);
        }
    };

    /**
     * Declared after alignCenterListener, but the listeners only read it when clicked, by which
     * time construction has assigned it. The no-argument Handler binds to the constructing
     * thread's looper, so posted updates run on that thread.
     */
    private Handler handler = new Handler();

    private View.OnClickListener alignLeftListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            stickerTextView.setTextAlign(StickerElement.TextAlign.LEFT);

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    leftButton.setSelected(true);
                    centerButton.setSelected(false);
                    rightButton.setSelected(false);
                }
            }, 100);
        }
    };

    private View.OnClickListener alignRightListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            stickerTextView.setTextAlign(StickerElement.TextAlign.RIGHT);

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    leftButton.setSelected(false);
                    centerButton.setSelected(false);
                    rightButton.setSelected(true);
                }
            }, 100);
        }
    };

    /**
     * Order matters here. The shadow arrays and the loaded images must exist before a shadow
     * button is selected. initSideTraces must assign colorPickBar before
     * setTextFixedView or onSizeChanged use it.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view lets the findViewById calls below search the inflated children
        // directly.
        inflater.inflate(R.layout.view_text_style_panel, this, true);

        tickSeekBar = findViewById(R.id.tick_seekbar);

        leftContainer = findViewById(R.id.layout_btn_left);
        centerContainer = findViewById(R.id.layout_btn_center);
        rightContainer = findViewById(R.id.layout_btn_right);

        leftButton = findViewById(R.id.btn_align_left);
        centerButton = findViewById(R.id.btn_align_center);
        rightButton = findViewById(R.id.btn_align_right);

        shadowRight = findViewById(R.id.btn_shadow_right);
        shadowRightBottom = findViewById(R.id.btn_shadow_right_bottom);
        shadowBottom = findViewById(R.id.btn_shadow_bottom);
        shadowLeftBottom = findViewById(R.id.btn_shadow_left_bottom);
        shadowTop = findViewById(R.id.btn_shadow_top);
        shadowLeftTop = findViewById(R.id.btn_shadow_left_top);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);

        // A single row scrolled horizontally holds the swatch list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false));

        // The container and the button inside it share one listener, so a tap on either sets the
        // alignment.
        leftContainer.setOnClickListener(alignLeftListener);
        leftButton.setOnClickListener(alignLeftListener);
        centerContainer.setOnClickListener(alignCenterListener);
        centerButton.setOnClickListener(alignCenterListener);
        rightContainer.setOnClickListener(alignRightListener);
        rightButton.setOnClickListener(alignRightListener);

        // set use image path for background
        leftButton.setImgPath("text/text_ui/img_alignment_left.png");
        leftButton.setImgPressedPath("text/text_ui/img_alignment_left_pressed.png");
        centerButton.setImgPath("text/text_ui/img_alignment_center.png");
        centerButton.setImgPressedPath("text/text_ui/img_alignment_center_pressed.png");
        rightButton.setImgPath("text/text_ui/img_alignment_right.png");
        rightButton.setImgPressedPath("text/text_ui/img_alignment_right_pressed.png");

        shadowRight.setImgID(R.drawable.ic_shadow_center_top);
        shadowRight.setImgPressedID(R.drawable.ic_shadow_center_top_press);

        shadowRightBottom.setImgID(R.drawable.ic_shadow_right_top);
        shadowRightBottom.setImgPressedID(R.drawable.ic_shadow_right_top_press);

        shadowBottom.setImgID(R.drawable.ic_shadow_center_bottom);
        shadowBottom.setImgPressedID(R.drawable.ic_shadow_center_bottom_press);

        shadowLeftBottom.setImgID(R.drawable.ic_shadow_left_bottom);
        shadowLeftBottom.setImgPressedID(R.drawable.ic_shadow_left_bottom_press);

        shadowTop.setImgID(R.drawable.ic_no_shadow);
        shadowTop.setImgPressedID(R.drawable.ic_no_shadow_press);

        shadowLeftTop.setImgID(R.drawable.ic_shadow_left_top);
        shadowLeftTop.setImgPressedID(R.drawable.ic_shadow_left_top_press);

        shadowButtons = new ImageToggleButton[]{shadowRight, shadowRightBottom, shadowBottom, shadowLeftBottom, shadowTop, shadowLeftTop};

        shadowPositions = new StickerElement.ShadowPosition[]{StickerElement.ShadowPosition.RIGHT, StickerElement.ShadowPosition.RIGHT_BOTTOM, StickerElement.ShadowPosition.BOTTOM, StickerElement.ShadowPosition.LEFT_BOTTOM, StickerElement.ShadowPosition.TOP, StickerElement.ShadowPosition.LEFT_TOP};

        leftButton.loadImages();
        centerButton.loadImages();
        rightButton.loadImages();

        shadowRight.loadImages();
        shadowRightBottom.loadImages();
        shadowBottom.loadImages();
        shadowLeftBottom.loadImages();
        shadowTop.loadImages();
        shadowLeftTop.loadImages();

        // No shadow button starts highlighted, as a new text has no shadow; left alignment starts
        // selected.
        leftButton.setSelected(true);
        // Each index passed to selectShadow below is that button's position in shadowButtons; for
        // example, shadowTop is 4 and shadowLeftTop is 5.
        shadowRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShadow(0);
            }
        });
        shadowRightBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectShadow(1);
            }
        });
        shadowBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectShadow(2);
            }
        });
        shadowLeftBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectShadow(3);
            }
        });
        shadowLeftTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectShadow(5);
            }
        });
        shadowTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectShadow(4);
            }
        });

        tickSeekBar.setListener(new TickSeekBar.TickListener() {

        });
        // Each entry has '#' prepended before Color.parseColor, so it must be 6 or 8 hex digits
        // without '#', or parsing throws IllegalArgumentException.
        List<String> colors = Arrays.asList(ColorPalette.COLORS);

        initSideTraces();
        recyclerView.setAdapter(new SwatchAdapter(context, colors) {
            @Override
            @SuppressLint("WrongConstant")
            public void bindItem(SwatchViewHolder holder, final int position) {
                // A new rounded rectangle filled with the swatch color is built on every bind,
                // with a 100 px corner radius.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                drawable.setCornerRadius(100f);
                drawable.setColor(Color.parseColor("#" + colors.get(position)));

                (holder.findView(R.id.color)).setBackground(drawable);
                ImageView check = holder.getImageView(R.id.check);
                // Only the swatch at selectedColorIndex shows the check; with the initial -1, none
                // does.
                if (selectedColorIndex == position) {
                    check.setVisibility(VISIBLE);
                } else {
                    check.setVisibility(GONE);
                }
                holder.findView(R.id.color).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Records the tapped index and applies its color and index to the
                        // sticker's side traces. notifyDataSetChanged then rebinds every swatch so
                        // the check moves; tapping position 2 after 5 hides the check on 5 and
                        // shows it on 2.
                        selectedColorIndex = position;
                        stickerTextView.setSideTracesColor(Color.parseColor("#" + colors.get(position)));
                        stickerTextView.getTextDrawer().setSideTraceIndex(position);
                        stickerTextView.invalidate();

                        notifyDataSetChanged();

                    }
                });
            }

            @Override
            public int getLayoutRes(int position) {
                return R.layout.color_swatch;
            }
        });

    }

    /**
     * Index into shadowButtons and shadowPositions, -1 while no shadow is chosen.
     */
    private int selectedShadow = -1;

    /**
     * Selects the shadow position at index, which must be 0 to 5. Tapping the already-selected
     * index instead turns the shadow off.
     */
    private void selectShadow(final int index) {

        // Same index as the current choice: selectedShadow is cleared at once. 100 ms later the
        // view's shadow is set to NONE and the button deselected, but only if the view still shows
        // that position. For example, with BOTTOM (2) selected, tapping 2 again ends with no
        // shadow.
        if (index == selectedShadow) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (stickerTextView.getPaintShadowLayer() == shadowPositions[index]) {
                        stickerTextView.setPaintShadowLayer(StickerElement.ShadowPosition.NONE);
                        shadowButtons[index].setSelected(false);
                    }
                }
            }, 100);
            selectedShadow = -1;
        } else {
            // A new index changes selectedShadow only inside the delayed runnable, which first
            // deselects whichever button is selected when it runs. From 2, tapping 0 deselects 2,
            // selects 0 and applies RIGHT after 100 ms; until then selectedShadow still holds 2.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (selectedShadow >= 0) shadowButtons[selectedShadow].setSelected(false);
                    shadowButtons[index].setSelected(true);
                    stickerTextView.setPaintShadowLayer(shadowPositions[index]);
                    selectedShadow = index;
                }
            }, 100);
        }
    }

    /**
     * sync ui with textDrawer status
     */
    public void syncWithTextDrawer() {

        // The pick bar pointer moves only when the drawer reports an index of 0 or more; a
        // negative index leaves it in place.
        if (stickerTextView != null && stickerTextView.getTextDrawer() != null) {
            int selectedTrace = stickerTextView.getTextDrawer().getSelectedIndex();
            if (selectedTrace >= 0) {

                colorPickBar.setPointTo(selectedTrace);
            }
        }
        if (stickerTextView == null || stickerTextView.getTextDrawer() == null) return;
        ShadowPosition shadowPosition = stickerTextView.getTextDrawer().getShadowPosition();
        // The loop finds the shadow's ordinal, so the third declared ShadowPosition sets the tick
        // bar to 2. A null shadow matches nothing and leaves the tick bar unchanged.
        for (int i = 0; i < ShadowPosition.values().length; i++) {
            if (shadowPosition == ShadowPosition.values()[i]) {
                tickSeekBar.setNowPosition(i);
                break;
            }
        }

        // sync text align UI
        switch (stickerTextView.getTextDrawer().getTextAlign()) {
            case LEFT: {
                leftButton.setSelected(true);
                centerButton.setSelected(false);
                rightButton.setSelected(false);
                break;
            }
            case CENTER: {
                leftButton.setSelected(false);
                centerButton.setSelected(true);
                rightButton.setSelected(false);
                break;
            }
            case RIGHT: {
                leftButton.setSelected(false);
                centerButton.setSelected(false);
                rightButton.setSelected(true);
                break;
            }
            // Any other alignment leaves the three alignment buttons as they are.
            default:
                break;
        }
    }

    /**
     * Finds the pick bar and toggle and wires the toggle. A tap flips the sticker's side traces
     * and mirrors the new state in the toggle's selection and the bar's focusability. The sticker
     * view must already be set, because isShowSideTraces is called before the null check.
     */
    void initSideTraces() {
        colorPickBar = findViewById(R.id.bar_hori);
        sideTraceToggle = findViewById(R.id.side_traces);
        colorPickBar.setFocusable(true);
        colorPickBar.setPointerColor(getResources().getColor(R.color.colorOrange));

        sideTraceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (stickerTextView.isShowSideTraces()) {
                    stickerTextView.setShowSideTraces(false);
                    sideTraceToggle.setSelected(false);
                    colorPickBar.setFocusable(false);


                } else {
                    stickerTextView.setShowSideTraces(true);
                    sideTraceToggle.setSelected(true);
                    colorPickBar.setFocusable(true);
                }
                if (stickerTextView != null) {
                    stickerTextView.invalidate();
                }
            }
        });

    }

    /**
     * When DensityUtil reports a screen width of 480 or less, the title and content rows get fixed
     * dp heights and typeface 20 from FontManager, which then needs at least 21 entries.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        TextView mTvTitle = findViewById(R.id.tv_title);
        TextView mTvContent = findViewById(R.id.tv_content);
        // Any exception, such as a failed layout params cast or a missing typeface, is printed and
        // skips the rest of this block, leaving the pick bar with its previous size and range.
        try {
            int screenWidth = DensityUtil.getScreenWidth(getContext());
            if (screenWidth <= 480) {
                View mTitleContainer = findViewById(R.id.title_container);
                FrameLayout.LayoutParams mTitleLp = (FrameLayout.LayoutParams) mTitleContainer.getLayoutParams();
                mTitleLp.height = DensityUtil.dip2px(getContext(), 70);
                mTitleContainer.setLayoutParams(mTitleLp);

                FrameLayout.LayoutParams mTitlePidLp = (FrameLayout.LayoutParams) mTvTitle.getLayoutParams();
                mTitlePidLp.height = DensityUtil.dip2px(getContext(), 30);
                mTvTitle.setLayoutParams(mTitlePidLp);
                mTvTitle.setTypeface(FontManager.getTfList().get(20));

                View mContentContainer = findViewById(R.id.content_container);
                FrameLayout.LayoutParams mContentLp = (FrameLayout.LayoutParams) mContentContainer.getLayoutParams();
                mContentLp.height = DensityUtil.dip2px(getContext(), 40);
                mContentContainer.setLayoutParams(mContentLp);

                FrameLayout.LayoutParams mContentPidLp = (FrameLayout.LayoutParams) mTvContent.getLayoutParams();
                mContentPidLp.height = DensityUtil.dip2px(getContext(), 30);
                mTvContent.setLayoutParams(mContentPidLp);
                mTvContent.setTypeface(FontManager.getTfList().get(20));

            }
            // The static texts are read on each size change, so new values appear only after the
            // panel is resized again.
            mTvTitle.setText(titleText);
            mTvContent.setText(subtitleText);
            int panelHeight = DensityUtil.px2dip(getContext(),
                    getResources().getDimension(R.dimen.text_edit_window_height));
            // The bar's parent must accept LinearLayout params, with 48 as the weight. The range
            // runs from a fixed 20 to four fifths of the height in dip, so 200 dip gives 20 to
            // 160.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, DensityUtil.dip2px(getContext(), panelHeight), 48f);

            colorPickBar.setLayoutParams(lp);
            colorPickBar.setRange(20, panelHeight / 5 * 4, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void refresh() {
        syncWithTextDrawer();
    }

    /** Drops the selection updates still pending. */
    public void pause() {
        // Passing null removes every pending runnable on this handler, both alignment and shadow
        // updates. A shadow toggle-off has already cleared selectedShadow before its runnable was
        // posted.
        handler.removeCallbacksAndMessages(null);
    }

    public void refreshShadows() {
        tickSeekBar.loadShadows();
    }

    /**
     * Replaces the pick bar listener. Here active starts true, so every pick counts; a color
     * applies to the side traces only while the drawer exists and the color exactly equals a
     * palette entry. A match at i=3 stores side-trace index 3. The listener reads the field, not
     * the parameter.
     */
    public void setTextFixedView(final StickerTextView stickerTextView) {
        this.stickerTextView = stickerTextView;

        colorPickBar.setListener(new ColorPickListener() {
            private boolean active = true;

            @Override
            public void onColorPicked(int color) {
                for (int i = 0; TextStylePanel.this.stickerTextView.getTextDrawer() != null && active && i < ColorPalette.COUNT; ++i) {
                    if (color == ColorPalette.getColor(i)) {
                        TextStylePanel.this.stickerTextView.setSideTracesColor(color);
                        TextStylePanel.this.stickerTextView.getTextDrawer().setSideTraceIndex(i);
                        TextStylePanel.this.stickerTextView.invalidate();

                        break;
                    }
                }
                if (!active) {
                    active = true;
                }
            }
        });

    }

    /**
     * @param name name of the shadow position to select
     */
    public void selectShadow(String name) {
        // Matching is by exact enum name, so "BOTTOM" selects index 2, while NONE or an unknown
        // name matches nothing and changes nothing. The six names are distinct, so at most one
        // index is selected.
        for (int i = 0; i < shadowPositions.length; i++) {
            if (shadowPositions[i].name().equals(name)) {
                selectShadow(i);
            }
        }
    }

    /**
     * Index of the swatch showing the check, -1 for none, and set only by swatch taps. Field
     * initializers run before the constructor body, so this field and selectedShadow already hold
     * -1 when initView runs.
     */
    private int selectedColorIndex = -1;

    /**
     * Stores context before initView, which needs it for the swatch layout manager and adapter.
     */
    public TextStylePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
