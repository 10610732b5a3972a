/*
 * Shows one background category as either a horizontal strip of thumbnails or a preview panel with
 * logo, item count, size and buy or download buttons. setType stores the category and at once
 * wires the buttons and picks which panel is shown, while initList later builds the strip's
 * adapter from that same type, so setType has to come first. Taps on thumbnails and buttons go to
 * the listener given to setBgClick. Downloads run through the ResourceDownloader singleton, whose
 * callbacks move the progress bar and, on success, swap the preview for the strip.
 */
package com.evlalor.photocollagemaker.instant.background.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.background.bar.BgItem;
import com.evlalor.photocollagemaker.instant.brush.BrushSpacingDecoration;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;
import debug.log.util.DebugLog;
import com.evlalor.photocollagemaker.instant.share.download.DownloadListener;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.editor.widget.ProgressBarView;
import com.evlalor.photocollagemaker.instant.purchase.PurchaseStore;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundListView extends RelativeLayout {
    private Context context;
    private ProgressBarView progressBar;
    private RecyclerView recyclerView;
    private View logoPanel;
    private View infoView;
    private View buyButton;
    private ImageView logoImage;
    private BackgroundPanel.BgClickListener bgClickListener;
    private TextView titleLabel, titleText, nameText;
    private View downloadButton, loadingView;
    /**
     * Null until setType runs; getBuy, getShowAD, showPreview, initList and hasMissingFiles all
     * dereference it.
     */
    private BackgroundType type;
    private BackgroundAdapter uriAdapter;
    private ThumbnailAdapter2 itemAdapter;
    private List<Uri> uriList;
    /**
     * Last list passed to setLayoutList, kept so that initList can copy it into uriList if it
     * arrives before the adapter exists.
     */
    private List<Uri> pendingUris;
    private TextView countText, sizeText;
    private View openButton;
    private View tipView, hintView;

    public BackgroundListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BackgroundListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public BackgroundListView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Glide loads the preview logo from the app's assets by joining this prefix with the type's
     * logo path.
     */
    String assetBaseUrl = "file:///android_asset/";

    /**
     * True only when the category is marked as paid and the purchase store has no record for its
     * buy key, so buying the pack turns it false.
     */
    private boolean getBuy() {
        return type.isBuy() && !PurchaseStore.isPurchased(getContext(), type.getBuyKey());
    }

    /**
     * All three must hold: ad removal has not been bought (the flag reads false when unset), the
     * category is flagged for ads, and its per-category ad preference has not been turned off.
     */
    private boolean getShowAD() {
        return !PrefsUtil.getBoolean2(getContext(), PrefsUtil.PrefKey.ISBUY_AD, false)
                && type.isIsad() && shouldShowAd(type);
    }

    /**
     * Inflates the layout into this view so the lookups below find its children; every constructor
     * runs this, so the buttons exist before setType wires them. Both name labels take the
     * category text from a static field of ImageDrawCollageActivity.
     */
    private void initViews() {
        context = getContext();
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bkg_preview2, this, true);
        recyclerView = findViewById(R.id.bkg_thumb_list);
        openButton = findViewById(R.id.collectPanel);
        titleText = findViewById(R.id.txtCat);
        nameText = findViewById(R.id.txtAlbumName);
        nameText.setText(ImageDrawCollageActivity.categoryText);
        titleText.setText(ImageDrawCollageActivity.categoryText);
        titleText.setTypeface(BeseApplication.appTypeface);
        nameText.setTypeface(BeseApplication.appTypeface);
        ((TextView) findViewById(R.id.txtBgPreview)).setText(ImageDrawCollageActivity.bgPreviewText);
        logoPanel = findViewById(R.id.preview);
        hintView = findViewById(R.id.hint);
        tipView = findViewById(R.id.tipPanel);
        TouchEffects.setTouchAlpha(tipView);
        progressBar = findViewById(R.id.pbLoading);
        infoView = findViewById(R.id.info);
        buyButton = findViewById(R.id.btnBuy);
        downloadButton = findViewById(R.id.btnDownload);
        loadingView = findViewById(R.id.loading);
        titleLabel = findViewById(R.id.txtCat);
        logoImage = findViewById(R.id.collectPanel);
        countText = findViewById(R.id.number);
        sizeText = findViewById(R.id.size);
    }

    /**
     * Hides the strip and fills the preview from the current type: logo, item count and size text.
     */
    private void showPreview() {
        recyclerView.setVisibility(GONE);
        logoPanel.setVisibility(VISIBLE);
        Glide.with(context).load(assetBaseUrl + type.getLogoPath()).into(logoImage);
        countText.setText(String.valueOf(type.getNumber()));
        sizeText.setText(type.getSize());
    }

    /**
     * Reads the "bgadshow" preferences in private mode, keyed by category name; a name never
     * written reads true, so a new category counts as still needing its ad.
     */
    public boolean shouldShowAd(BackgroundType type) {
        return context.getSharedPreferences("bgadshow", 0).getBoolean(type.getName(), true);
    }


    public void hideLogoPanel() {
        logoPanel.setVisibility(GONE);
    }

    /**
     * Builds the strip for the current type: the home type gets a URI adapter, every other type
     * gets a thumbnail adapter. Click handlers call bgClickListener without a null check, so
     * setBgClick must have run before the user taps.
     */
    public void initList() {
        if (type == BackgroundType.home) {
            if (uriList == null) {
                uriList = new ArrayList<>();
            }
            // URIs that came through setLayoutList before this point are appended here, so they
            // are not lost.
            if (pendingUris != null) {
                uriList.addAll(pendingUris);
            }
            uriAdapter = new BackgroundAdapter(context, uriList, null);
            uriAdapter.setSelectionListener(new BackgroundAdapter.SelectionListener() {
                @Override
                public void onImageSelected(Uri uri, int position) {
                    // Position 0 acts as a back entry; any other tap, e.g. position 3, becomes
                    // onPhotoChosen(uri, 3, null).
                    if (position == 0) {
                        bgClickListener.onBackClicked();
                    } else {
                        bgClickListener.onPhotoChosen(uri, position, null);
                    }
                }
            });
            uriAdapter.setShowListener(new BackgroundAdapter.ShowListener() {
                @Override
                public void show() {
                    bgClickListener.onTabChanged();
                }
            });
            recyclerView.setAdapter(uriAdapter);
        } else {
            itemAdapter = new ThumbnailAdapter2(context, type);
            itemAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The item is looked up by position in the repository under the adapter's
                        // current mode; any failure, such as the cast, is printed and the tap does
                        // nothing.
                        bgClickListener.onBitmapSourceChosen((BgItem) BackgroundRepository.getInstance(context).getItemByType(position, itemAdapter.getMode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(itemAdapter);
        }
        // The strip scrolls horizontally in reading order, not reversed.
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new BrushSpacingDecoration());
    }

    public void setBgClick(BackgroundPanel.BgClickListener bgClick) {
        bgClickListener = bgClick;

    }

    public void setClickBuy(BackgroundPanel.BuyClickListener clickBuy) {

    }

    public void setFirsturi(Uri uri) {
    }

    /**
     * Pushes the list straight to the adapter when initList has already built it; otherwise it
     * waits in pendingUris.
     */
    public void setLayoutList(List<Uri> uris) {
        pendingUris = uris;
        if (uriAdapter != null) {
            uriAdapter.setUris(uris);
        }
    }

    public void setType(BackgroundType type) {
        this.type = type;
        setadvisable(type);
    }


    /**
     * Picks one of three states: paid or ad-gated packs show the preview with a buy button, online
     * packs with absent images show the preview with a download button, and all others hide the
     * preview and leave the strip as it is.
     */
    public void setadvisable(BackgroundType type) {
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both downloader flags off, the downloader is reset and the no-network toast
                // is the only result.
                if (!ResourceDownloader.autoDownload && !ResourceDownloader.downloadEnabled) {
                    ResourceDownloader.reset();
                    Toast.makeText(context, R.string.no_network_connection_error, Toast.LENGTH_SHORT).show();
                } else {
                    buyButton.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    // Disabled until onError or onCancel re-enables it, so a second tap cannot
                    // start a parallel download.
                    downloadButton.setClickable(false);
                    TouchEffects.setTouchNoOp(downloadButton);
                    downloadPack(type.getName(), false);
                }
            }
        });

        // Both are computed once, when the type is set; a purchase made later only shows after
        // setType is called again.
        boolean buy = getBuy();
        boolean showAD = getShowAD();
        this.openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("name:" + type.getName());
                // The shop screen receives the enum name in lower case plus a background flag and
                // answers with request code 1002; it is started from
                // ResourceDownloader.dialogContext, which must be an Activity for the cast to
                // hold.
                Intent intent = new Intent(context, ShopDetailActivity.class);
                intent.putExtra("typeEnum", type.name().toLowerCase());
                intent.putExtra("isBg", true);
                ((Activity) ResourceDownloader.dialogContext).startActivityForResult(intent, 1002);
                ((Activity) ResourceDownloader.dialogContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        if (buy || showAD) {
            buyButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            showPreview();
            buyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bgClickListener != null) {
                        // The listener is told which category was chosen before the pack download
                        // starts in ad mode.
                        bgClickListener.onBackgroundTypeChosen(type);
                        downloadPack(type.getName(), true);
                    }
                }
            });
        } else if (hasMissingFiles(type)) {
            buyButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            showPreview();
        } else {
            hideLogoPanel();
        }
    }

    /**
     * The name doubles as the download key. Resetting progress to 0 first clears any earlier run
     * before new callbacks arrive.
     */
    private void downloadPack(String url, boolean isad) {
        progressBar.setMAX(1.0f);
        progressBar.setMIX(1);
        progressBar.setProgress(0);
        ResourceDownloader.getInstance(context).setListener(new DownloadListener() {
            @Override
            public void onError() {
                downloadButton.setClickable(true);
                Toast.makeText(context, R.string.no_network_connection_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int progress, int max) {
                // Both values are passed as received: progress=50 of max=100 is passed as 50 of 100.
                progressBar.setMAX(max);
                progressBar.setProgress(progress);
            }

            @Override
            public void onSuccess() {
                // Thumbnails are refreshed so the newly stored images are picked up.
                itemAdapter.notifyDataSetChanged();
                // A plain download swaps the preview for the strip right away.
                if (!isad) {
                    recyclerView.setVisibility(VISIBLE);
                    logoPanel.setVisibility(GONE);
                } else {
                    // The preview stays while the ad for this pack is still to be shown
                    if (!PrefsUtil.getBoolean2(getContext(), PrefsUtil.PrefKey.ISBUY_AD, false)
                            && type.isIsad() && shouldShowAd(type)) {
                        return;
                    }
                    recyclerView.setVisibility(VISIBLE);
                    logoPanel.setVisibility(GONE);
                }
            }

            @Override
            public void onCancel() {
                // Handled like an error: the button is enabled again and the same toast appears.
                downloadButton.setClickable(true);
                Toast.makeText(context, R.string.no_network_connection_error, Toast.LENGTH_SHORT).show();
            }

        }).downloadBackground(url);
    }

    // An online pack counts as missing when any of its <name>/<index>.jpg images is absent locally
    private boolean hasMissingFiles(BackgroundType type) {
        // Offline categories ship with the app, so they never count as missing.
        if (!type.isOnline()) {
            return false;
        }
        // Indexes run from 1 to getNumber inclusive; with 3 images it checks name/1.jpg,
        // name/2.jpg and name/3.jpg, stopping at the first absent one, and a count of 0 returns
        // false.
        int i = 1;
        while (i <= type.getNumber()) {
            try {
                String name = type.getName();
                String fileName = name + "/" + i + ".jpg";
                File file = new File(ResourceDownloader.getBackgroundPath(fileName));
                if (file.exists() == false) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
        return false;
    }
}
