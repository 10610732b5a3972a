/*
 * Callback that reports which sticker element was picked, along with its view and list position.
 */
package com.evlalor.photocollagemaker.instant.f.c;

import android.view.View;

import jp.co.cyberagent.android.gpuimage.StickerElement;

public interface OnFilterSelectedListener {

    public void onFilterSelected(View view, int position, StickerElement model);

}
