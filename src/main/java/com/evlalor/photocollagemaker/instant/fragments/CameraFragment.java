/*
 * Shows the camera screen and handles its snap button. The handler first checks the camera
 * permission; request code 10 is used to ask for it, and a denial finishes the host activity. Once
 * the permission is granted, the snap handler hands the capture to the host MainActivity. The
 * private dispatchTakePicture builds its own capture flow. It picks an output Uri, either a
 * MediaStore row from API 29 or an app-private file otherwise, stores it in photoUri and starts
 * the camera app with request code 21.
 */
package com.evlalor.photocollagemaker.instant.fragments;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.evlalor.photocollagemaker.instant.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;


    /**
     * Request code for the capture result. It differs from the 10 used for permission requests, so
     * the two results can be told apart.
     */
    private int requestCode=21;
    /**
     * Output location of the latest capture attempt. It is reset on each attempt and stays null
     * when no location could be made.
     */
    private Uri photoUri;
    private boolean scopedStorage;
    {
        // Set once per instance. It is true from API 29 (Q), and then a MediaStore row is used
        // instead of a file path.
        scopedStorage = Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q;

    }
    /**
     * Builds, without creating on disk, a path in the app's external pictures directory. The name
     * has the form yyyyMMdd_HHmmss with no extension, so two calls within the same second give the
     * same path. It returns null when that storage is not mounted.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File imageFile = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // getActivity() must be non-null here, so this only works while the fragment is attached.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdir makes only the last directory level, and its result is ignored.
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, timeStamp);
        // Any state other than mounted returns null. The caller then keeps uri null and starts no
        // capture.
        if (!Environment.MEDIA_MOUNTED.equals(androidx.core.os.EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        imageFile = tempFile;
        return imageFile;
    }

    /**
     * Inserts an empty image row and returns its content Uri. It uses the external collection when
     * primary external storage is mounted and the internal one otherwise. A null result makes the
     * caller skip the capture.
     */
    private Uri insertImageUri() {
        Uri uri = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
        return uri;
    }
    private void dispatchTakePicture() {
        Uri uri = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle image capture, this returns before photoUri is touched, so the
        // previous value remains.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            return;
        }

        // Create the File where the photo should go
        if (scopedStorage) {
            uri = insertImageUri();
        } else {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                photoFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".fileprovider",
                    photoFile);
            } else {
                uri = Uri.fromFile(photoFile);
            }
        }
        }

        // Assigned even when null, which clears the location from any earlier attempt.
        photoUri = uri;
        if (uri != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write the picture into the content Uri it was given.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(takePictureIntent, requestCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews and bindClickListeners, since both look up views
        // through it.
        rootView=inflater.inflate(R.layout.layout_camera_view, container, false);
        initViews();
        bindClickListeners();
        return  rootView;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 10, the code checkCameraPermission uses, is handled. An empty or denied result
        // finishes the activity. A grant does nothing more, so the user taps snap again to
        // capture.
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    getActivity().finish();
                }
                return;
            }

        }

    }

    /**Bind all click listeners
     */
    protected void bindClickListeners() {
        // Seven views get this listener, but onClick handles only the snap id. Taps on the others
        // fall through the switch.
        rootView.findViewById(R.id.btnCameraBack).setOnClickListener(this);
        rootView.findViewById(R.id.btnCameraClose).setOnClickListener(this);
        rootView.findViewById(R.id.tvWatermark).setOnClickListener(this);
        rootView.findViewById(R.id.btnCameraLock).setOnClickListener(this);
        rootView.findViewById(R.id.btnCameraFlashOff).setOnClickListener(this);
        rootView.findViewById(R.id.btnCameraSwitchFacing).setOnClickListener(this);
        rootView.findViewById(R.id.btnCameraSnap).setOnClickListener(this);

    }

    /**
     * Initialize all views
     */
    protected void initViews() {
        Locale myLocale = getResources().getConfiguration().locale;
        String lang=myLocale.getLanguage();
        ImageView imageView = rootView.findViewById(R.id.ivCamera);
    }
    /**Checks the camera permission and requests the given one if it is missing
     * */
    public boolean checkCameraPermission(String permission) {
        // The grant check is always for CAMERA. The permission argument only decides what gets
        // requested.
        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // Permission is granted
            return true;
        } else {
            // Permission is not granted

            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                // Both branches make the same request with code 10, so whether a rationale should
                // be shown changes nothing.
                androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                        new String[]{permission},
                        10);
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                        new String[]{permission},
                        10);
            }

            // False means a request is pending, and the caller must not capture yet.
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCameraSnap:
                // A first tap without permission does not capture; the user has to tap again once
                // it is granted.
                // The home's camera route takes the photo, so its result opens the long image editor.
                if (checkCameraPermission(Manifest.permission.CAMERA)) {
                    ((com.evlalor.photocollagemaker.instant.AImage.MainActivity) getActivity()).dispatchTakePicture();

                }
                break;

        }
    }
}
