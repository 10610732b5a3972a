package com.evlalor.photocollagemaker.instant.common.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.collage.StickerSurfaceView;
import com.evlalor.photocollagemaker.instant.common.layout.InstaTextWidget;
import com.evlalor.photocollagemaker.instant.common.layout.StickerTextView;
import com.evlalor.photocollagemaker.instant.common.layout.TextBitmapSticker;
import com.evlalor.photocollagemaker.instant.common.layout.TextDrawer;
import com.evlalor.photocollagemaker.instant.common.layout.TextEditView;
import com.evlalor.photocollagemaker.instant.lib.sticker.text.FontLoader;

import java.util.List;
import java.util.Map;

/**
 * The text root overlay: the text editing panel (InstaTextWidget: the text over its TextDrawer,
 * keyboard / font / colour / style tabs) for a new text, the quick edit overlay (TextEditView)
 * for an existing one, and cancel / done buttons. Done with new text adds it as a
 * TextBitmapSticker to the sticker canvas; done on an existing sticker keeps its edited drawer.
 * Either way the finish callback runs.
 */
public class FontManager extends FrameLayout {

    public interface OnFinishEditTextListener {
        void onFinish();

        void onCancel();
    }

    /** Told of the panel's tab taps ("TextWidget" events). */
    public interface EventListener {
        void onEvent(String name, Map<String, String> values);
    }

    public static EventListener eventListener;

    private final InstaTextWidget textWidget;
    private final TextEditView quickEditView;
    private final StickerTextView showTextView;
    private OnFinishEditTextListener finishListener;
    private TextDrawer editing;
    private boolean isNew;

    public FontManager(Context context) {
        this(context, null);
    }

    public FontManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCC000000);
        setClickable(true);
        textWidget = new InstaTextWidget(context);
        textWidget.setInstaTextView(this);
        addView(textWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showTextView = textWidget.findViewById(R.id.edittext_stickerview);
        quickEditView = new TextEditView(context);
        quickEditView.setInstaTextView(this);
        quickEditView.setVisibility(View.GONE);
        addView(quickEditView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "Cancel");
        TextView done = button(context, "Done");
        cancel.setId(R.id.text_cancel);
        done.setId(R.id.text_done);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        bar.addView(cancel, lp);
        bar.addView(done, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEdit();
            }
        });
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEdit();
            }
        });
    }

    private static TextView button(Context context, String label) {
        TextView b = new TextView(context);
        b.setText(label);
        b.setTextColor(Color.WHITE);
        b.setTextSize(18);
        b.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    /** The fonts offered by the text tools: index 0 and one per FontItemProvider item. */
    public static List<Typeface> getTfList() {
        return FontLoader.getFonts();
    }

    public void setFinishEditTextCall(OnFinishEditTextListener listener) {
        finishListener = listener;
    }

    public StickerTextView getShowTextView() {
        return showTextView;
    }

    public TextDrawer getTextDrawer() {
        return editing;
    }

    /** Starts a new text with the default text and size in the editing panel. */
    public void startEdit() {
        TextDrawer drawer = new TextDrawer(getContext(), StickerTextView.defaultText);
        drawer.setTextSize(StickerTextView.defaultTextSize);
        drawer.setTextColor(Color.WHITE);
        isNew = true;
        editing = drawer;
        quickEditView.setVisibility(View.GONE);
        textWidget.setVisibility(View.VISIBLE);
        textWidget.beginEditing(drawer);
    }

    /** Edits the text of an existing sticker in the quick edit overlay. */
    public void editText(TextDrawer drawer) {
        isNew = false;
        editing = drawer;
        textWidget.setVisibility(View.GONE);
        quickEditView.setVisibility(View.VISIBLE);
        StickerTextView quickText = quickEditView.findViewById(R.id.v_edittext);
        quickText.setTextDrawer(drawer);
        quickText.requestFocus();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(showTextView.getWindowToken(), 0);
        }
    }

    /** Commits the text: a new non-empty text becomes a sticker on the canvas; then onFinish. */
    public void finishEdit() {
        hideKeyboard();
        TextDrawer drawer = editing;
        StickerSurfaceView canvas = showTextView.getStickerCanvasView();
        if (isNew && drawer != null && drawer.getText().length() > 0 && canvas != null) {
            TextBitmapSticker sticker = new TextBitmapSticker(drawer, 255);
            sticker.buildBitmap();
            Matrix move = new Matrix();
            move.postTranslate((canvas.getWidth() - sticker.getWidth()) / 2f, (canvas.getHeight() - sticker.getHeight()) / 2f);
            canvas.addSticker(sticker, new Matrix(), move, new Matrix());
            canvas.setVisibility(View.VISIBLE);
        }
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void cancelEdit() {
        hideKeyboard();
        if (finishListener != null) {
            finishListener.onCancel();
            finishListener.onFinish();
        }
    }

    /** Takes the drawer edited in the quick edit overlay as the current text. */
    public void applyTextDrawer(TextDrawer drawer) {
        if (drawer != null) {
            editing = drawer;
        }
    }

    /** Closes the editor: the same as done. */
    public void closeEditor() {
        finishEdit();
    }

    public void finishEditing() {
        finishEdit();
    }

    /** Deletes the text: an empty text is not added, and an edited sticker left empty is removed. */
    public void removeTextDrawer(TextDrawer drawer) {
        if (drawer != null) {
            drawer.setText("");
        }
    }

    public void refresh() {
        showTextView.invalidate();
        invalidate();
    }
}
