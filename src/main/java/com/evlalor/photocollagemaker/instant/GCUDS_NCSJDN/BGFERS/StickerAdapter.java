/*
 * Shows one of two frame catalogs from the shared StickerItem singleton as tappable thumbnails and
 * reports the user's choice through ClickListener. The constructor picks the catalog by mode, and
 * onBindViewHolder draws each cell's thumbnail, index number, selection mark and colored stroke,
 * and wires its taps. A tap on a plain item reports it at once. A tap on a framed item goes to
 * ItemClick, which asks ResourceDownloader for the frame; DownloadCallback reports the item only
 * after a download that was not cancelled. The static lastMode is shared by every adapter, so only
 * the adapter whose mode made the last reported choice shows a selection mark.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BGFERS;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.purchase.PurchaseStore;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;
import com.evlalor.photocollagemaker.instant.view.StrokeView;
import com.evlalor.photocollagemaker.instant.share.download.DownloadListener;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the mode of the adapter that last reported a choice. Because it is static, a choice in
     * one adapter hides the selection mark in an adapter of the other mode the next time that
     * adapter binds.
     */
    public static int lastMode = 0;
    List<StickerItem> items;
    ClickListener clickListener;
    /**
     * 0 selects the framer catalog and any other value selects the birthday catalog; the value is
     * also passed to onPositionChanged and copied into lastMode.
     */
    int mode;
    /**
     * DownloadCallback.onCancel sets this and each new ItemClick clears it, so a success that
     * arrives after a cancel is ignored.
     */
    boolean cancelled = false;
    /**
     * Thumbnail edge in pixels, -1 until the first bind converts 70 dp; it is cached so the
     * conversion runs once per adapter.
     */
    int iconSize = -1;
    private int selected;
    public Context context;

    /**
     * The list is the singleton's own field, so flag changes this adapter makes on items persist
     * for every later adapter.
     */
    public StickerAdapter(Context context, int selected, int mode) {
        this.context = context;
        this.mode = mode;
        this.selected = selected;
        if (mode == 0) {
            this.items = StickerItem.getInstance().getFramerItems();
        } else {
            this.items = StickerItem.getInstance().getBirthdayItems();
        }
    }

    private boolean isPurchasedItem(StickerItem stickerItem) {
        return PurchaseStore.isPurchased(this.context, stickerItem.getName());
    }

    /**
     * Reads a flag from the preferences file named by StickerItem.prefsName under the item's style
     * key; a missing entry counts as true.
     */
    public boolean isAdShown(StickerItem stickerItem) {
        return this.context.getSharedPreferences(StickerItem.prefsName, 0).getBoolean(stickerItem.getStyleKey(), true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the root's layout params are dropped; the next
        // line sets a fixed width from banjia_item_width and a height that fills the list.
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.banjia_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(this.context.getResources().getDimensionPixelOffset(R.dimen.banjia_item_width), RecyclerView.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Passing -1 stores the value but skips both notifyItemChanged calls.
     */
    public void setSelected(int selected) {
        int preSelected = this.selected;
        this.selected = selected;
        if (selected != -1) {
            notifyItemChanged(selected);
            notifyItemChanged(preSelected);
        }
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        if (this.iconSize == -1) {
            this.iconSize = DensityUtil.dpToPx(this.context, 70.0f);
        }
        // The image name, such as 56.png or noframer.png, is passed to Glide as a string model and
        // scaled to an iconSize square.
        RequestBuilder request = Glide.with(this.context).load("" + this.items.get(position).getImageName());
        int size = this.iconSize;
        ((RequestBuilder) request.override(size, size)).into(holder.thumbnail);
        holder.indexText.setText(String.valueOf(position + 1));
        // The mark shows only when this position is selected and this adapter's mode made the last
        // choice. For example, with selected 3 in a mode 1 adapter while lastMode is 0, the mark
        // is hidden.
        if (position != this.selected || this.mode != lastMode) {
            holder.selectedMark.setVisibility(View.GONE);
            holder.indexText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.indexText.setTextColor(Color.WHITE);
            holder.selectedMark.setVisibility(View.VISIBLE);
        }
        TouchEffects.apply(holder.itemView, this.context);
        // Click handlers are attached only if setClickListener ran before this bind.
        if (this.clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Framed items go through itemLayout's ItemClick so the frame is downloaded
                    // first; performClick runs that listener even when itemLayout has been hidden
                    // below.
                    if (StickerAdapter.this.items.get(position).isFramed()) {
                        holder.itemLayout.performClick();
                        return;
                    }
                    // The listener hears the position and then the item, before the selection mark
                    // moves and lastMode is updated.
                    StickerAdapter.this.clickListener.onPositionChanged(position, StickerAdapter.this.mode);
                    StickerAdapter.this.clickListener.onItemChosen(StickerAdapter.this.items.get(position));
                    StickerAdapter.this.setSelected(position);
                    StickerAdapter.lastMode = StickerAdapter.this.mode;
                }
            });
        }
        holder.background.setBackgroundColor(Color.parseColor("#141414"));
        // The first branch is taken when the item shows no ad, its preference flag is false, or ad
        // removal was bought; otherwise the stroke is drawn in the item's color.
        if (!this.items.get(position).isShowAd() || !isAdShown(this.items.get(position)) || PrefsUtil.getBoolean(this.context, PrefsUtil.PrefKey.ISBUY_AD, false)) {
            // Free or already bought items lose the stroke and both overlays. Their showAd and
            // purchasable flags are also cleared on the shared item, so later binds anywhere take
            // this path.
            if (!this.items.get(position).isPurchasable() || isPurchasedItem(this.items.get(position))) {
                holder.strokeView.setColor(0);
                holder.itemLayout.setVisibility(8);
                holder.lockLayer.setVisibility(8);
                this.items.get(position).setShowAd(false);
                this.items.get(position).setPurchasable(false);
            } else {
                holder.lockLayer.setVisibility(8);
                holder.strokeView.setColor(Color.parseColor(this.items.get(position).getColorHex()));
                holder.strokeView.setVisibility(0);
            }
        } else {
            holder.lockLayer.setVisibility(8);
            holder.strokeView.setColor(Color.parseColor(this.items.get(position).getColorHex()));
            holder.strokeView.setVisibility(0);
        }
        // Taps on the lock overlay are forwarded to itemLayout and so take the download path.
        holder.lockLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemLayout.performClick();
            }
        });
        // This listener is bound to this position, and the same ItemClick path serves both the
        // lock layer and framed items.
        holder.itemLayout.setOnClickListener(new ItemClick(this, position));
    }

    /**
     * Looks up the cell's views once per inflated cell, then applies the thumbnail backdrop and
     * the index typeface.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private View selectedMark;
        private TextView indexText;
        private RelativeLayout itemLayout;
        private RelativeLayout lockLayer;
        private StrokeView strokeView;
        private RelativeLayout background;
        private FrameLayout frame;

        public ViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.banjia_item_img);
            this.thumbnail.setBackgroundColor(Color.parseColor("#1e1e1e"));
            this.selectedMark = itemView.findViewById(R.id.banjia_selected);
            this.indexText = itemView.findViewById(R.id.index_text);
            this.itemLayout = itemView.findViewById(R.id.banjia_item_layout);
            this.lockLayer = itemView.findViewById(R.id.banjia_lock_viewmask);
            this.strokeView = itemView.findViewById(R.id.banjia_stroke_view);
            this.background = itemView.findViewById(R.id.background);
            this.frame = itemView.findViewById(R.id.frame_header);
            this.indexText.setTypeface(BeseApplication.fontTypeface);
        }
    }

    /**
     * Callbacks to the host; for each reported choice the adapter calls onPositionChanged and then
     * onItemChosen.
     */
    public interface ClickListener {
        void close();

        void onItemChosen(StickerItem stickerItem);

        void onItemPrepared(StickerItem stickerItem);

        void onPathChosen(String path);

        void onPositionChanged(int position, int mode);
    }

    /**
     * Starts a frame download for the item at a fixed position and reports that item only when the
     * download succeeds.
     */
    class ItemClick implements View.OnClickListener {
        private final StickerAdapter adapter;
        private final int position;

        ItemClick(StickerAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Either static downloader flag allows a download; otherwise the downloader is reset
            // and a network error toast is shown. The frame is requested by the item's image name,
            // such as 56.png.
            if (ResourceDownloader.autoDownload || ResourceDownloader.downloadEnabled) {
                this.adapter.cancelled = false;
                ResourceDownloader.getInstance(this.adapter.context).setListener(new DownloadCallback(this)).downloadFrame(this.adapter.items.get(this.position).getImageName());
                return;
            }
            ResourceDownloader.reset();
            Toast.makeText(this.adapter.context, this.adapter.context.getText(R.string.txt_network_erro), Toast.LENGTH_SHORT).show();
        }

        /**
         * Keeps the ItemClick so that each callback can reach its adapter and position.
         */
        class DownloadCallback implements DownloadListener {
            final ItemClick itemClick;

            DownloadCallback(ItemClick itemClick) {
                this.itemClick = itemClick;
            }

            @Override
            public void onProgress(int count, int total) {
            }

            @Override
            public void onSuccess() {
                // Nothing is reported after a cancel. On success it clears the download flag on
                // the shared item, then repeats the direct-tap sequence; this relies on
                // clickListener being set.
                if (!this.itemClick.adapter.cancelled) {
                    this.itemClick.adapter.items.get(this.itemClick.position).setNeedsDownload(false);
                    this.itemClick.adapter.clickListener.onPositionChanged(this.itemClick.position, this.itemClick.adapter.mode);
                    this.itemClick.adapter.clickListener.onItemChosen(this.itemClick.adapter.items.get(this.itemClick.position));
                    this.itemClick.adapter.setSelected(this.itemClick.position);
                    StickerAdapter.lastMode = this.itemClick.adapter.mode;
                    Log.e("=====点击---", "1111---");
                }
                Log.e("=====点击---", "2222---");
            }

            @Override
            public void onError() {
                Log.e("=====点击---", "3333---");
                Toast.makeText(this.itemClick.adapter.context, this.itemClick.adapter.context.getText(R.string.txt_network_erro), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Log.e("=====点击---", "4444---");
                // Marks the adapter so that a success still arriving for this request does not
                // report the item.
                this.itemClick.adapter.cancelled = true;
            }
        }
    }
}
