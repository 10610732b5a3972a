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
import com.evlalor.photocollagemaker.instant.Activity.CDSINFDKANActivity;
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

public class StickerDetailActivity extends CDSINFDKANActivity {

    // screen opened by download() once the pack is extracted: 2, 3 or 5
    public static int nextScreen = 1;

    @BindView(2131296414)
    ImageView banner;
    @BindView(2131297202)
    TextView name;
    @BindView(2131296718)
    TextView download;
    @BindView(2131297136)
    ProgressBar progressBar;
    @BindView(2131297308)
    RecyclerView recyclerView;


    private StickerPack group;
    private  InterstitialAd interstitialAd;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10011) {
                download.setClickable(false);
                download.setBackgroundColor(Color.TRANSPARENT);
                download.setTextColor(getResources().getColor(R.color.white));
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                download.setText("Downloading");
                StickerDownloader.download(group, new DownloadCallback() {
                    @Override
                    public void onError(Error error) {
                        download.setClickable(true);
                        download.setText("Try Again");
                    }

                    @Override
                    public void onComplete() {
                        StickerDownloader.unzip(group, new DownloadCallback() {
                            @Override
                            public void onError(Error error) {
                                download.setClickable(true);
                                download.setTextColor(getResources().getColor(2131099694));
                                download.setText("Try Again");
                            }

                            @Override
                            public void onComplete() {
                                download.setText("Apply");
                                download.setClickable(true);
                                download.setTextColor(getResources().getColor(2131099694));
                                download.setBackgroundResource(2131230851);

                                EventBus.getDefault().post(group);
                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {
                        download.setBackgroundColor(Color.TRANSPARENT);
                        progressBar.setProgress(progress);
                        download.setTextColor(getResources().getColor(2131099694));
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
        } else {
            download.setText("Download");
            download.setTextColor(getResources().getColor(2131099694));
            download.setBackgroundResource(2131230851);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardOrUnlock();
                }
            });
        }
    }
    private ResourceIconAdapter buildStickerAdapter() {
        List<Integer> stickers = new ArrayList<>();
        String string = getIntent().getStringExtra("position");
        if (string != null) {
        switch (string) {
            case "0":
                stickers.add(2131624129);
                stickers.add(2131624133);
                stickers.add(2131624134);
                stickers.add(2131624135);
                stickers.add(2131624136);
                stickers.add(2131624137);
                stickers.add(2131624138);
                stickers.add(2131624139);
                stickers.add(2131624140);
                stickers.add(2131624130);
                stickers.add(2131624131);
                stickers.add(2131624132);
                Glide.with(this).load(2131623981).apply(new RequestOptions().placeholder(2131231221)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "1":
                stickers.add(2131623957);
                stickers.add(2131623968);
                stickers.add(2131623974);
                stickers.add(2131623975);
                stickers.add(2131623976);
                stickers.add(2131623977);
                stickers.add(2131623978);
                stickers.add(2131623979);
                stickers.add(2131623980);
                stickers.add(2131623958);
                stickers.add(2131623959);
                stickers.add(2131623960);
                stickers.add(2131623961);
                stickers.add(2131623962);
                stickers.add(2131623963);
                stickers.add(2131623964);
                stickers.add(2131623965);
                stickers.add(2131623966);
                stickers.add(2131623967);
                stickers.add(2131623969);
                stickers.add(2131623970);
                stickers.add(2131623971);
                stickers.add(2131623972);
                stickers.add(2131623973);
                Glide.with(this).load(2131623983).apply(new RequestOptions().placeholder(2131231221)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "2":
                stickers.add(2131623999);
                stickers.add(2131624003);
                stickers.add(2131624004);
                stickers.add(2131624005);
                stickers.add(2131624006);
                stickers.add(2131624007);
                stickers.add(2131624008);
                stickers.add(2131624009);
                stickers.add(2131624010);
                stickers.add(2131624000);
                stickers.add(2131624001);
                stickers.add(2131624002);
                Glide.with(this).load(2131623983).apply(new RequestOptions().placeholder(2131231221)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "3":
                stickers.add(2131624019);
                stickers.add(2131624030);
                stickers.add(2131624032);
                stickers.add(2131624033);
                stickers.add(2131624034);
                stickers.add(2131624035);
                stickers.add(2131624036);
                stickers.add(2131624037);
                stickers.add(2131624038);
                stickers.add(2131624020);
                stickers.add(2131624021);
                stickers.add(2131624022);
                stickers.add(2131624023);
                stickers.add(2131624024);
                stickers.add(2131624025);
                stickers.add(2131624026);
                stickers.add(2131624027);
                stickers.add(2131624028);
                stickers.add(2131624029);
                stickers.add(2131624031);
                Glide.with(this).load(2131623985).apply(new RequestOptions().placeholder(2131231221)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "4":
                stickers.add(2131624040);
                stickers.add(2131624048);
                stickers.add(2131624049);
                stickers.add(2131624050);
                stickers.add(2131624051);
                stickers.add(2131624052);
                stickers.add(2131624053);
                stickers.add(2131624054);
                stickers.add(2131624055);
                stickers.add(2131624042);
                stickers.add(2131624043);
                stickers.add(2131624044);
                stickers.add(2131624045);
                stickers.add(2131624046);
                stickers.add(2131624047);
                Glide.with(this).load(2131623986).apply(new RequestOptions().placeholder(2131231221)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "5":
                stickers.add(2131624056);
                stickers.add(2131624067);
                stickers.add(2131624073);
                stickers.add(2131624074);
                stickers.add(2131624075);
                stickers.add(2131624076);
                stickers.add(2131624077);
                stickers.add(2131624078);
                stickers.add(2131624079);
                stickers.add(2131624057);
                stickers.add(2131624058);
                stickers.add(2131624059);
                stickers.add(2131624060);
                stickers.add(2131624061);
                stickers.add(2131624062);
                stickers.add(2131624063);
                stickers.add(2131624064);
                stickers.add(2131624065);
                stickers.add(2131624066);
                stickers.add(2131624068);
                stickers.add(2131624069);
                stickers.add(2131624070);
                stickers.add(2131624071);
                Glide.with(this).load(2131623987).apply(new RequestOptions().placeholder(2131231221)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "6":
                stickers.add(2131624089);
                stickers.add(2131624100);
                stickers.add(2131624102);
                stickers.add(2131624103);
                stickers.add(2131624104);
                stickers.add(2131624105);
                stickers.add(2131624106);
                stickers.add(2131624107);
                stickers.add(2131624108);
                stickers.add(2131624090);
                stickers.add(2131624091);
                stickers.add(2131624092);
                stickers.add(2131624093);
                stickers.add(2131624094);
                stickers.add(2131624095);
                stickers.add(2131624096);
                stickers.add(2131624097);
                stickers.add(2131624098);
                stickers.add(2131624099);
                stickers.add(2131624101);
                Glide.with(this).load(2131623988).apply(new RequestOptions().placeholder(2131231221)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "7":
                stickers.add(2131624109);
                stickers.add(2131624120);
                stickers.add(2131624122);
                stickers.add(2131624123);
                stickers.add(2131624124);
                stickers.add(2131624125);
                stickers.add(2131624126);
                stickers.add(2131624127);
                stickers.add(2131624128);
                stickers.add(2131624110);
                stickers.add(2131624111);
                stickers.add(2131624112);
                stickers.add(2131624113);
                stickers.add(2131624114);
                stickers.add(2131624115);
                stickers.add(2131624116);
                stickers.add(2131624117);
                stickers.add(2131624118);
                stickers.add(2131624119);
                stickers.add(2131624121);
                Glide.with(this).load(2131623989).apply(new RequestOptions().placeholder(2131231221)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
            case "8":
                stickers.add(2131623936);
                stickers.add(2131623947);
                stickers.add(2131623949);
                stickers.add(2131623950);
                stickers.add(2131623951);
                stickers.add(2131623952);
                stickers.add(2131623953);
                stickers.add(2131623954);
                stickers.add(2131623955);
                stickers.add(2131623937);
                stickers.add(2131623938);
                stickers.add(2131623939);
                stickers.add(2131623940);
                stickers.add(2131623941);
                stickers.add(2131623942);
                stickers.add(2131623943);
                stickers.add(2131623944);
                stickers.add(2131623945);
                stickers.add(2131623946);
                stickers.add(2131623948);
                Glide.with(this).load(2131623991).apply(new RequestOptions().placeholder(2131231221)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
                break;
        }
        }
        return new ResourceIconAdapter(this, stickers);
    }


    private void showRewardOrUnlock() {
        if (IronSource.isRewardedVideoAvailable()){
            IronSource.showRewardedVideo();
        } else {
            SharedPreferences pref = getSharedPreferences("data",0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(getIntent().getStringExtra("position"), "yes");
            editor.commit();
            download.setText("Apply");
            download.setTextColor(getResources().getColor(R.color.white));
            download.setBackgroundResource(2131230990);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                EventBus.forKey("StickerStoreDetailActivityBack").post(group);
            } else {
                StickerDownloader.unzip(group, new DownloadCallback() {
                    @Override
                    public void onError(Error error) {
                        download.setClickable(true);
                        download.setBackgroundResource(2131230990);
                        download.setTextColor(getResources().getColor(R.color.white));
                        download.setText("Try Again");
                    }

                    @Override
                    public void onComplete() {
                        download.setClickable(true);
                        download.setText("Apply");
                        download.setTextColor(getResources().getColor(R.color.white));
                        download.setBackgroundResource(2131230990);
                        EventBus.getDefault().post(group);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        } else {
            handler.sendEmptyMessage(10011);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("collage");

        setContentView(2131493044);
        ButterKnife.bind(this);


        Serializable serializable = getIntent().getSerializableExtra("GROUP");
        if (serializable instanceof StickerPack) {
            group = (StickerPack) serializable;
        }
        if (group == null) {
            return;
        }
        group.setName(getIntent().getStringExtra("NAME"));
        group.setCount(getIntent().getIntExtra("COUNT", 0));

        Glide.with(this).load(group.getRid()).apply(new RequestOptions().placeholder(2131231221)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);
        name.setText(group.getName());

        ResourceIconAdapter adapter = buildStickerAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        GridLayoutManager glm = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(glm);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        updateDownloadButton();
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                SharedPreferences pref = getSharedPreferences("data",0);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(getIntent().getStringExtra("position"), "yes");
                editor.commit();
                download.setText("Apply");

                download.setTextColor(getResources().getColor(R.color.white));
                download.setBackgroundResource(2131230990);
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

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                                SharedPreferences pref = getSharedPreferences("data",0);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString(getIntent().getStringExtra("position"), "yes");
                                editor.commit();
                                download.setText("Apply");
                                download.setTextColor(getResources().getColor(2131099695));
                                download.setBackgroundResource(2131230852);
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
                                Toast.makeText(StickerDetailActivity.this, "AD not ready!", Toast.LENGTH_SHORT).show();


                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                interstitialAd = null;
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
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

}
