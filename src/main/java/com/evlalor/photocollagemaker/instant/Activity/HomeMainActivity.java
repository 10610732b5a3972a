/*
 * Home screen activity: a button grid, a banner carousel, a horizontal row of built-in sticker
 * packs and a two-column sticker store grid lead into the image picker (ImageXZActivity), the
 * sticker store or the camera. Each picker launch first passes the storage permission check and
 * only then sends its extras, with groupName adding an optional sticker group. A camera capture
 * writes into a MediaStore row kept in cameraImageUri, which survives recreation through saved
 * state. On a successful capture startCollageWithUri opens the collage screen with that one image.
 * The store grid is filled when a selected OptionItem arrives on the EventBus.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.leochuan.AutoPlayRecyclerView;
import com.leochuan.ScaleLayoutManager;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.CropExecutor;
import com.evlalor.photocollagemaker.instant.engine.DownloadCallback;
import com.evlalor.photocollagemaker.instant.engine.EventBus;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.sticker.ui.StickerStoreActivity;
import com.evlalor.photocollagemaker.instant.sticker.ui.StickerDetailActivity;
import com.evlalor.photocollagemaker.instant.sticker.adapter.StickerGroupAdapter;
import com.evlalor.photocollagemaker.instant.sticker.loader.StickerDownloader;
import com.evlalor.photocollagemaker.instant.sticker.loader.StickerGroupSource;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;
import com.evlalor.photocollagemaker.instant.GCSYUDG_NCJSDN.HYUICSDH_JUSD_NUDSN;
import com.evlalor.photocollagemaker.instant.banner.BannerItem;
import com.evlalor.photocollagemaker.instant.banner.BannerPagerAdapter;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;
import com.evlalor.photocollagemaker.instant.item.OptionItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One onClick dispatches every home button by view id. onEvent receives objects from both buses
 * this screen registers with, in onCreate and initStoreList.
 */
public class HomeMainActivity extends BaseActivity implements View.OnClickListener, EventBus.Subscriber {

    private  ImageView pickImageButton;
    private  RelativeLayout stickerLayout;
    private  ImageView moreButton;

    /**
     * No code here posts to it; onDestroy still drops any pending callbacks and nulls it.
     */
    private Handler handler = new Handler();
    /**
     * Counted in onKeyDown: the first Back press shows a tip and any later one closes the screen.
     */
    private int backPressCount = 0;

    /**
     * Read in onCreate before initButtons, which opens the picker at once for a VIEW launch.
     */
    private String action;


    /**
     * Makes uri the only selection in both static lists, turns the list into strings and starts
     * the collage screen. For example, one camera Uri gives a paths list of size 1, sent with
     * image_Number 1.
     */
    private void startCollageWithUri(Uri uri) {
        selectedUris.clear();
        selectedUris.add(uri);

        try {
            // The picker's static list is set to the same single image, so both screens agree on
            // the selection.
            ImageXZActivity.selectedUris.clear();
            ImageXZActivity.selectedUris.add(uri);
            // Built before the thread starts and declared final so the Runnable can capture it.
            final ArrayList<String> paths = new ArrayList<>();
            Iterator it = selectedUris.iterator();
            while (it.hasNext()) {
                paths.add(it.next().toString());
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(HomeMainActivity.this, ImageDrawCollageActivity.class);
                    intent.putExtra("isMore", "No");
                    intent.putExtra("isCamera", "Yes");
                    intent.putStringArrayListExtra("uris", paths);
                    intent.putExtra("image_Number", paths.size());
                    intent.putExtra(BeseApplication.diyKey, false);
                    startActivity(intent);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The MediaStore row that openCamera creates for the camera app to write into. It is restored
     * in onCreate, used on RESULT_OK and deleted on cancel. It is null when the insert failed.
     */
    private Uri cameraImageUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the camera's result when the system recreates this screen meanwhile.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * Removes the row that openCamera inserted, so a cancelled capture does not leave that row
     * behind.
     */
    private void deleteCameraImage() {
        if (cameraImageUri != null) {
            getContentResolver().delete(cameraImageUri, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6, the camera launch in openCamera, is acted on. Result codes other
        // than OK and CANCELED are ignored.
        if (resultCode == RESULT_OK) {
            // The returned Intent is not read, because EXTRA_OUTPUT already fixed where the photo
            // is stored. A null Uri, from a failed insert, skips the collage.
            if (requestCode == 6 && cameraImageUri != null) {
                startCollageWithUri(cameraImageUri);
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 6) {
                deleteCameraImage();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // btn_storage_salect and btn_more_photos both lead to the same picker launch.
        switch (view.getId()) {
            case R.id.edit_button:
                openImageEditor();
                break;
            case R.id.btn_storage_salect:
                openImagePicker();
                break;
            case R.id.btn_more_photos:
                openImagePicker();
                break;
            case R.id.collage_button:
                // Cleared so that a group left over from a banner or an incoming intent is not
                // attached to a plain collage.
                groupName = null;
                openCollageSelection();
                break;
            case R.id.sticker_button:
                openStickerPicker();
                break;
            case R.id.btn_camera_salect:
                // When the permission is missing, checkPermission only requests it. The camera
                // opens on a later tap after the permission is granted.
                if (checkPermission(Manifest.permission.CAMERA)) {
                    openCamera();
                }
                break;
            case R.id.userSettingBar:
                startActivity(new Intent(HomeMainActivity.this, SetingActivity.class));
                break;
            case R.id.storeButton:
                try {
                    // The shared static is set before the store opens, as the store rows' click
                    // handler also does.
                    StickerDetailActivity.nextScreen = 3;
                    Intent stickerIntent = new Intent(HomeMainActivity.this, StickerStoreActivity.class);
                    stickerIntent.putExtra("type", "sticker");
                    startActivity(stickerIntent);
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    /**
     * Static, so it is shared by every instance. startCollageWithUri resets it to hold a single
     * Uri.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList();


    /**
     * Extra name under which openCollageSelection sends false and openStickerPicker sends true.
     */
    public static String DIY_EXTRA_KEY = "isdiy?";

    @Override
    public void onEvent(Object o) {
        if (o instanceof OptionItem) {
            OptionItem item = (OptionItem) o;
            Log.e("====fireBaseSetvet----" + item.getTag(), item.getLabel() + "---");
            // An item with no label skips the tag check and still reaches the fetch below, with a
            // null label.
            if (item.getLabel() == null) {

            } else {

                if (!item.getTag().equals("Home")) {
                    return;
                }

            }

            if (item.isSelected()) {
                // A new source is made for each selected event. The row click in StoreAdapter
                // reads this field, so it must be the source whose groups are on screen.
                stickerStore = new StickerGroupSource(HomeMainActivity.this);
                // The fetch runs on the shared crop executor instead of the calling thread.
                CropExecutor.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        stickerStore.fetchGroups(new DownloadCallback() {
                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onComplete() {
                                // Each completed fetch builds a new adapter from the source's cell
                                // groups instead of updating the old one.
                                storeAdapter = new StoreAdapter(HomeMainActivity.this, stickerStore.getCellGroups());
                                storeList.setAdapter(storeAdapter);
                            }

                            @Override
                            public void onError(Error error) {
                                Log.e("CollageActivity", "error: ", error);
                            }
                        }, item.getLabel());
                    }
                });
            }
        }
    }

    /**
     * Set by the collage button, a banner or an incoming intent, and read by openCollageSelection.
     * When it is null, no sticker_group_name extra is sent.
     */
    private String groupName;

    /**
     * Prepares the store grid that onEvent later fills. It must run before a store event
     * completes, because onComplete uses storeList. Registering under "StickerStoreServer" routes
     * that bus's events to onEvent.
     */
    void initStoreList() {
        storeList = findViewById(R.id.store_view);
        storeProgress = findViewById(R.id.loading_progress);
        storeProgress.setVisibility(View.GONE);
        storeList.setHasFixedSize(true);
        // The grid does not take part in nested scrolling with a scrolling parent.
        storeList.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        storeList.setLayoutManager(layoutManager);
        EventBus.forKey("StickerStoreServer").register(this);
    }


    /**
     * Returns true only when the permission is already granted. Otherwise both branches request it
     * with code 10 and return false, so the calling action is dropped and must be repeated after
     * the grant.
     */
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            return false;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            return false;
        }
    }

    /**
     * Same flow as checkStoragePermission for any permission, using the same request code 10.
     */
    public boolean checkPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 10);
            return false;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 10);
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Every request on this screen uses code 10, so this one case covers both storage and
        // camera. Any denial closes the home screen, and a grant triggers nothing further.
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // permission denied: close the screen
                    finish();
                }
                return;
            }
        }
    }


    /**
     * Opens the picker with key 12 and isMore "No", for both the storage and the more-photos
     * buttons.
     */
    private void openImagePicker() {
        if (checkStoragePermission()) {
            Intent intent = new Intent(HomeMainActivity.this, ImageXZActivity.class);
            intent.putExtra("start_activity_key", 12);
            intent.putExtra("isMore", "No");
            startActivity(intent);

        }
    }

    /**
     * Unlike the other launchers, this one finishes the home screen, so it is not kept beneath the
     * picker.
     */
    private void openImageEditor() {
        if (checkStoragePermission()) {
            Intent intent = new Intent(HomeMainActivity.this, ImageXZActivity.class);
            intent.putExtra("start_activity_key", 11);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Opens the picker with key 1 and DIY false. It adds groupName when one is set, for example
     * "emoji" from the "free" banner.
     */
    private void openCollageSelection() {
        if (checkStoragePermission()) {
            Intent intent = new Intent(HomeMainActivity.this, ImageXZActivity.class);
            intent.putExtra("start_activity_key", 1);
            intent.putExtra("isMore", "Yes");
            intent.putExtra(DIY_EXTRA_KEY, false);
            // if stick click do
            if (groupName != null) {
                intent.putExtra("sticker_group_name", groupName);
            }
            startActivity(intent);
        }
    }

    private void openStickerPicker() {
        if (checkStoragePermission()) {
            Intent selectIntent = new Intent(HomeMainActivity.this, ImageXZActivity.class);
            selectIntent.putExtra("isMore", "Yes");
            // The pick limit is one less than the application's value. If it holds 9, the picker
            // gets 8.
            int max = BeseApplication.defaultSpacing;
            selectIntent.putExtra("start_activity_key", 1);
            selectIntent.putExtra("max_select_pic_key", max - 1);
            selectIntent.putExtra(DIY_EXTRA_KEY, true);
            startActivity(selectIntent);
        }
    }

    /**
     * When the rationale flag is set, this only re-requests CAMERA and returns. Otherwise it
     * inserts an empty JPEG row stamped with the current time, hands it to the camera app as
     * EXTRA_OUTPUT and waits for the result under code 6.
     */
    private void openCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
        } else {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            try {
                // If the insert returns null, EXTRA_OUTPUT is not set and onActivityResult ignores
                // the OK result.
                cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent cameraPickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Lets the camera app write to the content Uri.
                cameraPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (cameraImageUri != null) {
                    // A quality of 1 means high.
                    cameraPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    cameraPickerIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }
                try {
                    // Code 6 is the value onActivityResult matches to run or undo the capture.
                    startActivityForResult(cameraPickerIntent, 6);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeMainActivity.this, R.string.camera_not_supported, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Cleared so that a failed insert leaves no old Uri for onActivityResult to act
                // on.
                cameraImageUri = null;
                Toast.makeText(HomeMainActivity.this, getString(R.string.creat_take_photo_fill), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Two-column store grid, set up in initStoreList and given an adapter only after a fetch
     * completes.
     */
    RecyclerView storeList;

    StoreAdapter storeAdapter;

    /**
     * Null until the first selected OptionItem. The row click looks up each pack's index in its
     * item list.
     */
    StickerGroupSource stickerStore = null;

    /**
     * Hidden in initStoreList; no other code here shows it.
     */
    View storeProgress;

    /**
     * Binds each StickerPack to a store row and opens its detail screen on click. The click casts
     * the context to HomeMainActivity, so the adapter only works when built with this activity.
     */
    static class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;

        /**
         * Kept as passed in; the item count and binding read this list directly.
         */
        private final CopyOnWriteArrayList<StickerPack> stickers;

        public StoreAdapter(Context context, CopyOnWriteArrayList<StickerPack> stickers) {
            this.context = context;
            this.stickers = stickers;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The view type is ignored, so every row uses the same layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.HLHS_ITEM_BSDN, parent, false);
            return new StoreItemViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return this.stickers.size();

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            StoreItemViewHolder holder = (StoreItemViewHolder) viewHolder;
            StickerPack group = this.stickers.get(position);
            // A null entry skips all binding for that row.
            if (group != null) {
                // Shows a placeholder while loading, caches on disk with the ALL strategy and
                // center-crops into the thumbnail.
                Glide.with(context).load(group.getImage()).apply((RequestOptions) new RequestOptions().placeholder(R.drawable.prof).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(holder.thumbnail);
                holder.titleText.setText(group.getName());
                // The button text and style follow the download state: "Apply" when the pack is on
                // the device, "Download" otherwise.
                if (StickerDownloader.isDownloaded(group)) {
                    holder.actionButton.setText("Apply");
                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.button_navy));
                    holder.actionButton.setBackgroundResource(R.drawable.ooo);
                } else {
                    holder.actionButton.setText("Download");
                    holder.actionButton.setTextColor(context.getResources().getColor(android.R.color.white));
                    holder.actionButton.setBackgroundResource(R.drawable.ppp);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        StickerDetailActivity.nextScreen = 3;
                        Intent stickerIntent = new Intent(context, StickerDetailActivity.class);
                        // This compiles only because StickerPack implements Serializable or
                        // Parcelable.
                        stickerIntent.putExtra("GROUP", group);
                        // the pack's place in the store's whole list, as the store's rows send it
                        stickerIntent.putExtra("position", ((HomeMainActivity) context).stickerStore.getItems().indexOf(group) + "");
                        stickerIntent.putExtra("NAME", group.getName());
                        stickerIntent.putExtra("COUNT", group.getCount());
                        context.startActivity(stickerIntent);
                    }
                });
            }
        }
    }

    /*ViewHolder for a store list item*/
    static class StoreItemViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        Button actionButton;
        TextView titleText;

        /**
         * The three child views are looked up once per row and reused on every bind.
         */
        public StoreItemViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
            this.actionButton = itemView.findViewById(R.id.action_button);
            this.titleText = itemView.findViewById(R.id.title_text);
        }
    }


    //#region banner slider
    AutoPlayRecyclerView bannerPager;

    /**
     * Its page is moved by the carousel's scroll listener in initBanners.
     */
    HYUICSDH_JUSD_NUDSN pageIndicator;


    /**
     * Width and height come from computeBannerSizes and are handed to the banner adapter.
     */
    int bannerWidth;
    int bannerHeight;

    /**
     * Filled with three entries in initBanners. Its size sets the indicator's page count.
     */
    List<BannerItem> bannerItems = new ArrayList<>();

    /**
     * Routes every home button to onClick. For a launch with the VIEW action it also opens the
     * picker at once.
     */
    private void initButtons() {
        ImageView collageButton = findViewById(R.id.collage_button);
        ImageView stickerButton = findViewById(R.id.sticker_button);
        ImageView storeButton = findViewById(R.id.storeButton);
        stickerLayout = findViewById(R.id.sticker);
        ImageView editorButton = findViewById(R.id.edit_button);

        pickImageButton = findViewById(R.id.btn_storage_salect);
        pickImageButton.setOnClickListener(this);

        moreButton = findViewById(R.id.btn_more_photos);


        collageButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        editorButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        findViewById(R.id.userSettingBar).setOnClickListener(this);

        // The permission check comes first in the &&, so a launch without storage permission
        // requests it even when the action is not VIEW.
        if ((checkStoragePermission()) && ("android.intent.action.VIEW".equals(action))) {
            Intent copyIntent = new Intent(HomeMainActivity.this, ImageXZActivity.class);
            copyIntent.putExtra("start_activity_key", 1);
            copyIntent.putExtra("isMore", "Yes");
            startActivity(copyIntent);
        }
        findViewById(R.id.btn_camera_salect).setOnClickListener(this);
    }

    /**
     * The sizes are computed before the adapter is built so that it can be given them. The banner
     * type decides what a click opens.
     */
    private void initBanners() {
        computeBannerSizes();
        bannerPager = findViewById(R.id.banner_pager);
        bannerItems.add(new BannerItem("collage", "home/banner1.png"));
        bannerItems.add(new BannerItem("sticker", "home/banner2.png"));
        bannerItems.add(new BannerItem("free", "home/banner3.png"));
        BannerPagerAdapter adapter = new BannerPagerAdapter(this, bannerItems);
        adapter.setBannerHeight(bannerHeight);
        adapter.setBannerWidth(bannerWidth);
        bannerPager.setAdapter(adapter);

        final ScaleLayoutManager.Builder builder = new ScaleLayoutManager.Builder(this, 0);
        // Banners other than the centred one shrink to 95 percent. At most three are laid out at a
        // time.
        builder.setMinScale(0.95f);
        builder.setMaxVisibleItemCount(3);
        final ScaleLayoutManager layoutManager = builder.build();
        bannerPager.setLayoutManager(layoutManager);

        adapter.setOnBannerClickListener(new BannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position, BannerItem item) {
                // "collage" opens the collage picker with no group, "sticker" opens the DIY picker
                // and "free" opens the collage picker with the "emoji" group. Any other type does
                // nothing.
                String group = item.getType();
                if (group.equals("collage")) {
                    groupName =null;
                    openCollageSelection();

                } else if (group.equals("sticker")) {
                    openStickerPicker();
                } else if (group.equals("free")) {
                    groupName = "emoji";
                    openCollageSelection();
                }
            }
        });

        // Starts automatic scrolling through the banners.
        bannerPager.start();
        pageIndicator = findViewById(R.id.guide_page_indicator);
        pageIndicator.setUnSelectLineColor(Color.parseColor("#D8D8D8"));
        pageIndicator.setSelectLineColor(Color.parseColor("#F50f66"));
        pageIndicator.setPageNum(bannerItems.size());
        // Dot width 3dp and spacing 25dp are converted to pixels for the current screen density.
        pageIndicator.setItemWidth(DensityUtil.dpToPx(this, 3.0f));
        pageIndicator.setIntervalSize(DensityUtil.dpToPx(this, 25.0f));


        bannerPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positions outside 0 to pageNum-1 are dropped, so with three banners only 0, 1
                // and 2 reach the indicator. The offset passed is always 0.
                int index = layoutManager.getCurrentPosition();
                if (index < 0||index>=pageIndicator.getPageNum()) return;
                pageIndicator.onPageScrolled(index, 0.0f, dx);
            }
        });
    }

    /**
     * The width leaves a 15dp margin on each side, and the height is a fixed 240dp. On a
     * 1080px-wide screen at density 3, the margins are 45px each, giving 990px by 720px.
     */
    private void computeBannerSizes() {
        int displayWidth = DensityUtil.getScreenWidth(this);
        DensityUtil.getScreenHeight(this);
        bannerWidth = displayWidth - DensityUtil.dpToPx(this, 15.0f) * 2;

        bannerHeight = DensityUtil.dpToPx(this, 240.0f);
    }


    RecyclerView groupRecycler;

    /**
     * The camera Uri is restored first, so a capture that finishes after recreation is still
     * found. The action is read before initButtons, which uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.EMUICSD_CSNDSN);
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        EventBus.getDefault().register(this);
        action = getIntent().getAction();
        initButtons();
        loadStoreConfig("Home");
        initStoreList();
        initBanners();
        loadRateConfig("Home");
        groupRecycler =findViewById(R.id.hg_grid_view);
        // One span with horizontal orientation gives a single row that scrolls sideways.
        RecyclerView.LayoutManager manager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        groupRecycler.setLayoutManager(manager);
        // Nine built-in packs, each with a drawable and banner ids "0" to "8" in display order.
        CopyOnWriteArrayList<StickerPack>groups = new CopyOnWriteArrayList<>();

        StickerPack firstPack= new StickerPack();
        firstPack.setBannerId("0");
        firstPack.setRid(R.drawable.a11);
        groups.add(firstPack);

        StickerPack face= new StickerPack();
        face.setRid(R.drawable.a31);
        face.setBannerId("1");
        groups.add(face);

        StickerPack science= new StickerPack();
        science.setRid(R.drawable.a62);
        science.setBannerId("2");
        groups.add(science);

        StickerPack summer= new StickerPack();
        summer.setRid(R.drawable.a71);
        summer.setBannerId("3");
        groups.add(summer);

        StickerPack easter= new StickerPack();
        easter.setRid(R.drawable.a52);
        easter.setBannerId("4");
        groups.add(easter);

        StickerPack zodic= new StickerPack();
        zodic.setRid(R.drawable.a101);
        zodic.setBannerId("5");
        groups.add(zodic);

        StickerPack halloween= new StickerPack();
        halloween.setRid(R.drawable.a81);
        halloween.setBannerId("6");
        groups.add(halloween);

        StickerPack valentine= new StickerPack();
        valentine.setRid(R.drawable.a91);
        valentine.setBannerId("7");
        groups.add(valentine);

        StickerPack xmas= new StickerPack();
        xmas.setRid(R.drawable.a_new_year);
        xmas.setBannerId("8");
        groups.add(xmas);

        StickerGroupAdapter adapter = new StickerGroupAdapter(this, groups);
        groupRecycler.setAdapter(adapter);

    }


    @Override
    protected void onStart() {
        super.onStart();
        ImageXZActivity.selectedUris.clear();

        new Thread() {
            @Override
            public void run() {
                super.run();

                LocalStickerIcon.init(BeseApplication.appContext);
            }
        }.start();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();


        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getIntent() stays the launch intent because onNewIntent does not call setIntent. The
        // "new_intent" extra is removed once handled, so it is acted on only once.
        handleStickerIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleStickerIntent(intent);
    }

    /**
     * Only the "collage" value acts. The extra is removed first, so the same intent is never
     * handled twice. A missing group name leaves groupName null, so no group is sent.
     */
    private void handleStickerIntent(Intent intent) {
        String stickerKey = intent.getStringExtra("new_intent");
        if ("collage".equals(stickerKey)) {
            intent.removeExtra("new_intent");
            groupName = intent.getStringExtra("sticker_group_name");
            openCollageSelection();
        }
    }

    /**
     * Unregisters from both buses, matching the registrations in onCreate and initStoreList.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        EventBus.forKey("StickerStoreServer").unregister(this);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        backPressCount++ ;
        if (backPressCount == 1) {
            Toast.makeText(this , R.string.press_again_tip , Toast.LENGTH_SHORT).show();
        }else {
            finish();
        }
        return false;
    }
}
