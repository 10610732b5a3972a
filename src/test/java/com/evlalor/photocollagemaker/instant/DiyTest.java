/*
 * Tests the DIY cutout screens under Robolectric with native graphics on a 400 by 800 mdpi screen.
 * Helpers send synthetic touches and draw the whole window into a bitmap so views run their
 * drawing code. They also write a red PNG and open the DIY editor, waiting until its image view
 * holds a bitmap. Tests draw an outline or choose a shape, save, decode the PNG named in the
 * result intent, and check it with cutTo against a Region built from the same path. Other tests
 * read private fields through ReflectionHelpers to locate handles and layer matrices, and check
 * that the picker lists and returns the saved sticker.
 */
package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.Activity.ImageDrawCollageActivity;
import com.evlalor.photocollagemaker.instant.collage.StickerSurfaceView;
import com.evlalor.photocollagemaker.instant.cutout.view.CollageEditorView;
import com.evlalor.photocollagemaker.instant.diy.DiyEditorActivity;
import com.evlalor.photocollagemaker.instant.diy.DiyPickerActivity;
import com.evlalor.photocollagemaker.instant.editor.collage.adapter.DiyPhotoAdapter;
import com.evlalor.photocollagemaker.instant.editor.screens.DiyPhotoActivity;
import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.freeform.CutoutView;
import com.evlalor.photocollagemaker.instant.freeform.FreeformCropView;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;
import com.evlalor.photocollagemaker.instant.listener.StickerView;
import com.evlalor.photocollagemaker.instant.ui.HistoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** DIY cutout: photos cut by a drawn outline or a shape, saved as PNGs, found in the DIY picker; layer handles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class DiyTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        // Alternates idling the main looper and sleeping 10 ms, up to 1000 rounds, until done
        // holds. The final assert turns a timeout into a test failure instead of a silent return.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event comes from MotionEvent's pool, so it is recycled once dispatched.
        e.recycle();
    }

    /** One event of as many fingers as x,y pairs given. */
    static void fingers(View v, int action, float... xy) {
        // One pointer per x,y pair. An odd trailing value is ignored. Ids run 0..n-1 in order, so
        // each pointer's index equals its id.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // The arguments are pointer count, properties and coords, then meta and button state 0, x
        // and y precision 1, and device, edge flags, source and flags 0. For POINTER_DOWN or
        // POINTER_UP the caller must already shift the pointer index into the action, as the pinch
        // test does.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** One finger along the corners, every 10 px, lifted at the last point. */
    static void stroke(View v, float[] corners) {
        touch(v, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            float x0 = corners[i - 2], y0 = corners[i - 1], x1 = corners[i], y1 = corners[i + 1];
            // n moves of about 10 px per segment. From 100,200 to 300,200 the length is 200, so n
            // = 20, and k = n lands exactly on the corner. A segment under 10 px gives n = 0 and
            // no moves. A single pair gives just down and up, a tap.
            int n = (int) (Math.hypot(x1 - x0, y1 - y0) / 10);
            for (int k = 1; k <= n; k++) {
                touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / n, y0 + (y1 - y0) * k / n);
            }
        }
        touch(v, MotionEvent.ACTION_UP, corners[corners.length - 2], corners[corners.length - 1]);
        // Drawing after the lift lets anything the views update on draw happen before the caller
        // inspects them.
        frame(v);
    }

    /** What the user sees: the whole window drawn once. */
    static void frame(View v) {
        // The 400 by 800 bitmap matches the screen qualifiers. The drawn pixels are discarded.
        v.getRootView().draw(new android.graphics.Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)));
    }

    static File photo(int w, int h) throws Exception {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Always the same file name, so each call replaces the last photo. Every pixel is red,
        // which is why cutTo can require Color.RED for every opaque pixel.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The editor opened by the given intent, with the photo already on its canvas. */
    static ActivityController<DiyEditorActivity> editor(Intent intent) throws Exception {
        // visible() attaches and lays out the window, so touches and the canvas bounds refer to
        // real on-screen positions.
        ActivityController<DiyEditorActivity> c = Robolectric.buildActivity(DiyEditorActivity.class, intent).setup().visible();
        CollageEditorView canvas = c.get().findViewById(R.id.sticker_canvas);
        Object image = ReflectionHelpers.getField(canvas, "imageView");
        // The editor loads the photo asynchronously. The private imageView field is polled through
        // getMbitmap until it holds a bitmap.
        await(() -> ReflectionHelpers.callInstanceMethod(image, "getMbitmap") != null);
        // Advances the scheduler clock 400 ms so main-looper tasks posted with delays up to then
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        frame(canvas);
        return c;
    }

    static ActivityController<DiyEditorActivity> editor() throws Exception {
        // The "uri" extra carries the file URI as a string.
        return editor(new Intent().putExtra("uri", Uri.fromFile(photo(400, 400)).toString()));
    }

    /** The thumbnail of grid cell pos of a picker on screen. */
    static View cell(DiyPickerActivity picker, int pos) {
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Idling first lets the grid bind its holders. findViewHolderForAdapterPosition returns
        // null for an unbound cell, and the call chain would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.thumbnail);
    }

    static Bitmap save(DiyEditorActivity activity) throws InterruptedException {
        frame(activity.getWindow().getDecorView());
        activity.findViewById(R.id.button_save).performClick();
        // Result code 4132 marks a finished save. The "data" extra holds the saved PNG's file
        // path, which is decoded here.
        await(() -> shadowOf(activity).getResultCode() == 4132);
        return BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    /**
     * The png is the outline's bounds, every opaque pixel in it is the photo's and lies inside the
     * outline (placed at its bounds' corner); returns the share of opaque pixels.
     */
    static double cutTo(Bitmap png, Path path) {
        Region outline = new Region();
        // setPath needs a clip region. ±2000 covers any path on the 400 by 800 screen.
        outline.setPath(path, new Region(-2000, -2000, 2000, 2000));
        Rect bounds = outline.getBounds();
        // Up to 2 px of difference is allowed for rounding at the outline's edges.
        assertEquals(bounds.width(), png.getWidth(), 2);
        assertEquals(bounds.height(), png.getHeight(), 2);
        // Rejects a trivially small cut that would pass the pixel checks vacuously.
        assertTrue(bounds.width() > 80 && bounds.height() > 80);
        int opaque = 0;
        for (int y = 0; y < png.getHeight(); y++) {
            for (int x = 0; x < png.getWidth(); x++) {
                // Only fully opaque pixels count. Partly transparent edge pixels are neither
                // counted nor checked.
                if (Color.alpha(png.getPixel(x, y)) == 255) {
                    opaque++;
                    assertEquals(Color.RED, png.getPixel(x, y));
                    // PNG pixel x,y maps back to screen point bounds.left + x, bounds.top + y.
                    int ox = bounds.left + x, oy = bounds.top + y;
                    // A one-pixel neighbour is accepted, since rasterising the cut and the Region
                    // can differ by a pixel at the edge.
                    assertTrue(outline.contains(ox, oy) || outline.contains(ox - 1, oy) || outline.contains(ox + 1, oy)
                            || outline.contains(ox, oy - 1) || outline.contains(ox, oy + 1));
                }
            }
        }
        // For the triangle 100,200 / 300,200 / 200,400 the bounds are 200 by 200, 40000 pixels,
        // and the area is 20000, so the share is about 0.5.
        return opaque / (double) (png.getWidth() * png.getHeight());
    }

    @Test
    public void pickedPhotoIsCutByItsOutlineSavedCroppedAndShownInThePicker() throws Exception {
        DiyPickerActivity picker = Robolectric.buildActivity(DiyPickerActivity.class).setup().visible().get();
        assertEquals(1, ReflectionHelpers.<DiyPhotoAdapter>getField(picker, "adapter").getItemCount()); // no folder yet: the "add" cell alone
        // two long presses on the "add" cell turn edit mode on and off; neither lift opens the gallery
        for (int i = 0; i < 2; i++) {
            // Down, then a second of scheduler time so the long-press timeout fires before the
            // lift.
            touch(cell(picker, 0), MotionEvent.ACTION_DOWN, 5, 5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            touch(cell(picker, 0), MotionEvent.ACTION_UP, 5, 5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Neither long press launched anything.
        assertNull(shadowOf(picker).peekNextStartedActivityForResult());
        cell(picker, 0).performClick(); // the "add" cell opens the gallery
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands the picker a gallery result carrying the photo's URI.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(400, 400))));
        // The picker starts the editor asynchronously after the pick, so the test waits for it.
        await(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        // The same 4132 serves as the request code here and as the result code in save.
        assertEquals(4132, edit.requestCode);
        DiyEditorActivity activity = editor(edit.intent).get();
        CollageEditorView canvas = activity.findViewById(R.id.sticker_canvas);
        // a triangle 200 px wide and high, closed by coming back near its start
        stroke(canvas, new float[]{100, 200, 300, 200, 200, 400, 110, 220});
        // The stroke left a drawing on the canvas.
        assertFalse(canvas.isDrawingEmpty());
        Bitmap png = save(activity);
        String path = shadowOf(activity).getResultIntent().getStringExtra("data");
        // a triangle fills about half of its bounds
        assertEquals(0.5, cutTo(png, canvas.getPath()), 0.1);
        // Passes the editor's result back to the picker, which finishes with an ArrayList under
        // "data" whose first entry is the saved path.
        shadowOf(picker).receiveResult(edit.intent, 4132, shadowOf(activity).getResultIntent());
        assertEquals(path, shadowOf(picker).getResultIntent().getStringArrayListExtra("data").get(0));

        // the next picker shows the "add" cell and the saved sticker (not its folder)
        DiyPickerActivity again = Robolectric.buildActivity(DiyPickerActivity.class).setup().visible().get();
        // Two cells: the "add" cell plus the one saved sticker.
        assertEquals(2, ReflectionHelpers.<DiyPhotoAdapter>getField(again, "adapter").getItemCount());
        // Cell 1 is the sticker. Clicking it returns that sticker's path at once.
        cell(again, 1).performClick();
        assertEquals(path, shadowOf(again).getResultIntent().getStringArrayListExtra("data").get(0));
    }

    @Test
    public void sharedPhotoIsCutToTheShapeChosenFromTheStrip() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo(400, 400)));
        // The manifest routes an image share to DiyEditorActivity, and the same intent then opens
        // it.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        assertEquals(DiyEditorActivity.class.getName(), target.activityInfo.name);
        DiyEditorActivity activity = editor(send).get();
        activity.findViewById(R.id.btn_hideToolbar).performClick(); // shape tools
        shadowOf(Looper.getMainLooper()).idle();
        // The shape strip lives in the private menuView field.
        View strip = ReflectionHelpers.getField(activity, "menuView");
        RecyclerView shapes = strip.findViewById(R.id.recycler_view);
        shapes.findViewHolderForAdapterPosition(2).itemView.performClick(); // the square 5..95 of shape/path/2.xml
        View canvas = activity.findViewById(R.id.sticker_canvas);
        frame(canvas);
        Object cutout = ReflectionHelpers.getField(canvas, "cutoutView");
        // a drag that starts beside the shape leaves it in place
        Matrix placed = new Matrix(ReflectionHelpers.<Matrix>getField(cutout, "matrix"));
        // A drag from 5,5 to 45,45, about 57 px, so five moves, outside the shape.
        stroke(canvas, new float[]{5, 5, 45, 45});
        // Matrix equality compares values, so any shift of the shape fails here.
        assertEquals(placed, ReflectionHelpers.getField(cutout, "matrix"));
        // its corner handle dragged 45 degrees round the mask's centre
        Rect handle = ReflectionHelpers.<android.graphics.drawable.Drawable>getField(cutout, "cornerDrawable").getBounds();
        PointF c = ReflectionHelpers.callInstanceMethod(cutout, "getMaskCenter");
        // The target is the handle's centre rotated 45 degrees about the mask centre, so the drag
        // only turns the shape.
        float[] to = {handle.exactCenterX(), handle.exactCenterY()};
        Matrix turn = new Matrix();
        turn.setRotate(45, c.x, c.y);
        turn.mapPoints(to);
        stroke(canvas, new float[]{handle.exactCenterX(), handle.exactCenterY(), to[0], to[1]});
        Path square = new Path();
        square.addRect(5, 5, 95, 95, Path.Direction.CW); // shape/path/2.xml
        // The square from mask space, mapped by the cutout's final matrix, gives the outline on
        // screen.
        square.transform(ReflectionHelpers.getField(cutout, "matrix"));
        // a square turned 45 degrees fills half of its bounds
        assertEquals(0.5, cutTo(save(activity), square), 0.05);
    }

    @Test
    public void freeformScreenCutsByTheDrawnOutlineToItsBounds() throws Exception {
        Activity diy = Robolectric.buildActivity(DiyPhotoActivity.class,
                new Intent().putExtra("uri", Uri.fromFile(photo(400, 130)).toString())).setup().visible().get();
        // A second of scheduler time lets the screen finish loading the photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        diy.findViewById(R.id.color_tab_frame).performClick(); // draw tab
        CutoutView editor = diy.findViewById(R.id.diy_photo_editor_view);
        // Strokes go to the inner draw view, not to the CutoutView itself.
        View draw = editor.findViewById(R.id.drawView);
        // The stroke is not brought back to its start. The triangle 100,10 / 300,10 / 200,110 has
        // 200 by 100 bounds and area 10000, so about half is opaque.
        stroke(draw, new float[]{100, 10, 300, 10, 200, 110});
        diy.findViewById(R.id.save_area).performClick();
        // Saving finishes the activity, which signals that the file is written.
        await(diy::isFinishing);
        // The saved sticker is looked up through the first name in HistoryCache.
        Bitmap png = BitmapFactory.decodeFile(HistoryCache.stickersByName.get(HistoryCache.names.get(0)).getImageFileName());
        assertEquals(0.5, cutTo(png, editor.getPath()), 0.1);
    }

    @Test
    public void freeformShapeCutIsTheShapesBounds() {
        // Built directly and laid out at 300 by 300, with no window.
        FreeformCropView view = new FreeformCropView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 300);
        // A blank 100 by 100 mask with shape index 2.
        view.setMaskBitmapWithIndex(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 2);
        view.setDraw(false); // the mask centred: shape/path/2.xml's square 5..95 lies at 105..195
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Path square = new Path();
        square.addRect(105, 105, 195, 195, Path.Direction.CW);
        // With an identity matrix and a fully red 300 by 300 photo, every pixel inside the 90 by
        // 90 square is opaque, so the share is 1.
        assertEquals(1, cutTo(view.cropBitmap(photo, new Matrix(), 300, 300), square), 0.05);
    }

    @Test
    public void openOutlineIsNotClosedAndCanBeErased() throws Exception {
        DiyEditorActivity activity = editor().get();
        CollageEditorView canvas = activity.findViewById(R.id.sticker_canvas);
        Object cutout = ReflectionHelpers.getField(canvas, "cutoutView");
        // A V ending at 200,400, far from its start at 100,200, so the outline stays open.
        stroke(canvas, new float[]{100, 200, 300, 200, 200, 400});
        assertFalse(ReflectionHelpers.<Boolean>getField(cutout, "closed"));
        // lifted end picked up again: the stroke goes on and closes near its start
        stroke(canvas, new float[]{200, 400, 110, 220});
        assertTrue(ReflectionHelpers.<Boolean>getField(cutout, "closed"));
        // a pinch whose second finger lifts first while the other moves on
        fingers(canvas, MotionEvent.ACTION_DOWN, 100, 300);
        fingers(canvas, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 300, 200, 300);
        fingers(canvas, MotionEvent.ACTION_MOVE, 100, 300, 220, 300);
        // The POINTER_UP event still lists both pointers, as a real event does.
        fingers(canvas, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 300, 220, 300);
        fingers(canvas, MotionEvent.ACTION_MOVE, 110, 300);
        fingers(canvas, MotionEvent.ACTION_UP, 110, 300);
        // The draw-layer button erases the outline.
        activity.findViewById(R.id.fl_draw_layer).performClick();
        assertTrue(canvas.isDrawingEmpty());
    }

    /**
     * Maps the layer's centre, its origin and its (width, 0) corner through its matrix. Returns
     * centre x, centre y, the on-screen width of the top edge, and that edge's angle in degrees.
     * With an identity matrix and a 100-wide layer this gives width 100 and angle 0; scaled by
     * 0.75 and turned 30 degrees it gives 75 and 30.
     */
    static float[] centreAndWidth(TransformableLayer layer) {
        float[] p = {layer.width / 2f, layer.height / 2f, 0, 0, layer.width, 0};
        layer.getMatrix().mapPoints(p);
        return new float[]{p[0], p[1], (float) Math.hypot(p[4] - p[2], p[5] - p[3]), (float) Math.toDegrees(Math.atan2(p[5] - p[3], p[4] - p[2]))};
    }

    static float[] at(Rect handle) {
        return new float[]{handle.exactCenterX(), handle.exactCenterY()};
    }

    @Test
    public void freestylePhotoIsMovedTurnedScaledAndDeletedByItsHandles() throws Exception {
        // The "isdiy?" extra opens freestyle mode with the listed "uris" as layers.
        Intent intent = new Intent().putExtra("isdiy?", true).putStringArrayListExtra("uris",
                new ArrayList<>(Arrays.asList(Uri.fromFile(photo(100, 100)).toString())));
        Activity editor = Robolectric.buildActivity(ImageDrawCollageActivity.class, intent).setup().visible().get();
        StickerSurfaceView surface = (StickerSurfaceView) ((com.evlalor.photocollagemaker.instant.collage.CollageEditorView)
                editor.findViewById(R.id.collage_editor)).getSurfaceView();
        // Layers load asynchronously. The test waits until the single photo is a sticker.
        await(() -> surface.getDiyStickers().size() == 1);
        TransformableLayer layer = surface.getDiyStickers().get(0);
        StickerView handles = surface.getImageTransformPanel();
        float[] c = centreAndWidth(layer);
        // A single-point stroke is a tap.
        stroke(surface, new float[]{c[0], c[1]}); // a tap selects it
        assertSame(layer, handles.getSprite());
        // one finger on the photo moves it
        stroke(surface, new float[]{c[0], c[1], c[0] + 30, c[1] + 20});
        float[] moved = centreAndWidth(layer);
        assertEquals(c[0] + 30, moved[0], 3);
        assertEquals(c[1] + 20, moved[1], 3);
        // the corner handle taken 30 degrees round the centre and to 0.75 of its distance from it
        float[] h = at(ReflectionHelpers.<android.graphics.drawable.Drawable>getField(handles, "dragHandle").getBounds());
        // The target is the drag handle rotated 30 degrees and then scaled by 0.75 about the moved
        // centre.
        Matrix turn = new Matrix();
        turn.setRotate(30, moved[0], moved[1]);
        turn.postScale(0.75f, 0.75f, moved[0], moved[1]);
        float[] to = h.clone();
        turn.mapPoints(to);
        stroke(surface, new float[]{h[0], h[1], to[0], to[1]});
        float[] turned = centreAndWidth(layer);
        // The width shrinks to 0.75 of its value before the drag, within 0.03.
        assertEquals(0.75, turned[2] / moved[2], 0.03);
        // The top edge turns by the same 30 degrees, within 1 degree.
        assertEquals(moved[3] + 30, turned[3], 1);
        float[] d = at(ReflectionHelpers.<android.graphics.drawable.Drawable>getField(handles, "deleteHandle").getBounds());
        // A tap on the delete handle's centre removes the only layer.
        stroke(surface, d);
        assertEquals(0, surface.getDiyStickers().size());
    }

    @Test
    public void handlesAreHitAtTheirCornersOnly() {
        ImageLayer image = new ImageLayer(100);
        image.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        TransformableLayer layer = new TransformableLayer(image);
        int w = layer.width, h = layer.height;
        // The handles view is used without layout. It gets its layer and turns on delete, flip and
        // editing before drawing.
        StickerView handles = new StickerView(RuntimeEnvironment.getApplication());
        handles.setSprite(layer);
        handles.setShowDelete(true);
        handles.setShowFlip(true);
        handles.setEditable(true);
        android.graphics.Canvas c = new android.graphics.Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // The handles are drawn once on a spare canvas before any hit test.
        handles.onDraw(c);
        // Delete at the top-left corner, scale at the top-right, flip at the bottom-left and drag
        // at the bottom-right.
        assertTrue(handles.isDeleteHandleTouched(0, 0));
        assertTrue(handles.isScaleHandleTouched(w, 0));
        assertTrue(handles.isFlipHandleTouched(0, h));
        assertTrue(handles.isDragHandleTouched(w, h));
        // The wrong corner and the layer's centre must miss.
        assertFalse(handles.isDeleteHandleTouched(w, h) || handles.isDragHandleTouched(w / 2, h / 2)
                || handles.isScaleHandleTouched(w / 2, h / 2));
        handles.setEditable(false);
        handles.setShowFlip(false);
        // Redrawn after editing is turned off and flip is hidden; the scale and flip corners must
        // then miss.
        handles.onDraw(c);
        assertFalse(handles.isScaleHandleTouched(w, 0) || handles.isFlipHandleTouched(0, h));
    }
}
