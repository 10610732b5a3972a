package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evlalor.photocollagemaker.instant.cutout.view.CollageEditorView;
import com.evlalor.photocollagemaker.instant.diy.DiyEditorActivity;
import com.evlalor.photocollagemaker.instant.diy.DiyPickerActivity;
import com.evlalor.photocollagemaker.instant.editor.collage.adapter.DiyPhotoAdapter;
import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;
import com.evlalor.photocollagemaker.instant.listener.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** DIY cutout: draw an outline on a photo, save the cut-out PNG, find it in the DIY picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class DiyTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** One finger along the corners, every 10 px, lifted at the last point. */
    static void stroke(View v, float[] corners) {
        touch(v, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            float x0 = corners[i - 2], y0 = corners[i - 1], x1 = corners[i], y1 = corners[i + 1];
            int n = (int) (Math.hypot(x1 - x0, y1 - y0) / 10);
            for (int k = 1; k <= n; k++) {
                touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / n, y0 + (y1 - y0) * k / n);
            }
        }
        touch(v, MotionEvent.ACTION_UP, corners[corners.length - 2], corners[corners.length - 1]);
        v.getRootView().draw(new android.graphics.Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)));
    }

    /** The editor opened from the picker's "uri" extra, with the photo already on its canvas. */
    static ActivityController<DiyEditorActivity> editor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(f).toString());
        ActivityController<DiyEditorActivity> c = Robolectric.buildActivity(DiyEditorActivity.class, intent).setup().visible();
        CollageEditorView canvas = c.get().findViewById(R.id.sticker_canvas);
        Object image = ReflectionHelpers.getField(canvas, "imageView");
        await(() -> ReflectionHelpers.callInstanceMethod(image, "getMbitmap") != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        return c;
    }

    @Test
    public void outlineCutIsSavedCroppedToItsBoundsAndShowsInThePicker() throws Exception {
        DiyEditorActivity activity = editor().get();
        View canvas = activity.findViewById(R.id.sticker_canvas);
        // a triangle 200 px wide and high, closed by coming back near its start
        stroke(canvas, new float[]{100, 200, 300, 200, 200, 400, 110, 220});
        assertFalse(((CollageEditorView) canvas).isDrawingEmpty());
        activity.findViewById(R.id.button_save).performClick();
        await(() -> shadowOf(activity).getResultCode() == 4132);
        String path = shadowOf(activity).getResultIntent().getStringExtra("data");
        Bitmap png = BitmapFactory.decodeFile(path);
        // the outline as the editor holds it, rasterised
        android.graphics.Region outline = new android.graphics.Region();
        outline.setPath(((CollageEditorView) canvas).getPath(), new android.graphics.Region(0, 0, 2000, 2000));
        android.graphics.Rect bounds = outline.getBounds();
        assertEquals(bounds.width(), png.getWidth(), 2);
        assertEquals(bounds.height(), png.getHeight(), 2);
        assertTrue(bounds.width() > 150 && bounds.height() > 150);
        int opaque = 0;
        for (int y = 0; y < png.getHeight(); y++) {
            for (int x = 0; x < png.getWidth(); x++) {
                if (Color.alpha(png.getPixel(x, y)) == 255) {
                    opaque++;
                    assertEquals(Color.RED, png.getPixel(x, y));
                    int ox = bounds.left + x, oy = bounds.top + y;
                    assertTrue(outline.contains(ox, oy) || outline.contains(ox - 1, oy) || outline.contains(ox + 1, oy)
                            || outline.contains(ox, oy - 1) || outline.contains(ox, oy + 1));
                }
            }
        }
        // a triangle fills about half of its bounds
        assertEquals(0.5, opaque / (double) (png.getWidth() * png.getHeight()), 0.1);

        DiyPickerActivity picker = Robolectric.buildActivity(DiyPickerActivity.class).setup().get();
        DiyPhotoAdapter adapter = ReflectionHelpers.getField(picker, "adapter");
        // the "add" cell and the one saved sticker (not its folder)
        assertEquals(2, adapter.getItemCount());
        ReflectionHelpers.<DiyPhotoAdapter.OnItemClickListener>getField(adapter, "itemClickListener").onItemClick(null, null, 1, 0);
        ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("data");
        assertEquals(path, chosen.get(0));
    }

    @Test
    public void openOutlineIsNotClosedAndCanBeErased() throws Exception {
        DiyEditorActivity activity = editor().get();
        CollageEditorView canvas = activity.findViewById(R.id.sticker_canvas);
        Object cutout = ReflectionHelpers.getField(canvas, "cutoutView");
        stroke(canvas, new float[]{100, 200, 300, 200, 200, 400});
        assertFalse(ReflectionHelpers.<Boolean>getField(cutout, "closed"));
        // lifted end picked up again: the stroke goes on and closes near its start
        stroke(canvas, new float[]{200, 400, 110, 220});
        assertTrue(ReflectionHelpers.<Boolean>getField(cutout, "closed"));
        activity.findViewById(R.id.fl_draw_layer).performClick();
        assertTrue(canvas.isDrawingEmpty());
    }

    @Test
    public void handlesAreHitAtTheirCornersOnly() {
        ImageLayer image = new ImageLayer(100);
        image.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        TransformableLayer layer = new TransformableLayer(image);
        int w = layer.width, h = layer.height;
        StickerView handles = new StickerView(org.robolectric.RuntimeEnvironment.getApplication());
        handles.setSprite(layer);
        handles.setShowDelete(true);
        handles.setShowFlip(true);
        handles.setEditable(true);
        android.graphics.Canvas c = new android.graphics.Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        handles.onDraw(c);
        assertTrue(handles.isDeleteHandleTouched(0, 0));
        assertTrue(handles.isScaleHandleTouched(w, 0));
        assertTrue(handles.isFlipHandleTouched(0, h));
        assertTrue(handles.isDragHandleTouched(w, h));
        assertFalse(handles.isDeleteHandleTouched(w, h) || handles.isDragHandleTouched(w / 2, h / 2)
                || handles.isScaleHandleTouched(w / 2, h / 2));
        handles.setEditable(false);
        handles.setShowFlip(false);
        handles.onDraw(c);
        assertFalse(handles.isScaleHandleTouched(w, 0) || handles.isFlipHandleTouched(0, h));
    }
}
