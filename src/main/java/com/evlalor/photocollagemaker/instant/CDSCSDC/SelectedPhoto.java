/*
 * Describes one picked media item: a type code, its origin Uri and an optional cropped Uri.
 * Equality and hashing use both Uris but not the type. The Parcelable form writes the Uris as
 * strings, and the Parcel constructor parses them back.
 */
package com.evlalor.photocollagemaker.instant.CDSCSDC;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SelectedPhoto implements Parcelable {
	private int type;
	private Uri uriCropped;
	private Uri uriOrigin;

	public int getType() {
		return type;
	}

	public SelectedPhoto(int type, Uri uriOrigin) {
		this.type = type;
		this.uriOrigin = uriOrigin;
	}
	
	public Uri getUriOrigin() {
		return this.uriOrigin;
	}
	
	/**
	 * Changing the cropped Uri changes equals and hashCode, so an item already held in a list or
	 * set stops matching a new item built from the same origin.
	 */
	public void setUriCropped(Uri uriCropped) {
		this.uriCropped = uriCropped;
	}

	/**
	 * Two items with equal Uris but different types compare equal; a null Uri matches only another
	 * null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (SelectedPhoto.class != obj.getClass()) {
			return false;
		}
		SelectedPhoto other = (SelectedPhoto) obj;
		if (this.uriCropped == null) {
			if (other.uriCropped != null) {
				return false;
			}
		} else if (!this.uriCropped.equals(other.uriCropped)) {
			return false;
		}
		if (this.uriOrigin == null) {
			if (other.uriOrigin != null) {
				return false;
			}
		} else if (!this.uriOrigin.equals(other.uriOrigin)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (this.uriCropped == null ? 0 : this.uriCropped.hashCode());
		result = 31 * result + (this.uriOrigin == null ? 0 : this.uriOrigin.hashCode());
		return result;
	}

	public String toString() {
		return "SelectedPhoto [type=" + this.type + ", uriCropped=" + this.uriCropped + ", uriOrigin="
				+ this.uriOrigin + "]";
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes type, then cropped, then origin; a null Uri goes out as a null string so the reader
	 * keeps the slot order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		if (this.uriCropped == null) {
			dest.writeString(null);
		} else {
			dest.writeString(this.uriCropped.toString());
		}
		if (this.uriOrigin == null) {
			dest.writeString(null);
		} else {
			dest.writeString(this.uriOrigin.toString());
		}
	}

	public SelectedPhoto(Parcel in) {
		this.type = in.readInt();
		String uriStr = in.readString();
		// TextUtils.isEmpty treats null and the empty string alike, so either one leaves the Uri
		// null.
		if (!TextUtils.isEmpty(uriStr)) {
			this.uriCropped = Uri.parse(uriStr);
		}
		uriStr = in.readString();
		if (!TextUtils.isEmpty(uriStr)) {
			this.uriOrigin = Uri.parse(uriStr);
		}
	}

	public static final Creator<SelectedPhoto> CREATOR = new Creator<SelectedPhoto>() {
		public SelectedPhoto createFromParcel(Parcel in) {
			return new SelectedPhoto(in);
		}

		public SelectedPhoto[] newArray(int size) {
			return new SelectedPhoto[size];
		}
	};
}
