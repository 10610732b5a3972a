/*
 * Turns one StickerPack into a list of sticker entries at construction and serves them by
 * position. HISTORY reuses the sticker history's entries, and DIY walks a folder on external
 * storage. Every other pack generates one entry per numbered file: from assets for FOTO, EMOJI and
 * EMOJI2, and from downloaded files otherwise. A null pack, an empty history or a failure part-way
 * leaves the list null or short, and getCount follows it.
 */
package com.evlalor.photocollagemaker.instant.icon;

import android.content.Context;
import android.os.Environment;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.AppNameResolver;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;
import com.evlalor.photocollagemaker.instant.ui.StickerHistory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerAssetProvider implements ItemProvider {

	private List<LocalStickerIcon> stickers;
	private Context context;

	public StickerAssetProvider(Context context, StickerPack bgTextureType) {
		
		this.context = context;
		// A null pack leaves stickers null; getCount then returns 0, and getItem must not be
		// called.
		if (bgTextureType != null) {
			stickers = new ArrayList<LocalStickerIcon>();
			if (bgTextureType == StickerPack.HISTORY) {
					// An empty history sets the list to null rather than empty, and getCount
					// treats both cases the same.
					if (StickerHistory.getInstance(context).isEmpty())
						stickers = null;
					else stickers = StickerHistory.getInstance(context).getEntries();	
			} else if (bgTextureType == StickerPack.DIY) {
				// The folder is <external storage>/<alias of the package name>/diy. If it does not
				// exist, collectDiyStickers adds nothing.
				String packageName = context.getPackageName();
				String path = AppNameResolver.resolveAlias(packageName);
				String sdCardPath = Environment.getExternalStorageDirectory().getPath();			
				collectDiyStickers(new File(sdCardPath + "/" + path + "/diy"), stickers);
			}

			else {
				try {
					String packageName = bgTextureType.getName();
					if (!packageName.equals("DIY") && !packageName.equals("HISTORY")) {
						int stickerNumber = bgTextureType.getStickerNumber();
						String imageType = bgTextureType.getImageType();
						for (int i = 1; i <= stickerNumber; i++) {
							String iconFileName = null;
							String imageFileName = null;
							if (bgTextureType.equals(StickerPack.EMOJI) || bgTextureType.equals(StickerPack.EMOJI2) || bgTextureType.equals(StickerPack.FOTO)) {
								// Asset packs use the pack name as a folder. EMOJI with i = 5
								// gives stickers/emoji/5.webp for both files and the sticker name
								// stickers/emoji_5.webp.
								imageFileName = iconFileName = bgTextureType
										.getName() + "/" + i + imageType;
								stickers.add(createAssetSticker(context,
										bgTextureType.getName() + "_" + i
												+ imageType, iconFileName,
										imageFileName, StickerInfo.IconType.ASSERT));
							} else if (bgTextureType.equals(StickerPack.YUMMY) || bgTextureType.equals(StickerPack.CARTOON)) {
								// YUMMY and CARTOON name files without padding, e.g. 7.png. The
								// sticker name is taken before the short name is replaced by the
								// full downloaded path.
								iconFileName = i + imageType;
								String stickerName = bgTextureType.getName() + "_" + iconFileName;
								iconFileName = ResourceDownloader.getStickerFilePath(bgTextureType.getName(), iconFileName);
								imageFileName = iconFileName;
								stickers.add(createOnlineSticker(context,
										stickerName, iconFileName, imageFileName, StickerInfo.IconType.ASSERT));
							} else {
							// All other downloadable packs pad single digits with a zero: i = 7
							// gives 07.png, and i = 12 gives 12.png.
							iconFileName = i < 10 ? "0" + i + imageType : i
									+ imageType;
							String stickerName = bgTextureType.getName() + "_" + iconFileName;
							iconFileName = ResourceDownloader.getStickerFilePath(bgTextureType.getName(), iconFileName);
							imageFileName = iconFileName;
							stickers.add(createOnlineSticker(context,
									stickerName, iconFileName, imageFileName, StickerInfo.IconType.ASSERT));
							}
							
							
						}
					} 
				} catch (Exception e) {
					// Exceptions are only printed, and entries added before the failure stay in
					// the list.
					e.printStackTrace();
				}
			}
		}
	}
	
    /**
     * Walks the tree depth first and adds an entry for each non-empty file, named "diy_" plus its
     * last path segment and typed CACHE.
     */
    private void collectDiyStickers(File file, List<LocalStickerIcon> stickers) {
		// A directory recurses into each child; anything else is treated as a sticker file.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null when the directory cannot be read, and in that case this
			// branch adds nothing.
			if(files == null) return;
			
			for (File f : files) {
				collectDiyStickers(f, stickers);
			}
			return;
		}
		// Zero-length files are deleted from disk, not just skipped. A path that does not exist
		// also has length 0, so a missing folder adds nothing.
		if(file == null || file.length() == 0) {
			file.delete();
			return;
		}
		String diy = file.getAbsolutePath();
		// The name uses only the last path segment: /x/diy/a/cat.png becomes diy_cat.png, so
		// same-named files in different subfolders get equal names.
		String diyName = "diy_" + diy.substring(diy.lastIndexOf("/")+1);
		LocalStickerIcon stickerIcon = new LocalStickerIcon();
		stickerIcon.setContext(context);
		stickerIcon.setName(diyName);
		stickerIcon.setIconFileName(diy);
		stickerIcon.setImageFileName(diy);
		// Both types are CACHE, unlike the ASSERT entries built for the numbered packs.
		stickerIcon.setIconType(StickerInfo.IconType.CACHE);
		stickerIcon.setImageType(StickerInfo.IconType.CACHE);	
		stickers.add(stickerIcon);		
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
	 * This differs from createAssetSticker only in marking the sticker online.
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
