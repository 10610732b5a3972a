/*
 * Full single-picture toolbar that inflates its layout, binds twelve tool buttons plus flip and
 * mirror, and forwards each tap as a ToolbarAction to one ToolbarListener. It also declares that
 * listener interface and action enum, which SinglePicLiteToolbar reuses. Setup inflates, binds the
 * views, then attaches the click listeners. On screens 540 dp wide or narrower, the first size
 * change of any instance in the process plays a one-time scroll hint on the horizontal scroll
 * view.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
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

public class SinglePicToolbar extends RelativeLayout {
    /**
     * Static, so it is shared by every instance in the process: once one toolbar plays the hint,
     * no other toolbar plays it until the process restarts.
     */
    private static boolean hintPending = true;
    /**
     * Stays null on screens wider than 540 dp, which also prevents the scroll hint there.
     */
    private HorizontalScrollView scrollView;

    /**
     * Called once per tap, with the action for the tapped button.
     */
    public interface ToolbarListener {
        void onAction(ToolbarAction action);
    }

    /**
     * Shared with SinglePicLiteToolbar, which sends only BREAK, FILTER, FLIP, MIRROR and CROP.
     */
    public enum ToolbarAction {
        BREAK,
        REPLACE,
        FLIP,
        MIRROR,
        ROTATE,
        CIRCULAR,
        ZOOM_IN,
        ZOOM_OUT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        FILTER,
        CROP,
        EFFECT_TX
    }

    /**
     * Null until setSinglePicListener is called; every click handler checks it, so taps made
     * before then are ignored.
     */
    private ToolbarListener listener;
    private View breakButton;
    private View replaceButton;
    private View rotateButton;
    private View zoomOutButton;
    private View zoomInButton;
    private View rightButton;
    private View leftButton;
    private View topButton;
    private View bottomButton;
    private View filterButton;
    private View cropButton;
    private View effectButton;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this view.
     */
    private Handler handler = new Handler();

    public SinglePicToolbar(Context context) {
        super(context);
        setupViews();
    }


    /**
     * The order matters because bindViews and each setOnClickListener call look children up by id,
     * and those children exist only after inflation.
     */
    private void setupViews() {
        ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_single_pic_toolbar, this, true);
        // Wide screens show all tools without scrolling
        if (DensityUtil.getScreenWidthDp(getContext()) > 540) {
            View scrollContent = findViewById(R.id.scroll_toolbar_content);
            // For example, on a screen 600 dp wide the content is set to the full screen width in
            // pixels, so it fills the screen width instead of relying on scrolling.
            scrollContent.setLayoutParams(new LayoutParams(DensityUtil.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT));
            scrollContent.setMinimumWidth(DensityUtil.getScreenWidth(getContext()));
        } else
            scrollView = findViewById(R.id.toolbar_scroll);
        bindViews();
        // Each of the fourteen handlers below only maps its button to one action and forwards it.
        breakButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.BREAK);
                }
            }
        });

        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.FILTER);
                }
            }
        });

        replaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.REPLACE);
                }
            }
        });


        // Flip and mirror are looked up inline rather than bound as fields, so they get no
        // touch-alpha effect.
        findViewById(R.id.btn_flip).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAction(ToolbarAction.FLIP);
                        }
                    }
                });

        findViewById(R.id.btn_mirror).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAction(ToolbarAction.MIRROR);
                        }
                    }
                });

        effectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.EFFECT_TX);
                }
            }
        });


        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.ROTATE);
                }
            }
        });

        zoomInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.ZOOM_IN);
                }
            }
        });

        zoomOutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.ZOOM_OUT);
                }
            }
        });

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.LEFT);
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.RIGHT);
                }
            }
        });

        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.TOP);
                }
            }
        });

        bottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.BOTTOM);
                }
            }
        });

        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(ToolbarAction.CROP);
                }
            }
        });
        
    }

    /**
     * Every id here must exist in the layout; a missing one leaves a null field, and setupViews
     * throws when attaching that button's listener.
     */
    private void bindViews() {
        breakButton = findViewById(R.id.btn_break);
        replaceButton = findViewById(R.id.btn_replace);
        rotateButton = findViewById(R.id.btn_rotate);
        zoomInButton = findViewById(R.id.btn_zoom_in);
        zoomOutButton = findViewById(R.id.btn_zoom_out);
        topButton = findViewById(R.id.btn_top);
        bottomButton = findViewById(R.id.btn_bottom);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        filterButton = findViewById(R.id.btn_filter);
        cropButton = findViewById(R.id.btn_crop);
        effectButton = findViewById(R.id.btn_EffectTx);
        // Adds the shared touch-alpha feedback to each of the twelve bound buttons.
        TouchEffects.setTouchAlpha(breakButton);
        TouchEffects.setTouchAlpha(replaceButton);
        TouchEffects.setTouchAlpha(rotateButton);
        TouchEffects.setTouchAlpha(zoomInButton);
        TouchEffects.setTouchAlpha(zoomOutButton);
        TouchEffects.setTouchAlpha(topButton);
        TouchEffects.setTouchAlpha(bottomButton);
        TouchEffects.setTouchAlpha(leftButton);
        TouchEffects.setTouchAlpha(rightButton);
        TouchEffects.setTouchAlpha(filterButton);
        TouchEffects.setTouchAlpha(cropButton);
        TouchEffects.setTouchAlpha(effectButton);

        // Runs after inflation so the walk reaches every TextView in the layout.
        settexttype(SinglePicToolbar.this);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The scroll hint waits for onSizeChanged because the view has a real size only once
        // layout has run.
        super.onSizeChanged(w, h, oldw, oldh);

        // Scroll the toolbar forth and back once to hint that it scrolls
        if ((hintPending) && (scrollView != null)) {
            // Cleared before posting so a later resize, or another instance, cannot queue the hint
            // a second time.
            hintPending = false;
            // For example, 1000 ms after the first size change the bar scrolls right by 388 dp
            // converted to pixels. At 2300 ms it scrolls left by the same amount, giving a 1300 ms
            // gap between the two moves.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // smoothScrollBy keeps the position within the scrollable range, so a bar with
                    // less than 388 dp of overflow moves only as far as it can.
                    scrollView.smoothScrollBy(DensityUtil.dpToPx(getContext(), 388.0F), 0);
                }
            }, 1000L);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(-DensityUtil.dpToPx(getContext(), 388.0F), 0);
                }
            }, 2300L);
        }
    }

    public void setFlipSelected(boolean isSelected) {
        // Sets the selected state on the img_flip view, which is separate from the btn_flip view
        // that receives the click.
        findViewById(R.id.img_flip).setSelected(isSelected);
    }

    public void setMirrorSelected(boolean isSelected) {
        // Sets the selected state on the img_mirror view, which is separate from the btn_mirror
        // view that takes the click.
        findViewById(R.id.img_mirror).setSelected(isSelected);
    }

    /**
     * Replaces any earlier listener; passing null makes every button a no-op.
     */
    public void setSinglePicListener(ToolbarListener listener) {
        this.listener = listener;
    }

    /**
     * Recursive walk that differs from the lite toolbar's version: a TextView passed in directly
     * gets only the typeface. A TextView reached as a child is also limited to one line, with an
     * ellipsis at the end. Nested groups are recursed into, and null or other views are skipped.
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
                        ((TextView) vChild).setMaxLines(1);
                        ((TextView) vChild).setEllipsize(TextUtils.TruncateAt.END);
                    } else if (vChild instanceof ViewGroup) {
                        settexttype(vChild);
                    }
                }
            }
        }
    }
}
