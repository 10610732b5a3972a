package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space after every item but the last: on its right in a horizontal list (orientation 0),
 * below it in a vertical one.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int orientation;

    public SpacingDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            return;
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
