/*
 * Base brush item: a StickerItem whose getType always returns one fixed type string.
 */
package com.evlalor.photocollagemaker.instant.brush;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class BrushItem extends StickerItem {

	public BrushItem() {
		super();
	}

	@Override
	public String getType() {
		return "JHUCDSH_HCDSN";
	}
}
