/*
 * Robolectric tests, with native graphics, that drive the collage editor's tool screens end to
 * end. A test opens the editor on a generated solid-colour photo and clicks a tool button. It then
 * builds the screen from the intent the editor started, acts on it with simulated taps, drags and
 * slider changes, and hands that screen's result intent back to the editor. Assertions read pixels
 * from the edited piece, the rendered collage or the stacked long picture. The helpers idle the
 * shared main looper after each step so posted work and background loading can land, while the
 * pinch and long-picture tests seed static fields before building their screen.
 */
package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.Activity.CDSC_JCDSActivity;
import com.evlalor.photocollagemaker.instant.Activity.CDSNJSLIENXActivity;
import com.evlalor.photocollagemaker.instant.brush.BrushCanvasView;
import com.evlalor.photocollagemaker.instant.Activity.IMACBDSUGBDSASActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.Activity.ImageXZActivity;
import com.evlalor.photocollagemaker.instant.Activity.ShareEndActivity;
import com.evlalor.photocollagemaker.instant.BCDHSB.BitmapHolder;
import com.evlalor.photocollagemaker.instant.collage.view.StackedImageLayout;
import com.evlalor.photocollagemaker.instant.Activity.StickerEditorActivity;
import com.evlalor.photocollagemaker.instant.collage.view2.StickerCanvasView;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerSelectActivity;
import com.evlalor.photocollagemaker.instant.collage.AdjustSeekBar;
import com.evlalor.photocollagemaker.instant.collage.CollageEditorView;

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
import java.util.concurrent.Callable;

/** The collage editor's sub-screens, opened from the editor and their results applied. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubScreensTest {

    /**
     * Writes a w by h PNG filled with one colour into the app's cache directory and returns its
     * file URI; a repeated name overwrites the earlier file, so several tests reuse "grey".
     */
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
        // Polls up to 300 times; each round advances the paused main looper by 50 ms of simulated
        // time and sleeps 20 ms of real time so background threads can post results, giving about
        // 15 s of simulated time before the final assertion fails with "timed out".
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** A finger drawn from one point to the other (a tap with no steps); then a second passes. */
    static void stroke(View view, float x0, float y0, float x1, float y1, int steps) {
        // All events share one down time; moves are spaced 10 ms apart and linearly interpolated,
        // e.g. 10 steps from x 60 to 120 give 66, 72 ... 120. With 0 steps the loop body never
        // runs, so there is no division by zero and the gesture is a down and an up at one point
        // 20 ms apart.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * steps + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        // Advancing a second lets the view's posted and delayed reactions to the gesture run
        // before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The editor in grid mode on one photo, with that photo's piece selected. */
    ImageDrawCollageActivity editorWithPiece(Uri uri) throws Exception {
        // The editor is launched on the single URI with an image count of 1; the wait covers the
        // asynchronous load of layer 0's bitmap, and the zero-step tap at the view's centre then
        // selects that piece for the tool buttons.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDrawCollageActivity.class)
                .putStringArrayListExtra("uris", new java.util.ArrayList<>(java.util.Arrays.asList(uri.toString()))).putExtra("image_Number", 1);
        ImageDrawCollageActivity editor = Robolectric.buildActivity(ImageDrawCollageActivity.class, intent).setup().get();
        CollageEditorView view = editor.findViewById(R.id.collage_editor);
        waitFor(() -> view.getPuzzle().getImageLayers().get(0).getmBitmap() != null);
        stroke(view.getCollageView(), view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        return editor;
    }

    /** Opens adjustment row {@code row} and drags its centred slider to {@code value}, as a user's drag ends. */
    static void adjust(CDSC_JCDSActivity screen, int row, int value) throws Exception {
        // The wait is needed because the list binds its rows after layout; the row index counts
        // among the attached children.
        RecyclerView list = screen.findViewById(R.id.color_list);
        waitFor(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        // The slider is centred on 100, so a signed value becomes progress value + 100, e.g. +80
        // becomes 180 and 0 would be 100.
        drag(screen, value + 100);
    }

    /** Drags the open adjustment slider to {@code progress}, as a user's drag ends, and confirms it. */
    static void drag(CDSC_JCDSActivity screen, int progress) throws Exception {
        // setProgress alone reports the change as not from the user, so the listener is called
        // directly with fromUser true and then told the drag stopped, as a real drag would end.
        AdjustSeekBar slider = screen.findViewById(R.id.adjust_seek_bar);
        slider.setProgress(progress);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, progress, true);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        ImageView preview = screen.findViewById(R.id.test_iv);
        // The preview's drawable object is captured so the wait ends only when a new drawable
        // replaces it, after the adjustment is rendered; only then is the enter button pressed to
        // keep it.
        Object before = preview.getDrawable();
        waitFor(() -> preview.getDrawable() != before);
        screen.findViewById(R.id.btn_adjust_enter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Three adjustments stack on a grey 100 piece, and the expected pixel follows the comments'
     * figures: red stays at 163.7, rounding to 164, green is 163.7 × 240/255 ≈ 154 and blue 163.7
     * × 225/255 ≈ 144.
     */
    @Test
    public void filterScreenAdjustsThePieceItWasOpenedFrom() throws Exception {
        ImageDrawCollageActivity editor = editorWithPiece(photo("grey", 120, 120, Color.rgb(100, 100, 100)));
        editor.findViewById(R.id.btn_filter).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        CDSC_JCDSActivity screen = Robolectric.buildActivity(CDSC_JCDSActivity.class, open).setup().get();
        screen.findViewById(R.id.make_iv).performClick(); // the Adjust tab
        adjust(screen, 0, 80); // temperature +80: 0.4 x 80 = +32 on each channel
        adjust(screen, 1, 80); // contrast +80: x 1.24 after the warmth, (100 + 32) x 1.24 = 163.7
        adjust(screen, 2, 50); // curve +50: gains 255, 240 and 225 of 255, warmer and not darker
        screen.findViewById(R.id.tv_save).performClick();
        // Saving ends asynchronously, so the wait on isFinishing comes before the result code is
        // read.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The screen's result is handed back by hand through the intent that started it; the piece
        // bitmap is read only afterwards.
        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        CollageEditorView view = editor.findViewById(R.id.collage_editor);
        Bitmap piece = view.getPuzzle().getImageLayers().get(0).getmBitmap();
        assertEquals(Color.rgb(164, 154, 144), piece.getPixel(60, 60));
    }

    @Test
    public void hueChooserShowsAboveThePhotoAndTintsThePiece() throws Exception {
        ImageDrawCollageActivity editor = editorWithPiece(photo("grey", 120, 120, Color.rgb(100, 100, 100)));
        editor.findViewById(R.id.btn_filter).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        CDSC_JCDSActivity screen = Robolectric.buildActivity(CDSC_JCDSActivity.class, open).setup().get();
        screen.findViewById(R.id.make_iv).performClick(); // the Adjust tab
        RecyclerView list = screen.findViewById(R.id.color_list);
        waitFor(() -> list.getChildCount() > 4);
        list.getChildAt(4).performClick(); // Hue: the bottom panel gives way to the R/G/B chooser
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The red button must be shown and laid out with a real height, not only present, after a
        // second of idling.
        View red = screen.findViewById(R.id.iv_top);
        assertTrue(red.isShown());
        assertTrue(red.getHeight() > 0);
        red.performClick();
        // Unlike adjust, this progress is passed as is, not offset by 100, and the expected red is
        // 100 + 60 = 160 while green stays within 1 of 100.
        drag(screen, 60); // red +60
        screen.findViewById(R.id.tv_save).performClick();
        waitFor(screen::isFinishing);

        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        CollageEditorView view = editor.findViewById(R.id.collage_editor);
        int tinted = view.getPuzzle().getImageLayers().get(0).getmBitmap().getPixel(60, 60);
        assertEquals(160, Color.red(tinted));
        assertEquals(100, Color.green(tinted), 1); // the untouched channels take -1, their unset value
    }

    /**
     * The brush screen returns a cropped mask plus its placement; the test checks both the mask
     * itself and where the editor draws it.
     */
    @Test
    public void brushMaskIsAddedWhereItWasPainted() throws Exception {
        int grey = Color.rgb(100, 100, 100);
        ImageDrawCollageActivity editor = editorWithPiece(photo("grey", 120, 120, grey));
        editor.findViewById(R.id.btn_menu_brush).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        CDSNJSLIENXActivity screen = Robolectric.buildActivity(CDSNJSLIENXActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BrushCanvasView canvas = screen.findViewById(R.id.brush_canvas);
        RecyclerView brushes = screen.findViewById(R.id.brush_list);
        brushes.getChildAt(2).performClick(); // after white and black: the first pattern of brush/backimg
        stroke(canvas, 60, 60, 120, 90, 10);
        stroke(canvas, 150, 150, 200, 200, 10);
        screen.findViewById(R.id.redo_button).performClick(); // the screen's Undo: drops the second stroke
        stroke(canvas, 150, 150, 200, 200, 10); // painted again: nothing is left to redo
        assertFalse(screen.findViewById(R.id.undo_button).isClickable()); // the screen's Redo
        // The screen's Undo again: it drops the repainted second stroke, so only the first stroke
        // reaches the mask, as its 100 by 70 size below confirms.
        screen.findViewById(R.id.redo_button).performClick();
        screen.findViewById(R.id.done_button).performClick();

        Intent data = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap mask = CDSNJSLIENXActivity.brushMaskBitmap;
        // the first stroke's bounds, 20 px of padding on each side
        assertEquals(40f, data.getFloatExtra("topx", 0), 0f);
        assertEquals(40f, data.getFloatExtra("topy", 0), 0f);
        assertEquals(canvas.getWidth(), data.getFloatExtra("allx", 0), 0f);
        // Stroke one runs from (60, 60) to (120, 90); with 20 px of padding the mask spans 40 to
        // 140 across, width 100, and 40 to 110 down, height 70.
        assertEquals(100, mask.getWidth());
        assertEquals(70, mask.getHeight());
        // Mask point (50, 35) is canvas point (90, 75), the stroke's midpoint, so it carries the
        // pattern's colour; (5, 65) is canvas point (45, 105), well below the stroke, and stays
        // transparent.
        assertEquals(Color.rgb(255, 128, 0), mask.getPixel(50, 35));
        assertEquals(0, mask.getPixel(5, 65));

        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, data);
        CollageEditorView view = editor.findViewById(R.id.collage_editor);
        Bitmap out = view.createResultBitmap(view.getWidth());
        float fit = view.getWidth() / (float) canvas.getWidth(); // the mask is scaled with its place
        // Requires the editor and brush canvas widths to differ, so the position checks below
        // really test the scaling.
        assertTrue(fit != 1);
        // Canvas points are multiplied by fit to find them in the rendered collage: (116, 88) lies
        // on the stroke near its end, and (45, 105) matches the transparent mask corner, where the
        // photo's grey shows.
        assertEquals(Color.rgb(255, 128, 0), out.getPixel(Math.round(116 * fit), Math.round(88 * fit))); // the stroke's end
        assertEquals(grey, out.getPixel(Math.round(45 * fit), Math.round(105 * fit)));
        assertEquals(grey, out.getPixel(200, 200));
    }

    /**
     * The sticker editor opens a chooser straight away; the test sends the editor to the
     * background while the chooser runs, then brings it back to show the chosen brush sticker.
     */
    @Test
    public void stickerBrushEditorPaintsOverThePiece() throws Exception {
        int grey = Color.rgb(100, 100, 100);
        ImageDrawCollageActivity editor = editorWithPiece(photo("grey", 120, 120, grey));
        editor.findViewById(R.id.btn_EffectTx).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        ActivityController<StickerEditorActivity> controller = Robolectric.buildActivity(StickerEditorActivity.class, open).setup();
        StickerEditorActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent choose = shadowOf(screen).getNextStartedActivity(); // the brush sticker chooser opens at once
        assertEquals(StickerSelectActivity.class.getName(), choose.getComponent().getClassName());
        // Pausing and stopping mirror the editor going behind the chooser; the restart and resume
        // below return it to the foreground so it can take up the choice.
        controller.pause().stop();
        StickerSelectActivity chooser = Robolectric.buildActivity(StickerSelectActivity.class, choose).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = chooser.findViewById(R.id.menu_view_pager).findViewById(R.id.rv_sticker); // the first brush pack
        // The grid is measured and laid out by hand so it creates its item views; without this
        // getChildAt(0) would have no cell to return.
        grid.measure(800, 1200);
        grid.layout(0, 0, 800, 1200);
        grid.getChildAt(0).findViewById(R.id.iv_sticker_item).performClick();
        assertTrue(chooser.isFinishing());
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StickerCanvasView canvas = screen.findViewById(R.id.sticker_canvas);
        // Exactly one sticker on the surface shows the choice arrived.
        assertEquals(1, canvas.getSurfaceView().getStickers().size());
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888))); // a frame on screen
        screen.findViewById(R.id.tab_brush_icon).performClick(); // brush: strokes wipe the sticker off
        float cx = canvas.getWidth() / 2f;
        float cy = canvas.getHeight() / 2f;
        // Since the brush draws 10 px above the finger, this stroke wipes the row at cy - 10 and
        // the next would wipe the row at cy + 12.
        stroke(canvas.getSurfaceView(), cx - 60, cy, cx + 60, cy, 10); // drawn 10 px above the finger
        stroke(canvas.getSurfaceView(), cx - 60, cy + 22, cx + 60, cy + 22, 10);
        // Undoing the second stroke leaves the sticker intact at cy + 12, which the check below
        // compares with the centre pixel of the pack's first asset.
        screen.findViewById(R.id.undo_button).performClick(); // takes the second stroke back
        screen.findViewById(R.id.save_button).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        CollageEditorView view = editor.findViewById(R.id.collage_editor);
        Bitmap piece = view.getPuzzle().getImageLayers().get(0).getmBitmap();
        float k = piece.getWidth() / (float) canvas.getWidth(); // the canvas is the piece scaled to the screen
        // Red within 10 of 100 on the wiped row means the photo shows through there; 40 px above
        // the centre the piece keeps the exact grey.
        assertEquals(100, Color.red(piece.getPixel(Math.round(cx * k), Math.round((cy - 10) * k))), 10); // wiped: the photo
        Bitmap sticker = BitmapFactory.decodeStream(screen.getAssets().open("brushsticker/brush_muscle1/1.webp")); // the first of the page
        assertEquals(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), piece.getPixel(Math.round(cx * k), Math.round((cy + 12) * k)));
        assertEquals(grey, piece.getPixel(Math.round(cx * k), Math.round((cy - 40) * k)));
    }

    /**
     * Spreading the fingers to three times their distance would triple the zoom, but the canvas
     * scale is expected to stop at 2.
     */
    @Test
    public void stickerEditorPinchZoomsUpToTwice() throws Exception {
        ImageDrawCollageActivity.cropSourceBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888); // what the editor's sticker tool hands on
        StickerEditorActivity screen = Robolectric.buildActivity(StickerEditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StickerCanvasView canvas = screen.findViewById(R.id.sticker_canvas);
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Each pointer needs its own id; the first keeps the default 0 and the second is given 1.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        long t = SystemClock.uptimeMillis();
        for (int span = 200, i = 0; span <= 600; span += 20, i++) { // two fingers spread from 200 to 600 px apart
            at[0].x = 150 - span / 2f;
            at[1].x = 150 + span / 2f;
            at[0].y = at[1].y = 150;
            // The first event puts the second finger down at pointer index 1, encoded by shifting
            // the index into the action bits, and every later event is a move of both fingers.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // The arguments give two pointers, no meta or button state, x and y precision of 1,
            // and 0 for device, edge flags, source and flags.
            canvas.getSurfaceView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(2f, canvas.getScaleX(), 0.01f);
    }

    /**
     * The long-picture screen scales each photo to the stack's width w and stacks them, so every
     * height is checked in units of w.
     */
    @Test
    public void longPictureStacksThePhotosAtItsWidthAndSharesThem() throws Exception {
        ImageXZActivity.selectedUris.clear(); // what the picker's Next hands on in its long-picture mode
        ImageXZActivity.selectedUris.add(photo("wide", 200, 100, Color.RED));
        ImageXZActivity.selectedUris.add(photo("square", 100, 100, Color.BLUE));
        IMACBDSUGBDSASActivity screen = Robolectric.buildActivity(IMACBDSUGBDSASActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IMACBDSUGBDSASActivity.class)).setup().get();
        StackedImageLayout stack = screen.findViewById(R.id.photoView);
        waitFor(() -> stack.getBitmaps() != null && stack.getBitmaps().size() == 2);
        float width = stack.getLayoutParams().width;
        // The 200 by 100 photo scaled to width w is w/2 tall and the square is w tall, so the
        // stack is 1.5 w high.
        assertEquals(width / 2 + width, stack.getLayoutParams().height, 2);

        screen.findViewById(R.id.edit_bottom_bar_image_list_btn).performClick(); // the sort panel
        RecyclerView cells = screen.findViewById(R.id.edit_bottom_bar_sort_panel_recyclerview);
        // Three cells: the two photos and, last, the add cell.
        waitFor(() -> cells.getChildCount() == 3);
        cells.getChildAt(2).performClick(); // the add cell
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo("tall", 20, 400, Color.GREEN)));
        waitFor(() -> stack.getBitmaps().size() == 3);
        // The 20 by 400 photo scaled to width w is 20 w tall, bringing the total to 1.5 w + 20 w.
        assertEquals(width / 2 + width + width * 20, stack.getLayoutParams().height, 3);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // picking closed the panel
        screen.findViewById(R.id.edit_bottom_bar_share_btn).performClick();
        assertEquals(ShareEndActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The bitmap handed to the share screen has the stack's full height.
        assertEquals(stack.getLayoutParams().height, BitmapHolder.bitmap.getHeight());
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(5, 5));
        // Row w lies past the wide photo's first w/2 rows, inside the blue square.
        assertEquals(Color.BLUE, BitmapHolder.bitmap.getPixel(5, (int) width));
        assertTrue(IMACBDSUGBDSASActivity.isLongPic); // taller than 4000

        screen.findViewById(R.id.edit_bottom_bar_image_list_btn).performClick(); // the panel again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cells.getChildAt(0).findViewById(R.id.img_overlay_photo_item).performClick(); // a tap takes the wide photo out
        screen.findViewById(R.id.edit_bottom_bar_add_btn).performClick(); // closes the panel
        // Taking out the wide photo removes its w/2, leaving w + 20 w.
        assertEquals(width + width * 20, stack.getLayoutParams().height, 3);
        screen.findViewById(R.id.edit_bottom_bar_image_toggle_btn).performClick(); // spacing: 1/120 of the width around each photo
        float inner = width - width / 60;
        // Each photo now fills inner = w - 2 × w/120, so its height scales by inner / w, and three
        // gaps of w/120 sit above, between and below the two photos.
        assertEquals((width + width * 20) * inner / width + 3 * width / 120, stack.getLayoutParams().height, 3);
        // The count label names the two remaining photos.
        assertEquals("2 " + screen.getString(R.string.photos), ((TextView) screen.findViewById(R.id.edit_bottom_bar_image_count)).getText().toString());
    }
}
