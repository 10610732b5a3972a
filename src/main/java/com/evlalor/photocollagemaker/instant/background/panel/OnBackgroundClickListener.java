/*
 * Callback for a tap on a background item, giving the tapped view and its position.
 */
package com.evlalor.photocollagemaker.instant.background.panel;

import android.view.View;

public interface OnBackgroundClickListener {
    void onItemClick(View v, int position);
}
