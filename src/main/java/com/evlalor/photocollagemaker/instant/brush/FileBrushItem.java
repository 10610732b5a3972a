/*
 * Describes a brush drawn from picture assets. The description is filled one value at a time
 * through setters; id and iconSize are the only values read back here. Both name lists keep
 * insertion order and accept duplicates.
 */
package com.evlalor.photocollagemaker.instant.brush;

import java.util.ArrayList;
import java.util.List;

public class FileBrushItem extends BrushItem {

	private List<String> names;
	private int id;

	public FileBrushItem() {
		// Only names is set here; the other lists and defaults come from their field initializers,
		// which run before this body.
		names = new ArrayList<String>();
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setCount(final int count) {

	}

	public void setIndex(final int index) {

	}

	public void setOrder(final int order) {

	}

	public void setVisible(final boolean vis) {

	}

	public void setScale(final float scale) {

	}

	public void addName(String name) {
		names.add(name);
	}

	private final List<String> brushFileNames = new ArrayList<String>();
	/**
	 * Both grid counts start at 1, so a grid that is never set means a single cell.
	 */
	private int columnCount = 1;
	private int rowCount = 1;
	private boolean rotatable;
	/**
	 * This is stored on the item and is separate from Brush.sizeRatio, which each brush keeps on
	 * its own.
	 */
	private float sizeRatio;
	/**
	 * Starts at 255, fully opaque on Android's 0 to 255 alpha scale.
	 */
	private int alpha = 255;
	private int iconSize;

	/** Asset files of the brush picture (one sheet, or one file per frame). */
	public void addBrushFileName(String name) {
		brushFileNames.add(name);
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setRotatable(boolean rotatable) {
		this.rotatable = rotatable;
	}

	public void setSizeRatio(float sizeRatio) {
		this.sizeRatio = sizeRatio;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/** Side in pixels of one pattern tile made from the icon. */
	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public int getIconSize() {
		return iconSize;
	}
}
