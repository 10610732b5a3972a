/*
 * Compact single-picture toolbar that inflates its own layout and turns taps on five buttons
 * (break, filter, flip, mirror, crop) into ToolbarAction values sent to one listener. It reuses
 * the ToolbarListener interface and ToolbarAction enum declared in SinglePicToolbar. Construction
 * inflates, binds the views, then wires the click handlers, in that order. setFlipSelected and
 * setMirrorSelected mark the flip and mirror icons so they can show a toggled state.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

public class SinglePicLiteToolbar extends RelativeLayout {
    /**
     * Found only on screens 540 dp wide or narrower; it stays null on wider ones.
     */
    private HorizontalScrollView scrollView;

    /**
     * Null until setSinglePicListener is called; each click handler checks it, so taps made before
     * then are ignored.
     */
    private SinglePicToolbar.ToolbarListener listener;
    private View breakButton;
    private View cropButton;
    private View filterButton;

    public SinglePicLiteToolbar(Context context) {
        super(context);
        initViews();
    }


    /**
     * Inflation must come first because bindViews and the click wiring look children up by id. A
     * missing id leaves a null button and the listener call below it throws.
     */
    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_single_pic_toolbar_lite, this, true);
        // Wide screens show all tools without scrolling
        if (DensityUtil.getScreenWidthDp(getContext()) > 540) {
            View scrollContent = findViewById(R.id.scroll_toolbar_content);
            // For example, on a screen 600 dp wide the scroll content is given the full screen
            // width in pixels as both its width and minimum width, and scrollView is not looked
            // up.
            scrollContent.setLayoutParams(new LayoutParams(DensityUtil.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT));
            scrollContent.setMinimumWidth(DensityUtil.getScreenWidth(getContext()));
        } else
            scrollView = findViewById(R.id.toolbar_scroll);
        bindViews();
        breakButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicToolbar.ToolbarAction.BREAK);
                }
            }
        });

        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicToolbar.ToolbarAction.FILTER);
                }
            }
        });

        // Flip and mirror are looked up inline and get no touch-alpha effect, unlike the three
        // buttons bound in bindViews.
        findViewById(R.id.btn_flip).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAction(SinglePicToolbar.ToolbarAction.FLIP);
                        }
                    }
                });

        findViewById(R.id.btn_mirror).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAction(SinglePicToolbar.ToolbarAction.MIRROR);
                        }
                    }
                });

        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicToolbar.ToolbarAction.CROP);
                }
            }
        });

    }

    private void bindViews() {
        // These three fields must be set before initViews attaches click listeners to them.
        breakButton = findViewById(R.id.btn_break);
        filterButton = findViewById(R.id.btn_filter);
        cropButton = findViewById(R.id.btn_crop);
        TouchEffects.setTouchAlpha(filterButton);
        TouchEffects.setTouchAlpha(cropButton);
        TouchEffects.setTouchAlpha(breakButton);

        // Passing the toolbar itself walks the whole inflated tree to apply the app typeface.
        settexttype(SinglePicLiteToolbar.this);
    }

    public void setFlipSelected(boolean isSelected) {
        // Sets the selected state on the img_flip view, which is separate from the btn_flip view
        // that takes the click.
        findViewById(R.id.img_flip).setSelected(isSelected);
    }

    public void setMirrorSelected(boolean isSelected) {
        findViewById(R.id.img_mirror).setSelected(isSelected);
    }

    /**
     * Replaces any earlier listener; passing null turns every button into a no-op.
     */
    public void setSinglePicListener(SinglePicToolbar.ToolbarListener listener) {
        this.listener = listener;
    }

    /**
     * Recursive: a TextView passed in gets the typeface directly. For a ViewGroup, each direct
     * child that is a TextView is styled and each child group is recursed into, so every TextView
     * in the subtree is reached. Null and other view types are skipped.
     */
    public void settexttype(View v) {
        if (v != null) {
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(BeseApplication.fontTypeface);
            } else if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
                    View vChild = ((ViewGroup) v).getChildAt(j);
                    if (vChild instanceof TextView) {
                        ((TextView) vChild).setTypeface(BeseApplication.fontTypeface);
                    } else if (vChild instanceof ViewGroup) {
                        settexttype(vChild);
                    }
                }
            }
        }
    }
}
