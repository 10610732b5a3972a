/*
 * Lists the background items of one BackgroundType from the shared BackgroundRepository and
 * highlights the tapped one. The item count and each item are looked up by position and mode, so
 * the mode fixed at construction decides which items appear. Downloaded items load their icon file
 * from the download folder. Built-in color items are drawn as a solid swatch from a color string,
 * and other built-in items load an icon from the app assets. A tap is forwarded to the
 * AdapterView.OnItemClickListener with only the position filled in, and then the selection moves.
 */
package com.evlalor.photocollagemaker.instant.background.panel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.background.bar.BgItem;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ThumbnailViewHolder> holders;
    private Context context;

    private BackgroundRepository itemSource;
    /**
     * This prefix lets Glide read a file packaged in the app's assets.
     */
    String assetPrefix = "file:///android_asset/";
    private BackgroundType mode = BackgroundType.COLOR;
    /**
     * -1 means no item is selected.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {

        int lastIndex = selectedPosition;
        selectedPosition = position;
        // Passing -1 clears the stored selection without rebinding anything. Any other position
        // rebinds both the new and the previous item so the highlight moves.
        if (position != -1) {
            notifyItemChanged(position);
            notifyItemChanged(lastIndex);
        }
    }

    public ThumbnailAdapter2(Context context, BackgroundType mode) {
        this.context = context;
        this.mode = mode;
        this.itemSource = BackgroundRepository.getInstance(context);
        holders = new ArrayList<>();
        selectedPosition = -1;
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        private View selectionView;
        private ImageView iconView;
        private TextView numberText;
        private RelativeLayout itemLayout;
        private RelativeLayout overlayLayout;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.bgLayout);
            this.overlayLayout = itemView.findViewById(R.id.overlayLayout);
            this.iconView = itemView.findViewById(R.id.icon_thumbnail);
            this.selectionView = itemView.findViewById(R.id.selection_view);
            this.numberText = itemView.findViewById(R.id.thumbnail_text);
            numberText.setTypeface(BeseApplication.fontTypeface);
        }
    }

    public BackgroundType getMode() {
        return mode;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.item_thumbnail, null);
        ThumbnailViewHolder holder = new ThumbnailViewHolder(v);
        holders.add(holder);
        return holder;
    }

    int iconSize = -1;

    @Override
    public int getItemCount() {
        // The count depends on mode, so a color adapter and an image adapter over the same
        // repository show different lengths.
        return itemSource.getCountByType(mode);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
        if(iconSize == -1){
            iconSize = DensityUtil.dpToPx(context, 70.0F);
        }
        BgItem item = (BgItem) itemSource.getItemByType(position, mode);
        // Online items were downloaded, so their icon is read from the file path that
        // ResourceDownloader builds from the icon name.
        if (item.isOnline()) {
            Glide.with(context).load(
                    new File(ResourceDownloader.getBackgroundPath(item.getIconFileName())))
                    .override(iconSize, iconSize)
                    .into(viewHolder.iconView);
        } else {
            if (BackgroundType.COLOR == mode) {
                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.itemLayout.getLayoutParams();
                // Color swatches get a fixed size of 40 by 65 multiples of
                // BeseApplication.baseUnit instead of the layout's own size.
                relParams.width = (int) (40 * BeseApplication.baseUnit);
                relParams.height = (int) (65 * BeseApplication.baseUnit);
                viewHolder.itemLayout.setLayoutParams(relParams);
                viewHolder.numberText.setVisibility(View.GONE);
                // The first color entry stands for "no color"
                if (position == 0) {
                    // The background is cleared first, so a recycled view does not show a previous
                    // item's color behind the transparent image.
                    viewHolder.iconView.setBackgroundColor(Color.TRANSPARENT);
                    viewHolder.iconView.setImageResource(R.drawable.trans);
                } else {
                    // The image is removed so the background color alone forms the swatch. For
                    // color items the icon name goes to Color.parseColor, so it must be in a form
                    // that method accepts, such as #RRGGBB, or it throws IllegalArgumentException.
                    viewHolder.iconView.setImageResource(0);
                    viewHolder.iconView.setBackgroundColor(Color.parseColor(item.getIconFileName()));
                }
            } else {
                Glide.with(context).load( assetPrefix + item.getIconFileName())
                        .override(iconSize, iconSize)
                        .into(viewHolder.iconView);
            }
        }
        TouchEffects.applyItemEffect(viewHolder.itemView, context);

        // Labels count from 1, so position 0 shows "1".
        viewHolder.numberText.setText(String.valueOf(position + 1));

        if (position == selectedPosition) {
            viewHolder.numberText.setTextColor(Color.WHITE);
            viewHolder.selectionView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectionView.setVisibility(View.INVISIBLE);
            viewHolder.numberText.setTextColor(Color.parseColor("#4dffffff"));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Parent, view and id are passed as null, null and 0, so the listener can rely
                    // on the position alone. The selection moves only when a listener is set.
                    itemClickListener.onItemClick(null, null, position, 0);
                    setSelectedPosition(position);
                }
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener;

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
