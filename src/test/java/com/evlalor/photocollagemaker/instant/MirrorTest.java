package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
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
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.Activity.CDSNJSLIENXActivity;
import com.evlalor.photocollagemaker.instant.Activity.HomeMainActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageXZActivity;
import com.evlalor.photocollagemaker.instant.Activity.NBCJHNBACKAActivity;
import com.evlalor.photocollagemaker.instant.Activity.ShareEndActivity;
import com.ironsource.mediationsdk.IronSource;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.mirror.MirrorCollageView;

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

/** Mirror editor jobs, each from Home on a photo made here, read back from the saved file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorTest {
    Application app;

    /** ButterKnife re-enables its clicks through a handler of the first test's main looper: do it for each test. */
    @Before
    @org.junit.After
    public void clicksEnabled() {
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Robolectric.buildContentProvider(PickerTest.Media.class).create("media");
        ImageXZActivity.selectedUris.clear();
        ContentValues v = new ContentValues();
        v.put("_data", photo("DCIM/Camera/m.png", Color.BLUE, Color.RED).getPath());
        v.put("width", 400);
        v.put("height", 400);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** A 400 x 400 photo of one colour with a stripe of another along its left quarter. */
    static Uri photo(String name, int colour, int stripe) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        Paint paint = new Paint();
        paint.setColor(stripe);
        new Canvas(photo).drawRect(0, 0, 100, 400, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static void idle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Launcher -> Home -> edit -> picker (type 11) -> the photo -> mirror editor. */
    NBCJHNBACKAActivity editor() throws Exception {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        IronSource.init(home, "key"); // as the launcher does
        home.findViewById(R.id.edit_button).performClick();
        ImageXZActivity picker = Robolectric.buildActivity(ImageXZActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        PickerTest.waitFor(() -> PickerTest.grid(picker) != null && PickerTest.grid(picker).getChildCount() > 0);
        PickerTest.tap(PickerTest.grid(picker), 0);
        PickerTest.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        NBCJHNBACKAActivity editor = Robolectric.buildActivity(NBCJHNBACKAActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        idle();
        return editor;
    }

    /** Taps item i of a list (RecyclerView or grid) found in the view tree. */
    static void tap(View root, int i) throws Exception {
        View list = find(root);
        if (list instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) list;
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        } else {
            RecyclerView recycler = (RecyclerView) list;
            recycler.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            recycler.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        idle();
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
            View found = find(((ViewGroup) view).getChildAt(c), type);
            if (found != null) return found;
        }
        return null;
    }

    static View find(View view) {
        if ((view instanceof AdapterView && ((AdapterView<?>) view).getCount() > 0)
                || (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0)) {
            return view;
        }
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
            View found = find(((ViewGroup) view).getChildAt(c));
            if (found != null) return found;
        }
        return null;
    }

    /** Bottom bar: 0 frame, 1 3D, 2 filter, 3 background, 4 sticker, 5 text, 6 brush. */
    static void menu(NBCJHNBACKAActivity editor, int item) throws Exception {
        tap(editor.findViewById(R.id.bottom_bar), item);
    }

    /** Share -> the share screen saves the image; returns the saved file's pixels. */
    Bitmap save(NBCJHNBACKAActivity editor) throws Exception {
        return save(editor, R.id.share);
    }

    /** The editor's save button -> the share screen; returns the file it wrote, once written. */
    static Bitmap save(Activity editor, int button) throws Exception {
        editor.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareEndActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ShareEndActivity.class, intent).setup();
        PickerTest.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(":/"));
        String toast = ShadowToast.getTextOfLatestToast().toString();
        Bitmap saved = BitmapFactory.decodeFile(toast.substring(toast.indexOf(":/") + 1));
        ShadowToast.reset();
        return saved;
    }

    static void near(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /** Jobs 1, 7: the photo fits the left cell, its mirror the right, the background around them. */
    @Test
    public void opensThePhotoMirroredAndSavesIt() throws Exception {
        Bitmap saved = save(editor());
        assertEquals(1200, saved.getWidth());
        near(Color.RED, saved.getPixel(50, 600));
        near(Color.BLUE, saved.getPixel(450, 600));
        near(Color.WHITE, saved.getPixel(600, 100));
        for (int x = 0; x < 600; x += 37) near(saved.getPixel(x, 600), saved.getPixel(1199 - x, 600));
    }

    /** A frame (g2_1, top/bottom) mirrors the halves vertically; a 3D shape draws its frame over them. */
    @Test
    public void layoutAndThreeDShape() throws Exception {
        NBCJHNBACKAActivity editor = editor();
        menu(editor, 0);
        tap(editor.findViewById(R.id.menu_parent), 9);
        Bitmap saved = save(editor);
        near(Color.WHITE, saved.getPixel(50, 600));
        near(Color.RED, saved.getPixel(400, 100));
        for (int y = 0; y < 600; y += 37) near(saved.getPixel(400, y), saved.getPixel(400, 1199 - y));
        editor.findViewById(R.id.sure).performClick();
        idle();
        menu(editor, 1);
        tap(editor.findViewById(R.id.menu_parent), 0); // 3d_heart2: left/right cells under mirror/s/img_3d_heart2.png
        saved = save(editor);
        near(BitmapFactory.decodeStream(app.getAssets().open("mirror/s/img_3d_heart2.png")).getPixel(0, 0), saved.getPixel(600, 30));
        near(Color.BLUE, saved.getPixel(450, 600));
    }
    /** A filter picked again opens its strength bar; Original shows the photo as it was (GPUImage needs GL, which is absent here). */
    @Test
    public void filterStrengthBar() throws Exception {
        NBCJHNBACKAActivity editor = editor();
        menu(editor, 2);
        View filters = editor.findViewById(R.id.menu_parent);
        tap(filters, 1);
        assertEquals(null, find(editor.findViewById(R.id.bottom_parent), SeekBar.class));
        tap(filters, 1);
        assertTrue(find(editor.findViewById(R.id.bottom_parent), SeekBar.class).isShown());
        tap(filters, 0);
        near(Color.RED, save(editor).getPixel(50, 600));
    }

    /**
     * A colour from the grid, then an asset pack's image, fill the canvas around the cells; the bar, closed by
     * its apply button, shows again on a second Background.
     */
    @Test
    public void colourAndPackBackgrounds() throws Exception {
        NBCJHNBACKAActivity editor = editor();
        menu(editor, 3);
        editor.findViewById(R.id.bottom_parent).findViewById(R.id.btn_apply).performClick();
        idle();
        menu(editor, 3);
        View bar = editor.findViewById(R.id.bottom_parent);
        assertTrue(bar.findViewById(R.id.bg_item_image2).isShown());
        bar.findViewById(R.id.bg_item_image2).performClick();
        AdapterView<?> grid = bar.findViewById(R.id.color_grid);
        tap(grid, 3);
        near(((ColorBackground) grid.getAdapter().getItem(3)).getColor(), save(editor).getPixel(600, 100));
        bar.findViewById(R.id.bg_item_image4).performClick(); // pack 1
        tap(bar.findViewById(R.id.view_background_common_gridview), 2);
        Bitmap image = BitmapFactory.decodeStream(app.getAssets().open("cdscdss/bg1/bg_icon_3.jpg")); // 32 x 32, stretched
        near(image.getPixel(16, 2), save(editor).getPixel(600, 80));
    }

    /** A gallery photo, then the blurred photo with a tint, behind the cells. */
    @Test
    public void blurredAndGalleryPhotoBackgrounds() throws Exception {
        NBCJHNBACKAActivity editor = editor();
        menu(editor, 3);
        View bar = editor.findViewById(R.id.bottom_parent);
        bar.findViewById(R.id.bg_item_image7).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo("g.png", Color.GREEN, Color.GREEN)));
        idle();
        near(Color.GREEN, save(editor).getPixel(600, 100));

        bar.findViewById(R.id.bg_item_image3).performClick();
        ((SeekBar) bar.findViewById(R.id.color_seek_bar)).setProgress(50);
        idle();
        Bitmap saved = save(editor);
        near(Color.RED, saved.getPixel(10, 100));
        near(Color.BLUE, saved.getPixel(1000, 100));
        int edge = saved.getPixel(300, 100); // the stripe's edge, blurred into the blue
        assertTrue(Integer.toHexString(edge), Color.red(edge) > 50 && Color.blue(edge) > 50);
        tap(bar.findViewById(R.id.color_recycler), 5);
        int blue = saved.getPixel(1000, 100), tinted = save(editor).getPixel(1000, 100);
        assertTrue(Math.abs(Color.red(tinted) - Color.red(blue)) + Math.abs(Color.green(tinted) - Color.green(blue)) > 40);
    }

    /** The brush screen cuts a piece of the mirror out, and it comes back as a sticker placed where it was cut. */
    @Test
    public void brushCutOutIsDrawn() throws Exception {
        NBCJHNBACKAActivity editor = editor();
        Bitmap before = save(editor);
        menu(editor, 6);
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1111, open.requestCode);
        Activity brush = Robolectric.buildActivity(CDSNJSLIENXActivity.class, open.intent).setup().get();
        idle();
        View canvas = brush.findViewById(R.id.brush_canvas);
        long t = android.os.SystemClock.uptimeMillis();
        float w = canvas.getWidth(), h = canvas.getHeight();
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, w * 0.5f, h * 0.5f, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, 0));
        brush.findViewById(R.id.done_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(brush).getResultCode());
        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(brush).getResultIntent());
        idle();
        MirrorCollageView mirror = editor.findViewById(R.id.mirror);
        assertEquals(1, mirror.getStickerCanvasView().getStickersCount());
        Bitmap after = save(editor); // the piece sits where it was cut, over the same picture
        near(before.getPixel(600, 600), after.getPixel(600, 600));
    }

    /** Back asks, and leaving goes to the picker's home start. */
    @Test
    public void exitAsksFirst() throws Exception {
        NBCJHNBACKAActivity editor = editor();
        editor.findViewById(R.id.back).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) find(dialog.getWindow().getDecorView(), android.widget.Button.class).getParent())).getChildAt(1).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageXZActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12, intent.getIntExtra("start_activity_key", 0));
        assertTrue(editor.isFinishing());
    }

    /**
     * FileDownloader's service, built here in the app's process, takes over the process-wide message flow, which its
     * UI side claims only on the first download of the process: give it back, as a separate process would keep it.
     */
    static void uiReceivesDownloads() throws Exception {
        java.lang.reflect.Constructor<?> gate = Class.forName("com.liulishuo.filedownloader.MessageSnapshotGate").getDeclaredConstructor();
        gate.setAccessible(true);
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(
                (com.liulishuo.filedownloader.message.MessageSnapshotFlow.MessageReceiver) gate.newInstance());
    }

    /** Mirror geometry per layout: which flips of the source cell each saved layout is made of. */
    @Test
    public void eachLayoutSavesItsMirrorSymmetry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MirrorCollageView mirror = new MirrorCollageView(activity);
        activity.setContentView(mirror);
        Bitmap photo = BitmapFactory.decodeFile(photo("r.png", Color.BLUE, Color.RED).getPath()).copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(photo).drawRect(0, 0, 400, 60, new Paint()); // a black band along the top too
        mirror.setPictureImageBitmap(photo);
        // 'h': mirrored left/right, 'v': top/bottom, 'p': turned half a turn, 'r': rows repeat (thirds)
        String[] rules = {"h", "h", "v", "v", "p", "p", "hv", "hv", "hv", "hv", "h", "h", "hr", "hr"};
        for (MirrorCollageView.LayoutType type : MirrorCollageView.LayoutType.values()) {
            if (type.ordinal() >= rules.length) break;
            mirror.setLayoutType(type);
            mirror.resizeLayout(400, 400);
            if (type.ordinal() >= 6) mirror.setPictureImageBitmap(type);
            mirror.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            mirror.layout(0, 0, 400, 400);
            Bitmap saved = mirror.createMirrorBitmap(300, 1.0f);
            for (int x = 5; x < 300; x += 20) {
                for (int y = 5; y < 300; y += 20) {
                    String rule = rules[type.ordinal()];
                    int at = saved.getPixel(x, y);
                    if (rule.contains("h")) near(at, saved.getPixel(299 - x, y));
                    if (rule.contains("v")) near(at, saved.getPixel(x, 299 - y));
                    if (rule.contains("p")) near(at, saved.getPixel(299 - x, 299 - y));
                    if (rule.contains("r") && y < 100) near(at, saved.getPixel(x, y + 100));
                }
            }
        }
    }
}
