/*
 * Tests the launch path and the Home and Settings screens under Robolectric. Each test builds an
 * activity, triggers a click, a back key or a permission result, and then reads the intent the
 * activity started from its shadow. next() polls the looper for intents that come from delayed or
 * background work, such as the splash ad. setUp grants storage and camera permissions, and the
 * denial tests revoke one of them before building Home. One test changes the static
 * IronSource.networkConfig and restores it in a finally block, so later tests see the default
 * unit.
 */
package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.Activity.HomeMainActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageXZActivity;
import com.evlalor.photocollagemaker.instant.Activity.StarQDActivity;
import com.ironsource.mediationsdk.IronSource;
import com.torrono.sdk.ui.activity.InterstitialAdActivity;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import java.time.Duration;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.Activity.SetingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The start: splash, its ad, Home and its buttons, Settings. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test so Home's buttons start their screens directly. Individual
        // tests deny one of them to take the permission path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Runs up to 500 rounds of 100 ms of clock plus 10 ms of real sleep, about 50 s of clock, and
     * returns null if nothing started. The assignment sits in the loop condition, so the intent
     * read on the last check is the one returned.
     */
    static Intent next(Activity activity) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 500 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return intent;
    }

    static String target(Intent intent) {
        // Only valid for explicit intents, because an implicit intent has no component.
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashShowsItsAdThenHome() throws Exception {
        // The splash first starts the interstitial ad. After 4 s of clock and a back press on the
        // ad, it goes on to Home and finishes itself.
        StarQDActivity splash = Robolectric.buildActivity(StarQDActivity.class).setup().get();
        Intent ad = next(splash);
        assertEquals(InterstitialAdActivity.class.getName(), target(ad));
        InterstitialAdActivity shown = Robolectric.buildActivity(InterstitialAdActivity.class, ad).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        shown.onBackPressed();
        assertEquals(HomeMainActivity.class.getName(), target(next(splash)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesHomeWhenNoAdLoads() throws Exception {
        // The unit id "none" makes no ad load, so the splash has to go straight to Home.
        IronSource.networkConfig.put("unitId", "none");
        try {
            StarQDActivity splash = Robolectric.buildActivity(StarQDActivity.class).setup().get();
            assertEquals(HomeMainActivity.class.getName(), target(next(splash)));
        } finally {
            // Restored in finally because networkConfig is static and shared with every other test
            // in the run.
            IronSource.networkConfig.put("unitId", "interstitial");
        }
    }

    /**
     * Reads the started intent at once, without idling, so it suits only buttons that start their
     * screen synchronously inside the click.
     */
    Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(R.id.btn_camera_salect).performClick();
        // The camera button starts the capture intent for a result with request code 6.
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        assertEquals(6, camera.requestCode);
        Intent intent = click(home, R.id.collage_button);
        assertEquals(ImageXZActivity.class.getName(), target(intent));
        assertEquals(1, intent.getIntExtra("start_activity_key", 0));
        // The default is true, so this assert passes only if the extra is present and set to
        // false.
        assertFalse(intent.getBooleanExtra("isdiy?", true));
        intent = click(home, R.id.btn_more_photos);
        assertEquals(12, intent.getIntExtra("start_activity_key", 0));
        assertEquals("No", intent.getStringExtra("isMore"));
        intent = click(home, R.id.sticker_button);
        // The sticker button's maximum picture count is one less than
        // BeseApplication.defaultSpacing.
        assertEquals(BeseApplication.defaultSpacing - 1, intent.getIntExtra("max_select_pic_key", 0));
        assertTrue(intent.getBooleanExtra("isdiy?", false));
        assertEquals(SetingActivity.class.getName(), target(click(home, R.id.userSettingBar)));
        assertEquals("sticker", click(home, R.id.storeButton).getStringExtra("type"));
        RecyclerView banners = home.findViewById(R.id.banner_pager);
        // Scrolls so that position 2 has a bound view holder, because
        // findViewHolderForAdapterPosition returns null for an unbound position.
        banners.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        banners.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("emoji", shadowOf(home).getNextStartedActivity().getStringExtra("sticker_group_name"));
        assertEquals(11, click(home, R.id.edit_button).getIntExtra("start_activity_key", 0));
        // By the end of this sequence Home is finishing. The assert does not say which click
        // finished it.
        assertTrue(home.isFinishing());
    }

    @Test
    public void storageDenialClosesHomeAndBackTwiceLeaves() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // With storage denied, the collage button starts the system permission request instead of
        // the picker.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", click(home, R.id.collage_button).getAction());
        // A denied result for request code 10 closes Home.
        home.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
        HomeMainActivity other = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // The first back press only arms the exit. The second, with no clock advance in between,
        // finishes the activity.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(other.isFinishing());
        other.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(other.isFinishing());
    }

    @Test
    public void cameraAsksForTheCameraPermissionFirst() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        Intent request = click(home, R.id.btn_camera_salect);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // The first permission named in the system request is CAMERA.
        assertEquals(Manifest.permission.CAMERA,
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
    }

    @Test
    public void aPhotoTakenWhileHomeWasBuiltAgainOpensInTheCollage() throws Exception {
        ActivityController<HomeMainActivity> controller = Robolectric.buildActivity(HomeMainActivity.class).setup();
        controller.get().findViewById(R.id.btn_camera_salect).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        // EXTRA_OUTPUT holds the URI the camera was told to write. Home has to keep it across the
        // recreate to open it afterwards.
        android.net.Uri photo = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        controller.recreate(); // the system rebuilt Home while the camera was open
        // The result goes to the rebuilt activity, which has only the state the old instance
        // saved.
        shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Polls until the head of the started-activity queue is an explicit intent, which is the
        // editor rather than an implicit request.
        PickerTest.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity().getComponent() != null);
        Intent editor = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ImageDrawCollageActivity.class.getName(), target(editor));
        assertEquals(photo.toString(), editor.getStringArrayListExtra("uris").get(0));
    }

    @Test
    public void stickerPackCollageOpensThePickerOnce() {
        // A launch intent with new_intent set to collage and a sticker pack makes Home open the
        // picker for that pack during setup.
        ActivityController<HomeMainActivity> controller = Robolectric.buildActivity(HomeMainActivity.class,
                new Intent().putExtra("new_intent", "collage").putExtra("sticker_group_name", "emoji")).setup();
        Intent picker = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ImageXZActivity.class.getName(), target(picker));
        assertEquals("emoji", picker.getStringExtra("sticker_group_name"));
        controller.pause().resume(); // back from the picker
        // After pause and resume, the same launch intent does not start the picker a second time.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    static View row(RecyclerView list, int position) {
        // Scrolls before looking up the holder so that rows beyond the first screen are bound.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The clickable target is the row's menu_item_click_area, not the whole item view.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.menu_item_click_area);
    }

    @Test
    public void settingsRowsActAndCloseLeaves() {
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.menu_setting_menu_list);
        row(list, 0).performClick();
        assertEquals("No email clients installed.", ShadowToast.getTextOfLatestToast()); // no mail app here
        row(list, 1).performClick();
        // The share row starts a chooser, and the chooser wraps the ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        row(list, 2).performClick();
        // The help row opens SetingActivity.helpDocUrl as the intent's data.
        assertEquals(SetingActivity.helpDocUrl, shadowOf(settings).getNextStartedActivity().getDataString());
        row(list, 3).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity()); // the version row
        settings.findViewById(R.id.menu_setting_title_close_iv).performClick();
        assertTrue(settings.isFinishing());
    }
}
