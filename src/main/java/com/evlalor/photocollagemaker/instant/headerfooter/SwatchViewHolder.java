/*
 * Wraps a row view and caches child lookups by id, so findViewById runs only once per id for views
 * that exist.
 */
package com.evlalor.photocollagemaker.instant.headerfooter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SwatchViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;
    private View container;
    public SwatchViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
        this.container = itemView;
        // The cache map is also stored as the row view's tag.
        container.setTag(views);
    }

    public ImageView getImageView(int id) {
        return findView(id);
    }

    public TextView getTextView(int id) {
        return findView(id);
    }

    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = container.findViewById(id);
            views.put(id, view);
        }
        // This cast is unchecked: the caller's type must match the view's actual class, or a
        // ClassCastException occurs where the result is used.
        return (T) view;
    }

}
