/*
 * Shows one sticker pack: a header filled from the pack's info array, then either a preview with a
 * buy, ad or download action, or the pack's sticker grid. setSticker must be called before the
 * fragment starts, because onStart picks its branch from the pack's flags in this order: locked
 * purchase, ad-gated, online, then local. Downloads go through ResourceDownloader with a listener.
 * On success the pack is marked offline and hidePreview fades the preview out and the grid in.
 * Grid taps add sticker names to StickerPickerActivity's static selectedStickers and stickerCache,
 * with at most 20 selected at once.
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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.share.download.DownloadListener;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.editor.screens.RouteActivity;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerDetailActivity;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerPickerActivity;
import com.evlalor.photocollagemaker.instant.stickerpicker.adapter.StickerAdapter;
import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;
import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;
import com.evlalor.photocollagemaker.instant.purchase.PurchaseStore;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import debug.log.util.DebugLog;

import java.io.File;

public class StickerDetailFragment extends Fragment {
    /**
     * Mirrors the boolean stored by loadAdFlag and saveAdFlag; dismissAd sets it false.
     */
    public boolean adEnabled = true;
    private View buyView, actionView, onlineHint, adButton, shopButton, easterHint;
    private StickerAdapter adapter;
    private View actionButton;
    private StickerPack stickerItem;
    private int position;
    private TextView nameText, countText, sizeText, priceText;

    /**
     * stickerItem starts as StickerPack.EMOJI so onStart has a pack even if setSticker was never
     * called.
     */
    public StickerDetailFragment() {
        super();
        BrushStickerType defaultBrush = BrushStickerType.ACCESS;
        stickerItem = StickerPack.EMOJI;
    }

    /**
     * Set by setSticker to the pack's enum name; it is used both as the SharedPreferences file
     * name and as the key inside it, and is also passed to RouteActivity.
     */
    public String stickerKey;
    private Bitmap previewBitmap;
    private RecyclerView recyclerView;
    private ImageView backImage;
    private ImageView previewImage;
    private View previewContainer;
    private View progressView, downloadView, rootView, offlineView;
    /**
     * Static, so it is measured once by the first bindViews and then shared by every instance; -1
     * means not yet measured.
     */
    public static int screenWidth = -1;

    /**
     * Resolves localpath against the external storage root; if the file exists it shows the
     * preview, otherwise it shows progress and either starts a download or shows the offline view.
     * The decode reads stickerItem.getLocalPath() rather than the argument, and every caller
     * passes that same value.
     */
    private void loadPreview(String localpath) {
        previewContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        try {
            String dcimpath = Environment.getExternalStorageDirectory().getPath();
            File path = new File(dcimpath + localpath);
            if (path.exists()) {
                // Reuses the bitmap decoded earlier, so repeated onStart calls decode only once
                // until onStop or onDestroyView clears it.
                if (previewBitmap == null) {
                    previewBitmap = decodeBitmap(stickerItem.getLocalPath());

                }
                previewImage.setImageBitmap(previewBitmap);
            } else {
                previewContainer.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);

                // Either flag allows the network; with both false the offline view is shown and
                // nothing is downloaded.
                if (ResourceDownloader.autoDownload || ResourceDownloader.downloadEnabled) {
                    offlineView.setVisibility(View.GONE);
                    downloadView.setVisibility(View.VISIBLE);
                    // On success the file now exists, so it is decoded and shown in place of the
                    // progress view; errors and cancels leave the progress view visible.
                    ResourceDownloader.getInstance(getContext()).setListener(new DownloadListener() {

                        public void onProgress(int len, int total) {
                        }

                        public void onSuccess() {
                            if (previewBitmap == null) {
                                previewBitmap = decodeBitmap(stickerItem.getLocalPath());
                            }
                            previewImage.setImageBitmap(previewBitmap);
                            progressView.setVisibility(View.GONE);
                            previewContainer.setVisibility(View.VISIBLE);
                        }

                        public void onError() {
                        }

                        public void onCancel() {
                        }

                    }).downloadShopping(stickerItem.getOnlinePath(), null, path);
                } else {
                    offlineView.setVisibility(View.VISIBLE);
                    downloadView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, leaving the views in whatever visibility state was
            // set before it.
            e.printStackTrace();
        }
    }

    /**
     * Swaps the preview for the grid: it fades the preview and progress out over 500 ms, recycles
     * the preview image, ensures an adapter exists, and fades the grid in over 1000 ms.
     */
    private void hidePreview() {
        progressView.setVisibility(View.GONE);
        // previewContainer is nulled when an earlier fade-in ends, so it is looked up again here.
        if (previewContainer == null) {
            previewContainer = rootView.findViewById(R.id.preview_container);
        }
        previewContainer.setVisibility(View.GONE);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(500);
        // With fillAfter false the views return to full opacity after the fade, but the container
        // is already GONE, so nothing reappears.
        alpha.setFillAfter(false);
        previewContainer.startAnimation(alpha);
        progressView.startAnimation(alpha);

        BitmapUtils.recycleImageView(previewImage);

        // The adapter must exist before the grid is shown and before adapter.notifyDataSetChanged()
        // is called.
        setupAdapter();

        recyclerView.setVisibility(View.VISIBLE);
        AlphaAnimation alpha2 = new AlphaAnimation(0, 1);
        alpha2.setDuration(1000);
        alpha2.setFillAfter(false);
        alpha2.setAnimationListener(new Animation.AnimationListener() {
            // Nulling previewContainer here is why other methods null-check it before use.
            public void onAnimationEnd(Animation arg0) {
                previewContainer.destroyDrawingCache();
                previewBitmap = null;
                previewContainer = null;
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }

        });
        recyclerView.startAnimation(alpha2);
        adapter.notifyDataSetChanged();
    }

    /**
     * Decodes a file under the external storage root as RGB_565, two bytes per pixel instead of
     * four. The sample size depends on pageCount: below 94 it is 3, from 94 to 191 it is 2, and
     * from 192 up it is left unset, which means full size. Returns null if decoding fails.
     */
    private Bitmap decodeBitmap(String assetname) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap result = null;
        if (StickerPickerActivity.pageCount < 94) {
            opts.inSampleSize = 3;
        } else if (StickerPickerActivity.pageCount < 192) {
            opts.inSampleSize = 2;
        }

        try {
            String dcimpath = Environment.getExternalStorageDirectory().getPath();
            result = BitmapFactory.decodeFile(dcimpath + assetname, opts);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            System.runFinalization();
            if (opts.inSampleSize == 2) {
                opts.inSampleSize = 3;
            } else {
                opts.inSampleSize = 2;
            }
            try {
                String dcimpath = Environment.getExternalStorageDirectory().getPath();
                result = BitmapFactory.decodeFile(dcimpath + assetname, opts);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Called after ads are dismissed: a still-online pack downloads and then shows its grid from
     * startDownload's success callback, and any other pack shows its grid at once.
     */
    private void refreshVisibility() {
        DebugLog.log("sticker - hideshow " + stickerItem.isOnline());
        if (stickerItem.isOnline()) {
            previewContainer.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            startDownload();
        } else {
            hidePreview();
        }
    }

    /**
     * Must run before onStart, which uses every field looked up here; onCreateView calls it right
     * after inflating.
     */
    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.list);
        backImage = rootView.findViewById(R.id.back_tv);
        progressView = rootView.findViewById(R.id.progress2);
        downloadView = rootView.findViewById(R.id.download_container);
        offlineView = rootView.findViewById(R.id.offline_container);
        previewContainer = rootView.findViewById(R.id.preview_container);
        previewImage = rootView.findViewById(R.id.preview_image);
        nameText = rootView.findViewById(R.id.lab_stickers_name);
        countText = rootView.findViewById(R.id.lab_stickers_count);
        sizeText = rootView.findViewById(R.id.btn_sticker_size);
        priceText = (TextView) rootView.findViewById(R.id.btn_sticker_pricetag);
        nameText.setTypeface(StickerPickerActivity.titleTypeface);
        countText.setTypeface(StickerPickerActivity.titleTypeface);
        sizeText.setTypeface(StickerPickerActivity.titleTypeface);
        priceText.setTypeface(StickerPickerActivity.titleTypeface);
        actionButton = rootView.findViewById(R.id.btn_sticker_start);

        buyView = rootView.findViewById(R.id.btn_sticker_purchase);
        actionView = rootView.findViewById(R.id.sticker_actions_container);
        onlineHint = rootView.findViewById(R.id.text_sticker_online);
        adButton = rootView.findViewById(R.id.btn_sticker_watch_ads);
        shopButton = rootView.findViewById(R.id.sticker_shop_help);
        easterHint = rootView.findViewById(R.id.sticker_easter_eggs);
        if (screenWidth == -1) {
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }

    }

    /**
     * Builds the adapter only when none exists or none is attached, so hidePreview and onStart can
     * both call it safely. CARTOON, STRANGE, QUEEN and EASTEREGG get 3 columns and all other packs
     * get 4, and the same column count is passed to the adapter.
     */
    private void setupAdapter() {
        if (adapter == null || recyclerView.getAdapter() == null) {
            if (stickerItem.equals(StickerPack.CARTOON) || stickerItem.equals(StickerPack.STRANGE) || stickerItem.equals(StickerPack.QUEEN) || stickerItem.equals(StickerPack.EASTEREGG)) {
                recyclerView.setLayoutManager(new GridLayoutManager(StickerPickerActivity.appContext, 3, OrientationHelper.VERTICAL, false));
                adapter = new StickerAdapter(getContext(), stickerItem, position, 3);
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(StickerPickerActivity.appContext, 4, OrientationHelper.VERTICAL, false));
                adapter = new StickerAdapter(getContext(), stickerItem, position, 4);
            }
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            adapter.setOnClickListener(new StickerAdapter.OnStickerClickListener() {

                // Toggles a sticker by name. If remove succeeds, it was selected and gets
                // unchecked. Otherwise it is added only while fewer than 20 are selected, so with
                // 19 selected one more is added and the 21st is refused with a toast. A position
                // of -1 is passed to toggleChecked as 0. The item listener fires even when the add
                // is refused.
                public void onStickerClick(View view, int layer, int postion) {
                    if (adapter != null) {
                        LocalStickerIcon cm = (LocalStickerIcon) adapter.getStickerAssets().getItem(postion);
                        if (StickerPickerActivity.selectedStickers.remove(cm.getName())) {
                            if (position == -1) {
                                adapter.toggleChecked(0, postion, view);
                            } else {
                                adapter.toggleChecked(position, postion, view);
                            }
                        } else {
                            if (StickerPickerActivity.selectedStickers.size() < 20) {
                                if (position == -1) {
                                    adapter.toggleChecked(0, postion, view);
                                } else {
                                    adapter.toggleChecked(position, postion, view);
                                }
                                StickerPickerActivity.selectedStickers.add(cm.getName());
                                // The cache keeps the icon object under its name so other screens
                                // can use the selection by name.
                                StickerPickerActivity.stickerCache.put(cm.getName(), cm);
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.max_sticker_hint), Toast.LENGTH_LONG).show();
                            }
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick();
                        }
                    }

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root argument is null, so attachToRoot has no effect and the view is returned
        // unattached for the fragment manager to add.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.detail_fragment_bak, null, true);
        bindViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the bitmap reference so loadPreview decodes again the next time the view is
        // created.
        previewBitmap = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The grid stays hidden until a branch below or hidePreview shows it.
        recyclerView.setVisibility(View.INVISIBLE);
        if (stickerItem != null) {

            String[] cInfo = stickerItem.getInfo();
            // A non-empty info array is read as name, count and size, so it needs at least 3
            // entries; an optional 4th entry is a color string passed to Color.parseColor for the
            // grid background.
            if (cInfo != null && cInfo.length > 0) {
                nameText.setText(cInfo[0]);
                countText.setText(cInfo[1] + " " + getString(R.string.stickergrid_button_items_count));
                sizeText.setText(cInfo[2]);
                if (cInfo.length > 3) {
                    recyclerView.setBackgroundColor(Color.parseColor(cInfo[3]));
                }
            }
            // These packs show an extra hint view; the view is only ever set visible here.
            if (stickerItem.equals(StickerPack.EASTER) || stickerItem.equals(StickerPack.EASTEREGG)
                    || stickerItem.equals(StickerPack.THUG) || stickerItem.equals(StickerPack.FLOWERS) || stickerItem.equals(StickerPack.MOTHRESDAY)
                    ) {
                easterHint.setVisibility(View.VISIBLE);
            }
            if (stickerItem.isIsbuy()) {
                // Packs are matched by name here; for HALLOWEEN, XMASFONT and YUMMY the shop
                // button is hidden, but it still gets a listener.
                if (StickerPack.HALLOWEEN.getName().equals(stickerItem.getName()) || StickerPack.XMASFONT.getName().equals(stickerItem.getName()) || StickerPack.YUMMY.getName().equals(stickerItem.getName())) {
                    shopButton.setVisibility(View.GONE);
                } else {
                    shopButton.setVisibility(View.VISIBLE);
                }
                shopButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getContext(), StickerDetailActivity.class);
                        // StickerDetailActivity receives the pack's enum name in lower case, for
                        // example "emoji" for EMOJI.
                        intent.putExtra("typeEnum", stickerItem.name().toLowerCase());
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }

                });
                TouchEffects.setSoftTouchAnimation(shopButton, getContext());
            }
            // setSticker clears isIsbuy and isIsad and sets the pack online, so a pack passed
            // through it reaches this branch or the ad branch only if those flags are set again
            // before onStart.
            if (stickerItem.isIsbuy() && PurchaseStore.isLocked(getContext(), stickerItem.getBuykey())) {
                previewContainer.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.GONE);
                priceText.setText(stickerItem.getPrice());

                loadPreview(stickerItem.getLocalPath());
                actionButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            startPurchase(stickerItem.getBuykey());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else if (stickerItem.isIsad() && loadAdFlag() && StickerPickerActivity.loadOnStart) {
                previewContainer.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.GONE);
                actionView.setVisibility(View.VISIBLE);
                onlineHint.setVisibility(View.GONE);
                adButton.setVisibility(View.VISIBLE);
                loadPreview(stickerItem.getLocalPath());
                actionButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (ResourceDownloader.downloadEnabled || ResourceDownloader.autoDownload) {
                            // The download is started and RouteActivity is opened at once, without
                            // waiting for the download to finish.
                            startDownload();

                            Intent intent = new Intent(getContext(), RouteActivity.class);
                            intent.putExtra("stickerkey", stickerKey);
                            DebugLog.log("ID " + stickerKey);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (stickerItem.isOnline()) {
                buyView.setVisibility(View.GONE);
                actionView.setVisibility(View.VISIBLE);
                onlineHint.setVisibility(View.VISIBLE);
                adButton.setVisibility(View.GONE);
                loadPreview(stickerItem.getLocalPath());
                TouchEffects.setTouchNoOp(actionButton);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // previewContainer is null after hidePreview's fade has ended, and then
                        // the tap does nothing.
                        if (previewContainer != null) {
                            previewContainer.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.VISIBLE);
                            offlineView.setVisibility(View.GONE);
                            downloadView.setVisibility(View.VISIBLE);
                            startDownload();
                        }
                    }

                });
            } else {
                setupAdapter();

                if (progressView != null)
                    progressView.setVisibility(View.GONE);
                if (recyclerView != null)
                    recyclerView.setVisibility(View.VISIBLE);
                if (previewContainer != null)
                    previewContainer.setVisibility(View.GONE);
                BitmapUtils.recycleImageView(previewImage);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing the bitmap here means the preview is decoded again on the next onStart.
        previewBitmap = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Without either network flag it hides the progress view, resets the downloader, shows a toast
     * and returns before any download starts.
     */
    public void startDownload() {
        if (ResourceDownloader.autoDownload || ResourceDownloader.downloadEnabled) {

        } else {
            progressView.setVisibility(View.GONE);
            ResourceDownloader.reset();
            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        if (previewContainer != null) {
            previewContainer.setVisibility(View.VISIBLE);
        }
        ResourceDownloader.getInstance(StickerPickerActivity.appContext).setListener(new DownloadListener() {

            public void onProgress(int len, int total) {
            }

            public void onError() {
                Toast.makeText(StickerPickerActivity.appContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }

            public void onCancel() {
            }

            // Runs after the whole set has downloaded. The pack is marked offline on its shared
            // enum constant, so later fragments for it take the local branch. The grid replaces
            // the preview only when the pack is neither locked nor ad-gated.
            public void onSuccess() {
                // null means the condition was not met, so both must stay null for the grid to be
                // shown.
                Boolean isbuy = null, isad = null;
                if (stickerItem.isIsbuy() && PurchaseStore.isLocked(getContext(), stickerItem.getBuykey())) {
                    isbuy = true;
                }

                if (stickerItem.isIsad() && loadAdFlag() && StickerPickerActivity.loadOnStart) {
                    isad = true;
                }
                stickerItem.setOnline(false);
                if ((isbuy == null) && (isad == null)) {
                    hidePreview();
                }
            }
        }).downloadStickerSet(stickerItem.getName());
    }

    /**
     * Reads the flag stored under stickerKey in the preferences file of the same name; the default
     * of true keeps ads enabled until saveAdFlag stores false. stickerKey must already be set by
     * setSticker, and the fragment must be attached.
     */
    public boolean loadAdFlag() {
        SharedPreferences mSharedPreferences
                = getContext().getSharedPreferences(stickerKey, Context.MODE_PRIVATE);
        adEnabled = mSharedPreferences.getBoolean(stickerKey, true);
        return adEnabled;
    }

    // dismiss the ads
    public void dismissAd() {
        // The stored flag is written before refreshing, so a later loadAdFlag reads false.
        adEnabled = false;
        saveAdFlag();
        refreshVisibility();
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    public void setDetailCallback(DetailCallback cb) {
    }

    /**
     * Must be called before onStart. It changes the shared enum constant: a pack marked for ads or
     * purchase loses that flag and becomes online, and this stays in effect for every later user
     * of that constant.
     */
    public void setSticker(StickerPack iTem, int pos) {
        stickerItem = iTem;
        position = pos;
        stickerKey = iTem.name();
        // initial the ads flag
        if (stickerItem.isIsad()) {
            stickerItem.setIsad(false);
            stickerItem.setOnline(true);
        }
        if (stickerItem.isIsbuy()) {
            stickerItem.setIsbuy(false);
            stickerItem.setOnline(true);
        }
    }

    public interface DetailCallback {
    }

    /**
     * commit writes synchronously and returns only after the change is stored, so a loadAdFlag
     * call right after it sees false.
     */
    public void saveAdFlag() {
        SharedPreferences mSharedPreferences
                = getContext().getSharedPreferences(stickerKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(stickerKey, false);
        editor.commit();
    }

    /**
     * Hands the buy key and the pack to the host's listener; if no listener is set, the tap does
     * nothing.
     */
    private void startPurchase(String sticker) {
        if (listener != null) {
            listener.onStickerSelected(sticker, stickerItem);
        }
    }

    private OnStickerSelectedListener listener;

    public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to run the purchase for the given key and pack.
     */
    public interface OnStickerSelectedListener {
        void onStickerSelected(String id, StickerPack sticker);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
