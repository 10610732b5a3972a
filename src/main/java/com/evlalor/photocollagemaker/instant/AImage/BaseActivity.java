/*
 * Base for the app's editor screens: it hides the title bar, optionally goes full screen, and
 * keeps itself in activity for the screen-size getters. On each resume it may ask for storage read
 * and write access, but only once per instance and only while write access is missing. If the
 * answer holds a denial, it asks once more for write access through PermissionHelper. Subclasses
 * get helpers that open the system image picker, turn its result into file paths, and save a
 * bitmap and then open LookImageActivity on it. Back goes to the home screen, and a touch while a
 * view has focus hides the soft keyboard.
 */
package com.evlalor.photocollagemaker.instant.AImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Base activity that asks for storage permission and sends the back key to the home screen.
 */
abstract public class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Read only in onCreate(Bundle), right after super.onCreate, so a subclass must set it before
     * that call, for example in a field initializer, for it to take effect.
     */
    public boolean fullScreen = false;
    /**
     * Set to this in onCreate; getScreenHeight and getScreenWidth cast it to Activity, so they
     * must not be called before onCreate.
     */
    public Context activity;
    private static String[] storagePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Per-instance flags, so a recreated activity may ask again.
     */
    private boolean storagePermissionAsked = false;
    private boolean storagePermissionReasked = false;


    /**
     * Decodes the whole file at full size with no sampling. A missing file is caught and logged,
     * and the result is null; it is also null when BitmapFactory cannot decode the stream. The
     * stream is closed in finally on every path.
     */
    public static Bitmap loadBitmap(String sPath) {
        FileInputStream iinput = null;
        Bitmap bitmap = null;
        try {
            iinput = new FileInputStream(sPath);
            bitmap = BitmapFactory.decodeStream(iinput);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (iinput != null) {
                try {
                    iinput.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Both permissions are requested, once per screen, only while write access is missing. Request code 1 is the one onRequestPermissionsResult checks for.
     */
    private void requestStoragePermissions() {
        // The flag is set before the request because the permission dialog pauses and resumes the
        // activity, and this onResume would otherwise ask again.
        if (!storagePermissionAsked && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            storagePermissionAsked = true;
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        }

    }


    /**
     * Rotates about the origin, and createBitmap sizes the result to the rotated bounds, so
     * 400x300 turned by 90 gives 300x400; true turns on filtering. When a new bitmap comes back,
     * the source is recycled, so callers must use only the returned one.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotatedBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }


    /** Writes an editor's result into the app's Pictures folder and shows it in LookImageActivity. */
    protected void saveAndShow(Bitmap bitmap, Bitmap.CompressFormat format, String name) {
        if (bitmap == null) {
            return;
        }
        // The file goes under the app-specific Pictures directory, named for example
        // collage_<millis>.png; any format other than PNG gets the .jpg extension.
        java.io.File file = new java.io.File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES),
                name + "_" + System.currentTimeMillis() + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (java.io.IOException e) {
            // On a write error it shows a toast and stays on this screen without opening the
            // viewer.
            android.widget.Toast.makeText(this, "error", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // Hands the absolute path to the viewer under the extra key sharePath.
        startActivity(new Intent(this, LookImageActivity.class).putExtra("sharePath", file.getAbsolutePath()));
    }

    /** The system picker, several photos at once; onActivityResult reads them by request code. */
    protected void pickImages(int requestCode) {
        // The chosen photos come back to the subclass's onActivityResult under requestCode.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, requestCode);
    }

    /** Puts the paths of the photos that the picker returned in the list, in place of what it held. */
    protected void readPicked(Intent data, java.util.List<String> picked) {
        // Clearing first means the list holds only this pick; cancelled or empty data leaves it
        // empty. A multi-select answer arrives as ClipData, and a single pick may come only
        // through getData, so both are checked.
        picked.clear();
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                picked.add(com.evlalor.photocollagemaker.instant.AUtils.UriPathUtils.getPath(this, data.getClipData().getItemAt(i).getUri()));
            }
        } else if (data != null && data.getData() != null) {
            picked.add(com.evlalor.photocollagemaker.instant.AUtils.UriPathUtils.getPath(this, data.getData()));
        }
    }

    protected abstract void initViews();

    protected abstract void initDoodleView();

    public void onClick(View view) {

    }


    /**
     * The system calls this two-argument onCreate only for activities that persist across reboots.
     * It builds the doodle view before initViews, which wires listeners to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        initDoodleView();
        initViews();


    }

    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    ;

    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    ;

    @Override
    public void finish() {

        super.finish();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before content is set, so subclasses call setContentView
        // only after this onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back opens the home screen in a new task instead of finishing this activity. Other keys get
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the default handling never finishes this activity and
        // it stays on its task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop stops at the first denial. An empty grantResults array leaves allGranted true.
        int i = 0;
        // Code 1 is the one requestStoragePermissions uses.
        if (requestCode == 1) {
            boolean allGranted = true;
            int length = grantResults.length;
            while (true) {
                if (i >= length) {
                    break;
                } else if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                } else {
                    i++;
                }
            }
            if (allGranted) {
                // Only logs the outcome; nothing else reacts to a grant.
                Log.e("===点击==", "====22==" + allGranted);
            } else {
                // On the first denial, write permission is asked for again once through
                // PermissionHelper with no-op callbacks.
                if (!storagePermissionReasked) {
                    // The flag is set before asking again, so a second denial does not start a
                    // loop of requests.
                    storagePermissionReasked = true;
                    PermissionHelper.requestPermission(this, () -> {}, () -> {}, "android.permission.WRITE_EXTERNAL_STORAGE");
                }
            }
            Log.e("===点击==", "====3333==" + allGranted);

        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {

        super.onResume();
        requestStoragePermissions();

    }

    @Override
    protected void onStart() {

        super.onStart();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Making scaledDensity equal density makes sp text sizes ignore the user's font-scale
        // setting, so they size like dp. This changes the shared Resources metrics again on every
        // start.
        metrics.scaledDensity = metrics.density;


    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch not consumed by any view hides the keyboard while a view has focus and returns
        // whether it was hidden. super is then skipped, even when nothing was hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.onTouchEvent(event);
    }


}
