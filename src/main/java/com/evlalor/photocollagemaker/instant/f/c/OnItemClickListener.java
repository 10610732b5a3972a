/*
 * Callback for a tap on a list item, given its view and position.
 */
package com.evlalor.photocollagemaker.instant.f.c;

import android.view.View;

public interface OnItemClickListener {

    public void onItemClick(View view, int position);
}
