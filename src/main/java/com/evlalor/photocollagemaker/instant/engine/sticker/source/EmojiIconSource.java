/*
 * Fills its source with twenty stickers from the emoji asset folder. Each sticker pairs a small
 * grid icon under emoji/icons with the full image that has the same number. Names run from
 * emoji_0000 to emoji_0019 while file numbers run from 1 to 20, so name index n maps to
 * icon_(n+1).png and (n+1).png. Each call appends, so calling loadIcons twice on one instance
 * duplicates every sticker. setContext must be called first, because createIcon copies the
 * source's context into each new item.
 */
package com.evlalor.photocollagemaker.instant.engine.sticker.source;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class EmojiIconSource extends StickerSource {
	/**
	 * Add order is display order: getItem(i) returns the i-th sticker added, so inserting a line
	 * here shifts every later position by one.
	 */
	@Override
	public void loadIcons() {
		StickerItem newItem = null;
		// Position 0, named with index 0000 but loading files numbered 1.
		newItem = this.createIcon(this.getContext(), "emoji_0000", "emoji/icons/icon_1.png", "emoji/1.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0001", "emoji/icons/icon_2.png", "emoji/2.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0002", "emoji/icons/icon_3.png", "emoji/3.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0003", "emoji/icons/icon_4.png", "emoji/4.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0004", "emoji/icons/icon_5.png", "emoji/5.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0005", "emoji/icons/icon_6.png", "emoji/6.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0006", "emoji/icons/icon_7.png", "emoji/7.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0007", "emoji/icons/icon_8.png", "emoji/8.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0008", "emoji/icons/icon_9.png", "emoji/9.png");
		this.icons.add(newItem);
		// Position 9, named emoji_0009, loads the files numbered 10, which shows the off-by-one
		// between name and file number.
		newItem = this.createIcon(this.getContext(), "emoji_0009", "emoji/icons/icon_10.png", "emoji/10.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0010", "emoji/icons/icon_11.png", "emoji/11.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0011", "emoji/icons/icon_12.png", "emoji/12.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0012", "emoji/icons/icon_13.png", "emoji/13.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0013", "emoji/icons/icon_14.png", "emoji/14.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0014", "emoji/icons/icon_15.png", "emoji/15.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0015", "emoji/icons/icon_16.png", "emoji/16.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0016", "emoji/icons/icon_17.png", "emoji/17.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0017", "emoji/icons/icon_18.png", "emoji/18.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "emoji_0018", "emoji/icons/icon_19.png", "emoji/19.png");
		this.icons.add(newItem);
		// Twentieth and last item, so getCount returns 20 after one call.
		newItem = this.createIcon(this.getContext(), "emoji_0019", "emoji/icons/icon_20.png", "emoji/20.png");
		this.icons.add(newItem);
	}
}
