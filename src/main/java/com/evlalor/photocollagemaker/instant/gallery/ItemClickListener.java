package com.evlalor.photocollagemaker.instant.gallery;

public interface ItemClickListener {
	/**
	 * Receives the clicked item as a SelectedPhoto.
	 */
	void onItemClicked(SelectedPhoto item);
}
