/*
 * Carries one ARGB color for a brush; it starts white, and ImageBrush reads it to color its
 * stroke.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Color;

public class BackgroundColorItem extends BrushItem {

	int color;

	public BackgroundColorItem() {
		super();
		color = Color.WHITE;
	}

	public int getColor() {
		return color;
	}

	public void setColor(final int color) {
		this.color = color;
	}
}
