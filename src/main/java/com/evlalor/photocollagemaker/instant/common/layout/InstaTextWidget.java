/*
 * Provides a full-screen editor for one piece of sticker text: it inflates a layout, wires four
 * tabs (keyboard, font, color, settings) plus a remove button, and binds the font list, color
 * panel and settings panel to one shared StickerTextView. A tab click that is not already selected
 * first calls resetTabs, which hides every panel and the soft keyboard, and then shows only that
 * tab's panel. Every tab click also swaps the icon images and reports the tab to
 * FontManager.eventListener. Editing starts with beginEditing, which loads a TextDrawer into the
 * shared view and opens the keyboard. onSizeChanged watches the height to size the input panel to
 * the keyboard's space and calls onSoftInputClosed once the height returns to its first value.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.layout.widget.FontManager;
import com.evlalor.photocollagemaker.instant.common.layout.widget.TextStylePanel;
import com.evlalor.photocollagemaker.instant.common.layout.widget.TextColorPanel;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class InstaTextWidget extends FrameLayout {

    /**
     * Font list adapter, given editText as its target in setupAdapter, so a font picked in the
     * list goes to the text being edited.
     */
    private TextFontAdapter adapter;
    private ListView fontList;
    private TextStylePanel textFixedView;
    private StickerTextView editText;
    private TextColorPanel colorPicker;
    private FrameLayout mLayout;
    View rootView;
    private FontManager instaTextView;
    private View fontTab;
    private View keyboardButton;
    private View colorTab;
    private View settingTab;
    private RelativeLayout colorPanel;
    private RelativeLayout settingPanel;
    private View removeButton;
    /**
     * Holds the enum name of the edited drawer's shadow layer, which is passed to the settings
     * panel so it can mark that shadow.
     */
    private String selectedPosition;
    /**
     * Set true whenever the keyboard is shown and false by resetTabs; the deferred resize in
     * onSizeChanged only runs while it is true.
     */
    private boolean softInputShown = true;
    /**
     * First height seen by onSizeChanged; 0 means none has been recorded yet, and the keyboard's
     * height is measured against it.
     */
    private int initialHeight = 0;
    /**
     * Created when the widget is built, on the thread building it; used to defer the resize out of
     * onSizeChanged and to delay refreshEditing.
     */
    private Handler handler = new Handler();
    /**
     * Stays false until the first deferred resize runs, so that first measurement is not taken as
     * the keyboard closing.
     */
    private boolean sizeInitialized = false;
    private FrameLayout inputPanel;
    private InputMethodManager inputMethodManager;

    private ImageToggleButton keyboardIcon;
    private ImageToggleButton fontIcon;
    private ImageToggleButton colorIcon;
    private ImageToggleButton settingIcon;

    /**
     * Needs editText and fontList already found, so it is only called from initViews after those
     * lookups.
     */
    private void setupAdapter() {
        this.adapter = new TextFontAdapter(getContext());
        this.adapter.setStickerView(this.editText);
        this.fontList.setAdapter(this.adapter);
    }

    /**
     * The settings panel is looked up here rather than in initViews, which is why resetTabs and
     * the settings click check it for null.
     */
    private void setupTextFixedView() {
        this.settingPanel = this.rootView.findViewById(R.id.panel_text_setting);
        this.textFixedView = this.rootView.findViewById(R.id.text_settings_view);
        this.textFixedView.setTextFixedView(this.editText);
    }

    /**
     * Builds the whole widget. editText must be found before the three setup helpers run at the
     * end, since each hands editText to its component.
     */
    private void initViews() {
        this.rootView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_instatext_widget, null);
        this.mLayout = this.rootView.findViewById(R.id.bottom_container);
        this.inputPanel = this.rootView.findViewById(R.id.sticker_input);
        this.keyboardButton = this.rootView.findViewById(R.id.keyboardButton);
        this.fontTab = this.rootView.findViewById(R.id.fontTab);
        this.colorTab = this.rootView.findViewById(R.id.colorTab);
        this.settingTab = this.rootView.findViewById(R.id.settingTab);
        this.removeButton = this.rootView.findViewById(R.id.removeButton);
        this.fontList = this.rootView.findViewById(R.id.listview_fonts);
        this.editText = this.rootView.findViewById(R.id.edittext_stickerview);

        // The starting icons show the keyboard tab as active (green), which matches softInputShown
        // starting true.
        keyboardIcon = rootView.findViewById(R.id.img_keyboard);
        keyboardIcon.setImgPath("text/text_ui/image_jp_green.png");
        keyboardIcon.setImgPressedPath("text/text_ui/image_jp_green.png");
        keyboardIcon.updateImage();

        fontIcon = rootView.findViewById(R.id.img_text);
        fontIcon.setImgPath("text/text_ui/img_text.png");
        fontIcon.setImgPressedPath("text/text_ui/img_text.png");
        fontIcon.updateImage();

        colorIcon = rootView.findViewById(R.id.img_color);
        colorIcon.setImgPath("text/text_ui/img_color.png");
        colorIcon.setImgPressedPath("text/text_ui/img_color.png");
        colorIcon.updateImage();

        settingIcon = rootView.findViewById(R.id.img_edit);
        settingIcon.setImgPath("text/text_ui/img_edit.png");
        settingIcon.setImgPressedPath("text/text_ui/img_edit.png");
        settingIcon.updateImage();


        // This manager shows and hides the keyboard in the tab handlers, resetTabs and
        // beginEditing.
        this.inputMethodManager = (InputMethodManager)
                this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // For IME actions the event can be null; then getKeyCode throws, the catch prints it, and
        // false is returned, so the action is not consumed.
        this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                try {
                    // Returning true consumes the action so it goes no further.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        handled = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return handled;
            }
        });

        // The reset and keyboard work run only when the tab is not already selected; the icon swap
        // and the event run on every click, repeat clicks included.
        OnClickListener keyboardClick = new OnClickListener() {
            public void onClick(View view) {
                if (!InstaTextWidget.this.keyboardButton.isSelected()) {
                    InstaTextWidget.this.resetTabs();
                    InstaTextWidget.this.inputMethodManager.showSoftInput(InstaTextWidget.this.editText, 0);
                    InstaTextWidget.this.softInputShown = true;
                    InstaTextWidget.this.keyboardButton.setSelected(true);
                    if (!InstaTextWidget.this.editText.isCaretShown()) {
                        InstaTextWidget.this.editText.setShowCaretFlag(true);
                    }
                    // Replaces the first editor listener with one that checks for a null event and
                    // consumes only Enter; each new keyboard selection installs a fresh copy.
                    InstaTextWidget.this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                        }
                    });
                }

                keyboardIcon.setImgPath("text/text_ui/image_jp_green.png");
                keyboardIcon.setImgPressedPath("text/text_ui/image_jp_green.png");
                keyboardIcon.updateImage();

                fontIcon.setImgPath("text/text_ui/img_text.png");
                fontIcon.setImgPressedPath("text/text_ui/img_text.png");
                fontIcon.updateImage();

                colorIcon.setImgPath("text/text_ui/img_color.png");
                colorIcon.setImgPressedPath("text/text_ui/img_color.png");
                colorIcon.updateImage();

                settingIcon.setImgPath("text/text_ui/img_edit.png");
                settingIcon.setImgPressedPath("text/text_ui/img_edit.png");
                settingIcon.updateImage();

                // eventListener is a static field of FontManager. Each tab sends its own
                // "editButton" value under the "TextWidget" event.
                if (FontManager.eventListener != null) {
                    Map<String,String> map = new HashMap<>();
                    map.put("editButton","key");
                    FontManager.eventListener.onEvent("TextWidget",map);
                }
            }
        };
        // Opens the font list and hides the caret, since resetTabs has just closed the keyboard
        // and no typing is possible.
        OnClickListener fontClick = new OnClickListener() {
            public void onClick(View view) {
                if (!InstaTextWidget.this.fontTab.isSelected()) {
                    InstaTextWidget.this.resetTabs();
                    if (InstaTextWidget.this.fontList != null) {
                        InstaTextWidget.this.fontList.setVisibility(View.VISIBLE);
                    }
                    InstaTextWidget.this.fontTab.setSelected(true);
                    if (InstaTextWidget.this.editText.isCaretShown()) {
                        InstaTextWidget.this.editText.setShowCaretFlag(false);
                    }
                }

                keyboardIcon.setImgPath("text/text_ui/img_keyboard.png");
                keyboardIcon.setImgPressedPath("text/text_ui/img_keyboard.png");
                keyboardIcon.updateImage();

                fontIcon.setImgPath("text/text_ui/img_text_green.png");
                fontIcon.setImgPressedPath("text/text_ui/img_text_green.png");
                fontIcon.updateImage();

                colorIcon.setImgPath("text/text_ui/img_color.png");
                colorIcon.setImgPressedPath("text/text_ui/img_color.png");
                colorIcon.updateImage();

                settingIcon.setImgPath("text/text_ui/img_edit.png");
                settingIcon.setImgPressedPath("text/text_ui/img_edit.png");
                settingIcon.updateImage();

                if (FontManager.eventListener != null) {
                    Map<String,String> map = new HashMap<>();
                    map.put("editButton","Font");
                    FontManager.eventListener.onEvent("TextWidget",map);
                }
            }
        };
        // Removes whatever drawer editText is currently showing; see removeTextDrawer for the
        // order of steps.
        OnClickListener removeClick = new OnClickListener() {
            public void onClick(View view) {
                InstaTextWidget.this.removeTextDrawer(InstaTextWidget.this.editText.getTextDrawer());
            }
        };

        // Same pattern as the font tab, but opens the settings panel and marks the settings icon
        // green.
        OnClickListener settingClick = new OnClickListener() {
            public void onClick(View view) {
                if (!InstaTextWidget.this.settingTab.isSelected()) {
                    InstaTextWidget.this.resetTabs();
                    if (InstaTextWidget.this.settingPanel != null) {
                        InstaTextWidget.this.settingPanel.setVisibility(View.VISIBLE);
                    }
                    InstaTextWidget.this.settingTab.setSelected(true);
                    if (InstaTextWidget.this.editText.isCaretShown()) {
                        InstaTextWidget.this.editText.setShowCaretFlag(false);
                    }
                }

                keyboardIcon.setImgPath("text/text_ui/img_keyboard.png");
                keyboardIcon.setImgPressedPath("text/text_ui/img_keyboard.png");
                keyboardIcon.updateImage();

                fontIcon.setImgPath("text/text_ui/img_text.png");
                fontIcon.setImgPressedPath("text/text_ui/img_text.png");
                fontIcon.updateImage();

                colorIcon.setImgPath("text/text_ui/img_color.png");
                colorIcon.setImgPressedPath("text/text_ui/img_color.png");
                colorIcon.updateImage();

                settingIcon.setImgPath("text/text_ui/img_edit_green.png");
                settingIcon.setImgPressedPath("text/text_ui/img_edit_green.png");
                settingIcon.updateImage();

                if (FontManager.eventListener != null) {
                    Map<String,String> map = new HashMap<>();
                    map.put("editButton","pcp_setting");
                    FontManager.eventListener.onEvent("TextWidget",map);
                }

            }
        };

        // colorPanel is not null-checked here; it is assigned in setupColorPicker during
        // initViews, before any click can arrive.
        OnClickListener colorClick = new OnClickListener() {
            public void onClick(View view) {
                if (!InstaTextWidget.this.colorTab.isSelected()) {
                    InstaTextWidget.this.resetTabs();
                    InstaTextWidget.this.colorPanel.setVisibility(View.VISIBLE);
                    InstaTextWidget.this.colorTab.setSelected(true);
                    if (InstaTextWidget.this.editText.isCaretShown()) {
                        InstaTextWidget.this.editText.setShowCaretFlag(false);
                    }
                }

                keyboardIcon.setImgPath("text/text_ui/img_keyboard.png");
                keyboardIcon.setImgPressedPath("text/text_ui/img_keyboard.png");
                keyboardIcon.updateImage();

                fontIcon.setImgPath("text/text_ui/img_text.png");
                fontIcon.setImgPressedPath("text/text_ui/img_text.png");
                fontIcon.updateImage();

                colorIcon.setImgPath("text/text_ui/img_color_green.png");
                colorIcon.setImgPressedPath("text/text_ui/img_color_green.png");
                colorIcon.updateImage();

                settingIcon.setImgPath("text/text_ui/img_edit.png");
                settingIcon.setImgPressedPath("text/text_ui/img_edit.png");
                settingIcon.updateImage();

                if (FontManager.eventListener != null) {
                    Map<String,String> map = new HashMap<>();
                    map.put("editButton","color");
                    FontManager.eventListener.onEvent("TextWidget",map);
                }

            }
        };
        // The tab container and its icon share one listener, so a tap on either one does the same
        // thing.
        this.keyboardButton.setOnClickListener(keyboardClick);
        this.fontTab.setOnClickListener(fontClick);
        this.removeButton.setOnClickListener(removeClick);
        this.colorTab.setOnClickListener(colorClick);
        this.settingTab.setOnClickListener(settingClick);

        keyboardIcon.setOnClickListener(keyboardClick);
        fontIcon.setOnClickListener(fontClick);
        colorIcon.setOnClickListener(colorClick);
        settingIcon.setOnClickListener(settingClick);

        // Starts the bottom container at full screen size; the deferred resize in onSizeChanged
        // later replaces this with the measured size.
        this.mLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenHeight(getContext())));
        setupColorPicker();
        setupAdapter();
        setupTextFixedView();
        // The layout was inflated without a parent, so it is attached here filling this widget.
        addView(this.rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.rootView.requestLayout();
    }

    /**
     * Every tab click calls this first, so at most one panel is visible afterwards. Clearing
     * softInputShown stops onSizeChanged from resizing panels while the keyboard is closed.
     */
    private void resetTabs() {
        if (this.fontList != null) {
            this.fontList.setVisibility(View.GONE);
        }
        if (this.colorPanel != null) {
            this.colorPanel.setVisibility(View.GONE);
        }
        if (this.settingPanel != null) {
            this.settingPanel.setVisibility(View.GONE);
        }
        this.keyboardButton.setSelected(false);
        this.fontTab.setSelected(false);
        this.colorTab.setSelected(false);
        this.settingTab.setSelected(false);
        this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        this.softInputShown = false;
    }

    private void setupColorPicker() {
        this.colorPanel = this.rootView.findViewById(R.id.panel_text_color);
        this.colorPicker = this.rootView.findViewById(R.id.text_color_panel_view);
        this.colorPicker.setColorListener(this.editText);
    }

    /**
     * Pulls the current drawer's font, color and settings into the three components. It reads
     * editText.getTextDrawer().getFont(), so a drawer must be set first; beginEditing calls this
     * right after setTextDrawer.
     */
    private void refreshComponents() {
        if (this.adapter != null) {
            this.adapter.setSelectedFont(this.editText.getTextDrawer().getFont());
        }
        if (this.colorPicker != null) {
            this.colorPicker.syncFromTarget();
        }
        if (this.textFixedView != null) {
            this.textFixedView.refresh();
        }
    }

    public void pauseTextFixed() {
        if (this.textFixedView != null) {
            this.textFixedView.pause();
        }
    }

    public FontManager getInstaTextView() {
        return this.instaTextView;
    }

    /**
     * The first height ever reported is kept as the keyboard-closed height. The layout change is
     * posted to the handler, so it runs after the current layout pass rather than inside it.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("Test", "onSizeChanged: w:" + w + " h:" + h);
        if (this.initialHeight == 0) {
            this.initialHeight = h;
        }
        this.handler.post(new Runnable() {
            public void run() {
                // Acts only while the widget believes the keyboard is open and the input method
                // reports itself active.
                if (InstaTextWidget.this.inputMethodManager != null && InstaTextWidget.this.softInputShown && InstaTextWidget.this.inputMethodManager.isActive()) {
                    InstaTextWidget.this.mLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                    // height back to the first measured one: the soft keyboard was closed
                    int panelHeight = InstaTextWidget.this.initialHeight - h;
                    // With sizeInitialized false on the first run, the first measurement (where h
                    // equals initialHeight, giving panelHeight 0) is not mistaken for the keyboard
                    // closing.
                    if (InstaTextWidget.this.sizeInitialized && InstaTextWidget.this.getVisibility() == View.VISIBLE && panelHeight == 0) {
                        InstaTextWidget.this.onSoftInputClosed();
                    }
                    if (!InstaTextWidget.this.sizeInitialized) {
                        InstaTextWidget.this.sizeInitialized = true;
                    }
                    // The input panel takes the space the keyboard took from the first height.
                    // Example: first height 1920 and keyboard open at h 1200 gives panelHeight
                    // 720, so the panel is 720 tall. Once h is back at 1920, panelHeight is 0.
                    InstaTextWidget.this.inputPanel.setLayoutParams(new LinearLayout.LayoutParams(w, panelHeight));
                }
            }
        });
    }

    /**
     * Returns true for every event so touches on this widget are consumed and do not reach views
     * underneath it.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        return true;
    }

    public void setInstaTextView(FontManager instaTextView) {
        this.instaTextView = instaTextView;
    }

    /**
     * Each constructor builds the full view tree through initViews, so the widget is usable right
     * after construction.
     */
    public InstaTextWidget(Context context) {
        super(context);
        initViews();
    }

    public InstaTextWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public InstaTextWidget(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    /**
     * VISIBLE notifies editText and pauses the settings panel; INVISIBLE also notifies editText,
     * pauses the panel and releases the four icon images. GONE only updates the base visibility.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            this.editText.onShow();
            pauseTextFixed();
        } else if (visibility == View.INVISIBLE) {
            this.editText.onHide();
            if (this.textFixedView != null) {
                this.textFixedView.pause();
            }

            keyboardIcon.releaseImage();
            fontIcon.releaseImage();
            colorIcon.releaseImage();
            settingIcon.releaseImage();
        }

    }

    /**
     * Ends editing and redraws instaTextView. Does nothing while no FontManager is set.
     */
    public void onSoftInputClosed() {
        // Runs when onSizeChanged sees the height return to its first value while the widget is
        // visible.
        if (this.instaTextView != null) {
            this.instaTextView.finishEditing();
            this.instaTextView.refresh();
        }
    }

    /**
     * A null drawer is ignored. The drawer is set before refreshComponents, because that reads its
     * font. Focus is requested before showSoftInput, since the keyboard attaches to the focused
     * view.
     */
    public void beginEditing(TextDrawer textDrawer) {
        if (textDrawer != null) {
            this.editText.setTextDrawer(textDrawer);
            this.editText.setFocusable(true);
            this.editText.setFocusableInTouchMode(true);
            this.editText.requestFocus();
            this.inputMethodManager.showSoftInput(this.editText, 0);
            this.softInputShown = true;
            this.keyboardButton.setSelected(true);
            refreshComponents();
            if (!this.editText.isCaretShown()) {
                this.editText.setShowCaretFlag(true);
            }
            this.editText.setPaintShadowLayer(textDrawer.getShadowLayer());
            // Example: a drawer whose shadow layer constant is named X makes the settings panel
            // select "X".
            this.selectedPosition = textDrawer.getShadowLayer().name();
            if (this.textFixedView != null) {
                this.textFixedView.selectShadow(this.selectedPosition);
            }
            invalidate();

            // editText.refreshEditing runs 300 ms later, on the handler's thread, after the
            // keyboard and layout have had time to change.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InstaTextWidget.this.editText.refreshEditing();
                }
            }, 300);
        }
    }

    /**
     * Clears the drawer from editText first so the editor no longer shows it, then resets tabs
     * (closing the keyboard) before FontManager drops the drawer and ends editing.
     */
    public void removeTextDrawer(TextDrawer textDrawer) {
        this.editText.setTextDrawer(null);
        resetTabs();
        this.instaTextView.removeTextDrawer(textDrawer);
        if (this.instaTextView != null) {
            this.instaTextView.finishEditing();
        }
    }
}
