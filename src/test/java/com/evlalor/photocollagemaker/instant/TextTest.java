package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;


import com.evlalor.photocollagemaker.instant.common.layout.StickerTextView;
import com.evlalor.photocollagemaker.instant.common.layout.TextDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    @Test
    public void typedTextInChosenColourGivesPixelsOfThatColour() {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        TextDrawer drawer = new TextDrawer(ctx, "");
        StickerTextView view = new StickerTextView(ctx);
        view.setTextDrawer(drawer);
        view.setText("HELLO");
        view.setTextColor(Color.RED);
        Rect r = drawer.getDrawRect();
        assertTrue(r.width() > 0 && r.height() > 0);
        Bitmap bmp = Bitmap.createBitmap(r.width() + 20, r.height() + 20, Bitmap.Config.ARGB_8888);
        drawer.draw(new Canvas(bmp), 10, 10);
        int red = 0;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int p = bmp.getPixel(x, y);
                if (Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60 && Color.alpha(p) > 200) red++;
            }
        }
        assertTrue("red glyph pixels: " + red, red > 20);
        assertTrue("HELLO".equals(drawer.getText()));
    }
}
