/*
 * Sticker store screen that lists sticker packs from StickerGroupSource through
 * StickerGroupAdapter, which is given the source's own item list. New groups are fetched when a
 * selected OptionItem event arrives on the "StickerStoreServer" event bus. The fetch runs on the
 * crop executor, and its callback refreshes the list and hides the progress bar. The activity
 * registers with the bus in onCreate and unregisters in onDestroy, and each onResume rebinds the
 * rows so the download states are read again.
 */
package com.evlalor.photocollagemaker.instant.sticker.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.leochuan.AutoPlayRecyclerView;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.Activity.BaseActivity;
import com.evlalor.photocollagemaker.instant.common.ShareHelper;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.CropExecutor;
import com.evlalor.photocollagemaker.instant.engine.DownloadCallback;
import com.evlalor.photocollagemaker.instant.engine.EventBus;
import com.evlalor.photocollagemaker.instant.item.OptionItem;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;
import com.evlalor.photocollagemaker.instant.sticker.adapter.StickerGroupAdapter;
import com.evlalor.photocollagemaker.instant.sticker.loader.StickerGroupSource;
import com.evlalor.photocollagemaker.instant.widget.BannerIndicator;

import java.util.concurrent.CopyOnWriteArrayList;

public class StickerStoreActivity extends BaseActivity implements EventBus.Subscriber {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.stickr_topbanner)
    AutoPlayRecyclerView stickr_topbanner;

    @BindView(R.id.stickr_indicator)
    BannerIndicator stickr_indicator;

    private StickerGroupAdapter adapter;
    private StickerGroupSource stickerManager;

    @OnClick
    void backBtnClick() {
        finish();
    }

    @OnClick
    void shareBtnClick() {
        ShareHelper.shareApp(this, "share with");
    }

    @Override
    public void onEvent(Object event) {
        // Other event types on this bus are ignored.
        if (!(event instanceof OptionItem))
            return;

        final OptionItem item = (OptionItem) event;
        Log.e("====fireBaseSetvet----" + item.getTag(),item.getLabel()+"---");

        // Labelled entries are only handled when they belong to the store
        if (item.getLabel()!=null && !item.getTag().equals("Shopping")) return;

        // Only a selected item starts a fetch. Its label goes to fetchGroups as is, so an item
        // with a null label passes the check above whatever its tag and fetches with null.
        if (item.isSelected()) {
            CropExecutor.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    stickerManager.fetchGroups(
                            new DownloadCallback() {
                                @Override
                                public void onComplete() {
                                    // The adapter shares the source's list, so this refresh shows
                                    // whatever fetchGroups put into it.
                                    adapter.notifyDataSetChanged();
                                    progressbar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onProgress(int progress) {
                                }

                                @Override
                                public void onError(Error error) {
                                    progressbar.setVisibility(View.GONE);
                                }

                            },item.getLabel()
                    );
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_store);
        ButterKnife.bind(this);
        stickerManager = new StickerGroupSource(this);
        // The cast needs getItems to return a CopyOnWriteArrayList at run time; any other list
        // type throws ClassCastException here.
        adapter = new StickerGroupAdapter(this, (CopyOnWriteArrayList<StickerPack>) stickerManager.getItems());
        recyclerView.setAdapter(adapter);
        // Registered after the adapter and source exist, because onEvent uses both.
        EventBus.forKey("StickerStoreServer").register(this);
        loadStoreConfig("Shopping");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.forKey("StickerStoreServer").unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row so each Download/Apply button reflects the current download and
        // extraction state.
        adapter.notifyDataSetChanged();
    }

}
