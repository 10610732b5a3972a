/*
 * Fills its source with twenty stickers from the cute asset folder. Each sticker pairs a small
 * grid icon under cute/icons with the full image that has the same number. Names run from
 * cute_0000 to cute_0019 while file numbers run from 1 to 20, so name index n maps to
 * icon_(n+1).png and (n+1).png. Each call appends, so calling loadIcons twice on one instance
 * lists every sticker twice. setContext must come first, because createIcon copies the source's
 * context into each item.
 */
package com.evlalor.photocollagemaker.instant.engine.sticker.source;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class CuteIconSource extends StickerSource {

	/**
	 * The order of the add calls is the grid order, since getItem(i) returns the i-th item added.
	 */
	@Override
	public void loadIcons() {
		StickerItem newItem = null;
		// Grid position 0. The name's index starts at zero while the asset numbers start at one.
		newItem = this.createIcon(this.getContext(), "cute_0000", "cute/icons/icon_1.png", "cute/1.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0001", "cute/icons/icon_2.png", "cute/2.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0002", "cute/icons/icon_3.png", "cute/3.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0003", "cute/icons/icon_4.png", "cute/4.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0004", "cute/icons/icon_5.png", "cute/5.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0005", "cute/icons/icon_6.png", "cute/6.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0006", "cute/icons/icon_7.png", "cute/7.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0007", "cute/icons/icon_8.png", "cute/8.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0008", "cute/icons/icon_9.png", "cute/9.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0009", "cute/icons/icon_10.png", "cute/10.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0010", "cute/icons/icon_11.png", "cute/11.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0011", "cute/icons/icon_12.png", "cute/12.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0012", "cute/icons/icon_13.png", "cute/13.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0013", "cute/icons/icon_14.png", "cute/14.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0014", "cute/icons/icon_15.png", "cute/15.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0015", "cute/icons/icon_16.png", "cute/16.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0016", "cute/icons/icon_17.png", "cute/17.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0017", "cute/icons/icon_18.png", "cute/18.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "cute_0018", "cute/icons/icon_19.png", "cute/19.png");
		this.icons.add(newItem);
		// Last of twenty, so getCount returns 20 after one call.
		newItem = this.createIcon(this.getContext(), "cute_0019", "cute/icons/icon_20.png", "cute/20.png");
		this.icons.add(newItem);
	}
}
