/*
 * Supplies ImageView pages for a banner list: each holder is a centre-cropped image sized from
 * bannerWidth and bannerHeight, and binding decodes the item's asset picture into it and sets a
 * click listener that calls the registered listener. Both sizes fill the parent by default.
 */
package com.evlalor.photocollagemaker.instant.banner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The home banner carousel: each page shows its BannerItem's asset picture at the banner size and
 * reports clicks.
 */
public class BannerPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnBannerClickListener {
        void onBannerClick(int position, BannerItem item);
    }

    private final Context context;
    private final List<BannerItem> items;
    private int bannerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int bannerHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private OnBannerClickListener listener;

    public BannerPagerAdapter(Context context, List<BannerItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The size is fixed when a holder is created, so setBannerWidth and setBannerHeight must
        // come before the list lays out its first pages.
        image.setLayoutParams(new RecyclerView.LayoutParams(bannerWidth, bannerHeight));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannerItem item = items.get(position);
        ImageView image = (ImageView) holder.itemView;
        try (InputStream in = context.getAssets().open(item.getAssetPath())) {
            // The picture is decoded on each bind, at its full size, on the calling thread.
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        image.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time, not bind time, so it follows later moves; it
                // is -1 when the holder is no longer bound. The item is the one from this bind.
                listener.onBannerClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
