/*
 * Loads one image into a CutoutView and lets the user either draw on it (color tab) or place
 * shapes from a bottom sticker panel (sticker tab). It then writes the edited bitmap to a PNG and
 * hands it back to the caller. onCreate resolves sourceUri from a share intent or a "uri" extra
 * and wires all listeners through initViews. Each onResume asks QuickBitmapCrop for a bitmap of
 * that URI and gives it to the editor. The save button renders and writes the file on a worker
 * thread, which reports back through messageHandler; resultBitmap is shared between that thread
 * and onDestroy under the activity's own lock.
 */
package com.evlalor.photocollagemaker.instant.editor.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.evlalor.photocollagemaker.instant.Activity.BaseActivity;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropListener;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.bitmap.QuickBitmapCrop;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.common.prefs.StringPrefs;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.AppNameResolver;
import com.evlalor.photocollagemaker.instant.freeform.CutoutView;
import com.evlalor.photocollagemaker.instant.freeform.FreeformCropView;
import com.evlalor.photocollagemaker.instant.freeform.ShapeAdapter;
import com.evlalor.photocollagemaker.instant.freeform.StickerListView;
import com.evlalor.photocollagemaker.instant.ui.HistoryCache;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiyPhotoActivity extends BaseActivity {
    /**
     * Image to edit. It stays null when the launching intent carries neither a shared stream nor a
     * "uri" extra, and then onResume loads nothing.
     */
    private Uri sourceUri;
    /**
     * Created lazily by showBottomPanel and set back to null whenever the panel is removed, so the
     * next sticker-tab tap builds it again.
     */
    private StickerListView bottomPanel;
    private CutoutView editorView;
    /**
     * Full-screen overlay that initViews shows only on the first run; a tap hides it.
     */
    private FrameLayout loadingOverlay;
    /**
     * 贴纸换装编辑后的结果图片
     */
    private Bitmap resultBitmap;
    /**
     * Full path of the last PNG written by the save thread.
     */
    private String savedPath;
    /**
     * Names of saved results, kept in step with stickerMap, which maps each name to its
     * LocalStickerIcon; both are passed to finishWithResults.
     */
    private List<String> savedNames = new ArrayList<>();
    /**
     * Created as a field on the main thread, so handleMessage runs there even though the save
     * thread sends the messages. Message 0 means the write failed and only the dialogs close;
     * message 1 means it succeeded and the screen finishes with the collected results.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissDialogs();
                    break;
                case 1:
                    dismissDialogs();
                    finishWithResults(savedNames,stickerMap);
                    break;
            }
        }
    };
    private Map<String, LocalStickerIcon> stickerMap = new HashMap<>();
    private FrameLayout colorTabFrame;
    private FrameLayout stickerTabFrame;

    /**
     * Shows the overlay with a translucent black background and a centered ImageView. Each call
     * adds another ImageView, and initViews calls it only when isFirstRun returns true.
     */
    private void showLoading() {
        loadingOverlay.setVisibility(View.VISIBLE);
        ImageView iv = new ImageView(this);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        loadingOverlay.addView(iv, llp);
        loadingOverlay.setBackgroundColor(Color.parseColor("#99000000"));
        loadingOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingOverlay.setVisibility(View.GONE);
            }
        });
    }
    /**
     * On first use, builds the panel, adds the bundled shape shape/icon/01.png to the editor and
     * turns drawing off. Every call then slides the panel up from below, including when
     * onPointerMove had only hidden it.
     */
    private void showBottomPanel() {
        if (bottomPanel == null) {
            bottomPanel = new StickerListView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            editorView.addView(bottomPanel, params);
            Bitmap stickerOne = BitmapUtils.decodeAssetBitmapSampled(getResources(), "shape/icon/01.png", 1);
            editorView.addBitmap(stickerOne, 1);
            editorView.setDraw(false);
        }
        // INVISIBLE keeps the panel laid out, so after the 100 ms delay getHeight gives the
        // distance for the slide-up.
        bottomPanel.setVisibility(View.INVISIBLE);
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation an = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, bottomPanel.getHeight(), Animation.ABSOLUTE, 0f);
                an.setDuration(200);
                bottomPanel.startAnimation(an);
                bottomPanel.setVisibility(View.VISIBLE);
            }
        }, 100);

        // Registers the click handler again on each call. The tag's bitmap is added with position
        // + 1, so the first list item (position 0) uses the same value 1 as the default shape
        // added on creation, and the third item uses 3.
        bottomPanel.OnItemClickListner(new ShapeAdapter.OnShapeClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StickerItem sticker = (StickerItem) view.getTag();
                editorView.addBitmap(sticker.getLocalImageBitmap(), position + 1);
            }
        });
    }

    /**
     * Marks the first run as done by storing "1" under key "first" in the "diy" preferences.
     */
    private void setFirstRunFlag() {
        StringPrefs.putString(getApplicationContext(), "diy", "first", "1");
    }

    /**
     * Finds the views before wiring the listeners below, since every listener captures these
     * fields.
     */
    private void initViews() {
        loadingOverlay = findViewById(R.id.loading_container);
        if (isFirstRun()) {
            showLoading();
        }
        editorView = findViewById(R.id.diy_photo_editor_view);
        FrameLayout closeArea = findViewById(R.id.close_area);
        FrameLayout saveArea = findViewById(R.id.save_area);
        colorTabFrame = findViewById(R.id.color_tab_frame);
        stickerTabFrame = findViewById(R.id.sticker_tab_frame);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            closeArea.setBackgroundResource(R.drawable.btn_rect_shape);
            saveArea.setBackgroundResource(R.drawable.btn_rect_shape);
            colorTabFrame.setBackgroundResource(R.drawable.btn_rect_shape);
            stickerTabFrame.setBackgroundResource(R.drawable.btn_rect_shape);
        }
        // The color tab starts selected. #4285f4 marks the active tab and #00000000 (fully
        // transparent) marks the inactive one.
        colorTabFrame.setBackgroundColor(Color.parseColor("#4285f4"));
        colorTabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorTabFrame.setBackgroundColor(Color.parseColor("#4285f4"));
                stickerTabFrame.setBackgroundColor(Color.parseColor("#00000000"));
                // Switching to color mode turns drawing on, slides the panel down and detaches it.
                // Nulling bottomPanel makes the next sticker-tab tap rebuild it and add the
                // default shape again.
                editorView.setDraw(true);
                if (bottomPanel != null) {
                    Animation an = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, bottomPanel.getHeight());
                    an.setDuration(200);
                    bottomPanel.startAnimation(an);
                    editorView.removeView(bottomPanel);
                    bottomPanel = null;
                }
            }
        });
        stickerTabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorTabFrame.setBackgroundColor(Color.parseColor("#00000000"));
                stickerTabFrame.setBackgroundColor(Color.parseColor("#4285f4"));
                showBottomPanel();
            }
        });
        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is taken off before saving, in the same way as the color tab does.
                if (bottomPanel != null) {
                    Animation an = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, bottomPanel.getHeight());
                    an.setDuration(200);
                    bottomPanel.startAnimation(an);
                    editorView.removeView(bottomPanel);
                    bottomPanel = null;
                }
                //-------------------------  保存自定义换换装后图片  -------------------------
                if (editorView.isReady()) {
                    new Thread(new Runnable() {
                        public void run() {
                            tryShowDialogs();
                            synchronized (DiyPhotoActivity.this) {
                            // Recycles the previous save's bitmap before replacing it, so repeated
                            // saves keep at most one result alive.
                            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                                resultBitmap = null;
                            }
                            resultBitmap = editorView.getResultBitmap();
                            String folderName = AppNameResolver.resolveAlias(getApplicationContext().getPackageName());
                            // Files go to the external storage root plus an alias derived from the
                            // package name plus /diy; mkdirs creates any missing levels.
                            String savePath = Environment.getExternalStorageDirectory().getPath() + "/" + folderName + "/diy";
                            File file = new File(savePath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // Each name is diy_ plus the current time in milliseconds, so saves
                            // made in different milliseconds get different names.
                            String fileName = "diy_" + System.currentTimeMillis() + ".png";
                            savedPath = savePath + "/" + fileName;
                            try (FileOutputStream out = new FileOutputStream(savedPath)) {
                                // PNG is lossless, so the quality value 100 has no effect on the
                                // output.
                                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On a write error the dialogs close and the thread returns before
                                // anything is recorded, so the user stays on this screen.
                                messageHandler.sendEmptyMessage(0);
                                return;
                            }
                            // The saved file is described as a cache-type sticker whose icon and
                            // full image both point at the new path, keyed by its file name.
                            LocalStickerIcon icon = new LocalStickerIcon();
                            icon.setName(fileName);
                            icon.setImageType(StickerInfo.IconType.CACHE);
                            icon.setIconType(StickerInfo.IconType.CACHE);
                            icon.setIconFileName(savedPath);
                            icon.setImageFileName(savedPath);
                            savedNames.add(icon.getName());
                            stickerMap.put(icon.getName(),icon);
                            messageHandler.sendEmptyMessage(1);
                            }
                        }
                    }).start();
                }
            }
        });
        // Any pointer movement on the editor slides a visible panel down and leaves it INVISIBLE
        // but still attached, so showBottomPanel only has to animate it back.
        editorView.setOnPointerMoveListener(new FreeformCropView.PointerMoveListener() {
            @Override
            public void onPointerMove() {
                if (bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE) {
                    Animation an = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, bottomPanel.getHeight());
                    an.setDuration(200);
                    bottomPanel.startAnimation(an);
                    bottomPanel.setVisibility(View.INVISIBLE);
                }
            }
        });
        // setLocationParam is deferred 350 ms through the handler rather than run during onCreate.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editorView.setLocationParam(DiyPhotoActivity.this);
            }
        }, 350);
    }

    /**
     * Returns true exactly once. The first call that finds no stored "1" writes the flag before
     * returning, so every later call returns false.
     */
    private boolean isFirstRun() {
        String value = StringPrefs.getString(getApplicationContext(), "diy", "first");
        if ("1".equals(value)) {
            return false;//不是第一次运行
        } else {
            setFirstRunFlag();
            return true;//是第一次运行
        }
    }

    /**
     * Results travel through the static HistoryCache fields as copies of the given list and map.
     * The returned intent is empty, and the result code is 0x1002 (4098).
     */
    public void  finishWithResults(List<String> names, Map<String, LocalStickerIcon> map) {
        Intent intent = new Intent();
        HistoryCache.names = new ArrayList<>(names);
        HistoryCache.stickersByName = new HashMap(map);
        setResult(0x1002, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_photo);
        ///––––––––––––– 获取分享图片的路径,生成 uri –––––––––––––––––––
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    sourceUri = imageUri;
                } else {
                    Toast.makeText(this, R.string.image_path_error, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else if (intent != null) {
            // In-app launches pass the image as the string extra "uri", as StickerSelectActivity
            // does.
            String uriStr = intent.getStringExtra("uri");
            if (uriStr != null) {
                sourceUri = Uri.parse(uriStr);
            }
        }
        // initViews runs even after the finish() above, so the views are wired before the activity
        // closes.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same lock as the save thread, so a save in progress is done with the bitmap
        // before it is recycled here.
        synchronized (this) {
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
                resultBitmap = null;
            }
        }
    }

    /**
     * Runs on every resume, so coming back to this screen reloads the source image into the
     * editor.
     */
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        if (sourceUri != null) {
            tryShowDialogs();
            QuickBitmapCrop.crop(this, sourceUri, 800, new BitmapCropListener() {
                @Override
                public void onBitmapCropped(Bitmap bitmap) {
                    if (editorView != null) {
                        editorView.setEditBitmap(bitmap);
                    }
                 }
            });
        }
    }
}
