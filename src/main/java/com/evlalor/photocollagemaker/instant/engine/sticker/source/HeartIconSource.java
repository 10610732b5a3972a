/*
 * Fills its source with twenty-four stickers from the heart asset folder, more than the other
 * categories shown. Each sticker pairs a small grid icon under heart/icons with the full image
 * that has the same number. Names run from heart_0000 to heart_0023 while file numbers run from 1
 * to 24, so name index n maps to icon_(n+1).png and (n+1).png. Each call appends, so a second
 * loadIcons on the same instance lists every sticker twice. setContext must be called first,
 * because createIcon gives each item the source's stored context.
 */
package com.evlalor.photocollagemaker.instant.engine.sticker.source;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class HeartIconSource extends StickerSource {

	/**
	 * The sequence of add calls fixes grid order: getItem(i) returns the sticker added i-th, so
	 * heart_0000 is shown first.
	 */
	@Override
	public void loadIcons() {
		StickerItem newItem = null;
		// Position 0, named with index 0000 but reading heart/icons/icon_1.png and heart/1.png.
		newItem = this.createIcon(this.getContext(), "heart_0000", "heart/icons/icon_1.png", "heart/1.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0001", "heart/icons/icon_2.png", "heart/2.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0002", "heart/icons/icon_3.png", "heart/3.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0003", "heart/icons/icon_4.png", "heart/4.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0004", "heart/icons/icon_5.png", "heart/5.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0005", "heart/icons/icon_6.png", "heart/6.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0006", "heart/icons/icon_7.png", "heart/7.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0007", "heart/icons/icon_8.png", "heart/8.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0008", "heart/icons/icon_9.png", "heart/9.png");
		this.icons.add(newItem);
		// Position 9, named heart_0009, loads the files numbered 10.
		newItem = this.createIcon(this.getContext(), "heart_0009", "heart/icons/icon_10.png", "heart/10.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0010", "heart/icons/icon_11.png", "heart/11.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0011", "heart/icons/icon_12.png", "heart/12.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0012", "heart/icons/icon_13.png", "heart/13.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0013", "heart/icons/icon_14.png", "heart/14.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0014", "heart/icons/icon_15.png", "heart/15.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0015", "heart/icons/icon_16.png", "heart/16.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0016", "heart/icons/icon_17.png", "heart/17.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0017", "heart/icons/icon_18.png", "heart/18.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0018", "heart/icons/icon_19.png", "heart/19.png");
		this.icons.add(newItem);
		// heart_0019 loads file 20, and the four entries that follow extend this category past the
		// twenty of the others.
		newItem = this.createIcon(this.getContext(), "heart_0019", "heart/icons/icon_20.png", "heart/20.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0020", "heart/icons/icon_21.png", "heart/21.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0021", "heart/icons/icon_22.png", "heart/22.png");
		this.icons.add(newItem);
		newItem = this.createIcon(this.getContext(), "heart_0022", "heart/icons/icon_23.png", "heart/23.png");
		this.icons.add(newItem);
		// Last of twenty-four, so getCount returns 24 after one call.
		newItem = this.createIcon(this.getContext(), "heart_0023", "heart/icons/icon_24.png", "heart/24.png");
		this.icons.add(newItem);
	}
}
