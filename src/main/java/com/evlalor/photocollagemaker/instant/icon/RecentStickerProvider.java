/*
 * Builds the sticker-pack list shown in the picker: an optional recent-stickers banner first, then
 * the packs from StickerPrefs in the saved order. All items are fixed at construction, and getItem
 * and getCount only read the resulting list.
 */
package com.evlalor.photocollagemaker.instant.icon;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;
import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;
import com.evlalor.photocollagemaker.instant.ui.sort.StickerPrefs;
import com.evlalor.photocollagemaker.instant.ui.StickerHistory;

import java.util.ArrayList;
import java.util.List;

public class RecentStickerProvider implements ItemProvider {
	private List<StickerInfo> allStickers;
	private List<StickerInfo> selectedStickers = new ArrayList<>();

	public RecentStickerProvider(Context context, boolean f, boolean showRecentSticker) {
		List<LocalStickerIcon> recentStickerItems = StickerHistory
				.getInstance(context).getEntries();
		// The banner is added only when requested and when the history has entries. It goes in at
		// index 0, so it precedes every ordered pack.
		if (showRecentSticker) {
			if (recentStickerItems != null && recentStickerItems.size() > 0) {
				selectedStickers.add(0, createHistorySticker(context, "cbdsub_cshb_cbh", "banner/img_recent.jpg", StickerPack.HISTORY));
			}
		}

		allStickers = StickerPrefs.getStickerInfos(context);

		String orderId = StickerPrefs.getCurrentOrder(context);
        
		// The same index rule as the brush order applies here: out-of-range indices are skipped
		// and a non-numeric entry throws.
		String [] st = orderId.split(",");
		for(String s : st) {
			if(Integer.valueOf(s) < allStickers.size())
				selectedStickers.add(allStickers.get(Integer.valueOf(s)));
		}
	}
	/**
	 * Builds the banner entry. One asset file serves as both icon and image, and the category ties
	 * the entry to StickerPack.HISTORY.
	 */
	private MemoryAwareStickerIcon createHistorySticker(Context context,
			String name, String fileName, StickerPack type) {
		MemoryAwareStickerIcon sticker = new MemoryAwareStickerIcon();
		sticker.setContext(context);	
		sticker.setImageType(StickerInfo.IconType.ASSERT);
		sticker.setIconType(StickerInfo.IconType.ASSERT);
		sticker.setImageFileName(fileName);
		sticker.setIconFileName(fileName);
		sticker.setName(name);
		sticker.setCategory(type);
		return sticker;
		
	}

	@Override
	public StickerInfo getItem(int position) {
		return selectedStickers.get(position);
	}

	@Override
	public int getCount() {
		return selectedStickers.size();
	}
}
