/*
 * Shows one sticker pack: a banner, its name, a four-column grid of bundled sticker images chosen
 * by the "position" extra, and one button that moves between Download, Downloading, Try Again and
 * Apply. Unlock state is kept per position in the "data" SharedPreferences as the string "yes",
 * written when a rewarded video closes, when the interstitial is dismissed, or at once when no
 * rewarded video is ready. Downloading runs through a Handler message that chains
 * StickerDownloader.download into unzip and then posts the pack on EventBus. Apply opens the
 * collage picker, calls download() to reach the screen named by the static nextScreen, or posts
 * the pack, and then finishes. onCreate must run first, because it fills the group field that
 * every click path reads.
 */
package com.evlalor.photocollagemaker.instant.sticker.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evlalor.photocollagemaker.instant.R;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.evlalor.photocollagemaker.instant.Activity.BaseActivity;
import com.evlalor.photocollagemaker.instant.Activity.HomeMainActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageXZActivity;
import com.evlalor.photocollagemaker.instant.Activity.NBCJHNBACKAActivity;
import com.evlalor.photocollagemaker.instant.engine.DownloadCallback;
import com.evlalor.photocollagemaker.instant.engine.EventBus;
import com.evlalor.photocollagemaker.instant.sticker.adapter.ResourceIconAdapter;
import com.evlalor.photocollagemaker.instant.sticker.loader.StickerDownloader;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;
import com.evlalor.photocollagemaker.instant.common.ShareHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every button listener here, and the download() method, reads the group field and the launching
 * intent's "position" and "collage" extras. None of them keeps its own copy of these values.
 */
public class StickerDetailActivity extends BaseActivity {

    // screen opened by download() once the pack is extracted: 2, 3 or 5
    public static int nextScreen = 1;

    @BindView(R.id.banner)
    ImageView banner;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.download)
    TextView download;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * Comes from the "GROUP" extra in onCreate, with its name and count then overwritten from the
     * "NAME" and "COUNT" extras. It stays null if that extra is missing or is not a StickerPack.
     */
    private StickerPack group;
    /**
     * Filled by onAdLoaded and set back to null when loading fails or the ad is shown, so a
     * non-null value means an unshown, loaded ad.
     */
    private  InterstitialAd interstitialAd;

    /**
     * Created while the activity is constructed, so it is tied to the main thread's Looper, and
     * its callbacks may touch the views directly. Message 10011 is sent only by download(), when
     * the pack is not yet downloaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10011) {
                // Disabling the button stops repeated taps from starting a second download. It is
                // enabled again by either onError or by the unzip completing.
                download.setClickable(false);
                download.setBackgroundColor(Color.TRANSPARENT);
                download.setTextColor(getResources().getColor(R.color.white));
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                download.setText("Downloading");
                // Unzip starts only from this callback's onComplete, so a failed download never
                // reaches extraction.
                StickerDownloader.download(group, new DownloadCallback() {
                    @Override
                    public void onError(Error error) {
                        // The listener installed earlier stays on the button, so tapping Try Again
                        // goes through that listener again.
                        download.setClickable(true);
                        download.setText("Try Again");
                    }

                    @Override
                    public void onComplete() {
                        // Extraction runs only after the archive has been fully downloaded.
                        StickerDownloader.unzip(group, new DownloadCallback() {
                            @Override
                            public void onError(Error error) {
                                download.setClickable(true);
                                download.setTextColor(getResources().getColor(R.color.sticker_download_text));
                                download.setText("Try Again");
                            }

                            @Override
                            public void onComplete() {
                                // Only the label and style change here. The click listener set by
                                // updateDownloadButton or showRewardOrUnlock stays and handles the
                                // next tap.
                                download.setText("Apply");
                                download.setClickable(true);
                                download.setTextColor(getResources().getColor(R.color.sticker_download_text));
                                download.setBackgroundResource(R.drawable.sticker_btn_download);

                                EventBus.getDefault().post(group);
                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {
                        // The button is restyled on each callback, and progress goes to the bar
                        // unchanged.
                        download.setBackgroundColor(Color.TRANSPARENT);
                        progressBar.setProgress(progress);
                        download.setTextColor(getResources().getColor(R.color.sticker_download_text));
                        download.setText("Downloading");
                    }
                });
            }
        }
    };


    private void closeScreen() {
        finish();
    }

    @OnClick
    void backBtnClick() {
        finish();
    }

    /**
     * Looks up the stored value under the "position" extra as key. A missing key yields "", which
     * leaves the button as Download. For example, position "3" with "yes" stored shows Apply at
     * once and skips the unlock step.
     */
    private void updateDownloadButton() {
        SharedPreferences pref = getSharedPreferences("data",0);
        String string = pref.getString(getIntent().getStringExtra("position"), "");
        if (string.equals("yes")){
            download.setText("Apply");
            download.setTextColor(getResources().getColor(2131099695));
            download.setBackgroundResource(2131230852);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An online pack that is not yet extracted goes to download() and returns
                    // before closeScreen, so this screen stays open while it downloads and
                    // extracts.
                    if (group.isOnline() && !StickerDownloader.isExtracted(group)) { download(); return; }
                    // Collage mode opens the picker only if storage permission is already held.
                    // Otherwise checkStoragePermission starts the request, and closeScreen below
                    // still runs.
                    if ("collage".equals(getIntent().getStringExtra("collage"))){
                        if (checkStoragePermission()){
                            Intent collageIntent = new Intent(StickerDetailActivity.this, ImageXZActivity.class);
                            collageIntent.putExtra("start_activity_key", 1);
                            collageIntent.putExtra("isMore","Yes");
                            collageIntent.putExtra("isdiy?",false);
                            startActivity(collageIntent);
                        }
                    } else if (StickerDownloader.isExtracted(group)) {
                        download(); // a store pack on this device: the screen nextScreen names
                    } else {
                        // Neither collage mode nor extracted, so the pack is announced on the
                        // default bus instead of opening a screen.
                        EventBus.getDefault().post(group);
                    }
                    closeScreen();
                }
            });
        } else {
            download.setText("Download");
            download.setTextColor(getResources().getColor(2131099694));
            download.setBackgroundResource(2131230851);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on Download always goes through showRewardOrUnlock first; it never
                    // starts the download directly.
                    showRewardOrUnlock();
                }
            });
        }
    }
    /**
     * Maps the "position" values "0" through "8" to fixed lists of bundled mipmap ids and loads
     * the matching banner. Because onCreate calls this after its own banner load, this banner
     * replaces the one from group.getRid(). Any other value, or a null one, returns an adapter
     * over an empty list and keeps the getRid() banner.
     */
    private ResourceIconAdapter buildStickerAdapter() {
        List<Integer> stickers = new ArrayList<>();
        String string = getIntent().getStringExtra("position");
        if (string != null) {
        // The null check is needed because a switch on a null String throws NullPointerException.
        switch (string) {
            case "0":
                stickers.add(R.mipmap.i1);
                stickers.add(R.mipmap.i2);
                stickers.add(R.mipmap.i3);
                stickers.add(R.mipmap.i4);
                stickers.add(R.mipmap.i5);
                stickers.add(R.mipmap.i6);
                stickers.add(R.mipmap.i7);
                stickers.add(R.mipmap.i8);
                stickers.add(R.mipmap.i9);
                stickers.add(R.mipmap.i10);
                stickers.add(R.mipmap.i11);
                stickers.add(R.mipmap.i12);
                Glide.with(this).load(R.mipmap.banner1).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "1":
                stickers.add(R.mipmap.b1);
                stickers.add(R.mipmap.b2);
                stickers.add(R.mipmap.b3);
                stickers.add(R.mipmap.b4);
                stickers.add(R.mipmap.b5);
                stickers.add(R.mipmap.b6);
                stickers.add(R.mipmap.b7);
                stickers.add(R.mipmap.b8);
                stickers.add(R.mipmap.b9);
                stickers.add(R.mipmap.b10);
                stickers.add(R.mipmap.b11);
                stickers.add(R.mipmap.b12);
                stickers.add(R.mipmap.b13);
                stickers.add(R.mipmap.b14);
                stickers.add(R.mipmap.b15);
                stickers.add(R.mipmap.b16);
                stickers.add(R.mipmap.b17);
                stickers.add(R.mipmap.b18);
                stickers.add(R.mipmap.b19);
                stickers.add(R.mipmap.b20);
                stickers.add(R.mipmap.b21);
                stickers.add(R.mipmap.b22);
                stickers.add(R.mipmap.b23);
                stickers.add(R.mipmap.b24);
                Glide.with(this).load(R.mipmap.banner2).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "2":
                stickers.add(R.mipmap.c1);
                stickers.add(R.mipmap.c2);
                stickers.add(R.mipmap.c3);
                stickers.add(R.mipmap.c4);
                stickers.add(R.mipmap.c5);
                stickers.add(R.mipmap.c6);
                stickers.add(R.mipmap.c7);
                stickers.add(R.mipmap.c8);
                stickers.add(R.mipmap.c9);
                stickers.add(R.mipmap.c10);
                stickers.add(R.mipmap.c11);
                stickers.add(R.mipmap.c12);
                Glide.with(this).load(R.mipmap.banner2).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "3":
                stickers.add(R.mipmap.d1);
                stickers.add(R.mipmap.d2);
                stickers.add(R.mipmap.d3);
                stickers.add(R.mipmap.d4);
                stickers.add(R.mipmap.d5);
                stickers.add(R.mipmap.d6);
                stickers.add(R.mipmap.d7);
                stickers.add(R.mipmap.d8);
                stickers.add(R.mipmap.d9);
                stickers.add(R.mipmap.d10);
                stickers.add(R.mipmap.d11);
                stickers.add(R.mipmap.d12);
                stickers.add(R.mipmap.d13);
                stickers.add(R.mipmap.d14);
                stickers.add(R.mipmap.d15);
                stickers.add(R.mipmap.d16);
                stickers.add(R.mipmap.d17);
                stickers.add(R.mipmap.d18);
                stickers.add(R.mipmap.d19);
                stickers.add(R.mipmap.d20);
                Glide.with(this).load(R.mipmap.banner4).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            // This case adds 15 ids (e1 to e9, then e11 to e16). With four columns, that gives
            // three full rows and a fourth row of three.
            case "4":
                stickers.add(R.mipmap.e1);
                stickers.add(R.mipmap.e2);
                stickers.add(R.mipmap.e3);
                stickers.add(R.mipmap.e4);
                stickers.add(R.mipmap.e5);
                stickers.add(R.mipmap.e6);
                stickers.add(R.mipmap.e7);
                stickers.add(R.mipmap.e8);
                stickers.add(R.mipmap.e9);
                stickers.add(R.mipmap.e11);
                stickers.add(R.mipmap.e12);
                stickers.add(R.mipmap.e13);
                stickers.add(R.mipmap.e14);
                stickers.add(R.mipmap.e15);
                stickers.add(R.mipmap.e16);
                Glide.with(this).load(R.mipmap.banner5).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "5":
                stickers.add(R.mipmap.f1);
                stickers.add(R.mipmap.f2);
                stickers.add(R.mipmap.f3);
                stickers.add(R.mipmap.f4);
                stickers.add(R.mipmap.f5);
                stickers.add(R.mipmap.f6);
                stickers.add(R.mipmap.f7);
                stickers.add(R.mipmap.f8);
                stickers.add(R.mipmap.f9);
                stickers.add(R.mipmap.f10);
                stickers.add(R.mipmap.f11);
                stickers.add(R.mipmap.f12);
                stickers.add(R.mipmap.f13);
                stickers.add(R.mipmap.f14);
                stickers.add(R.mipmap.f15);
                stickers.add(R.mipmap.f16);
                stickers.add(R.mipmap.f17);
                stickers.add(R.mipmap.f18);
                stickers.add(R.mipmap.f19);
                stickers.add(R.mipmap.f20);
                stickers.add(R.mipmap.f21);
                stickers.add(R.mipmap.f22);
                stickers.add(R.mipmap.f23);
                Glide.with(this).load(R.mipmap.banner6).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "6":
                stickers.add(R.mipmap.g1);
                stickers.add(R.mipmap.g2);
                stickers.add(R.mipmap.g3);
                stickers.add(R.mipmap.g4);
                stickers.add(R.mipmap.g5);
                stickers.add(R.mipmap.g6);
                stickers.add(R.mipmap.g7);
                stickers.add(R.mipmap.g8);
                stickers.add(R.mipmap.g9);
                stickers.add(R.mipmap.g10);
                stickers.add(R.mipmap.g11);
                stickers.add(R.mipmap.g12);
                stickers.add(R.mipmap.g13);
                stickers.add(R.mipmap.g14);
                stickers.add(R.mipmap.g15);
                stickers.add(R.mipmap.g16);
                stickers.add(R.mipmap.g17);
                stickers.add(R.mipmap.g18);
                stickers.add(R.mipmap.g19);
                stickers.add(R.mipmap.g20);
                Glide.with(this).load(R.mipmap.banner7).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "7":
                stickers.add(R.mipmap.h1);
                stickers.add(R.mipmap.h2);
                stickers.add(R.mipmap.h3);
                stickers.add(R.mipmap.h4);
                stickers.add(R.mipmap.h5);
                stickers.add(R.mipmap.h6);
                stickers.add(R.mipmap.h7);
                stickers.add(R.mipmap.h8);
                stickers.add(R.mipmap.h9);
                stickers.add(R.mipmap.h10);
                stickers.add(R.mipmap.h11);
                stickers.add(R.mipmap.h12);
                stickers.add(R.mipmap.h13);
                stickers.add(R.mipmap.h14);
                stickers.add(R.mipmap.h15);
                stickers.add(R.mipmap.h16);
                stickers.add(R.mipmap.h17);
                stickers.add(R.mipmap.h18);
                stickers.add(R.mipmap.h19);
                stickers.add(R.mipmap.h20);
                Glide.with(this).load(R.mipmap.banner8).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "8":
                stickers.add(R.mipmap.a1);
                stickers.add(R.mipmap.a2);
                stickers.add(R.mipmap.a3);
                stickers.add(R.mipmap.a4);
                stickers.add(R.mipmap.a5);
                stickers.add(R.mipmap.a6);
                stickers.add(R.mipmap.a7);
                stickers.add(R.mipmap.a8);
                stickers.add(R.mipmap.a9);
                stickers.add(R.mipmap.a10);
                stickers.add(R.mipmap.a11);
                stickers.add(R.mipmap.a12);
                stickers.add(R.mipmap.a13);
                stickers.add(R.mipmap.a14);
                stickers.add(R.mipmap.a15);
                stickers.add(R.mipmap.a16);
                stickers.add(R.mipmap.a17);
                stickers.add(R.mipmap.a18);
                stickers.add(R.mipmap.a19);
                stickers.add(R.mipmap.a20);
                Glide.with(this).load(R.mipmap.banner9).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
        }
        }
        // The adapter is returned even when the list is empty.
        return new ResourceIconAdapter(this, stickers);
    }


    /**
     * When IronSource has a rewarded video ready, only the video is shown here. The unlock then
     * happens in onRewardedVideoAdClosed, set in onCreate. Otherwise the position is unlocked at
     * once.
     */
    private void showRewardOrUnlock() {
        if (IronSource.isRewardedVideoAvailable()){
            IronSource.showRewardedVideo();
        } else {
            SharedPreferences pref = getSharedPreferences("data",0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(getIntent().getStringExtra("position"), "yes");
            // commit() writes to storage synchronously, so updateDownloadButton on a later launch
            // sees "yes". Its boolean result is ignored.
            editor.commit();
            download.setText("Apply");
            download.setTextColor(getResources().getColor(R.color.white));
            download.setBackgroundResource(2131230990);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same routing as the Apply listener in updateDownloadButton: an unextracted
                    // online pack downloads and keeps the screen open.
                    if (group.isOnline() && !StickerDownloader.isExtracted(group)) { download(); return; }
                    if ("collage".equals(getIntent().getStringExtra("collage"))){
                        if (checkStoragePermission()){
                            Intent collageIntent = new Intent(StickerDetailActivity.this, ImageXZActivity.class);
                            collageIntent.putExtra("start_activity_key", 1);
                            collageIntent.putExtra("isMore","Yes");
                            collageIntent.putExtra("isdiy?",false);
                            startActivity(collageIntent);
                        }
                    } else if (StickerDownloader.isExtracted(group)) {
                        download(); // a store pack on this device: the screen nextScreen names
                    } else {
                        EventBus.getDefault().post(group);
                    }
                    closeScreen();
                }
            });
        }
    }
    @OnClick
    void shareBtnClick() {
        ShareHelper.shareApp(this, "share with");
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it sends an asynchronous
     * request with code 10 and returns false, so the caller's action is not carried out on this
     * tap. Both branches send the same request.
     */
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
        return false;
    }
    /**
     * Acts in one of three ways, depending on the pack's state on disk. If the pack is not
     * downloaded, it queues message 10011 for the full download and unzip. If it is downloaded but
     * not extracted, it only unzips. If it is extracted, it opens the nextScreen destination and
     * posts the back event. For example, with nextScreen 3 it starts HomeMainActivity with
     * "new_intent" set to "collage" and the pack's name.
     */
    @OnClick
    void download() {
        if (StickerDownloader.isDownloaded(group)) {
            if (StickerDownloader.isExtracted(group)) {
                // pack is ready: open the destination screen
                if (getIntent() != null) {
                    switch (nextScreen) {
                        case 2:
                            Intent intent = new Intent(this, ImageDrawCollageActivity.class);
                            startActivity(intent);
                            break;
                        case 3:
                            // The home screen receives the pack by name through
                            // "sticker_group_name", not as the serialized object.
                            Intent intentToMain = new Intent(this, HomeMainActivity.class);
                            intentToMain.putExtra("new_intent", "collage");
                            intentToMain.putExtra("sticker_group_name", group.getName());
                            startActivity(intentToMain);
                            break;
                        case 5:
                            Intent intentToSticker = new Intent(this, NBCJHNBACKAActivity.class);
                            // back to the open editor, which needs the photo it was started with
                            intentToSticker.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intentToSticker);
                            break;
                        default:
                            break;
                    }
                }
                // Posted on the keyed bus whenever the pack is extracted, even when nextScreen
                // matches no case and no screen opens.
                EventBus.forKey("StickerStoreDetailActivityBack").post(group);
            } else {
                // Covers a pack whose archive is on disk but not yet unpacked, so no download is
                // repeated.
                StickerDownloader.unzip(group, new DownloadCallback() {
                    @Override
                    public void onError(Error error) {
                        download.setClickable(true);
                        download.setBackgroundResource(R.drawable.sticker_btn_unlock);
                        download.setTextColor(getResources().getColor(R.color.white));
                        download.setText("Try Again");
                    }

                    @Override
                    public void onComplete() {
                        download.setClickable(true);
                        download.setText("Apply");
                        download.setTextColor(getResources().getColor(R.color.white));
                        download.setBackgroundResource(R.drawable.sticker_btn_unlock);
                        // Announces the pack on the default bus, as the handler path does after
                        // its own unzip.
                        EventBus.getDefault().post(group);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        } else {
            // Routed through the handler, which sets up the button and progress bar before the
            // download starts.
            handler.sendEmptyMessage(10011);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("collage");

        setContentView(R.layout.activity_sticker_detail);
        ButterKnife.bind(this);


        // The instanceof test also rejects a missing extra, because null is never an instance.
        Serializable serializable = getIntent().getSerializableExtra("GROUP");
        if (serializable instanceof StickerPack) {
            group = (StickerPack) serializable;
        }
        // Returning here leaves the bound views empty. No button listener, IronSource listener or
        // interstitial load is set up.
        if (group == null) {
            return;
        }
        group.setName(getIntent().getStringExtra("NAME"));
        // A missing "COUNT" extra sets the count to 0.
        group.setCount(getIntent().getIntExtra("COUNT", 0));

        Glide.with(this).load(group.getRid()).apply(new RequestOptions().placeholder(R.drawable.group_banner_placeholder)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
        name.setText(group.getName());

        // buildStickerAdapter runs after the getRid() banner load above, so its banner wins for
        // positions "0" through "8".
        ResourceIconAdapter adapter = buildStickerAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Four columns, laid out vertically. The layout manager is attached after the adapter, and
        // the orientation is set afterward.
        GridLayoutManager glm = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(glm);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        // This must come after group is set, because the Apply listeners it installs read group.
        updateDownloadButton();
        // setRewardedVideoListener is a static SDK call, so this listener replaces any one
        // registered before, and it refers to this activity instance.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            // The position is unlocked when the video closes. onRewardedVideoAdRewarded below has
            // an empty body and plays no part in this.
            @Override
            public void onRewardedVideoAdClosed() {
                SharedPreferences pref = getSharedPreferences("data",0);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(getIntent().getStringExtra("position"), "yes");
                editor.commit();
                download.setText("Apply");

                download.setTextColor(getResources().getColor(R.color.white));
                download.setBackgroundResource(2131230990);
                // Unlike the listeners in updateDownloadButton and showRewardOrUnlock, this one
                // never routes to download(). A tap either opens the collage picker or posts the
                // pack, and then finishes.
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("collage".equals(getIntent().getStringExtra("collage"))){
                            if (checkStoragePermission()){
                                Intent collageIntent = new Intent(StickerDetailActivity.this, ImageXZActivity.class);
                                collageIntent.putExtra("start_activity_key", 1);
                                collageIntent.putExtra("isMore","Yes");
                                collageIntent.putExtra("isdiy?",false);
                                startActivity(collageIntent);
                            }
                        } else {
                            EventBus.getDefault().post(group);
                        }
                        closeScreen();
                    }
                });
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {

            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        });
        // Loads asynchronously, and the result arrives in the callbacks below. Until onAdLoaded
        // runs, interstitialAd stays null.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build()
                , new InterstitialAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdLoaded(@androidx.annotation.NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("TAG", "onAdLoaded");

                        // The content callback is attached right after loading, so it is in place
                        // before any showing of this ad.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                                // Dismissing the ad unlocks the position in the same way a
                                // rewarded video closing does.
                                SharedPreferences pref = getSharedPreferences("data",0);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString(getIntent().getStringExtra("position"), "yes");
                                editor.commit();
                                download.setText("Apply");
                                download.setTextColor(getResources().getColor(2131099695));
                                download.setBackgroundResource(2131230852);
                                // Like the rewarded-video listener, this skips the download()
                                // routing for unextracted or extracted packs.
                                download.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if ("collage".equals(getIntent().getStringExtra("collage"))){
                                            if (checkStoragePermission()){
                                                Intent collageIntent = new Intent(StickerDetailActivity.this, ImageXZActivity.class);
                                                collageIntent.putExtra("start_activity_key", 1);
                                                collageIntent.putExtra("isMore","Yes");
                                                collageIntent.putExtra("isdiy?",false);
                                                startActivity(collageIntent);
                                            }
                                        } else {
                                            EventBus.getDefault().post(group);
                                        }
                                        closeScreen();
                                    }
                                });
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                // A failed show only displays a toast; the unlock is not written
                                // and the button is not changed.
                                Toast.makeText(StickerDetailActivity.this, "AD not ready!", Toast.LENGTH_SHORT).show();


                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                interstitialAd = null;
                                // A Google Mobile Ads interstitial can be shown once, so the
                                // reference is dropped as soon as it appears.
                                Log.d("TAG", "The ad was shown.");

                            }
                        });

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(null);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause event to IronSource, matching the onResume call below.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

}
