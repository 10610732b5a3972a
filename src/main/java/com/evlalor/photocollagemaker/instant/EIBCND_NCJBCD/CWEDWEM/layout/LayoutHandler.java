package com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout;

import android.graphics.Rect;

import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutData;
import com.evlalor.photocollagemaker.instant.collage.puzzle.StickerInfo;

import java.util.List;

/**
 * Receives a layout's settings, rects and image layers as separate calls. Each implementation
 * decides which ones to keep.
 */
public interface LayoutHandler {

    void applySettings(LayoutData layoutData);

    void addRect(String str, Rect rect);

    void addFixedRect(String str, Rect rect, boolean z, float f, float f2);

    void onGroupLists(String str, List<String> list, List<String> list2);

    void onHoleRect(String str, Rect rect);

    void onLineLists(String str, List<String> list, List<String> list2);

    void onSpecialRect(String str, Rect rect, String str2);

    void onTextRect(String str, Rect rect, String str2);

    /**
     * The rect is passed as the caller's own object, so an implementation may modify it.
     */
    void addImageLayer(String name, Rect rect, StickerInfo stickerInfo);

    void onLineRect(String str, Rect rect);

}
