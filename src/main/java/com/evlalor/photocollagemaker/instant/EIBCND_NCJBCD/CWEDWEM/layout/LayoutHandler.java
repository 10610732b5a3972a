/*
 * Declares the callbacks a layout source uses to hand over its parts: layout settings, named
 * rectangles, fixed rectangles, group and line lists, hole, special, text and line rectangles, and
 * image layers with their sticker data. The interface itself imposes no order on these calls.
 */
package com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout;

import android.graphics.Rect;

import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutData;
import com.evlalor.photocollagemaker.instant.collage.puzzle.StickerInfo;

import java.util.List;

public interface LayoutHandler {

    void applySettings(LayoutData layoutData);

    void addRect(String name, Rect rect);

    void addFixedRect(String name, Rect rect, boolean fromY, float min, float end);

    void onGroupLists(String name, List<String> right, List<String> left);

    void onHoleRect(String name, Rect rect);

    void onLineLists(String name, List<String> bottom, List<String> top);

    void onSpecialRect(String name, Rect rect, String pinName);

    void onTextRect(String name, Rect rect, String filePath);

    void addImageLayer(String name, Rect rect, StickerInfo stickerInfo);

    void onLineRect(String name, Rect rect);

}
