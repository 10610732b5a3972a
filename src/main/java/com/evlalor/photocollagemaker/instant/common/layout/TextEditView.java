/*
 * A full-screen text editing overlay that inflates its own layout, lets the user pick left or
 * right alignment, and hands the edited text drawer to a FontManager when a finish control is
 * tapped. The alignment listeners rebuild the drawer's items, while the finish path detaches the
 * drawer, hides the keyboard and closes the editor. Size changes are watched to detect the soft
 * keyboard closing, which commits the text. A FontManager must be set via setInstaTextView before
 * a finish control is tapped, since finishEditing calls applyTextDrawer on it unconditionally.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.common.layout.widget.FontManager;

public class TextEditView extends FrameLayout {
    private FrameLayout textContainer;
    private ImageView alignLeftIcon;
    private ImageView alignRightIcon;
    private ImageToggleButton okButton;
    private InputMethodManager inputMethodManager;
    /**
     * Stays false until the first deferred size check passes, so that first check can only arm
     * tracking and never commit.
     */
    private boolean keyboardTracking = false;
    private StickerTextView textView;
    private FontManager instaTextView;
    private View alignLeftView;
    private View layoutReady;
    private View clearButton;
    private TextDrawer textDrawer;
    private Handler handler = new Handler();
    /**
     * Height seen on the first onSizeChanged; later heights are compared with it, and a zero here
     * is replaced by the next call.
     */
    private int layoutReadyHeight = 0;
    /**
     * Gates the keyboard size handling; finishEditing clears it and nothing in this class sets it
     * back to true.
     */
    private boolean baseHeight = true;
    View rootView;

    public TextEditView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached with addView at the end of initViews.
        rootView = layoutInflater.inflate(R.layout.layout_cds_view_edittext, null);

        textContainer = rootView.findViewById(R.id.v_container);
        alignLeftView = rootView.findViewById(R.id.v_align_left);
        layoutReady = rootView.findViewById(R.id.v_align_right);
        clearButton = rootView.findViewById(R.id.tv_clear_all);
        textView = rootView.findViewById(R.id.v_edittext);
        alignLeftIcon = rootView.findViewById(R.id.v_btn_align_left);
        alignRightIcon = rootView.findViewById(R.id.v_btn_align_right);
        okButton = rootView.findViewById(R.id.v_btn_check);

        // Both image paths must be set before loadImages reads them.
        okButton.setImgPath("text/text_ui/tag_ok.png");
        okButton.setImgPressedPath("text/text_ui/tag_ok_pressed.png");
        okButton.loadImages();
        okButton.setTouchFlag(false);
        inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        OnClickListener leftAlignClick = new OnClickListener() {
            public void onClick(View view) {
                // Skipped when this alignment is already selected, so repeated taps don't rebuild
                // the drawer.
                if (!alignLeftIcon.isSelected()) {

                    selectLeftAlign();
                    // The drawer is cleared, given one item in the second slot with a rect whose x
                    // is -10, marked left-aligned, then set back so the text view uses the new
                    // items.
                    textDrawer = textView.getTextDrawer();
                    textDrawer.clearItems();
                    textDrawer.setItems(null, new ItemGroup.SideTextItem(textDrawer, getResources().getDrawable(
                            R.drawable.vector_ic_tick_circle_default_60), new RectF(-10.0F, -0.5F, 0.4F, 1.0F)), null, null, null);
                    textDrawer.setLeftAligned(true);
                    textView.setTextDrawer(textDrawer);
                }
            }
        };

        OnClickListener rightAlignClick = new OnClickListener() {
            public void onClick(View view) {
                if (!alignRightIcon.isSelected()) {
                    selectRightAlign();
                    textDrawer = textView.getTextDrawer();
                    textDrawer.clearItems();

                    // Mirrors the left case: the item goes in the fourth slot and its rect's x is
                    // +10 instead of -10.
                    textDrawer.setItems(null, null, null, new ItemGroup.BottomTextItem(textDrawer, getResources().getDrawable(R.drawable.vector_ic_tick_circle_default_60),
                            new RectF(10.0F, -0.5F, 0.4F, 1.0F)), null);
                    textDrawer.setLeftAligned(false);
                    textView.setTextDrawer(textDrawer);
                }
            }
        };

        OnClickListener finishClick = new OnClickListener() {
            public void onClick(View view) {
                finishEditing(textView.getTextDrawer());
            }
        };
        // Each alignment listener is bound to both the row view and its icon; the clear-all view
        // and the OK button both finish editing.
        alignLeftView.setOnClickListener(leftAlignClick);
        layoutReady.setOnClickListener(rightAlignClick);
        clearButton.setOnClickListener(finishClick);
        alignLeftIcon.setOnClickListener(leftAlignClick);
        alignRightIcon.setOnClickListener(rightAlignClick);
        okButton.setOnClickListener(finishClick);

        // Starts at full screen size; while the keyboard is active, onSizeChanged later resizes
        // the container to the view's current size.
        textContainer.setLayoutParams(new LayoutParams(
                DensityUtil.getScreenWidth(this.getContext()), DensityUtil.getScreenHeight(this.getContext())
        ));
        addView(rootView);
    }

    private void selectLeftAlign() {
        alignLeftIcon.setSelected(true);
        alignRightIcon.setSelected(false);
    }

    private void selectRightAlign() {
        alignLeftIcon.setSelected(false);
        alignRightIcon.setSelected(true);
    }

    public FontManager getInstaTextView() {
        return instaTextView;
    }

    /**
     * Does nothing when no FontManager has been set.
     */
    public void commitText() {
        if (instaTextView != null) {

            instaTextView.closeEditor();
            instaTextView.refresh();
        }
    }

    /**
     * The drawer is detached from the text view before the keyboard is hidden and tracking is
     * switched off, so the resulting size change neither resizes nor commits.
     */
    public void finishEditing(TextDrawer textDrawer) {
        textView.setTextDrawer(null);
        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        baseHeight = false;
        instaTextView.applyTextDrawer(textDrawer);
        if (instaTextView != null) {
            instaTextView.closeEditor();
        }
    }

    @Override
    protected void onSizeChanged(final int width, final int height, int oldWidth, int oldHeight) {
        // Example: the first call records 1920; the keyboard opens at 1200 (difference 720, no
        // commit); when it closes back to 1920 the difference is 0 and the text is committed if
        // tracking is armed and the view is visible.
        if (layoutReadyHeight == 0) {
            layoutReadyHeight = height;
        }

        // Deferred through the handler so the container's layout params are replaced after this
        // size-change callback returns.
        handler.post(new Runnable() {
            public void run() {
                if (inputMethodManager != null && baseHeight && inputMethodManager.isActive()) {
                    textContainer.setLayoutParams(new LayoutParams(width, height));
                    int heightDiff = layoutReadyHeight - height; // height taken by the soft keyboard
                    if (keyboardTracking && getVisibility() == View.VISIBLE && heightDiff == 0) {
                        commitText();
                    }
                    if (!keyboardTracking) {
                        keyboardTracking = true;
                    }
                }
            }
        });
    }

    /**
     * Every touch is consumed, so none reach views beneath the overlay.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        return true;
    }

    public void setInstaTextView(FontManager instaTextView) {
        this.instaTextView = instaTextView;
    }

    /**
     * VISIBLE shows the text view; INVISIBLE hides it and releases the OK button's images; GONE
     * triggers neither.
     */
    public void setVisibility(int value) {
        super.setVisibility(value);
        if (value == View.VISIBLE) {
            textView.onShow();
        } else if (value == View.INVISIBLE) {
            textView.onHide();
            okButton.release();
        }
    }

    /**
     * Each constructor ends with initViews, so the layout and listeners exist however the view is
     * created.
     */
    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
