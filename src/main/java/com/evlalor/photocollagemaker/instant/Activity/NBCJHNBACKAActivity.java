/*
 * Runs a single-photo mirror collage editor. The photo URI from the launching intent is decoded in
 * the background on every resume and handed to MirrorCollageView, which is sized to a square
 * canvas that fits above the bottom bar. Taps on the bottom icon bar are dispatched by label text
 * to panels for mirror frames, 3D layouts, filters with a strength slider, backgrounds, stickers
 * and text, or to a brush editor that runs as a separate activity. Panels share the menu_parent
 * and bottom_parent containers, and hideBottomPanels closes them. Sticker lists are refetched on a
 * worker pool when EventBus delivers a selected OptionItem, and bitmaps move between screens
 * through static fields rather than intents.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.item.OptionItem;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayout;
import com.evlalor.photocollagemaker.instant.lib.ConfirmDialog;
import com.evlalor.photocollagemaker.instant.BCDHSB.BitmapHolder;
import com.evlalor.photocollagemaker.instant.bitmap.QuickBitmapCrop;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropper;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropListener;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.layout.TextDrawer;
import com.evlalor.photocollagemaker.instant.common.layout.StickerTextView;
import com.evlalor.photocollagemaker.instant.common.layout.TextBitmapSticker;
import com.evlalor.photocollagemaker.instant.lib.sticker.text.FontLoader;
import com.evlalor.photocollagemaker.instant.common.layout.widget.FontManager;
import com.evlalor.photocollagemaker.instant.common.layout.widget.TextColorPanel;
import com.evlalor.photocollagemaker.instant.common.layout.widget.TextStylePanel;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.AnimationHelper;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.CropExecutor;
import com.evlalor.photocollagemaker.instant.collage.SourceListener;
import com.evlalor.photocollagemaker.instant.collage2.IconPickerView;
import com.evlalor.photocollagemaker.instant.collage2.MirrorPickerView;
import com.evlalor.photocollagemaker.instant.collage2.StickerBarView;
import com.evlalor.photocollagemaker.instant.collage2.MirrorItem;
import com.evlalor.photocollagemaker.instant.mirror.MirrorCollageView;
import com.evlalor.photocollagemaker.instant.filter.icon.FilteredStickerIcon;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;
import com.evlalor.photocollagemaker.instant.engine.EventBus;
import com.evlalor.photocollagemaker.instant.engine.DownloadCallback;
import com.evlalor.photocollagemaker.instant.engine.StickerTabView;
import com.evlalor.photocollagemaker.instant.sticker.adapter.StickerItemAdapter;
import com.evlalor.photocollagemaker.instant.sticker.ui.StickerDetailActivity;
import com.evlalor.photocollagemaker.instant.sticker.loader.StickerGroupSource;
import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.ItemPickerView;
import com.evlalor.photocollagemaker.instant.widget.FilterSeekBarView;
import com.evlalor.photocollagemaker.instant.background.bar.BackgroundBarView;
import com.evlalor.photocollagemaker.instant.background.panel.OnBackgroundClickListener;

import java.util.Random;

/**
 * Implements SourceListener so that MirrorCollageView, which receives this activity through
 * setTextStickerInterface in onCreate, can call onSourceChanged when a text sticker is to be
 * edited. It implements EventBus.Subscriber so that it receives store updates registered under the
 * "StickerStoreServer" key; a second, anonymous subscriber does the same work on the default bus.
 */
public class NBCJHNBACKAActivity extends BaseActivity implements SourceListener, EventBus.Subscriber {

    /**
     * Request code for the background gallery pick, used both when starting the pick and in
     * onActivityResult. It is static and not final, so a write anywhere changes the value for both
     * the launch and the match.
     */
    public static int REQUEST_PICK_IMAGE = 9;

    /**
     * Photo being edited, parsed from the "select_single_result_key" extra. loadCropBitmap decodes
     * it on each resume, and the background panel uses it as its blur source.
     */
    Uri imageUri;
    @BindView(R.id.mirror)
    MirrorCollageView mMirrorOperationView;
    /**
     * Pixel space available for the canvas: the full screen width, and the screen height minus
     * 110dp reserved for the bars. setupBottomBar sets both values; until then they stay 0, which
     * would make layoutMirror produce a 0 by 0 canvas.
     */
    int availableWidth = 0;
    int availableHeight = 0;
    @BindView(R.id.bottom_bar)
    IconPickerView bottom_bar;
    @BindView(R.id.bottom_title)
    TextView bottom_title;
    @BindView(R.id.bottom_menu)
    LinearLayout bottom_menu;
    @BindView(R.id.bottom_parent)
    FrameLayout bottom_parent;
    @BindView(R.id.square_top_bar)
    FrameLayout square_top_bar;
    @BindView(R.id.menu_parent)
    FrameLayout menu_parent;
    @BindView(R.id.mirror_ll)
    FrameLayout mirror_ll;
    @BindView(R.id.root_layout)
    FrameLayout rootLayout;
    StickerTabView barView;
    MirrorPickerView effectView;
    StickerBarView frameView;
    private FilterSeekBarView seekBarView;
    private ItemPickerView filterView;
    /**
     * Last cropped photo delivered by BitmapCropper. It is kept so that onDestroy can recycle it;
     * the mirror view receives the same instance.
     */
    Bitmap cachedBitmap;
    /**
     * Side length of the square mirror canvas, computed in layoutMirror, so width and height are
     * always equal. Every resizeLayout call in this class passes these two values.
     */
    int canvasWidth;
    int canvasHeight;

    /**
     * Sticker group source created in initStore. setupBarView and both store subscribers read its
     * items.
     */
    StickerGroupSource stickerStore;
    /**
     * Anonymous default-bus subscriber, held in a field so that onDestroy can unregister the same
     * instance it registered.
     */
    private EventBus.Subscriber storeListener;
    /**
     * Handler bound to the thread that constructs the activity. It runs the delayed panel removals
     * and the lock and throttle resets.
     */
    private Handler handler = new Handler();
    private BackgroundBarView backgroundView;
    /**
     * Gate for tryLock: true when a guarded action may run, false for 500 ms after one has run.
     */
    private boolean isUnlocked = true;

    /**
     * Filter strength on the 0 to 100 scale that scaleProgress expects. It is reset to 100 when a
     * new filter is picked and updated while the slider moves.
     */
    private int progressValue;
    private FontManager textEditView;
    /**
     * Position of the most recently picked filter item. StickerSelectListener compares each new
     * pick with it to tell a repeat tap from a new choice.
     */
    private int lastSelectedState;
    /**
     * Filter that filterView selects every time the filter panel is shown.
     */
    private CollageLayout currentFilter = CollageLayout.NOFILTER;
    /**
     * Throttle for openEditor. It goes false when the brush editor is launched and back to true
     * 2000 ms later.
     */
    private boolean canOpenEditor = true;

    /**
     * Selected positions in the 3D and frame pickers. They are saved in the pickers' callbacks and
     * restored through setSelectPos each time a menu is shown again, because the picker views are
     * reused.
     */
    private int effectSelectPos;
    private int frameSelectPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_edit);
        ButterKnife.bind(this);
        // The photo location arrives as a string extra and is kept as a Uri for later decoding.
        Uri imageUrl = Uri.parse(getIntent().getStringExtra("select_single_result_key"));
        if (imageUrl != null) {
            imageUri = imageUrl;
            imageUrl.toString();
        }
        // Text-sticker taps on the mirror view are routed back to onSourceChanged through this
        // registration.
        mMirrorOperationView.setTextStickerInterface(this);
        // The order matters here. setupBottomBar computes availableWidth and availableHeight,
        // layoutMirror turns them into canvasWidth and canvasHeight, and initStore creates
        // stickerStore before setupBarView reads it. The canvas sizes are used later by
        // loadCropBitmap in onResume.
        setupBottomBar();
        layoutMirror();
        initStore();
        FontLoader.init(this);
    }

    /**
     * Builds the sticker tab bar from the store's current items. Clicking a sticker adds it to the
     * canvas at a random spot, as long as fewer than 20 stickers are already there. The bar is not
     * placed on screen here; attachBarView adds it to menu_parent when the sticker menu opens.
     */
    private void setupBarView() {
        barView = new StickerTabView(this);
        barView.setAdapterData(stickerStore.getItems());
        barView.setOnBarViewItemClickListener(new StickerItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StickerItem sticker) {
                // The limit is 20 stickers on the canvas. At 20 or more, a toast shows the limit
                // instead of adding the sticker.
                if (mMirrorOperationView.getStickerCanvasView().getStickersCount() < 20) {
                    ImageLayer mStickerLayer = new ImageLayer(mMirrorOperationView.getWidth());
                    // Items that are not LocalStickerIcon are ignored.
                    if (!(sticker instanceof LocalStickerIcon)) {
                        return;
                    }
                    // Downloaded stickers are decoded from their file path, and bundled ones from
                    // the app assets under the same file-name field.
                    if (((LocalStickerIcon) sticker).isOnline()) {
                        mStickerLayer.setBitmap(BitmapFactory.decodeFile(sticker.getImageFileName()));

                    } else {
                        mStickerLayer.setBitmap(BitmapUtils.decodeAssetBitmap(getResources(),
                                sticker.getImageFileName()));

                    }
                    Matrix mFinalMatrix = new Matrix();
                    mFinalMatrix.postTranslate(mMirrorOperationView.getWidth() / 2.0F - 150.0F, mMirrorOperationView.getHeight() / 2.0F - 150.0F);
                    // The sticker is added and the view redrawn through runOnUiThread. When the
                    // click already arrives on the UI thread, runOnUiThread runs the block
                    // immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addRandomSticker((LocalStickerIcon) sticker);
                            mMirrorOperationView.invalidate();
                        }
                    });
                } else {
                    // The max_stickers resource is formatted with the number 20, so it needs a
                    // matching placeholder.
                    String x = String.format(getResources().getString(R.string.max_stickers),
                            20);
                    Toast.makeText(NBCJHNBACKAActivity.this, x, Toast.LENGTH_SHORT).show();
                }

            }
        });
        barView.loadData();


    }

    /**
     * Closes whichever bottom panel is open and makes the top bar visible again. onKeyDown treats
     * a visible top bar as "no panel open", so every path that closes a panel ends by showing it.
     */
    private void hideBottomPanels() {
        square_top_bar.setVisibility(View.VISIBLE);
        try {
            if (mMirrorOperationView != null) {
                // Turns off the mirror view's panel mode. The text editor's finish callback makes
                // the same call.
                mMirrorOperationView.setPanelEnabled(false);
            }
            // bottom_parent is checked first. If both containers are visible, only bottom_parent
            // is closed by this call.
            if (bottom_parent.getVisibility() == View.VISIBLE) {
                AnimationHelper.fadeOut(bottom_parent, handler);
                // Children are removed only after the 300 ms delay, so the fade-out can play on a
                // populated view. Removing them detaches the panels, which is why the show methods
                // add their views again each time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottom_parent.removeAllViews();
                        bottom_parent.setVisibility(View.GONE);
                    }
                }, 300);
            } else if (bottom_menu.getVisibility() == View.VISIBLE) {
                AnimationHelper.fadeOut(bottom_menu, handler);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The panel views live inside menu_parent, so menu_parent is cleared while
                        // its outer container, bottom_menu, is the view that gets hidden.
                        menu_parent.removeAllViews();
                        bottom_menu.setVisibility(View.GONE);
                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            square_top_bar.setVisibility(View.VISIBLE);
        }
        square_top_bar.setVisibility(View.VISIBLE);
    }

    // Allows one call, then blocks further calls for 500 ms.
    private boolean tryLock() {
        if (!isUnlocked) return false;
        isUnlocked = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isUnlocked = true;
            }
        }, 500);
        return true;
    }

    /**
     * Decodes imageUri on a background task and installs the result in the mirror view. It is
     * called from onResume, so it runs after onCreate has computed the canvas size, and again
     * whenever the activity comes back from the brush editor, the gallery or the share screen. A
     * null result leaves the view unchanged and leaves any progress dialog open.
     */
    private void loadCropBitmap() {
        BitmapCropper bmpTaskInBg = new BitmapCropper();
        bmpTaskInBg.setSource(this, imageUri, 1200);
        bmpTaskInBg.setOnBitmapCropListener(new BitmapCropListener() {
            @Override
            public void onBitmapCropped(Bitmap resultBitmap) {
                if (mMirrorOperationView != null && resultBitmap != null) {
                    // Kept so that onDestroy can recycle it. Each later result replaces this
                    // reference.
                    cachedBitmap = resultBitmap;

                    mMirrorOperationView.setPictureImageBitmap(resultBitmap);
                    // The picture is set before resizeLayout, so the layout pass uses the new
                    // bitmap at the square canvas size from layoutMirror.
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);

                    mMirrorOperationView.setVisibility(View.VISIBLE);
                    dismissDialogs();
                }


            }
        });
        bmpTaskInBg.start();
    }


    /**
     * Shows the 3D layout picker in menu_parent. The picker view is built once and reused, and its
     * listener is replaced on every call with one that records the new position and switches the
     * layout.
     */
    private void showEffectMenu() {
        if (effectView == null) {
            effectView = new MirrorPickerView(this);

        }
        // Restores the last chosen 3D item, because the reused picker might otherwise show a
        // different selection.
        effectView.setSelectPos(effectSelectPos);
        effectView.listener = new MirrorPickerView.IconSelectListener() {
            @Override
            public void onIconSelected(Bitmap icon, StickerInfo sticker) {
                effectSelectPos = effectView.getSelectPos();
                // The cast expects the picker to deliver MirrorItem instances; any other type
                // raises ClassCastException here.
                StickerInfo mapSticker = (MirrorItem) sticker;

                // Each branch pairs one item name with one LayoutType. The "_r" names go to the
                // matching _R types. The branch then resizes the view to the canvas so the new
                // layout is measured against it. A name that passes no test leaves the current
                // layout as it was.
                if (mapSticker.getName() == "3d_apple") {

                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_APPLE);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_apple_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_APPLE_R);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_pages") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_PAGES);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_pages_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_PAGES_R);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_cover") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_COVER);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_cover_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_COVER_R);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_window") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_WINDOW);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_window_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_WINDOW_R);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_siye") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_SIYE);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_clock") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_CLOCK);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_clock_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_CLOCK_R);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_fly") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_FLY);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_fly_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_FLY_R);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_book") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_BOOK);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_book_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_BOOK_R);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_heart") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_HEART);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_heart_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_HEART_R);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_double_heart") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_DOUBLE_HEART);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_double_heart_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_DOUBLE_HEART_R);
                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_heart2") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_HEART2);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_heart2_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_HEART2_R);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_yezi") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_YEZI);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_yezi_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_YEZI_R);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_circle") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_CIRCLE);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_circle_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_CIRCLE_R);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_dobule_circle") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_DOUBLE_CIRCLE);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_dobule_circle_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_DOUBLE_CIRCLE_R);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_triangle") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_TRIANGLE);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_triangle_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_TRIANGLE_R);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_screen") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_SCREEN);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_screen_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_SCREEN_R);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_shield") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_SHIELD);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                } else if (mapSticker.getName() == "3d_shield_r") {
                    mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.THREE_SHIELD_R);

                    mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                }

            }
        };
        menu_parent.addView(effectView);
    }

    /**
     * The background panel is built and wired only once. Later calls just put it back into
     * bottom_parent when it has no parent, which is the case after hideBottomPanels has cleared
     * that container.
     */
    private void showBackgroundMenu() {

        if (backgroundView == null) {
            backgroundView = new BackgroundBarView(this);
            backgroundView.setMirrorView(mMirrorOperationView);


            // The edited photo's URI is handed to the panel as its blur source.
            backgroundView.setblurUri(imageUri);
            backgroundView.setCollageBgBarClickListener(new BackgroundBarView.OnBackgroundBarClickListener() {
                @Override
                public void onPickImage() {
                    // Starting the gallery pick can throw, for example when no app handles
                    // ACTION_PICK for images. The exception is caught and printed, and the panel
                    // stays open.
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_PICK_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBackgroundSelected(StickerInfo sticker) {
                    // A null selection is ignored, so the current background stays.
                    if (sticker != null) {
                        mMirrorOperationView.setBackGroundRes(sticker);
                    }
                }

                @Override
                public void onClose() {
                    // Closing and confirming both just hide the panels. Any background already
                    // applied stays on the canvas in both cases.
                    hideBottomPanels();
                }

                @Override
                public void onDone() {
                    hideBottomPanels();
                }
            });
        }
        if (backgroundView.getParent() == null) {
            bottom_parent.addView(backgroundView);
        }
    }

    /**
     * Closes any open panel first, then builds the filter picker once, using a thumbnail decoded
     * from the assets, and shows it with currentFilter selected. A new StickerSelectListener is
     * attached on each call.
     */
    private void showFilterMenu() {
        hideBottomPanels();
        if (filterView == null) {
            Bitmap thumb = BitmapUtils.decodeAssetBitmap(getResources(), "filter/picfilterimage.png");
            filterView = new ItemPickerView(this, thumb);
        }
        menu_parent.addView(filterView);
        filterView.setmListener(new StickerSelectListener());
        filterView.setVisibility(View.VISIBLE);
        filterView.selectItem(currentFilter);
    }

    /**
     * Renders the current collage into a static field and launches the brush editor with request
     * code 1111. onActivityResult reads the result back from CDSNJSLIENXActivity.brushMaskBitmap.
     */
    private void openEditor() {
        Intent intent = new Intent(getApplicationContext(), CDSNJSLIENXActivity.class);
        // A second tap within 2000 ms of a launch does nothing, so a double tap cannot start two
        // editors.
        if (canOpenEditor) {

            // The previous render is dropped before a new one is stored, without being recycled.
            if (ImageDrawCollageActivity.cachedResultBitmap != null) {
                ImageDrawCollageActivity.cachedResultBitmap = null;
            }
            // prepareForCapture runs before createMirrorBitmap. The render uses the view's current
            // width and a scale of 1.0, so it matches what is on screen.
            mMirrorOperationView.prepareForCapture();
            ImageDrawCollageActivity.cachedResultBitmap = mMirrorOperationView.createMirrorBitmap(mMirrorOperationView.getWidth(), 1.0F);
            // The request code 1111 must match the check in onActivityResult that reads
            // CDSNJSLIENXActivity.brushMaskBitmap.
            startActivityForResult(intent, 1111);
            canOpenEditor = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canOpenEditor = true;

                }
            }, 2000);
        }

    }

    /**
     * Fades the slider out and, after 300 ms, detaches it and nulls the field. The next
     * showSeekBar then builds a fresh slider seeded with progressValue. Nothing happens when no
     * slider exists.
     */
    private void hideSeekBar() {
        if (seekBarView != null) {
            AnimationHelper.fadeOut(seekBarView, handler);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (seekBarView != null) {
                            seekBarView.setVisibility(View.GONE);
                        }
                        bottom_parent.removeView(seekBarView);
                        bottom_parent.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The field is cleared outside the try block, so the slider reference is
                    // dropped even if the removal throws.
                    seekBarView = null;
                }
            }, 300);
        }
    }

    /**
     * Picks which container shows a panel, matched by the same localized labels as
     * onBottomItemSelected. The background panel lives directly in bottom_parent; the sticker,
     * filter, frame and 3D panels live in menu_parent inside bottom_menu. An unknown label only
     * hides the top bar.
     */
    private void updateMenuVisibility(String text) {
        square_top_bar.setVisibility(View.GONE);
        if (text.equals(getString(R.string.menu_sticker))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            AnimationHelper.fadeIn(bottom_menu, handler);
        } else if (text.equals(getString(R.string.menu_filter))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            AnimationHelper.fadeIn(bottom_menu, handler);
        } else if (text.equals(getString(R.string.menu_background))) {
            menu_parent.setVisibility(View.GONE);
            bottom_parent.setVisibility(View.VISIBLE);
            AnimationHelper.fadeIn(bottom_parent, handler);
        } else if (text.equals(getString(R.string.menu_frame))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            AnimationHelper.fadeIn(bottom_menu, handler);
        } else if (text.equals(getString(R.string.menu_3d))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            AnimationHelper.fadeIn(bottom_menu, handler);
        }
    }

    /**
     * Shows the mirror frame picker in menu_parent, reusing the same view and replacing its
     * listener on each call, in the same way as showEffectMenu.
     */
    private void showFrameMenu() {
        if (frameView == null) {
            frameView = new StickerBarView(this);
        }
        frameView.setSelectPos(frameSelectPos);
        frameView.iconListener = new StickerBarView.OnIconSelectListener() {
            @Override
            public void onIconSelected(Bitmap icon, StickerInfo sticker) {
                // Callbacks without an icon bitmap are ignored and do not change the saved
                // position.
                if (icon != null && frameView != null) {

                    frameSelectPos = frameView.getSelectPos();
                    StickerInfo mapSticker = (MirrorItem) sticker;
                    // The two-way layouts ("g2_...") only switch and resize. The four- and six-way
                    // layouts also call setPictureImageBitmap with the layout type after the
                    // resize.
                    if (mapSticker.getName() == "g2_1") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.TOPBOTTOM);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                    } else if (mapSticker.getName() == "g2_1_2") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.BOTTOMTOP);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                    } else if (mapSticker.getName() == "g2_2") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.LEFTRIGHT);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                    } else if (mapSticker.getName() == "g2_2_2") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.RIGHTLEFT);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                    } else if (mapSticker.getName() == "g2_3") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.LEFTBOTTOM);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                    } else if (mapSticker.getName() == "g2_3_2") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.TOPRIGHT);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                    } else if (mapSticker.getName() == "g4_1") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.FOURLEFTRIGHT);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorCollageView.LayoutType.FOURLEFTRIGHT);
                    } else if (mapSticker.getName() == "g4_2") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.FOURRIGHTLEFT);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorCollageView.LayoutType.FOURRIGHTLEFT);
                    } else if (mapSticker.getName() == "g4_3") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.FOURTOPBOTTOM);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorCollageView.LayoutType.FOURTOPBOTTOM);
                    } else if (mapSticker.getName() == "g4_4") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.FOURBOTTOMTOP);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorCollageView.LayoutType.FOURBOTTOMTOP);
                    } else if (mapSticker.getName() == "g4_5") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.FOURTOPTOP);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorCollageView.LayoutType.FOURTOPTOP);
                    } else if (mapSticker.getName() == "g4_6") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.FOURBOTTOMBOTTOM);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorCollageView.LayoutType.FOURBOTTOMBOTTOM);
                    } else if (mapSticker.getName() == "g6_1_1") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.SIXLEFTRIGHT);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorCollageView.LayoutType.SIXLEFTRIGHT);
                    } else if (mapSticker.getName() == "g6_1_2") {
                        mMirrorOperationView.setLayoutType(MirrorCollageView.LayoutType.SIXRIGHTLEFT);
                        mMirrorOperationView.resizeLayout(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorCollageView.LayoutType.SIXRIGHTLEFT);
                    }

                }
            }
        };
        menu_parent.addView(frameView);
    }

    /**
     * Creates and shows the strength slider only when none exists, so repeated calls while it is
     * visible do nothing. The slider starts at progressValue, which a new filter pick sets to 100.
     */
    private void showSeekBar() {
        if (seekBarView == null) {
            seekBarView = new FilterSeekBarView(this, progressValue);
            seekBarView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The value is tracked on every change, but the filter is re-rendered only when the
            // finger lifts, which avoids a full re-render for each intermediate value.
            seekBarView.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    progressValue = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    tryShowDialogs();
                    // The current filter is re-applied at the scaled strength. For example, a
                    // release at 40 gives scaleProgress(40, 0, 1) = 0.4.
                    mMirrorOperationView.applyFilter(mMirrorOperationView.getCurrentFilterRes(), scaleProgress(progressValue, 0, 1));
                    dismissDialogs();
                }
            });
            seekBarView.btnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSeekBar();
                }
            });
            bottom_parent.setVisibility(View.VISIBLE);
            bottom_parent.addView(seekBarView, params);

            AnimationHelper.fadeIn(seekBarView, handler);
        }
    }


    /**
     * Places a sticker at a random position within a band that depends on the screen size.
     * Random.nextInt rejects a bound of zero or less, so the screen must be wider than 200dp and
     * the band height must be positive.
     */
    private void addRandomSticker(final LocalStickerIcon sticker) {
        final Random random = new Random();
        float offsetW = DensityUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 200);
        float baseY, offsetY;
        // The vertical band is chosen in three cases: small screens as reported by AppConfig,
        // screens wider than 590dp, and everything else. At density 3 in the default case, baseY =
        // 285 and offsetY = 600, so y falls in [285, 885).
        if (AppConfig.isSmallScreen()) {
            baseY = DensityUtil.dpToPx(this, 86);
            offsetY = DensityUtil.dpToPx(this, 150);
        } else if (DensityUtil.getScreenWidth(this) > DensityUtil.dpToPx(this, 590)) {
            baseY = DensityUtil.dpToPx(this, 135);
            offsetY = DensityUtil.dpToPx(this, 200);
        } else {
            baseY = DensityUtil.dpToPx(this, 95);
            offsetY = DensityUtil.dpToPx(this, 200);
        }

        // Worked example: a 1080 px wide screen at density 3 gives offsetW = 1080 − 600 = 480, so
        // x falls in [240, 720) after the 80dp (240 px) offset.
        float randomX = random.nextInt((int) offsetW) + DensityUtil.dpToPx(this, 80);
        float randomY = random.nextInt((int) offsetY) + baseY;
        addStickerAt(sticker, randomX, randomY);
    }


    /**
     * Downloaded stickers are decoded from their file each time, while bundled ones use the icon's
     * own bitmap. The false and 1 arguments are passed to addImageSticker unchanged.
     */
    private void addStickerAt(LocalStickerIcon sticker, float x, float y) {
        if (sticker.isOnline()) {

            mMirrorOperationView.addImageSticker(BitmapFactory.decodeFile(sticker.getImageFileName()), x, y, false, 1);
        } else {

            mMirrorOperationView.addImageSticker(sticker.getLocalImageBitmap(), x, y, false, 1);
        }
    }

    /**
     * A view can have only one parent, and adding a view that still has one throws
     * IllegalStateException. The bar is therefore detached from wherever it sits before it is
     * added to menu_parent. Nothing happens if setupBarView has not yet created the bar.
     */
    void attachBarView() {
        if (barView != null) {
            if (barView.getParent() != null) {
                ((ViewGroup) barView.getParent()).removeView(barView);
            }
            menu_parent.addView(barView);
        }
    }

    /**
     * Opens a new text editor over the whole screen. tryLock stops a double tap from opening two.
     * The work is posted to the handler, so it runs on a later pass of the main loop rather than
     * inside the click.
     */
    public void showTextEditor() {
        if (tryLock()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // These panel titles and default sticker values are static. They are set
                    // before each FontManager is created, so every new editor starts with these
                    // resources.
                    TextStylePanel.titleText = getString(R.string.text_style_title);
                    TextStylePanel.subtitleText = getString(R.string.text_style_subtitle);
                    TextColorPanel.titleText = getString(R.string.text_color_title);
                    TextColorPanel.subtitleText = getString(R.string.text_color_subtitle);

                    // The default text size is 20 times the application's base unit.
                    StickerTextView.defaultTextSize = BeseApplication.baseUnit * 20;
                    StickerTextView.defaultText = getString(R.string.text_default);
                    textEditView = new FontManager(getApplicationContext());
                    textEditView.setFinishEditTextCall(new FontManager.OnFinishEditTextListener() {
                        @Override
                        public void onFinish() {
                            // The finish action also goes through tryLock. A finish that comes
                            // within 500 ms of another guarded action is dropped, and the editor
                            // stays open.
                            if (tryLock()) {
                                rootLayout.removeView(textEditView);
                                hideBottomPanels();
                                textEditView = null;
                                mMirrorOperationView.getStickerCanvasView().setVisibility(View.VISIBLE);
                                mMirrorOperationView.setPanelEnabled(false);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                    rootLayout.addView(textEditView);
                    textEditView.startEdit();
                    textEditView.getShowTextView().setStickerCanvasView(mMirrorOperationView.getStickerCanvasView());
                    // The sticker canvas is hidden while the editor shows the text. Both finish
                    // handlers make it visible again.
                    mMirrorOperationView.getStickerCanvasView().setVisibility(View.INVISIBLE);
                }
            });

        }

    }

    /**
     * Cancel and confirm both only close the open panel; neither undoes changes already applied to
     * the canvas.
     */
    @OnClick
    void BtnCancel() {
        hideBottomPanels();

    }

    @OnClick
    void BtnSure() {
        hideBottomPanels();

    }

    /**
     * Asks before leaving the editor. Confirming goes to the home activity and finishes this one;
     * cancelling only dismisses the dialog.
     */
    protected void showExitDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setTitle(R.string.exit_dialog_title, BeseApplication.fontTypeface);
        dialog.setPositiveButton(R.string.dialog_exit, BeseApplication.fontTypeface, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.dialog_cancel, BeseApplication.fontTypeface, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Dispatches a bottom-bar tap by comparing its label with localized string resources using
     * equals, so the bar's labels must match those resources exactly. The brush branch leaves the
     * top bar visible because the editor opens as a separate activity. A label that matches
     * nothing does nothing.
     */
    void onBottomItemSelected(String item) {
        if (item.equals(getString(R.string.menu_text))) {
            square_top_bar.setVisibility(View.GONE);
            // Transforms on the mirror view are disabled before text editing starts.
            mMirrorOperationView.disableTransform();
            showTextEditor();
        } else if (item.equals(getString(R.string.menu_sticker))) {
            square_top_bar.setVisibility(View.GONE);
            StickerDetailActivity.nextScreen = 5;

            // The panel title shows the label of the tapped item. The background branch leaves the
            // title unchanged.
            bottom_title.setText(item);
            attachBarView();
            updateMenuVisibility(item);
        } else if (item.equals(getString(R.string.menu_filter))) {
            square_top_bar.setVisibility(View.GONE);
            bottom_title.setText(item);
            showFilterMenu();
            updateMenuVisibility(item);
        } else if (item.equals(getString(R.string.menu_background))) {
            square_top_bar.setVisibility(View.GONE);
            showBackgroundMenu();
            updateMenuVisibility(item);
        } else if (item.equals(getString(R.string.menu_brush))) {
            openEditor();
        } else if (item.equals(getString(R.string.menu_3d))) {
            square_top_bar.setVisibility(View.GONE);
            bottom_title.setText(item);
            showEffectMenu();
            updateMenuVisibility(item);
        } else if (item.equals(getString(R.string.menu_frame))) {
            square_top_bar.setVisibility(View.GONE);
            bottom_title.setText(item);
            showFrameMenu();
            updateMenuVisibility(item);
        }

    }

    /**
     * Fits the largest square into the available area and centers it vertically. Example: 1080
     * wide and 1590 high gives a 1080 by 1080 canvas with a top margin of (1590 − 1080) / 2 = 255.
     */
    void layoutMirror() {

        // The cast requires mirror_ll's parent in the layout to be a RelativeLayout; other
        // parameter types would throw ClassCastException.
        RelativeLayout.LayoutParams maskLP = (RelativeLayout.LayoutParams) mirror_ll.getLayoutParams();
        if (availableHeight > availableWidth) {
            canvasWidth = availableWidth;
            canvasHeight = availableWidth;
        } else {
            canvasWidth = availableHeight;
            canvasHeight = availableHeight;
        }
        maskLP.width = canvasWidth;
        maskLP.height = canvasHeight;
        maskLP.topMargin = (availableHeight - maskLP.height) / 2;
        mirror_ll.setLayoutParams(maskLP);
    }


    /**
     * Creates the store before setupBarView, which reads its items. It then registers two
     * subscribers that react the same way to store updates: this activity under the
     * "StickerStoreServer" key, and storeListener on the default bus. onDestroy unregisters both.
     */
    void initStore() {
        stickerStore = new StickerGroupSource(this);
        setupBarView();
        EventBus.forKey("StickerStoreServer").register(this);
        storeListener = new EventBus.Subscriber() {
            @Override
            public void onEvent(Object data) {
                if (data instanceof OptionItem) {
                    final OptionItem update = (OptionItem) data;
                    // The update's label is logged and later passed to fetchGroups as the group to
                    // fetch.
                    Log.e("====fireBaseSetvet5555", update.getLabel() + "---");
                    // Only selected store updates trigger a refetch. The fetch runs on the
                    // CropExecutor pool, off the main thread.
                    if (update.isSelected()) {
                        CropExecutor.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                stickerStore.fetchGroups(new DownloadCallback() {
                                    @Override
                                    public void onComplete() {
                                        // The callback can arrive after the bar is gone. The
                                        // adapter data is set in the callback itself, while
                                        // loadData is posted to the bar's UI thread so the list
                                        // refresh happens on the main thread.
                                        if (barView == null) return;
                                        barView.setAdapterData(stickerStore.getItems());
                                        barView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                barView.loadData();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Error error) {
                                        // A failed fetch is only logged, and the bar keeps its
                                        // previous items.
                                        Log.e("CollageActivity", "error: ", error);
                                    }

                                    @Override
                                    public void onProgress(int progress) {

                                    }
                                }, update.getLabel());
                            }
                        });

                    }
                }
            }
        };
        EventBus.getDefault().register(storeListener);


    }

    /**
     * Computes the area the canvas may use and wires taps on the bottom bar to
     * onBottomItemSelected. It must run before layoutMirror.
     */
    void setupBottomBar() {
        availableWidth = DensityUtil.getScreenWidth(this);
        // 110dp of the screen height is set aside for the top and bottom bars.
        availableHeight = DensityUtil.getScreenHeight(this) - DensityUtil.dpToPx(this, 110);
        bottom_bar.setRecyInterface(new OnBackgroundClickListener() {
            @Override
            public void onItemClick(View icon, int pos) {
                // Each item view is cast to ViewGroup, and its first TextView child supplies the
                // label that selects the action. A null view or a view with no TextView child does
                // nothing.
                if (icon != null) {
                    ViewGroup vg = (ViewGroup) icon;
                    int count = vg.getChildCount();

                    // the first TextView child holds the menu label
                    for (int i = 0; i < count; i++) {
                        View v = vg.getChildAt(i);
                        if (v instanceof TextView) {
                            onBottomItemSelected(((TextView) v).getText().toString());
                            break;
                        }
                    }
                }
            }
        });


    }


    /**
     * Opens the home activity with start_activity_key set to 12, then finishes this editor so back
     * navigation does not return to it.
     */
    void goHome() {
        Intent intent = new Intent(this, ImageXZActivity.class);
        intent.putExtra("start_activity_key", 12);
        startActivity(intent);
        finish();
    }

    @OnClick
    void backBtnClick() {
        showExitDialog();
    }

    // -------interface start------
    @Override
    public void onEvent(final Object event) {
        if (event instanceof OptionItem) {
            final OptionItem update = (OptionItem) event;
            Log.e("====fireBaseSetvet6666", update.getLabel() + "---");
            if (update.isSelected()) {

                CropExecutor.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        stickerStore.fetchGroups(new DownloadCallback() {

                            @Override
                            public void onComplete() {
                                // The bar may be null when the fetch completes. The adapter is
                                // updated directly, and loadData is posted to the bar's UI thread.
                                if (barView == null) return;
                                barView.setAdapterData(stickerStore.getItems());
                                barView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        barView.loadData();
                                    }
                                });
                            }

                            @Override
                            public void onError(Error error) {
                                Log.e("CollageActivity", "error: ", error);
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        }, update.getLabel());
                    }
                });

            }
        }
    }

    @Override
    public void onSourceChanged(final TextDrawer gpuImage) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                textEditView = new FontManager(getApplicationContext());
                textEditView.setFinishEditTextCall(new FontManager.OnFinishEditTextListener() {
                    @Override
                    public void onFinish() {
                        rootLayout.removeView(textEditView);
                        square_top_bar.setVisibility(View.VISIBLE);
                        // The edited text is rendered back into the sticker before the canvas
                        // becomes visible again.
                        mMirrorOperationView.refreshTextSticker();
                        textEditView = null;
                        mMirrorOperationView.getStickerCanvasView().setVisibility(View.VISIBLE);

                        // remove text sticker if it has no content
                        TextBitmapSticker textSticker = mMirrorOperationView.getselectsticker();
                        if (textSticker != null && TextUtils.isEmpty(textSticker.getHost().getText())) {
                            mMirrorOperationView.getStickerCanvasView().removeCurrentSticker();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Hiding the top bar here makes a back press close panels instead of offering to
                // exit while the editor is open.
                square_top_bar.setVisibility(View.GONE);
                rootLayout.addView(textEditView);
                textEditView.editText(gpuImage);
                textEditView.getShowTextView().setStickerCanvasView(mMirrorOperationView.getStickerCanvasView());
                mMirrorOperationView.getStickerCanvasView().setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only the presence of data is checked here, so a pick returning a null data URI shows the
        // toast.
        if (reqCode == REQUEST_PICK_IMAGE && data != null) {
            Uri dataUri = data.getData();
            if (dataUri != null) {
                tryShowDialogs();
                // The picked image is cropped to AppConfig.getBaseSize() before it is set as the
                // background. The true flag is passed through to setBackgroundBitmap.
                QuickBitmapCrop.crop(this, dataUri, AppConfig.getBaseSize(), new BitmapCropListener() {
                    @Override
                    public void onBitmapCropped(Bitmap resultBitmap) {
                        mMirrorOperationView.setBackgroundBitmap(resultBitmap, true);
                        dismissDialogs();
                    }
                });
            } else {
                Toast.makeText(BeseApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        } else if (reqCode == 1111 && resultCode == RESULT_OK && CDSNJSLIENXActivity.brushMaskBitmap != null) {
            // Each extra defaults to -1 when missing, and only topx is tested. When topx is
            // present, all four values position the brush sticker. When it is absent, the mask is
            // added as a plain image sticker at (100, 100).
            float brushTopX = data.getFloatExtra("topx", -1);
            float brushTopY = data.getFloatExtra("topy", -1);

            float selectxmax = data.getFloatExtra("allx", -1);
            float selectymax = data.getFloatExtra("ally", -1);
            if (brushTopX != -1) {

                mMirrorOperationView.addBrushSticker(CDSNJSLIENXActivity.brushMaskBitmap, brushTopX, brushTopY, selectxmax, selectymax);


            } else {

                mMirrorOperationView.addImageSticker(CDSNJSLIENXActivity.brushMaskBitmap, 100, 100, false, 1);


            }

            // The static field is cleared so a later result cannot pick up this mask a second
            // time.
            CDSNJSLIENXActivity.brushMaskBitmap = null;
            System.gc();
            System.runFinalization();//强制调用使用回收的方法
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        EventBus.forKey("StickerStoreServer").unregister(this);
        EventBus.getDefault().unregister(storeListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (square_top_bar.getVisibility() == View.VISIBLE) {
                showExitDialog();
            } else {
                hideBottomPanels();
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCropBitmap();
    }

    /**
     * The share image is rendered into the static BitmapHolder.bitmap, which is
     * replaced on each share. The intent itself carries no image.
     */
    @OnClick
    void shareBtnClick() {
        Intent intent = new Intent(this, ShareEndActivity.class);
        if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
            BitmapHolder.bitmap = null;
        }
        // A fixed 1200 is passed as the first argument, whereas openEditor passes the view's
        // current width. The share image therefore does not depend on the on-screen size.
        BitmapHolder.bitmap = mMirrorOperationView.createMirrorBitmap(1200, 1.0F);

        startActivity(intent);

    }


    /**
     * Maps progress linearly from [0, 100] onto [min, max]. The float interval keeps the division
     * fractional. Examples: (50, 0, 1) gives 0.5, and (50, 0.2, 1) gives 0.2 + 0.8 × 0.5 = 0.6.
     */
    protected float scaleProgress(int progress, float min, float max) {
        float interval = max - min;
        return (interval * progress / 100) + min;
    }

    /**
     * Filter picker callback. A new pick applies the filter at full strength, and a repeat tap on
     * the same item opens the strength slider.
     */
    private class StickerSelectListener implements ItemPickerView.OnItemSelectListener {

        @Override
        public void onItemSelected(final StickerInfo icon, String type, int resType, final int p) {
            int lastState = lastSelectedState;
            lastSelectedState = p;
            // lastSelectedState already holds p at this point, so the test compares the new
            // position with the previous one. Example: picking 3 after 5 applies filter 3 at
            // strength 1.0, and tapping 3 again opens the slider. Position 0 never opens the
            // slider.
            if (p == 0 || lastSelectedState != lastState) {
                progressValue = 100;
                if (icon != null) {
                    FilteredStickerIcon bRes = (FilteredStickerIcon) icon;

                    mMirrorOperationView.applyFilter(bRes, scaleProgress(progressValue, 0, 1));
                }

            } else {
                // selecting the same filter again opens the strength bar
                if (!icon.getName().contains("S")) {
                    // Items whose name contains an uppercase "S" never open the slider.
                    showSeekBar();
                }
            }
        }
    }
}
