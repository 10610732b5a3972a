/*
 * Binds a list of sticker items to rows, each showing the item's main bitmap, up to three part
 * bitmaps and a placeholder icon. The list is shared with the caller by reference, so reordering
 * it outside and notifying the adapter changes what is drawn, and releaseItems recycles every item
 * when the screen is torn down.
 */
package com.evlalor.photocollagemaker.instant.ui.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;
import com.evlalor.photocollagemaker.instant.R;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<StickerItem> items;
    /**
     * Starts at -1 and, after the first bind, holds the icon height in pixels read from
     * sticker_item_height.
     */
    int selectedPos = -1;
    int itemWidth = -1;

    public StickerAdapter(Context context, List<StickerItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Called when the screen is destroyed; each item drops its cached bitmap.
     */
    public void releaseItems() {
        if (this.items != null && this.items.size() > 0) {
            for (StickerItem item : this.items) {
                item.recycle();
            }
        }

    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        StickerViewHolder holder = (StickerViewHolder) holder1;
        // -1 marks the sizes as not yet read, so the dimension lookups run only on the first bind.
        if (this.itemWidth == -1) {
            this.itemWidth = (int) this.context.getResources().getDimension(R.dimen.sticker_item_width);
            this.selectedPos = (int) this.context.getResources().getDimension(R.dimen.sticker_item_height);
            int controllerHeight = (int) this.context.getResources().getDimension(R.dimen.sticker_controller_height);
        }

        // The placeholder is resized to the item width and height so every icon cell is the same
        // size.
        Glide.with(this.context).load(R.drawable.sticker_item_placeholder).dontAnimate().override(this.itemWidth, this.selectedPos).into(holder.iconView);
        // Decodes the resource on first use and reuses the cached bitmap afterwards; part slots
        // get null and appear empty when an item has no part bitmaps.
        holder.mainImage.setImageBitmap((this.items.get(position)).loadBitmap(this.context));
        holder.partView1.setImageBitmap((this.items.get(position)).getBitmapAt(0));
        holder.partView2.setImageBitmap((this.items.get(position)).getBitmapAt(1));
        holder.partView3.setImageBitmap((this.items.get(position)).getBitmapAt(2));
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        ImageView partView1;
        ImageView partView2;
        ImageView partView3;
        ImageView iconView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.mainImage = itemView.findViewById(R.id.banner);
            this.partView1 = itemView.findViewById(R.id.part_view1);
            this.partView2 = itemView.findViewById(R.id.part_view2);
            this.partView3 = itemView.findViewById(R.id.part_view3);
            this.iconView = itemView.findViewById(R.id.sticker_item_icon);
        }
    }
}
