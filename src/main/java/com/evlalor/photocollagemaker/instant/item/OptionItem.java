/*
 * Mutable option entry with a display label, a tag and a selection flag. These start as null, null
 * and false and are set only through setters, with no checks.
 */
package com.evlalor.photocollagemaker.instant.item;

public class OptionItem {
    private String label;
    private String tag;
    private boolean selected;


    public String getLabel() {
        return label;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
