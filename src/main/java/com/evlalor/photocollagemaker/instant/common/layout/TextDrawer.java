package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

/** The text of a text sticker and how it is drawn: measured bounds, and the text drawn at an offset. */
public class TextDrawer {

    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public TextDrawer(Context context, String text) {
        this.context = context;
        this.text = text == null ? "" : text;
        paint.setColor(Color.WHITE);
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().density);
    }

    public Context getContext() {
        return context;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** Bounds of the glyphs, relative to the baseline origin. */
    public Rect getTextBounds() {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /** Area the text needs: its advance width and its line height. */
    public Rect getDrawRect() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return new Rect(0, 0, (int) Math.ceil(paint.measureText(text)), fm.bottom - fm.top);
    }

    /** Draws the text with the top-left of its glyph bounds at (left, top). */
    public void draw(Canvas canvas, int left, int top) {
        Rect bounds = getTextBounds();
        canvas.drawText(text, left - bounds.left, top - bounds.top, paint);
    }

    public void release() {
    }
}
