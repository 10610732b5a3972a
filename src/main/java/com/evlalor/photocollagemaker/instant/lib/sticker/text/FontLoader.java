package com.evlalor.photocollagemaker.instant.lib.sticker.text;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the text fonts once: bundled fonts under assets/fonts, then fonts downloaded into
 * files/text_fonts/, padded with system typefaces so the list always holds at least 21 entries.
 */
public final class FontLoader {

    public static final int MIN_FONTS = 21;
    private static final List<Typeface> FONTS = new ArrayList<>();

    private FontLoader() {
    }

    public static synchronized void init(Context context) {
        FONTS.clear();
        FONTS.add(Typeface.DEFAULT);
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            String[] names = app.getAssets().list("fonts");
            if (names != null) {
                java.util.Arrays.sort(names);
                for (String name : names) {
                    try {
                        FONTS.add(Typeface.createFromAsset(app.getAssets(), "fonts/" + name));
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        } catch (java.io.IOException ignored) {
        }
        File dir = new File(app.getFilesDir(), "text_fonts");
        File[] files = dir.listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                try {
                    FONTS.add(Typeface.createFromFile(f));
                } catch (RuntimeException ignored) {
                }
            }
        }
        Typeface[] system = {Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD};
        for (int i = 0; FONTS.size() < MIN_FONTS; i++) {
            FONTS.add(system[i % system.length]);
        }
    }

    /** The loaded fonts; loads the system set if init was not called. */
    public static synchronized List<Typeface> getFonts() {
        if (FONTS.isEmpty()) {
            Typeface[] system = {Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD};
            for (int i = 0; FONTS.size() < MIN_FONTS; i++) {
                FONTS.add(system[i % system.length]);
            }
        }
        return FONTS;
    }
}
