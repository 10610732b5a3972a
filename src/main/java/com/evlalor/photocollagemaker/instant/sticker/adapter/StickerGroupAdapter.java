/*
 * Lists sticker packs as rows, each with a banner, a name, a count and a Download/Apply button,
 * reading from a CopyOnWriteArrayList shared with the caller. Binding picks a banner by row
 * position and switches the row between its downloaded and not-downloaded look according to
 * StickerDownloader. Tapping the row or the button opens StickerDetailActivity with the pack's
 * data. Listeners are set once per holder and read the holder's current adapter position at click
 * time, so they follow the row after recycling.
 */
package com.evlalor.photocollagemaker.instant.sticker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;
import com.evlalor.photocollagemaker.instant.sticker.loader.StickerDownloader;
import com.evlalor.photocollagemaker.instant.sticker.ui.StickerDetailActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.GroupViewHolder> {
    private Context context;
    /**
     * Same list object the caller passed in, not a copy, so changes made to it elsewhere show up
     * after the next notify call.
     */
    private CopyOnWriteArrayList<StickerPack> groups;

    public StickerGroupAdapter(Context context, CopyOnWriteArrayList<StickerPack> groups) {
        this.context = context;
        this.groups = groups;
    }

    // Overrides

    @Override
    public StickerGroupAdapter.GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        return new GroupViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sticker_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // The position is passed separately because bind picks the banner from it.
        holder.bind(this.groups.get(position), position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        /**
         * badge is hidden at creation, and every bind path keeps it GONE.
         */
        final ImageView banner, badge, statusIcon;
        final Button downloadButton;
        TextView nameView, countView;

        GroupViewHolder(View view) {
            super(view);
            banner = view.findViewById(R.id.banner);
            downloadButton = view.findViewById(R.id.download);
            badge = view.findViewById(R.id.group_badge);
            nameView = view.findViewById(R.id.group_name);
            statusIcon = view.findViewById(R.id.group_status_icon);
            countView = view.findViewById(R.id.group_count);
            badge.setVisibility(View.GONE);
            // A row tap also sends a "collage" extra, so Apply then opens the photo picker. A tap
            // on the button sends the pack, its name, its count and its position without it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, StickerDetailActivity.class);
                    // The intent is built first, but nothing is sent when the holder has no
                    // adapter position, for example after its item was removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StickerPack group = groups.get(getAdapterPosition());
                    // StickerPack has to match one of Intent's Serializable or Parcelable putExtra
                    // overloads for this to compile.
                    intent.putExtra("GROUP", group);
                    // The position is sent as a decimal string, so row 3 gives "3", not an int
                    // extra.
                    intent.putExtra("position", getAdapterPosition()+"");
                    intent.putExtra("NAME", group.getName());
                    intent.putExtra("COUNT", group.getCount());
                    intent.putExtra("collage", "collage");
                    context.startActivity(intent);
                }
            });
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, StickerDetailActivity.class);
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StickerPack group = groups.get(getAdapterPosition());
                    intent.putExtra("GROUP", group);
                    intent.putExtra("position", getAdapterPosition()+"");
                    intent.putExtra("NAME", group.getName());
                    intent.putExtra("COUNT", group.getCount());
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Runs on every bind, including for recycled holders, so each button and visibility
         * property that differs between the two states is set in both branches below.
         */
        public void bind(StickerPack group, int position) {
            nameView.setText(group.getName());

            // Each of the first nine positions has its own banner image
            if (position == 0) {
                Glide.with(context).load(R.mipmap.banner1).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder).centerCrop()).into(banner);
            }
            if (position == 1) {
                Glide.with(context).load(R.mipmap.banner2).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder).centerCrop()).into(banner);
            }
            if (position == 2) {
                Glide.with(context).load(R.mipmap.banner3).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder).centerCrop()).into(banner);
            }
            if (position == 3) {
                Glide.with(context).load(R.mipmap.banner4).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder).centerCrop()).into(banner);
            }
            if (position == 4) {
                Glide.with(context).load(R.mipmap.banner5).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder).centerCrop()).into(banner);
            }
            if (position == 5) {
                Glide.with(context).load(R.mipmap.banner6).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder).centerCrop()).into(banner);
            }
            if (position == 6) {
                Glide.with(context).load(R.mipmap.banner7).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder).centerCrop()).into(banner);
            }
            if (position == 7) {
                Glide.with(context).load(R.mipmap.banner8).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder).centerCrop()).into(banner);
            }
            if (position == 8) {
                // Positions 9 and above match none of these checks, so no banner load is started
                // for them.
                Glide.with(context).load(R.mipmap.banner9).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder).centerCrop()).into(banner);
            }

            // The Apply state needs both checks to pass; a pack that is downloaded but not yet
            // extracted still shows Download.
            if (StickerDownloader.isDownloaded(group) && StickerDownloader.isExtracted(group)) {
                downloadButton.setText("Apply");
                statusIcon.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                // The "new" badge image is assigned, but the badge is hidden again a few lines
                // below, so it does not appear from this branch.
                badge.setImageResource(R.drawable.group_badge_new);
                downloadButton.setTextColor(context.getResources().getColor(R.color.group_download_text));
                downloadButton.setBackgroundResource(R.drawable.group_btn_download);
                badge.setVisibility(View.GONE);
            } else {
                downloadButton.setText("Download");
                statusIcon.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                badge.setVisibility(View.GONE);
                downloadButton.setTextColor(context.getResources().getColor(android.R.color.white));
                downloadButton.setBackgroundResource(R.drawable.group_btn_downloaded);
            }
        }
    }
}
