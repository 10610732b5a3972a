/*
 * Drives the collage app's screens under Robolectric with native graphics. Helpers write
 * solid-colour PNGs, answer the picker and camera with them, and read back a save through the
 * image viewer. Each test starts at MainActivity and uses fromHome to click a home button and feed
 * the picker. It builds the next activity from the started intent, clicks and drags, and then
 * checks the saved bitmap's size and colours. Sizes are checked as ratios of the saved width or
 * height because output is scaled. Colours are matched within a distance because saves are JPEG.
 */
package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.AImage.DoodleDrawPicActivity;
import com.evlalor.photocollagemaker.instant.AImage.EditImageActivity;
import com.evlalor.photocollagemaker.instant.AImage.HengDrawImageActivity;
import com.evlalor.photocollagemaker.instant.AImage.LookImageActivity;
import com.evlalor.photocollagemaker.instant.AImage.MainActivity;
import com.evlalor.photocollagemaker.instant.AImage.PosterDraw1Activity;
import com.evlalor.photocollagemaker.instant.AImage.PosterLongPicActivity;
import com.evlalor.photocollagemaker.instant.AImage.SpellLinesEditActivity;
import com.evlalor.photocollagemaker.instant.AUtils.PosterConfig;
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
    /**
     * The application of the current Robolectric environment, fetched anew before each test.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Write storage and camera are granted before each test, so screens that check these
        // permissions go ahead; one test denies write access again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A photo of one colour; its bottom caption rows, if given, are blue. */
    static String photo(File file, int w, int h, int color, int... caption) throws Exception {
        // A fresh ARGB_8888 bitmap of the given size is filled with one colour.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        if (caption.length > 0) {
            // A zeroed int array makes the bottom caption[0] rows fully transparent. With w=90,
            // h=180 and caption 20, rows 160..179 are cleared.
            bitmap.setPixels(new int[w * caption[0]], 0, w, 0, h - caption[0], w, caption[0]);
            // DST_OVER paints blue only behind what is already there, so only the cleared rows
            // turn blue and the rest keeps its colour.
            new Canvas(bitmap).drawColor(Color.BLUE, PorterDuff.Mode.DST_OVER);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the input colours reach the app exactly; the quality argument is
            // ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A tap on this camera button of the home: the camera writes a photo, which opens the long image editor. */
    static void snap(MainActivity home, int button) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // This registers an activity for ACTION_IMAGE_CAPTURE with the shadow package manager, so
        // the capture intent has a handler.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The pictures directory is marked as mounted external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Environment.MEDIA_MOUNTED);
        home.findViewById(button).performClick();
        // This reads the intent the home started for a result after the click.
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output target is a content URI, not a file URI.
        assertEquals("content", ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The file is found from the URI's last path segment within the same pictures directory,
        // so the provider's path must end in the file name.
        File shot = new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // A 40×30 blue photo is written at that path, as the camera would write it.
        photo(shot, 40, 30, Color.BLUE);
        // RESULT_OK arrives with no data, so the photo reaches the app only through the output
        // file.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the photo's absolute path as the first entry of the ImageUris list.
        assertEquals(shot.getAbsolutePath(), editor.getStringArrayListExtra("ImageUris").get(0));
    }

    @Test
    public void cameraPhotoOpensTheLongImageEditor() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home's pager holds three pages.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.vp_content)).getAdapter().getCount());
        RecyclerView posters = home.findViewById(R.id.recyclerview);
        // The home's poster list shows eight templates.
        assertEquals(8, posters.getAdapter().getItemCount());
        // The holder at position 3 exists only because setup() ran layout.
        View template = posters.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvDownload);
        template.performClick();
        // The test clicks the template's tvDownload twice, as the template grid is clicked in the
        // poster test. After that PosterConfig.position is expected to be 3.
        template.performClick();
        assertEquals(3, PosterConfig.position);
        // The bottom bar's btn_mine button goes through the same camera flow as snap checks.
        snap(home, R.id.btn_mine);
        // the camera page's snap button goes the same way (one test: FileProvider keeps its first root)
        snap(home, R.id.btnCameraSnap);
        // the template chosen on the home's list is the one the poster editor gets
        PosterDraw1Activity poster = fromHome(R.id.btn_poster_draw, PosterDraw1Activity.class, photo(new File(app.getExternalFilesDir(null), "p.png"), 10, 10, Color.RED));
        // The extra defaults to 0 here, so a missing extra fails rather than passing by chance.
        assertEquals(3, poster.getIntent().getIntExtra("position", 0));
    }

    @Test
    public void homeStaysOpenWhereWriteAccessIsNeverGranted() {
        // Write access is denied before the home is created.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only create() runs, so the check sees the state straight after onCreate.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).create().get();
        // from Android 13 on, a request for write access is answered at once: denied
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // When no request was recorded there is nothing to answer, and the home must still be
        // open.
        if (asked != null) {
            // This delivers a denial for every requested permission, as the system would.
            home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        }
        assertFalse(home.isFinishing());
    }

    /** The AImage home: a bar button opens the picker, which returns these photos; the chosen screen starts. */
    static <T extends Activity> T fromHome(int button, Class<T> screen, String... paths) {
        // Each call builds a fresh home through resume, so earlier tests' screens do not matter.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        // The picker intent must already be started by the click, or pick finds none.
        pick(home, paths);
        // This reads the next plain startActivity intent, not a start-for-result one.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The chosen screen is built from the intent the home sent and is run through resume.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The system picker that the screen started returns these photos. */
    static void pick(Activity screen, String... paths) {
        // This takes the most recent start-for-result intent. It must follow the click that opened
        // the picker, or there is none to answer.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The first path goes into the ClipData with an empty label and the rest are added after
        // it. At least one path is needed, or paths[0] throws.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(paths[0])));
        for (int i = 1; i < paths.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // The photos come back as ClipData items, not through setData.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);
    }

    /** After a save: the written file as the image viewer shows it. */
    static Bitmap saved(Activity editor) {
        // Advancing the main looper by 900 ms lets the save's posted work finish and the viewer
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // The viewer is built from the intent the editor started after saving.
        LookImageActivity look = Robolectric.buildActivity(LookImageActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // The viewer's drawable must be a BitmapDrawable, or the cast throws.
        return ((BitmapDrawable) ((ImageView) look.findViewById(R.id.iv_view)).getDrawable()).getBitmap();
    }

    /** The saved files are JPEG: colours within a small distance. */
    static boolean is(int color, Bitmap b, int x, int y) {
        // The sum of red, green and blue differences must stay below 60, and alpha is ignored. Red
        // against a pixel of (240, 10, 5) gives 15 + 10 + 5 = 30, which matches.
        int p = b.getPixel(x, y);
        return Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                + Math.abs(Color.blue(p) - Color.blue(color)) < 60;
    }

    @Test
    public void longImageStacksThePhotosAndTheHeightsAddUp() throws Exception {
        File dir = app.getExternalFilesDir(null);
        // The photos are 100×50 red and 100×80 green, so their ratios are 0.5 and 0.8.
        EditImageActivity editor = fromHome(R.id.btn_collage, EditImageActivity.class,
                photo(new File(dir, "a.png"), 100, 50, Color.RED), photo(new File(dir, "b.png"), 100, 80, Color.GREEN));
        // done saves the stitched image; saved then reads it back.
        editor.findViewById(R.id.done).performClick();
        Bitmap saved = saved(editor);
        int w = saved.getWidth();
        assertTrue(w > 0);
        // Each photo is scaled to the output width. At w=1080 the heights are 540 + 864 = 1404,
        // within 2 for rounding.
        assertEquals(Math.round(w * 0.5f) + Math.round(w * 0.8f), saved.getHeight(), 2);
        // Two rows in from the top lies in the red photo, and three rows up from the bottom lies
        // in the green one.
        assertTrue(is(Color.RED, saved, w / 2, 2));
        assertTrue(is(Color.GREEN, saved, w / 2, saved.getHeight() - 3));

        // turn the first photo, then delete it: the second keeps its own (unturned) state;
        // the photo's buttons show once a photo is tapped
        assertFalse(editor.findViewById(R.id.rotateRight).isShown());
        ((RecyclerView) editor.findViewById(R.id.photo_recycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo).performClick();
        // The photo buttons appear only after a photo is tapped.
        assertTrue(editor.findViewById(R.id.rotateRight).isShown());
        editor.findViewById(R.id.rotateRight).performClick();
        editor.findViewById(R.id.delete).performClick();
        editor.findViewById(R.id.done).performClick();
        // If the first photo's turn had passed to the green one, the green photo would be 80×100
        // and w×1.25 tall instead of 0.8w.
        assertEquals(Math.round(w * 0.8f), saved(editor).getHeight(), 2);
    }

    /** A finger on this row's drag handle, moved down until the row passes the bottom of the next one. */
    static void dragDown(RecyclerView rows, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = rows.findViewHolderForAdapterPosition(position).itemView, handle = row.findViewById(R.id.drag_area);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        rows.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        float dy = rows.findViewHolderForAdapterPosition(position + 1).itemView.getBottom() - row.getBottom() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 1, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void undoingASortKeepsEachTurnOnItsOwnPhoto() throws Exception {
        File dir = app.getExternalFilesDir(null);
        // The photos are a 100×20 red strip and a 100×90 green block.
        EditImageActivity editor = fromHome(R.id.btn_collage, EditImageActivity.class,
                photo(new File(dir, "a.png"), 100, 20, Color.RED), photo(new File(dir, "b.png"), 100, 90, Color.GREEN));
        RecyclerView rows = editor.findViewById(R.id.photo_recycler);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo).performClick();
        // The green photo, at row 1, is turned before sorting starts.
        editor.findViewById(R.id.rotateRight).performClick();
        editor.findViewById(R.id.sort).performClick();
        // The red row is dragged below the green one.
        dragDown(rows, 0);
        Bitmap first = ((BitmapDrawable) ((ImageView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo)).getDrawable()).getBitmap();
        // Row 0 now shows the green photo, since its top-left pixel is green.
        assertTrue(is(Color.GREEN, first, 2, 2));
        rows.scrollToPosition(1);
        // After scrolling, idling the looper lays out the holder for position 1.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 now holds the red photo.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo).performClick();
        editor.findViewById(R.id.rotateRight).performClick(); // a turn after the sort is undone with it
        editor.findViewById(R.id.unsort).performClick();
        editor.findViewById(R.id.done).performClick();
        Bitmap saved = saved(editor);
        int w = saved.getWidth();
        // Unsorting brings red back first, unturned at 0.2w. Green keeps its earlier turn as
        // 90×100, giving w×100/90; at w=900 that is 180 + 1000 = 1180. Had red stayed turned, it
        // would be 5w tall.
        assertEquals(Math.round(w * 0.2f) + Math.round(w * 100 / 90f), saved.getHeight(), 2);
        // Red is on top again, so the order was restored.
        assertTrue(is(Color.RED, saved, w / 2, 2));
    }

    @Test
    public void aPhotoTappedRightAfterASortIsTheOneTurned() throws Exception {
        File dir = app.getExternalFilesDir(null);
        EditImageActivity editor = fromHome(R.id.btn_collage, EditImageActivity.class,
                photo(new File(dir, "a.png"), 100, 20, Color.RED), photo(new File(dir, "b.png"), 100, 30, Color.GREEN));
        RecyclerView rows = editor.findViewById(R.id.photo_recycler);
        editor.findViewById(R.id.sort).performClick();
        dragDown(rows, 0);
        // Straight after the drag, row 1 holds the red photo, and the tap must select red rather
        // than the photo that sat there before.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo).performClick();
        editor.findViewById(R.id.rotateRight).performClick();
        editor.findViewById(R.id.done).performClick();
        Bitmap saved = saved(editor);
        // Green keeps 0.3w, and red turned to 20×100 becomes 5w. At w=100 that is 30 + 500 = 530.
        int w = saved.getWidth();
        // the green photo as it was, then the red strip turned upright
        assertEquals(Math.round(w * 0.3f) + 5 * w, saved.getHeight(), 2);
    }

    @Test
    public void longImageReplacesTheTappedPhotoWithOneFromThePicker() throws Exception {
        File dir = app.getExternalFilesDir(null);
        EditImageActivity editor = fromHome(R.id.btn_collage, EditImageActivity.class, photo(new File(dir, "a.png"), 100, 50, Color.RED));
        ((RecyclerView) editor.findViewById(R.id.photo_recycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo).performClick();
        // replace opens the picker for the tapped photo.
        editor.findViewById(R.id.replace).performClick();
        // The picker returns a 100×100 blue photo in place of the red one.
        pick(editor, photo(new File(dir, "c.png"), 100, 100, Color.BLUE));
        editor.findViewById(R.id.done).performClick();
        Bitmap saved = saved(editor);
        // Only the square blue photo is left, so height equals width.
        assertEquals(saved.getWidth(), saved.getHeight(), 2);
        assertTrue(is(Color.BLUE, saved, 2, 2));
    }

    @Test
    public void horizontalStitchPutsThePhotosSideBySide() throws Exception {
        File dir = app.getExternalFilesDir(null);
        // tv_mine opens HengDrawImageActivity with a 100×50 red photo and a 60×50 green one.
        HengDrawImageActivity heng = fromHome(R.id.tv_mine, HengDrawImageActivity.class,
                photo(new File(dir, "a.png"), 100, 50, Color.RED), photo(new File(dir, "b.png"), 60, 50, Color.GREEN));
        heng.findViewById(R.id.tv_save).performClick();
        Bitmap saved = saved(heng);
        int h = saved.getHeight();
        // Both photos are scaled to a common height h, so the widths are 2h and 1.2h. At h=500
        // that is 1000 + 600 = 1600.
        assertEquals(Math.round(h * 2f) + Math.round(h * 1.2f), saved.getWidth(), 2);
        // Red is sampled at the left edge and green at the right edge.
        assertTrue(is(Color.RED, saved, 2, h / 2));
        assertTrue(is(Color.GREEN, saved, saved.getWidth() - 3, h / 2));

        // separators between the photos, as thick as the border size
        heng.findViewById(R.id.fabUp).performClick();
        heng.findViewById(R.id.tv_save).performClick();
        // Two photos have one gap, so the width grows by round(8 × density) px, which is 16 at
        // density 2, within 1.
        assertEquals(saved.getWidth() + Math.round(8 * heng.getResources().getDisplayMetrics().density), saved(heng).getWidth(), 1);
    }

    @Test
    public void horizontalStitchSavesATurnedPhotoTurnedAndWhole() throws Exception {
        File dir = app.getExternalFilesDir(null);
        HengDrawImageActivity heng = fromHome(R.id.tv_mine, HengDrawImageActivity.class,
                photo(new File(dir, "a.png"), 100, 50, Color.RED, 25), photo(new File(dir, "b.png"), 60, 50, Color.GREEN));
        // shengxiang stays hidden until a photo is tapped.
        assertFalse(heng.findViewById(R.id.shengxiang).isShown());
        // edit, turn, reset: the photo is as it was
        heng.findViewById(R.id.iv_having).performClick();
        // After the iv_having click, idling the looper lays out rv_photo so its holders exist.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) heng.findViewById(R.id.rv_photo)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_img).performClick();
        heng.findViewById(R.id.shengxiang).performClick();
        // tv_reset is pressed after the turn, so the saved image must match the untouched one.
        heng.findViewById(R.id.tv_reset).performClick();
        heng.findViewById(R.id.tv_save).performClick();
        Bitmap unturned = saved(heng);
        // The photo widths are again 2h and 1.2h, as in the untouched stitch.
        assertEquals(Math.round(unturned.getHeight() * 2f) + Math.round(unturned.getHeight() * 1.2f), unturned.getWidth(), 2);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) heng.findViewById(R.id.rv_photo)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_img).performClick();
        // Tapping a photo shows shengxiang.
        assertTrue(heng.findViewById(R.id.shengxiang).isShown());
        heng.findViewById(R.id.shengxiang).performClick();
        heng.findViewById(R.id.tv_save).performClick();
        Bitmap saved = saved(heng);
        int h = saved.getHeight();
        // The turned first photo is 50×100, so its width is 0.5h. At h=400 that is 200 + 480 =
        // 680.
        assertEquals(Math.round(h * 0.5f) + Math.round(h * 1.2f), saved.getWidth(), 2);
        // turned right, the blue bottom half of the first photo is on its left
        assertTrue(is(Color.BLUE, saved, h / 8, h / 2));
        // The first photo spans x from 0 to h/2. Blue fills 0..h/4 and is sampled at h/8; red
        // fills h/4..h/2 and is sampled at 3h/8.
        assertTrue(is(Color.RED, saved, 3 * h / 8, h / 2));
    }

    @Test
    public void captionStitchKeepsTheFirstPhotoAndTheBottomStripsOfTheOthersAndCropsThem() throws Exception {
        File dir = app.getExternalFilesDir(null);
        SpellLinesEditActivity spell = fromHome(R.id.btn_spell, SpellLinesEditActivity.class,
                photo(new File(dir, "a.png"), 90, 180, Color.RED), photo(new File(dir, "b.png"), 90, 180, Color.GREEN, 20));
        // btn_preview writes the result that saved reads back.
        spell.findViewById(R.id.btn_preview).performClick();
        Bitmap saved = saved(spell);
        int w = saved.getWidth();
        // the first photo whole (180 rows), then the 20 rows under the top 80/90 of the second
        assertEquals(2 * w + Math.round(w * 20 / 90f), saved.getHeight(), 2);
        // Just above row 2w is the first photo's last red row, and just below it is the second
        // photo's blue strip.
        assertTrue(is(Color.RED, saved, w / 2, 2 * w - 3));
        assertTrue(is(Color.BLUE, saved, w / 2, 2 * w + 3));

        // the crop trims 5/90 off the bottom of each: 170 rows, then 10
        spell.findViewById(R.id.btn_edit_crop).performClick();
        spell.findViewById(R.id.btn_preview).performClick();
        saved = saved(spell);
        // At w=90 the expected height is 170 + 10 = 180.
        assertEquals(Math.round(w * 170 / 90f) + Math.round(w * 10 / 90f), saved.getHeight(), 2);
        // The bottom row still comes from the blue caption strip.
        assertTrue(is(Color.BLUE, saved, w / 2, saved.getHeight() - 3));
    }

    @Test
    public void captionStitchAddsAPhotoFromThePicker() throws Exception {
        File dir = app.getExternalFilesDir(null);
        SpellLinesEditActivity spell = fromHome(R.id.btn_spell, SpellLinesEditActivity.class, photo(new File(dir, "a.png"), 90, 180, Color.RED));
        // btn_add_image opens the picker, which then adds a second photo.
        spell.findViewById(R.id.btn_add_image).performClick();
        pick(spell, photo(new File(dir, "b.png"), 90, 180, Color.GREEN, 20));
        spell.findViewById(R.id.btn_preview).performClick();
        Bitmap saved = saved(spell);
        int w = saved.getWidth();
        // The added photo gives the same result as the two-photo start: 2w plus the 20-row strip.
        assertEquals(2 * w + Math.round(w * 20 / 90f), saved.getHeight(), 2);
        assertTrue(is(Color.BLUE, saved, w / 2, saved.getHeight() - 3));
    }

    @Test
    public void posterFromTheTemplateGridPlacesThePhotosReplacesOneAndSaves() throws Exception {
        File dir = app.getExternalFilesDir(null);
        PosterLongPicActivity templates = fromHome(R.id.btn_poster, PosterLongPicActivity.class,
                photo(new File(dir, "a.png"), 100, 50, Color.RED), photo(new File(dir, "b.png"), 100, 100, Color.GREEN));
        RecyclerView grid = templates.findViewById(R.id.recycler_view);
        // The template grid shows eight templates.
        assertEquals(8, grid.getAdapter().getItemCount());
        View template = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_nums);
        template.performClick();
        // The template's tv_nums is clicked twice, and then the grid is expected to have started
        // the poster editor.
        template.performClick();
        // The poster editor is built from the intent the grid started.
        PosterDraw1Activity poster = Robolectric.buildActivity(PosterDraw1Activity.class, shadowOf(templates).getNextStartedActivity()).setup().get();

        ((RecyclerView) poster.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_left).performClick();
        // Tapping iv_left on row 0 starts this picker for a result.
        Intent pick = shadowOf(poster).getNextStartedActivityForResult().intent;
        Uri blue = Uri.fromFile(new File(photo(new File(dir, "c.png"), 50, 100, Color.BLUE)));
        // Unlike pick, this result carries one photo through setData, with no ClipData.
        shadowOf(poster).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(blue));
        poster.findViewById(R.id.bt_share).performClick();
        Bitmap saved = saved(poster);
        int w = saved.getWidth();
        // A template that yields a saved height of 3w is expected. At w=400 that is 1200.
        assertEquals(3 * w, saved.getHeight(), 2);
        // The blue photo replaced the red one at the top.
        assertTrue(is(Color.BLUE, saved, w / 2, 2));
        // The green photo fills the bottom.
        assertTrue(is(Color.GREEN, saved, w / 2, 3 * w - 3));
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        // One gesture: DOWN at the start, one MOVE at the midpoint, then UP at the end, 10 ms
        // apart, in the view's own coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void doodleOnOnePhotoOfTheLongImageKeepsItsStrokesAndUndoDropsTheLast() throws Exception {
        // A 100×100 white photo is used, so any stroke stands out.
        EditImageActivity editor = fromHome(R.id.btn_collage, EditImageActivity.class,
                photo(new File(app.getExternalFilesDir(null), "w.png"), 100, 100, Color.WHITE));
        ((RecyclerView) editor.findViewById(R.id.photo_recycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo).performClick();
        // In this flow, flipVertical starts the doodle screen for a result.
        editor.findViewById(R.id.flipVertical).performClick();
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        DoodleDrawPicActivity doodle = Robolectric.buildActivity(DoodleDrawPicActivity.class, open).setup().get();
        // The DoodleView is the first child of doodleContainer.
        DoodleView view = (DoodleView) ((FrameLayout) doodle.findViewById(R.id.doodleContainer)).getChildAt(0);
        // Laying the view out at 200×200 makes the touch coordinates map at half scale onto the
        // 100 px photo.
        view.layout(0, 0, 200, 200);

        // The first stroke is horizontal, across view y=100, which is photo row 50.
        drag(view, 0, 100, 200, 100);
        // The second stroke is vertical, down view x=100, which is photo column 50.
        drag(view, 100, 0, 100, 200);
        assertEquals(2, view.getItemCount());
        // Undo removes the last item, the vertical stroke.
        doodle.findViewById(R.id.btn_undo).performClick();
        assertEquals(1, view.getItemCount());

        doodle.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(doodle).getResultCode());
        // The saved doodle's path comes back under key_image_path.
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(doodle).getResultIntent().getStringExtra("key_image_path"));
        // (20, 50) lies on the horizontal stroke and is exactly red.
        assertEquals(Color.RED, saved.getPixel(20, 50));
        // (50, 20) is where the vertical stroke was, so it is white again.
        assertEquals(Color.WHITE, saved.getPixel(50, 20));

        // the doodled photo takes its place in the long image
        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(doodle).getResultIntent());
        editor.findViewById(R.id.done).performClick();
        // The doodled photo is scaled to the stitch width w, so photo row 50 lies at w/2.
        Bitmap stitched = saved(editor);
        int w = stitched.getWidth();
        // w/5 across and w/2 down lies on the horizontal stroke.
        assertTrue(is(Color.RED, stitched, w / 5, w / 2));
        // w/2 across and w/5 down, where the undone stroke ran, is white.
        assertTrue(is(Color.WHITE, stitched, w / 2, w / 5));
    }

    @Test
    public void doodlesMosaicBlockButtonsPaintTheStrokeInBlocks() throws Exception {
        Bitmap stripes = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x += 2) {
            // A default Paint fills in opaque black, and each rect covers only column x. Even
            // columns end up black and odd columns stay transparent.
            new Canvas(stripes).drawRect(x, 0, x + 1, 100, new android.graphics.Paint());
        }
        File file = new File(app.getExternalFilesDir(null), "s.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The striped photo goes into the long-image editor as its only photo.
        EditImageActivity editor = fromHome(R.id.btn_collage, EditImageActivity.class, file.getAbsolutePath());
        ((RecyclerView) editor.findViewById(R.id.photo_recycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo).performClick();
        editor.findViewById(R.id.flipVertical).performClick();
        // flipVertical on the tapped photo starts the doodle screen for a result.
        DoodleDrawPicActivity doodle = Robolectric.buildActivity(DoodleDrawPicActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        DoodleView view = (DoodleView) ((FrameLayout) doodle.findViewById(R.id.doodleContainer)).getChildAt(0);
        // The view is laid out at 200×200, so view y=100 maps to photo row 50.
        view.layout(0, 0, 200, 200);

        doodle.findViewById(R.id.ib_blur).performClick();
        doodle.findViewById(R.id.iv_color3).performClick();
        // One horizontal stroke is drawn across the middle after ib_blur and iv_color3 are picked.
        drag(view, 0, 100, 200, 100);
        doodle.findViewById(R.id.btnSave).performClick();
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(doodle).getResultIntent().getStringExtra("key_image_path"));
        // across the stroke a whole block takes one colour; above it the stripes stay
        assertEquals(saved.getPixel(20, 50), saved.getPixel(21, 50));
        // At row 10, away from the stroke, the black and transparent columns still differ.
        assertTrue(saved.getPixel(20, 10) != saved.getPixel(21, 10));
    }
}
