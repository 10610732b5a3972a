/*
 * Shows a list of drawable resource IDs as icons in a RecyclerView. Each row's holder records its
 * bound position, then Glide loads the resource ID at that position from the adapter's list into
 * the row's image view.
 */
package com.evlalor.photocollagemaker.instant.sticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class ResourceIconAdapter extends RecyclerView.Adapter<ResourceIconAdapter.ResourceViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied; both the row count and each icon are read from this list when
     * rows are bound.
     */
    private List<Integer> resIds;

    public ResourceIconAdapter(Context context, List<Integer> resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    // Overrides

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResourceViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_resource_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(ResourceViewHolder holder, int position) {
        // The bound position is stored on the holder. bindIcon looks up that entry in the list.
        holder.boundPosition = position;
        holder.bindIcon();
    }

    @Override
    public int getItemCount() {
        return this.resIds.size();
    }

    /**
     * Inner (non-static) class, so bindIcon can read the adapter's context and resIds directly.
     */
    class ResourceViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        int boundPosition;

        ResourceViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.icon);
        }

        public void bindIcon() {
            // Glide's load(Integer) treats the value as an Android resource ID.
            Glide.with(context).load((Integer) resIds.get(this.boundPosition)).into(this.icon);
        }
    }
}
