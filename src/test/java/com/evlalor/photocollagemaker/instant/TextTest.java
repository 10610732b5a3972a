package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.Activity.HomeMainActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageXZActivity;
import com.evlalor.photocollagemaker.instant.Activity.NBCJHNBACKAActivity;
import com.evlalor.photocollagemaker.instant.Activity.ShareEndActivity;
import com.evlalor.photocollagemaker.instant.BCDHSB.BitmapHolder;
import com.evlalor.photocollagemaker.instant.common.layout.StickerTextView;
import com.evlalor.photocollagemaker.instant.common.layout.TextDrawer;
import com.evlalor.photocollagemaker.instant.common.layout.widget.FontManager;
import com.evlalor.photocollagemaker.instant.editor.text.StickerElement;
import com.evlalor.photocollagemaker.instant.mirror.MirrorCollageView;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.download.ResourceServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Text tools, from Home -> mirror editor -> its "text" item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {
    NBCJHNBACKAActivity mirror;
    int meanX; // of the pixels savedPixels counted last

    static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    static Intent next(Activity activity) throws Exception {
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) idle(50);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Home's edit button -> picker (a blue photo in the media store) -> mirror editor -> "text". */
    @Before
    public void openTextEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Robolectric.buildContentProvider(PickerTest.Media.class).create("media");
        ImageXZActivity.selectedUris.clear();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/blue.png");
        photo.getParentFile().mkdirs();
        Bitmap blue = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues v = new ContentValues();
        v.put("_data", photo.getAbsolutePath());
        v.put("width", 400);
        v.put("height", 400);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(R.id.edit_button).performClick();
        ImageXZActivity picker = Robolectric.buildActivity(ImageXZActivity.class, next(home)).setup().get();
        for (int i = 0; i < 100 && PickerTest.grid(picker).getChildCount() == 0; i++) idle(50);
        PickerTest.tap(PickerTest.grid(picker), 0);
        mirror = Robolectric.buildActivity(NBCJHNBACKAActivity.class, next(picker)).setup().get();
        idle(600);
        RecyclerView bar = mirror.findViewById(R.id.ry);
        bar.scrollToPosition(5);
        idle(50);
        bar.findViewHolderForAdapterPosition(5).itemView.performClick(); // "Text"
        idle(600);
    }

    /** A panel takes the soft keyboard's place, which Robolectric has none of: lay it out there. */
    View panel(int tab, int panel) throws Exception {
        mirror.findViewById(tab).performClick();
        View view = mirror.findViewById(panel);
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 400);
        idle(50);
        return view;
    }

    /** Saves through the share button; counts the saved image's pixels near the colour. */
    int savedPixels(int colour) throws Exception {
        mirror.findViewById(R.id.share).performClick();
        idle(50); // the click listener takes clicks again
        assertEquals(ShareEndActivity.class.getName(), next(mirror).getComponent().getClassName());
        Bitmap saved = BitmapHolder.bitmap;
        int n = 0;
        long sumX = 0;
        for (int y = 0; y < saved.getHeight(); y += 2) {
            for (int x = 0; x < saved.getWidth(); x += 2) {
                int p = saved.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                        + Math.abs(Color.blue(p) - Color.blue(colour)) < 60) {
                    n++;
                    sumX += x;
                }
            }
        }
        meanX = n == 0 ? -1 : (int) (sumX / n);
        return n;
    }

    /** Jobs 1 and 4: typed text in a chosen colour becomes a layer that the user moves, and the saved image shows it. */
    @Test
    public void typedTextInChosenColourIsALayerThatMovesAndIsSaved() throws Exception {
        ((EditText) mirror.findViewById(R.id.edittext_stickerview)).setText("HELLO");
        RecyclerView swatches = panel(R.id.colorTab, R.id.text_color_panel_view).findViewById(R.id.text_color_recyclerview12);
        swatches.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.text_view_list_item).performClick(); // FF0000
        assertEquals(0, savedPixels(Color.RED));
        mirror.findViewById(R.id.text_done).performClick();
        idle(600);
        assertTrue(savedPixels(Color.RED) > 50);
        int x = meanX;
        View canvas = ((MirrorCollageView) mirror.findViewById(R.id.mirror)).getStickerCanvasView(); // the user drags it right
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cx + i * 10, cy, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, cx + 40, cy, 0));
        idle(200);
        assertTrue(savedPixels(Color.RED) > 50);
        assertTrue(x + " -> " + meanX, meanX > x + 40 * 1200 / canvas.getWidth() / 2);
    }

    /** A bundled font, a texture for the glyphs, a background colour, right alignment and a shadow (none lit at first). */
    @Test
    public void styledTextKeepsItsStyleInTheSavedImage() throws Exception {
        ((EditText) mirror.findViewById(R.id.edittext_stickerview)).setText("HELLO");
        ListView fonts = (ListView) panel(R.id.fontTab, R.id.listview_fonts);
        fonts.getChildAt(2).findViewById(R.id.ly_top).performClick();
        View colours = panel(R.id.colorTab, R.id.text_color_panel_view);
        Gallery textures = colours.findViewById(R.id.text_font_texture_pointer_gallery).findViewById(R.id.gallery);
        for (int i = 5; i <= 7; i++) { // the user scrolls the gallery; its first two moves only position it
            textures.setSelection(i);
            panel(R.id.colorTab, R.id.text_color_panel_view);
            idle(50);
        }
        RecyclerView backgrounds = colours.findViewById(R.id.bg_color_recyclerview12);
        backgrounds.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.text_view_list_item).performClick(); // FFC90E
        View style = panel(R.id.settingTab, R.id.text_settings_view);
        style.findViewById(R.id.btn_align_right).performClick();
        assertTrue(!style.findViewById(R.id.btn_shadow_right_bottom).isSelected());
        style.findViewById(R.id.btn_shadow_right_bottom).performClick();
        idle(200);
        mirror.findViewById(R.id.text_done).performClick();
        idle(600);
        TextDrawer text = ((MirrorCollageView) mirror.findViewById(R.id.mirror)).getselectsticker().getHost();
        assertEquals(FontManager.getTfList().get(2), text.getFont());
        assertEquals(StickerElement.TextAlign.RIGHT, text.getTextAlign());
        assertEquals(StickerElement.ShadowPosition.RIGHT_BOTTOM, text.getShadowPosition());
        int texture = BitmapFactory.decodeStream(mirror.getAssets().open("text/text_texture/8.png")).getPixel(0, 0);
        assertTrue(savedPixels(texture) > 50);
        assertTrue(savedPixels(Color.rgb(128, 101, 134)) > 50); // FFC90E at the panel's background opacity 128, over blue
        assertTrue(savedPixels(Color.rgb(48, 38, 50)) > 50); // the shadow, black at 160 over that
    }

    /** A font still to download shows a lock; a tap downloads it into files/text_fonts/ and applies it. */
    @Test
    public void lockedFontDownloadsAndApplies() throws Exception {
        ResourceDownloader.host = ResourceServer.start(mirror);
        // Android binds the downloader's service; here it is bound as the host would. In one
        // process the service takes over the downloader's message flow: it is handed back.
        shadowOf(mirror.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(mirror, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        MirrorTest.uiReceivesDownloads();
        ListView fonts = (ListView) panel(R.id.fontTab, R.id.listview_fonts);
        View lock = fonts.getChildAt(4).findViewById(R.id.lock_layout);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        for (int i = 0; i < 100 && FontManager.getTfList().get(4) == null; i++) idle(50);
        assertTrue(new File(mirror.getFilesDir(), "text_fonts/DejaVuSansMono-BoldOblique.ttf").length() > 100000);
        StickerTextView text = mirror.findViewById(R.id.edittext_stickerview);
        assertEquals(FontManager.getTfList().get(4), text.getTextDrawer().getFont());
    }

    /** Taps, through the screen, at (x, y) of the sticker canvas, once or twice. */
    void tapCanvas(float x, float y, int taps) throws Exception {
        View canvas = ((MirrorCollageView) mirror.findViewById(R.id.mirror)).getStickerCanvasView();
        int[] at = new int[2];
        canvas.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < taps; i++) {
            mirror.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
            mirror.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        }
        idle(200);
    }

    /** A red HELLO added through the text tool's colour panel and Done. */
    void addRedHello() throws Exception {
        ((EditText) mirror.findViewById(R.id.edittext_stickerview)).setText("HELLO");
        RecyclerView swatches = panel(R.id.colorTab, R.id.text_color_panel_view).findViewById(R.id.text_color_recyclerview12);
        swatches.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.text_view_list_item).performClick();
        mirror.findViewById(R.id.text_done).performClick();
        idle(600);
    }

    /** A double tap at the middle of the sticker canvas, where a new text is placed. */
    void doubleTapText() throws Exception {
        View canvas = ((MirrorCollageView) mirror.findViewById(R.id.mirror)).getStickerCanvasView();
        tapCanvas(canvas.getWidth() / 2f, canvas.getHeight() / 2f, 2);
    }

    /** A double tap opens the text in the quick edit overlay; an edit re-renders it, and a text cleared there is deleted. */
    @Test
    public void existingTextIsEditedThenDeleted() throws Exception {
        addRedHello();
        MirrorCollageView view = mirror.findViewById(R.id.mirror);
        int before = view.getselectsticker().getWidth();
        doubleTapText();
        EditText quick = mirror.findViewById(R.id.v_edittext);
        assertEquals("HELLO", quick.getText().toString());
        quick.setText("HELLO HELLO");
        mirror.findViewById(R.id.v_btn_check).performClick();
        idle(600);
        assertTrue(view.getselectsticker().getWidth() > before);
        assertTrue(savedPixels(Color.RED) > 50);
        doubleTapText();
        ((EditText) mirror.findViewById(R.id.v_edittext)).setText("");
        mirror.findViewById(R.id.v_btn_check).performClick();
        idle(600);
        assertEquals(0, view.getStickerCanvasView().getStickersCount());
        assertEquals(0, savedPixels(Color.RED));
    }

    /** Closing the text tool by Cancel leaves the texts on screen, where a double tap opens one again. */
    @Test
    public void textsStayOnScreenWhenTheTextToolIsCancelled() throws Exception {
        ((EditText) mirror.findViewById(R.id.edittext_stickerview)).setText("HELLO");
        mirror.findViewById(R.id.text_done).performClick();
        idle(600);
        ((RecyclerView) mirror.findViewById(R.id.ry)).findViewHolderForAdapterPosition(5).itemView.performClick(); // "Text"
        idle(600);
        mirror.findViewById(R.id.text_cancel).performClick();
        idle(600);
        doubleTapText();
        assertEquals("HELLO", ((EditText) mirror.findViewById(R.id.v_edittext)).getText().toString());
    }

    /** The delete handle at a text's corner removes the text: gone from the saved image, and a double tap there opens nothing. */
    @Test
    public void deleteHandleRemovesAText() throws Exception {
        addRedHello();
        com.evlalor.photocollagemaker.instant.collage.StickerSurfaceView canvas = ((MirrorCollageView) mirror.findViewById(R.id.mirror)).getStickerCanvasView();
        canvas.draw(new android.graphics.Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888))); // a frame places the handles
        float[] corner = {0, 0};
        canvas.getStickers().get(0).getMatrix().mapPoints(corner);
        tapCanvas(corner[0], corner[1], 1);
        assertEquals(0, savedPixels(Color.RED));
        doubleTapText();
        assertEquals(null, mirror.findViewById(R.id.v_edittext));
    }

    /** First and last column with opaque pixels in rows y0..y1: light ones (glyphs) or dark ones (shadow). */
    static int[] columns(Bitmap b, int y0, int y1, boolean dark) {
        int first = b.getWidth(), last = -1;
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (Color.alpha(p) > 100 && (Color.red(p) < 100) == dark) {
                    first = Math.min(first, x);
                    last = Math.max(last, x);
                }
            }
        }
        return new int[]{first, last};
    }

    static Bitmap draw(TextDrawer drawer, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawer.draw(new android.graphics.Canvas(b), 10, 0);
        return b;
    }

    /** Model: lines split at newlines; the block is as wide as its widest line; alignment places a shorter line; a shadow falls its offset away. */
    @Test
    public void linesAlignmentAndShadowOfTheTextModel() {
        TextDrawer drawer = new TextDrawer(mirror, "WWWWWW\nW\n");
        android.graphics.Rect block = drawer.getTextRect();
        Paint.FontMetricsInt fm = drawer.getTextPaint().getFontMetricsInt();
        int line = fm.bottom - fm.top, width = block.width();
        assertEquals(3 * line, block.height());
        assertEquals(Math.ceil(drawer.getTextPaint().measureText("WWWWWW")), width, 0);
        for (StickerElement.TextAlign align : StickerElement.TextAlign.values()) {
            drawer.setTextAlign(align);
            int[] w = columns(draw(drawer, width + 20, 3 * line), line, 2 * line, false);
            int at = new int[]{w[0] - 10, (w[0] + w[1]) / 2 - 10 - width / 2, w[1] - 10 - width}[align.ordinal()];
            assertTrue(align + " " + at, Math.abs(at) < width / 12);
        }
        drawer.setText("W");
        drawer.setShadowPosition(StickerElement.ShadowPosition.RIGHT);
        float d = drawer.getShadowOffset()[0];
        assertTrue(d > 0);
        Bitmap right = draw(drawer, width + 20, line);
        assertEquals(d, columns(right, 0, line, true)[1] - columns(right, 0, line, false)[1], 1.5);
        drawer.setShadowPosition(StickerElement.ShadowPosition.LEFT_TOP);
        Bitmap leftTop = draw(drawer, width + 20, line);
        assertEquals(d, columns(leftTop, 0, line, false)[0] - columns(leftTop, 0, line, true)[0], 1.5);
    }
}
