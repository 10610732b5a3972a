/*
 * Callback for a tap on a collage template thumbnail, given its view and position.
 */
package com.evlalor.photocollagemaker.instant.f.c;

import android.view.View;

public interface OnTemplateClickListener {

    public void onTemplateClick(View view, int position);
}
