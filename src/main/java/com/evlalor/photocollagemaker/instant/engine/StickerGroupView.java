/*
 * Page for one sticker pack inside the sticker tab pager: a four-column grid plus a banner.
 * refresh picks a banner image and an index from the pack's file name, then either fills the grid
 * or shows the banner with a Download button, depending on a stored flag. Tapping the banner or
 * the button opens StickerDetailActivity for the pack. refreshIfReady swaps the banner for the
 * grid once a pack is available. The owner must call refresh after construction, since group is
 * only set once the superclass constructor returns.
 */
package com.evlalor.photocollagemaker.instant.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.sticker.adapter.StickerItemAdapter;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;
import com.evlalor.photocollagemaker.instant.sticker.loader.GroupItemSource;
import com.evlalor.photocollagemaker.instant.sticker.loader.StickerDownloader;
import com.evlalor.photocollagemaker.instant.sticker.ui.StickerDetailActivity;

class StickerGroupView extends BaseStickerView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.sticker_store_root)
    View banner_root;

    @BindView(R.id.sticker_store_banner)
    ImageView banner;

    @BindView(R.id.sticker_store_download)
    Button download;

    @BindView(R.id.sticker_store_title)
    TextView name;

    @BindView(R.id.iv_neigou)
    ImageView iv_neigou;

    /**
     * Supplies both the banner choice and, through its manager, the items the grid shows.
     */
    private StickerPack group;

    /**
     * Handed to every adapter showStickers builds; it is read when the posted runnable runs, so a
     * listener set before then still applies.
     */
    private StickerItemAdapter.OnItemClickListener listener;

    /**
     * Index of the pack, held as text because it travels as the "position" extra and equals the
     * preference key refresh reads; the tab view sets it to the list index and refresh overwrites
     * it for known file names.
     */
    String position = "0";

    public StickerGroupView(Context context, StickerPack group) {
        super(context);
        this.group = group;
    }

    @Override
    protected void initView() {
        super.initView();
        // Inflating with this view as root attaches the layout's children here, which
        // ButterKnife.bind needs before it can find them by id.
        inflate(getContext(), R.layout.layout_sticker_group_view, this);
        ButterKnife.bind(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Packs whose manager is not a GroupItemSource leave the view untouched, with neither
        // banner text nor grid set.
        if (recyclerView == null || group == null || !(group.getManager() instanceof GroupItemSource)) {
            return;
        }
        SharedPreferences sp = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        String name = "";
        // Each known file name maps to a fixed index and banner; for example "Tattoo" gives
        // position "3", preference key "3" and banner4. An unmatched name keeps the current
        // position and loads no banner.
        if ("wow".equals(group.getFileName())) {
            position = "0";
            name = "0";
            Glide.with(getContext().getApplicationContext()).load(R.mipmap.banner1).apply(new RequestOptions().placeholder(R.drawable.banner_place)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(banner);
        } else if ("Bling".equals(group.getFileName())) {
            position = "1";
            name = "1";
            Glide.with(getContext().getApplicationContext()).load(R.mipmap.banner2).apply(new RequestOptions().placeholder(R.drawable.banner_place)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(banner);
        } else if ("tab".equals(group.getFileName())) {
            position = "2";
            name = "2";
            Glide.with(getContext().getApplicationContext()).load(R.mipmap.banner3).apply(new RequestOptions().placeholder(R.drawable.banner_place)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(banner);
        } else if ("Tattoo".equals(group.getFileName())) {
            position = "3";
            name = "3";
            Glide.with(getContext().getApplicationContext()).load(R.mipmap.banner4).apply(new RequestOptions().placeholder(R.drawable.banner_place)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(banner);
        } else if ("FlowerTattoos".equals(group.getFileName())) {
            position = "4";
            name = "4";
            Glide.with(getContext().getApplicationContext()).load(R.mipmap.banner5).apply(new RequestOptions().placeholder(R.drawable.banner_place)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(banner);
        } else if ("Pixel Moji".equals(group.getFileName())) {
            position = "5";
            name = "5";
            Glide.with(getContext().getApplicationContext()).load(R.mipmap.banner6).apply(new RequestOptions().placeholder(R.drawable.banner_place)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(banner);
        } else if ("Valentines Day".equals(group.getFileName())) {
            position = "6";
            name = "6";
            Glide.with(getContext().getApplicationContext()).load(R.mipmap.banner7).apply(new RequestOptions().placeholder(R.drawable.banner_place)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(banner);
        } else if ("baseballcap".equals(group.getFileName())) {
            position = "7";
            name = "7";
            Glide.with(getContext().getApplicationContext()).load(R.mipmap.banner8).apply(new RequestOptions().placeholder(R.drawable.banner_place)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(banner);
        } else if ("Animal".equals(group.getFileName())) {
            position = "8";
            name = "8";
            Glide.with(getContext().getApplicationContext()).load(R.mipmap.banner9).apply(new RequestOptions().placeholder(R.drawable.banner_place)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(banner);
        }
        // A stored "yes" under the index key shows the grid instead of the banner; any other
        // value, including none, shows the title and Download button and hides iv_neigou.
        if ("yes".equals(sp.getString(name, ""))) {
            showStickers();
        } else {
            banner_root.setVisibility(VISIBLE);
            this.name.setText(group.getName());
            download.setText("Download");
            iv_neigou.setVisibility(GONE);
        }
    }

    @OnClick(R.id.sticker_store_download)
    void download() {
        downloadClick();
    }

    @OnClick(R.id.sticker_store_root)
    void downloadClick() {
        // The detail screen receives the pack itself, its name, its count and the textual index
        // from refresh or loadData.
        Intent i = new Intent(getContext(), StickerDetailActivity.class);
        i.putExtra("GROUP", group);
        i.putExtra("NAME", group.getName());
        i.putExtra("COUNT", group.getCount());
        i.putExtra("position", position);
        getContext().startActivity(i);
    }

    public void setListener(StickerItemAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the tab view's default-bus subscriber when a pack is posted; it either shows the
     * grid or does nothing, and never brings back the banner.
     */
    public void refreshIfReady() {
        if (group == null) {
            return;
        }

        // Bundled packs show at once; online packs need both the download and the extraction to be
        // present.
        if (!group.isOnline() || group.isOnline() && StickerDownloader.isDownloaded(group) && StickerDownloader.isExtracted(group)) { // 是预载图或者已经下好
            showStickers();
        }
    }

    private void showStickers() {
        // Posting defers the work to the UI thread's queue, and a view that is not yet attached
        // runs it once attached.
        post(new Runnable() {

            @Override
            public void run() {
                // A fresh adapter is built on each call from the manager's items at that moment.
                StickerItemAdapter adapter = new StickerItemAdapter(getContext(), group.getManager().getItems());
                adapter.setOnItemClickListener(listener);
                adapter.setOnItemSelectListener(new StickerItemAdapter.OnItemSelectListener() {

                    @Override
                    public void onItemSelect(StickerItem item) {
                        Log.e("===\u8d34\u7eb8\u6253\u70b9==", "==" + group.getName());
                    }
                });
                recyclerView.setAdapter(adapter);
                banner_root.setVisibility(GONE);
            }
        });
    }
}
