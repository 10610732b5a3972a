/*
 * Builds a fresh view holder for each adapter position, then binds, measures and lays it out
 * off-screen and draws it into its own bitmap. The bitmaps are then pasted end to end on a white
 * canvas. The returned bitmap belongs to the caller, and each per-row bitmap is recycled once it
 * has been copied.
 */
package com.evlalor.photocollagemaker.instant.AUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Renders every row of a RecyclerView, not only the visible ones, into one bitmap: each row is
 * bound and measured on its own and the rows are stacked along the list's orientation.
 */
public class BitmapCapture {
    public static Bitmap capture(Activity activity, RecyclerView recyclerView) {
        return captureView(recyclerView);
    }

    public static Bitmap captureView(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // No adapter or no items gives null, and so does a list whose every row measures to zero
        // size.
        if (adapter == null || adapter.getItemCount() == 0) {
            return null;
        }
        // Only a horizontal LinearLayoutManager, or a subclass of it, stacks rows left to right.
        // Any other layout manager stacks them top to bottom.
        boolean horizontal = recyclerView.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        int count = adapter.getItemCount();
        Bitmap[] rows = new Bitmap[count];
        int width = 0;
        int height = 0;
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            View view = holder.itemView;
            int fixed = horizontal ? recyclerView.getHeight() : recyclerView.getWidth();
            // The cross axis is pinned to the list's own size once the list is laid out. Before
            // layout that size is 0, so the row picks its own cross size too.
            int fixedSpec = View.MeasureSpec.makeMeasureSpec(fixed, fixed > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
            int freeSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            if (horizontal) {
                view.measure(freeSpec, fixedSpec);
            } else {
                view.measure(fixedSpec, freeSpec);
            }
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // A zero-size row leaves a null slot, which the paste loop skips.
            if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
                continue;
            }
            Bitmap row = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(row));
            rows[i] = row;
            // For vertical rows of 100x40, 100x60 and 80x30 this gives width 100 and height 130,
            // and the paste loop draws them at y 0, 40 and 100.
            if (horizontal) {
                width += row.getWidth();
                height = Math.max(height, row.getHeight());
            } else {
                height += row.getHeight();
                width = Math.max(width, row.getWidth());
            }
        }
        if (width == 0 || height == 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White shows behind rows narrower than the widest one and behind transparent pixels.
        canvas.drawColor(Color.WHITE);
        int offset = 0;
        for (Bitmap row : rows) {
            if (row == null) {
                continue;
            }
            if (horizontal) {
                canvas.drawBitmap(row, offset, 0, null);
                offset += row.getWidth();
            } else {
                canvas.drawBitmap(row, 0, offset, null);
                offset += row.getHeight();
            }
            row.recycle();
        }
        return result;
    }
}
