package com.evlalor.photocollagemaker.instant.common.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The text tools' font catalogue, one item per font-list index from 1 (index 0 is the default
 * typeface). A font is bundled under assets/fonts/, downloaded on demand into files/text_fonts/
 * (its download url is "text_fonts/<file>"), or a family the system has.
 */
public class FontItemProvider {

    public static class FontItem {
        private final String fontName;
        private final String iconPath;
        private final String downloadUrl;

        FontItem(String fontName, String iconPath, String downloadUrl) {
            this.fontName = fontName;
            this.iconPath = iconPath;
            this.downloadUrl = downloadUrl;
        }

        public String getFontName() { return fontName; }

        public String getIconPath() { return iconPath; }

        /** Null for a font that needs no download. */
        public String getDownloadUrl() { return downloadUrl; }

        public boolean isAsset() { return downloadUrl == null && fontName.endsWith(".ttf"); }
    }

    private static final String[] BUNDLED = {"DejaVuSerifCondensed-Bold.ttf", "DejaVuSansMono.ttf", "DejaVuSerifCondensed-Italic.ttf"};
    private static final String[] DOWNLOADED = {"DejaVuSansMono-BoldOblique.ttf", "DejaVuSansMono-Oblique.ttf"};
    private static final String[] SYSTEM = {"sans-serif-light", "sans-serif-thin", "sans-serif-medium", "sans-serif-black",
            "sans-serif-condensed", "sans-serif-condensed-light", "sans-serif-condensed-medium", "sans-serif-smallcaps",
            "serif", "monospace", "serif-monospace", "casual", "cursive", "sans-serif", "serif-bold"};

    private final List<FontItem> items = new ArrayList<>();

    public FontItemProvider() {
        for (String name : BUNDLED) add(name, null);
        for (String name : DOWNLOADED) add(name, "text_fonts/" + name);
        for (String name : SYSTEM) add(name, null);
    }

    /** The catalogue of the app named "Collage Maker": the same fonts. */
    public FontItemProvider(String appName) {
        this();
    }

    private void add(String name, String url) {
        items.add(new FontItem(name, String.format("text/font_icon/%02d.png", items.size() + 1), url));
    }

    public int getCount() {
        return items.size();
    }

    /** The item at font-list index (1..getCount()). */
    public FontItem getFontItem(int index) {
        return items.get(index - 1);
    }
}
