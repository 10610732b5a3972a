/*
 * Callback that receives the SelectedPhoto a clicked item refers to.
 */
package com.evlalor.photocollagemaker.instant.CDSCSDC;

public interface ItemClickListener {
	void onItemClicked(SelectedPhoto item);
}
