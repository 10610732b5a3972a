/*
 * Hosts a three-page pager (camera, item list, feedback) and a row of buttons that either start a
 * camera capture or open an image picker. Each launch is tagged with a request code.
 * onActivityResult turns the result into a list of paths, either the camera's output path or the
 * picked paths gathered in selectedPaths or posterPaths. It copies that list into imageUris or
 * posterUris and sends it as a string-array extra to the editor activity that matches the code.
 * The camera flow needs capturePath and captureUri to be set by dispatchTakePicture before launch,
 * because they are read back when the result arrives. Permission requests share code 10, and a
 * denial closes this activity.
 */
package com.evlalor.photocollagemaker.instant.AImage;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.photocollagemaker.instant.AUtils.NoScrollViewPager;
import com.evlalor.photocollagemaker.instant.AUtils.PosterConfig;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.fragments.CameraFragment;
import com.evlalor.photocollagemaker.instant.fragments.FeedbackFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 主页面
 **/

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pager pages in tab order. initDoodleView builds this list, and onCreate runs it before
     * initViews creates the adapter that reads the list.
     */
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;

    /**
     * Serves pages straight from fragments, so the page count and order follow that list exactly.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        protected TabPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private NoScrollViewPager viewPager;

    /**
     * onActivityResult routes results by these codes: 0x11 to EditImageActivity, 0x12 to
     * PosterLongPicActivity, 0x13 to HengDrawImageActivity, 0x14 to SpellLinesEditActivity, 0x15
     * (camera) to EditImageActivity and 0x20 to PosterDraw1Activity.
     */
    private int editRequestCode = 0x11;//编辑
    private int posterLongPicRequestCode = 0x12;//长图
    private int hengDrawRequestCode = 0x13;//横版拼图
    private int spellLinesRequestCode = 0x14;
    private int cameraRequestCode = 0x15;//拍照

    private int posterDraw1RequestCode = 0x20;

    /**
     * Handed to readPicked for every non-camera result except the two poster codes, then copied
     * into imageUris by the collage, spell and horizontal branches.
     */
    private List<String> selectedPaths = new ArrayList<>();
    /**
     * Handed to readPicked for the 0x12 and 0x20 results only, then copied into posterUris.
     */
    private List<String> posterPaths = new ArrayList<>();

    /**
     * Cleared and refilled on each result before it is sent under the "ImageUris" extra, so paths
     * from an earlier result never leak into the next editor.
     */
    private ArrayList<String> imageUris = new ArrayList<>();
    private ArrayList<String> posterUris = new ArrayList<>();
    //****** 拍照
    private boolean isAndroidQOrLater = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    /**
     * Output Uri of the capture in progress, kept so that onActivityResult can still find a path
     * when capturePath was left null.
     */
    private Uri captureUri;
    private String capturePath;
    private Uri cameraUri;

    /**
     * Builds a path in the app's own Pictures folder named by the pattern yyyyMMdd_HHmmss with no
     * extension. It returns null when that folder is unavailable or its storage is not mounted,
     * and the caller then treats null as no file and sends no capture intent. Only the path is
     * built here; the file itself is left for the camera app to write.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            return null;
        }
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File imageFile = new File(storageDir, timeStamp);

        // The state is checked for the file's own location, since the app folder can sit on a
        // volume that is not mounted.
        String state = EnvironmentCompat.getStorageState(imageFile);
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }

        return imageFile;
    }

    /**
     * Adds an empty row to the shared images collection, on external storage when it is mounted
     * and otherwise on internal storage. The returned row Uri becomes the camera's output target.
     */
    private Uri insertImageUri() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Launches the camera with an output Uri chosen below. Nothing is launched when no camera app
     * resolves the intent or when no Uri could be produced.
     */
    public void dispatchTakePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            Uri photoURI = null;
            // From Q on, the output is a MediaStore Uri rather than a file path, so capturePath
            // stays unset on that path.
            // The app's own Pictures folder needs no storage permission, so the FileProvider
            // route serves every version; the MediaStore row is the fallback without that folder.
            capturePath = null;
            // The MediaStore row is used only on Android 10 and above and only when the app folder
            // is missing. Every other case goes through createImageFile.
            if (isAndroidQOrLater && getExternalFilesDir(Environment.DIRECTORY_PICTURES) == null) {
                photoURI = insertImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    capturePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoURI = FileProvider.getUriForFile(this,
                                       getPackageName() + ".fileprovider",
                                       photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }
                }
            }

            // Stored even when it is null, so a previous capture's Uri never survives into this
            // one.
            captureUri = photoURI;
            if (null != photoURI) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Grants the camera app write access to the content Uri for the duration of the
                // capture.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, cameraRequestCode);
            }
        }
    }

    @Override
    protected void initDoodleView() {

        // Asked only below Android 13, which never grants write access. The result arrives in
        // onRequestPermissionsResult under code 10, where a denial finishes this activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestStoragePermission();
        }

        // Position 0 is the camera page, which initViews selects first.
        fragments = new ArrayList<Fragment>();
        fragments.add(new CameraFragment());
        fragments.add(new com.evlalor.photocollagemaker.instant.fragments.ItemListFragment());
        fragments.add(new FeedbackFragment());

        Locale locale = MainActivity.this.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.vp_content);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_spell).setOnClickListener(this);
        findViewById(R.id.btn_poster).setOnClickListener(this);

        findViewById(R.id.btn_poster_draw).setOnClickListener(this);

        findViewById(R.id.btn_collage).setOnClickListener(this);

        findViewById(R.id.tv_camera).setOnClickListener(this);

        findViewById(R.id.tv_mine).setOnClickListener(this);

        findViewById(R.id.btn_mine).setOnClickListener(this);

        // Must run after initDoodleView, because the adapter reads fragments as soon as the pager
        // asks for its count.
        pagerAdapter = new TabPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setNoScroll(false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //==================存储=================

    public boolean requestStoragePermission() {
        // Returns true when write access is already granted. Otherwise it asks for it under code
        // 10 and returns false, with the answer arriving later in onRequestPermissionsResult. Both
        // branches of the rationale check send the same request.
        boolean hasExternalStorge = ContextCompat.checkSelfPermission(this,
                                                                      Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                                            .PERMISSION_GRANTED;
        if (hasExternalStorge) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                   Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest
                                                                                 .permission.WRITE_EXTERNAL_STORAGE}, 10);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                                                                            .WRITE_EXTERNAL_STORAGE}, 10);
            }

            return false;
        }
    }

    //===============拍照===================

    // Checks the camera permission, but requests the permission passed in
    public boolean requestCameraPermission(String path) {
        // Returns true only when CAMERA is already granted, which lets onClick open the camera at
        // once. After a grant the user has to tap again, because onRequestPermissionsResult starts
        // no capture.
        boolean hasExternalStorge = ContextCompat.checkSelfPermission(this,
                                                                      Manifest.permission.CAMERA) == PackageManager
                                            .PERMISSION_GRANTED;
        if (hasExternalStorge) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                   Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{path}, 10);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{path}, 10);
            }

            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are read first, the two poster codes into posterPaths and all other codes
        // into selectedPaths. The branches below then find their lists already filled.
        if (requestCode != cameraRequestCode && resultCode == RESULT_OK) {
            readPicked(data, requestCode == posterLongPicRequestCode || requestCode == posterDraw1RequestCode ? posterPaths : selectedPaths);
        }

        // A cancelled capture fails the RESULT_OK test and starts nothing.
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            imageUris.clear();
            // The list gets the path of the camera's file, or of its MediaStore row when there is
            // no file of its own, and the editor starts only when the list is non-empty.
            if (capturePath == null) {
                // For the MediaStore route, UriPathUtils is asked for a path behind the row Uri.
                // If it returns null, the list stays empty and no editor opens.
                capturePath = com.evlalor.photocollagemaker.instant.AUtils.UriPathUtils.getPath(this, captureUri);
            }
            if (capturePath != null) {
                imageUris.add(capturePath);
            }
            Log.e("====path==", "==" + cameraUri + "===456==");
            if (imageUris != null && imageUris.size() > 0) {
                startActivity(new Intent(MainActivity.this, EditImageActivity.class).putStringArrayListExtra("ImageUris", imageUris));
            }
        } else if (requestCode == spellLinesRequestCode && resultCode == RESULT_OK) {//拼图
            imageUris.clear();
            for (String mPath : selectedPaths) {
                imageUris.add(mPath);
            }
            if (imageUris != null && imageUris.size() > 0) {
                startActivity(new Intent(MainActivity.this, SpellLinesEditActivity.class).putStringArrayListExtra("ImageUris", imageUris));
            }
        } else if (requestCode == hengDrawRequestCode && resultCode == RESULT_OK) {//横版图拼
            imageUris.clear();
            for (String mPath : selectedPaths) {
                imageUris.add(mPath);
            }
            if (imageUris != null && imageUris.size() > 0) {
                startActivity(new Intent(MainActivity.this, HengDrawImageActivity.class).putStringArrayListExtra("ImageUris", imageUris));
            }
        } else if (requestCode == editRequestCode && resultCode == RESULT_OK) {
            Log.d("===路径===", selectedPaths.size() + "==mSelected: ");
            imageUris.clear();
            for (String mPath : selectedPaths) {
                imageUris.add(mPath);
            }
            if (imageUris != null && imageUris.size() > 0) {
                startActivity(new Intent(MainActivity.this, EditImageActivity.class).putStringArrayListExtra("ImageUris", imageUris));
            }
        } else if (requestCode == posterLongPicRequestCode && resultCode == RESULT_OK) {
            Log.d("===路径===", posterPaths.size() + "==size==");
            posterUris.clear();
            for (String mPath : posterPaths) {
                posterUris.add(mPath);
            }
            if (posterUris != null && posterUris.size() > 0) {
                startActivity(new Intent(MainActivity.this, PosterLongPicActivity.class).putStringArrayListExtra("imagePosterUri", posterUris));
            }
        } else if (requestCode == posterDraw1RequestCode && resultCode == RESULT_OK) {
            Log.d("===路径===", posterPaths.size() + "==size==");
            posterUris.clear();
            for (String mPath : posterPaths) {
                posterUris.add(mPath);
            }
            if (posterUris != null && posterUris.size() > 0) {
                // PosterConfig.position is read when the result arrives, so it carries whatever
                // value the static field holds at that moment.
                startActivity(new Intent(MainActivity.this, PosterDraw1Activity.class).putExtra("position", PosterConfig.position).putStringArrayListExtra("imagePosterUri", posterUris));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All three views lead to the camera. It opens only when the permission check passes;
        // otherwise a permission prompt appears instead.
        if (v.getId() == R.id.btn_mine || v.getId() == R.id.tv_camera || v.getId() == R.id.btn_camera) {
            if (requestCameraPermission(Manifest.permission.CAMERA)) {
                dispatchTakePicture();
            }

        } else if (v.getId() == R.id.btn_spell) {
            // Each picker is opened with its own code, and that code decides both the list that
            // fills and the editor that opens.
            pickImages(spellLinesRequestCode);
        } else if (v.getId() == R.id.btn_poster) {
            pickImages(posterLongPicRequestCode);
        } else if (v.getId() == R.id.btn_poster_draw) {
            pickImages(posterDraw1RequestCode);
        } else if (v.getId() == R.id.btn_collage) {
            pickImages(editRequestCode);
        } else if (v.getId() == R.id.tv_mine) {
            pickImages(hengDrawRequestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initDoodleView must run before initViews, because it creates the fragments list the
        // adapter reads.
        initDoodleView();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 10 is shared by the storage and camera requests, so denying either one, or an
            // empty result array, closes the main screen. A grant does nothing further.
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    this.finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
