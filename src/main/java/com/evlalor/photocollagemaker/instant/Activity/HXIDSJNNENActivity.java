/*
 * Lets the user pick photos from album pages and collects them in the static selectedUris list,
 * which is shown as a horizontal thumbnail strip, then hands them on to a collage or edit screen
 * or returns one as a result. onCreate reads intent extras into startType, maxpicnum, onePicMode
 * and limitFromApp before initViews builds the album list from MediaStore and a ViewPager of
 * MediaPickerFragment pages through AlbumPagerAdapter. Picks arrive in onSelectionChanged, and
 * camera (request 6) and gallery (request 9) results arrive through onActivityResult into
 * addImage. The Next button's mEaseEndListener forwards the collected URIs after a 200 ms delay,
 * and the launched flag stops a second launch.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.n;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.HBCDSB_CBDHB_CDBSJ;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.VDVDA.BCHSD_CSNDJ_CNSH;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.adapter.SelectedPhotoAdapter;
import com.evlalor.photocollagemaker.instant.CDSCSDC.PhotoPickerConfig;
import com.evlalor.photocollagemaker.instant.CDSCSDC.SelectedPhoto;
import com.evlalor.photocollagemaker.instant.CDSCSDC.SelectionListener;
import com.evlalor.photocollagemaker.instant.CDSCSDC.ItemClickListener;
import com.evlalor.photocollagemaker.instant.NCJSD.PickerSession;
import com.evlalor.photocollagemaker.instant.NCJSD.file.UriFileHelper;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;
import com.evlalor.photocollagemaker.instant.asset.PreloadHelper;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.AdManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HXIDSJNNENActivity extends BaseActivity implements SelectionListener, ItemClickListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Static, so it outlives this instance and is shared with any later one; onResume clears it in
     * one-pic mode. initViews hands it to the thumbnail adapter, and every add or remove here is
     * followed by an adapter call and a counter update.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList();
    private ImageView hps;
    private HBCDSB_CBDHB_CDBSJ dragsv;
    private TextView maxpic;
    private TextView loadinghit;
    private View mNext;
    /**
     * Set from the longPicKey extra; when true, maxpicnum becomes BeseApplication.memoryLevel and
     * Next opens IMACBDSUGBDSASActivity instead of the collage screen.
     */
    private boolean limitFromApp;
    private LinearLayout rl_preview;
    private View mCameraRoll;
    private View llbottomcv;
    private RecyclerView rv;
    private ViewPager viewpager;
    /**
     * Parent folder paths from loadFolders with "all" inserted at index 0; the pager's page count,
     * titles and per-page album come from this list.
     */
    private ArrayList<String> myalbums;
    AlbumPagerAdapter mAlbumPagerAdapter;

    private SelectedPhotoAdapter thumbadapter;
    /**
     * Attached to mNext whenever at least one photo is added. The work is posted 200 ms later on a
     * new Handler, and the URIs are turned into strings so they can travel as a string-list extra.
     */
    private final View.OnClickListener mEaseEndListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Guards against repeated taps inside the 200 ms window each scheduling their
                    // own launch.
                    if (!launched) {
                        ArrayList<String> selectedStrings = new ArrayList<String>();
                        for (Uri uri : selectedUris) {
                            selectedStrings.add(uri.toString());
                        }

                        // This path passes no extras, so selectedStrings goes unused here.
                        if (limitFromApp) {
                            startActivity(new Intent(HXIDSJNNENActivity.this, IMACBDSUGBDSASActivity.class));
                            launched = true;
                            finish();
                        } else {
                            // Only start types 1 and 102 forward to the collage screen; for any
                            // other type outside limitFromApp, tapping Next does nothing.
                            if (startType == 1 || startType == 102) {
                                Intent mIntent = new Intent(HXIDSJNNENActivity.this, ImageDrawCollageActivity.class);
                                mIntent.putStringArrayListExtra("uris", selectedStrings);
                                mIntent.putExtra("image_Number", selectedStrings.size());
                                // The diy flag and the optional sticker group name are copied from
                                // this activity's own intent so the next screen sees the same
                                // options.
                                boolean isdiy = getIntent().getBooleanExtra(BeseApplication.diyKey, false);
                                mIntent.putExtra(BeseApplication.diyKey, isdiy);
                                String stickeryname = getIntent().getStringExtra("sticker_group_name");
                                if (stickeryname != null) {
                                    mIntent.putExtra("sticker_group_name", stickeryname);
                                }
                                startActivity(mIntent);
                                launched = true;
                                finish();
                            }
                        }


                    }
                }
            }, 200);
        }
    };
    /**
     * Grows by one null per album each time getCount runs; getItem then stores the fragment it
     * creates at its page index, and onDestroy clears selection on every non-null entry.
     */
    private final ArrayList<MediaPickerFragment> mFragments = new ArrayList();
    private Handler mHandler = new Handler();
    /**
     * Read from the diyKey extra in initViews; it picks which toast showMaxToast shows and the
     * loading hint text.
     */
    private boolean isrestrict = false;
    /**
     * Read from the onePicKey extra in onCreate; isRestrictMode returns this flag, not isrestrict.
     */
    private boolean onePicMode = false;
    private boolean launched = false;
    /**
     * Replaced with the latest list passed to onSelectionChanged on the multi-pick path.
     */
    private final ArrayList<SelectedPhoto> mSelected = new ArrayList();
    /**
     * The 10 here is always overwritten in onCreate when an intent is present: the extra defaults
     * to 20, start types 3, 11 and 12 force 1, and limitFromApp replaces it with memoryLevel.
     */
    private int maxpicnum = 10;
    /**
     * From the "start_activity_key" extra, default 1; the code branches on 1, 2, 3, 11, 12 and
     * 102.
     */
    private int startType = 1;

    /**
     * Static, so it keeps its value across instances; onCreate sets it true when only one picture
     * can be taken, and only onResume for start type 102 sets it back to false.
     */
    private static boolean singleMode;

    public static boolean isSingleMode() {
        return singleMode;
    }

    public int getMaxCount() {
        return maxpicnum;
    }

    public boolean isRestrictMode() {
        return onePicMode;
    }

    /**
     * Needs the pager to have set a primary page first, because currentFragment is only assigned
     * in the adapter's p override; before that this call throws a NullPointerException.
     */
    public void refreshFragment() {
        MediaPickerFragment currentfragment = mAlbumPagerAdapter.getCurrentFragment();
        currentfragment.refreshGrid();
    }

    /**
     * This returns true only when the given permission is held. Otherwise it requests the given
     * permission with code 10 and returns false. A later grant re-runs initViews rather than the
     * original action.
     */
    public boolean checkPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        // Both branches send the same request with code 10, so whether a rationale is due does not
        // change what happens.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 10);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 10);
        }
        return false;
    }

    /**
     * Checks cases in order: a limit of exactly 20 shows one toast, then diy mode shows another,
     * then limitFromApp rewrites the hint text instead of showing a toast; if none applies,
     * nothing is shown.
     */
    public void showMaxToast() {
        if (maxpicnum == 20) {
            Toast.makeText(this, 2131755279, Toast.LENGTH_SHORT).show();
        } else {
            if (isrestrict) {
                Toast.makeText(this, 2131755278, Toast.LENGTH_SHORT).show();
            }else {
                if (limitFromApp) {
                    // String.replace swaps every occurrence of the digits of defaultSpacing − 1
                    // for the current limit; for example, with defaultSpacing 10 and maxpicnum 6,
                    // each "9" in the text becomes "6".
                    String m2 = getResources().getText(2131755132).toString().replace(String.valueOf(BeseApplication.defaultSpacing- 1), String.valueOf(maxpicnum));
                    loadinghit.setText(m2);
                }

            }

        }
    }

    @Override
    public void onSelectionChanged(List<SelectedPhoto> selectedItems) {

        // In one-pic mode the first picked item opens the collage screen with its URI as intent
        // data; selectedItems must not be empty here, since get(0) is called without a size check.
        boolean isfrompc = getIntent().getBooleanExtra(BeseApplication.onePicKey, false);
        if (isfrompc) {
            SelectedPhoto data = selectedItems.get(0);
            if (data != null && data.getUri() != null) {
                Intent mIntent = new Intent(HXIDSJNNENActivity.this, ImageDrawCollageActivity.class);

                mIntent.putExtra(BeseApplication.onePicKey, isfrompc);
                mIntent.setData(data.getUri());
                startActivity(mIntent);
                finish();
            }

        } else {
            // Start type 3 returns the picked URI string under "select_single_result_key"; when
            // the item or its URI is null, no result is set and the caller receives the default
            // RESULT_CANCELED.
            if (startType == 3) {
                //选图  点击后直接跟换图片
                SelectedPhoto data = selectedItems.get(0);
                if (data != null && data.getUri() != null) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("select_single_result_key", data.getUri().toString());
                    setResult(RESULT_OK, mIntent);
                }
                finish();

            } else if (startType == 11) {
                //选图 添加图片  点击直接跳转到 NBCJHNBACKAActivity
                SelectedPhoto data = selectedItems.get(0);
                // Start type 11 opens NBCJHNBACKAActivity with the URI string and closes this
                // picker whether or not an item was usable.
                if (data != null && data.getUri() != null) {
                    Intent smallHeadBgIntent = new Intent(HXIDSJNNENActivity.this, NBCJHNBACKAActivity.class);
                    smallHeadBgIntent.putExtra("select_single_result_key", data.getUri().toString());
                    startActivity(smallHeadBgIntent);

                }
                finish();

            } else if (startType == 12) {
                /*插入文本背景图*/
                selectedUris.clear();
                SelectedPhoto data = selectedItems.get(0);
                selectedUris.add(data.getUri());


                ArrayList<String> selectedStrings = new ArrayList<String>();
                selectedStrings.add(data.getUri().toString());

                Intent mIntent = new Intent(HXIDSJNNENActivity.this, ImageDrawCollageActivity.class);
                mIntent.putStringArrayListExtra("uris", selectedStrings);
                mIntent.putExtra("image_Number", selectedStrings.size());
                mIntent.putExtra(BeseApplication.diyKey, false);
                mIntent.putExtra("backType", 12);
                startActivity(mIntent);
                launched = true;
                finish();

            } else {
                // Multi-pick path. The limit check looks at the count before appending, and every
                // item in selectedItems is then added; for example, with 3 selected and a limit of
                // 10, a one-item list takes the count to 4.
                if (selectedUris.size() < maxpicnum) {
                    mSelected.clear();
                    for (SelectedPhoto p : selectedItems) {
                        mSelected.add(p);
                    }
                    if(this.mSelected.size() > 0) {
                        mNext.setOnClickListener(mEaseEndListener);
                        mNext.setVisibility(View.VISIBLE);
                        if (this.thumbadapter != null) {
                            Iterator i$ = this.mSelected.iterator();
                            while(i$.hasNext()) {
                                SelectedPhoto sp = (SelectedPhoto)i$.next();
                                selectedUris.add(sp.getUri());
                            }

                            // Both calls get the index of the newly appended last entry, and the
                            // counter shows the adapter's item count in parentheses, such as
                            // "(4)".
                            this.thumbadapter.C(selectedUris.size() - 1);
                            this.rv.e1(selectedUris.size() - 1);
                            this.maxpic.setText("(" + this.thumbadapter.getItemCount() + ")");
                        }
                    }

                    // Syncs the dots on dragsv to the page currently shown in the pager.
                    this.dragsv.setDotsPosition(this.viewpager.getCurrentItem());
                    this.dragsv.invalidate();
                } else {
                    // At the limit, showMaxToast is posted to the handler instead of run inline.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMaxToast();

                        }
                    });

                }

            }

        }

    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    // Returns without adding when the thumbnail adapter has not been built yet.
                    if (thumbadapter == null) return;
                    // 选取照相机图片
                    if (cameraImageUri != null){
                        addImage(cameraImageUri);
                    }
                    break;
                case 9:
                    try {
                        Uri uri;
                        // Any URI whose text contains "content" is resolved to a file through
                        // UriFileHelper and rebuilt as a file URI; other URIs are used as
                        // returned.
                        if (data.getData().toString().contains("content")) {
                            uri = Uri.fromFile(UriFileHelper.getFile(this, data.getData()));
                        } else {
                            uri = data.getData();
                        }
                        // isUriReadable reports false only when opening the stream throws
                        // FileNotFoundException, so this toast covers missing files, not every
                        // read failure.
                        if (!isUriReadable(uri)) {
                            Toast.makeText(this, 2131755246, Toast.LENGTH_SHORT).show();
                        } else if (uri != null) {
                            addImage(uri);
                        } else {
                            Toast.makeText(BeseApplication.appContext, 2131755224, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(this, 2131755224, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            debug.log.util.DebugLog.log("RESULT_CANCELED");
            // A cancelled capture deletes the MediaStore row that openCamera inserted in advance,
            // so no empty image entry is left behind.
            if (requestCode == 6) {
                deleteCameraUri();
            }
        }

    }


    /**
     * Wires every control and builds the pager and thumbnail strip. It reads maxpicnum and
     * limitFromApp, so onCreate must set them first. It runs again after a permission grant, which
     * rebuilds the adapters and listeners.
     */
    private void initViews() {
        this.isrestrict = this.getIntent().getBooleanExtra(BeseApplication.diyKey, false);
        View backButton = this.findViewById(2131296841);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HXIDSJNNENActivity.this.goHome();
            }
        });
        TouchEffects.setTouchAlphaLinked(backButton, this.findViewById(2131296516));
        this.mNext = this.findViewById(2131296844);
        TouchEffects.setTouchAnimation(this.mNext, this);
        this.llbottomcv = this.findViewById(2131296842);
        this.rl_preview = (LinearLayout)this.findViewById(2131296657);
        this.hps = (ImageView)this.findViewById(2131296656);
        this.hps.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Action 1 is ACTION_UP: lifting a finger on the preview hides the preview
                // overlay, and returning true consumes every touch on it.
                if (event.getAction() == 1) {
                    HXIDSJNNENActivity.this.rl_preview.setVisibility(View.GONE);
                }

                return true;
            }
        });
        ((ImageView)this.findViewById(2131297010)).setImageResource(2131230953);
        this.findViewById(2131296532).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The limit is ignored for start type 3. The camera opens only when permission is
                // already held; otherwise checkPermission requests it and a grant re-runs
                // initViews.
                if (HXIDSJNNENActivity.selectedUris.size() >= HXIDSJNNENActivity.this.maxpicnum && startType != 3) {
                    HXIDSJNNENActivity.this.mHandler.post(new Runnable() {
                        public void run() {
                            HXIDSJNNENActivity.this.showMaxToast();
                        }
                    });
                } else if(HXIDSJNNENActivity.this.checkPermission(Manifest.permission.CAMERA)){
                    openCamera();
                }

            }
        });
        this.mCameraRoll = this.findViewById(2131296531);
        TouchEffects.setTouchAlphaLinked(this.mCameraRoll, this.findViewById(2131296533));
        this.mCameraRoll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The gallery button uses the same limit rule and asks any app that handles
                // GET_CONTENT for an image; the answer comes back as request 9, and a failure to
                // start the picker is only logged.
                if (HXIDSJNNENActivity.selectedUris.size() >= HXIDSJNNENActivity.this.maxpicnum && startType != 3) {
                    HXIDSJNNENActivity.this.showMaxToast();
                } else {


                    try {
                        Intent mIntent = new Intent("android.intent.action.GET_CONTENT", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        mIntent.setType("image/*");
                        startActivityForResult(mIntent, 9);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

            }
        });
        this.maxpic = (TextView)this.findViewById(2131296845);
        this.loadinghit = (TextView)this.findViewById(2131297650);
        if (this.isrestrict) {
            this.loadinghit.setText(this.getResources().getText(2131755132).toString());
        }else {
            if(limitFromApp) {
                String m2 = this.getResources().getText(2131755132).toString().replace(String.valueOf(BeseApplication.defaultSpacing - 1), String.valueOf(maxpicnum));
                this.loadinghit.setText(m2);
            }

        }

        this.maxpic.setTypeface(BeseApplication.fontTypeface);
        this.loadinghit.setTypeface(BeseApplication.fontTypeface);
        this.dragsv = (HBCDSB_CBDHB_CDBSJ) this.findViewById(2131296961);
        this.viewpager = (ViewPager)this.findViewById(2131297256);
        // "all" is put at index 0 after loading, so the first page is always the combined one.
        ArrayList<String> f_albums = this.myalbums = this.loadFolders();
        f_albums.add(0, "all");
        this.mAlbumPagerAdapter = new AlbumPagerAdapter(this.getSupportFragmentManager());
        this.viewpager.setAdapter(this.mAlbumPagerAdapter);
        this.dragsv.setViewPager(this.viewpager);
        this.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void a(int arg0) {
            }

            public void b(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
        // Clears every selection at once, resets the counter to "(0)", lets onSelectionCleared
        // hide Next and reset the dots, and then refreshes the visible grid.
        this.findViewById(2131296843).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HXIDSJNNENActivity.selectedUris.size() > 0) {
                    HXIDSJNNENActivity.selectedUris.clear();
                    HXIDSJNNENActivity.this.maxpic.setText("(0)");
                    HXIDSJNNENActivity.this.thumbadapter.notifyDataSetChanged();
                    HXIDSJNNENActivity.this.onSelectionCleared();
                    HXIDSJNNENActivity.this.refreshFragment();
                }
            }
        });
        this.rv = (RecyclerView)this.findViewById(2131296846);
        this.rv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Masking with 255 keeps only the action code; the strip intercepts only 5,
                // ACTION_POINTER_DOWN, so a second finger never reaches the thumbnails.
                int action = e.getAction() & 255;
                return action != 0 && action == 5;
            }

            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }
        });
        this.rv.setLayoutManager(new BCHSD_CSNDJ_CNSH(this, 0, false));
        this.thumbadapter = new SelectedPhotoAdapter(this, selectedUris);
        this.thumbadapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removal happens only while the strip is idle (scroll state 0) and the index is
                // still within the list, so a tap during a fling removes nothing.
                if (rv != null && rv.getScrollState() == 0) {
                    if (selectedUris.size() > position) {
                        selectedUris.remove(position);
                        thumbadapter.F(position);
                        rv.e1(position - 1);
                        maxpic.setText("(" + thumbadapter.getItemCount() + ")");
                        refreshFragment();
                    }
                }
            }
        });
        this.rv.setAdapter(this.thumbadapter);

    }

    /**
     * The home action and clear-task flags are only set when the app name is "PhotoCollageMake".
     * PickerSession.cache is cleared before finishing in every case.
     */
    private void goHome() {
        Intent intent = new Intent();
        //此处用app标识做区分
        if(BeseApplication.getAppName().equals("PhotoCollageMake")){
            intent.setAction("PicCollageMaker_index");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        PickerSession.cache = null;
        finish();
    }

    /**
     * 拍照获取图片
     */
    private void openCamera()
    {
            // When a rationale is due, permission is requested again instead of opening the
            // camera.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                // An empty image row is inserted first so its URI can be given to the camera as
                // EXTRA_OUTPUT; cameraImageUri is kept for onActivityResult to add the photo or
                // delete the row on cancel.
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                try {
                    cameraImageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Grants the camera app read and write access to the inserted URI so it can
                    // save the picture there.
                    mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (cameraImageUri != null){
                        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    }
                    try {
                        startActivityForResult(mIntent, 6);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(this, 2131755223, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // If the insert fails, the URI is reset to null so a later result cannot add
                    // or delete a stale row.
                    cameraImageUri = null;
                    Toast.makeText(this, getString(2131755123), Toast.LENGTH_SHORT).show();
                }
            }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492906);
        Intent intent = getIntent();
        if (intent != null) {
            // Extras must be read before initViews, which uses maxpicnum and limitFromApp for the
            // hint text.
            this.startType = intent.getIntExtra("start_activity_key", 1);
            maxpicnum = intent.getIntExtra("max_select_pic_key", 20);

            if (this.startType == 2) {
                // For start type 2 the "select_id_key" value is read but not stored.
                intent.getIntExtra("select_id_key", 0);
            } else if (this.startType == 3||startType == 11
                    ||this.startType == 12) {
                maxpicnum = 1;
            }

        }
        onePicMode = intent.getBooleanExtra(BeseApplication.onePicKey, false);


        limitFromApp = intent.getBooleanExtra(BeseApplication.longPicKey, false);
        // Applied after the single-pick forcing, so it wins; for example, start type 3 with
        // longPicKey true ends with maxpicnum = memoryLevel, not 1.
        if (limitFromApp) {
            maxpicnum = BeseApplication.memoryLevel;
        }

        initViews();
        // Must run after initViews, which sets llbottomcv and viewpager. Single mode hides the
        // bottom strip and drops the pager's bottom margin to 0 so the grid fills the space.
        if (maxpicnum == 1 || intent.getBooleanExtra(BeseApplication.onePicKey, false)) {
            llbottomcv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams vLL = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
            vLL.bottomMargin = 0;
            viewpager.setLayoutParams(vLL);
            singleMode = true;
        }

        // 预加载在后台线程中执行
        Thread mThread = new Thread() {
            @Override
            public void run() {
                PreloadHelper.preload(getApplication());
            }
        };
        mThread.start();

        IMACBDSUGBDSASActivity.skip_for_mypic=false;
    }

    @Override
    protected void onDestroy() {
        // Clears selection on each fragment the adapter created; null slots are left by getCount.
        for (MediaPickerFragment f : mFragments) {
            if (f != null) {
                f.clearSelection();
            }
        }
        mFragments.clear();

        com.bumptech.glide.Glide.c(getApplicationContext()).b();
        com.bumptech.glide.Glide.c(this).b();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // Pending posts, such as a queued initViews after a permission grant, are removed before
        // the handler is dropped.
        mHandler = null;
        thumbadapter.release();
        System.gc();
        System.runFinalization();

        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes home instead of finishing normally; false is returned for every key, including
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
        }


        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 10 is only used for camera requests. A grant rebuilds the views on the handler; a
        // denial, or an empty result array, closes the picker.
        if (requestCode == 10) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                });
            } else {
                this.finish();
            }
        }
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        // Refreshes the thumbnail strip when returning to the activity with photos already
        // selected.
        if (selectedUris.size() > 0)
            thumbadapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Start type 102 shows Next and the current count on every resume and switches single mode
        // off.
        if (this.startType == 102) {
            mNext.setOnClickListener(mEaseEndListener);
            mNext.setVisibility(View.VISIBLE);
            String cnt_str = selectedUris != null?String.valueOf(selectedUris.size()):"0";
            maxpic.setText("("+cnt_str+")");
            singleMode = false;
        }

        if (selectedUris != null) {

            if ((this.startType == 102) && !getIntent().getBooleanExtra(BeseApplication.onePicKey, false)) {
                mNext.setOnClickListener(mEaseEndListener);
                mNext.setVisibility(View.VISIBLE);
                String cnt_str = selectedUris != null?String.valueOf(selectedUris.size()):"0";
                maxpic.setText("("+cnt_str+")");
            }
            // In one-pic mode the shared list is emptied on each resume, so nothing carries over
            // from an earlier visit.
            if (getIntent().getBooleanExtra(BeseApplication.onePicKey, false)) {
                selectedUris.clear();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared AdManager instance whenever the picker leaves the screen.
        AdManager.getInstance().release();
    }

    @Override
    public void onSelectionCleared() {
        // Acts only once the list is empty: Next is hidden and unhooked, and -1 is passed to
        // setDotsPosition.
        if (HXIDSJNNENActivity.selectedUris.size() == 0) {

            mNext.setOnClickListener(null);
            mNext.setVisibility(View.GONE);

            dragsv.setDotsPosition(-1);
            dragsv.invalidate();

        }
    }

    @Override
    public void onItemClicked(SelectedPhoto data) {

    }

    /**
     * Creates one MediaPickerFragment per entry in myalbums and records the page last handed to p
     * as currentFragment, which refreshFragment uses.
     */
    class AlbumPagerAdapter extends n {
        MediaPickerFragment currentFragment;

        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Appends one null per album on each call, so mFragments keeps growing; getItem relies
            // on this having run so that its index already exists for set.
            for (int i = 0; i < myalbums.size(); i++) {
                mFragments.add(null);
            }
            return myalbums.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String album = myalbums.get(position);

            // Keeps the text after the last slash, so "/storage/emulated/0/DCIM/Camera" becomes
            // "Camera"; "all" has no slash, lastIndexOf gives -1, and the whole string is kept.
            return album.substring(album.lastIndexOf("/") + 1);
        }

        @Override
        public void p(ViewGroup container, int position, Object object) {
            currentFragment = (MediaPickerFragment) object;
            super.p(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh config with multi-select, no camera tile, images only and an
            // empty preselection, plus its album path and the current maxpicnum.
            PhotoPickerConfig.Builder builder = new PhotoPickerConfig.Builder();
            builder.setMultiSelect(true);
            builder.setShowCamera(false);
            builder.imageOnly();
            builder.setSelectedList(new ArrayList<>());

            MediaPickerFragment mmf = MediaPickerFragment.newInstance(builder.build(), myalbums.get(position),maxpicnum,null);
            mFragments.set(position, mmf);
            return mmf;
        }

        public MediaPickerFragment getCurrentFragment() {
            return currentFragment;
        }
    }
    /**
     * Set by openCamera and read when request 6 returns, either to add the photo or to delete its
     * row.
     */
    private Uri cameraImageUri;
    private void addImage(Uri uri) {
        // With a limit of 1, a photo from the camera or gallery ends the picker at once: in
        // one-pic mode it opens the collage screen, otherwise it becomes the activity result.
        if (maxpicnum == 1) {
            boolean mop = getIntent().getBooleanExtra(BeseApplication.onePicKey, false);
            debug.log.util.DebugLog.log(mop);
            if (mop) {
                Intent mintent = new Intent(HXIDSJNNENActivity.this, ImageDrawCollageActivity.class);

                mintent.putExtra(BeseApplication.onePicKey, mop);
                mintent.setData(uri);
                startActivity(mintent);

            } else {

                Intent mIntent = new Intent();

                mIntent.putExtra("select_single_result_key", uri.toString());
                setResult(RESULT_OK, mIntent);
            }
            finish();
            return;
        }


        // Multi-pick path. The count limit is checked when the camera or gallery button is tapped,
        // not here, so this always appends.
        mNext.setVisibility(View.VISIBLE);
        mNext.setOnClickListener(mEaseEndListener);


        selectedUris.add(uri);
        thumbadapter.C(selectedUris.size() - 1);
        rv.e1(selectedUris.size() - 1);
        maxpic.setText("(" + thumbadapter.getItemCount() + ")");

    }
    private void deleteCameraUri(){
        if (cameraImageUri != null){
            this.getContentResolver().delete(cameraImageUri, null, null);
        }
    }
    /**
     * Queries images larger than 100000 bytes, newest first, and collects each distinct parent
     * folder in order of first appearance, so the folder with the newest image comes first. Any
     * failure yields the folders found so far, possibly none.
     */
    private ArrayList<String> loadFolders() {
        ArrayList<String> myalbums = new ArrayList<>();
        try {
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_ADDED,
            };
            final String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED + " desc";
            String selection = MediaStore.Images.Media.SIZE + ">?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = "100000";

            Cursor imageCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, selectionArgs, orderBy);

            if (imageCursor != null) {
                while (imageCursor.moveToNext()) {
                    String filename = imageCursor.getString(1);

                    // Paths without a slash, or whose only slash is at index 0, are skipped;
                    // "/sdcard/a.jpg" gives "/sdcard", while "/a.jpg" is dropped.
                    if (filename == null || filename.lastIndexOf("/") < 1) {
                        continue;
                    } else {
                        String f_a = filename.substring(0, filename.lastIndexOf("/"));
                        if (!myalbums.contains(f_a)) {
                            myalbums.add(f_a);
                        }
                    }
                }
                imageCursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        for (String f_a : myalbums) {
            if (f_a.contains("DCIM")) {
                myalbums.indexOf(f_a);
                break;
            }
        }
        return myalbums;
    }

    /**
     * Shows the preview overlay and loads the image into hps with Glide; a null URI shows the
     * overlay without loading anything. The overlay is hidden again by setting isShow to false or
     * by the touch-up handler set in initViews.
     */
    public void updatePreview(Boolean isShow, Uri uri) {
        if (isShow) {
            rl_preview.setVisibility(View.VISIBLE);
            if (uri != null) {
                com.bumptech.glide.Glide
                        .t(getApplicationContext())
                        .load(uri)
                        .into(hps);
            }
        } else {
            rl_preview.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false only when opening the stream throws FileNotFoundException; a null stream, a
     * failed close or any other Throwable all count as readable.
     */
    public static boolean isUriReadable(Uri uri) {
        try {
            InputStream is = BeseApplication.appContext.getContentResolver().openInputStream(uri);

            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return true;
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;

        } catch (Throwable ex) {
            return true;
        }

        return true;
    }
}
