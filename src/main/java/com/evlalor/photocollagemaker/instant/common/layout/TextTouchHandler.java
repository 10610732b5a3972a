/*
 * Maps an ACTION_DOWN on a StickerTextView to a character position and moves the view's selection
 * there. Empty lines are checked first against row rectangles built from the font spacing.
 * Otherwise the view's per-character draw rects are compared with the touch point, and the nearest
 * one places the caret before or after it depending on which half was hit. Every other action and
 * every exception also end in true, so the handler always reports the event as consumed.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class TextTouchHandler {
    private StickerTextView stickerView;

    public TextTouchHandler(StickerTextView stickerView) {
        this.stickerView = stickerView;
    }

    private Rect[] getEmptyLineRects() {
        List<Rect> rects = new ArrayList<>();
        try {
            String[] textLines = stickerView.getTextLines();
            for (int i = 0; i < textLines.length; i++) {
                if (textLines[i].length() == 0) {
                    Rect rect = new Rect();
                    int lineY = (int) (stickerView.getTextPaint().getFontSpacing() + stickerView.getLineSpaceOffset()) * i;
                    rect.set(0, lineY, 0 + stickerView.getWidth(), ((int) stickerView.getTextPaint().getFontSpacing() + stickerView.getTextDrawer().getTextPadding() + lineY));
                    rects.add(rect);
                }
            }
            int top = (int) stickerView.getProperRect().top;
            for (Rect rect : rects) {
                rect.top += top;
                rect.bottom += top;
            }
        } catch (Exception ex) {
            // On any failure a single empty rect is returned. It contains no point, so the
            // empty-line check matches nothing.
            rects.add(new Rect());
            ex.printStackTrace();
        }
        return rects.toArray(new Rect[rects.size()]);
    }

    private boolean selectLine(int flag) {
        stickerView.setSelection(flag);
        return true;
    }

    private boolean handleTouchDown(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                Rect[] emptyRects = getEmptyLineRects();
                String[] mlines = stickerView.getTextLines();
                List<Integer> emptyStartList = new ArrayList<>();
                int flag = 0;
                // Records the character index where each empty line starts, in the same order as
                // the empty-line rects. The index is the line number, counting one newline per
                // earlier line, plus the lengths of earlier lines, so lines "ab", "", "c" give 3
                // for the empty line.
                for (int n = 0; n < mlines.length; n++) {
                    if (mlines[n].length() == 0) {
                        emptyStartList.add(n + flag);
                    }
                    flag += mlines[n].length();
                }
                if (emptyRects != null) {
                    for (int m = 0; m < emptyRects.length; m++) {
                        if (emptyRects[m].contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                            return selectLine(emptyStartList.get(m));
                        }
                    }
                }
                RectF arc = stickerView.getProperRect();
                Rect[] boudlines = stickerView.getBoundsTextRects();

                Rect[] textRects = stickerView.getDrawTextRects();
                // With no draw rects there is nothing to hit, so the touch is consumed without
                // changing the selection.
                if (textRects == null) {
                    return true;
                }
                // Squared distance from the touch point to each drawn text rect
                double touchX = (double) motionEvent.getX(), touchY = (double) motionEvent.getY();
                double[] rectLengh = new double[textRects.length];
                for (int i = 0; i < textRects.length; i++) {
                    // Each rect is moved into view space by adding the proper rect origin and
                    // subtracting the bounds rect offset. x is measured to the rect's horizontal
                    // center and y to its top edge.
                    double x = touchX - (arc.left + (float) textRects[i].left - (float) boudlines[i].left + (float) (textRects[i].width() / 2));
                    double y = touchY - (arc.top + (float) textRects[i].top - (float) boudlines[i].top);
                    double lenth = x * x + y * y;
                    rectLengh[i] = lenth;
                }
                // Starts from the squared view diagonal, so if no character is closer than that,
                // index 0 stays chosen.
                double minRectLength = Math.pow(stickerView.getWidth(), 2) + Math.pow(stickerView.getHeight(), 2);
                int minRectIndex = 0;
                int iindex = 0;
                for (double rectl : rectLengh) {
                    if (rectl < minRectLength) {
                        minRectLength = rectl;
                        minRectIndex = iindex;
                    }
                    iindex++;
                }
                if (minRectIndex >= textRects.length || minRectIndex >= boudlines.length) {
                    return true;
                }
                int countIndex = 0;
                int lineOffset = 0;

                for (int j = 0; j < mlines.length; j++) {
                    countIndex += mlines[j].length();
                    if (minRectIndex < countIndex) {
                        lineOffset = j;
                        break;
                    }
                }
                // A touch left of the character's center puts the caret before it, and anything
                // else puts the caret after it.
                if (motionEvent.getX() < (int) arc.left + textRects[minRectIndex].left - boudlines[minRectIndex].left + textRects[minRectIndex].width() / 2) {
                    return selectLine(minRectIndex + lineOffset);
                } else {
                    return selectLine(minRectIndex + lineOffset + 1);
                }
            } catch (Exception ex) {
                // Exceptions are printed, and the touch is still reported as consumed.
                ex.printStackTrace();
            }
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent e) {
        return handleTouchDown(e);
    }
}
