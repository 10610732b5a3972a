/*
 * Tests the sticker features end to end under Robolectric: the store list, pack detail, unlock and
 * download, the sort screen, pick history, the multi and single sticker pickers, the DIY cut, and
 * sticker drawing into saved images. Several tests start local HTTP servers (StickerStoreServer,
 * ResourceServer) and point the app at them. serveStore() does this by swapping the Remote Config
 * defaults map so that stor_ssticker names the server's base URL. Static state in StickerPrefs,
 * StickerHistory and StickerPickerActivity is reset through reflection before each test so every
 * test starts as a fresh process would. await() drains the looper while background work finishes,
 * and laidOut() and firstPage() force a layout so RecyclerView children exist to click.
 */
package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.os.Environment;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import stub.download.ResourceServer;
import android.view.View;
import android.widget.TextView;
import com.evlalor.photocollagemaker.instant.Activity.HomeMainActivity;
import com.evlalor.photocollagemaker.instant.Activity.NBCJHNBACKAActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageXZActivity;
import com.evlalor.photocollagemaker.instant.engine.StickerTabView;
import com.evlalor.photocollagemaker.instant.sticker.ui.StickerDetailActivity;
import com.evlalor.photocollagemaker.instant.sticker.ui.StickerStoreActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.HashMap;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.Activity.StickerEditorActivity;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.editor.screens.DiyPhotoActivity;
import com.evlalor.photocollagemaker.instant.editor.screens.RouteActivity;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerPickerActivity;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerSelectActivity;
import com.evlalor.photocollagemaker.instant.engine.DownloadCallback;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;
import com.evlalor.photocollagemaker.instant.sticker.loader.StickerGroupSource;
import com.evlalor.photocollagemaker.instant.ui.HistoryCache;
import com.evlalor.photocollagemaker.instant.ui.StickerHistory;
import com.evlalor.photocollagemaker.instant.ui.sort.StickerPrefs;
import com.evlalor.photocollagemaker.instant.ui.sort.StickerSortActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.store.StickerStoreServer;

/** Sticker jobs: store list and pack download from the loopback stand-in, sorting, history, pickers, locks. */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {
    /**
     * The test Application. Unlocks are read back from its SharedPreferences named "data", where
     * each unlocked pack is stored as its index mapped to "yes".
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Clears the cached order, the history singleton, the picked list and the picker's page
        // position. All four are static, so without this one test's order and picks would carry
        // into the next.
        ReflectionHelpers.setStaticField(StickerPrefs.class, "currentOrder", null);
        ReflectionHelpers.setStaticField(StickerHistory.class, "instance", null);
        StickerPickerActivity.selectedStickers.clear();
        ReflectionHelpers.setStaticField(StickerPickerActivity.class, "currentPosition", 0);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of draining the main looper and sleeping 10 ms of real time.
        // Unlike PickerTest.waitFor, it never advances the clock, so it suits only work that is
        // not waiting on a posted delay.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If done never becomes true, this fails with a bare assertion error.
        assertTrue(done.getAsBoolean());
    }

    /** Completes or fails a loader step and records which. */
    static class Step implements DownloadCallback {
        /**
         * Stays null until the loader calls back; tests poll it until it is non-null.
         */
        String result;

        public void onProgress(int progress) {
        }

        public void onError(Error e) {
            result = "error";
        }

        public void onComplete() {
            result = "ok";
        }
    }

    /** Starts the store stand-in on a free port, and the Remote Config setting stor_ssticker names it. */
    static String serveStore(Context context) throws Exception {
        // Port 0 lets the system pick a free port. start returns the base URL that the Remote
        // Config override then uses.
        String base = StickerStoreServer.start(context, 0);
        // Replaces FirebaseRemoteConfig's internal defaults map with one whose put swaps in base
        // for the key stor_ssticker. Whatever defaults the app loads later, that key names this
        // server, while every other key keeps its value.
        ReflectionHelpers.setField(FirebaseRemoteConfig.getInstance(), "defaults", new HashMap<String, String>() {
            @Override
            public String put(String key, String value) {
                return super.put(key, "stor_ssticker".equals(key) ? base : value);
            }
        });
        return base;
    }

    static View laidOut(View view) {
        // A plain int such as 800 is a MeasureSpec with UNSPECIFIED mode and size 800.
        view.measure(800, 1200);
        // Layout in an 800x1200 box makes a RecyclerView create child views that getChildAt can
        // reach.
        view.layout(0, 0, 800, 1200);
        return view;
    }

    /** From the mirror editor's sticker bar: the store, a pack's detail and download, then a sticker in the saved image. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the sticker lands inside the mirror
    public void stickerBarTakesAPackFromTheStoreIntoTheSavedImage() throws Exception {
        // Only the store list comes from the local server. The pack's own files are fetched after
        // Apply.
        serveStore(context);
        MirrorTest mirror = new MirrorTest();
        // Reuses MirrorTest's setup and editor, so the sticker bar here is the one inside the
        // mirror editor.
        mirror.setUp();
        NBCJHNBACKAActivity editor = mirror.editor();
        MirrorTest.menu(editor, 4);
        // After menu(editor, 4), the StickerTabView is looked up under menu_parent.
        View bar = MirrorTest.find(editor.findViewById(R.id.menu_parent), StickerTabView.class);
        bar.findViewById(R.id.sticker_store).performClick();
        // The store is built from the intent the bar started, as the system would build it.
        Activity store = Robolectric.buildActivity(StickerStoreActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        RecyclerView list = store.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 12); // the 9 built-in packs, then the server's by sort_num
        List<View> pages = ReflectionHelpers.getField(bar, "groupViews"); // the built-in packs, then the server's, once
        // The bar's pages match the store's 12 items, with no server pack repeated.
        assertEquals(12, pages.size());
        assertEquals("Wow", ((TextView) pages.get(0).findViewById(R.id.sticker_store_title)).getText().toString());
        View heart = pages.get(10); // Cute, Heart, Emoji
        assertEquals("Heart", ((TextView) heart.findViewById(R.id.sticker_store_title)).getText().toString());
        store.finish();

        ((com.google.android.material.tabs.TabLayout) bar.findViewById(R.id.sticker_group)).getTabAt(10).view.performClick();
        MirrorTest.idle(); // the Heart tab is on screen
        heart.findViewById(R.id.sticker_store_download).performClick();
        Activity detail = Robolectric.buildActivity(StickerDetailActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        TextView download = detail.findViewById(R.id.download);
        assertEquals("Download", download.getText().toString());
        download.performClick(); // no rewarded video is available: the code unlocks the pack at once
        assertEquals("Apply", download.getText().toString());
        // Unlocks are stored per pack index, and unlocking Heart must leave index 0 untouched.
        assertEquals("", context.getSharedPreferences("data", 0).getString("0", "")); // Wow stays locked
        download.performClick(); // Apply on a pack not on this device yet: download and unzip
        // Heart's grid lives in the bar's page, so it gets an adapter only after the download and
        // unzip finish.
        RecyclerView grid = heart.findViewById(R.id.recyclerView);
        await(() -> grid.getAdapter() != null);
        // The unzipped Heart pack holds 24 stickers.
        assertEquals(24, grid.getAdapter().getItemCount());
        download.performClick(); // Apply once more: back to the open editor, not a new one without its photo
        // Masks the flags so only FLAG_ACTIVITY_CLEAR_TOP is compared, because other flags may
        // also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(detail).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((RecyclerView) laidOut(grid)).getChildAt(0).performClick();
        // Idles so the placed sticker is in the editor before the image is saved.
        MirrorTest.idle();
        Bitmap saved = mirror.save(editor);
        Bitmap sticker = BitmapFactory.decodeStream(context.getAssets().open("heart/1.png")); // served as the pack's 1.data
        // The reference colour is the centre pixel of the sticker served as the pack's first
        // image.
        int colour = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), found = 0;
        // Samples every second row and column and counts pixels whose summed RGB distance to the
        // reference is under 30. A pixel off by 10 in each channel sums to exactly 30 and is not
        // counted.
        for (int x = 0; x < saved.getWidth(); x += 2)
            for (int y = 0; y < saved.getHeight(); y += 2) {
                int p = saved.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                        + Math.abs(Color.blue(p) - Color.blue(colour)) < 30) found++;
            }
        // More than 20 matching samples means the Heart sticker was drawn into the saved image.
        assertTrue(found > 20);
    }

    @Test
    public void builtInPackUnlockedThenAppliedOnALaterVisitShowsItsStickersInTheBar() throws Exception {
        MirrorTest mirror = new MirrorTest();
        mirror.setUp();
        NBCJHNBACKAActivity editor = mirror.editor();
        MirrorTest.menu(editor, 4);
        View bar = MirrorTest.find(editor.findViewById(R.id.menu_parent), StickerTabView.class);
        // groupViews is set only once the bar has loaded its packs, so it is awaited before page 0
        // is read.
        await(() -> ReflectionHelpers.getField(bar, "groupViews") != null);
        View wow = ((List<View>) ReflectionHelpers.getField(bar, "groupViews")).get(0);
        wow.findViewById(R.id.sticker_store_download).performClick();
        Activity detail = Robolectric.buildActivity(StickerDetailActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.download).performClick(); // no rewarded video: unlocked at once
        detail.onBackPressed(); // left without Apply
        // On the second visit the pack is already unlocked, so the same button press now applies
        // it.
        wow.findViewById(R.id.sticker_store_download).performClick();
        detail = Robolectric.buildActivity(StickerDetailActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.download).performClick(); // Apply
        RecyclerView grid = wow.findViewById(R.id.recyclerView);
        await(() -> grid.getAdapter() != null); // the bar's Wow page shows its stickers
    }

    @Test
    public void builtInPackFromHomeUnlocksWithoutAVideoAndStaysUnlocked() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        RecyclerView packs = home.findViewById(R.id.hg_grid_view);
        // Laid out so that the fourth pack, at child 3, has a view to click.
        laidOut(packs);
        packs.getChildAt(3).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(StickerDetailActivity.class, open).setup().get();
        TextView button = detail.findViewById(R.id.download);
        assertEquals("Download", button.getText().toString());
        button.performClick(); // no rewarded video, and the interstitial did not load: unlocked at once
        button.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity(); // Apply: photos for a collage
        assertEquals(ImageXZActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("start_activity_key", 0));
        assertTrue(detail.isFinishing());
        // A new detail screen built from the same intent starts at Apply, so the unlock persisted
        // across activities.
        detail = Robolectric.buildActivity(StickerDetailActivity.class, open).setup().get();
        assertEquals("Apply", ((TextView) detail.findViewById(R.id.download)).getText().toString());
    }

    @Test
    public void storeRowDownloadButtonOpensThatPacksPreviewAndUnlocksItAlone() {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(R.id.storeButton).performClick();
        Activity store = Robolectric.buildActivity(StickerStoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((RecyclerView) laidOut(store.findViewById(R.id.recyclerView))).getChildAt(1).findViewById(R.id.download).performClick();
        Activity detail = Robolectric.buildActivity(StickerDetailActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        // The preview grid lists the pack's 24 previews before anything is downloaded.
        assertEquals(24, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount()); // Bling's previews, b1 to b24
        detail.findViewById(R.id.download).performClick(); // no rewarded video: unlocked at once
        // The preferences hold only key 1, so the unlock touched that pack alone.
        assertEquals("{1=yes}", context.getSharedPreferences("data", 0).getAll().toString());
    }

    @Test
    public void homeStorePackAppliedComesBackToTheCollagePickerWithThePack() throws Exception {
        serveStore(context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        RecyclerView packs = home.findViewById(R.id.store_view);
        // The store view counts 3: the server's packs, 12 in the full store list minus the 9
        // built-in ones.
        await(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() == 3);
        ((RecyclerView) laidOut(packs)).getChildAt(0).performClick(); // Emoji, last of the store's list
        Activity detail = Robolectric.buildActivity(StickerDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView button = detail.findViewById(R.id.download);
        button.performClick(); // no rewarded video: unlocked at once
        // Key 11 is Emoji's index, the last of the 12 store items counted from 0.
        assertEquals("{11=yes}", context.getSharedPreferences("data", 0).getAll().toString());
        button.performClick(); // Apply: download and unzip
        shadowOf(Looper.getMainLooper()).idle();
        // The button becomes clickable again and reads Apply once the download and unzip are done.
        await(() -> button.isClickable() && "Apply".contentEquals(button.getText()));
        button.performClick();
        // The detail screen finishes with an intent back to Home.
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertTrue(detail.isFinishing());
        // Building Home from that intent makes it start the picker with the pack named Emoji.
        Activity again = Robolectric.buildActivity(HomeMainActivity.class, back).setup().get();
        Intent pick = shadowOf(again).getNextStartedActivity();
        assertEquals(ImageXZActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("Emoji", pick.getStringExtra("sticker_group_name"));
    }

    @Test
    public void storeServerErrorKeepsTheBuiltInPacks() throws Exception {
        String base = serveStore(context);
        StickerGroupSource source = new StickerGroupSource(context);
        Step fetch = new Step();
        // A path the server does not serve makes the fetch report an error, and the source still
        // holds its 9 built-in packs.
        source.fetchGroups(fetch, base + "/missing");
        await(() -> fetch.result != null);
        assertEquals("error", fetch.result);
        assertEquals(9, source.getItems().size());
    }

    @Test
    public void refetchListsEachServerPackOnce() throws Exception {
        String base = serveStore(context);
        StickerGroupSource source = new StickerGroupSource(context);
        // Fetches twice from the same server. The count of 12 shows the second fetch adds none of
        // the 3 server packs again.
        for (int i = 0; i < 2; i++) {
            Step fetch = new Step();
            source.fetchGroups(fetch, base);
            await(() -> fetch.result != null);
        }
        assertEquals(12, source.getItems().size());
    }

    @Test
    public void sortScreenSavesTheNewOrderAndItIsReadBack() throws Exception {
        Activity sort = Robolectric.buildActivity(StickerSortActivity.class).setup().get();
        // Waits until the rows are loaded and the list has an adapter. The list is found by raw
        // resource id.
        await(() -> ReflectionHelpers.getField(sort, "selectedStickers") != null
                && sort.findViewById(2131297197) != null && ((androidx.recyclerview.widget.RecyclerView) sort.findViewById(2131297197)).getAdapter() != null);
        List<?> rows = ReflectionHelpers.getField(sort, "selectedStickers");
        assertEquals(36, rows.size()); // 35 packs and DIY
        Collections.swap(rows, 0, 1); // what a drag of the second row (DIY, added after the first) to the top leaves
        // This click saves the current row order and closes the screen, as the following assert
        // checks.
        sort.findViewById(2131296558).performClick();
        assertTrue(sort.isFinishing());
        ReflectionHelpers.setStaticField(StickerPrefs.class, "currentOrder", null); // a new process
        Activity again = Robolectric.buildActivity(StickerSortActivity.class).setup().get();
        await(() -> ReflectionHelpers.getField(again, "selectedStickers") != null);
        List<com.evlalor.photocollagemaker.instant.ui.sort.StickerItem> order = ReflectionHelpers.getField(again, "selectedStickers");
        // The swap is read back: DIY, index 35, one past the 35 packs numbered 0 to 34, is now
        // first, and pack 0 is second.
        assertEquals(35, order.get(0).getIndex());
        assertEquals(0, order.get(1).getIndex());
    }

    @Test
    public void anOrderSavedBeforeNewPacksGetsTheMissingPacksAdded() {
        // Saves an order naming only four packs, each index followed by a comma.
        StickerPrefs.saveOrder(context, "3,2,1,0,");
        ReflectionHelpers.setStaticField(StickerPrefs.class, "currentOrder", null);
        String order = StickerPrefs.getCurrentOrder(context);
        // Reading it back fills in the other 32 indexes, giving 36 entries.
        assertEquals(36, order.split(",").length);
        // The saved first entry 3 stays first, and the missing indexes follow from 35 downward.
        // Only the first four entries are checked.
        assertTrue(order.startsWith("3,35,34,33,"));
    }

    /** The first pack page of the multi-sticker picker, laid out. */
    static RecyclerView firstPage(Activity picker) throws Exception {
        // A one-element array carries the list out of the lambda, because a lambda can only
        // capture effectively final locals.
        RecyclerView[] grid = new RecyclerView[1];
        await(() -> {
            grid[0] = picker.findViewById(R.id.sticker_pager).findViewById(R.id.list);
            if (grid[0] == null) return false;
            // Measured and laid out on every round so the first page's list has children once its
            // adapter fills.
            grid[0].measure(800, 1200);
            grid[0].layout(0, 0, 800, 1200);
            return grid[0].getChildCount() > 0;
        });
        return grid[0];
    }

    @Test
    public void pickedStickersGoToTheEditorAndIntoTheHistory() throws Exception {
        ActivityController<StickerPickerActivity> controller = Robolectric.buildActivity(StickerPickerActivity.class).setup();
        StickerPickerActivity picker = controller.get();
        // The third sticker of the first page, named stickers/foto_3.png.
        firstPage(picker).getChildAt(2).findViewById(R.id.sticker_image_view).performClick();
        assertEquals(Arrays.asList("stickers/foto_3.png"), StickerPickerActivity.selectedStickers);
        // Two taps on the bottom bar 100 ms apart. The picker still finishes, and the history gets
        // the sticker once.
        picker.findViewById(R.id.sticker_bottom_bar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        picker.findViewById(R.id.sticker_bottom_bar).performClick(); // a second tap before the first is done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("stickers/foto_3.png"), HistoryCache.names);
        // The history entry maps the name stickers/foto_3.png to the image path
        // stickers/foto/3.png.
        assertEquals("stickers/foto/3.png", HistoryCache.stickersByName.get("stickers/foto_3.png").getImageFileName());
        ReflectionHelpers.setStaticField(StickerHistory.class, "instance", null); // a new process
        controller.destroy();
        StickerPickerActivity again = Robolectric.buildActivity(StickerPickerActivity.class).setup().get();
        firstPage(again);
        ViewPager pages = again.findViewById(R.id.sticker_pager);
        assertEquals(1, pages.getCurrentItem()); // the pack of the pick, behind the new history tab
        List<Integer> sizes = new ArrayList<>();
        // Counts the items on each page the pager has created. A page holding exactly one item is
        // the history tab.
        for (int i = 0; i < pages.getChildCount(); i++)
            sizes.add(((RecyclerView) pages.getChildAt(i).findViewById(R.id.list)).getAdapter().getItemCount());
        assertTrue(sizes.contains(1)); // the history tab: the one sticker picked
        // Persisted history entries carry a history_ prefix on the sticker name.
        assertEquals("history_stickers/foto_3.png", StickerHistory.getInstance(context).getEntries().get(0).getName());
    }

    /** FileDownloader's service bound as Android would, and its messages back to the UI side. */
    void serveDownloads() throws Exception {
        // Binds FileDownloader's service in the same process. The service's component is mapped to
        // the binder of a created service instance, so the library's bindService receives it
        // directly.
        Intent service = new Intent(context, FileDownloadService.SeparateProcessService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service));
        MirrorTest.uiReceivesDownloads();
    }

    @Test
    public void pickerPackDownloadsFromTheStandInAndItsStickerIsReadyForTheEditor() throws Exception {
        // Sends pack downloads to a local ResourceServer.
        ResourceDownloader.host = ResourceServer.start(context);
        ResourceDownloader.storagePath = Environment.getExternalStorageDirectory().getPath(); // this test's storage
        serveDownloads();
        StickerPickerActivity picker = Robolectric.buildActivity(StickerPickerActivity.class).setup().get();
        firstPage(picker);
        ViewPager pages = picker.findViewById(R.id.sticker_pager);
        // Moves the pager to page 3 so the online pack's page is created.
        pages.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // Finds the page by its title, because the pager's children need not be in page order.
        for (int i = 0; i < pages.getChildCount(); i++)
            if ("Valentine's Day II".contentEquals(((TextView) pages.getChildAt(i).findViewById(R.id.lab_stickers_name)).getText()))
                page = pages.getChildAt(i);
        RecyclerView list = page.findViewById(R.id.list);
        assertEquals(View.INVISIBLE, list.getVisibility()); // an online pack: preview and download first
        page.findViewById(R.id.btn_sticker_start).performClick();
        // Waits with clock advance, because the download goes through the service and its
        // callbacks before the list is shown.
        PickerTest.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The downloaded pack lists 32 stickers.
        assertEquals(32, list.getAdapter().getItemCount());
        laidOut(list);
        list.getChildAt(0).findViewById(R.id.sticker_image_view).performClick();
        assertEquals(Arrays.asList("love2_01.png"), StickerPickerActivity.selectedStickers);
        // The pick is cached as a LocalStickerIcon whose bitmap is already loaded.
        assertNotNull(((LocalStickerIcon) StickerPickerActivity.stickerCache.get("love2_01.png")).getLocalImageBitmap());
    }

    @Test
    public void brushPickerAdPackDownloadsOnceTheSystemReportsTheNetwork() throws Exception {
        ResourceDownloader.host = ResourceServer.start(context);
        serveDownloads();
        context.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)); // as the system does
        // StickerEditorActivity reads its source image from this static field.
        ImageDrawCollageActivity.cropSourceBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Activity editor = Robolectric.buildActivity(StickerEditorActivity.class).setup().get();
        // Idles 600 ms of clock, after which the editor has started the chooser that is built
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Activity chooser = Robolectric.buildActivity(StickerSelectActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        ViewPager pages = chooser.findViewById(R.id.menu_view_pager);
        pages.setCurrentItem(1); // the second tab: the animal faces, unlocked by an ad
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pages.getChildCount(); i++)
            if ("animalface".contentEquals(((TextView) pages.getChildAt(i).findViewById(R.id.txt_name)).getText()))
                pages.getChildAt(i).findViewById(R.id.layout_boxsticker).performClick();
        File pack = new File(Environment.getExternalStorageDirectory(), "photocollage/.stickers/brush_animalface");
        // The pack directory gets more than one entry once the download has written its files.
        PickerTest.waitFor(() -> pack.list() != null && pack.list().length > 1);
    }

    @Test
    public void pickerTakesAtMostTwentyStickers() throws Exception {
        StickerPickerActivity picker = Robolectric.buildActivity(StickerPickerActivity.class).setup().get();
        // Fills the static list to 20 directly. The next tap is refused and shows the
        // max_sticker_hint toast.
        for (int i = 0; i < 20; i++) StickerPickerActivity.selectedStickers.add("picked" + i);
        firstPage(picker).getChildAt(0).findViewById(R.id.sticker_image_view).performClick();
        assertEquals(20, StickerPickerActivity.selectedStickers.size());
        assertEquals(context.getString(R.string.max_sticker_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stickerPickedFromTheEditorIsDrawnInTheSavedImage() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // A white photo means any non-white pixel in the saved image comes from the sticker.
        photo.eraseColor(Color.WHITE);
        ImageDrawCollageActivity.cropSourceBitmap = photo; // what the collage editor's sticker tool hands on
        ActivityController<StickerEditorActivity> editor = Robolectric.buildActivity(StickerEditorActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Activity chooser = Robolectric.buildActivity(StickerSelectActivity.class, shadowOf(editor.get()).getNextStartedActivity()).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.menu_view_pager).findViewById(R.id.rv_sticker);
        grid.measure(800, 1200);
        grid.layout(0, 0, 800, 1200);
        // Tapping the first sticker in the chooser picks it and closes the chooser.
        grid.getChildAt(0).findViewById(R.id.iv_sticker_item).performClick();
        assertTrue(chooser.isFinishing());
        editor.pause().resume(); // back in the editor
        editor.get().findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
        // Reads the image the editor saved to the temp file named ADJUST_IMAGE_FILE.
        Bitmap saved = TempBitmapStorage.loadSizedTempBitmap(ImageDrawCollageActivity.ADJUST_IMAGE_FILE);
        int sticker = 0;
        // Samples every fourth row and column. More than 20 non-white samples means the sticker
        // was drawn.
        for (int x = 0; x < saved.getWidth(); x += 4)
            for (int y = 0; y < saved.getHeight(); y += 4) if (saved.getPixel(x, y) != Color.WHITE) sticker++;
        assertTrue(sticker > 20);
    }

    @Test
    public void singlePickerReturnsTheTappedSticker() throws Exception {
        Activity picker = Robolectric.buildActivity(com.evlalor.photocollagemaker.instant.sticker.ui.StickerPickerActivity.class)
                .setup().recreate().get(); // built again by the system, as on rotation
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is found by raw resource id.
        GridView grid = picker.findViewById(2131297532);
        // getView with a null convertView builds the item view for position 3, which is then
        // clicked through the AdapterView path with id 3.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The fourth item returns the resource name heart_0003 with sticker type "2".
        assertEquals("heart_0003", shadowOf(picker).getResultIntent().getStringExtra("stickerResName"));
        assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("stickerType"));
    }

    @Test
    public void rewardRouteWithoutAnAdLeavesThePackLocked() {
        Activity route = Robolectric.buildActivity(RouteActivity.class, new Intent().putExtra("stickerkey", "LOVE2")).setup().get();
        // Both key down and key up are dispatched, as a real back press sends them.
        route.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        route.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(route.isFinishing());
        // With no ad shown, the route finishes with RESULT_CANCELED and nothing unlocks.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(route).getResultCode());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the cut is drawn
    public void diyStickerIsWrittenAndListedInThePickersDiyTab() throws Exception {
        assertEquals(Collections.emptyList(), diyTab()); // no DIY sticker yet: an empty tab
        // A plain blue 200x160 PNG in the app's external files directory is the photo to cut.
        File photo = new File(context.getExternalFilesDir(null), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity diy = Robolectric.buildActivity(DiyPhotoActivity.class,
                new Intent().putExtra("uri", Uri.fromFile(photo).toString())).setup().get();
        // One second of clock for the screen to load the photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        diy.findViewById(R.id.sticker_tab_frame).performClick(); // the shape tab puts the default cut shape on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Saving writes the cut sticker and finishes the screen, which await then waits for.
        diy.findViewById(R.id.save_area).performClick();
        await(diy::isFinishing);
        assertEquals(0x1002, shadowOf(diy).getResultCode());
        // The first history name leads to the saved sticker file, which must decode as an image.
        String saved = HistoryCache.stickersByName.get(HistoryCache.names.get(0)).getImageFileName();
        assertNotNull(BitmapFactory.decodeFile(saved));
        // The DIY tab lists the new sticker as diy_ plus its file name.
        assertEquals(Arrays.asList("diy_" + new File(saved).getName()), diyTab());
    }

    /** The names in the DIY tab of a newly opened sticker picker. */
    static List<String> diyTab() {
        // Builds a new picker on every call, so the list reflects what is stored at that moment.
        ViewPager pages = Robolectric.buildActivity(StickerPickerActivity.class).setup().get().findViewById(R.id.sticker_pager);
        shadowOf(Looper.getMainLooper()).idle();
        // The DIY fragment is read from the pager adapter's diyFragment field.
        androidx.fragment.app.Fragment diy = ReflectionHelpers.getField(pages.getAdapter(), "diyFragment");
        RecyclerView grid = diy.getView().findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        // Collects each item's name from the list's StickerAdapter.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++)
            names.add(((com.evlalor.photocollagemaker.instant.stickerpicker.adapter.StickerAdapter) grid.getAdapter()).getStickerAssets().getItem(i).getName());
        return names;
    }
}
