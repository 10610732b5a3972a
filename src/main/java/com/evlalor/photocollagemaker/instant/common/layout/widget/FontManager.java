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

import com.evlalor.photocollagemaker.instant.collage.StickerSurfaceView;
import com.evlalor.photocollagemaker.instant.common.layout.StickerTextView;
import com.evlalor.photocollagemaker.instant.common.layout.TextBitmapSticker;
import com.evlalor.photocollagemaker.instant.common.layout.TextDrawer;
import com.evlalor.photocollagemaker.instant.lib.sticker.text.FontLoader;

import java.util.List;

/**
 * The text root overlay: a dimmed full-screen layer with a StickerTextView over a TextDrawer and
 * cancel / done buttons. Done with new text adds it as a TextBitmapSticker to the sticker canvas;
 * done on an existing sticker updates its drawer. Either way the finish callback runs.
 */
public class FontManager extends FrameLayout {

    public interface OnFinishEditTextListener {
        void onFinish();

        void onCancel();
    }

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
        showTextView = new StickerTextView(context);
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "\u2715");
        TextView done = button(context, "\u2713");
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
        b.setTextSize(24);
        b.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    /** The fonts offered by the text tools (at least 21). */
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

    /** Starts a new text with the default text and size. */
    public void startEdit() {
        TextDrawer drawer = new TextDrawer(getContext(), StickerTextView.defaultText);
        drawer.setTextSize(StickerTextView.defaultTextSize);
        drawer.setTextColor(Color.WHITE);
        isNew = true;
        begin(drawer);
    }

    /** Edits the text of an existing sticker. */
    public void editText(TextDrawer drawer) {
        isNew = false;
        begin(drawer);
    }

    private void begin(TextDrawer drawer) {
        editing = drawer;
        showTextView.setTextDrawer(drawer);
        showTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(showTextView, InputMethodManager.SHOW_IMPLICIT);
        }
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
        if (drawer != null && showTextView.getText() != null) {
            drawer.setText(showTextView.getText().toString());
        }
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

    public void refresh() {
        showTextView.invalidate();
        invalidate();
    }
}
