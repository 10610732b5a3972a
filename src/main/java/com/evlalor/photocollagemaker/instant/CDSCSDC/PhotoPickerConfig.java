/*
 * Carries photo picker settings: selection limits, preview and crop flags, grid layout numbers,
 * target files and the initial selection. It is built once through Builder, whose defaults fill
 * every setting the caller leaves alone. It can cross component boundaries as a Parcelable, so
 * writeToParcel and the Parcel constructor must keep the same field order. Equality and hashing
 * look only at the selection and preview rules, so two configs with different files, grid spacing
 * or selections still compare equal.
 */
package com.evlalor.photocollagemaker.instant.CDSCSDC;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerConfig implements Parcelable {
	private boolean croppable;
	private boolean multiSelect;
	private boolean previewable;
	private boolean showCamera;
	private boolean cropSquare;
	private boolean clearOnExit;
	private int maxCount;
	private int minCount;
	private int spanCount;
	private int spacing;
	private File cameraFile;
	private File outputFile;
	private boolean unlimited;
	/**
	 * Starts as an empty list so the Parcel constructor can read into it; the Builder constructor
	 * replaces it with the builder's list, which is null unless selectedItems was called.
	 */
	private List<SelectedPhoto> selectedItems = new ArrayList<>();

	public boolean isMultiSelect() {
		return this.multiSelect;
	}

	public boolean isUnlimited() {
		return this.unlimited;
	}

	public boolean isPreviewable() {
		return this.previewable;
	}

	/**
	 * True only when both flags are set, as enablePreviewAndCrop does; previewable alone, the
	 * builder default, gives false.
	 */
	public boolean canPreviewAndCrop() {
		return this.previewable && this.croppable;
	}

	public int getSpanCount() {
		return this.spanCount;
	}

	/**
	 * Compares only multiSelect, previewable, croppable, showCamera, maxCount and minCount;
	 * unlimited, cropSquare, clearOnExit, spanCount, spacing, the files and selectedItems are
	 * ignored. hashCode uses the same six fields, so equal configs hash alike.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (PhotoPickerConfig.class != obj.getClass()) {
			return false;
		}
		PhotoPickerConfig other = (PhotoPickerConfig) obj;
		if ((this.multiSelect != other.multiSelect) || (this.previewable != other.previewable)
				|| (this.croppable != other.croppable) || (this.showCamera != other.showCamera)
				|| (this.maxCount != other.maxCount) || (this.minCount != other.minCount)) {
			return false;
		}
		return true;
	}

	public int getSpacing() {
		return this.spacing;
	}

	public File getOutputFile() {
		return this.outputFile;
	}

	public int hashCode() {
		int result = 31 + (this.multiSelect ? 1231 : 1237);
		result = 31 * result + (this.previewable ? 1231 : 1237);
		result = 31 * result + (this.croppable ? 1231 : 1237);
		result = 31 * result + (this.showCamera ? 1231 : 1237);
		result = 31 * result + this.maxCount;
		result = 31 * result + this.minCount;
		return result;
	}

	public int getMaxCount() {
		return this.maxCount;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this config and in
	 * its next parcel.
	 */
	public List<SelectedPhoto> getSelectedItems() {
		return this.selectedItems;
	}

	public int getMinCount() {
		return this.minCount;
	}

	public boolean isShowCamera() {
		return this.showCamera;
	}

	public boolean isCropSquare() {
		return this.cropSquare;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Booleans go out as 1 or 0; the order here must match the Parcel constructor read for read,
	 * or each field would take its neighbour's value.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.multiSelect ? 1 : 0);
		dest.writeInt(this.unlimited ? 1 : 0);
		dest.writeInt(this.previewable ? 1 : 0);
		dest.writeInt(this.croppable ? 1 : 0);
		dest.writeInt(this.showCamera ? 1 : 0);
		dest.writeInt(this.cropSquare ? 1 : 0);
		dest.writeInt(this.clearOnExit ? 1 : 0);
		dest.writeInt(this.maxCount);
		dest.writeInt(this.minCount);
		dest.writeInt(this.spanCount);
		dest.writeInt(this.spacing);
		dest.writeSerializable(this.cameraFile);
		dest.writeSerializable(this.outputFile);
		dest.writeTypedList(this.selectedItems);
	}

	/**
	 * Takes the builder's list by reference, so the caller who passed it and this config share one
	 * list.
	 */
	private PhotoPickerConfig(Builder builder) {
		this.multiSelect = builder.multiSelect;
		this.unlimited = builder.unlimited;
		this.showCamera = builder.showCamera;
		this.maxCount = builder.maxCount;
		this.minCount = builder.minCount;
		this.previewable = builder.previewable;
		this.croppable = builder.croppable;
		this.cameraFile = builder.cameraFile;
		this.spanCount = builder.spanCount;
		this.spacing = builder.spacing;
		this.cropSquare = builder.cropSquare;
		this.outputFile = builder.outputFile;
		this.selectedItems = builder.selectedItems;
		this.clearOnExit = builder.clearOnExit;
	}

	/**
	 * Reads in the write order, and any nonzero int counts as true. selectedItems already holds
	 * the empty list from its initializer, so readTypedList fills that list.
	 */
	public PhotoPickerConfig(Parcel in) {
		this.multiSelect = (in.readInt() != 0);
		this.unlimited = (in.readInt() != 0);
		this.previewable = (in.readInt() != 0);
		this.croppable = (in.readInt() != 0);
		this.showCamera = (in.readInt() != 0);
		this.cropSquare = (in.readInt() != 0);
		this.clearOnExit = (in.readInt() != 0);
		this.maxCount = in.readInt();
		this.minCount = in.readInt();
		this.spanCount = in.readInt();
		this.spacing = in.readInt();
		this.cameraFile = ((File) in.readSerializable());
		this.outputFile = ((File) in.readSerializable());
		in.readTypedList(this.selectedItems, SelectedPhoto.CREATOR);
	}

	public static final Creator<PhotoPickerConfig> CREATOR = new Creator<PhotoPickerConfig>() {
		public PhotoPickerConfig createFromParcel(Parcel in) {
			return new PhotoPickerConfig(in);
		}

		public PhotoPickerConfig[] newArray(int size) {
			return new PhotoPickerConfig[size];
		}
	};

	/**
	 * Defaults: one column, spacing 1, preview on, square crop on, crop, multi-select, camera and
	 * unlimited off, no upper limit (Integer.MAX_VALUE) and a minimum of 0.
	 */
	public static class Builder {
		private File cameraFile;
		private int spanCount = 1;
		private int spacing = 1;
		private boolean croppable = false;
		private boolean multiSelect = false;
		private boolean unlimited = false;
		private boolean previewable = true;
		private boolean cropSquare = true;
		private boolean showCamera = false;
		private int maxCount = Integer.MAX_VALUE;
		private int minCount = 0;
		private boolean clearOnExit = false;
		private File outputFile;
		private List<SelectedPhoto> selectedItems;

		public PhotoPickerConfig build() {
			return new PhotoPickerConfig(this);
		}

		public Builder enablePreviewAndCrop() {
			this.previewable = true;
			this.croppable = true;

			return this;
		}

		public Builder multiSelect(boolean multiSelect) {
			this.multiSelect = multiSelect;
			return this;
		}

		/**
		 * Passing true resets the limits to 0 through Integer.MAX_VALUE; passing false leaves
		 * whatever counts the builder already holds.
		 */
		public Builder unlimited(boolean unlimited) {
			this.unlimited = unlimited;
			if (unlimited) {
				this.maxCount = Integer.MAX_VALUE;
				this.minCount = 0;
			}
			return this;
		}

		public Builder selectedItems(List<SelectedPhoto> selection) {
			this.selectedItems = selection;
			return this;
		}
	}
}
