/*
 * Builds the sticker list for one BrushStickerType once, in the constructor, and serves it by
 * position. MUSCLE1 reads files from app assets under the type's name. Every other type points at
 * downloaded files located through ResourceDownloader.getStickerFilePath and is flagged online.
 * Files are numbered from 1 to the type's sticker count without padding.
 */
package com.evlalor.photocollagemaker.instant.icon;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class MuscleStickerProvider implements ItemProvider {
	
	private List<LocalStickerIcon> stickers;
	private Context context;

	public MuscleStickerProvider(Context context, BrushStickerType bgTextureType) {
		
		this.context = context;
		// A null type leaves stickers null, so getCount reports 0 and getItem must not be called.
		if (bgTextureType != null) {
			stickers = new ArrayList<LocalStickerIcon>();

			{
				// Any exception is only printed, so the list keeps the stickers added before the
				// failure.
				try {
						int stickerNumber = bgTextureType.getStickerNumber();
						String imageType = bgTextureType.getImageType();
						for (int i = 1; i <= stickerNumber; i++) {
							String iconFileName = null;
							String imageFileName = null;
							if (bgTextureType.equals(BrushStickerType.MUSCLE1)) {
								// With image type .png and i = 3, this gives 3.png, the sticker
								// name <type name>_3.png and the asset path <type name>/3.png.
								iconFileName = i + imageType;
								imageFileName = iconFileName;
								stickers.add(createAssetSticker(context,
										bgTextureType.getName() + "_" + iconFileName, bgTextureType.getName()+"/"+iconFileName, bgTextureType.getName()+"/"+imageFileName, StickerInfo.IconType.ASSERT));
							} else {
							iconFileName = i + imageType;
							// The name is built before the path is replaced, so it keeps the short
							// file name while icon and image both hold the full downloaded path.
							String stickerName = bgTextureType.getName() + "_" + iconFileName;
							iconFileName = ResourceDownloader.getStickerFilePath(bgTextureType.getName(), iconFileName);
							DebugLog.print("sticker - " + iconFileName);
							imageFileName = iconFileName;
							stickers.add(createOnlineSticker(context,
									stickerName, iconFileName, imageFileName, StickerInfo.IconType.ASSERT));
							}
							
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private LocalStickerIcon createAssetSticker(Context context, String name,
			String iconFileName, String imageFileName,
			StickerInfo.IconType iconType) {
		LocalStickerIcon sticker = new LocalStickerIcon();
		sticker.setContext(context);
		sticker.setName(name);
		sticker.setIconType(iconType);
		sticker.setIconFileName(iconFileName);
		sticker.setImageFileName(imageFileName);
		sticker.setImageType(iconType);

		
		return sticker;
	}
	/**
	 * This matches createAssetSticker except that it marks the sticker online; the icon type is
	 * still ASSERT.
	 */
	private LocalStickerIcon createOnlineSticker(Context context, String name,
			String iconFileName, String imageFileName,
			StickerInfo.IconType iconType) {
		LocalStickerIcon sticker = new LocalStickerIcon();
		sticker.setContext(context);
		sticker.setName(name);
		sticker.setIconType(iconType);
		sticker.setIconFileName(iconFileName);
		sticker.setImageFileName(imageFileName);
		sticker.setImageType(iconType);
		sticker.setOnline(true);
		
		return sticker;
	}
	@Override
	public StickerInfo getItem(int position) {
		return stickers.get(position);
	}

	@Override
	public int getCount() {
		if (stickers == null) {
			return 0;
		}
		return stickers.size();
	}

}
