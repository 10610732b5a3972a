/*
 * An EditText that collects typing while a TextDrawer does the visible rendering. The widget's own
 * glyphs are painted transparent, and onDraw draws the drawer's text block centred over them. Text
 * flows from the editor into the drawer through the TextWatcher, and from the drawer into the
 * editor in setTextDrawer; the syncing flag keeps the second path from echoing back into the
 * first. Each style setter forwards to the drawer when one is bound and invalidates either way.
 * The geometry helpers work out where the block and each glyph fall inside the view.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

    /**
     * Shared by every instance; the constructor uses it as the EditText's own text size, in
     * pixels.
     */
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
        // Goes to super because this class's setTextColor only forwards to the drawer. The
        // EditText glyphs stay invisible while the caret is still drawn.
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
                // Skipped while setTextDrawer is loading the drawer's own text into the editor.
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
            // setText runs the watcher before it returns, so the flag turns that pass into a
            // no-op.
            syncing = true;
            setText(drawer.getText());
            // Puts the caret after the last character of the loaded text.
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

    /**
     * Overrides TextView.setTextColor so that any colour applied to this view changes the drawer's
     * text colour, which also drops its texture, while the EditText glyphs stay transparent.
     */
    @Override
    public void setTextColor(int color) {
        if (textDrawer != null) {
            textDrawer.setTextColor(color);
        }
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        if (textDrawer != null) textDrawer.setFont(typeface);
        // Also set on the EditText itself so its own hidden layout, and with it the caret
        // position, follows the chosen font.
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
        // Reports NONE when no drawer is bound.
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
        // An empty drawer draws nothing, so only the caret shows.
        if (textDrawer != null && textDrawer.getText().length() > 0) {
            Rect r = textDrawer.getTextRect();
            // Centres the block: a 100 px wide block in a 300 px wide view starts at x = 100. An
            // odd leftover rounds down, which leaves the extra pixel on the right.
            int left = (getWidth() - r.width()) / 2;
            int top = (getHeight() - r.height()) / 2;
            textDrawer.draw(canvas, left, top);
        }
    }

    public boolean isCaretShown() {
        return isCursorVisible();
    }

    public void setShowCaretFlag(boolean show) {
        setCursorVisible(show);
    }

    /** Shows the drawer's current text again, caret at its end. */
    public void refreshEditing() {
        // Rebinding the same drawer reloads its text, because setTextDrawer runs setText again
        // under the syncing guard.
        setTextDrawer(textDrawer);
    }

    /** Shown in the editor: takes focus. */
    public void onShow() {
        setVisibility(VISIBLE);
        requestFocus();
    }

    public void onHide() {
        clearFocus();
    }

    public String[] getTextLines() {
        // Limit -1 keeps trailing empty lines, so "ab\n" gives two lines, the same split
        // TextDrawer uses.
        return textDrawer == null ? new String[0] : textDrawer.getText().split("\n", -1);
    }

    public android.text.TextPaint getTextPaint() {
        // Falls back to the EditText's own paint when no drawer is bound.
        return textDrawer != null ? textDrawer.getTextPaint() : getPaint();
    }

    public int getLineSpaceOffset() {
        return 0;
    }

    /** Where the drawer's text block sits in this view. */
    public android.graphics.RectF getProperRect() {
        if (textDrawer == null) return new android.graphics.RectF();
        Rect r = textDrawer.getTextRect();
        // Uses the same centring as onDraw but in floats, so an odd leftover gives a half-pixel
        // offset where onDraw rounds down.
        float left = (getWidth() - r.width()) / 2f;
        float top = (getHeight() - r.height()) / 2f;
        return new android.graphics.RectF(left, top, left + r.width(), top + r.height());
    }

    /** One rect per glyph (newlines skipped), in the text block's coordinates. */
    public Rect[] getDrawTextRects() {
        if (textDrawer == null) return null;
        java.util.List<Rect> out = new java.util.ArrayList<>();
        android.text.TextPaint p = textDrawer.getTextPaint();
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        // The line height is the full font extent from top to bottom, as in TextDrawer, so row l
        // spans l*lh to (l+1)*lh.
        int lh = fm.bottom - fm.top;
        Rect block = textDrawer.getTextRect();
        String[] lines = getTextLines();
        for (int l = 0; l < lines.length; l++) {
            float w = p.measureText(lines[l]);
            float x = 0;
            // Repeats the alignment in TextDrawer.draw without the left offset. For example, a 60
            // px line in a 100 px block starts at 20 when centred and at 40 when right-aligned.
            if (textDrawer.getTextAlign() == StickerElement.TextAlign.CENTER) x = (block.width() - w) / 2f;
            else if (textDrawer.getTextAlign() == StickerElement.TextAlign.RIGHT) x = block.width() - w;
            for (int c = 0; c < lines[l].length(); c++) {
                // Each character is measured on its own, so the rects leave out any spacing
                // adjustment between neighbouring characters.
                float adv = p.measureText(lines[l], c, c + 1);
                out.add(new Rect((int) x, l * lh, (int) (x + adv), (l + 1) * lh));
                x += adv;
            }
        }
        return out.toArray(new Rect[0]);
    }

    /** Offsets of the glyph rects (all zero: getDrawTextRects is already in block coordinates). */
    public Rect[] getBoundsTextRects() {
        // Sized from getDrawTextRects so both arrays index the same glyphs. With no drawer this
        // gives an empty array rather than null.
        Rect[] draw = getDrawTextRects();
        Rect[] out = new Rect[draw == null ? 0 : draw.length];
        for (int i = 0; i < out.length; i++) out[i] = new Rect();
        return out;
    }
}
