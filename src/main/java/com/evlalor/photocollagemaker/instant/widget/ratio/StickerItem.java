/*
 * Data holder that adds a selected-state icon, a size and a row/column pair to StickerInfo.
 * StickerRepository fills it through the setters, and StickerAdapter reads the selected icon id
 * for the highlighted row.
 */
package com.evlalor.photocollagemaker.instant.widget.ratio;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;

public class StickerItem extends StickerInfo {
    private int width;
    private int height;
    private int selectedIconId;
    /**
     * StickerRepository stores aspect-ratio terms here, for example row 9 and column 16 for the
     * 9:16 entry, and 0 and 0 for the free entry.
     */
    private int row;
    private int column;

    public int getColumn() {
        return column;
    }

    public int getHeight() {
        return height;
    }

    public int getSelectedIconId() {
        return selectedIconId;
    }

    public int getRow() {
        return row;
    }

    public int getWidth() {
        return width;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSelectedIconId(int selectedIconId) {
        this.selectedIconId = selectedIconId;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
