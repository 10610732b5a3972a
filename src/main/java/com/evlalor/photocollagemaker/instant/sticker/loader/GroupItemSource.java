/*
 * Builds the sticker entries of one StickerPack, numbered from 1 up to the pack's count. Each
 * entry is named with the pack's item name followed by its number, and gets icon and image paths
 * under the pack's cache "data" folder. For packs that are not online, these paths are replaced
 * with asset paths under "stickers/<fileName>/". Items are built once, in the constructor, into a
 * CopyOnWriteArrayList.
 */
package com.evlalor.photocollagemaker.instant.sticker.loader;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupItemSource
        extends ManagedStickerSource<LocalStickerIcon> {
    public GroupItemSource(Context context, StickerPack group) {
        super(context, group);
        loadItems();
    }

    private void loadItems() {
        items = new CopyOnWriteArrayList<>();
        // Numbering starts at 1, so a count of 12 yields 1.data to 12.data (or 1.png to 12.png); a
        // count of zero leaves the list empty.
        for (int i = 1; i <= getGroup().getCount(); i++) {
            items.add(createItem(i));
        }

    }

    private LocalStickerIcon createItem(int i) {
        LocalStickerIcon sticker =
                newItem(getGroup().getItemName() + i, false,
                        getGroup().getCache() + "data" + File.separator + i + ".data",
                        getGroup().getCache() + "data" + File.separator + i + ".data");
        if (getGroup().isOnline()) {
            sticker.setOnline(true);
        } else {
            sticker.setOnline(false);
            // Example: fileName "wow" and i 3 give "stickers/wow/3.png" for both icon and image.
            sticker.setIconFileName("stickers/" + getGroup().getFileName() + "/" + i + ".png");
            sticker.setImageFileName("stickers/" + getGroup().getFileName() + "/" + i + ".png");
        }
        return sticker;
    }

    LocalStickerIcon newItem(String name, boolean repeat, String imagePath, String iconPath) {
        LocalStickerIcon stickerIcon = new LocalStickerIcon();
        stickerIcon.setName(name);
        stickerIcon.setImageFileName(imagePath);
        stickerIcon.setIconFileName(iconPath);
        stickerIcon.setContext(getContext());
        stickerIcon.setRepeat(repeat);
        stickerIcon.setOnline(getGroup().isOnline());
        stickerIcon.setImageType(StickerInfo.IconType.ASSERT);
        stickerIcon.setIconType(StickerInfo.IconType.ASSERT);
        return stickerIcon;
    }

    StickerPack getGroup() {
        // StickerGroupSource passes the pack itself as the manager, so this cast returns that
        // pack.
        return (StickerPack) super.getManager();
    }
}
