/*
 * Base for sticker categories. A subclass's loadIcons fills the icons list through createIcon, and
 * getCount and getItem expose that list by position, as ItemProvider requires. setContext must
 * precede loadIcons, because createIcon copies the stored context into each item.
 */
package com.evlalor.photocollagemaker.instant.engine.sticker.source;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class StickerSource implements ItemProvider {
	Context context;
	List<StickerItem> icons = new ArrayList<StickerItem>();
	
	public Context getContext() {
		return this.context;
	}
	
	/**
	 * The index must lie between 0 and getCount() - 1, otherwise List.get throws.
	 */
	@Override
	public StickerItem getItem(int index) {
		return this.icons.get(index);
	}

	/**
	 * Each item receives the context stored by setContext rather than the one passed in. Both the
	 * icon file and the image file are marked as asset files.
	 */
	protected StickerItem createIcon(Context context, String name, String assetName, String imageAssetName) {
		StickerItem newItem = new StickerItem();
		newItem.setContext(this.context);
		newItem.setName(name);
		newItem.setIconFileName(assetName);
		newItem.setIconType(StickerInfo.IconType.ASSERT);
		newItem.setImageFileName(imageAssetName);
		newItem.setImageType(StickerInfo.IconType.ASSERT);
		return newItem;
	}
	
	abstract public void loadIcons();
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return this.icons.size();
	}
}
