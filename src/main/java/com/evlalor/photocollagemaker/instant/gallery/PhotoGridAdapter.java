/*
 * Binds a cursor of media rows to grid cells, each showing a thumbnail loaded by the
 * MediaHostProvider along with a selected state. Selection is kept twice. selectedPhotos lists the
 * picked SelectedPhoto items, and selectedViews lists the bound image views currently shown as
 * selected, so a single-pick tap can unselect them without rebinding. bindView rebuilds each
 * cell's state from selectedPhotos, toggleSelection edits both lists, and recycling removes cells
 * that leave the screen. Item size comes from one shared LayoutParams object that setItemSize
 * resizes.
 */
package com.evlalor.photocollagemaker.instant.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.cursoradapter.widget.CursorAdapter;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.gallery.widget.BaseImageView;
import com.evlalor.photocollagemaker.instant.gallery.loader.MediaHostProvider;
import com.evlalor.photocollagemaker.instant.gallery.util.CursorUriReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoGridAdapter extends CursorAdapter implements AbsListView.RecyclerListener {
	private List<SelectedPhoto> selectedPhotos = new ArrayList<>();

	private int itemSize = 0;
	private int columnCount = 0;
	/**
	 * Image views shown as selected that are still on screen, kept so toggleSelection can unselect
	 * them in place.
	 */
	private List<BaseImageView> selectedViews = new ArrayList<>();
	private RelativeLayout.LayoutParams itemLayoutParams;
	private MediaHostProvider thumbnailLoader;
	private int selectionMode;
	private PhotoPickerConfig config;

	public PhotoGridAdapter(Context context, Cursor cursor, int flags, MediaHostProvider thumbnailLoader,
			int selectionMode, PhotoPickerConfig config) {
		this(context, cursor, flags, null, thumbnailLoader, selectionMode, config);
	}

	/**
	 * A non-null list is used as is, not copied, so the caller sees every change; null keeps the
	 * empty default.
	 */
	public PhotoGridAdapter(Context context, Cursor cursor, int flags, List<SelectedPhoto> selectedPhotos,
			MediaHostProvider thumbnailLoader2, int selectionMode, PhotoPickerConfig config) {
		super(context, cursor, flags);
		if (selectedPhotos != null) {
			this.selectedPhotos = selectedPhotos;
		}
		this.itemLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
		this.thumbnailLoader = thumbnailLoader2;
		this.selectionMode = selectionMode;
		this.config = config;
	}

	// Clears the current selection when the active mode allows only a single pick
	private boolean clearSelectionIfInvalid() {
		// Mode 2 checks only unlimited and mode 1 checks only multiSelect. So mode 2 clears on
		// each new pick unless unlimited is set, even when multiSelect is true, and any other mode
		// keeps the selection.
		switch (this.selectionMode) {
		case 2:
			if (!config.isUnlimited()) {
				selectedPhotos.clear();
				return true;
			} else {
				return false;
			}
		case 1:
			if (!config.isMultiSelect()) {
				selectedPhotos.clear();
				return true;
			} else {
				return false;
			}
		default:
			return false;
		}
	}

	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		Uri uri;
		// Mode 1 reads an image Uri and hides the badge; mode 2 and every other value read a video
		// Uri and show the badge.
		switch (selectionMode) {
		case 1:
			uri = CursorUriReader.getImageUri(cursor);
			holder.badgeView.setVisibility(View.GONE);
			break;
		case 2:
		default:
			uri = CursorUriReader.getVideoUri(cursor);
			holder.badgeView.setVisibility(View.VISIBLE);
			break;
		}
		// Matched by origin Uri only, so a selected item that has a cropped Uri still marks its
		// cell.
		boolean selected = isSelected(uri);
		holder.imageView.setSelected(selected);
		if (selected) {
			selectedViews.add(holder.imageView);
		}
		Log.d("Data", " uri " + uri);
		thumbnailLoader.loadImage(uri, holder.imageView);
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View familyLayout = View.inflate(mContext, R.layout.empty_layout, null);
		holder.imageView = (BaseImageView) familyLayout.findViewById(R.id.info_text);
		holder.badgeView = familyLayout.findViewById(R.id.photo_badge);
		// All cells share itemLayoutParams, so a later setItemSize resizes every cell that uses
		// it.
		holder.imageView.setLayoutParams(itemLayoutParams);
		if (holder.imageView.getLayoutParams().height != itemSize) {
			holder.imageView.setLayoutParams(itemLayoutParams);
		}
		// bindView reads the holder back from this tag instead of looking the views up again.
		familyLayout.setTag(holder);
		return familyLayout;
	}

	public List<SelectedPhoto> getSelectedPhotos() {
		return selectedPhotos;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public boolean hasSelection() {
		return selectedPhotos.size() > 0;
	}

	/**
	 * Linear scan over selectedPhotos; a null Uri is never selected.
	 */
	public boolean isSelected(Uri photo) {
		if (photo == null) {
			return false;
		}
		Iterator<SelectedPhoto> iterator = selectedPhotos.iterator();
		while (iterator.hasNext()) {
			SelectedPhoto item = iterator.next();
			if (item.getUriOrigin().equals(photo)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only forgets the tracked views; their selected state and selectedPhotos stay as they are.
	 */
	public void clearSelectedViews() {
		selectedViews.clear();
	}

	/**
	 * A recycled cell will show another row, so it must leave selectedViews before a single-pick
	 * clear could unselect it.
	 */
	public void onMovedToScrapHeap(View view) {
		selectedViews.remove((BaseImageView) view.findViewById(R.id.info_text));
	}

	public void setItemSize(int size) {
		if (size != itemSize) {
			itemSize = size;
			itemLayoutParams.height = size;
			itemLayoutParams.width = size;
			// Rebinds the cells so they pick up the new size; an unchanged size skips this step.
			notifyDataSetChanged();
		}
	}

	public void setSelectedPhotos(List<SelectedPhoto> photos) {
		selectedPhotos = photos;
	}

	/**
	 * Reaches cells only when they are bound again, since bindView reads the mode at bind time.
	 */
	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	/**
	 * contains uses SelectedPhoto.equals, which also compares the cropped Uri, unlike isSelected.
	 * Example: in mode 1 without multiSelect, with A selected, tap B. B is not held, so
	 * clearSelectionIfInvalid empties the list and A's view is unselected. B is then added and
	 * shown selected. Tapping B again removes it.
	 */
	public void toggleSelection(SelectedPhoto item, BaseImageView imageView) {
		if (selectedPhotos.contains(item)) {
			selectedPhotos.remove(item);
			imageView.setSelected(false);
			selectedViews.remove(imageView);
			return;
		}
		if (clearSelectionIfInvalid()) {
			for (Iterator<BaseImageView> iterator = selectedViews.iterator(); iterator.hasNext();) {
				BaseImageView view = iterator.next();
				view.setSelected(false);
			}
			selectedViews.clear();
		}
		selectedPhotos.add(item);
		imageView.setSelected(true);
		selectedViews.add(imageView);
	}

	private class ViewHolder {
		BaseImageView imageView;
		View badgeView;
	}
}
