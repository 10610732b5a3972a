/*
 * Shows the finished collage held in BitmapHolder.bitmap, saves it to a file as soon as the views
 * are built, and then offers share targets that work from that saved file. onCreate sets up the
 * window, views and preview. initViews starts the save through refreshShareState and
 * handleShareAction(100), and saveBitmapAndShare stores the resulting path in savePath and swaps
 * the layout on the main thread. The file-based share methods and the preview click do nothing
 * until savePath is set, and they decode the bitmap again from that file. The back and home
 * buttons may first show an interstitial, and exitAction remembers which button was pressed.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.BCDHSB.BitmapHolder;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.GallerySaver;
import com.evlalor.photocollagemaker.instant.bitmap.ImageShareHelper;
import com.evlalor.photocollagemaker.instant.bitmap.ShareImageHelper;
import com.evlalor.photocollagemaker.instant.bitmap.ShareStrings;
import com.evlalor.photocollagemaker.instant.bitmap.SocialShareHelper;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.save.ImageSaveTask;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.save.SaveCallback;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.save.SaveDirectory;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.SocialAppPackages;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.DIALOG.LoadingDialog;
import com.evlalor.photocollagemaker.instant.NCJSD.PickerSession;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ShareEndActivity extends BaseActivity {
    /**
     * Action codes passed to handleShareAction; the switch there decides what each code does, for
     * example code 1 runs shareToInstagram.
     */
    private static final int HANDLER_MESSAGE_FB_SHARE = 1;
    private static final int HANDLER_MESSAGE_INS_SHARE = 2;
    private static final int HANDLER_MESSAGE_OHT_SHARE = 0;
    private static final int HANDLER_MESSAGE_SAV_BIT = 6;
    private static final int HANDLER_MESSAGE_SAV_BIT_SHARE = 5;
    private static final int HANDLER_MESSAGE_SAV_SVG_SHARE = 4;
    /**
     * The only code that handleShareAction sends to the save path instead of the switch.
     */
    private static final int HANDLER_MESSAGE_SAV_SVG_SHARE_REFRESH = 100;
    private static final int HANDLER_MESSAGE_TW_SHARE = 3;
    private FrameLayout bannerContainer;
    private IronSourceBannerLayout ironSourceBannerLayout;
    // button that triggered the interstitial: "back" or "home"
    private String exitAction = "";
    private ImageView ivImageFacebook;
    private ImageView ivImageGallery;
    private ImageView ivImageShare;
    private ImageView ivImageTwitter;
    private ImageView ivImageWhatsApp;
    private View llLoading;

    /**
     * Absolute path of the saved image, set by the save callback; null until the save succeeds,
     * and the file-based share methods and the preview click check it first.
     */
    private String savePath;

    /**
     * Created with the activity on the main thread, so Runnables posted to it from the save
     * callbacks run on the UI thread before any view is touched.
     */
    private final Handler handler = new Handler();
    private ImageView previewImage;

    /**
     * The second block runs only from API 21, where the status and navigation bar colour setters
     * exist. Both bars are made fully transparent.
     */
    private void setImmerseLayout(Window window) {
        // On API 19 and 20 this leaves the status bar translucent; on API 21 and later the next
        // block clears the flag again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window activityWindow = getWindow();
            activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activityWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activityWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activityWindow.setStatusBarColor(Color.TRANSPARENT);
            activityWindow.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Removes the FLAG_FULLSCREEN that onCreate added, so the status bar shows again over the
        // layout.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Guards the share-surface click: initViews clears it right after its own save, so a later tap
     * on that surface starts no second save.
     */
    private boolean firstClick = true;

    private void loadBannerAd(final FrameLayout container) {
        // The banner fills the container and is inserted at index 0, below any other children; the
        // container is made visible only once a banner has loaded.
        this.ironSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        container.addView(ironSourceBannerLayout, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (this.ironSourceBannerLayout != null) {

            ironSourceBannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Log.d("TAG", "onBannerAdLoaded");
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Log.d("TAG", "onBannerAdLoadFailed " + error);
                }

                @Override
                public void onBannerAdClicked() {
                    Log.d("TAG", "onBannerAdClicked");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    Log.d("TAG", "onBannerAdScreenPresented");
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    Log.d("TAG", "onBannerAdScreenDismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    Log.d("", "onBannerAdLeftApplication");
                }
            });
            IronSource.loadBanner(ironSourceBannerLayout);
        } else {
            Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds the views and starts the save; it must run after setContentView and before onCreate
     * loads the preview, which uses the previewImage set here.
     */
    private void initViews() {
        llLoading = findViewById(R.id.share_ll_loading);
        View llShareSurface = findViewById(R.id.ll_shareSurface);
        llShareSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstClick) {
                    refreshShareState();
                    firstClick = false;
                }
            }
        });

        // Saves the image at once, without waiting for a tap; the share buttons depend on the
        // savePath that this save sets.
        refreshShareState();
        firstClick = false;

        TouchEffects.setTouchAnimation(llShareSurface,getApplicationContext());


        TextView text1 = findViewById(R.id.ind_re_share_1_text);
        TextView text2 = findViewById(R.id.ind_re_share_2_text);
        TextView shareText = findViewById(R.id.share_txtShare);

        text1.setTypeface(BeseApplication.fontTypeface);
        text2.setTypeface(BeseApplication.fontTypeface);
        shareText.setTypeface(BeseApplication.fontTypeface);



        this.ivImageFacebook = findViewById(R.id.iv_face_book);
        this.ivImageWhatsApp = findViewById(R.id.iv_whatapp);
        this.ivImageTwitter = findViewById(R.id.iv_twitter);
        this.ivImageShare = findViewById(R.id.iv_share);
        this.ivImageGallery = findViewById(R.id.iv_gallery);

        TouchEffects.setTouchAlpha(ivImageFacebook);
        TouchEffects.setTouchAlpha(ivImageWhatsApp);
        TouchEffects.setTouchAlpha(ivImageTwitter);
        TouchEffects.setTouchAlpha(ivImageShare);
        TouchEffects.setTouchAlpha(ivImageGallery);


        // Each icon sends a code that handleShareAction routes: the Facebook icon (1) runs
        // shareToInstagram, the WhatsApp icon (2) runs shareToTwitter, the Twitter icon (4) saves
        // to the gallery, the share icon (0) opens the system chooser and the gallery icon (3)
        // runs shareToFacebook.
        ivImageFacebook.setOnClickListener(v -> handleShareAction(HANDLER_MESSAGE_FB_SHARE));
        ivImageWhatsApp.setOnClickListener(v -> handleShareAction(HANDLER_MESSAGE_INS_SHARE));
        ivImageTwitter.setOnClickListener(v -> handleShareAction(HANDLER_MESSAGE_SAV_SVG_SHARE));
        ivImageShare.setOnClickListener(v -> handleShareAction(HANDLER_MESSAGE_OHT_SHARE));
        ivImageGallery.setOnClickListener(v -> handleShareAction(HANDLER_MESSAGE_TW_SHARE));


        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.unjdgl_share_card, null);


        FrameLayout.LayoutParams layoutrlSvgRet = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutrlSvgRet.gravity = Gravity.CENTER;
        layoutrlSvgRet.setMargins(DensityUtil.dipToPx(this, 10.0F), DensityUtil.dipToPx(this, 0.0F), DensityUtil.dipToPx(this, 10.0F), DensityUtil.dipToPx(this, 0.0F));


        previewImage = findViewById(R.id.iv_preview);
        // Ignored until the save has produced a path; the path goes under the shareUri extra to
        // one of two viewers, chosen by IMACBDSUGBDSASActivity.isLongPic.
        previewImage.setOnClickListener(v -> {
            if (savePath == null) {
                return;
            }
            Intent intent;

            if (IMACBDSUGBDSASActivity.isLongPic) {
                intent = new Intent(ShareEndActivity.this, HCUIDNXCActivity.class);
                intent.putExtra("shareUri", savePath);
                startActivity(intent);
            } else {
                intent = new Intent(ShareEndActivity.this, SharePreviewActivity.class);
                intent.putExtra("shareUri", savePath);
                startActivity(intent);
            }


        });
        new LoadingDialog(this, R.style.BaseDialogThemeSimpleTransparent);


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before the ad is shown so that onInterstitialAdClosed knows to finish;
                // with no ad ready, the screen finishes at once.
                exitAction = "back";

               if (IronSource.isInterstitialReady()) {
                   IronSource.showInterstitial();
               } else {
                   finish();
               }
            }
        });


        findViewById(R.id.tap_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home clears the picker session, finishes the activity groups One and Two and
                // opens HomeMainActivity; onInterstitialAdClosed repeats these steps for when an
                // ad is shown first, so change both together.
                exitAction = "home";

                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    PickerSession.sessionData = null;
                    BeseApplication.finishAllActivities("One");
                    BeseApplication.finishAllActivities("Two");
                    Intent intent = new Intent(ShareEndActivity.this, HomeMainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        TouchEffects.setTouchAlpha(findViewById(R.id.tap_home_btn));


        View destinationView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_die_destination_motif, null);
        ((TextView) destinationView.findViewById(R.id.tv_idcard)).setTypeface(BeseApplication.fontTypeface);

        FrameLayout.LayoutParams layoutrllSurfaceShare = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutrllSurfaceShare.leftMargin = DensityUtil.dipToPx(BeseApplication.appContext, 10.0F);
        layoutrllSurfaceShare.rightMargin = DensityUtil.dipToPx(BeseApplication.appContext, 10.0F);


    }

    /**
     * Requests an interstitial for the back and home buttons and then loads the banner; it is
     * called last in onCreate, after initViews has bound the buttons that set exitAction.
     */
    private void initInterstitialAd() {
        IronSource.loadInterstitial();
        // Only the close callback does any work: it completes the exit that back or home put off
        // by showing the ad. An exitAction of "" does nothing here.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdClosed() {
                if (exitAction.equals("back")) {
                    finish();
                } else if (exitAction.equals("home")) {
                    PickerSession.sessionData = null;
                    BeseApplication.finishAllActivities("One");
                    BeseApplication.finishAllActivities("Two");
                    Intent intent = new Intent(ShareEndActivity.this, HomeMainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onInterstitialAdClicked() {
            }
        });

        bannerContainer = findViewById(R.id.baner);
        loadBannerAd(bannerContainer);
    }

    /**
     * Decodes the saved file again instead of using BitmapHolder.bitmap, and hands it to
     * ShareImageHelper with SocialAppPackages.WHATSAPP_PACKAGE. Does nothing before savePath is
     * set; an unreadable file is only logged.
     */
    public void shareToTwitter() {
        if (savePath != null) {
            try {
                Uri uri = UriUtils.file2Uri(new File(savePath));
                Bitmap btmMain = decodeSavedFile(uri);
                ShareImageHelper.shareImage(this, SocialAppPackages.WHATSAPP_PACKAGE, "sharetw", ShareStrings.getShareTag(this), btmMain);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 12 to 18 this hides the navigation and status bars once; from API 19, sticky
     * immersive mode hides them again after the user swipes them in.
     */
    protected void hideSystemUi2() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN is set before the layout is inflated; setImmerseLayout clears it again
        // after a WhatsApp-icon share.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);


        setContentView(R.layout.activity_share_end);

        hideSystemUi2();


        Bitmap bitmap = BitmapHolder.bitmap;
        // With no usable bitmap there is nothing to save or share, so the user is told and the
        // activity is asked to finish.
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(this, getText(R.string.save_err), Toast.LENGTH_LONG).show();
            finish();
        }

        initViews();

        // The preview is loaded from a JPEG copy at quality 50, which Glide decodes to a square of
        // 90 dp, so the full-size bitmap is not set on the small view; if that throws, the bitmap
        // is set directly as a fallback.
        if (!(BitmapHolder.bitmap == null || BitmapHolder.bitmap.isRecycled())) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                BitmapHolder.bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                byte[] imgbyte = stream.toByteArray();
                int widthcard = DensityUtil.dipToPx(this, 90.0F);
                Glide.with(getApplicationContext()).load(imgbyte).override(widthcard, widthcard).into(previewImage);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    previewImage.setImageBitmap(BitmapHolder.bitmap);
                } catch (Exception ee) {
                    Toast.makeText(this, "there are some error occured ", Toast.LENGTH_SHORT).show();
                }
            }
        }
        loadRateConfig("Share");
        initInterstitialAd();
    }

    @Override
    public void onDestroy() {
        // Drops the shared reference so the bitmap can be collected; it is not recycled here.
        Bitmap bitmap = BitmapHolder.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapHolder.bitmap = null;
        }
        // Releases the banner that loadBannerAd created for this activity.
        IronSource.destroyBanner(ironSourceBannerLayout);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the lifecycle on to the IronSource SDK, as onResume does.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The share icons are loaded again through Glide on every start, not only on create.
        Glide.with(this)
                .load(R.drawable.ic_img_gallery)
                .into(ivImageGallery);

        Glide.with(this)
                .load(R.drawable.ic_img_whatsapp)
                .into(ivImageWhatsApp);

        Glide.with(this)
                .load(R.drawable.ic_img_share_new)
                .into(ivImageShare);

        Glide.with(this)
                .load(R.drawable.ic_img_twitter)
                .into(ivImageTwitter);

        Glide.with(this)
                .load(R.drawable.ic_img_fb)
                .into(ivImageFacebook);
    }

    @Override
    protected void onStop() {
        super.onStop();


    }


    // 100 saves the image first; the other codes pick a share target
    public void handleShareAction(int code) {
        // Exceptions thrown while starting the save are logged and shown as the save error toast.
        // Other codes go to the switch, and unknown codes do nothing.
        if (code == 100) {

            try {
                saveBitmapAndShare();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ShareEndActivity.this, getText(R.string.save_err), Toast.LENGTH_LONG).show();
            }
        } else {
            switch (code) {
                case HANDLER_MESSAGE_OHT_SHARE:
                    shareImageIntent();
                    return;
                case HANDLER_MESSAGE_FB_SHARE:
                    shareToInstagram();
                    return;
                // After the WhatsApp-icon share, the window switches to transparent bars and drops
                // the fullscreen flag.
                case HANDLER_MESSAGE_INS_SHARE:
                    shareToTwitter();
                    setImmerseLayout(getWindow());
                    return;
                case HANDLER_MESSAGE_TW_SHARE:
                    shareToFacebook();
                    return;
                case HANDLER_MESSAGE_SAV_SVG_SHARE:
                    saveImageToGallery();
                    return;
                case HANDLER_MESSAGE_SAV_BIT_SHARE:
                    shareToWhatsApp();
                    return;
                case HANDLER_MESSAGE_SAV_BIT:
                    saveBitmapToFile();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Decodes the saved file and passes it to SocialShareHelper.shareToFacebook; the gallery icon
     * leads here.
     */
    public void shareToFacebook() {
        if (savePath != null) {
            try {
                Uri uri = UriUtils.file2Uri(new File(savePath));
                Bitmap btmMain = decodeSavedFile(uri);
                SocialShareHelper.shareToFacebook(this, btmMain);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works from BitmapHolder.bitmap rather than savePath, so it does not wait for the save to
     * finish.
     */
    public void saveImageToGallery() {
        GallerySaver.saveBitmap(this, BitmapHolder.bitmap, true);
    }

    /**
     * Like saveImageToGallery, this uses the in-memory bitmap, not the saved file.
     */
    public void saveBitmapToFile() {
        ImageShareHelper.shareBitmap(this, BitmapHolder.bitmap);
    }

    /**
     * Decodes the saved file and passes it to SocialShareHelper.shareToOther; the Facebook icon
     * leads here.
     */
    public void shareToInstagram() {
        if (savePath != null) {
            try {
                Uri uri = UriUtils.file2Uri(new File(savePath));
                Bitmap bitmap = decodeSavedFile(uri);
                SocialShareHelper.shareToOther(this, bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens the URI through the content resolver and returns what BitmapFactory decodes, which is
     * null when the data cannot be decoded. The stream is closed in every case, and a close error
     * is only logged. A FileNotFoundException from opening goes to the caller.
     */
    private Bitmap decodeSavedFile(Uri uri) throws FileNotFoundException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void shareImageIntent() {
        if (savePath != null) {
            Uri uri = UriUtils.file2Uri(new File(savePath));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");//把图片发出去
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "share to"));
        }
    }

    /**
     * Shows the home button, then saves BitmapHolder.bitmap under SaveDirectory.APPDIR, as PNG
     * when ImageDrawCollageActivity.isBgShareEnabled is true and as JPEG otherwise.
     */
    public void saveBitmapAndShare() {

        ShareEndActivity.this.findViewById(R.id.tap_home_btn).setVisibility(View.VISIBLE);

        Bitmap.CompressFormat compressFormat = ImageDrawCollageActivity.isBgShareEnabled ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ImageSaveTask.saveImage(ShareEndActivity.this, BitmapHolder.bitmap, SaveDirectory.APPDIR, compressFormat, new SaveCallback() {
            @Override
            public void onSuccess(String path, Uri uri) {
                // savePath is set before the post, so share actions can use it even before the
                // layout swap runs.
                ShareEndActivity.this.savePath = path;
                StringBuilder sb = new StringBuilder();
                sb.append("Save process - Save Path : ");
                sb.append(ShareEndActivity.this.savePath);
                // The save-prompt surface is hidden, the share layouts are shown, and a toast
                // shows the saved path.
                ShareEndActivity.this.handler.post(new Runnable() {
                    public void run() {
                        if (ShareEndActivity.this.savePath != null) {
                            ShareEndActivity.this.findViewById(R.id.demo2layout).setVisibility(View.VISIBLE);
                            ShareEndActivity.this.findViewById(R.id.ll_shareSurface).setVisibility(View.INVISIBLE);
                            ShareEndActivity.this.findViewById(R.id.real_share_layout).setVisibility(View.VISIBLE);

                            TextView textView = ShareEndActivity.this.findViewById(R.id.ind_re_share_1_text);
                            textView.setTypeface(BeseApplication.fontTypeface);
                            textView.setText(ShareEndActivity.this.getString(R.string.share_msg_shared));


                            Toast.makeText(ShareEndActivity.this, ShareEndActivity.this.getString(R.string.txt_saved) + ":" + ShareEndActivity.this.savePath, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                ShareEndActivity.this.handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(ShareEndActivity.this, getText(R.string.save_err), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Starts the save through the code-100 path of handleShareAction.
     */
    public void refreshShareState() {
        this.handleShareAction(HANDLER_MESSAGE_SAV_SVG_SHARE_REFRESH);
    }

    /**
     * Decodes the saved file and hands it to ShareImageHelper with
     * SocialAppPackages.TWITTER_PACKAGE; code 5 leads here.
     */
    public void shareToWhatsApp() {
        if (savePath != null) {
            try {
                Uri uri = UriUtils.file2Uri(new File(savePath));
                Bitmap btmMain = decodeSavedFile(uri);
                ShareImageHelper.shareImage(this, SocialAppPackages.TWITTER_PACKAGE, "sharetw", ShareStrings.getShareTag(this), btmMain);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
