package com.evlalor.photocollagemaker.instant.doodle;

/** Keeps the item picked on the doodle view in edit mode; the view reports each pick here. */
public class DoodleItemController {
    public interface ItemCallback {
    }

    private final ItemCallback callback;
    private DoodleItem selectedItem;

    public DoodleItemController(DoodleView doodleView, ItemCallback callback) {
        this.callback = callback;
        doodleView.setItemController(this);
    }

    public DoodleItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(DoodleItem item) {
        selectedItem = item;
    }
}
