/*
 * Sticker picker panel: a TabLayout of pack tabs linked to a ViewPager whose pages are
 * StickerGroupViews, one per pack. Callers set the pack list with setAdapterData, optionally a
 * selected index and an item listener, then call loadData, which builds pages and tabs on the main
 * thread. While attached, the view listens on two buses: a posted pack on the
 * "StickerStoreDetailActivityBack" bus switches to that pack's tab, and one on the default bus
 * tells that pack's page to show its stickers if ready.
 */
package com.evlalor.photocollagemaker.instant.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.sticker.adapter.ListPagerAdapter;
import com.evlalor.photocollagemaker.instant.sticker.adapter.StickerItemAdapter;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;
import com.evlalor.photocollagemaker.instant.sticker.ui.StickerStoreActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StickerTabView extends FrameLayout implements EventBus.Subscriber {

    /**
     * Copied on set; its order fixes each pack's page, tab and index, and events match packs
     * against it by name.
     */
    private List<StickerPack> groups;

    /**
     * Parallel to groups: entry i is the page for groups.get(i), which lets the default-bus
     * subscriber cast by index.
     */
    private ArrayList<View> groupViews;
    /**
     * Index of the tab bindTab selects when loadData runs; setStickerGroupSelected also updates
     * it.
     */
    private int selectedPos;
    /**
     * Reassigned by each bindTab call, so after loadData these point at the last tab's views.
     */
    private TextView tabName;
    private ImageView tabIcon;

    private StickerItemAdapter.OnItemClickListener itemClickListener;

    @BindView(R.id.sticker_icon)
    ViewPager stickerIcon;

    @BindView(R.id.sticker_group)
    TabLayout stickerGroup;

    public StickerTabView(Context context) {
        this(context, null);
    }

    public StickerTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the layout is set up here; subscriptions wait until the view is attached.
        initView();
    }

    protected void initView() {
        Log.e("COllageStickerView", "initView");
        inflate(getContext(), R.layout.layout_sticker_tab_view, this);
        ButterKnife.bind(this);
    }

    protected void initData() {
        Log.e("COllageStickerView", "initData");
        // The view itself handles the keyed bus and a separate subscriber handles the default bus,
        // since both deliver a StickerPack but need different reactions.
        EventBus.forKey("StickerStoreDetailActivityBack").register(this);

        subscriber = new EventBus.Subscriber() {

            @Override
            public void onEvent(Object data) {
                // Expects groups and groupViews to be set by setAdapterData and loadData; every
                // pack whose name equals the posted one has its page refreshed, with no early
                // exit.
                if (data instanceof StickerPack) {
                    StickerPack sticker = (StickerPack) data;
                    for (int i = 0; i < groups.size(); i++) {
                        StickerPack sticker2 = groups.get(i);
                        if (sticker.getName().equals(sticker2.getName())) {
                            StickerGroupView groupView = (StickerGroupView) groupViews.get(i);
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> {
                                groupView.refreshIfReady();
                            });
                        }
                    }
                }
            }
        };
        EventBus.getDefault().register(subscriber);
    }

    /**
     * Held so onDetachedFromWindow can unregister the same instance; initData replaces it on each
     * attach.
     */
    private EventBus.Subscriber subscriber;

    @Override
    public void onEvent(Object data) {
        Log.e("COllageStickerView", "onMessageEvent");
        if (data instanceof StickerPack) {
            StickerPack sticker = (StickerPack) data;
            // For example, if the posted pack's name matches the pack at index 2, the pager moves
            // to page 2 and tab 2 is selected; with no match nothing changes.
            for (int i = 0; i < groups.size(); i++) {
                int index = i;
                StickerPack sticker2 = groups.get(i);
                if (sticker.getName().equals(sticker2.getName())) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        stickerIcon.setCurrentItem(index);
                        TabLayout.Tab t = stickerGroup.getTabAt(index);
                        if (t != null) {
                            t.select();
                        }
                    });
                }
            }
        }
    }

    private void bindTab(int position, StickerPack pack, TabLayout.Tab tab) {
        if (tab != null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_sticker_tab_icon, null);
            ImageView icon = view.findViewById(R.id.tabIcon);
            ImageView neigou = view.findViewById(R.id.iv_neigou);
            tabName = view.findViewById(R.id.tv_tabName);
            tabIcon = view.findViewById(R.id.iv_tabIcon);
            tab.setCustomView(view);
            // Online packs take name and icon from the pack and show iv_neigou unless getIs_paid
            // is "0"; bundled packs get a fixed name and background by position, so an offline
            // pack past index 8 keeps the layout's defaults.
            if (pack.isOnline()) {
                if (pack.getIs_paid().equals("0")) {
                    neigou.setVisibility(GONE);
                } else {
                    neigou.setVisibility(VISIBLE);
                }
                tabName.setText(pack.getName());
                Glide.with(getContext().getApplicationContext()).load(pack.getIcon()).apply(new RequestOptions().placeholder(R.drawable.banner_place)).into(icon);
            } else {
                if (position == 0) {
                    tabName.setText("Wow");
                    tabIcon.setBackgroundResource(R.mipmap.wow);
                } else if (position == 1) {
                    tabName.setText("Bling");
                    tabIcon.setBackgroundResource(R.mipmap.bling);
                } else if (position == 2) {
                    tabName.setText("Tab");
                    tabIcon.setBackgroundResource(R.mipmap.tab);
                } else if (position == 3) {
                    tabName.setText("Tattoo");
                    tabIcon.setBackgroundResource(R.mipmap.tattoo);
                } else if (position == 4) {
                    tabName.setText("Flower Tattoos");
                    tabIcon.setBackgroundResource(R.mipmap.flowertattoos);
                } else if (position == 5) {
                    tabName.setText("Pixel Moji");
                    tabIcon.setBackgroundResource(R.mipmap.pixelmoji);
                } else if (position == 6) {
                    tabName.setText("Valentine's Day");
                    tabIcon.setBackgroundResource(R.mipmap.valentineday);
                } else if (position == 7) {
                    tabName.setText("BaseballCap");
                    tabIcon.setBackgroundResource(R.mipmap.baseballcap);
                } else if (position == 8) {
                    tabName.setText("Animal");
                    tabIcon.setBackgroundResource(R.mipmap.animal);
                }
            }
            // This runs for offline packs only and loads into the same icon view as above.
            if (!pack.isOnline()) {
                Glide.with(getContext().getApplicationContext()).load(pack.getIconBitmap()).into(icon);
            }

            // Restores the remembered selection, for example tab 3 after setSelectedPos(3) on a
            // list of at least four packs.
            if (selectedPos == position) {
                tab.select();
            }
        }
    }

    /**
     * Given no id here; the binding attaches it to the sticker_store view.
     */
    @OnClick
    void goToStore() {
        getContext().startActivity(new Intent(getContext(), StickerStoreActivity.class));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregistering in onDetachedFromWindow, so a view detached and reattached
        // ends up with one registration on each bus.
        initData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.forKey("StickerStoreDetailActivityBack").unregister(this);
        EventBus.getDefault().unregister(subscriber);
    }

    public String getTitle() {
        return getResources().getString(R.string.sticker_panel_title);
    }

    public void loadData() {
        Log.e("COllageStickerView", "loadData");
        // Runs on the main looper; if stickerGroup or groups is still null by then nothing is
        // built, otherwise every page and tab is rebuilt from the current groups.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (stickerGroup != null && groups != null) {

                groupViews = new ArrayList<>();
                for (StickerPack group : groups) {
                    StickerGroupView groupView = new StickerGroupView(getContext(), group);
                    // Set before refresh so a grid shown by refresh receives the listener.
                    groupView.setListener(itemClickListener);
                    groupView.position = String.valueOf(groupViews.size()); // the pack's place in the store's list
                    // refresh may replace that index with the one fixed for the pack's file name.
                    groupView.refresh();
                    groupViews.add(groupView);
                }
                ListPagerAdapter adapter = new ListPagerAdapter(groupViews);
                stickerIcon.setAdapter(adapter);
                // setupWithViewPager creates one tab per adapter page, so tab i exists for
                // bindTab(i, ...) below.
                stickerGroup.setupWithViewPager(stickerIcon);
                for (int i = 0; i < groupViews.size(); i++) {
                    bindTab(i, groups.get(i), stickerGroup.getTabAt(i));
                }
            }
        });

    }

    public void setAdapterData(List<StickerPack> values) {
        // A copy, so later changes to the caller's list are not seen; loadData must run again to
        // show a new list.
        groups = new CopyOnWriteArrayList<>(values);
    }

    public void setSelectedPos(int selected) {
        this.selectedPos = selected;
    }

    public void setOnBarViewItemClickListener(StickerItemAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setStickerGroupSelected(String packName) {
        // Ignored when no packs are set or the name is null or empty; otherwise, on the main
        // looper, remembers and selects the tab of each pack with that name, and the pager link
        // turns the page too.
        if (groups == null) {
            return;
        }
        if (TextUtils.isEmpty(packName)) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            for (int i = 0; i < groups.size(); i++) {
                if (packName.equals(groups.get(i).getName())) {
                    setSelectedPos(i);
                    TabLayout.Tab t = stickerGroup.getTabAt(i);
                    if (t != null) {
                        t.select();
                    }
                }
            }
        });
    }
}
