package com.evlalor.photocollagemaker.instant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.evlalor.photocollagemaker.instant.Activity.HomeMainActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageXZActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stub.store.StickerStoreServer;

/**
 * Starts the app as Android would, under Robolectric: the Application named in the manifest, then
 * the activity whose intent filter is MAIN/LAUNCHER; lets its handlers and background work run until it starts another screen, saves a
 * PNG of the screen, and follows each activity it starts. The permissions the manifest asks for are
 * granted first, as a user would; the sticker store stand-in serves; three photos made here are in the
 * media store. Where a screen opens nothing by itself, it acts as a user (see {@link #user}), up to the
 * collage editor. Run: mvn -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static final int MAX_SCREENS = 8;

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(StartApp.class, "start"));
        for (Failure f : r.getFailures()) f.getException().printStackTrace();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        String[] asked = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(app).grantPermissions(asked);
        // the sticker store stand-in, on the port the Remote Config default stor_ssticker names
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(R.xml.remote_config_defaults);
        try {
            System.out.println("sticker store: " + StickerStoreServer.start(app, Uri.parse(config.getString("stor_ssticker")).getPort()));
        } catch (java.io.IOException busy) { // another run serves that port
            System.out.println("sticker store: " + busy);
        }
        new CollageEditorTest().setUp(); // its photos (red, blue, green over white) in the media store
        Intent intent = launchIntent(app);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = idleUntilStarted(app);
            if (intent == null) intent = user(activity, app); // the screen as the user leaves it
            File png = new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName()));
            save(activity.getWindow().getDecorView().getRootView(), png);
            System.out.println("screen " + n + ": " + cls.getName() + " -> " + png);
            if (intent != null && intent.getComponent() == null) intent = null; // implicit intents: stop
        }
    }

    /**
     * Lets handlers, timers and background work run (up to 10 s of clock) until some screen of the
     * app starts an activity; returns its intent, or null.
     */
    static Intent idleUntilStarted(Application app) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    /**
     * What a user does on a screen that opens nothing by itself: on Home, the collage button; in the
     * picker, the three photos and Next; the collage editor ends the run; elsewhere (an ad), back.
     */
    static Intent user(Activity activity, Application app) throws Exception {
        if (activity instanceof ImageDrawCollageActivity) return null;
        if (activity instanceof HomeMainActivity) {
            activity.findViewById(R.id.collage_button).performClick();
        } else if (activity instanceof ImageXZActivity) {
            GridView grid = PickerTest.grid(activity);
            PickerTest.waitFor(() -> grid.getChildCount() == 3);
            for (int p = 0; p < 3; p++) PickerTest.tap(grid, p);
            activity.findViewById(R.id.picker_next).performClick();
        } else {
            activity.onBackPressed();
        }
        return idleUntilStarted(app);
    }

    /** As Android's launcher: the first activity, in manifest order, with a MAIN/LAUNCHER filter. */
    static Intent launchIntent(Application app) throws Exception {
        PackageManager pm = app.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        java.util.Set<String> launchers = new java.util.HashSet<>();
        for (android.content.pm.ResolveInfo r : pm.queryIntentActivities(main, 0)) launchers.add(r.activityInfo.name);
        for (android.content.pm.ActivityInfo a : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            if (launchers.contains(a.name)) return new Intent(main).setClassName(app, a.name);
        return null;
    }

    static void save(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
