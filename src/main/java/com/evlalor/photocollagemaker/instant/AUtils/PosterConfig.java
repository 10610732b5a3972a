package com.evlalor.photocollagemaker.instant.AUtils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The poster template picked in the poster list, handed on to the poster editor, and the
 * template list itself: one {"itemNum", "isItemDown"} entry per template 0-7, in assets.
 */
public class PosterConfig {
    public static int position;

    public static String templates(Context context) {
        try (InputStream in = context.getAssets().open("json/poster_items.json")) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            return "";
        }
    }
}
