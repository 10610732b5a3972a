package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evlalor.photocollagemaker.instant.AImage.DoodleDrawPicActivity;
import com.evlalor.photocollagemaker.instant.AImage.EditImageActivity;
import com.evlalor.photocollagemaker.instant.AImage.LookImageActivity;
import com.evlalor.photocollagemaker.instant.AImage.MainActivity;
import com.evlalor.photocollagemaker.instant.doodle.DoodleParams;
import com.evlalor.photocollagemaker.instant.doodle.DoodleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** AImage: the home's camera, the long-image stitch, the doodle screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AImageTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    static String photo(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void cameraPhotoOpensTheLongImageEditor() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.vp_content)).getAdapter().getCount());

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Environment.MEDIA_MOUNTED);
        home.findViewById(R.id.btn_mine).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("content", ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        File shot = new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        photo(shot, 40, 30, Color.BLUE);
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(shot.getAbsolutePath(), editor.getStringArrayListExtra("ImageUris").get(0));
    }

    @Test
    public void longImageStacksThePhotosAndTheHeightsAddUp() throws Exception {
        File dir = app.getExternalFilesDir(null);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo(new File(dir, "a.png"), 100, 50, Color.RED));
        paths.add(photo(new File(dir, "b.png"), 100, 80, Color.GREEN));
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class,
                new Intent(app, EditImageActivity.class).putStringArrayListExtra("ImageUris", paths)).setup().get();

        editor.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

        Intent look = shadowOf(editor).getNextStartedActivity();
        assertEquals(LookImageActivity.class.getName(), look.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(look.getStringExtra("sharePath"));
        int w = saved.getWidth();
        assertTrue(w > 0);
        assertEquals(Math.round(w * 0.5f) + Math.round(w * 0.8f), saved.getHeight(), 2);
        assertTrue(Color.red(saved.getPixel(w / 2, 2)) > 200);
        assertTrue(Color.green(saved.getPixel(w / 2, saved.getHeight() - 3)) > 200);
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void doodleStrokesAreInTheSavedFileAndUndoDropsTheLast() throws Exception {
        DoodleParams params = new DoodleParams();
        params.imagePath = photo(new File(app.getExternalFilesDir(null), "w.png"), 100, 100, Color.WHITE);
        params.paintUnitSize = 8f;
        params.paintColor = Color.RED;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DoodleDrawPicActivity.start(caller, params, 21);
        DoodleDrawPicActivity doodle = Robolectric.buildActivity(DoodleDrawPicActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        DoodleView view = (DoodleView) ((FrameLayout) doodle.findViewById(R.id.doodleContainer)).getChildAt(0);
        view.layout(0, 0, 200, 200);

        drag(view, 0, 100, 200, 100);
        drag(view, 100, 0, 100, 200);
        assertEquals(2, view.getItemCount());
        doodle.findViewById(R.id.btn_undo).performClick();
        assertEquals(1, view.getItemCount());

        doodle.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(doodle).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(doodle).getResultIntent().getStringExtra("key_image_path"));
        assertNotNull(saved);
        assertEquals(Color.RED, saved.getPixel(20, 50));
        assertEquals(Color.WHITE, saved.getPixel(50, 20));
    }
}
