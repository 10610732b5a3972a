/*
 * Supplies the brush color palette as an ItemProvider. A singleton, created on first request,
 * builds its BrushColorItem list once in the constructor. Each item gets an id as its name and a
 * color, and the list is served by position. getCount and getItem read the same list in insertion
 * order, so white and black come first, followed by B_1 to B_24, 26 entries in all.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.content.Context;
import android.graphics.Color;

import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public class BrushProvider implements ItemProvider {

	private static BrushProvider instance;
	private Context context;
	List<BrushColorItem> items;

	/**
	 * The Context from the first call is stored and given to every item. Contexts passed on later
	 * calls are ignored, because the instance already exists.
	 */
	public static BrushProvider getInstance(final Context context) {
		if (instance == null) {
			instance = new BrushProvider(context);
		}
		return instance;
	}

	private BrushProvider(final Context context) {
		this.items = new ArrayList<BrushColorItem>();
		this.context = context;
		items.add(createItem("B_25", Color.WHITE));
		items.add(createItem("B_26", Color.BLACK));
		// Color.parseColor turns each #rrggbb string into an opaque ARGB int. It throws
		// IllegalArgumentException on a malformed string, which would abort construction of the
		// singleton.
		items.add(createItem("B_1", Color.parseColor("#ff3e81")));
		items.add(createItem("B_2", Color.parseColor("#ff0033")));
		items.add(createItem("B_3", Color.parseColor("#ff768c")));
		items.add(createItem("B_4", Color.parseColor("#ffa640")));
		items.add(createItem("B_5", Color.parseColor("#ff5423")));
		items.add(createItem("B_6", Color.parseColor("#ff7830")));

		items.add(createItem("B_7", Color.parseColor("#fff391")));
		items.add(createItem("B_8", Color.parseColor("#fffd42")));
		items.add(createItem("B_9", Color.parseColor("#e4fe40")));
		items.add(createItem("B_10", Color.parseColor("#efec20")));
		items.add(createItem("B_11", Color.parseColor("#4eff84")));
		items.add(createItem("B_12", Color.parseColor("#4eb90e")));
		items.add(createItem("B_13", Color.parseColor("#8feb57")));

		items.add(createItem("B_14", Color.parseColor("#b8fbff")));
		items.add(createItem("B_15", Color.parseColor("#00fef8")));
		items.add(createItem("B_16", Color.parseColor("#00b6c0")));
		items.add(createItem("B_17", Color.parseColor("#76b4fb")));
		items.add(createItem("B_18", Color.parseColor("#0067f9")));
		items.add(createItem("B_19", Color.parseColor("#4967b2")));
		items.add(createItem("B_20", Color.parseColor("#4285f4")));

		items.add(createItem("B_21", Color.parseColor("#ff92d5")));
		items.add(createItem("B_22", Color.parseColor("#ce00f6")));
		items.add(createItem("B_23", Color.parseColor("#ff10af")));
		items.add(createItem("B_24", Color.parseColor("#d0d0d0")));

	}

	@Override
	public BrushColorItem getItem(final int position) {
		// Valid positions run from 0 to getCount() - 1. Anything else throws
		// IndexOutOfBoundsException from the list.
		return items.get(position);
	}

	/**
	 * Each item shares the provider's Context, so the Context from the first getInstance call
	 * outlives the call that passed it.
	 */
	protected BrushColorItem createItem(String id, final int color) {
		BrushColorItem item = new BrushColorItem();
		item.setContext(context);
		item.setName(id);
		item.setColor(color);
		return item;
	}

	@Override
	public int getCount() {
		return items.size();
	}

}
