package com.evlalor.photocollagemaker.instant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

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

/**
 * Starts the app as Android would, under Robolectric: the Application named in the manifest, then
 * the activity whose intent filter is MAIN/LAUNCHER; lets its handlers run (5 s of clock), saves a
 * PNG of the screen, and follows each activity it starts. The permissions the manifest asks for are
 * granted first, as a user would. Run: mvn -Pstart test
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
        Intent intent = launchIntent(app);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            File png = new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName()));
            save(activity.getWindow().getDecorView().getRootView(), png);
            System.out.println("screen " + n + ": " + cls.getName() + " -> " + png);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) intent = null; // implicit intents: stop
        }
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
