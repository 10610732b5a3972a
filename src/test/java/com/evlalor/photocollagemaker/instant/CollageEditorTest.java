/*
 * Drives the app end to end under Robolectric with native graphics, from the home screen through
 * the picker into the collage editor, then saves and checks colours in the saved file. setUp
 * writes three 400x400 PNGs (red, blue, and green over white) and registers them with a media
 * provider defined in PickerTest. editor() turns a home button and grid positions into a loaded
 * editor. Each test then edits through the editor's controls and inspects saved or on-screen
 * pixels through near(), which snaps each channel to 0 or 255. Waiting, tapping and saving come
 * from PickerTest and MirrorTest. ImageXZActivity.selectedUris is static, so setUp clears it to
 * stop earlier picks carrying into the next test.
 */
package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.photocollagemaker.instant.Activity.CDSC_JCDSActivity;
import com.evlalor.photocollagemaker.instant.Activity.HomeMainActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageXZActivity;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.background.panel.ShopDetailActivity;
import com.evlalor.photocollagemaker.instant.collage.CollageEditorView;
import com.evlalor.photocollagemaker.instant.collage.StickerSurfaceView;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import stub.download.ResourceServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Home -> picker -> collage editor -> its jobs -> share screen, on photos made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditorTest {
    /**
     * Index i gives file c{i} with date_added 1000 - i, so c0 is the newest. The tests treat grid
     * position i as COLORS[i]; position 2 is the green-over-white photo.
     */
    static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN};
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the picker's gallery query and the share screen's file write run
        // without a permission request.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Registers PickerTest.Media under the "media" authority so MediaStore inserts and queries
        // reach it.
        Robolectric.buildContentProvider(PickerTest.Media.class).create("media");
        ImageXZActivity.selectedUris.clear();
        for (int i = 0; i < COLORS.length; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c" + i + ".png");
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            // The clip limits drawColor to rows 200 to 399, leaving rows 0 to 199 green. The
            // rotate, flip and replace tests rely on this split.
            if (i == 2) { // green above, white below
                Canvas canvas = new Canvas(bitmap);
                canvas.clipRect(0, 200, 400, 400);
                canvas.drawColor(Color.WHITE);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues v = new ContentValues();
            v.put("_data", file.getAbsolutePath());
            // The file is written first, so its length is the real PNG size.
            v.put("_size", file.length());
            v.put("width", 400);
            v.put("height", 400);
            v.put("date_added", 1000 - i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    /** Home's button, the picker's photos at the given grid positions, Next: the editor, loaded. */
    ImageDrawCollageActivity editor(int button, int... picks) throws Exception {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ImageXZActivity picker = Robolectric.buildActivity(ImageXZActivity.class, intent).setup().get();
        // Tapping needs laid-out cells, so this waits for all three photos in the grid adapter and
        // at least one child view.
        PickerTest.waitFor(() -> PickerTest.grid(picker) != null && PickerTest.grid(picker).getCount() == COLORS.length && PickerTest.grid(picker).getChildCount() > 0);
        for (int p : picks) PickerTest.tap(PickerTest.grid(picker), p);
        if (picks.length > 1) picker.findViewById(R.id.picker_next).performClick();
        PickerTest.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        ImageDrawCollageActivity editor = Robolectric.buildActivity(ImageDrawCollageActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().visible().get();
        PickerTest.waitFor(() -> loaded(view(editor), picks.length));
        return editor;
    }

    static CollageEditorView view(Activity editor) {
        return editor.findViewById(R.id.collage_editor);
    }

    /**
     * Without a template puzzle (freestyle), loaded means one layer per pick. With a puzzle, every
     * slot must have its bitmap; a puzzle with no slots counts as loaded.
     */
    static boolean loaded(CollageEditorView view, int count) {
        if (view.getPuzzle() == null) return layers(view).size() == count;
        for (PhotoStickerView piece : view.getPuzzle().getImageLayers()) if (piece.getmBitmap() == null) return false;
        return true;
    }

    static List<TransformableLayer> layers(CollageEditorView view) {
        return ((StickerSurfaceView) view.getSurfaceView()).getDiyStickers();
    }

    static float[] centre(TransformableLayer layer) {
        // The layer's local centre is mapped through its matrix into surface coordinates. For a
        // 300x200 layer under the identity matrix it stays at (150, 100).
        float[] p = {layer.width / 2f, layer.height / 2f};
        layer.getMatrix().mapPoints(p);
        return p;
    }

    /** Save: the share screen writes the collage; returns the file read back. */
    Bitmap save(Activity editor) throws Exception {
        return MirrorTest.save(editor, R.id.btn_collage_save);
    }

    static int near(int color) {
        // Integer division by 128 sends 0 to 127 to 0 and 128 to 255 to 255. For example, (200,
        // 30, 140) becomes (255, 0, 255), which absorbs JPEG and edge blending.
        return Color.rgb(Color.red(color) / 128 * 255, Color.green(color) / 128 * 255, Color.blue(color) / 128 * 255);
    }

    @Test
    public void gridCollageSwitchesTemplateAndSavesThePhotos() throws Exception {
        ImageDrawCollageActivity editor = editor(R.id.collage_button, 0, 1);
        // Two photos open in grid_1_1; the template strip's position 1 is expected to be grid_2.
        assertEquals("grid_1_1", view(editor).getPuzzle().getName());
        RecyclerView strip = editor.findViewById(R.id.template_list);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        PickerTest.waitFor(() -> loaded(view(editor), 2) && "grid_2".equals(view(editor).getPuzzle().getName()));
        Bitmap saved = save(editor);
        assertEquals(1024, saved.getWidth());
        // At 1024 wide, grid_2 puts the photos side by side, so x 200 and x 800 at mid-height fall
        // in the red and blue halves.
        assertEquals(Color.RED, near(saved.getPixel(200, 512)));
        assertEquals(Color.BLUE, near(saved.getPixel(800, 512)));
    }

    @Test
    public void borderRoundingBackgroundAndSizePanelsShapeTheSavedCollage() throws Exception {
        ImageDrawCollageActivity editor = editor(R.id.collage_button, 0, 1);
        editor.findViewById(R.id.btn_menu_border).performClick();
        SeekBar space = editor.findViewById(R.id.brightness_bar);
        space.setProgress(50);
        // setProgress alone does not pass fromUser true, so the listener is called directly as a
        // user drag would call it.
        shadowOf(space).getOnSeekBarChangeListener().onProgressChanged(space, 50, true);
        SeekBar round = editor.findViewById(R.id.round_bar);
        round.setProgress(100);
        shadowOf(round).getOnSeekBarChangeListener().onProgressChanged(round, 100, true);
        editor.findViewById(R.id.btn_menu_background).performClick();
        // This background item is expected to be white, as the corner checks below assert.
        editor.findViewById(R.id.bg_item_image1).performClick();
        editor.findViewById(R.id.btn_menu_size).performClick();
        editor.findViewById(R.id.fit_radio).performClick();
        Bitmap saved = save(editor);
        // The fit size option gives a 2048-wide save. The checks then find white at the border,
        // red in the upper photo and blue in the lower one.
        assertEquals(2048, saved.getWidth());
        assertEquals(Color.WHITE, near(saved.getPixel(8, 8)));
        assertEquals(Color.WHITE, near(saved.getPixel(240, 240))); // the upper photo's rounded corner
        assertEquals(Color.RED, near(saved.getPixel(400, 300)));
        assertEquals(Color.RED, near(saved.getPixel(1024, 500)));
        assertEquals(Color.BLUE, near(saved.getPixel(1024, 1500)));
    }

    /** The pack panel's page on show (the one at the pager's scroll position). */
    static View shownPage(Activity editor) {
        ViewPager pages = editor.findViewById(R.id.vp_pager);
        // ViewPager keeps neighbouring pages as children, so the page whose left edge equals the
        // scroll offset is the one on screen. Returns null if none lines up.
        for (int i = 0; i < pages.getChildCount(); i++) if (pages.getChildAt(i).getLeft() == pages.getScrollX()) return pages.getChildAt(i);
        return null;
    }

    /**
     * Background -> the pack panel under the bar: a pack downloads from the stand-in and its image is the
     * saved collage's background; a paid pack stays locked; a free pack's logo opens its shop, whose download shows
     * back in the panel.
     */
    @Test
    public void backgroundPanelDownloadsPacksThereAndFromTheShop() throws Exception {
        // Downloads go to the local resource server, and the downloader and shop both store under
        // external storage, which the test checks with File.exists.
        ResourceDownloader.host = ResourceServer.start(app);
        ResourceDownloader.storagePath = ShopDetailActivity.storageRoot = Environment.getExternalStorageDirectory().getPath();
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class); // bound as Android would
        // The separate-process download service is created in this JVM, and its binder is handed
        // to bindService for that component, so the download client binds without a real second
        // process.
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service));
        MirrorTest.uiReceivesDownloads();
        ImageDrawCollageActivity editor = editor(R.id.collage_button, 0, 1);
        editor.findViewById(R.id.btn_menu_border).performClick();
        SeekBar space = editor.findViewById(R.id.brightness_bar);
        space.setProgress(50);
        shadowOf(space).getOnSeekBarChangeListener().onProgressChanged(space, 50, true);
        editor.findViewById(R.id.btn_menu_background).performClick();
        MirrorTest.tap(editor.findViewById(R.id.thumbnail_list), 15); // the ripple pack's page
        View ripple = shownPage(editor);
        String served = ResourceDownloader.host;
        ResourceDownloader.host = "http://127.0.0.1:9"; // offline: the download fails, and Download can be tapped again
        ripple.findViewById(R.id.btnDownload).performClick();
        // The Download button becoming clickable again marks the failed attempt as handled, so a
        // second tap can start a new download.
        PickerTest.waitFor(() -> ripple.findViewById(R.id.btnDownload).isClickable());
        ResourceDownloader.host = served;
        ripple.findViewById(R.id.btnDownload).performClick();
        // The pack's thumbnail list appears only after its images have downloaded.
        PickerTest.waitFor(() -> ripple.findViewById(R.id.bkg_thumb_list).isShown());
        MirrorTest.tap(ripple, 11); // its 12th image: backgrounds/icon/img_bg_6.jpg

        MirrorTest.tap(editor.findViewById(R.id.thumbnail_list), 23); // the autumn pack is paid: it stays locked
        assertTrue(shownPage(editor).findViewById(R.id.btnBuy).isShown());
        assertFalse(shownPage(editor).findViewById(R.id.btnDownload).isShown());
        shownPage(editor).findViewById(R.id.btnBuy).performClick(); // Buy opens its shop; back unpaid, still locked
        ShadowActivity.IntentForResult buy = shadowOf(editor).getNextStartedActivityForResult();
        // Both the Buy button and the pack logo are expected to start the shop for a result with
        // request code 1002.
        assertEquals(1002, buy.requestCode);
        ShopDetailActivity autumn = Robolectric.buildActivity(ShopDetailActivity.class, buy.intent).setup().get();
        // Waits until the shop's own download has written its files before leaving, so no download
        // is still running when the result returns.
        PickerTest.waitFor(() -> new File(ResourceDownloader.getBackgroundPath("autumn/10.jpg")).exists());
        MirrorTest.idle();
        autumn.findViewById(R.id.back).performClick();
        // Feeds the shop's result code and intent into the editor's onActivityResult, as returning
        // from the shop would.
        shadowOf(editor).receiveResult(buy.intent, shadowOf(autumn).getResultCode(), shadowOf(autumn).getResultIntent());
        MirrorTest.idle();
        assertTrue(shownPage(editor).findViewById(R.id.btnBuy).isShown());
        assertFalse(shownPage(editor).findViewById(R.id.bkg_thumb_list).isShown());
        MirrorTest.tap(editor.findViewById(R.id.thumbnail_list), 19); // the love green pack's page: its logo opens the shop
        shownPage(editor).findViewById(R.id.collectPanel).performClick();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1002, open.requestCode);
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, open.intent).setup().get();
        assertEquals("Love Green", ((android.widget.TextView) shop.findViewById(R.id.more)).getText().toString());
        PickerTest.waitFor(() -> ((android.widget.ImageView) shop.findViewById(R.id.cover_image)).getDrawable() != null);
        assertTrue(shop.findViewById(R.id.lock_layout).isShown());
        shop.findViewById(R.id.lock_layout).performClick();
        PickerTest.waitFor(() -> new File(ResourceDownloader.getBackgroundPath("lovegreen/15.jpg")).exists());
        MirrorTest.idle();
        shop.findViewById(R.id.back).performClick();
        shadowOf(editor).receiveResult(open.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        MirrorTest.idle();
        RecyclerView greens = shownPage(editor).findViewById(R.id.bkg_thumb_list);
        assertTrue(greens.isShown());
        // After the shop's download, the love green pack's page shows its 15 images.
        assertEquals(15, greens.getAdapter().getItemCount());
        int image = BitmapFactory.decodeStream(app.getAssets().open("backgrounds/icon/img_bg_6.jpg")).getPixel(5, 5);
        // With border spacing set, the saved corner shows the background, so its pixel should
        // match the chosen asset's colour within MirrorTest's tolerance.
        MirrorTest.near(image, save(editor).getPixel(8, 8));
    }

    /** White of the shadow shape beyond the red photo, going out from (x, y) by (dx, dy). */
    static int shapeBeyondPhoto(Bitmap bitmap, int x, int y, int dx, int dy) {
        // The start point must lie on the red photo. The walk crosses red, then counts consecutive
        // white pixels; getPixel throws if the walk leaves the bitmap.
        while (near(bitmap.getPixel(x, y)) == Color.RED) { x += dx; y += dy; }
        int n = 0;
        for (; near(bitmap.getPixel(x, y)) == Color.WHITE; x += dx, y += dy) n++;
        return n;
    }

    /** With Shadow on, the saved shapes stand out from the photos as the screen shows, at two borders. */
    @Test
    public void shadowShapesInTheSavedCollageSitAsOnScreen() throws Exception {
        ImageDrawCollageActivity editor = editor(R.id.collage_button, 0, 1);
        editor.findViewById(R.id.btn_menu_shadow).performClick();
        for (int border = 0; border < 2; border++) {
            if (border == 1) {
                editor.findViewById(R.id.btn_menu_border).performClick();
                SeekBar space = editor.findViewById(R.id.brightness_bar);
                space.setProgress(100);
                shadowOf(space).getOnSeekBarChangeListener().onProgressChanged(space, 100, true);
            }
            MirrorTest.idle();
            Bitmap screen = Bitmap.createBitmap(view(editor).getWidth(), view(editor).getHeight(), Bitmap.Config.ARGB_8888);
            // Draws the editor view into a bitmap of its own size, giving the on-screen picture to
            // compare with the save.
            view(editor).draw(new Canvas(screen));
            Bitmap saved = save(editor);
            float scale = saved.getWidth() / (float) screen.getWidth(); // within a screen pixel
            for (int[] d : new int[][] {{1, 0}, {0, 1}, {-1, 0}, {0, -1}}) {
                // Half width and a quarter of the height fall in the upper red photo. The screen's
                // white band is scaled to save size and may differ by one scaled screen pixel plus
                // one.
                assertEquals(shapeBeyondPhoto(screen, screen.getWidth() / 2, screen.getHeight() / 4, d[0], d[1]) * scale,
                        shapeBeyondPhoto(saved, saved.getWidth() / 2, saved.getHeight() / 4, d[0], d[1]), scale + 1);
            }
        }
    }

    static void touch(View view, int action, float x, float y) {
        // The down time is 0 and the event time is now, with meta state 0, in the view's own
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void pieceIsSelectedRotatedFlippedAndSwappedByDragging() throws Exception {
        ImageDrawCollageActivity editor = editor(R.id.collage_button, 2, 1);
        View pieces = view(editor).getCollageView();
        // The point (125, 60) lies in the upper slot, which holds the green-over-white photo
        // because it was picked first.
        touch(pieces, MotionEvent.ACTION_DOWN, 125, 60);
        touch(pieces, MotionEvent.ACTION_UP, 125, 60);
        // A second of looper time lets the delayed tap handling run and show the piece toolbar.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(editor.findViewById(R.id.btn_rotate).isShown());
        editor.findViewById(R.id.btn_rotate).performClick(); // green above white turns to white | green
        editor.findViewById(R.id.btn_flip).performClick(); // and flips to green | white
        touch(pieces, MotionEvent.ACTION_DOWN, 125, 60);
        // Eleven moves in 12-pixel steps carry the drag from the upper piece into the lower one,
        // where releasing swaps them.
        for (int y = 72; y <= 200; y += 12) touch(pieces, MotionEvent.ACTION_MOVE, 125, y); // a finger's steps
        touch(pieces, MotionEvent.ACTION_UP, 125, 200);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = save(editor);
        // After the swap, blue is on top and the rotated, flipped photo is below, green on the
        // left and white on the right.
        assertEquals(Color.BLUE, near(saved.getPixel(512, 200)));
        assertEquals(Color.GREEN, near(saved.getPixel(200, 700)));
        assertEquals(Color.WHITE, near(saved.getPixel(800, 700)));
    }

    @Test
    public void selectedPieceIsNudgedUpAndDown() throws Exception {
        ImageDrawCollageActivity editor = editor(R.id.collage_button, 2, 1);
        View pieces = view(editor).getCollageView();
        touch(pieces, MotionEvent.ACTION_DOWN, 125, 60);
        touch(pieces, MotionEvent.ACTION_UP, 125, 60);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        PhotoStickerView piece = view(editor).getPuzzle().getImageLayers().get(0); // the wide top slot
        float[] before = new float[9], after = new float[9];
        piece.getImageMatrix().getValues(before);
        editor.findViewById(R.id.btn_top).performClick();
        piece.getImageMatrix().getValues(after);
        assertEquals(before[android.graphics.Matrix.MTRANS_X], after[android.graphics.Matrix.MTRANS_X], 0.01f);
        // btn_top shifts the image matrix up by 1% of the piece height; for a 300-pixel-high piece
        // that is -3 while x stays put. btn_bottom then moves it back.
        assertEquals(-piece.getHeight() * 0.01f, after[android.graphics.Matrix.MTRANS_Y] - before[android.graphics.Matrix.MTRANS_Y], 0.01f);
        editor.findViewById(R.id.btn_bottom).performClick();
        piece.getImageMatrix().getValues(after);
        assertEquals(before[android.graphics.Matrix.MTRANS_Y], after[android.graphics.Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void freestylePlacesFramedLayersThatMoveSaveAndDelete() throws Exception {
        // In freestyle with picks 2, 0 and 1, the layer at index 2 is the blue photo, as the
        // colour check after saving shows.
        ImageDrawCollageActivity editor = editor(R.id.sticker_button, 2, 0, 1);
        editor.findViewById(R.id.btn_menu_background).performClick();
        editor.findViewById(R.id.bg_item_image1).performClick(); // white, around the black frames
        View surface = view(editor).getSurfaceView();
        TransformableLayer top = layers(view(editor)).get(2);
        float[] from = centre(top);
        touch(surface, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // Five moves of (-4, +3) add up to (-20, +15), matching the release point and the expected
        // centre shift within 2 pixels.
        for (int i = 1; i <= 5; i++) touch(surface, MotionEvent.ACTION_MOVE, from[0] - 4 * i, from[1] + 3 * i);
        touch(surface, MotionEvent.ACTION_UP, from[0] - 20, from[1] + 15);
        float[] to = centre(top);
        assertEquals(from[0] - 20, to[0], 2);
        assertEquals(from[1] + 15, to[1], 2);
        Bitmap saved = save(editor);
        // k converts surface coordinates into saved-bitmap pixels.
        float k = saved.getWidth() / (float) surface.getWidth();
        assertEquals(Color.BLUE, near(saved.getPixel((int) (to[0] * k), (int) (to[1] * k))));
        for (TransformableLayer layer : layers(view(editor))) { // each photo keeps its frame
            float[] edge = {layer.width / 2f, 0};
            layer.getMatrix().mapPoints(edge);
            int frame = 0;
            // Scans the saved column from 8 pixels above to 4 pixels below the layer's top-edge
            // midpoint; at least one black pixel shows the frame was saved.
            for (int y = (int) (edge[1] * k) - 8; y <= edge[1] * k + 4; y++) if (near(saved.getPixel((int) (edge[0] * k), y)) == Color.BLACK) frame++;
            assertTrue(frame > 0);
        }
        touch(surface, MotionEvent.ACTION_DOWN, to[0], to[1]);
        touch(surface, MotionEvent.ACTION_UP, to[0], to[1]);
        surface.draw(new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] corner = {0, 0}; // the selected layer's delete handle
        // The layer's local (0, 0) is mapped through its matrix to find that corner on the
        // surface.
        top.getMatrix().mapPoints(corner);
        touch(surface, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        touch(surface, MotionEvent.ACTION_UP, corner[0], corner[1]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, layers(view(editor)).size());
        assertTrue(!layers(view(editor)).contains(top));
    }

    @Test
    public void onePhotoFromHomeFillsAOnePhotoTemplate() throws Exception {
        ImageDrawCollageActivity editor = editor(R.id.btn_more_photos, 1);
        // Starting from this home button with one pick is expected to give backType 12 in the
        // editor's intent and a single-slot template.
        assertEquals(12, editor.getIntent().getIntExtra("backType", 0));
        assertEquals(1, view(editor).getPuzzle().getImageLayers().size());
        Bitmap saved = save(editor);
        assertEquals(Color.BLUE, near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
    }

    @Test
    public void filterScreenResultComesBackIntoThePiece() throws Exception {
        ImageDrawCollageActivity editor = editor(R.id.collage_button, 0, 1);
        tapLowerPiece(editor);
        editor.findViewById(R.id.btn_filter).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CDSC_JCDSActivity.class.getName(), filter.intent.getComponent().getClassName());
        // Before starting the filter screen, the editor is expected to publish the tapped lower
        // piece's bitmap, the blue second pick, in the static cropSourceBitmap.
        assertEquals(Color.BLUE, ImageDrawCollageActivity.cropSourceBitmap.getPixel(5, 5));
        Bitmap filtered = ImageDrawCollageActivity.cropSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        filtered.eraseColor(Color.YELLOW); // what the filter screen writes before RESULT_OK
        // The result is written to the file the editor reads when RESULT_OK returns.
        TempBitmapStorage.saveRawBitmap(ImageDrawCollageActivity.ADJUST_IMAGE_FILE, filtered);
        shadowOf(editor).receiveResult(filter.intent, Activity.RESULT_OK, new Intent());
        Bitmap saved = save(editor);
        // In grid_1_1 at 1024 wide, y 200 falls in the upper red piece and y 800 in the lower, now
        // yellow, piece.
        assertEquals(Color.RED, near(saved.getPixel(512, 200)));
        assertEquals(Color.YELLOW, near(saved.getPixel(512, 800)));
        switchToGrid2(editor); // the filtered photo stays in a new layout
        assertEquals(Color.YELLOW, near(save(editor).getPixel(800, 512)));
    }

    /** A tap on the lower piece, which shows its toolbar. */
    void tapLowerPiece(ImageDrawCollageActivity editor) {
        View pieces = view(editor).getCollageView();
        // The point (125, 200) falls in the lower slot of grid_1_1.
        touch(pieces, MotionEvent.ACTION_DOWN, 125, 200);
        touch(pieces, MotionEvent.ACTION_UP, 125, 200);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    void switchToGrid2(ImageDrawCollageActivity editor) throws Exception {
        editor.findViewById(R.id.btn_menu_layout).performClick();
        ((RecyclerView) editor.findViewById(R.id.template_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        PickerTest.waitFor(() -> loaded(view(editor), 2) && "grid_2".equals(view(editor).getPuzzle().getName()));
    }

    @Test
    public void replacedPhotoStaysThroughALayoutChange() throws Exception {
        ImageDrawCollageActivity editor = editor(R.id.collage_button, 0, 1);
        tapLowerPiece(editor);
        editor.findViewById(R.id.btn_replace).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // Replace opens the picker for a result, and a single tap sets that result.
        ImageXZActivity picker = Robolectric.buildActivity(ImageXZActivity.class, pick.intent).setup().get();
        PickerTest.waitFor(() -> PickerTest.grid(picker) != null && PickerTest.grid(picker).getChildCount() > 0);
        PickerTest.tap(PickerTest.grid(picker), 2); // green above white
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        switchToGrid2(editor);
        Bitmap saved = save(editor);
        assertEquals(Color.RED, near(saved.getPixel(200, 512)));
        // The green-over-white photo now fills the right half of grid_2, green above y 512 and
        // white below.
        assertEquals(Color.GREEN, near(saved.getPixel(800, 256)));
        assertEquals(Color.WHITE, near(saved.getPixel(800, 768)));
    }
}
