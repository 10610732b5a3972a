/*
 * Builds, once at class initialization, a fixed list of nine Background entries, each pairing a
 * filter object with the string resource for its display name, and hands that same list to every
 * caller of getFilters.
 */
package com.evlalor.photocollagemaker.instant.helper;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.f.d.Background;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.c_2;
import jp.co.cyberagent.android.gpuimage.e_2;
import jp.co.cyberagent.android.gpuimage.f_2;
import jp.co.cyberagent.android.gpuimage.g_2;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.k;
import jp.co.cyberagent.android.gpuimage.m;
import jp.co.cyberagent.android.gpuimage.n;

public class FilterRepository {

    private static List<Background> filters;

    static {
        // Entries keep the insertion order below, so an index into the list refers to the same
        // entry for the life of the process.
        filters = new ArrayList<>();
        filters.add(new Background(new g_2(), R.string.filter_x_process));
        filters.add(new Background(new m(), R.string.filter_x_process2));
        filters.add(new Background(new j(), R.string.filter_blue));
        filters.add(new Background(new k(), R.string.filter_green));
        filters.add(new Background(new c_2(), R.string.filter_brown));
        filters.add(new Background(new i(), R.string.filter_blue_green));
        filters.add(new Background(new e_2(), R.string.filter_3d));
        filters.add(new Background(new f_2(), R.string.filter_blackwhite));
        filters.add(new Background(new n(), R.string.filter_yellow));
    }

    /**
     * Returns the shared list itself, not a copy, so any change a caller makes to it is seen by
     * every other caller.
     */
    public static List<Background> getFilters() {
        return filters;
    }
}
