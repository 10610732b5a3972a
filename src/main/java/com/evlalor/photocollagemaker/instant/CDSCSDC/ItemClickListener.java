package com.evlalor.photocollagemaker.instant.CDSCSDC;

public interface ItemClickListener {
	/**
	 * Receives the clicked item as a BHCDB_NCJDSN_NCKDS.
	 */
	void onItemClicked(BHCDB_NCJDSN_NCKDS item);
}
