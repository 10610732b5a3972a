/*
 * Adds a 4 dp left inset to the item at adapter position 0, converting dp with
 * BeseApplication.appContext. Every other item keeps zero offsets.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

public class BrushSpacingDecoration extends RecyclerView.ItemDecoration {
    public BrushSpacingDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that has no adapter position reports RecyclerView.NO_POSITION, so it also gets no
        // inset.
        int position = parent.getChildAdapterPosition(view);

        if (position == 0) {
            outRect.left = DensityUtil.dpToPx(BeseApplication.appContext, 4f);
        }
    }
}
