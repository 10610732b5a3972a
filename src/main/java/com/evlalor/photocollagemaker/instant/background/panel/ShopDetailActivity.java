/*
 * Shows the detail page of one background pack and drives its unlock, download and apply flow.
 * onCreate takes the AssetItem from the "list" extra, or else searches the bundled shop_bg.json
 * for an item whose icon equals the "typeEnum" extra, and finishes if neither yields one.
 * initViews maps the item's icon to a BackgroundType, picks one of four button states
 * (purchase-locked, ad-locked, applied, downloadable) and loads or downloads the cover image. The
 * lock button downloads the pack through ResourceDownloader, and the buy button opens
 * RouteActivity, whose result clears the ad lock in onActivityResult. Leaving through the back
 * button or the back key returns the position and a refresh flag to the caller.
 */
package com.evlalor.photocollagemaker.instant.background.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalor.photocollagemaker.instant.Activity.BaseActivity;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;
import com.evlalor.photocollagemaker.instant.editor.screens.RouteActivity;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerPickerActivity;
import com.evlalor.photocollagemaker.instant.stickerpicker.adapter.AssetItem;
import com.evlalor.photocollagemaker.instant.stickerpicker.adapter.DownloadableImageAdapter;
import com.evlalor.photocollagemaker.instant.editor.widget.ProgressBarView;
import com.evlalor.photocollagemaker.instant.share.download.DownloadListener;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.purchase.PurchaseStore;
import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShopDetailActivity extends BaseActivity {

    /**
     * Static, so it is shared across instances; onDestroy clears it only when the view belongs to
     * the instance being destroyed.
     */
    public static RelativeLayout buyLayout;
    /**
     * Joined directly with shopItem.getSave(), with no separator added, to build the cover image
     * path.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath();


    private DownloadableImageAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView coverImage;
    private Context context;
    private RequestOptions requestOptions;
    private RelativeLayout lockLayout;
    private AssetItem shopItem;
    private ImageView checkIcon;
    private ProgressBarView progressBar;
    private LinearLayout downloadLayout;
    private ImageView adIcon;
    private TextView priceText;
    private String price;
    /**
     * Set true after a successful pack download or unlock result and returned to the caller as the
     * "refresh" extra.
     */
    public boolean refreshed;
    private BackgroundType shopType;
    private BrushStickerType brushStickerType;
    /**
     * Result code passed to setResult by finishWithResult; the resultCode parameter of
     * onActivityResult shadows it.
     */
    public static int resultCode = 1005;
    private String name, enumName, buyKey;
    private int position;
    /**
     * Read once when the activity is constructed; scales the 320x128 cover size, so a density of
     * 2.0 gives a 640x256 pixel load.
     */
    float scale = StickerPickerActivity.density;
    private String typeName;
    private RelativeLayout bannerLayout;
    /**
     * isBuy and isAd come from BackgroundType and are used in the download onSuccess check, while
     * initViews reads the same flags from shopItem.
     */
    private boolean isBuy;
    private boolean isAd;
    private View loadingView;
    private View offlineView;
    /**
     * True when the pack zip is already on disk; the buy button then only shows the "applied"
     * toast.
     */
    private Boolean downloaded = Boolean.FALSE;

    /**
     * Stays null until loadShopItemsFromAssets runs; it becomes an empty list when the JSON fails
     * to parse.
     */
    public static ArrayList<AssetItem> shopItems;

    /**
     * Reads a boolean stored under the same name as its preferences file. The default of true
     * means an ad-unlock item counts as still locked until resetPreference writes false.
     */
    private boolean readBoolPreference(String preference) {
        SharedPreferences prefs = getSharedPreferences(preference, Context.MODE_PRIVATE);
        boolean isUnlock = prefs.getBoolean(preference, true);
        return isUnlock;
    }

    /**
     * Only forwards the message to DebugLog; no toast is shown.
     */
    private void logToast(String msg) {
        debug.log.util.DebugLog.log(msg);
    }


    /**
     * commit writes synchronously, so the cleared flag is on disk before the caller continues. It
     * always returns false, so the caller's !resetPreference() check always passes.
     */
    private boolean resetPreference() {
        SharedPreferences.Editor editor = getSharedPreferences(enumName, MODE_PRIVATE).edit();
        editor.putBoolean(enumName, false);
        editor.commit();
        return false;
    }

    /**
     * Needs StickerPickerActivity.appContext to be set. Lines are concatenated without newlines,
     * which JSON tolerates. A read failure, such as a missing asset, leaves shopItems unchanged.
     */
    public static void loadShopItemsFromAssets() {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = StickerPickerActivity.appContext.getAssets();
            // try-with-resources closes the reader even if a read throws.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("json/shop/shop_bg.json")))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
            String jsonString = builder.toString();
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<AssetItem>>() {
                }.getType();
                shopItems = gson.fromJson(jsonString, type);
                // Returning here skips the empty-list fallback below, which runs only when Gson
                // throws.
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            shopItems = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        context = this;
        Intent intent = getIntent();
        // The preferred source of the item, a Serializable extra; the asset lookup below runs only
        // when it is absent.
        this.shopItem = (AssetItem) intent.getSerializableExtra("list");

        position = intent.getIntExtra("position", 0);
        typeName = intent.getStringExtra("typeEnum");
        intent.getBooleanExtra("isBg", false);
        // The lookup is an exact, case-sensitive match of typeName against each item's icon, and
        // the first match wins.
        if (shopItem == null) {
            loadShopItemsFromAssets();
            debug.log.util.DebugLog.log("list:" + shopItems);
            if (shopItems != null)
                for (AssetItem item : shopItems) {
                    debug.log.util.DebugLog.log("icon:" + item.getIcon());
                    debug.log.util.DebugLog.log("type:" + typeName);
                    if (typeName.equals(item.getIcon())) {
                        shopItem = item;
                        break;
                    }
                }
        }

        // Finishing before initViews means no view fields are assigned for this instance.
        if (shopItem == null) {
            finish();
            return;
        }

        // The order matters: initViews assigns bannerLayout, lockLayout and buyLayout, which
        // initRecyclerView and setListeners then use.
        initViews();
        initRecyclerView();
        setListeners();
    }

    private void setListeners() {
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same pair of flags onStart uses to choose between the offline and
                // loading views.
                if (!ResourceDownloader.autoDownload && !ResourceDownloader.downloadEnabled) {
                    Toast.makeText(ShopDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Resets the bar to zero before a new download so progress from an earlier attempt
                // is not shown.
                progressBar.setMAX(1.0F);
                progressBar.setMIX(1);
                progressBar.setProgress(0);
                // Blocks repeat taps and hides the download prompt while the download runs;
                // onError restores all three.
                lockLayout.setClickable(false);
                TouchEffects.setTouchNoOp(lockLayout);
                downloadLayout.setVisibility(View.GONE);
                // The listener is attached to the ResourceDownloader instance for the app context,
                // and the download is started for the pack's BackgroundType name.
                ResourceDownloader.getInstance(StickerPickerActivity.appContext)
                    .setListener(new DownloadListener() {

                        @Override
                        public void onProgress(int progress, int max) {
                            // Both values are shown as reported by the downloader.
                            progressBar.setMAX(max);
                            progressBar.setProgress(progress);
                        }

                        @Override
                        public void onSuccess() {
                            // Re-checks the lock state after the download. If the pack is still
                            // purchase-locked, or ad-locked with loadOnStart set, the lock view is
                            // left as it is.
                            boolean buyMode = (isBuy && PurchaseStore.isLocked(ShopDetailActivity.this, buyKey)) ? true : false;
                            boolean adMode = (isAd && readBoolPreference(enumName) && StickerPickerActivity.loadOnStart) ? true : false;
                            if (buyMode == true || adMode == true) { //buy
                            } else {

                                // The view is set to GONE first and then given a 500 ms fade from
                                // opaque to transparent; setFillAfter(false) leaves no alpha
                                // applied once the fade ends.
                                lockLayout.setVisibility(View.GONE);
                                Animation animation = new AlphaAnimation(1, 0);
                                animation.setDuration(500);  //设置动画持续时间
                                animation.setFillAfter(false);
                                lockLayout.startAnimation(animation);
                                if (!TextUtils.isEmpty(typeName)) {
                                    // typeName uppercased must equal a BackgroundType constant
                                    // name for valueOf to resolve. Marking the type not online
                                    // records that the pack is now local.
                                    BackgroundType.valueOf(typeName.toUpperCase()).setOnline(false);
                                }
                                // Makes finishWithResult report refresh=true so the caller reloads
                                // this entry.
                                refreshed = true;
                            }

                        }

                        @Override
                        public void onError() {
                            // Uses the app context so the toast does not depend on this activity
                            // still being alive.
                            Toast.makeText(StickerPickerActivity.appContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                            lockLayout.setClickable(true);
                            TouchEffects.setTouchAnimation(lockLayout, ShopDetailActivity.this);
                            downloadLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).downloadBackground(name);

            }
        });

        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When the pack is already on disk, tapping only confirms that it is applied and
                // starts nothing.
                if (downloaded)
                    Toast.makeText(ShopDetailActivity.this, R.string.applied, Toast.LENGTH_SHORT).show();
                else {
                    if (shopItem.isBuy()) {
                        // A purchase-locked item only logs its buy key after 200 ms and returns,
                        // so no download or route starts.
                        if (PurchaseStore.isLocked(ShopDetailActivity.this, buyKey)) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    debug.log.util.DebugLog.log("购买广告");
                                    logToast(buyKey);
                                }
                            }, 200);
                            return;
                        }
                    }

                    // Otherwise, after 200 ms, it reuses the lock button's click handler to start
                    // the pack download and opens RouteActivity with request code 1001, handled in
                    // onActivityResult.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (ResourceDownloader.downloadEnabled || ResourceDownloader.autoDownload) {
                                lockLayout.performClick();
                                Intent intent = new Intent(ShopDetailActivity.this, RouteActivity.class);
                                intent.putExtra("shop", enumName);
                                startActivityForResult(intent, 1001);
                            } else {
                                Toast.makeText(ShopDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }, 200);
                }
            }
        });

    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.asset_grid);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The list scrolls neither itself nor as a nested child, so its height follows its
        // content.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter gets the item's own image list; its progress callback drives the banner
        // below.
        adapter = new DownloadableImageAdapter(this, this.shopItem.getList());

        adapter.setOnLoadListener(new DownloadableImageAdapter.LoadListener() {
            @Override
            public void onProgress(int current, int total) {
                // The callback receives the count of images loaded so far. For example, 3 of 10
                // shows the banner if it is hidden, and 10 of 10 fades it out over one second and
                // hides it.
                if (current == total) {
                    AnimationSet animationSet = new AnimationSet(true);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(1000);  //设置动画持续时间
                    animationSet.addAnimation(alphaAnimation);
                    bannerLayout.startAnimation(animationSet);
                    // Setting GONE right after starting the fade means the view leaves layout at
                    // once while the fade plays.
                    bannerLayout.setVisibility(View.GONE);
                } else if (bannerLayout.getVisibility() != View.VISIBLE) {
                    if (total != current) {
                        bannerLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.more)).setTypeface(StickerPickerActivity.titleTypeface);
        ((TextView) findViewById(R.id.apply_text)).setTypeface(StickerPickerActivity.titleTypeface);
        ((TextView) findViewById(R.id.price_text)).setTypeface(StickerPickerActivity.titleTypeface);

        // The back button and the back key both go through finishWithResult, so the caller gets
        // the same result either way.
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        TouchEffects.setTouchAlphaLinked(backView, findViewById(R.id.back_button));

        coverImage = findViewById(R.id.cover_image);
        // The count text reads the item's number, a space, then the localized suffix, such as "20
        // " followed by that string.
        String sample_number = getResources().getString(R.string.sample_number);
        ((TextView) findViewById(R.id.picture_number_text)).setText(shopItem.getNumber() + " " + sample_number);
        ((TextView) findViewById(R.id.size_text)).setText(shopItem.getSize());
        ((TextView) findViewById(R.id.more)).setText(shopItem.getName());

        progressBar = findViewById(R.id.progressBar);
        downloadLayout = findViewById(R.id.download_layout);

        lockLayout = (RelativeLayout) findViewById(R.id.lock_layout);
        // Assigns the static field, replacing any view left by another instance.
        buyLayout = (RelativeLayout) findViewById(R.id.buy_layout);


        checkIcon = (ImageView) findViewById(R.id.check_icon);

        TouchEffects.setTouchAnimation(lockLayout, this);
        TouchEffects.setTouchAnimation(buyLayout, this);

        adIcon = (ImageView) findViewById(R.id.ad_icon);
        adIcon.setImageResource(R.drawable.store_icon_ad);


        priceText = (TextView) findViewById(R.id.price_text);
        // Any exception in mapping the icon, such as an unknown name or a null icon, falls back to
        // BackgroundType.DESSERT, so the key, name, price and flags take DESSERT's values.
        try {
            shopType = BackgroundType.valueOf(shopItem.getIcon().toUpperCase());
            buyKey = shopType.getBuyKey();
            name = shopType.getName();
            enumName = shopType.name();

            price = shopType.getPrice();
            isBuy = shopType.isBuy();
            isAd = shopType.isIsad();
        } catch (Exception e) {
            shopType = BackgroundType.DESSERT;
            buyKey = shopType.getBuyKey();
            name = shopType.getName();
            enumName = shopType.name();

            price = shopType.getPrice();
            isBuy = shopType.isBuy();
            isAd = shopType.isIsad();
        }

        bannerLayout = findViewById(R.id.banner_layout);

        loadingView = findViewById(com.evlalor.photocollagemaker.instant.R.id.progress);
        offlineView = findViewById(R.id.offline);

        // Decided from shopItem's flags. Ad mode also requires the stored ad flag to be true and
        // the ISBUY_AD preference to be false.
        boolean buyMode = (shopItem.isBuy() && PurchaseStore.isLocked(this, buyKey)) ? true : false;
        boolean adMode = (shopItem.isAd() && readBoolPreference(enumName) && !PrefsUtil.getBoolean2(this, PrefsUtil.PrefKey.ISBUY_AD, false)) ? true : false;

        // Purchase-locked shows the buy button with the price. Ad-locked shows it with the ad icon
        // and "unlock". Otherwise an existing pack zip means applied, and a missing one shows the
        // download button.
        if (buyMode == true) { //buy
            lockLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);
            adIcon.setVisibility(View.GONE);

            try {
                adIcon.setVisibility(View.GONE);
                priceText.setText(this.price);
            } catch (Exception e) {
                e.printStackTrace();
                // If setting the price throws, a fixed price string is shown instead.
                priceText.setText("$0.99");
            }
        } else if (adMode == true) {
            lockLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);
            adIcon.setVisibility(View.VISIBLE);
            priceText.setText(getResources().getText(R.string.unlock));
        } else {
            // The zip path is computed by ResourceDownloader from the item's icon; its existence
            // alone marks the pack as downloaded.
            if (new File(ResourceDownloader.getStickerZipPath(shopItem.getIcon())).exists()) {
                lockLayout.setVisibility(View.GONE);
                buyLayout.setVisibility(View.VISIBLE);
                adIcon.setVisibility(View.GONE);
                checkIcon.setVisibility(View.VISIBLE);
                downloaded = true;
                priceText.setText(getResources().getString(R.string.applied));
            } else {
                lockLayout.setVisibility(View.VISIBLE);
                buyLayout.setVisibility(View.GONE);
            }
        }

        // Built once per instance, rounding the cover's corners by the store_item_corner_radius
        // dimension.
        if (requestOptions == null)
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) getResources().getDimension(R.dimen.store_item_corner_radius)));

        // A cover already on disk loads directly; DiskCacheStrategy.NONE keeps Glide from adding
        // its own disk copy of the file.
        if ((new File(storageRoot + shopItem.getSave())).exists()) {
            Glide.with(context)
                .load(storageRoot + shopItem.getSave()).diskCacheStrategy(DiskCacheStrategy.NONE).
                override((int) (320 * scale), (int) (128 * scale)).
                apply(requestOptions).into(coverImage);
        } else {
            // Otherwise the cover is downloaded to the same path and loaded on success. The
            // lifecycle check avoids Glide.with on a destroyed activity, which Glide rejects.
            ResourceDownloader.getInstance(context).setListener(new DownloadListener() {
                @Override
                public void onSuccess() {
                    if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                        Glide.with(context)
                            .load(storageRoot + shopItem.getSave()).diskCacheStrategy(DiskCacheStrategy.NONE).
                            override((int) (320 * scale), (int) (128 * scale)).
                            apply(requestOptions).into(coverImage);
                    }

                }

                @Override
                public void onProgress(int progress, int max) {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onCancel() {

                }
            }).downloadShopping(shopItem.getOnline(), shopItem.getLink(), new File(storageRoot + shopItem.getSave()));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the result extras are always set before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * "position" echoes the extra received in onCreate, defaulting to 0, so the caller knows which
     * entry to refresh.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refreshed);
        setResult(resultCode, intent);
        finish();
        // Must follow finish to replace the default exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request sent from the buy button; only a 1002 result from RouteActivity
        // counts as an unlock.
        if (requestCode == 1001 && resultCode == 1002) {
            // Clears the ad-lock preference for this enum name; the returned false lets the block
            // run.
            if (!resetPreference()) {
                // Hides the buy button with a 500 ms fade and marks the type not online, mirroring
                // the lock-button success path.
                refreshed = true;
                buyLayout.setVisibility(View.GONE);
                Animation animation = new AlphaAnimation(1, 0);
                animation.setDuration(500);  //设置动画持续时间
                animation.setFillAfter(false);
                buyLayout.startAnimation(animation);
                if (shopType != null)
                    shopType.setOnline(false);
                else
                    brushStickerType.setOnline(false);

                if (!TextUtils.isEmpty(typeName)) {
                    if (shopType != null)
                        shopType.setOnline(false);
                    else
                        brushStickerType.setOnline(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Releases the adapter's bitmaps and detaches it before the references are dropped.
            adapter.releaseBitmaps();
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        recyclerView = null;
        // The context check keeps a newer instance's buyLayout, which replaced this one's in the
        // static field, from being cleared.
        if (buyLayout != null && buyLayout.getContext() == this) {
            buyLayout.setOnClickListener(null);
            buyLayout = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the page shows the loading or offline view for the
        // current download flags.
        if (ResourceDownloader.downloadEnabled || ResourceDownloader.autoDownload) {
            offlineView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            offlineView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }
}
