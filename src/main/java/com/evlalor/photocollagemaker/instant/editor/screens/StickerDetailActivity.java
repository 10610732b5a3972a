/*
 * Shows one sticker or brush-sticker pack from the shop, with its preview banner, item list, size
 * and count, and a button whose state depends on purchase, rewarded-ad and download status.
 * onCreate takes the pack from the launching intent, or looks it up in a catalog read from assets.
 * initViews then picks the pack's enum entry and button state, initRecycler fills the item list,
 * and setListeners wires the buttons; the order matters because each later step uses fields the
 * earlier ones set. A download through ResourceDownloader, or an unlock returned from
 * RouteActivity, marks the pack offline and sets refreshed. The back key sends refreshed to the
 * caller as result 1004, together with the list position.
 */
package com.evlalor.photocollagemaker.instant.editor.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.evlalor.photocollagemaker.instant.purchase.PurchaseStore;
import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;
import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;
import com.evlalor.photocollagemaker.instant.stickerpicker.adapter.AssetItem;
import com.evlalor.photocollagemaker.instant.stickerpicker.adapter.DownloadableImageAdapter;
import com.evlalor.photocollagemaker.instant.editor.widget.ProgressBarView;
import com.evlalor.photocollagemaker.instant.share.download.DownloadListener;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StickerDetailActivity extends BaseActivity {

    /**
     * Root of external storage. Each item's save path is appended to it as-is, with no separator
     * added, to build the path of the cached preview file.
     */
    public static String storagePath = Environment.getExternalStorageDirectory().getPath();
    private RecyclerView recyclerView;
    private ProgressBarView progressBar;
    private boolean isBuy;
    private boolean isAd;

    private String stickerName;
    private String buyKey;

    /**
     * Catalog of shop items shared by all instances. loadStickerList fills it lazily, only when an
     * intent carries no item, and leaves it null if the asset cannot be read.
     */
    public static ArrayList<AssetItem> stickerList;

    /**
     * initViews sets only one of stickerStyle and tattooStyle, chosen by the item's group. Later
     * code tells the two cases apart by checking stickerStyle for null.
     */
    private StickerPack stickerStyle;
    private BrushStickerType tattooStyle;
    private AssetItem sticker;
    private String shopKey;
    private RequestOptions requestOptions;
    private Context context;
    private LinearLayout contentLayout;
    private RelativeLayout buyLayout;
    private ImageView previewImage;
    /**
     * Set once the pack has been downloaded or unlocked here, and sent back to the caller under
     * the extra refresh.
     */
    public boolean refreshed;
    private int position;
    /**
     * Static, so it outlives the activity. onDestroy clears it only while it still belongs to this
     * instance, which leaves a newer instance's button in place.
     */
    public static RelativeLayout unlockLayout;
    private ImageView lockIcon;
    private String typeName;
    private DownloadableImageAdapter adapter;
    /**
     * True when the pack's zip is already on disk; the unlock button then only shows a toast.
     */
    private Boolean downloaded = false;
    private TextView priceText;
    private ImageView adIcon;
    private RelativeLayout hintLayout;
    private View loadingView;
    private View errorView;
    private String price;
    /**
     * Copied from StickerPickerActivity when the activity object is constructed. It multiplies the
     * 320 by 128 preview size, so a density of 2.0 requests a 640 by 256 pixel image.
     */
    float scale = StickerPickerActivity.density;

    private void initViews() {
        ((TextView) findViewById(R.id.group_name)).setTypeface(StickerPickerActivity.titleTypeface);
        ((TextView) findViewById(R.id.txtRateNow)).setTypeface(StickerPickerActivity.titleTypeface);
        ((TextView) findViewById(R.id.tv_unlock)).setTypeface(StickerPickerActivity.titleTypeface);

        // The header back button finishes without calling finishWithResult, so this path sets no
        // result code or refresh flag; only the hardware back key reports them.
        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TouchEffects.setTouchAlphaLinked(btnBack,findViewById(R.id.backIV));

        previewImage = findViewById(R.id.preview);
        String template = getResources().getString(R.string.sticker_number_hint);
        ((TextView) findViewById(R.id.sample_size)).setText(sticker.getNumber() + " " + template);
        ((TextView) findViewById(R.id.txtSize)).setText(sticker.getSize());
        ((TextView) findViewById(R.id.group_name)).setText(sticker.getName());
        progressBar = findViewById(R.id.progress_bar);
        contentLayout = findViewById(R.id.content);
        buyLayout = (RelativeLayout) findViewById(R.id.btn_purchase);
        unlockLayout = (RelativeLayout) findViewById(R.id.btn_ad);
        lockIcon = (ImageView) findViewById(R.id.iv_lock);
        TouchEffects.setTouchAnimation(buyLayout, this);
        TouchEffects.setTouchAnimation(unlockLayout, this);
        adIcon = (ImageView) findViewById(R.id.iv_watch_ad);
        adIcon.setImageResource(R.drawable.ico_reward_ad);
        priceText = ((TextView) findViewById(R.id.tv_unlock));

        // Any group other than sticker is treated as a brush-sticker pack. The upper-cased icon
        // name must match an enum constant. valueOf throws on an unknown name, and the catch falls
        // back to the default pack, so buyKey, price and the flags are set in every case.
        if (sticker.getGroup().equals("sticker")) {
            try {
                stickerStyle = StickerPack.valueOf(sticker.getIcon().toUpperCase());
                buyKey = stickerStyle.getBuykey();
                stickerName = stickerStyle.getName();
                typeName = stickerStyle.name();
                price = stickerStyle.getPrice();
                isBuy = stickerStyle.isIsbuy();
                isAd = stickerStyle.isIsad();
            } catch (Exception e) {
                stickerStyle = StickerPack.CARTOON;
                buyKey = stickerStyle.getBuykey();
                stickerName = stickerStyle.getName();
                typeName = stickerStyle.name();
                price = stickerStyle.getPrice();
                isBuy = stickerStyle.isIsbuy();
                isAd = stickerStyle.isIsad();
            }
        } else {
            try {
                tattooStyle = BrushStickerType.valueOf(sticker.getIcon().toUpperCase());
                buyKey = tattooStyle.getBuykey();
                stickerName = tattooStyle.getName();
                typeName = tattooStyle.name();
                price = tattooStyle.getPrice();
                isBuy = tattooStyle.isIsbuy();
                isAd = tattooStyle.isIsad();
            } catch (Exception e) {
                e.printStackTrace();
                tattooStyle = BrushStickerType.TATOO;
                buyKey = tattooStyle.getBuykey();
                stickerName = tattooStyle.getName();
                typeName = tattooStyle.name();
                price = tattooStyle.getPrice();
                isBuy = tattooStyle.isIsbuy();
                isAd = tattooStyle.isIsad();
            }
        }

        hintLayout = findViewById(R.id.hint_layout);
        loadingView = findViewById(R.id.progress);
        errorView = findViewById(R.id.error_view);

        // Button state, where the first match wins. A purchase-gated pack that is still locked
        // shows its price. Otherwise, an ad-gated pack shows a free label with the ad icon if its
        // ad flag is unused and the ISBUY_AD preference is false. Otherwise, a pack whose zip
        // exists is marked downloaded. Failing all of these, the plain download button shows. For
        // example, an ad pack already unlocked by an ad, with no zip yet, falls through to the
        // download button.
        if (sticker.isBuy() && PurchaseStore.isLocked(this, buyKey)) {
            buyLayout.setVisibility(View.GONE);
            unlockLayout.setVisibility(View.VISIBLE);
            adIcon.setVisibility(View.GONE);
            // If setting the price text throws, a fixed default price is shown instead.
            try {
                adIcon.setVisibility(View.GONE);
                priceText.setText(price);
            } catch (Exception e) {
                e.printStackTrace();
                priceText.setText("$0.99");
            }
        } else if (sticker.isAd() && readAdFlag(typeName) && !PrefsUtil.getBoolean2(this, PrefsUtil.PrefKey.ISBUY_AD, false)) {
            buyLayout.setVisibility(View.GONE);
            unlockLayout.setVisibility(View.VISIBLE);
            adIcon.setVisibility(View.VISIBLE);
            priceText.setText(getResources().getText(R.string.action_free));
        } else if (new File(ResourceDownloader.getStickerZipPath(sticker.getIcon())).exists()) {
            buyLayout.setVisibility(View.GONE);
            unlockLayout.setVisibility(View.VISIBLE);
            adIcon.setVisibility(View.GONE);
            lockIcon.setVisibility(View.VISIBLE);
            downloaded = true;
            priceText.setText(getResources().getString(R.string.stickers_unlock));
        } else {
            buyLayout.setVisibility(View.VISIBLE);
            unlockLayout.setVisibility(View.GONE);
        }

        // The rounded-corner options are built once and reused for both the cached preview and the
        // freshly downloaded one.
        if (requestOptions == null) {
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) getResources().getDimension(R.dimen.corner_radius_small)));
        }

        // Uses the cached preview file if it exists. Otherwise it downloads the preview to that
        // same path and loads it once the download succeeds.
        if (new File(storagePath + sticker.getSave()).exists()) {
            Glide.with(context).load(storagePath + sticker.getSave()).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override((int) (320 * scale), (int) (128 * scale))
                    .apply(requestOptions)
                    .into(previewImage);
        } else {
            ResourceDownloader.getInstance(context)
                    .setListener(new DownloadListener() {
                        @Override
                        public void onSuccess() {
                            // The callback can arrive after the user has left, so Glide starts
                            // only while the activity is neither destroyed nor finishing.
                            if (!Activity.class.cast(context).isDestroyed())
                                if (!Activity.class.cast(context).isFinishing()) {
                                    Glide.with(context).load(storagePath + sticker.getSave() + "").diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .override((int) (320 * scale), (int) (128 * scale))
                                            .apply(requestOptions)
                                            .into(previewImage);
                                }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onProgress(int current, int max) {

                        }

                        @Override
                        public void onError() {

                        }
                    }).downloadShopping(sticker.getOnline(), sticker.getLink(), new File(storagePath + sticker.getSave()));

        }
    }


    /**
     * Each pack type keeps its flag in its own preferences file, named after the type and keyed by
     * the same name. A missing key reads as true, so a pack's ad unlock counts as available until
     * clearAdFlag writes false.
     */
    private boolean readAdFlag(String s) {
        SharedPreferences settings = getSharedPreferences(s, 0);
        boolean readAdFlag = settings.getBoolean(s, true);
        return readAdFlag;
    }

    // Marks the ad unlock of this type as used; always returns false.
    private boolean clearAdFlag() {
        SharedPreferences settings = getSharedPreferences(typeName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(typeName, false);
        editor.commit();
        return false;
    }



    private void setListeners() {
        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing starts when both downloader switches are off; the user sees only an
                // error toast.
                if (!ResourceDownloader.autoDownload && !ResourceDownloader.downloadEnabled) {
                    Toast.makeText(StickerDetailActivity.this, R.string.error_toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Resets the bar to 0 of 1 so it starts empty before the first progress callback
                // arrives.
                progressBar.setMAX(1.0F);
                progressBar.setMIX(1);
                progressBar.setProgress(0);
                buyLayout.setClickable(false);//防止重复点击
                TouchEffects.setTouchNoOp(buyLayout);

                // The content is hidden while the download runs; an error shows it again and
                // lets the button retry.
                contentLayout.setVisibility(View.GONE);
                ResourceDownloader.getInstance(StickerPickerActivity.appContext)
                        .setListener(new DownloadListener() {
                            @Override
                            public void onProgress(int current, int max) {
                                // Both values are passed as received.
                                progressBar.setMAX(max);
                                progressBar.setProgress(current);
                            }

                            @Override
                            public void onSuccess() {
                                // After a download, the buy button hides only if nothing still
                                // gates the pack. A purchase-gated pack must be unlocked, and an
                                // ad-gated pack must have its ad flag used or
                                // StickerPickerActivity.loadOnStart false. For example, isAd true
                                // with an unused flag and loadOnStart true gives valueAd 1, so the
                                // button stays.
                                Integer valuePurchase = null;
                                Integer valueAd = null;
                                if (isBuy)
                                    valuePurchase = PurchaseStore.isLocked(StickerDetailActivity.this, buyKey) ? 1 : null;
                                if (isAd)
                                    valueAd = (readAdFlag(typeName) && StickerPickerActivity.loadOnStart) ? 1 : null;
                                if (valuePurchase == null && valueAd == null) {
                                    buyLayout.setVisibility(View.GONE);
                                    Animation aniHide = new AlphaAnimation(1, 0);
                                    aniHide.setDuration(500);
                                    aniHide.setFillAfter(false);
                                    buyLayout.startAnimation(aniHide);
                                    // When the caller passed a type key, that catalog entry is
                                    // also marked offline.
                                    if (!TextUtils.isEmpty(shopKey)) {
                                        StickerPack.valueOf(shopKey.toUpperCase()).setOnline(false);
                                    }
                                    if (stickerStyle != null)
                                        stickerStyle.setOnline(false);
                                    else
                                        tattooStyle.setOnline(false);
                                    // Reported to the caller through finishWithResult so it can
                                    // refresh its list.
                                    refreshed = true;
                                }
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(StickerPickerActivity.appContext, R.string.error_toast, Toast.LENGTH_SHORT).show();
                                contentLayout.setVisibility(View.VISIBLE);
                                buyLayout.setClickable(true);
                                TouchEffects.setTouchAnimation(buyLayout, StickerDetailActivity.this);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .downloadStickerSet(stickerName);
            }
        });
        unlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pack already on disk needs nothing more; the click only repeats the unlock
                // message.
                if (downloaded) {
                    Toast.makeText(StickerDetailActivity.this, R.string.stickers_unlock, Toast.LENGTH_SHORT).show();
                    return;
                }
                // For a still-locked purchase pack, the delayed task only writes a debug log; no
                // purchase flow starts here.
                if (sticker.isBuy() && PurchaseStore.isLocked(StickerDetailActivity.this, buyKey)) {
                    new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      debug.log.util.DebugLog.log("购买广告------");
                                                  }
                                              }
                            , 200);
                } else {
                    // After 200 ms, if downloads are allowed, the download starts through the buy
                    // button's own click handler. RouteActivity then opens with request code 1001,
                    // and onActivityResult handles its result.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ResourceDownloader.downloadEnabled && !ResourceDownloader.autoDownload) {
                                Toast.makeText(StickerDetailActivity.this, R.string.error_toast, Toast.LENGTH_SHORT).show();
                            } else {
                                buyLayout.performClick();
                                Intent in = new Intent(StickerDetailActivity.this, RouteActivity.class);
                                in.putExtra("shop", typeName);
                                startActivityForResult(in, 1001);
                            }
                        }
                    }, 200);
                }

            }

        });
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.grid);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The layout manager refuses vertical scrolling and nested scrolling is off, so the list
        // does not scroll by itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new DownloadableImageAdapter(this, sticker.getList());
        adapter.setOnLoadListener(new DownloadableImageAdapter.LoadListener() {
            @Override
            public void onProgress(int current, int max) {
                // The hint fades out once every item has loaded, for example at 10 of 10. It shows
                // again while any load is still pending, for example at 3 of 10.
                if (current == max) {
                    AnimationSet animationSet = new AnimationSet(true);
                    Animation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(1000);
                    animationSet.addAnimation(animation);
                    hintLayout.startAnimation(animationSet);
                    hintLayout.setVisibility(View.GONE);
                } else if (hintLayout.getVisibility() != View.VISIBLE && max != current) {
                    hintLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the asset line by line and joins the lines without separators, then Gson parses the
     * text into AssetItem objects. A parse failure leaves an empty list. A read failure leaves
     * stickerList as it was, possibly null, which onCreate checks for.
     */
    public static void loadStickerList() {
        StringBuilder sb = new StringBuilder();

        try (BufferedReader in = new BufferedReader(new InputStreamReader(StickerPickerActivity.appContext.getAssets().open("json/shop/shop_sticker.json")))) {
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            String json = sb.toString();
            try {
                Gson gson = new Gson();
                stickerList = gson.fromJson(json, new TypeToken<List<AssetItem>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                stickerList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns result code 1004 with the list position and the refresh flag, then finishes with a
     * fade transition.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refreshed);
        this.setResult(1004, intent);
        finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result 1002 for request 1001, which the unlock button starts, counts as an unlock.
        // The ad flag is cleared first, so reopening the pack no longer offers the free ad unlock.
        // The early return is never taken, since clearAdFlag returns false.
        if (resultCode == 1002 && requestCode == 1001) {
            if (clearAdFlag()) return;
            // The unlock button hides and fades out, and the pack's enum entry is marked offline.
            refreshed = true;
            unlockLayout.setVisibility(View.GONE);
            Animation aniHide = new AlphaAnimation(1, 0);
            aniHide.setDuration(500);
            aniHide.setFillAfter(false);
            unlockLayout.startAnimation(aniHide);
            if (stickerStyle != null)
                stickerStyle.setOnline(false);
            else
                tattooStyle.setOnline(false);
            if (!TextUtils.isEmpty(shopKey)) {
                if (stickerStyle != null)
                    stickerStyle.setOnline(false);
                else
                    tattooStyle.setOnline(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // Assigned before initViews, which passes context to Glide and ResourceDownloader.
        context = this;
        Intent intent = getIntent();
        // The item comes from the intent extra list. When that is absent, the catalog is searched
        // by matching the typeEnum extra against each item's icon, and the first match wins.
        sticker = (AssetItem) intent.getSerializableExtra("list");
        position = intent.getIntExtra("position", 0);
        shopKey = intent.getStringExtra("typeEnum");
        if (sticker == null) {
            if (stickerList == null) {
                loadStickerList();
            }
            if (stickerList != null) {
                for (AssetItem str : stickerList) {
                    if (shopKey.equals(str.getIcon())) {
                        sticker = str;
                        break;
                    }
                }
            }
        }
        // With no item there is nothing to show, so the activity closes before any view setup.
        if (sticker == null) {
            finish();
            return;
        }
        // initViews must run first, because initRecycler reads hintLayout, and setListeners reads
        // the buttons, typeName and buyKey, all of which initViews assigns.
        initViews();
        initRecycler();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the adapter's bitmaps and detaches the adapter, so the recycler drops its
        // references before the activity goes.
        if (adapter != null) {
            adapter.releaseBitmaps();
        }
        if (null != recyclerView) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        recyclerView = null;
        if (unlockLayout != null && unlockLayout.getContext() == this) {
            unlockLayout = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the caller receives the result and the refresh flag; other keys
        // keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            finishWithResult();
            return true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the loading view when either downloader switch is on, and the error view
        // otherwise. This runs on every start, so the views reflect switch changes made while the
        // activity was stopped.
        if (ResourceDownloader.downloadEnabled || ResourceDownloader.autoDownload) {
            errorView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);

        } else {
            errorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }
}
