/*
 * Runs a collage screen built from image URIs copied from ImageXZActivity.selectedUris. On first
 * start the URIs go to a StackedImageLayout, and a count label is kept in step with uriList. A
 * bottom sort panel shows the layout's PhotoState list in a four-column grid. There a photo can be
 * long-press dragged to reorder it, tapped to remove it, or added from the gallery, up to
 * BeseApplication.memoryLevel photos. Sharing draws the layout into an RGB_565 bitmap, stores it
 * in BitmapHolder.bitmap and opens ShareEndActivity. Ads are skipped when the ISBUY_AD preference
 * is true; otherwise an IronSource banner is loaded into its frame.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;
import com.evlalor.photocollagemaker.instant.BCDHSB.BitmapHolder;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.AnimationHelper;
import com.evlalor.photocollagemaker.instant.collage.view.StackedImageLayout;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoState;
import com.evlalor.photocollagemaker.instant.collage.adapter.PhotoAdapter;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import java.util.ArrayList;
import java.util.Collections;

public class IMACBDSUGBDSASActivity extends BaseActivity {
    /**
     * Passed to AnimationHelper for the sort panel fade-in and fade-out.
     */
    private final Handler handler;
    private StackedImageLayout collageView;
    private TextView countText;
    private ImageView toggleIcon;
    private View adContainer;
    private TextView titleText;
    private TextView hintText;
    private View toggleButton;
    private RecyclerView recyclerView;
    /**
     * Static, so it outlives this activity; captureAndShare sets it just before launching the
     * share screen.
     */
    public static boolean isLongPic = false;
    public static boolean isActive;
    private PhotoAdapter photoAdapter;
    /**
     * The layout's PhotoState list as fetched on the most recent showSortPanel call; drag moves
     * and removals change this list in place.
     */
    private ArrayList<PhotoState> selectedItems;
    private ItemTouchHelper dragHelper;
    /**
     * Tracks which spacing-toggle icon is showing; it starts false, matching the layout's spacing
     * before the first toggle.
     */
    private boolean isToggled = false;
    private ArrayList<Uri> uriList;
    private boolean adPurchased = false;
    /**
     * True until the first onStart, so the layout gets uriList and the loading dialog appears only
     * once, not each time the screen comes back from the gallery or share screens.
     */
    private boolean firstStart = true;
    private View sortPanel;
    private View showPanelButton;
    private ImageView panelArrow;
    private View addButton;
    private FrameLayout bannerFrame;
    private View photoListButton;
    private View bottomBar;
    private IronSourceBannerLayout bannerLayout;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    public IMACBDSUGBDSASActivity() {
        handler = new Handler();
    }

    private void reportLongPicCount(ArrayList<Uri> uris) {
        try {
            if (uris == null || uris.size() == 0) {
                return;
            }
            int size = uris.size();
            Bundle bundle = new Bundle();
            bundle.putString("longpic", String.valueOf(size));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSortPanel() {
        // Opening an already visible panel would rebuild nothing and replay the fade, so it
        // returns early.
        if (sortPanel.getVisibility() == View.VISIBLE) return;


        // Hide ad container while the panel is open
        if (!adPurchased) {
            adContainer.setVisibility(View.GONE);
        }

        // Initialize selected items and adapter
        selectedItems = collageView.getBitmaps();
        // Add taps and photo taps are routed back to openGallery and removeItem.
        if (photoAdapter == null) {
            photoAdapter = new PhotoAdapter(selectedItems, this);
            photoAdapter.setListener(new PhotoAdapter.OnPhotoActionListener() {
                @Override
                public void onAddClick() {
                    openGallery();
                }

                @Override
                public void onPhotoClick(PhotoState item) {
                    removeItem(item);
                }
            });
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(photoAdapter);
        }

        // Setup drag-n-drop
        if (dragHelper == null) {
            ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    return super.isItemViewSwipeEnabled();
                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // The last item is the add button and cannot be dragged
                    if (viewHolder.getLayoutPosition() == photoAdapter.getItemCount() - 1)
                        return makeMovementFlags(0, 0);

                    // Grid items can be dragged in every direction, a linear list only up and down.
                    // A swipe flag of 0 turns swiping off.
                    int flags = 0;
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
                        flags =  ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                        flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

                    return makeMovementFlags(flags, 0);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    // This also keeps the add tile fixed when a photo is dropped onto its slot.
                    if (target.getLayoutPosition() == photoAdapter.getItemCount() - 1 || source.getLayoutPosition() == photoAdapter.getItemCount() - 1)
                        return false;

                    int from = source.getAdapterPosition();
                    int to = target.getAdapterPosition();
                    // Moving one step at a time shifts the items in between by one, which is what
                    // notifyItemMoved expects. For example, from 1 to 4 swaps (1,2), (2,3) and
                    // (3,4): the dragged photo lands at 4, and the photos from 2 to 4 move back to
                    // 1 to 3.
                    if (from < to) {
                        for (int i = from; i < to; i++) {
                            Collections.swap(selectedItems, i, i + 1);
                        }
                    } else {
                        for (int i = from; i > to; i--) {
                            Collections.swap(selectedItems, i, i - 1);
                        }
                    }
                    photoAdapter.notifyItemMoved(from, to);
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // No swipe action
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    // Rebinds every row once the drop ends, so views reflect the reordered list
                    // after the highlight is removed.
                    photoAdapter.notifyDataSetChanged();
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // Any state other than idle means the item is being dragged, so it is
                    // highlighted.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        // Sets the highlight; clearView resets the background to transparent when
                        // the drag ends.
                        viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.selected_bg));
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }
            };

            dragHelper = new ItemTouchHelper(callback);
            dragHelper.attachToRecyclerView(recyclerView);
        }

        // Animate and show sort panel
        AnimationHelper.fadeIn(sortPanel, handler);
        showPanelButton.setVisibility(View.GONE);
        panelArrow.setImageResource(R.drawable.collage_down_arrow);
    }

    private void goToImagePicker() {
        // Sends the picker a start code of 102, a limit of 20 photos and the longPicKey flag. This
        // screen then finishes, so it is not left on the back stack.
        Intent intent = new Intent(this, ImageXZActivity.class);
        intent.putExtra("start_activity_key", 102);
        intent.putExtra("max_select_pic_key", 20);
        intent.putExtra(BeseApplication.longPicKey, true);
        startActivity(intent);
        finish();
    }

    private void initViews() {
        collageView = findViewById(R.id.photoView);
        countText = findViewById(R.id.edit_bottom_bar_image_count);
        photoListButton = findViewById(R.id.edit_bottom_bar_image_list_btn);
        adContainer = findViewById(R.id.bottom_bar_ad_container);
        titleText = findViewById(R.id.edit_bottom_bar_title_text_view);
        toggleButton = findViewById(R.id.edit_bottom_bar_image_toggle_btn);
        bottomBar = findViewById(R.id.bottom_bar);
        sortPanel = findViewById(R.id.sort_panel);
        hintText = findViewById(R.id.drag_img_text);
        toggleIcon = findViewById(R.id.toggle_img);
        recyclerView = findViewById(R.id.edit_bottom_bar_sort_panel_recyclerview);
        panelArrow = findViewById(R.id.edit_bottom_bar_sort_panel_arrow);
        addButton = findViewById(R.id.edit_bottom_bar_add_btn);
        showPanelButton = findViewById(R.id.edit_bottom_bar_share_btn);
        // Despite the view name, this button captures the collage and shares it.
        showPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureAndShare();
            }
        });

        findViewById(R.id.edit_bottom_bar_layer_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToImagePicker();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoPanel();
            }
        });


        TouchEffects.setSoftTouchAnimation(addButton, this);

        photoListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPanel();
            }
        });

        countText.setTypeface(BeseApplication.fontTypeface);
        titleText.setTypeface(BeseApplication.fontTypeface);
        hintText.setTypeface(BeseApplication.fontTypeface);

        // Each tap flips the layout's spacing and switches the icon between the 2x2 and 8x8
        // drawables so it tracks isToggled.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collageView.toggleSpacing();
                isToggled = !isToggled;
                if (isToggled){
                    toggleIcon.setImageResource(R.drawable.collage_drop_2x2);
                }else {
                    toggleIcon.setImageResource(R.drawable.collage_drop_8x8);
                }
            }
        });

        // Read once here and used by the panel show and hide methods to decide whether the ad
        // container may be shown again.
        adPurchased = PrefsUtil.getBoolean2(this, PrefsUtil.PrefKey.ISBUY_AD, false);
        if (adPurchased){
            adContainer.setVisibility(View.GONE);
        }


        // Registered in onCreate, before onStart passes the URIs to the layout, so the
        // finished-load callback that dismisses the dialog is in place before loading begins.
        collageView.setLoad(new StackedImageLayout.OnLoadFinishedListener() {
            @Override
            public void onLoadFinished() {
                onCollageLoaded();
            }
        });


    }

    private void openGallery() {
        // Once uriList holds memoryLevel URIs, a toast is shown instead of the picker. The literal
        // "15" in the string resource is swapped for the current limit.
        if (uriList.size() >= BeseApplication.memoryLevel) {

            String template = getString(R.string.choose_image_toast);
            String replacedString = template.replace("15", String.valueOf(BeseApplication.memoryLevel));
            Toast.makeText(this, replacedString, Toast.LENGTH_SHORT).show();
            return;
        }
        // Closes the sort panel first, so the updated count label is visible when the user comes
        // back from the picker.
        showPhotoPanel();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 1 is the only one onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    private void captureAndShare() {
        float targetWidth = collageView.getWidth();
        float targetHeight = collageView.getHeight();

        // The limit is 20,971,520 bytes, and the test below counts 2 bytes per pixel, as in
        // RGB_565.
        final int maxSize = 10 * 1024 * 1024 * 2;

        // Scale down large collages, keeping the width at least 800 px
        if (collageView.getWidth() * collageView.getHeight() * 2 > maxSize) {
            double scale_area = Math.sqrt(maxSize / ((double) (collageView.getWidth() * collageView.getHeight()) * 2.0));
            double scale_width = 800.0 / (double)(collageView.getWidth());

            double scale_max = Math.max(scale_area, scale_width);

            targetWidth = (float) (scale_max * collageView.getWidth());
            targetHeight = (float) (scale_max * collageView.getHeight());
        }

        Bitmap resultBitmap = Bitmap.createBitmap((int) targetWidth, (int) targetHeight, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(resultBitmap);
        // Scales the canvas so the full-size view fits the smaller bitmap, then offsets it by the
        // negative scroll position before the view draws itself.
        canvas.scale(targetWidth / collageView.getWidth(), targetHeight / collageView.getHeight());
        canvas.translate(-collageView.getScrollX(), -collageView.getScrollY());

        collageView.draw(canvas);

        // The bitmap is handed over through a static holder rather than the intent.
        BitmapHolder.bitmap = resultBitmap;

        ImageDrawCollageActivity.isBgShareEnabled = false;

        Intent intent = new Intent(IMACBDSUGBDSASActivity.this, ShareEndActivity.class);

        // A bitmap taller than 4000 px sets the static flag; anything shorter clears it. The flag
        // is therefore set before startActivity.
        if (BitmapHolder.bitmap.getHeight() > 4000){
            isLongPic = true;
        }else {
            isLongPic = false;
        }

        startActivity(intent);
    }

    private void loadBannerAd(final FrameLayout bannerFrame) {
        // The banner frame is made visible only in onBannerAdLoaded, so a failed load leaves the
        // frame as laid out.
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        // Index 0 puts the banner beneath any other children of the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (bannerLayout != null) {
            bannerFrame.addView(bannerLayout, 0, layoutParams);
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Log.d("TAG", "onBannerAdLoaded");
                    bannerFrame.setVisibility(View.VISIBLE);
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
            IronSource.loadBanner(bannerLayout);
            return;
        }
        // Reached only when createBanner returns null; the listener and load call are then
        // skipped.
        Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
    }

    private void removeItem(PhotoState item) {
        // The index has to be read before removal, because indexOf would give -1 once the item is
        // gone.
        final int index = selectedItems.indexOf(item);

        selectedItems.remove(item);
        photoAdapter.removeAt(index);



        // Removes the first URI equal to the item's URI, which keeps uriList's size in step with
        // the photo count used by openGallery's limit.
        uriList.remove(item.getUri());
    }

    private void showPhotoPanel() {

        // If the panel is already hidden, nothing is redone; this matters because openGallery
        // always calls this first.
        if (sortPanel.getVisibility() == View.GONE) return;

        if (!adPurchased) {
            adContainer.setVisibility(View.VISIBLE);
        }
        showPanelButton.setVisibility(View.VISIBLE);
        AnimationHelper.fadeOut(sortPanel, handler);
        // Refreshes the layout's height after the panel closes, in case photos were reordered,
        // removed or added. The count is then taken from the layout's own list rather than
        // uriList.
        collageView.refreshHeight();

        int count = collageView.getBitmaps().size() ;
        countText.setText(count + " " + getString(R.string.photos));
        panelArrow.setImageResource(R.drawable.collage_up_arrow);
    }

    private void initAds() {
        // When ads were bought, the container is hidden and nothing ad-related runs. Otherwise the
        // container is INVISIBLE, which keeps its space, until one of the panel methods shows it.
        if (PrefsUtil.getBoolean2(this, PrefsUtil.PrefKey.ISBUY_AD, false)) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.INVISIBLE);
        // Exceptions from ad setup are printed and swallowed, so onCreate goes on to load the
        // banner.
        try {
            prepareAds();
            if (Build.VERSION.SDK_INT == BeseApplication.defaultFontSize){
                showInterstitialAd();
            }else {
                showRewardAd();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (data != null && resultCode == RESULT_OK && requestCode == 1) {
            collageView.addImage(data.getData());
            photoAdapter.notifyDataSetChanged();
            uriList.add(data.getData());

            int count = uriList.size()  ;
            countText.setText(count + " " + getString(R.string.photos));
            reportLongPicCount(uriList);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        // Works on a shallow copy, so adding or removing URIs here leaves the picker's static list
        // unchanged.
        ArrayList<Uri> selectedUris = (ArrayList<Uri>) ImageXZActivity.selectedUris.clone();
        uriList = selectedUris;
        // With no URIs, an error toast is shown and the picker is opened again.
        if (uriList == null || uriList.size() == 0) {
            Toast.makeText(this, R.string.image_processing_error, Toast.LENGTH_LONG).show();
            goToImagePicker();
        }

        reportLongPicCount(uriList);

        initViews();

        // Runs after initViews, which initAds relies on because it uses adContainer.
        initAds();

        bannerFrame = findViewById(R.id.AdaptiveBannerContainer);
        loadBannerAd(bannerFrame);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the layout's bitmaps and the IronSource banner when the screen is destroyed.
        collageView.recycleBitmaps();
        IronSource.destroyBanner(bannerLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back always returns to the picker, which finishes this screen, and the key is
                // reported as handled.
                goToImagePicker();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The loading dialog is shown before the layout is given the URIs; onCollageLoaded closes
        // it when the layout reports that loading has finished.
        if (firstStart){
            onFirstStart();
            collageView.setUriList(uriList);
            firstStart = false;
        }

        titleText.setText(R.string.layout);
        // Repeated on every start, so the label and texts are set again whenever the screen comes
        // back into view.
        int count = uriList.size() ;
        countText.setText(count + " " + getString(R.string.photos));
        hintText.setText(getString(R.string.edit_bottom_bar_drag_img_text));

    }

    /** The photos are about to be decoded: show the loading dialog. */
    private void onFirstStart() {
        showAllDialogs();
    }

    /** Every photo is stacked: close the loading dialog. */
    private void onCollageLoaded() {
        dismissDialogs();
    }

    protected void showInterstitialAd() {
    }

    protected void showRewardAd() {
    }

    private void prepareAds() {
    }
}
