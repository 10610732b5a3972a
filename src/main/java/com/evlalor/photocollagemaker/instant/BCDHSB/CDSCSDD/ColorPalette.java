package com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD;

import android.graphics.Color;

/** The colours the text tools offer, as hex strings without '#'; COUNT of them. */
public class ColorPalette {
    public static final String[] COLORS = {
            "FFFFFF", "000000", "7F7F7F", "C3C3C3", "FF0000", "FF7F27", "FFC90E", "FFF200",
            "B5E61D", "22B14C", "00A2E8", "3F48CC", "A349A4", "FFAEC9", "B97A57", "880015",
            "99D9EA", "7092BE", "C8BFE7", "EFE4B0"};
    public static final String[] COLOR_HEX = COLORS;
    public static final int COUNT = COLORS.length;
    /** Items a colour gallery holds: the palette repeated, so that it scrolls both ways from the middle. */
    public static final int itemCount = COUNT * 100;

    /** The colour at the given index of the palette, wrapping past its end. */
    public static int getColor(int index) {
        return Color.parseColor("#" + COLORS[((index % COUNT) + COUNT) % COUNT]);
    }
}
