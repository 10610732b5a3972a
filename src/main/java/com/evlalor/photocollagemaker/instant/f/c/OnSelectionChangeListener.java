/*
 * Asked before a photo's selection is toggled; returning false blocks the toggle.
 */
package com.evlalor.photocollagemaker.instant.f.c;

import com.evlalor.photocollagemaker.instant.f.d.SelectedPhoto;

public interface OnSelectionChangeListener {
    boolean canSelect(int position, SelectedPhoto photo, boolean isSelected, int totalSelectedCount);
}
