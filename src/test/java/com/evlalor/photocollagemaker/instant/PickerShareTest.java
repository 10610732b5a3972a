/*
 * Robolectric tests for saving and sharing images. A helper runs ImageSaveTask.saveImage and polls
 * for its callback, returning the saved path or the failure as text. The tests install fake
 * packages so that the share helpers and the share screen's buttons target them, then check the
 * started intents and decode the written files. The share-screen test fills static fields before
 * it builds the activity, because the screen reads them when it starts.
 */
package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.evlalor.photocollagemaker.instant.Activity.HomeMainActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.Activity.ShareEndActivity;
import com.evlalor.photocollagemaker.instant.Activity.SharePreviewActivity;
import com.evlalor.photocollagemaker.instant.BCDHSB.BitmapHolder;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.save.ImageSaveTask;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.save.SaveCallback;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.save.SaveDirectory;
import com.evlalor.photocollagemaker.instant.bitmap.SocialShareHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Share screen and its pieces. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the roots it read first; each test here has its own storage folders. */
    @Before
    public void setUp() {
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Returns the path from onSuccess, or the exception's string from onFailure; if neither
     * callback runs in time, String.valueOf gives "null", which the caller would then treat as a
     * path.
     */
    String save(Activity activity, Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        ImageSaveTask.saveImage(activity, bitmap, SaveDirectory.APPDIR, format, new SaveCallback() {
            public void onSuccess(String path, Uri uri) { result.set(path); }
            public void onFailure(Exception e) { result.set(e); }
        });
        // Polls up to 200 times, 10 ms apart, so it waits at most about 2 seconds for a callback
        // that may arrive on another thread.
        for (int i = 0; i < 200 && result.get() == null; i++) Thread.sleep(10);
        return String.valueOf(result.get());
    }

    /**
     * Only Facebook's app is installed, so shareToFacebook targets its package, while shareToOther
     * falls back to a market link for a package that is absent here.
     */
    @Test
    public void sharesToTheNamedAppOrItsStorePage() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialShareHelper.shareToFacebook(activity, Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        // Reads the shared stream back through the content resolver; a width of 50 shows the URI
        // points to the bitmap that was passed in.
        try (InputStream in = app.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(50, BitmapFactory.decodeStream(in).getWidth());
        }
        SocialShareHelper.shareToOther(activity, Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888));
        assertEquals("market://details?id=com.facebook.orca", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void previewShowsTheSavedImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String path = save(activity, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG);
        SharePreviewActivity preview = Robolectric.buildActivity(SharePreviewActivity.class,
                new Intent(app, SharePreviewActivity.class).putExtra("shareUri", path)).setup().get();
        // The image view gets its drawable after posted work runs, so each round advances the main
        // looper by 50 ms and sleeps, giving up after 100 rounds.
        for (int i = 0; i < 100 && ((android.widget.ImageView) preview.findViewById(R.id.pre_image)).getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNotNull(((android.widget.ImageView) preview.findViewById(R.id.pre_image)).getDrawable());
        preview.findViewById(R.id.undo_button).performClick();
        assertTrue(preview.isFinishing());
    }

    /**
     * Clicks the view and returns the intent it started, or null if the click started none.
     */
    Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareScreenSavesPngOrJpegAsTheEditorSaysAndEachButtonStartsItsIntent() throws Exception {
        for (String name : new String[]{"com.whatsapp", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        File dir = ImageSaveTask.getDirectory(app);
        // The flag is true only while the activity is created and is cleared right after, so later
        // tests don't inherit it; BitmapHolder.bitmap is the image the screen saves.
        ImageDrawCollageActivity.isBgShareEnabled = true;
        BitmapHolder.bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ShareEndActivity share = Robolectric.buildActivity(ShareEndActivity.class).setup().get();
        ImageDrawCollageActivity.isBgShareEnabled = false;
        // The share layout becoming visible marks the end of the save, so the PNG can be checked
        // after this.
        PickerTest.waitFor(() -> share.findViewById(R.id.real_share_layout).getVisibility() == View.VISIBLE);
        File[] png = dir.listFiles((d, n) -> n.endsWith(".png"));
        // Its height of 48 matches the 64 x 48 bitmap in BitmapHolder, which shows the file holds
        // that image.
        assertEquals(48, BitmapFactory.decodeFile(png[png.length - 1].getPath()).getHeight());
        Intent chooser = tap(share, R.id.iv_share);
        // iv_share starts a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT
        // extra.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("com.whatsapp", tap(share, R.id.iv_whatapp).getPackage());
        assertEquals("com.facebook.katana", tap(share, R.id.iv_gallery).getPackage());
        assertEquals("market://details?id=com.facebook.orca", tap(share, R.id.iv_face_book).getDataString());
        // Counts the JPEGs first so the wait below can tell when the Twitter button has added one.
        int jpegs = dir.listFiles((d, n) -> n.endsWith(".jpg")).length;
        share.findViewById(R.id.iv_twitter).performClick(); // saves a JPEG copy to the gallery
        PickerTest.waitFor(() -> dir.listFiles((d, n) -> n.endsWith(".jpg")).length > jpegs);
        assertEquals(HomeMainActivity.class.getName(), tap(share, R.id.tap_home_btn).getComponent().getClassName());
        assertTrue(share.isFinishing());
    }
}
