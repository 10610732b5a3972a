/*
 * Serializable record for a list entry: an id, an int image value, a label and a status flag. The
 * label is given either as an int or as text. Each constructor fills one form of the label and
 * leaves the other at its default, 0 for the int or null for the text.
 */
package com.evlalor.photocollagemaker.instant.item;

import java.io.Serializable;

public class ItemModel implements Serializable {
    private int id;
    private int ImageResource;
    private int ItemName;
    private boolean status;
    private String  showText;


    public ItemModel(int id, int itemName, int imageResource, boolean status) {
        this.id = id;
        this.ImageResource = imageResource;
        this.ItemName = itemName;
        this.status = status;
    }

    /**
     * For text labels; ItemName stays 0.
     */
    public ItemModel(int id, String showText, int imageResource, boolean status) {
        this.id = id;
        this.ImageResource = imageResource;
        this.showText = showText;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public int getImageResource() {
        return ImageResource;
    }

    public int getItemName() {
        return ItemName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageResource(int ImageResource) {
        this.ImageResource = ImageResource;
    }

    public void setItemName(int ItemName) {
        this.ItemName = ItemName;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Zeroes the image value and clears status, but keeps the id and both labels.
     */
    public void release() {
        ImageResource = 0;
        status = false;
        return;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    @Override
    public String toString() {
        // Prints the id, image value, int label and status but not showText. The int label appears
        // inside single quotes.
        return "HUICSDH_NUCSDN{" +
                "id=" + id +
                ", ImageResource=" + ImageResource +
                ", ItemName='" + ItemName + '\'' +
                ", status=" + status +
                '}';
    }
}
