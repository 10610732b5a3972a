package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.graphics.drawable.BitmapDrawable;
import com.evlalor.photocollagemaker.instant.collage.AdjustSeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.Activity.CDSC_JCDSActivity;
import com.evlalor.photocollagemaker.instant.Activity.CDSNJSLIENXActivity;
import com.evlalor.photocollagemaker.instant.brush.BrushCanvasView;
import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.collage.CollageEditorView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The collage editor's sub-screens (issue 7), opened from the editor and their results applied. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubScreensTest {

    static Uri photo(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The editor in grid mode on one photo, with that photo's piece selected. */
    ImageDrawCollageActivity editorWithPiece(Uri uri) throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(uri.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDrawCollageActivity.class)
                .putStringArrayListExtra("uris", uris).putExtra("image_Number", 1);
        ImageDrawCollageActivity editor = Robolectric.buildActivity(ImageDrawCollageActivity.class, intent).setup().get();
        CollageEditorView view = editor.findViewById(R.id.collage_editor);
        waitFor(() -> view.getPuzzle().getImageLayers().get(0).getmBitmap() != null);
        tap(view.getCollageView(), view.getWidth() / 2f, view.getHeight() / 2f);
        return editor;
    }

    /** Opens adjustment row {@code row} and drags its centred slider to {@code value}, as a user's drag ends. */
    static void adjust(CDSC_JCDSActivity screen, int row, int value) throws Exception {
        RecyclerView list = screen.findViewById(R.id.color_list);
        waitFor(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        AdjustSeekBar slider = screen.findViewById(R.id.adjust_seek_bar);
        slider.setProgress(value + 100);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, value + 100, true);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        ImageView preview = screen.findViewById(R.id.test_iv);
        Object before = preview.getDrawable();
        waitFor(() -> preview.getDrawable() != before);
        screen.findViewById(R.id.btn_adjust_enter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void filterScreenAdjustsThePieceItWasOpenedFrom() throws Exception {
        ImageDrawCollageActivity editor = editorWithPiece(photo("grey", 120, 120, Color.rgb(100, 100, 100)));
        editor.findViewById(R.id.btn_filter).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        CDSC_JCDSActivity screen = Robolectric.buildActivity(CDSC_JCDSActivity.class, open).setup().get();
        screen.findViewById(R.id.make_iv).performClick(); // the Adjust tab
        adjust(screen, 0, 80); // temperature +80: 0.4 x 80 = +32 on each channel
        adjust(screen, 1, 80); // contrast +80: x 1.24 after the warmth, (100 + 32) x 1.24 = 163.7
        screen.findViewById(R.id.tv_save).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        CollageEditorView view = editor.findViewById(R.id.collage_editor);
        Bitmap piece = view.getPuzzle().getImageLayers().get(0).getmBitmap();
        assertEquals(120, piece.getWidth());
        assertEquals(Color.rgb(164, 164, 164), piece.getPixel(60, 60));
    }

    static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void brushMaskIsAddedWhereItWasPainted() throws Exception {
        int grey = Color.rgb(100, 100, 100);
        ImageDrawCollageActivity editor = editorWithPiece(photo("grey", 120, 120, grey));
        editor.findViewById(R.id.btn_menu_brush).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        CDSNJSLIENXActivity screen = Robolectric.buildActivity(CDSNJSLIENXActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BrushCanvasView canvas = screen.findViewById(R.id.brush_canvas);
        stroke(canvas, 60, 60, 120, 90);
        stroke(canvas, 150, 150, 200, 200);
        screen.findViewById(R.id.redo_button).performClick(); // the screen's Undo: drops the second stroke
        screen.findViewById(R.id.done_button).performClick();

        Intent data = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap mask = CDSNJSLIENXActivity.brushMaskBitmap;
        // the first stroke's bounds, 20 px of padding on each side
        assertEquals(40f, data.getFloatExtra("topx", 0), 0f);
        assertEquals(40f, data.getFloatExtra("topy", 0), 0f);
        assertEquals(canvas.getWidth(), data.getFloatExtra("allx", 0), 0f);
        assertEquals(100, mask.getWidth());
        assertEquals(70, mask.getHeight());
        assertEquals(Color.WHITE, mask.getPixel(50, 35));
        assertEquals(0, mask.getPixel(5, 65));

        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, data);
        CollageEditorView view = editor.findViewById(R.id.collage_editor);
        Bitmap out = view.createResultBitmap(view.getWidth());
        float fit = view.getWidth() / (float) canvas.getWidth();
        assertEquals(Color.WHITE, out.getPixel(Math.round(40 * fit + 50), Math.round(40 * fit + 35)));
        assertEquals(grey, out.getPixel(Math.round(40 * fit + 5), Math.round(40 * fit + 65)));
        assertEquals(grey, out.getPixel(200, 200));
    }
}
