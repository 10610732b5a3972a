package com.evlalor.photocollagemaker.instant.lib.sticker.text;

import android.content.Context;
import android.graphics.Typeface;

import com.evlalor.photocollagemaker.instant.common.layout.FontItemProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the text fonts once, in the order of the font catalogue (FontItemProvider), after the
 * default typeface at index 0: bundled fonts from assets/fonts/, fonts downloaded into
 * files/text_fonts/, system families. A font still to download stays null in the list.
 */
public final class FontLoader {

    private static final List<Typeface> FONTS = new ArrayList<>();

    private FontLoader() {
    }

    public static synchronized void init(Context context) {
        FONTS.clear();
        FONTS.add(Typeface.DEFAULT);
        Context app = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FontItemProvider provider = new FontItemProvider();
        for (int i = 1; i <= provider.getCount(); i++) {
            FontItemProvider.FontItem item = provider.getFontItem(i);
            Typeface typeface = null;
            try {
                if (item.isAsset()) {
                    typeface = app == null ? null : Typeface.createFromAsset(app.getAssets(), "fonts/" + item.getFontName());
                } else if (item.getDownloadUrl() == null) {
                    typeface = Typeface.create(item.getFontName(), Typeface.NORMAL);
                } else if (app != null && new File(app.getFilesDir(), "text_fonts/" + item.getFontName()).isFile()) {
                    typeface = Typeface.createFromFile(new File(app.getFilesDir(), "text_fonts/" + item.getFontName()));
                }
            } catch (RuntimeException ignored) {
            }
            FONTS.add(typeface);
        }
    }

    /** The loaded fonts; the catalogue without bundled or downloaded files if init was not called. */
    public static synchronized List<Typeface> getFonts() {
        if (FONTS.isEmpty()) {
            init(null);
        }
        return FONTS;
    }
}
