/*
 * Holds the text and style state of one text sticker and draws it with a TextPaint. All geometry
 * starts from getTextRect, which is the widest line by the number of lines, and draw, getDrawRect
 * and the editor view all use it. draw paints the decoration items first and then each line with
 * an optional shadow, outline and texture. Colour, alpha, shadow and alignment are stored and
 * applied to the paint at draw time, while font, size and texture go straight into the paint.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.evlalor.photocollagemaker.instant.editor.text.StickerElement;

/**
 * The text of a text sticker and how it is drawn: lines split at '\n', aligned left/centre/right
 * inside the block, optional shadow, side trace (outline), texture shader and decoration items.
 */
public class TextDrawer {

    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The outline paint: draw copies the main paint into it each time and then turns it into a
     * stroke.
     */
    private final TextPaint tracePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int textColor = Color.WHITE;
    private int textAlpha = 255;
    private int bgAlpha = 255;
    /**
     * -1 means no palette colour has been chosen; the colour grid dims the swatch whose index
     * matches this one.
     */
    private int textColorIndex = -1;
    private int bgColorIndex = -1;
    private int sideTraceIndex = -1;
    private int fontIndex;
    private boolean showSideTraces;
    private int sideTracesColor = Color.BLACK;
    private boolean leftAligned;
    private Bitmap shaderBitmap;
    private StickerElement.ShadowPosition shadowPosition = StickerElement.ShadowPosition.NONE;
    private StickerElement.TextAlign textAlign = StickerElement.TextAlign.CENTER;
    /**
     * Five slots, filled in the order setItems takes its arguments; a null entry is an empty slot.
     */
    private final ItemGroup.LayerItem[] items = new ItemGroup.LayerItem[5];

    public TextDrawer(Context context, String text) {
        this.context = context;
        // Null becomes an empty string so lines() and getTextRect never see null.
        this.text = text == null ? "" : text;
        paint.setColor(textColor);
        paint.setTypeface(Typeface.DEFAULT);
        // 32 dp in pixels, used until setTextSize replaces it.
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().density);
        tracePaint.setStyle(Paint.Style.STROKE);
    }

    public Context getContext() { return context; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text == null ? "" : text; }

    public TextPaint getTextPaint() { return paint; }

    public float getTextSize() { return paint.getTextSize(); }

    public void setTextSize(float size) { paint.setTextSize(size); }

    public Typeface getFont() { return paint.getTypeface(); }

    public void setFont(Typeface typeface) { paint.setTypeface(typeface); }

    public void setFontIndex(int fontIndex) { this.fontIndex = fontIndex; }

    public int getTextColor() { return textColor; }

    public void setTextColor(int color) {
        textColor = color;
        // A plain colour replaces any texture, so both the bitmap and the paint shader are
        // dropped.
        shaderBitmap = null;
        paint.setShader(null);
    }

    public int getTextAlpha() { return textAlpha; }

    public void setTextAlpha(int alpha) { textAlpha = alpha; }

    public int getBgAlpha() { return bgAlpha; }

    public void setBgAlpha(int alpha) {
        bgAlpha = alpha;
        // Applies the background alpha to items already set; setItems applies it to items added
        // later.
        for (ItemGroup.LayerItem item : items) {
            if (item != null) item.setAlpha(alpha);
        }
    }

    public int getTextColorIndex() { return textColorIndex; }

    public void setTextColorIndex(int index) { textColorIndex = index; }

    public void setColorIndex(int index) { textColorIndex = index; }

    public int getBgColorIndex() { return bgColorIndex; }

    public void setBgColorIndex(int index) { bgColorIndex = index; }

    public int getSelectedIndex() { return sideTraceIndex; }

    public void setSideTraceIndex(int index) { sideTraceIndex = index; }

    public boolean isShowSideTraces() { return showSideTraces; }

    public void setShowSideTraces(boolean show) { showSideTraces = show; }

    public void setSideTracesColor(int color) { sideTracesColor = color; }

    public void setShaderBitmap(Bitmap bitmap) {
        shaderBitmap = bitmap;
        // REPEAT tiles the bitmap in both directions, so a small texture fills text of any size.
        paint.setShader(bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public StickerElement.ShadowPosition getShadowPosition() { return shadowPosition; }

    public StickerElement.ShadowPosition getShadowLayer() { return shadowPosition; }

    public void setShadowPosition(StickerElement.ShadowPosition position) {
        // Null is stored as NONE so the switch in getShadowOffset never sees null, which would
        // throw.
        shadowPosition = position == null ? StickerElement.ShadowPosition.NONE : position;
    }

    public StickerElement.TextAlign getTextAlign() { return textAlign; }

    public void setTextAlign(StickerElement.TextAlign align) {
        textAlign = align == null ? StickerElement.TextAlign.CENTER : align;
    }

    public void setLeftAligned(boolean left) { leftAligned = left; }

    /** Shadow offset in pixels for the current position: {dx, dy}. */
    public float[] getShadowOffset() {
        // The offset is 3 dp. At density 2.0, RIGHT_BOTTOM gives {6, 6} and LEFT_TOP gives {-6,
        // -6}, while NONE and any position without a case give {0, 0}.
        float d = 3 * context.getResources().getDisplayMetrics().density;
        switch (shadowPosition) {
            case RIGHT: return new float[]{d, 0};
            case RIGHT_BOTTOM: return new float[]{d, d};
            case BOTTOM: return new float[]{0, d};
            case LEFT_BOTTOM: return new float[]{-d, d};
            case TOP: return new float[]{0, -d};
            case LEFT_TOP: return new float[]{-d, -d};
            default: return new float[]{0, 0};
        }
    }

    /** Decoration items: background rect, side, bottom, top, back. Null entries are left as they are. */
    public void setItems(ItemGroup.LayerItem... newItems) {
        // Copies slot by slot up to five and ignores extra arguments. A null argument keeps the
        // item already in that slot, so clearItems is the only way to empty slots.
        for (int i = 0; i < newItems.length && i < items.length; i++) {
            if (newItems[i] != null) {
                items[i] = newItems[i];
                items[i].setAlpha(bgAlpha);
            }
        }
    }

    public void clearItems() {
        for (int i = 0; i < items.length; i++) items[i] = null;
    }

    public int getTextPadding() { return 0; }

    private String[] lines() { return text.split("\n", -1); }

    private int lineHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.bottom - fm.top;
    }

    /** The text block: widest line by the number of lines, origin at (0, 0). */
    public Rect getTextRect() {
        float w = 0;
        for (String line : lines()) w = Math.max(w, paint.measureText(line));
        // For example, "a\nbb" at line height 40 is 80 high and as wide as "bb". Empty text still
        // counts as one line, giving a block 0 wide and one line high.
        return new Rect(0, 0, (int) Math.ceil(w), lineHeight() * lines().length);
    }

    public Rect getTextBounds() { return getTextRect(); }

    /** Area the drawing needs: the text block joined with its decoration items. */
    public Rect getDrawRect() {
        Rect r = getTextRect();
        for (ItemGroup.LayerItem item : items) {
            if (item == null) continue;
            // Each item is laid out before its rect is read; a rect that is still null after
            // layout leaves the union unchanged.
            item.layout();
            if (item.getRect() != null) {
                Rect ir = new Rect();
                item.getRect().roundOut(ir);
                r.union(ir);
            }
        }
        // Only the size of the union is kept, moved back to the origin, so an item that reaches
        // left of or above the text widens the rect without shifting it.
        return new Rect(0, 0, r.width(), r.height());
    }

    /** Draws the block with the top-left of the text at (left, top). */
    public void draw(Canvas canvas, int left, int top) {
        // Items are drawn first so the text lands on top of them.
        for (ItemGroup.LayerItem item : items) {
            if (item != null) {
                item.layout();
                item.draw(canvas, left, top);
            }
        }
        Rect block = getTextRect();
        String[] ls = lines();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int lh = lineHeight();
        float[] shadow = getShadowOffset();
        if (shadowPosition != StickerElement.ShadowPosition.NONE) {
            // Uses a fixed 1 px blur in translucent black, offset by the chosen position.
            paint.setShadowLayer(1f, shadow[0], shadow[1], Color.argb(160, 0, 0, 0));
        } else {
            paint.clearShadowLayer();
        }
        // With a texture the colour is white so the shader's pixels show unchanged. setAlpha comes
        // after setColor because setColor also sets the alpha.
        paint.setColor(shaderBitmap != null ? Color.WHITE : textColor);
        paint.setAlpha(textAlpha);
        // The outline copies font, size and shadow from the main paint. It then drops the shader,
        // takes its own colour and gets a stroke one twelfth of the text size wide, for example 4
        // px at size 48.
        tracePaint.set(paint);
        tracePaint.setShader(null);
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setStrokeWidth(paint.getTextSize() / 12f);
        tracePaint.setColor(sideTracesColor);
        tracePaint.setAlpha(textAlpha);
        // A texture's shader would fill the shadow too: the shadow of textured text is cast by the
        // untextured text, drawn in no colour.
        TextPaint shadowPaint = new TextPaint(paint);
        shadowPaint.setShader(null);
        shadowPaint.setColor(Color.TRANSPARENT);
        // Cleared after both copies were made, so the shadow paint and the outline keep the shadow
        // layer while the textured text itself has none.
        if (shaderBitmap != null) paint.clearShadowLayer();
        for (int i = 0; i < ls.length; i++) {
            float w = paint.measureText(ls[i]);
            float x = left;
            if (textAlign == StickerElement.TextAlign.CENTER) x += (block.width() - w) / 2f;
            else if (textAlign == StickerElement.TextAlign.RIGHT) x += block.width() - w;
            // Sets the baseline: fm.top is negative, so subtracting it brings the glyph tops to
            // the top of the row, and row i starts i line heights down.
            float y = top + i * lh - fm.top;
            // Drawn before the outline and the fill so both sit on top of it.
            if (shaderBitmap != null && shadowPosition != StickerElement.ShadowPosition.NONE) canvas.drawText(ls[i], x, y, shadowPaint);
            // The outline goes under the fill, so the fill covers the inner half of the stroke.
            if (showSideTraces) canvas.drawText(ls[i], x, y, tracePaint);
            canvas.drawText(ls[i], x, y, paint);
        }
    }

    public void release() {
    }
}
