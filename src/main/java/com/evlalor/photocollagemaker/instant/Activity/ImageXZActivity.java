/*
 * An image-picking screen that shows one grid page per media folder in a view pager and keeps the
 * picked images in a static list of uris. The grid fragments, the horizontal strip of selected
 * thumbnails and the confirm button all share that list. Intent extras read in onCreate set the
 * start mode and the cap on picks. Start modes 3, 11 and 12 and the one-picture extra end the
 * screen after a single pick, while other modes collect picks until the confirm view is pressed.
 * Photos can also come from the camera (request 6) or the system content picker (request 9), and
 * on success both are added through addSelectedUri. A banner ad is loaded into a container at the
 * end of onCreate and destroyed before leaving for the collage screen and in onDestroy.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.AdManager;
import com.evlalor.photocollagemaker.instant.CDSCSDC.SelectedPhoto;
import com.evlalor.photocollagemaker.instant.CDSCSDC.PhotoPickerConfig;
import com.evlalor.photocollagemaker.instant.CDSCSDC.ItemClickListener;
import com.evlalor.photocollagemaker.instant.CDSCSDC.SelectionListener;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.HBCDSB_CBDHB_CDBSJ;
import com.evlalor.photocollagemaker.instant.collage.adapter.SelectedPhotoAdapter;
import com.evlalor.photocollagemaker.instant.NCJSD.PickerSession;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.FileUtils;
import com.evlalor.photocollagemaker.instant.asset.PreloadHelper;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is the selection listener for its pages. onSelectionChanged takes newly picked
 * photos and onSelectionCleared hides the confirm view once the shared list is empty.
 * onItemClicked and onBackStackChanged have empty bodies here.
 */
public class ImageXZActivity extends BaseActivity
        implements SelectionListener, ItemClickListener,
                   FragmentManager.OnBackStackChangedListener
{
    /**
     * Static, so it outlives one activity instance and is not cleared in onCreate; a new picker
     * starts with whatever an earlier one left. Only Clear All, removing strip items, mode 12 and
     * the one-picture extra in onResume empty it. SelectedPhotoAdapter is built on this same list,
     * so every add or remove must also notify that adapter. Duplicates are allowed, which is why
     * countOccurrences exists.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * Static like the uri list. onCreate sets it to true when only one pick is allowed, and the
     * only place that sets it back to false is onResume in start mode 102.
     */
    private static boolean singleSelectMode;
    private View bottomPanel;
    private View confirmView;
    FolderPagerAdapter pagerAdapter;
    private TextView countText;
    private HBCDSB_CBDHB_CDBSJ tabStrip;
    private LinearLayout previewLayout;
    private TextView hintText;
    private ImageView previewImage;
    private View galleryButton;
    private Uri cameraUri;
    /**
     * Copied from the one-picture extra in onCreate and handed out through shouldReturnResult.
     */
    private boolean returnResult;
    /**
     * Comes from the longPicKey extra. When true, onCreate replaces the cap with
     * BeseApplication.memoryLevel and confirm opens IMACBDSUGBDSASActivity without passing any
     * uris.
     */
    private boolean useAppLimit;
    /**
     * Set once the confirm handler or mode 12 has started the next screen; the confirm handler
     * does nothing while it is true.
     */
    private boolean hasLaunched = false;
    /**
     * The default of 10 is always overwritten in onCreate, where a missing extra gives 20 and
     * modes 3, 11 and 12 force 1.
     */
    private int maxSelect = 10;
    /**
     * Start modes handled in this file are 1, 2, 3, 11, 12 and 102, read from the
     * start_activity_key extra with 1 as default.
     */
    private int startMode = 1;

    /**
     * Taken from the isMore extra. The value "No" hides the camera button in initViews, and
     * confirm passes the value on unchanged.
     */
    private String isMoreValue;
    private FrameLayout bannerContainer;
    private IronSourceBannerLayout bannerLayout;
    /**
     * Read from the diyKey extra at the start of initViews; it picks the toast in showLimitToast
     * and the hint text.
     */
    private boolean isSpecialMode = false;

    private ViewPager viewPager;
    /**
     * Folder paths from loadFolders with "all" inserted at index 0, so page i of the pager shows
     * folderNames[i].
     */
    private ArrayList<String> folderNames;

    /**
     * Confirm handler, attached only while something is selected. It turns the shared uris into
     * strings and starts the next screen, chosen by useAppLimit first and start mode second.
     */
    private final View.OnClickListener confirmListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The work runs on a fresh thread. Once one run has launched a screen,
                    // hasLaunched makes later taps do nothing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ImageXZActivity.this.hasLaunched) {
                                ArrayList<String> list = new ArrayList<>();
                                for (Uri selectedUri : selectedUris) {
                                    list.add(selectedUri.toString());
                                }

                                // This branch opens the other screen without any uris; the string
                                // list built above is only used by the collage branch.
                                if (useAppLimit)
                                {
                                    Intent intent = new Intent(ImageXZActivity.this, IMACBDSUGBDSASActivity.class);
                                    startActivity(intent);
                                    hasLaunched = true;
                                    finish();
                                }
                                else if (startMode == 1 || startMode == 102) {
                                    IronSource.destroyBanner(bannerLayout);
                                    Intent intent = new Intent(ImageXZActivity.this, ImageDrawCollageActivity.class);
                                    intent.putExtra("isMore", isMoreValue);
                                    intent.putStringArrayListExtra("uris", list);
                                    intent.putExtra("image_Number", list.size());

                                    // The diyKey extra is read again from the launching intent and
                                    // forwarded, so the collage screen sees the same flag this
                                    // screen got.
                                    boolean isSpecialMode = getIntent().getBooleanExtra(BeseApplication.diyKey, false);
                                    intent.putExtra(BeseApplication.diyKey, isSpecialMode);

                                    // The sticker group name is forwarded only when the launching
                                    // intent carried one.
                                    String keyValue = getIntent().getStringExtra("sticker_group_name");
                                    if (keyValue != null) {
                                        intent.putExtra("sticker_group_name", keyValue);
                                    }
                                    startActivity(intent);
                                    hasLaunched = true;
                                    finish();
                                }
                            }
                        }
                    }).start();
                }
            };
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    /**
     * Posts limit toasts and the re-run of initViews onto the main thread. onDestroy clears its
     * queue and sets it to null.
     */
    private Handler handler = new Handler();

    /**
     * Counts how many times a uri occurs in the shared list by comparing string forms; for a list
     * [a, b, a] and uri a it returns 2. A null uri or an empty list gives 0.
     */
    public static int countOccurrences(Uri uri) {
        int count = 0;

        if (uri == null || selectedUris == null || selectedUris.size() == 0) {
            return count;
        }

        for (Uri selectedUri : selectedUris) {
            if (selectedUri.toString().equals(uri.toString())) {
                count++;
            }
        }
        return count;
    }

    // Only a missing file makes the uri count as unreadable
    public static boolean isUriReadable(Uri uri) {
        try {
            // The stream is opened only to test access and closed at once; a failure to close is
            // printed and otherwise ignored.
            InputStream inputStream = BeseApplication.appContext.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable throwable) {

            return true;
        }
    }

    /**
     * Removes the MediaStore row that openCamera inserted before starting the camera; it is called
     * when request 6 comes back cancelled.
     */
    private void deleteCameraUri() {
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public boolean shouldReturnResult() {
        return returnResult;
    }

    /**
     * Has the visible folder page rebuild its grid, so marks for removed picks go away. It relies
     * on setPrimaryItem having stored a fragment.
     */
    public void refreshFragment() {
        pagerAdapter.getCurrentFragment().refreshGrid();
    }

    public static boolean isSingleSelectMode() {
        return singleSelectMode;
    }

    /**
     * Returns true only when the passed permission is already granted. Otherwise both branches
     * request it under code 10, and the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 10);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 10);
        }
        return false;
    }

    /**
     * The branches are tried in order, so a cap of 20 shows its toast even in special mode. Under
     * useAppLimit the hint text changes instead of a toast appearing: the text of
     * BeseApplication.defaultSpacing minus one is replaced by the current cap. In any other case
     * nothing is shown.
     */
    public void showLimitToast() {
        if (maxSelect == 20) {
            Toast.makeText(this, R.string.picker_limit_20, Toast.LENGTH_SHORT).show();
        } else if(isSpecialMode)
        {
            Toast.makeText(this, R.string.picker_limit_diy, Toast.LENGTH_SHORT).show();
        }
        else if (useAppLimit) {
            hintText.setText(
                    getResources()
                            .getText(R.string.picker_hint)
                            .toString()
                            .replace(String.valueOf(BeseApplication.defaultSpacing -1), String.valueOf(maxSelect)));
        }
    }

    @Override
    public void onSelectionChanged(List<SelectedPhoto> list) {
        // The one-picture extra is checked before any start mode, so it wins over modes 3, 11 and
        // 12.
        boolean oneFacePickValue = getIntent().getBooleanExtra(BeseApplication.onePicKey,false);

        if (oneFacePickValue)
        {
            // Every single-pick branch reads element 0, so it needs the callback to pass a
            // non-empty list.
            final SelectedPhoto selectedPhoto = list.get(0);
            if (selectedPhoto != null && selectedPhoto.getUriOrigin() != null) {
                // The enter transition is postponed around the launch and finish of this screen.
                supportPostponeEnterTransition();
                IronSource.destroyBanner(bannerLayout);
                final Intent intent = new Intent(ImageXZActivity.this, ImageDrawCollageActivity.class);
                intent.putExtra("isMore", "Yes");
                intent.putExtra(BeseApplication.onePicKey, oneFacePickValue);
                intent.setData(selectedPhoto.getUriOrigin());
                startActivity(intent);
                supportStartPostponedEnterTransition();
                finish();
            }
        }
        else if (startMode == 3) {
            final SelectedPhoto selectedPhoto = list.get(0);
            if (selectedPhoto != null && selectedPhoto.getUriOrigin() != null) {
                final Intent result = new Intent();
                result.putExtra("select_single_result_key", selectedPhoto.getUriOrigin().toString());
                // The activity finishes even when no usable photo came back, which leaves the
                // result unset.
                setResult(RESULT_OK, result);
            }
            finish();
        } else if (startMode == 11) {
            final SelectedPhoto selectedPhoto = list.get(0);
            if (selectedPhoto != null && selectedPhoto.getUriOrigin() != null) {
                Intent intent = new Intent(ImageXZActivity.this, NBCJHNBACKAActivity.class);
                intent.putExtra("select_single_result_key", selectedPhoto.getUriOrigin().toString());
                startActivity(intent);
            }
            finish();
        } else if (startMode == 12) {
            // Mode 12 replaces the shared list with just this photo before opening the collage
            // screen with backType 12 and isMore "No".
            selectedUris.clear();
            final SelectedPhoto selectedPhoto = list.get(0);
            selectedUris.add(selectedPhoto.getUriOrigin());
            ArrayList<String> uris = new ArrayList<>();
            uris.add(selectedPhoto.getUriOrigin().toString());

            supportPostponeEnterTransition();
            IronSource.destroyBanner(bannerLayout);

            final Intent intent = new Intent(ImageXZActivity.this, ImageDrawCollageActivity.class);
            intent.putStringArrayListExtra("uris", uris);
            intent.putExtra("image_Number", uris.size());
            intent.putExtra("isMore", "No");
            intent.putExtra(BeseApplication.diyKey, false);
            intent.putExtra("backType", 12);
            startActivity(intent);
            hasLaunched = true;
            supportStartPostponedEnterTransition();

            finish();
        } else if (selectedUris.size() < maxSelect) {
            // pickedList is a scratch copy of the callback's list, refilled on each call.
            pickedList.clear();
            for (SelectedPhoto selectedPhoto : list) {
                pickedList.add(selectedPhoto);
            }
            if (pickedList.size() > 0) {
                confirmView.setOnClickListener(confirmListener);
                confirmView.setVisibility(View.VISIBLE);
                // Uris go into the shared list only when the strip adapter exists; then the strip
                // scrolls to the last item and the count label shows the adapter's item count.
                if (selectedAdapter != null) {
                    for (SelectedPhoto selectedPhoto : pickedList) {
                        selectedUris.add(selectedPhoto.getUriOrigin());
                    }
                    selectedAdapter.onItemAdded(selectedUris.size() - 1);
                    selectedRecycler.scrollToPosition(selectedUris.size() - 1);
                    countText.setText("(" + selectedAdapter.getItemCount() + ")");
                }
            }
            // Moves the tab strip's dot to the page now showing.
            tabStrip.setDotsPosition(viewPager.getCurrentItem());
            tabStrip.invalidate();
        } else {
            // At or over the cap nothing is added; the toast is posted to the main thread through
            // the handler.
            handler.post(new Runnable() {
                public void run() {
                    ImageXZActivity.this.showLimitToast();
                }
            });
        }
    }

    /**
     * The grid fragment for each page position, filled by getItem and emptied in onDestroy after
     * each fragment's adapter is cleared.
     */
    private final ArrayList<MediaGridFragment> fragments = new ArrayList();
    private final ArrayList<SelectedPhoto> pickedList = new ArrayList();

    @Override
    public void onItemClicked(SelectedPhoto selectedPhoto) {
    }

    private SelectedPhotoAdapter selectedAdapter;
    private RecyclerView selectedRecycler;

    /**
     * Request 6 is the camera and 9 is the gallery picker.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // cameraUri was set in openCamera before the camera started, so a success here
                // adds that MediaStore row.
                case 6:
                    if (selectedAdapter != null) {
                        if (cameraUri != null) {
                            addSelectedUri(cameraUri);
                            return;
                        }
                        return;
                    }
                    return;
                case 9:
                    try {
                        Uri pickedUri;
                        // Content uris are copied to a file through FileUtils and replaced by a
                        // file uri, while other schemes are used as they are. A null intent or
                        // null data throws here and ends in the catch, which shows the failure
                        // toast.
                        if (data.getData().toString().contains("content")) {
                            File file = FileUtils.getFileFromUri(data.getData(), this);
                            pickedUri = Uri.fromFile(file);
                        } else {
                            pickedUri = data.getData();
                        }
                        if (!isUriReadable(pickedUri)) {
                            Toast.makeText(this, R.string.picker_file_unreadable, Toast.LENGTH_SHORT).show();
                        } else if (pickedUri != null) {
                            addSelectedUri(pickedUri);
                        } else {
                            Toast.makeText(BeseApplication.appContext, R.string.picker_get_failed, Toast.LENGTH_LONG).show();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.picker_get_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                default:
                    return;
            }
        } else if (resultCode == RESULT_CANCELED) {
            debug.log.util.DebugLog.log("RESULT_CANCELED");
            // A cancelled camera shot leaves an empty MediaStore row, which is deleted here.
            if (requestCode == 6) {
                deleteCameraUri();
            }
        }
    }

    /**
     * Clears PickerSession.currentItem before closing; both the back button and the back key close
     * this way.
     */
    private void closeWithReset() {
        PickerSession.currentItem = null;
        finish();
    }

    /**
     * Looks up and wires every view, builds the folder pager and the selected strip. It runs from
     * onCreate and again after the camera permission is granted, which rebuilds the adapters.
     * isMoreValue must already be set when it runs, as onCreate does before calling it.
     */
    private void initViews() {
        isSpecialMode = getIntent().getBooleanExtra(BeseApplication.diyKey,false);

        View debugButton = findViewById(R.id.picker_back);
        debugButton.setOnClickListener(v -> closeWithReset());
        TouchEffects.setTouchAlphaLinked(debugButton, findViewById(R.id.picker_back_icon));

        confirmView = findViewById(R.id.picker_next);
        TouchEffects.setTouchAnimation(confirmView, this);
        bottomPanel = findViewById(R.id.picker_bottom_panel);
        previewLayout = findViewById(R.id.preview_layout);
        previewImage = findViewById(R.id.preview_image);
        // Lifting the finger on the preview hides it; returning true consumes every touch so it
        // does not reach the grid below.
        previewImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    previewLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });
        FrameLayout tempLayout = findViewById(R.id.picker_camera);
        // The camera button is hidden only for the exact value "No"; a missing extra leaves it
        // visible.
        if(isMoreValue != null && isMoreValue.equals("No"))
        {
            tempLayout.setVisibility(View.GONE);
        }
        else {
            tempLayout.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.picker_camera).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mode 3 skips the cap check. Without the permission, checkPermission starts a
                // request and the camera is not opened on this tap.
                if (selectedUris.size() >= maxSelect && startMode != 3) {
                    ImageXZActivity.this.handler.post(new Runnable() {
                        public void run() {
                            ImageXZActivity.this.showLimitToast();
                        }
                    });
                } else if (checkPermission("android.permission.CAMERA")) {
                    ImageXZActivity.this.openCamera();
                }
            }
        });

        galleryButton = findViewById(R.id.picker_gallery);
        TouchEffects.setTouchAlphaLinked(galleryButton, findViewById(R.id.picker_gallery_icon));
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedUris.size() >= maxSelect && startMode != 3) {
                    showLimitToast();
                    return;
                }
                try {
                    // Opens the system picker for any image type; its answer arrives as request 9.
                    // A failure to start is printed only.
                    Intent intent = new Intent("android.intent.action.GET_CONTENT", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        countText = findViewById(R.id.picker_count);
        hintText = findViewById(R.id.picker_hint_text);

        // Special mode shows the hint as written, while useAppLimit puts the current cap into the
        // hint text the same way showLimitToast does.
        if(isSpecialMode)
        {
            hintText.setText(getResources().getText(R.string.picker_hint).toString());
        }
        else if (useAppLimit) {
            hintText.setText(
                    getResources()
                            .getText(R.string.picker_hint)
                            .toString()
                            .replace(String.valueOf(BeseApplication.defaultSpacing -1), String.valueOf(maxSelect)));
        }
        countText.setTypeface(BeseApplication.fontTypeface);
        hintText.setTypeface(BeseApplication.fontTypeface);

        tabStrip = findViewById(R.id.tab_strip);
        viewPager = findViewById(R.id.view_pager);

        // "all" goes in at index 0 after loading, so the first tab covers every folder and the
        // rest follow loadFolders' order.
        folderNames = loadFolders();
        folderNames.add(0, "all");
        pagerAdapter = new FolderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The strip is attached after the pager has its adapter, so it can read the page titles.
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
            }
        });

        findViewById(R.id.picker_clear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clear All
                if (selectedUris.size() > 0) {
                    // The list, count label and strip are reset together, then the confirm view is
                    // hidden and the grid redrawn.
                    selectedUris.clear();
                    countText.setText("(0)");
                    selectedAdapter.notifyDataSetChanged();
                    onSelectionCleared();
                    refreshFragment();
                }
            }
        });


        selectedRecycler = findViewById(R.id.picker_selected_list);
        selectedRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // The mask drops the pointer index.
                int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    return false;
                }
                if (action != MotionEvent.ACTION_POINTER_DOWN) {
                    return false;
                }
                // A second finger going down is intercepted
                return true;
            }

            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            }

            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is given the same static list, so it sees changes made to selectedUris
        // directly.
        selectedAdapter = new SelectedPhotoAdapter(this, selectedUris);
        selectedAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the strip scrolls and for positions past the end of the
                // list. The uri is removed from both the list and the adapter, and the count is
                // refreshed.
                if (selectedRecycler != null && selectedRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && selectedUris.size() > position) {
                    selectedUris.remove(position);
                    selectedAdapter.removeItem(position);
                    selectedRecycler.scrollToPosition(position - 1);
                    countText.setText("(" + selectedAdapter.getItemCount() + ")");
                    onSelectionCleared();
                    refreshFragment();
                }
            }
        });
        selectedRecycler.setAdapter(selectedAdapter);
    }

    /**
     * Creates a banner ad view, adds it to the container and starts loading it. The container is
     * made visible only when the load succeeds, and a failed load is just logged.
     */
    private void loadBanner(final FrameLayout adContainer) {
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        adContainer.addView(bannerLayout, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (bannerLayout != null) {
            // set the banner listener
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Log.d("TAG", "onBannerAdLoaded");
                    adContainer.setVisibility(View.VISIBLE);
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
        } else {
            Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Extras are applied in order: the cap defaults to 20, modes 3, 11 and 12 force it to 1, and
     * useAppLimit then overrides it with BeseApplication.memoryLevel. So mode 3 with longPicKey
     * ends with memoryLevel, not 1.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        BeseApplication.registerActivity(this, "One");

        Intent intent = getIntent();
        if (intent != null) {
            startMode = intent.getIntExtra("start_activity_key", 1);
            maxSelect = intent.getIntExtra("max_select_pic_key", 20);
            if (startMode == 2) {
                intent.getIntExtra("select_id_key", 0);
            } else if (startMode == 3 || startMode == 11 || startMode == 12) {
                maxSelect = 1;
            }
            isMoreValue = intent.getStringExtra("isMore");
        }
        returnResult = intent.getBooleanExtra(BeseApplication.onePicKey, false);

        useAppLimit = intent.getBooleanExtra(BeseApplication.longPicKey, false);
        if (useAppLimit) {
            maxSelect = BeseApplication.memoryLevel;
        }
        initViews();
        // In single-pick screens the bottom panel and its margin are removed, so the pager fills
        // that space.
        if (maxSelect == 1 || intent.getBooleanExtra(BeseApplication.onePicKey, false)) {
            bottomPanel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.bottomMargin = 0;
            viewPager.setLayoutParams(layoutParams);
            singleSelectMode = true;
        }
        // PreloadHelper.preload runs off the main thread so it does not delay the first frame.
        new Thread() {
            public void run() {
                PreloadHelper.preload(getApplication());
            }
        }.start();

        // Sets the static isActive flag of IMACBDSUGBDSASActivity to false every time this screen
        // is created.
        IMACBDSUGBDSASActivity.isActive = false;
        bannerContainer = findViewById(R.id.banner_container);
        loadBanner(bannerContainer);
    }

    /**
     * Releases what this screen holds: fragment adapters, Glide's memory caches, queued handler
     * work, the strip's views and the banner. After this the handler field is null.
     */
    protected void onDestroy() {
        BeseApplication.unregisterActivity(this);
        Iterator<MediaGridFragment> it = fragments.iterator();
        while (it.hasNext()) {
            MediaGridFragment fragment = it.next();
            if (fragment != null) {
                fragment.clearAdapter();
            }
        }
        fragments.clear();
        Glide.get(getApplicationContext()).clearMemory();
        Glide.get(this).clearMemory();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        selectedAdapter.recycleViews();
        System.gc();
        System.runFinalization();

        IronSource.destroyBanner(bannerLayout);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithReset();
        }
        return false;
    }

    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 10 is the camera request from checkPermission and openCamera. A denial closes the
        // whole picker, while a grant re-runs initViews on the main thread.
        if (requestCode == 10) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        ImageXZActivity.this.initViews();
                    }
                });
            }
        }
    }

    /**
     * If the system says a rationale should be shown, the permission is requested again and no
     * photo is taken. Otherwise an empty JPEG row is inserted into MediaStore and the camera is
     * asked to write into it. If the insert fails, cameraUri is reset so a later result does not
     * add a stale uri.
     */
    private void openCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 10);
            return;
        }

        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        try {
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Lets the camera app write to that uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (cameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
            try {
                startActivityForResult(intent, 6);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.camera_not_supported, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cameraUri = null;
            Toast.makeText(this, getString(R.string.creat_take_photo_fill), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When coming back from another screen, the strip is redrawn if the shared list still holds
     * anything.
     */
    protected void onRestart() {
        super.onRestart();
        if (selectedUris.size() > 0) {
            selectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In mode 102 the confirm view and count are restored from the shared list and single-select
     * mode is turned off. With the one-picture extra the shared list is emptied on every resume.
     */
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);

        if (startMode == 102) {
            confirmView.setOnClickListener(confirmListener);
            confirmView.setVisibility(View.VISIBLE);
            String num = selectedUris != null ? String.valueOf(selectedUris.size()) : "0";
            countText.setText("(" + num + ")");
            singleSelectMode = false;
        }

        if (selectedUris != null) {
            if (startMode == 102 && !getIntent().getBooleanExtra(BeseApplication.onePicKey, false)) {
                confirmView.setOnClickListener(confirmListener);
                confirmView.setVisibility(View.VISIBLE);
                String num = selectedUris != null ? String.valueOf(selectedUris.size()) : "0";
                countText.setText("(" + num + ")");
            }

            if(getIntent().getBooleanExtra(BeseApplication.onePicKey, false))
            {
                selectedUris.clear();
            }
        }
    }

    /**
     * AdManager is released whenever the screen stops, not only when it is destroyed.
     */
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().release();
    }


    @Override
    public void onSelectionCleared() {
        if (selectedUris.size() == 0) {
            confirmView.setOnClickListener(null);
            confirmView.setVisibility(View.GONE);
            tabStrip.setDotsPosition(-1);
            tabStrip.invalidate();
        }
    }

    /**
     * Pager adapter with one MediaGridFragment per entry of folderNames; each created fragment is
     * also recorded in the activity's fragments list.
     */
    class FolderPagerAdapter extends FragmentPagerAdapter {
        /**
         * currentFragment is the object last passed to setPrimaryItem. refreshFragment needs
         * setPrimaryItem to have run at least once, or it gets null.
         */
        public MediaGridFragment getCurrentFragment() {
            return currentFragment;
        }

        MediaGridFragment currentFragment;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentFragment = (MediaGridFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public FolderPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Every call appends one null per folder, so fragments grows each time: five folders and
         * two calls leave ten slots. getItem(i) writes into slot i, so getCount() must have run
         * before any getItem(i).
         */
        @Override
        public int getCount() {
            for (int i = 0; i < folderNames.size(); i++) {
                fragments.add(null);
            }
            return folderNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the last path segment, so "all" stays "all" and a path ending in
            // "/DCIM/Camera" gives "Camera".
            String folder = ImageXZActivity.this.folderNames.get(position);
            return folder.substring(folder.lastIndexOf("/") + 1);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets multi-select, a limited count, preview and crop, and no preselected
            // items, plus its folder name and the current cap.
            PhotoPickerConfig.Builder builder = new PhotoPickerConfig.Builder();
            builder.multiSelect(true);
            builder.unlimited(false);
            builder.enablePreviewAndCrop();
            builder.selectedItems(new ArrayList());

            MediaGridFragment fragment = MediaGridFragment.newInstance(builder.build(), ImageXZActivity.this.folderNames.get(position), ImageXZActivity.this.maxSelect, null);
            ImageXZActivity.this.fragments.set(position, fragment);
            return fragment;
        }
    }

    @Override
    public void onBackStackChanged() {

    }


    /**
     * With a cap of 1 the uri ends the screen: with the one-picture extra it opens the collage
     * screen with the uri as data, and otherwise it becomes the result under
     * select_single_result_key. With a higher cap it is appended to the shared list and the strip
     * without a cap check of its own, since the camera and gallery buttons check the cap before
     * they start.
     */
    private void addSelectedUri(Uri uri) {

        if (maxSelect == 1) {

            boolean key = getIntent().getBooleanExtra(BeseApplication.onePicKey, false);

            if (key == true)
            {
                IronSource.destroyBanner(bannerLayout);

                Intent intent = new Intent(this, ImageDrawCollageActivity.class);
                intent.putExtra("isMore", "Yes");
                intent.putExtra(BeseApplication.onePicKey, key);
                intent.setData(uri);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("select_single_result_key", uri.toString());
                setResult(RESULT_OK, intent);
            }

            finish();
            return;
        }
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(confirmListener);
        selectedUris.add(uri);
        selectedAdapter.onItemAdded(selectedUris.size() - 1);
        selectedRecycler.scrollToPosition(selectedUris.size() - 1);
        countText.setText("(" + selectedAdapter.getItemCount() + ")");
    }

    /**
     * Shows the full-screen preview and loads the uri into it with Glide when one is given; a
     * false flag hides it.
     */
    public void showPreview(Boolean show, Uri uri) {
        if (show) {
            previewLayout.setVisibility(View.VISIBLE);
            if (uri != null) {
                Glide.with(getApplicationContext()).load(uri).into(previewImage);
            }
            return;
        }
        previewLayout.setVisibility(View.GONE);
    }

    // Distinct folders of images larger than 100 KB, newest first
    private ArrayList<String> loadFolders() {
        ArrayList<String> list = new ArrayList<>();
        try {
            String[] projection = {"_id", "_data", "date_added"};
            // The selection keeps rows whose size is over 100000 bytes and the sort returns the
            // newest images first.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_size>?", new String[]{100000 + ""}, "date_added desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    // Paths that are null or have no slash after the first character are skipped,
                    // since they have no usable folder part.
                    if (!(path == null || path.lastIndexOf("/") < 1)) {
                        String folder = path.substring(0, path.lastIndexOf("/"));
                        // The contains check keeps only the first time a folder is seen, so
                        // folders are ordered by their newest image.
                        if (!list.contains(folder)) {
                            list.add(folder);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        for (String folder : list) {
            if (folder.contains("DCIM")) {
                list.indexOf(folder);
                break;
            }
        }
        return list;
    }

}
