/*
 * Supplies the brush stickers stored in BrushPrefs in the saved order, keeping only indices that
 * exist in the full list.
 */
package com.evlalor.photocollagemaker.instant.icon;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;
import com.evlalor.photocollagemaker.instant.ui.sort.BrushPrefs;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStickerProvider implements ItemProvider {
	private List<StickerInfo> allStickers;
	private List<StickerInfo> selectedStickers = new ArrayList<>();

	public FavoriteStickerProvider(Context context) {
		allStickers = BrushPrefs.getBrushInfos(context);

		String orderId = BrushPrefs.getCurrentOrder(context);
        
		// The order is a comma-separated list of indices into allStickers. With three stickers,
		// "2,0,5" selects items 2 and 0 and drops 5, while an empty or non-numeric entry makes
		// Integer.valueOf throw out of the constructor.
		String [] st = orderId.split(",");
		for(String s : st) {
			if(Integer.valueOf(s) < allStickers.size())
				selectedStickers.add(allStickers.get(Integer.valueOf(s)));
		}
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
