/*
 * Holds one collage template after it has been built: its name and LayoutData, drawing flags, size
 * values, and separate lists of lines, horizontal and vertical divider groups, line touch
 * handlers, photo image views and sticker layers. Builders fill it through the add methods, and
 * the editing views read the lists back. Each getter returns the live list, so a change a caller
 * makes to it changes the layout. Two flags record which kind of drag is running, and an attached
 * LayoutEditView receives photos dragged out of a piece through dispatchTouch.
 */
package com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout;

import android.graphics.PointF;

import com.evlalor.photocollagemaker.instant.collage.layout.geometry.HorizontalGroup;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.Line;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.LineTouchHandler;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoImageView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.VerticalGroup;
import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutData;
import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutEditView;

import java.util.ArrayList;
import java.util.List;

/**
 * One collage template made for a display size: its photo pieces, lines, divider groups, line
 * handles and fixed pictures, as LayoutParser or PuzzleLayoutBuilder built it.
 */
public class PuzzleLayout {

    private String name;
    private LayoutData layoutData;
    private boolean borderEnabled = true;
    private boolean shadowEnabled = true;
    private float minSize;
    private float cornerRadius;
    /**
     * touchEnabled and interactionEnabled both start true, so pieces and editor accept touches
     * until a drag turns one off.
     */
    private boolean touchEnabled = true;
    private boolean interactionEnabled = true;
    private LayoutEditView editor;
    /**
     * The lists keep insertion order, which is the order the builder called the add methods in.
     */
    private final List<Line> lines = new ArrayList<>();
    private final List<HorizontalGroup> horizontalGroups = new ArrayList<>();
    private final List<VerticalGroup> verticalGroups = new ArrayList<>();
    private final List<LineTouchHandler> lineHandlers = new ArrayList<>();
    private final List<PhotoImageView> photoViews = new ArrayList<>();
    private final List<PhotoStickerView> imageLayers = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LayoutData getLayoutData() {
        return layoutData;
    }

    public void setLayoutData(LayoutData layoutData) {
        this.layoutData = layoutData;
    }

    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    /** Smallest piece side in design units. */
    public void setMinSize(float minSize) {
        this.minSize = minSize;
    }

    /** Unit the corner rounding is measured in (the design width). */
    public float getBorderWidth() {
        return DisplayScaler.designWidth;
    }

    /** Unit of the pieces' corner rounding: the smallest piece side unless set. */
    public float getCornerRadius() {
        // A radius of 0 counts as unset: with cornerRadius 0 and minSize 120 the result is 120,
        // while after setCornerRadius(40) it is 40.
        return cornerRadius != 0 ? cornerRadius : minSize;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void addLine(Line line) {
        lines.add(line);
    }

    public List<Line> getLines() {
        return lines;
    }

    public void addHorizontalGroup(HorizontalGroup group) {
        horizontalGroups.add(group);
    }

    public List<HorizontalGroup> getHorizontalGroups() {
        return horizontalGroups;
    }

    public void addVerticalGroup(VerticalGroup group) {
        verticalGroups.add(group);
    }

    public List<VerticalGroup> getVerticalGroups() {
        return verticalGroups;
    }

    public void addTouchHandler(LineTouchHandler handler) {
        lineHandlers.add(handler);
    }

    public List<LineTouchHandler> getLineHandlers() {
        return lineHandlers;
    }

    /**
     * Despite the method name, the view goes to photoViews, the list getPhotoViews returns.
     */
    public void addTextItem(PhotoImageView view) {
        photoViews.add(view);
    }

    public List<PhotoImageView> getPhotoViews() {
        return photoViews;
    }

    public void addImageLayer(PhotoStickerView view) {
        imageLayers.add(view);
    }

    /**
     * Same as addImageLayer: both add to imageLayers.
     */
    public void addImageLayout(PhotoStickerView view) {
        addImageLayer(view);
    }

    public List<PhotoStickerView> getImageLayers() {
        return imageLayers;
    }

    /**
     * getImageLayers, getImageLayouts, getStickerViews and getSlots all hand out the one
     * imageLayers list, so an item added through either add method shows up in all four.
     */
    public List<PhotoStickerView> getImageLayouts() {
        return imageLayers;
    }

    public List<PhotoStickerView> getStickerViews() {
        return imageLayers;
    }

    public List<PhotoStickerView> getSlots() {
        return imageLayers;
    }

    /** False while a piece's own drag is running. */
    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** False while the editor drags a divider or a line handle. */
    public void setInteractionEnabled(boolean interactionEnabled) {
        this.interactionEnabled = interactionEnabled;
    }

    /** Whether the editor lets touches through to the pieces. */
    public boolean isPassThrough() {
        // Reads the interactionEnabled flag, so it turns false whenever
        // setInteractionEnabled(false) is called.
        return interactionEnabled;
    }

    public void attachEditor(LayoutEditView editor) {
        this.editor = editor;
    }

    /** A piece's photo was dragged out of it: the editor starts the swap drag. */
    public void dispatchTouch(PhotoStickerView view, PointF point) {
        // With no editor attached the drag is dropped; otherwise the view builds a sticker at the
        // touch point and the editor takes it as its drag image.
        if (editor != null) {
            editor.addDragImage(view.createStickerAt(point));
        }
    }
}
