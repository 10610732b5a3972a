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

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.editor.screens.DiyPhotoActivity;
import com.evlalor.photocollagemaker.instant.editor.screens.RouteActivity;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerPickerActivity;
import com.evlalor.photocollagemaker.instant.icon.StickerAssetProvider;
import com.evlalor.photocollagemaker.instant.engine.DownloadCallback;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;
import com.evlalor.photocollagemaker.instant.sticker.loader.StickerDownloader;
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
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(StickerPrefs.class, "currentOrder", null);
        ReflectionHelpers.setStaticField(StickerHistory.class, "instance", null);
        StickerPickerActivity.selectedStickers.clear();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Completes or fails a loader step and records which. */
    static class Step implements DownloadCallback {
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

    @Test
    public void storePacksComeFromTheServerSortedAndDownloadIntoUsableStickers() throws Exception {
        String base = StickerStoreServer.start(context, 8765);
        StickerGroupSource source = new StickerGroupSource(context);
        assertEquals(9, source.getItems().size()); // built-in packs before the fetch
        Step fetch = new Step();
        source.fetchGroups(fetch, base);
        await(() -> fetch.result != null);
        assertEquals("ok", fetch.result);
        List<StickerPack> packs = source.getItems();
        assertEquals(12, packs.size());
        // sort_num orders the server packs: Cute (1), Heart (2), Emoji (3)
        assertEquals("Cute", packs.get(9).getName());
        assertEquals("Emoji", packs.get(11).getName());
        assertEquals(3, source.getCellGroups().size());
        StickerPack heart = packs.get(10);
        assertEquals(24, heart.getCount());
        assertTrue(heart.getCache().startsWith(context.getFilesDir().getPath()));

        Step download = new Step();
        StickerDownloader.download(heart, download);
        await(() -> download.result != null);
        assertTrue(StickerDownloader.isDownloaded(heart));
        Step unzip = new Step();
        StickerDownloader.unzip(heart, unzip);
        await(() -> unzip.result != null);
        assertTrue(StickerDownloader.isExtracted(heart));
        assertTrue(new File(heart.getCache(), "data/24.data").length() > 0);
    }

    @Test
    public void storeServerErrorKeepsTheBuiltInPacks() throws Exception {
        String base = StickerStoreServer.start(context, 8765);
        StickerGroupSource source = new StickerGroupSource(context);
        Step fetch = new Step();
        source.fetchGroups(fetch, base + "/missing");
        await(() -> fetch.result != null);
        assertEquals("error", fetch.result);
        assertEquals(9, source.getItems().size());
    }

    @Test
    public void sortScreenSavesTheNewOrderAndItIsReadBack() throws Exception {
        Activity sort = Robolectric.buildActivity(StickerSortActivity.class).setup().get();
        await(() -> ReflectionHelpers.getField(sort, "selectedStickers") != null
                && sort.findViewById(2131297197) != null && ((androidx.recyclerview.widget.RecyclerView) sort.findViewById(2131297197)).getAdapter() != null);
        List<?> rows = ReflectionHelpers.getField(sort, "selectedStickers");
        assertEquals(35, rows.size());
        Collections.swap(rows, 0, 1); // what a drag of the second row to the top leaves
        sort.findViewById(2131296558).performClick();
        assertTrue(sort.isFinishing());
        ReflectionHelpers.setStaticField(StickerPrefs.class, "currentOrder", null); // a new process
        assertTrue(StickerPrefs.getCurrentOrder(context).startsWith("1,0,2,"));
    }

    @Test
    public void anOrderSavedBeforeNewPacksGetsTheMissingPacksAdded() {
        StickerPrefs.saveOrder(context, "3,2,1,0,");
        ReflectionHelpers.setStaticField(StickerPrefs.class, "currentOrder", null);
        String order = StickerPrefs.getCurrentOrder(context);
        assertEquals(35, order.split(",").length);
        assertTrue(order.startsWith("3,34,33,"));
    }

    /** The first pack page of the multi-sticker picker, laid out. */
    static RecyclerView firstPage(Activity picker) throws Exception {
        RecyclerView[] grid = new RecyclerView[1];
        await(() -> {
            grid[0] = picker.findViewById(R.id.sticker_pager).findViewById(R.id.list);
            if (grid[0] == null) return false;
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
        firstPage(picker).getChildAt(2).findViewById(R.id.sticker_image_view).performClick();
        assertEquals(Arrays.asList("stickers/foto_3.png"), StickerPickerActivity.selectedStickers);
        picker.findViewById(R.id.sticker_bottom_bar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("stickers/foto_3.png"), HistoryCache.names);
        assertEquals("stickers/foto/3.png", HistoryCache.stickersByName.get("stickers/foto_3.png").getImageFileName());
        ReflectionHelpers.setStaticField(StickerHistory.class, "instance", null); // history read back from storage
        assertEquals("history_stickers/foto_3.png", StickerHistory.getInstance(context).getEntries().get(0).getName());
    }

    @Test
    public void pickerTakesAtMostTwentyStickers() throws Exception {
        StickerPickerActivity picker = Robolectric.buildActivity(StickerPickerActivity.class).setup().get();
        for (int i = 0; i < 20; i++) StickerPickerActivity.selectedStickers.add("picked" + i);
        firstPage(picker).getChildAt(0).findViewById(R.id.sticker_image_view).performClick();
        assertEquals(20, StickerPickerActivity.selectedStickers.size());
        assertEquals(context.getString(R.string.max_sticker_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singlePickerReturnsTheTappedSticker() throws Exception {
        Activity picker = Robolectric.buildActivity(com.evlalor.photocollagemaker.instant.sticker.ui.StickerPickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = picker.findViewById(2131297532);
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("heart_0003", shadowOf(picker).getResultIntent().getStringExtra("stickerResName"));
        assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("stickerType"));
    }

    @Test
    public void rewardRouteWithoutAnAdLeavesThePackLocked() {
        Activity route = Robolectric.buildActivity(RouteActivity.class, new Intent().putExtra("stickerkey", "LOVE2")).setup().get();
        route.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        route.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(route.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(route).getResultCode());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the cut is drawn
    public void diyStickerIsWrittenAndListedInThePickersDiyTab() throws Exception {
        File photo = new File(context.getExternalFilesDir(null), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity diy = Robolectric.buildActivity(DiyPhotoActivity.class,
                new Intent().putExtra("uri", Uri.fromFile(photo).toString())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        diy.findViewById(R.id.sticker_tab_frame).performClick(); // the shape tab puts the default cut shape on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        diy.findViewById(R.id.save_area).performClick();
        await(diy::isFinishing);
        assertEquals(0x1002, shadowOf(diy).getResultCode());
        String saved = HistoryCache.stickersByName.get(HistoryCache.names.get(0)).getImageFileName();
        assertNotNull(BitmapFactory.decodeFile(saved));
        StickerAssetProvider diyTab = new StickerAssetProvider(context, com.evlalor.photocollagemaker.instant.brushsticker.StickerPack.DIY);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < diyTab.getCount(); i++) listed.add(diyTab.getItem(i).getName());
        assertTrue(listed.contains("diy_" + new File(saved).getName()));
    }
}
