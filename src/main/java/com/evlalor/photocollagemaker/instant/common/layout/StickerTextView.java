package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.evlalor.photocollagemaker.instant.collage.StickerSurfaceView;
import com.evlalor.photocollagemaker.instant.editor.text.StickerElement;

/**
 * EditText bound to a TextDrawer: typing changes the drawer's text, and the view shows the
 * drawer's rendering (the EditText's own glyphs are transparent, the caret stays visible).
 */
public class StickerTextView extends AppCompatEditText {

    public static float defaultTextSize = 40f;
    public static String defaultText = "";

    private TextDrawer textDrawer;
    private StickerSurfaceView stickerCanvasView;
    private boolean syncing;

    public StickerTextView(Context context) {
        this(context, null);
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);
        super.setTextColor(Color.TRANSPARENT);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textDrawer != null && !syncing) {
                    textDrawer.setText(s.toString());
                    invalidate();
                }
            }
        });
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    /** Binds the drawer and shows its text in the editor. */
    public void setTextDrawer(TextDrawer drawer) {
        textDrawer = drawer;
        if (drawer != null) {
            syncing = true;
            setText(drawer.getText());
            setSelection(getText() == null ? 0 : getText().length());
            syncing = false;
        }
        invalidate();
    }

    public StickerSurfaceView getStickerCanvasView() {
        return stickerCanvasView;
    }

    public void setStickerCanvasView(StickerSurfaceView view) {
        stickerCanvasView = view;
    }

    @Override
    public void setTextColor(int color) {
        if (textDrawer != null) {
            textDrawer.setTextColor(color);
        }
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        if (textDrawer != null) textDrawer.setFont(typeface);
        setTypeface(typeface);
        invalidate();
    }

    public void setTextAlpha(int alpha) {
        if (textDrawer != null) textDrawer.setTextAlpha(alpha);
        invalidate();
    }

    public void setBgAlpha(int alpha) {
        if (textDrawer != null) textDrawer.setBgAlpha(alpha);
        invalidate();
    }

    public void setShaderBitmap(Bitmap bitmap) {
        if (textDrawer != null) textDrawer.setShaderBitmap(bitmap);
        invalidate();
    }

    public void setTextAlign(StickerElement.TextAlign align) {
        if (textDrawer != null) textDrawer.setTextAlign(align);
        invalidate();
    }

    public StickerElement.ShadowPosition getPaintShadowLayer() {
        return textDrawer == null ? StickerElement.ShadowPosition.NONE : textDrawer.getShadowPosition();
    }

    public void setPaintShadowLayer(StickerElement.ShadowPosition position) {
        if (textDrawer != null) textDrawer.setShadowPosition(position);
        invalidate();
    }

    public boolean isShowSideTraces() {
        return textDrawer != null && textDrawer.isShowSideTraces();
    }

    public void setShowSideTraces(boolean show) {
        if (textDrawer != null) textDrawer.setShowSideTraces(show);
        invalidate();
    }

    public void setSideTracesColor(int color) {
        if (textDrawer != null) textDrawer.setSideTracesColor(color);
        invalidate();
    }

    public void clearBackground() {
        if (textDrawer != null) textDrawer.clearItems();
        invalidate();
    }

    public void setBackgroundItem(ItemGroup.LayerItem back, ItemGroup.LayerItem side, ItemGroup.LayerItem bottom,
                                  ItemGroup.LayerItem top, ItemGroup.LayerItem behind) {
        if (textDrawer != null) textDrawer.setItems(back, side, bottom, top, behind);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textDrawer != null && textDrawer.getText().length() > 0) {
            Rect r = textDrawer.getTextRect();
            int left = (getWidth() - r.width()) / 2;
            int top = (getHeight() - r.height()) / 2;
            textDrawer.draw(canvas, left, top);
        }
    }
}
