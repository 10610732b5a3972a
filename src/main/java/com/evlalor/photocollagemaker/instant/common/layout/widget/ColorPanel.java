/*
 * Wraps an inflated color layout that holds a ColorPickBar and a swatch GridView, both used to
 * recolor the text of one StickerTextView. initView inflates the layout and finds the two
 * children. onSizeChanged then sizes the bar and sets its range from the text edit window height.
 * setColorListener must be called to bind both controls to a sticker view; a bar color takes
 * effect only when it exactly equals a ColorPalette entry, whose index is stored on the text
 * drawer before the grid refreshes.
 */
package com.evlalor.photocollagemaker.instant.common.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.layout.ColorGridAdapter;
import com.evlalor.photocollagemaker.instant.common.layout.StickerTextView;
import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.ColorPalette;
import com.evlalor.photocollagemaker.instant.editor.color.ColorPickBar;
import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.ColorPickListener;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

public class ColorPanel extends FrameLayout {

    private ColorPickBar colorPickBar;
    private GridView gridView;
    private ColorGridAdapter colorAdapter;
    private Context context;
    private StickerTextView stickerTextView;

    public ColorPanel(Context context) {
        super(context);
        initView(context);
    }

    public ColorPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ColorPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the inflated layout's own layout_ attributes are dropped, and addView
        // gives it FrameLayout's default params.
        View view = inflater.inflate(R.layout.view_color_panel, null);
        addView(view);
        colorPickBar = view.findViewById(R.id.color_pick_bar);
        colorPickBar.setFocusable(true);

        gridView = view.findViewById(R.id.gridView);
        // A transparent selector hides the grid's default press highlight behind the swatches.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The dimension is converted to dip for the range arithmetic and back to pixels for the
        // height. With integer division, 203 dip gives a range of 40 to 160.
        int panelHeight = DensityUtil.px2dip(context,
                context.getResources().getDimension(R.dimen.text_edit_window_height));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, DensityUtil.dip2px(context, panelHeight), Gravity.TOP);

        colorPickBar.setLayoutParams(lp);
        colorPickBar.setRange(panelHeight / 5, panelHeight / 5 * 4, 0, true);

        // Only the first size change, coming from 0x0, moves the pointer to 33, so later resizes
        // keep the pointer where it was.
        if (oldw == 0 && oldh == 0) {
            colorPickBar.setPointTo(33);
        }
    }

    public void setColorListener(final StickerTextView stickerTextView) {
        this.stickerTextView = stickerTextView;
        colorAdapter = new ColorGridAdapter(getContext(), stickerTextView);
        final ColorGridAdapter adapter = colorAdapter;
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(colorAdapter);
        colorPickBar.setListener(new ColorPickListener() {
            private boolean active = false;

            @Override
            public void onColorPicked(int newColor) {
                // active is false on the first callback, so that call skips the loop and only sets
                // the flag. Later colors apply only on an exact palette match; for example, a
                // match at i=4 stores index 4 on the drawer.
                for (int i = 0; active && i < ColorPalette.COUNT; ++i) {
                    if (newColor == ColorPalette.getColor(i)) {
                        stickerTextView.setTextColor(newColor);
                        stickerTextView.getTextDrawer().setColorIndex(i);
                        if (colorAdapter != null) {

                            colorAdapter.refresh();
                        }

                        break;
                    }
                }

                if (!active) {
                    active = true;
                }
            }
        });
    }
}
