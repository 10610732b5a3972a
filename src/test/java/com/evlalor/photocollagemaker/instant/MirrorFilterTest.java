package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evlalor.photocollagemaker.instant.background.bar.BackgroundBarView;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.mirror.MirrorCollageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorFilterTest {

    /** A 200 x 200 photo, red on the left half and blue on the right. */
    private static Bitmap halfRedPhoto() {
        return halfRedPhoto(100, 200);
    }

    private static Bitmap halfRedPhoto(int redWidth, int redHeight) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, redWidth, redHeight, paint);
        return bitmap;
    }

    private static void layout(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
    }

    private static MirrorCollageView mirrorOf(Activity activity, Bitmap photo) {
        MirrorCollageView mirror = new MirrorCollageView(activity);
        activity.setContentView(mirror);
        layout(mirror, 400);
        mirror.setPictureImageBitmap(photo);
        mirror.resizeLayout(400, 400);
        layout(mirror, 400);
        return mirror;
    }

    /** Mirror: the saved left/right mirror image is symmetric about its centre line. */
    @Test
    public void mirrorSavesSymmetricHalves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MirrorCollageView mirror = mirrorOf(activity, halfRedPhoto());

        Bitmap saved = mirror.createMirrorBitmap(200, 1.0f);
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(10, 100));
        assertEquals(Color.BLUE, saved.getPixel(90, 100));
        for (int x = 0; x < 100; x += 7) {
            assertEquals(saved.getPixel(x, 50), saved.getPixel(199 - x, 50));
        }
    }

    /** Top/bottom layout: the lower half is the upper half flipped vertically. */
    @Test
    public void topBottomLayoutMirrorsVertically() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MirrorCollageView mirror = mirrorOf(activity, halfRedPhoto(200, 100));
        mirror.setLayoutType(MirrorCollageView.LayoutType.TOPBOTTOM);
        mirror.resizeLayout(400, 400);
        layout(mirror, 400);

        Bitmap saved = mirror.createMirrorBitmap(200, 1.0f);
        assertEquals(Color.RED, saved.getPixel(100, 10));
        assertEquals(Color.BLUE, saved.getPixel(100, 90));
        for (int y = 0; y < 100; y += 7) {
            assertEquals(saved.getPixel(50, y), saved.getPixel(50, 199 - y));
        }
    }

    /** Background: a colour picked in the bar's colour grid is shown behind the mirror. */
    @Test
    public void backgroundColourFromGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MirrorCollageView mirror = mirrorOf(activity, halfRedPhoto());
        BackgroundBarView bar = new BackgroundBarView(activity);
        bar.setMirrorView(mirror);
        bar.setCollageBgBarClickListener(new BackgroundBarView.OnBackgroundBarClickListener() {
            public void onPickImage() {
            }

            public void onBackgroundSelected(StickerInfo item) {
                mirror.setBackGroundRes(item);
            }

            public void onDone() {
            }

            public void onClose() {
            }
        });
        layout(bar, 400);

        bar.findViewById(R.id.bg_item_image2).performClick();
        AdapterView<?> grid = bar.findViewById(R.id.color_grid);
        grid.performItemClick(null, 3, 3);

        assertTrue(mirror.getBackGroundRes() instanceof ColorBackground);
        int colour = ((ColorBackground) mirror.getBackGroundRes()).getColor();
        ImageView background = mirror.findViewById(R.id.bgImageView);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(colour, shown.getPixel(10, 10));
    }
}
