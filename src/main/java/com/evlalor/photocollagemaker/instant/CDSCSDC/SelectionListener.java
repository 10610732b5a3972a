/*
 * Callbacks for a changed photo selection and for a full clearing of it.
 */
package com.evlalor.photocollagemaker.instant.CDSCSDC;

import java.util.List;

public interface SelectionListener {
	void onSelectionChanged(List<SelectedPhoto> photos);

	void onSelectionCleared();
}
