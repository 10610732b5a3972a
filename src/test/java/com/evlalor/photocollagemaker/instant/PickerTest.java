/*
 * Tests the photo picker activity against an in-memory media store. setUp registers the Media
 * provider under the "media" authority, writes five 400x400 noise PNGs into two folders of
 * external storage, and inserts a row for each, keeping the returned content URIs in photos in
 * insertion order. Each test launches the picker through picker(), which waits until the grid has
 * children, drives it with tap(), and reads the activity it started with next(). The picker keeps
 * its selection in the static ImageXZActivity.selectedUris, so setUp clears it before every test.
 */
package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.Activity.IMACBDSUGBDSASActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageXZActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/** Picker: photos in a MediaStore the test fills, picked from their folders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    private Application app;
    /**
     * Content URIs of the inserted rows in the order setUp wrote them: index 0 is
     * DCIM/Camera/a1.png and index 3 is Pictures/Trip/b1.png. The tests compare picks and intent
     * extras against these.
     */
    private final List<Uri> photos = new ArrayList<>();

    /** The device's media store: one table of image rows, files read from their _data path. */
    public static class Media extends ContentProvider {
        /**
         * Each provider instance has its own database. onCreate must run before any query, insert
         * or delete, and Robolectric's buildContentProvider(...).create() in setUp does that.
         */
        SQLiteDatabase db;
        @Override public boolean onCreate() {
            // A null path gives an in-memory SQLite database, so every provider starts with an
            // empty table and nothing persists between runs.
            db = SQLiteDatabase.create(null);
            // Declaring _id as an integer primary key makes db.insert return the new row id, which
            // insert() appends to the URI.
            db.execSQL("create table f(_id integer primary key, _data text, _size integer, width integer,"
                    + " height integer, date_added integer, mime_type text, datetaken integer)");
            return true;
        }
        String where(Uri u, String s) {
            // A URI whose last segment is all digits, such as .../images/media/3, addresses one
            // row, so the caller's selection is replaced by _id=?. Any other URI keeps the
            // caller's selection unchanged.
            return u.getLastPathSegment().matches("\\d+") ? "_id=?" : s;
        }
        String[] args(Uri u, String[] a) {
            // Kept in step with where(): for a numeric last segment the single argument is that
            // id, for example {"3"}. Otherwise the caller's arguments pass through, so the number
            // of ? always matches the arguments.
            return u.getLastPathSegment().matches("\\d+") ? new String[]{u.getLastPathSegment()} : a;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            if (u.getPath().contains("thumbnails")) return new MatrixCursor(p); // no thumbnails made yet
            // Every URI that is not a thumbnail URI reads table f. The caller's projection and
            // sort order pass through, so the picker's own ordering applies.
            return db.query("f", p, where(u, s), args(u, a), null, null, o);
        }
        @Override public Uri insert(Uri u, ContentValues v) { return ContentUris.withAppendedId(u, db.insert("f", null, v)); }
        @Override public int delete(Uri u, String s, String[] a) { return db.delete("f", where(u, s), args(u, a)); }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return "image/png"; }
        /**
         * Resolves the URI through query, so a numeric URI goes through _id=?. It then opens the
         * file at the stored _data path read-only, which hands the resolver the real PNG that
         * setUp wrote.
         */
        @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
            try (Cursor c = query(u, new String[]{"_data"}, null, null, null)) {
                c.moveToFirst();
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granting the permissions here means the activities' runtime permission checks pass
        // without a request.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Registers Media under "media", the authority of MediaStore URIs, so the app's content
        // resolver calls reach the in-memory table.
        Robolectric.buildContentProvider(Media.class).create("media");
        // selectedUris is static and outlives any activity, so it is emptied before each test.
        ImageXZActivity.selectedUris.clear();
        // The fixed seed repeats the same pixel noise on every run.
        Random random = new Random(5);
        // Three files in DCIM/Camera and two in Pictures/Trip give the picker two folders. The tab
        // test expects them as Camera and Trip after "all".
        String[] files = {"DCIM/Camera/a1.png", "DCIM/Camera/a2.png", "DCIM/Camera/a3.png", "Pictures/Trip/b1.png", "Pictures/Trip/b2.png"};
        for (int i = 0; i < files.length; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), files[i]);
            file.getParentFile().mkdirs();
            int[] pixels = new int[400 * 400];
            // OR-ing with 0xff000000 forces the alpha byte to full, so every pixel is opaque
            // whatever nextInt returns.
            for (int p = 0; p < pixels.length; p++) pixels[p] = 0xff000000 | random.nextInt();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues v = new ContentValues();
            v.put("_data", file.getAbsolutePath());
            // The length is read after the try block has closed the stream, so it is the size of
            // the complete PNG.
            v.put("_size", file.length());
            v.put("width", 400);
            v.put("height", 400);
            // date_added falls with i: 1000 for a1, then 999, 998, 997 and 996 for b2. Ordering by
            // date_added, newest first, therefore matches the order of photos, and the grid
            // positions are checked against that order.
            v.put("date_added", 1000 - i);
            photos.add(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
        }
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times. Each round advances the paused main looper by 50 ms of clock and
        // sleeps 20 ms of real time so background threads can progress. That gives about 5 s of
        // clock before the final check fails with "timed out".
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    ImageXZActivity picker(Intent intent) throws Exception {
        // The component is set here, so tests pass only extras.
        intent.setClass(app, ImageXZActivity.class);
        // setup() takes the activity through create, start and resume.
        ImageXZActivity activity = Robolectric.buildActivity(ImageXZActivity.class, intent).setup().get();
        // Waits until the grid exists and has laid out at least one child, because it may fill
        // after setup returns.
        waitFor(() -> grid(activity) != null && grid(activity).getChildCount() > 0);
        return activity;
    }

    static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.grid);
    }

    static void tap(GridView grid, int position) {
        // Clicks through the AdapterView item-click path with the row's item id. position must be
        // a laid-out child, because getChildAt returns null for a row without a view.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        // Drains the main looper so posted updates to the counter and the selected strip are done
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent next(Activity activity) throws Exception {
        // peek leaves the intent queued while polling, so the get below consumes exactly the
        // intent that was waited for.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void picksPhotosFromFoldersAndNextOpensTheCollageEditor() throws Exception {
        // Start type 1 with the extras the collage route forwards. The later asserts check that
        // isMore, sticker_group_name and isdiy? reach the editor's intent.
        ImageXZActivity activity = picker(new Intent().putExtra("start_activity_key", 1).putExtra("isMore", "Yes")
                .putExtra("isdiy?", false).putExtra("sticker_group_name", "emoji"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_strip)).getChildAt(0);
        // Three tabs: all photos first, then one per folder, named by the folder's last path
        // segment.
        assertEquals(3, tabs.getChildCount());
        assertEquals("all Camera Trip", ((TextView) tabs.getChildAt(0)).getText() + " "
                + ((TextView) tabs.getChildAt(1)).getText() + " " + ((TextView) tabs.getChildAt(2)).getText());
        assertEquals(5, grid(activity).getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled before this so the grid has laid out its cells.
        assertEquals(grid(activity).getColumnWidth(), grid(activity).getChildAt(0).getWidth()); // a cell fills its column
        // Picks a1 at position 0 and b1 at position 3, so the counter reads (2) and Next is
        // visible.
        tap(grid(activity), 0);
        tap(grid(activity), 3);
        assertEquals("(2)", ((TextView) activity.findViewById(R.id.picker_count)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picker_next).getVisibility());
        RecyclerView strip = activity.findViewById(R.id.picker_selected_list);
        // Tapping the first thumbnail in the selected strip removes a1, leaving only b1 in
        // selectedUris.
        strip.getChildAt(0).findViewById(R.id.thumb_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(photos.get(3)), ImageXZActivity.selectedUris);
        strip.getChildAt(0).findViewById(R.id.thumb_view).performClick(); // the strip emptied hides Next
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.picker_next).getVisibility());
        // This time b1 is picked before a1, and the uris extra below follows pick order, not grid
        // order.
        tap(grid(activity), 3);
        tap(grid(activity), 0);
        activity.findViewById(R.id.picker_next).performClick();
        Intent intent = next(activity);
        assertEquals(ImageDrawCollageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(photos.get(3).toString(), photos.get(0).toString()), intent.getStringArrayListExtra("uris"));
        assertEquals(2, intent.getIntExtra("image_Number", 0));
        assertEquals("Yes", intent.getStringExtra("isMore"));
        assertEquals("emoji", intent.getStringExtra("sticker_group_name"));
        // Only the key's presence is checked, not its value.
        assertTrue(intent.hasExtra("isdiy?"));
    }

    @Test
    public void refusesPicksBeyondTheMaxCount() throws Exception {
        ImageXZActivity activity = picker(new Intent().putExtra("start_activity_key", 1).putExtra("isMore", "Yes")
                .putExtra("max_select_pic_key", 2).putExtra("isdiy?", true));
        // The maximum count is 2, so the third tap is refused. With isdiy? true, the toast uses
        // the DIY limit wording.
        tap(grid(activity), 0);
        tap(grid(activity), 1);
        tap(grid(activity), 2);
        assertEquals(2, ImageXZActivity.selectedUris.size());
        assertEquals(app.getString(R.string.picker_limit_diy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singlePickGoesWhereTheStartTypeSays() throws Exception {
        // Start type 3 puts the single pick into the activity's result and finishes, instead of
        // starting another screen.
        ImageXZActivity forResult = picker(new Intent().putExtra("start_activity_key", 3));
        tap(grid(forResult), 1);
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());
        assertEquals(photos.get(1).toString(), shadowOf(forResult).getResultIntent().getStringExtra("select_single_result_key"));
        assertTrue(forResult.isFinishing());

        // Start type 11 starts NBCJHNBACKAActivity, named by string in the assert, carrying the
        // pick under the same extra key that type 3 uses for its result.
        ImageXZActivity mirror = picker(new Intent().putExtra("start_activity_key", 11));
        tap(grid(mirror), 2);
        Intent intent = next(mirror);
        assertEquals("com.evlalor.photocollagemaker.instant.Activity.NBCJHNBACKAActivity", intent.getComponent().getClassName());
        assertEquals(photos.get(2).toString(), intent.getStringExtra("select_single_result_key"));

        // Start type 12 sends one pick to the collage editor with backType 12 and passes isMore
        // through.
        ImageXZActivity text = picker(new Intent().putExtra("start_activity_key", 12).putExtra("isMore", "No"));
        tap(grid(text), 0);
        intent = next(text);
        assertEquals(ImageDrawCollageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12, intent.getIntExtra("backType", 0));
        assertEquals("No", intent.getStringExtra("isMore"));

        // With start type 102 and longPicKey set, the hint shows a limit of 15, and a single pick
        // followed by Next opens IMACBDSUGBDSASActivity.
        ImageXZActivity longPic = picker(new Intent().putExtra("start_activity_key", 102).putExtra(BeseApplication.longPicKey, true));
        assertEquals("Select up to 15 photos", ((TextView) longPic.findViewById(R.id.picker_hint_text)).getText().toString());
        tap(grid(longPic), 4);
        longPic.findViewById(R.id.picker_next).performClick();
        assertEquals(IMACBDSUGBDSASActivity.class.getName(), next(longPic).getComponent().getClassName());
    }
}
