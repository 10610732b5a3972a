/*
 * Holds two growable lists in static fields, shared process-wide; nothing here ties their lengths
 * or contents together.
 */
package com.evlalor.photocollagemaker.instant.headerfooter.data;

import android.net.Uri;

import java.util.ArrayList;

public final class SelectedImages {
    public static ArrayList<Uri> uris = new ArrayList<>();
    public static ArrayList<Integer> positions = new ArrayList<>();
}
