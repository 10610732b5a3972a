/*
 * Contract between the filter panel and the view that shows its work: show before a render starts,
 * then setSource, showPreview and refreshPreview as results arrive, and close on exit.
 */
package com.evlalor.photocollagemaker.instant.filter.task;

import android.graphics.Bitmap;

import com.evlalor.photocollagemaker.instant.headerfooter.FilterItem;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayout;

import java.util.ArrayList;

public interface CollageDialog {
    void show();

    void setSource(CollageLayout source);

    void showPreview(Bitmap bitmap, CollageLayout source, int progress, ArrayList<FilterItem> items);

    void refreshPreview();

    void close();
}
