/*
 * Serves a fixed list of colour backgrounds, each backed by a colour resource id, to grid views
 * through the ItemProvider interface. getInstance creates one shared instance lazily from the
 * application context. Both the chooser view and its adapter reach the same list through it, which
 * keeps their positions in step. The constructor wraps ids from colorResIds into ColorBackground
 * entries index by index, and getItem maps a position back to its entry, or to null when the
 * position is out of range.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UCIBDSINCK;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * ColorRepository
 */

public class ColorRepository implements ItemProvider {
    // color resource ids
    public Integer[] colorResIds = {R.color.white, R.color.palette_01, R.color.black, R.color.palette_12,
            R.color.palette_23, R.color.palette_30, R.color.palette_31, R.color.palette_32,
            R.color.palette_33, R.color.palette_34, R.color.palette_35, R.color.palette_02,
            R.color.palette_03, R.color.palette_04, R.color.palette_05, R.color.palette_06,
            R.color.palette_07, R.color.palette_08, R.color.palette_09, R.color.palette_10,
            R.color.palette_11, R.color.palette_13, R.color.palette_14, R.color.palette_15,
            R.color.palette_16, R.color.palette_17, R.color.palette_18, R.color.palette_19,
            R.color.palette_20, R.color.palette_21, R.color.palette_22, R.color.palette_24,
            R.color.palette_25, R.color.palette_26, R.color.palette_27, R.color.palette_28, R.color.palette_29
    };

    /**
     * Created on the first getInstance call and kept in this static field from then on. Contexts
     * passed to later getInstance calls are ignored.
     */
    private static ColorRepository instance;
    private Context context;
    private List<ColorBackground> colors;

    public static ColorRepository getInstance(Context ctx) {
        if (instance == null) {
            // Only the application context is kept, so the static instance holds no reference to
            // the caller's Activity or any other short-lived context.
            instance = new ColorRepository(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * colorResIds is already filled when this body runs, because field initialisers execute first.
     * The body takes indices 0 to 35 in order, so list position n holds colorResIds[n].
     */
    public ColorRepository(Context ctx) {
        this.context = ctx;
        colors = new ArrayList<ColorBackground>();
        colors.add(createColorItem("white", colorResIds[0]));
        colors.add(createColorItem("black", colorResIds[1]));
        colors.add(createColorItem("color2", colorResIds[2]));
        colors.add(createColorItem("color3", colorResIds[3]));
        colors.add(createColorItem("color4", colorResIds[4]));
        colors.add(createColorItem("color5", colorResIds[5]));
        colors.add(createColorItem("color6", colorResIds[6]));
        colors.add(createColorItem("color7", colorResIds[7]));
        colors.add(createColorItem("color8", colorResIds[8]));
        colors.add(createColorItem("color9", colorResIds[9]));
        colors.add(createColorItem("color10", colorResIds[10]));
        colors.add(createColorItem("color11", colorResIds[11]));
        colors.add(createColorItem("color12", colorResIds[12]));
        colors.add(createColorItem("color13", colorResIds[13]));
        colors.add(createColorItem("color14", colorResIds[14]));
        colors.add(createColorItem("color15", colorResIds[15]));
        colors.add(createColorItem("color16", colorResIds[16]));
        colors.add(createColorItem("color17", colorResIds[17]));
        colors.add(createColorItem("color18", colorResIds[18]));
        colors.add(createColorItem("color19", colorResIds[19]));
        colors.add(createColorItem("color20", colorResIds[20]));
        colors.add(createColorItem("color21", colorResIds[21]));
        colors.add(createColorItem("color22", colorResIds[22]));
        colors.add(createColorItem("color23", colorResIds[23]));
        colors.add(createColorItem("color24", colorResIds[24]));
        colors.add(createColorItem("color25", colorResIds[25]));
        colors.add(createColorItem("color26", colorResIds[26]));
        colors.add(createColorItem("color27", colorResIds[27]));
        colors.add(createColorItem("color28", colorResIds[28]));
        colors.add(createColorItem("color29", colorResIds[29]));
        colors.add(createColorItem("color30", colorResIds[30]));
        colors.add(createColorItem("color31", colorResIds[31]));
        colors.add(createColorItem("color32", colorResIds[32]));
        colors.add(createColorItem("color33", colorResIds[33]));
        colors.add(createColorItem("color34", colorResIds[34]));
        colors.add(createColorItem("color35", colorResIds[35]));
    }

    /**
     * The entry receives the repository's context and the resource id, not a resolved colour
     * value.
     */
    protected ColorBackground createColorItem(String name, int resId) {
        ColorBackground colorItem = new ColorBackground();
        colorItem.setContext(context);
        colorItem.setName(name);
        colorItem.setColorRes(resId);
        return colorItem;
    }

    @Override
    public StickerInfo getItem(int position) {
        int count = getCount();
        // Position -1 or getCount() returns null instead of throwing. Callers such as the
        // chooser's click handler may therefore receive null.
        if (position >= 0 && position < count) {
            return colors.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Fixed after construction, since nothing in this class adds or removes entries.
        return colors.size();
    }
}
