/*
 * Backs a grid of sticker icon cells built from one or more sticker categories. loadCategory gets
 * a StickerSource from a CategoryProvider, which is created on first use from the stored context.
 * It has the source load its icons and appends them to the shared icon list. getView inflates or
 * reuses a cell, sets its height to iconSize and shows the item's icon bitmap. initialize must run
 * before loadCategory or getView, because both use the context. Every holder created is kept, so
 * clear() can unbind and recycle each bitmap still on screen and drop the icon list, after which
 * getCount returns 0.
 */
package com.evlalor.photocollagemaker.instant.engine.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.engine.category.CategoryProvider;
import com.evlalor.photocollagemaker.instant.engine.sticker.source.StickerSource;

import java.util.ArrayList;
import java.util.List;

public class StickerIconAdapter extends BaseAdapter {
	
    public final class ViewHolder
    {
        public FrameLayout container;
        public ImageView imageView;
        public Bitmap bitmap;
    }

	/**
	 * Every holder getView has created, kept so clear can reach cells the list no longer passes
	 * back as convertView.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();

	/**
	 * Unbinds each image before recycling its bitmap, so no view is left drawing a recycled
	 * bitmap.
	 */
	public void clear() {
		if (this.icons != null) {
			this.icons.clear();
			this.icons = null;
		}
		for (int i=0; i<holders.size(); i++ ) {
			ViewHolder holder = holders.get(i);
			holder.imageView.setImageBitmap(null);
			if ( holder.bitmap != null && !holder.bitmap.isRecycled() ) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}
		holders.clear();
	}

	CategoryProvider categoryProvider;
	int iconSize;
	List<StickerItem> icons;

	private Context context;

	/**
	 * Appends rather than replaces, so two calls with different types show both categories in one
	 * list. When the provider returns no source for the type, the list is left unchanged.
	 */
	public void loadCategory(CategoryProvider.CategoryType categoryType) {
		if ( this.categoryProvider == null ) {
			this.categoryProvider = new CategoryProvider(this.context);
		}
		StickerSource source = this.categoryProvider.createCategory(categoryType);
		if ( source == null ) return;
		
		source.setContext(this.context);
		source.loadIcons();

		int count = source.getCount();
		for (int i = 0;i<count; i++) {
			StickerItem item = source.getItem(i);
			icons.add(item);
		}
	}
	
	public StickerIconAdapter() {
		this.icons = new ArrayList<StickerItem>();
	}
	
	/**
	 * Must be called before loadCategory or getView. With integer division, a 1080-pixel-wide
	 * screen gives (1080 - 3) / 4 = 269 pixels per cell.
	 */
	public void initialize(Context context) {
		this.context = context;
		// height of one cell when the width is split into four columns
		iconSize = (DensityUtil.getScreenWidth(context) - 3) / 4;
	}

	public int getCount() {
		if ( this.icons == null) return 0;
		return this.icons.size();
	}
	public Object getItem(int position) {
		return this.icons.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * A reused view still holds the bitmap of its previous position. That bitmap is detached and
	 * recycled before the new one is bound, so each holder owns exactly one live bitmap at a time.
	 */
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		View v = convertView;
        if ( v == null ) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_sticker_info, viewGroup, false);
            holder = new ViewHolder();
            holder.imageView = v.findViewById(R.id.imageview);
            holder.container = v.findViewById(R.id.container);
            v.setTag(holder);
            
            // Only newly inflated cells are recorded, so each holder appears once in the list.
            this.holders.add(holder);
        }
        else {
        	holder = (ViewHolder)v.getTag();
			holder.imageView.setImageBitmap(null);
			if ( holder.bitmap != null && !holder.bitmap.isRecycled() ) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
        }

		final StickerItem hc = this.icons.get(position);
		
		ViewGroup.LayoutParams params;
		params = holder.container.getLayoutParams();
		// Changes the container's existing layout params, making every cell as tall as a
		// quarter-width column.
		params.height = this.iconSize;
		holder.bitmap = hc.getIconBitmap();
		holder.imageView.setImageBitmap(holder.bitmap);

		holder.imageView.invalidate();
		return v;
	}
}
