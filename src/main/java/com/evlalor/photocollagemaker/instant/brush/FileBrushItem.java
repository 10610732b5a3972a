package com.evlalor.photocollagemaker.instant.brush;

import java.util.ArrayList;
import java.util.List;

/**
 * Brush item with an id and a list of names; names keep insertion order and duplicates are kept.
 */
public class FileBrushItem extends BrushItem {

	private List<String> names;
	private int id;

	public FileBrushItem() {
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
}
