/*
 * Holds one sticker's data, such as paths, name, category, label, tags and points, together with
 * behavior flags. Every flag starts false and the z-index starts at -1. Some setters return this
 * so calls can be chained, while setLabel, setPoints, setImagePath and setTags return void, so a
 * chain has to end at any of them.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import org.json.JSONArray;

public class StickerInfo {
    private String thumbPath;
    private String imagePath;
    private String name;
    private String category;
    private String label;
    /**
     * Kept by reference, as is points, so later changes the caller makes to the array show through
     * the getters.
     */
    private JSONArray tags;
    private boolean locked = false;
    private boolean selectable = false;
    private boolean removable = false;
    /**
     * -1 is the value until setZIndex is called.
     */
    private int zIndex = -1;
    private boolean editable = false;
    private boolean mirrored = false;
    private JSONArray points;

    public void setLabel(String label) {
        this.label = label;
    }

    public JSONArray getPoints() {
        return points;
    }

    public int getZIndex() {
        return zIndex;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public JSONArray getTags() {
        return tags;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isRemovable() {
        return removable;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setPoints(JSONArray points) {
        this.points = points;
    }

    /**
     * Returns this, so for example new StickerInfo().setLocked(true).setZIndex(2) sets both values
     * in one expression.
     */
    public StickerInfo setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public StickerInfo setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public StickerInfo setRemovable(boolean removable) {
        this.removable = removable;
        return this;
    }

    public StickerInfo setZIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public StickerInfo setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be used in the middle of a chain.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public StickerInfo setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
        return this;
    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
    }

    public StickerInfo setName(String name) {
        this.name = name;
        return this;
    }

    public void setNote(String note) {
    }

    public StickerInfo setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        return this;
    }

    public StickerInfo setCategory(String category) {
        this.category = category;
        return this;
    }
}
