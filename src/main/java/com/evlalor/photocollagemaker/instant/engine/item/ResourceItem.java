/*
 * Extends StickerItem with pack-level data: an item count, file and item names, an icon-file flag,
 * an open flag and a manager typed to the pack's sticker class. The manager is transient, so Java
 * serialization skips it, and a deserialized copy has no manager until setManager runs again. The
 * accessors only store and return values.
 */
package com.evlalor.photocollagemaker.instant.engine.item;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.sticker.loader.ManagedStickerSource;

public class ResourceItem<T extends StickerItem> extends StickerItem {
    private int count;
    private String fileName;
    private boolean hasIconFile;
    private String itemName;
    private transient ManagedStickerSource<T> manager;
    /**
     * Starts false until setOpen changes it.
     */
    private boolean isOpen = false;

    public int getCount() {
        return this.count;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getItemName() {
        return this.itemName;
    }

    public ManagedStickerSource<T> getManager() {
        return this.manager;
    }

    public boolean isHasIconFile() {
        return this.hasIconFile;
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHasIconFile(boolean hasIconFile) {
        this.hasIconFile = hasIconFile;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setManager(ManagedStickerSource<T> manager) {
        this.manager = manager;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
