/*
 * Shows one brush sticker group: its name, item count and description, and either a preview box
 * with a buy, ad or download prompt or a three-column grid where stickers are picked. The host
 * calls setSticker first. The lifecycle then runs onCreateView, which finds views and installs the
 * touch and scroll listeners, and onStart, which picks the prompt or the grid from the group's
 * flags. Downloads go through the shared ResourceDownloader; when a set finishes, the group is
 * marked offline and showStickerList fades the prompt out and the grid in. Picks live in
 * StickerPickerActivity's static selectedStickers and stickerCache.
 */
package com.evlalor.photocollagemaker.instant.stickerdetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.editor.diy.support.StickerTouchListener;
import com.evlalor.photocollagemaker.instant.app.listener.ScrollStateListener;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerPickerActivity;
import com.evlalor.photocollagemaker.instant.editor.screens.RouteActivity;
import com.evlalor.photocollagemaker.instant.stickerpicker.adapter.StickerGridAdapter;
import com.evlalor.photocollagemaker.instant.share.download.DownloadListener;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.sticker.anim.AnimUtils;
import com.evlalor.photocollagemaker.instant.purchase.PurchaseStore;
import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;
import debug.log.util.DebugLog;

import java.io.File;
import java.util.Map;

/**
 * Each instance keeps its own view references. setSticker must run before the view starts, while
 * the listener setters may be called at any time because every use of a listener checks it for
 * null.
 */
public class StickerDetailFragment2 extends Fragment {
    // cleared while the list scrolls so that a scroll is not taken as a click
    public static boolean clickEnabled = true;

    /**
     * Display width in pixels, where -1 means not yet read; being static, it is set by the first
     * instance whose views are created and then shared by all.
     */
    public static int screenWidth = -1;


    private View adIcon;
    private StickerGridAdapter adapter;
    private PurchaseListener onBuyClickListener;
    /**
     * Mirror of the stored ad lock, refreshed by each isAdLocked call and set false by
     * resetAdState; the branches here call isAdLocked rather than reading this field.
     */
    public boolean adLocked = true;
    private ImageView backgroundImage;
    private ActionListener onListTouchListener;
    private View rootView;
    private View lockIcon;
    private ItemClickListener onItemClickListener;
    private View downloadLayout;

    /**
     * Holds group.name() from setSticker; it serves as both the preferences file name and the key
     * for the ad lock, and is passed to RouteActivity.
     */
    public String stickerKey;
    private View allAdContainer;
    private View adContainer;


    /**
     * Preview image, decoded only while null and reused otherwise; it is dropped in
     * showStickerList, onStop and onDestroyView, so it is decoded again next time.
     */
    private Bitmap previewBitmap;

    /**
     * Group index handed to the adapter; -1 is mapped to 0 when a selection is toggled.
     */
    private int groupPosition;
    private View tipText;
    private View buyView;
    private ImageView tipsImage;
    private View boxLayout;
    private TextView priceText;
    private View stickerBox;
    private TextView countText;
    private RecyclerView recyclerView;
    private TextView descText;

    private TextView nameText;


    /**
     * Group shown if setSticker is never called; onStart loads its background image only for this
     * value.
     */
    private BrushStickerType stickerGroup = BrushStickerType.ACCESS;

    /**
     * Shows the preview when the group's file is on external storage, otherwise shows the download
     * layout and, with a network, fetches the file and shows the preview once it arrives.
     */
    private void showPreview(String localPath) {
        boxLayout.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
        try {
            // The full path is the storage root with localPath appended directly, so localPath has
            // to begin with a separator.
            String path = Environment.getExternalStorageDirectory().getPath();
            File file = new File(path + localPath);
            if (file.exists()) {
                if (previewBitmap == null) {
                    // The bitmap is read from the group's own local path; every caller here passes
                    // that same path as localPath.
                    previewBitmap = decodeBitmap(stickerGroup.getLocalPath());
                }
                tipsImage.setImageBitmap(previewBitmap);
            } else {
                boxLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                // With a network the download container is shown; without one the other container
                // is shown and nothing is fetched.
                if (ResourceDownloader.wifiConnected || ResourceDownloader.networkAvailable) {
                    allAdContainer.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);
                    // Only onSuccess acts, so a cancel, progress report or error leaves the
                    // download layout in view.
                    ResourceDownloader.getInstance(getContext()).setListener(new DownloadListener() {
                        @Override
                        public void onSuccess() {
                            if (previewBitmap == null) {
                                previewBitmap = decodeBitmap(stickerGroup.getLocalPath());
                            }
                            tipsImage.setImageBitmap(previewBitmap);
                            downloadLayout.setVisibility(View.GONE);
                            boxLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onProgress(int position, int total) {
                        }

                        @Override
                        public void onError() {
                        }
                    }).downloadShopping(stickerGroup.getOnlinePath(), null, file);
                } else {
                    allAdContainer.setVisibility(View.VISIBLE);
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the prompt with the grid, fading the prompt views out over 500 ms and the grid in
     * over 1000 ms.
     */
    private void showStickerList() {
        downloadLayout.setVisibility(View.GONE);
        boxLayout.setVisibility(View.GONE);
        final AlphaAnimation animationFacebook = new AlphaAnimation(1.0f, 0.0f);
        animationFacebook.setDuration(500);
        // With fillAfter false the faded views are not left transparent when the animation ends.
        animationFacebook.setFillAfter(false);
        boxLayout.startAnimation(animationFacebook);
        downloadLayout.startAnimation(animationFacebook);
        BitmapUtils.recycleImageView(tipsImage);
        // initAdapter builds the grid only when none is attached, so repeated calls reuse the
        // existing adapter.
        initAdapter();
        recyclerView.setVisibility(View.VISIBLE);
        AlphaAnimation animationStickerFragment = new AlphaAnimation(0.0f, 1.0f);
        animationStickerFragment.setDuration(1000);
        animationStickerFragment.setFillAfter(false);
        animationStickerFragment.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the fade-in ends, boxLayout becomes null for the rest of this view; code
                // that touches it afterwards has to check for null, as downloadStickers and the
                // online click handler do.
                boxLayout.destroyDrawingCache();
                previewBitmap = null;
                boxLayout = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        recyclerView.startAnimation(animationStickerFragment);
        adapter.notifyDataSetChanged();
    }

    /**
     * Decodes a file under external storage at reduced quality and returns null when the file is
     * missing or cannot be decoded, or when memory runs out on both tries.
     */
    private Bitmap decodeBitmap(String filePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 stores two bytes per pixel and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // The sample size follows StickerPickerActivity.pageCount: below 94 it is 3, from 94 to
        // 191 it is 2, and from 192 up the default keeps full size. For example, a pageCount of
        // 100 gives 2.
        if (StickerPickerActivity.pageCount < 94)
            options.inSampleSize = 3;
        else if (StickerPickerActivity.pageCount < 192)
            options.inSampleSize = 2;
        try {
            bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + filePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            System.runFinalization();
            if (options.inSampleSize >= 2)
                options.inSampleSize += 1;
            else
                options.inSampleSize = 2;
            try {
                bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + filePath, options);
            } catch (OutOfMemoryError | Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Called after the ad lock is cleared: an online group starts downloading its set with both
     * prompt layouts shown, and any other group gets the grid at once.
     */
    private void refreshState() {
        DebugLog.log("sticker - hideshow " + stickerGroup.isOnline());
        if (stickerGroup.isOnline()) {
            boxLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.VISIBLE);
            downloadStickers();
        } else {
            showStickerList();
        }
    }

    /**
     * Must run after rootView is inflated and before onStart, which uses the fields found here.
     */
    private void initViews() {


        recyclerView = rootView.findViewById(R.id.rv_sticker);

        backgroundImage = rootView.findViewById(R.id.imgview);
        downloadLayout = rootView.findViewById(R.id.layout_needbg);
        adContainer = rootView.findViewById(R.id.ad_view_container_bg);
        allAdContainer = rootView.findViewById(R.id.allad_view_container_bg);
        boxLayout = rootView.findViewById(R.id.layout_boxbg);
        tipsImage = rootView.findViewById(R.id.imgview_tips);


        nameText = rootView.findViewById(R.id.txt_name);
        countText = rootView.findViewById(R.id.txt_count);
        descText = rootView.findViewById(R.id.txt_des);
        priceText = (TextView) rootView.findViewById(R.id.txt_buy_price);

        nameText.setTypeface(StickerPickerActivity.titleTypeface);
        countText.setTypeface(StickerPickerActivity.titleTypeface);
        descText.setTypeface(StickerPickerActivity.titleTypeface);
        priceText.setTypeface(StickerPickerActivity.titleTypeface);

        stickerBox = rootView.findViewById(R.id.layout_boxsticker);
        buyView = rootView.findViewById(R.id.txt_buy_style2);
        tipText = rootView.findViewById(R.id.tv_tip);
        lockIcon = rootView.findViewById(R.id.imgview_lock);

        adIcon = rootView.findViewById(R.id.img_ad);

        if (screenWidth == -1)
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

    }

    private void initListeners() {
        recyclerView.addOnItemTouchListener(new StickerTouchListener(getActivity(),
                new StickerTouchListener.OnTouchItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps count only while no scroll is in progress; because clickEnabled is static,
                // scrolling in one instance also blocks taps in another until the idle reset.
                if (clickEnabled) {
                    DebugLog.log("结束了吗1");
                    if (onListTouchListener != null) {
                        DebugLog.log("结束了吗2");
                        // The host hears of the tap through onAction whatever the position;
                        // picking the sticker is left to the adapter's listener set in
                        // initAdapter.
                        onListTouchListener.onAction();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemSwipe(View view, int position) {
            }
        }));

        // Every scroll phase except idle clears clickEnabled, and idle restores it after a delay.
        recyclerView.addOnScrollListener(new ScrollStateListener() {

            @Override
            public void onDragging() {
                super.onDragging();
                DebugLog.log(2);
                clickEnabled = false;
            }

            @Override
            public void onSettling() {
                super.onSettling();
                DebugLog.log(4);
                clickEnabled = false;
            }

            @Override
            public void onIdle() {
                super.onIdle();
                // clicks are allowed again shortly after scrolling stops
                recyclerView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The flag is reset on the UI thread 100 ms after scrolling stops, if
                            // no new scroll has begun, so the tap that ends a fling is not taken
                            // as a click.
                            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
                                clickEnabled = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);

                DebugLog.log(3);
            }

            @Override
            public void onScrolling() {
                super.onScrolling();
                DebugLog.log(1);
                clickEnabled = false;
            }

        });
    }

    /**
     * Builds the three-column vertical grid when no adapter exists or none is attached; otherwise
     * it changes nothing.
     */
    private void initAdapter() {
        if (adapter == null || recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(StickerPickerActivity.appContext, 3, GridLayoutManager.VERTICAL, false));
            adapter = new StickerGridAdapter(getContext(), stickerGroup, groupPosition, 3);
            // setHasStableIds has to come before setAdapter, because RecyclerView rejects the
            // change once the adapter has observers.
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new StickerGridAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int originalPositon, int nowPosition) {
                    if (adapter != null) {
                        LocalStickerIcon stickerIcon = (LocalStickerIcon) adapter.getStickerAssets()
                                .getItem(nowPosition);
                        // remove returns true when the name was already picked, so one call both
                        // checks and unselects, and the cell is toggled back off.
                        if (StickerPickerActivity.selectedStickers.remove(stickerIcon
                                .getName())) {
                            if (groupPosition == -1) {
                                adapter.toggleSelection(0, nowPosition, v);
                            } else {
                                adapter.toggleSelection(groupPosition, nowPosition, v);
                            }
                        } else if (StickerPickerActivity.selectedStickers.size() < 20) {
                            if (groupPosition == -1) {
                                adapter.toggleSelection(0, nowPosition, v);
                            } else {
                                adapter.toggleSelection(groupPosition, nowPosition, v);
                            }
                            // The icon is stored in stickerCache under the same name that goes
                            // into selectedStickers.
                            StickerPickerActivity.selectedStickers.add(
                                    stickerIcon.getName());
                            ((Map) StickerPickerActivity.stickerCache)
                                    .put(stickerIcon.getName(),
                                            stickerIcon);
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.sticker_most), Toast.LENGTH_LONG)
                                    .show();
                        }
                        // The host is told after every tap, including one refused at the limit.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick();
                        }
                    }
                }
            });

        }
    }

    /**
     * Passes the buy key and group to the purchase listener when one is set; without one, nothing
     * happens here.
     */
    private void notifyBuyClick(String buyKey) {
        if (onBuyClickListener != null) {
            onBuyClickListener.onPurchase(buyKey, stickerGroup);
        }
    }

    public void setActionListener(ActionListener listener) {
        this.onListTouchListener = listener;
    }

    public void setHostCallback(DetailHost listener) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no parent given, attachToRoot has no effect and the inflated layout root is
        // returned as it is.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sticker_detail, null, true);

        // initViews must come first, since initListeners uses recyclerView.
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        previewBitmap = null;
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the texts and then picks one display: the buy prompt when the purchase is locked, the
     * ad prompt when the ad is locked and StickerPickerActivity.loadOnStart is set, the download
     * prompt when the group is online, and the grid otherwise.
     */
    @Override
    public void onStart() {
        super.onStart();
        // INVISIBLE hides the grid but keeps its layout space until a branch below or
        // showStickerList shows it.
        recyclerView.setVisibility(View.INVISIBLE);
        if (stickerGroup != null) {
            if (stickerGroup == BrushStickerType.ACCESS) {
                backgroundImage.setImageBitmap(BitmapUtils.decodeAssetBitmapSampled(getResources(), "bg/brushbc1.jpg", 2));
            }
            // info holds the name, item count and description at indexes 0 to 2, plus an optional
            // color string at index 3 for the grid background in a form Color.parseColor accepts,
            // such as #RRGGBB; a count of "24" shows as "24 " followed by the items string.
            String[] info = stickerGroup.getInfo();
            if (info != null && info.length > 0) {
                nameText.setText(info[0]);
                countText.setText(info[1] + " " + getString(R.string.items));
                descText.setText(info[2]);
                if (info.length > 3)
                    recyclerView.setBackgroundColor(Color.parseColor(info[3]));
            }
            if (stickerGroup.isIsbuy()
                    && PurchaseStore
                    .isLocked(getContext(),
                            stickerGroup.getBuykey())) {
                // Locked paid group: the price and buy view are shown and the tip is hidden.
                boxLayout.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                priceText.setText(stickerGroup.getPrice());
                showPreview(stickerGroup.getLocalPath());

                stickerBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DebugLog.log("sticker - 点击了购买：" + stickerGroup.getBuykey());
                            notifyBuyClick(stickerGroup.getBuykey());
                            // When the group's sticker folder is missing, the set is also
                            // downloaded right away, next to the purchase callback.
                            File file = new File(ResourceDownloader.getStickerPath(stickerGroup.getName()));
                            if (!file.exists())
                                downloadStickers();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (stickerGroup.isIsad() && isAdLocked() && StickerPickerActivity.loadOnStart) {
                // Ad-locked group: the ad icon replaces the lock, and a tap with a network
                // downloads the set and opens RouteActivity with stickerKey under
                // "brush_stickerkey".
                boxLayout.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.GONE);
                adIcon.setVisibility(View.VISIBLE);
                showPreview(stickerGroup.getLocalPath());

                stickerBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ResourceDownloader.networkAvailable
                                || ResourceDownloader.wifiConnected) {
                            downloadStickers();
                            Intent intent1 = new Intent(getContext(), RouteActivity.class);
                            intent1.putExtra("brush_stickerkey", stickerKey);
                            startActivity(intent1);

                        } else {
                            // Without a network the tap only shows the failure toast.
                            Toast.makeText(getContext(), R.string.loadad_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else if (stickerGroup.isOnline()) {
                // Online group without a lock: the lock icon and the animation on stickerBox
                // invite a tap, which shows the download layouts and calls downloadStickers.
                buyView.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.VISIBLE);
                adIcon.setVisibility(View.GONE);
                showPreview(stickerGroup.getLocalPath());

                AnimUtils
                        .playAnimation(stickerBox);
                stickerBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // boxLayout is null once showStickerList's fade-in has ended, and then the
                        // tap does nothing.
                        if (boxLayout != null) {
                            boxLayout.setVisibility(View.VISIBLE);
                            downloadLayout.setVisibility(View.VISIBLE);
                            allAdContainer.setVisibility(View.GONE);
                            adContainer.setVisibility(View.VISIBLE);

                            downloadStickers();
                        }
                    }
                });
            } else {
                // Local, unlocked group: the grid appears at once, without the fades of
                // showStickerList.
                initAdapter();
                if (downloadLayout != null)
                    downloadLayout.setVisibility(View.GONE);
                if (recyclerView != null)
                    recyclerView.setVisibility(View.VISIBLE);
                if (boxLayout != null)
                    boxLayout.setVisibility(View.GONE);
                BitmapUtils.recycleImageView(tipsImage);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the preview makes showPreview decode it again on the next onStart.
        previewBitmap = null;
    }

    /**
     * Downloads the whole set named by the group through the shared downloader, or shows a failure
     * toast when neither network flag is set.
     */
    public void downloadStickers() {
        if (ResourceDownloader.wifiConnected
                || ResourceDownloader.networkAvailable) {

            if (boxLayout != null)
                boxLayout.setVisibility(View.VISIBLE);
            ResourceDownloader
                    .getInstance(StickerPickerActivity.appContext)
                    .setListener(new DownloadListener() {
                        @Override
                        public void onSuccess() {
                            // On success the group is marked offline, and the grid replaces the
                            // prompt only when neither the purchase lock (r) nor the ad lock (q)
                            // still holds, so a locked group keeps its prompt.
                            Integer r = null;
                            if (stickerGroup.isIsbuy()
                                    && PurchaseStore.isLocked(getContext(),
                                    stickerGroup.getBuykey())) {
                                r = 1;
                            }

                            Integer q = null;
                            if (stickerGroup.isIsad() && isAdLocked()
                                    && StickerPickerActivity.loadOnStart) {
                                q = 1;
                            }
                            stickerGroup.setOnline(false);
                            if (r == null && q == null) {
                                showStickerList();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onProgress(int position, int total) {
                        }

                        @Override
                        public void onError() {
                            // Errors raise a toast through the application context.
                            Toast.makeText(StickerPickerActivity.appContext, R.string.loadad_fail, Toast.LENGTH_SHORT).show();
                        }
                    }).downloadStickerSet(stickerGroup.getName());
        } else {
            // Offline: the download layout is hidden and the downloader reset before the failure
            // toast.
            downloadLayout.setVisibility(View.GONE);
            ResourceDownloader.reset();
            Toast.makeText(getContext(), R.string.loadad_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public void setPurchaseListener(PurchaseListener listener) {
        this.onBuyClickListener = listener;
    }

    // the lock state is stored in preferences named after the sticker group
    public boolean isAdLocked() {
        // A missing value reads as true, so a group counts as ad-locked until saveAdUnlocked
        // writes false under stickerKey; this needs setSticker to have run and an attached
        // context.
        SharedPreferences settings = getContext().getSharedPreferences(stickerKey, Context.MODE_PRIVATE);
        adLocked = settings.getBoolean(stickerKey, true);
        return adLocked;
    }

    /**
     * Clears the ad lock in the field and in preferences, then refreshes the display, so an online
     * group starts downloading.
     */
    public void resetAdState() {
        adLocked = false;
        saveAdUnlocked();
        refreshState();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Must run before onStart. A group flagged for an ad or a purchase has that flag cleared and
     * is marked online instead, on the group object itself, so any other holder of that group sees
     * the change and such a group reaches onStart's online branch.
     */
    public void setSticker(BrushStickerType group, int position) {
        stickerGroup = group;
        groupPosition = position;
        stickerKey = group.name();
        if (stickerGroup.isIsad()) {
            stickerGroup.setIsad(false);
            stickerGroup.setOnline(true);
        }
        if (stickerGroup
                .isIsbuy()) {
            stickerGroup.setIsbuy(false);
            stickerGroup.setOnline(true);
        }
    }

    public void saveAdUnlocked() {
        SharedPreferences settings = getContext().getSharedPreferences(stickerKey,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(stickerKey, false);
        // commit writes synchronously on the calling thread, and its result is not checked.
        editor.commit();
    }

    /**
     * Told after every grid tap handled by the adapter listener.
     */
    public interface ItemClickListener {
        public void onItemClick();
    }

    /**
     * Told of grid taps made while no scroll is in progress.
     */
    public interface ActionListener {
        public void onAction();
    }

    /**
     * Receives the buy key and group when the purchase prompt is tapped.
     */
    public interface PurchaseListener {
        public void onPurchase(String buyKey, BrushStickerType group);
    }

    public interface DetailHost {
    }

}
