/*
 * Builds a fixed palette of ColorBackground entries, returned as StickerInfo, in the order they
 * are added: first an entry named "none", then a run of colour ints. Each entry stores the same
 * int as both its icon id and its colour. Only the "none" entry gets an asset icon path and the
 * ASSERT icon type, so a view binding these items can show an icon for it and a plain swatch for
 * the rest. Each instance builds its own list, and nothing is shared between instances.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UCIBDSINCK;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Color Option Repository
 */

public class ColorOptionRepository {
    private Context context;
    /**
     * Filled once in the constructor. getItems hands out this same list, so a change made through
     * it is seen by every later caller on this instance.
     */
    private List<StickerInfo> items = new ArrayList<StickerInfo>();

    public ColorOptionRepository(Context ctx) {
        this.context = ctx;
        // This is the only entry named "none". createItem keys the icon on that name, so renaming
        // it would drop the icon.
        items.add(createItem("none", 16777215));
        items.add(createItem("", -16777216));
        items.add(createItem("", -7701));
        items.add(createItem("", -17743));
        items.add(createItem("", -13908));
        items.add(createItem("", -1920859));
        items.add(createItem("", -1784143));
        items.add(createItem("", -792616));
        items.add(createItem("", -68929));
        items.add(createItem("", -3150156));
        items.add(createItem("", -4722737));
        items.add(createItem("", -3674645));
        items.add(createItem("", -2039059));
        items.add(createItem("", -15652164));
        items.add(createItem("", -16729662));
        items.add(createItem("", -11156677));
        items.add(createItem("", -3948996));
        items.add(createItem("", -3647205));
        items.add(createItem("", -3604466));
        items.add(createItem("", -6157635));
        items.add(createItem("", -13229243));
        items.add(createItem("", -11984064));
        items.add(createItem("", -10479585));
        items.add(createItem("", -12573142));
        items.add(createItem("", -11525857));
        items.add(createItem("", -10016216));
        items.add(createItem("", -7973819));
        items.add(createItem("", -8231867));
        items.add(createItem("", -8229279));
        items.add(createItem("", -9744334));
        items.add(createItem("", -12107224));
        items.add(createItem("", -12562380));
        items.add(createItem("", -16763343));
        items.add(createItem("", -2500135));
        items.add(createItem("", -5723992));
        items.add(createItem("", -11250604));
        items.add(createItem("", -14277082));
        items.add(createItem("", -5029252));
        items.add(createItem("", -5807969));
        items.add(createItem("", -10335043));
        items.add(createItem("", -13350725));
        items.add(createItem("", -14713174));
        items.add(createItem("", -16418177));
        items.add(createItem("", -16735596));
        items.add(createItem("", -14501230));
        items.add(createItem("", -11229837));
        items.add(createItem("", -10371198));
        items.add(createItem("", -8205157));
        items.add(createItem("", -5125515));
        items.add(createItem("", -3614387));
        items.add(createItem("", -2299283));
        items.add(createItem("", -1114541));
        items.add(createItem("", -67233));
        items.add(createItem("", -71574));
        items.add(createItem("", -209810));
        items.add(createItem("", -25804));
        items.add(createItem("", -26505));
        items.add(createItem("", -1416399));
        items.add(createItem("", -1882035));
        items.add(createItem("", -708809));
    }

    /**
     * Builds one entry. Example: createItem("none", c) yields name "none", icon id c, colour c,
     * icon file square/square_adjust_color_none.png and icon type ASSERT. Any other name leaves
     * the icon file and icon type unset here.
     */
    private StickerInfo createItem(String name, int color) {
        ColorBackground colorItem = new ColorBackground();
        colorItem.setName(name);
        colorItem.setIconID(color);
        colorItem.setColor(color);
        // name must be non-null, because equals is called on it.
        if (name.equals("none")) {
            colorItem.setIconFileName("square/square_adjust_color_none.png");
            colorItem.setIconType(StickerInfo.IconType.ASSERT);
        }
        return colorItem;
    }

    /**
     * Returns the live list rather than a copy, in insertion order, with the "none" entry at index
     * 0.
     */
    public List<StickerInfo> getItems() {
        return items;
    }
}
