/*
 * Turns a collage template stored as JSON in the app assets into a sequence of LayoutHandler
 * calls. list() finds the template files for a photo count, read() loads one file into a string,
 * and parse() walks its sections in a fixed order so that everything a later call refers to by
 * name has already been reported. Rects are [left, top, right, bottom] arrays, and a missing
 * optional section produces no calls; of the sections, only images must be present.
 */
package com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout;

import android.content.Context;
import android.graphics.Rect;

import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutData;
import com.evlalor.photocollagemaker.instant.collage.puzzle.StickerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a template file (JSON in assets/puzzle/&lt;photo count&gt;/, coordinates in the 1000-unit
 * design square) and fires the LayoutHandler callbacks in the order the handlers need: settings,
 * fixed lines, lines, image layers, pictures, divider groups, their children, line handles.
 */
public class TemplateReader {

    public static final String TEMPLATE_DIR = "puzzle";

    /** Asset paths of the templates made for the given number of photos, sorted by name. */
    public static List<String> list(Context context, int count) {
        List<String> paths = new ArrayList<>();
        try {
            String dir = TEMPLATE_DIR + "/" + count;
            String[] names = context.getAssets().list(dir);
            if (names != null) {
                // Names sort as strings, so 10.json comes before 2.json; only .json files become
                // paths.
                Arrays.sort(names);
                for (String name : names) {
                    if (name.endsWith(".json")) {
                        paths.add(dir + "/" + name);
                    }
                }
            }
        } catch (IOException e) {
            // An unreadable folder is logged and yields an empty list.
            e.printStackTrace();
        }
        return paths;
    }

    /** Reads the template at assetPath into the handler; returns the template's name. */
    public static String read(Context context, String assetPath, LayoutHandler handler) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the whole asset in 4 KB chunks until read reports no more bytes, then decodes
            // it as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return parse(new JSONObject(out.toString("UTF-8")), handler);
        }
    }

    public static String parse(JSONObject t, LayoutHandler handler) throws JSONException {
        LayoutData data = new LayoutData();
        JSONObject settings = t.optJSONObject("settings");
        if (settings != null) {
            data.setBlurBackground(settings.optBoolean("blur"));
            data.setBlurImageIndex(settings.optInt("blurIndex", 1));
            data.setBackgroundName(settings.optString("background", null));
        }
        // applySettings always runs first, even without a settings object, so the handler gets a
        // LayoutData with its defaults; blurIndex defaults to 1.
        handler.applySettings(data);

        JSONArray a = t.optJSONArray("fixedLines");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            // min and max default to 0 and 1000, the full span of the design square.
            handler.addFixedRect(o.getString("name"), rect(o), o.optBoolean("fromY"),
                    (float) o.optDouble("min", 0), (float) o.optDouble("max", 1000));
        }
        a = t.optJSONArray("lines");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            handler.addRect(o.getString("name"), rect(o));
        }
        // getJSONArray throws JSONException if images is missing, which aborts the whole parse;
        // the other sections use optJSONArray.
        a = t.getJSONArray("images");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            // Each image gets a default z-index from its order, 1 for the first, unless its info
            // sets zIndex.
            handler.addImageLayer(o.getString("name"), rect(o), info(o.optJSONObject("info"), i + 1));
        }
        a = t.optJSONArray("pictures");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            handler.onTextRect(o.getString("name"), rect(o), o.getString("path"));
        }
        // Group rects are all reported, vertical then horizontal, before any child lists, so a
        // list can name a group declared later in the file.
        JSONArray vGroups = t.optJSONArray("vGroups");
        for (int i = 0; vGroups != null && i < vGroups.length(); i++) {
            JSONObject o = vGroups.getJSONObject(i);
            handler.onHoleRect(o.getString("name"), rect(o));
        }
        JSONArray hGroups = t.optJSONArray("hGroups");
        for (int i = 0; hGroups != null && i < hGroups.length(); i++) {
            JSONObject o = hGroups.getJSONObject(i);
            handler.onLineRect(o.getString("name"), rect(o));
        }
        for (int i = 0; vGroups != null && i < vGroups.length(); i++) {
            JSONObject o = vGroups.getJSONObject(i);
            // Vertical groups pass their bottom list before their top list; horizontal groups
            // below pass right before left.
            handler.onLineLists(o.getString("name"), names(o, "bottom"), names(o, "top"));
        }
        for (int i = 0; hGroups != null && i < hGroups.length(); i++) {
            JSONObject o = hGroups.getJSONObject(i);
            handler.onGroupLists(o.getString("name"), names(o, "right"), names(o, "left"));
        }
        a = t.optJSONArray("handles");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            // Handles come last and name the line they move, which by now has been reported.
            handler.onSpecialRect(o.getString("name"), rect(o), o.getString("line"));
        }
        return t.optString("name");
    }

    private static Rect rect(JSONObject o) throws JSONException {
        JSONArray r = o.getJSONArray("rect");
        // Four integers in Rect constructor order: left, top, right, bottom; a shorter array
        // throws.
        return new Rect(r.getInt(0), r.getInt(1), r.getInt(2), r.getInt(3));
    }

    private static List<String> names(JSONObject o, String key) throws JSONException {
        List<String> list = new ArrayList<>();
        // A missing key yields an empty list, not null.
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.getString(i));
        }
        return list;
    }

    private static StickerInfo info(JSONObject o, int index) {
        StickerInfo info = new StickerInfo().setZIndex(index);
        if (o == null) {
            return info;
        }
        Object name = o.opt("name");
        // opt returns the raw value, so a numeric name such as 3 becomes the string "3".
        info.setName(name == null ? null : name.toString());
        info.setCategory(o.optString("category", null));
        info.setLabel(o.optString("label", null));
        info.setImagePath(o.optString("imagePath", null));
        info.setThumbPath(o.optString("thumbPath", null));
        info.setTags(o.optJSONArray("tags"));
        info.setPoints(o.optJSONArray("points"));
        info.setMirrored(o.optBoolean("mirrored"));
        info.setLocked(o.optBoolean("locked"));
        info.setEditable(o.optBoolean("editable"));
        info.setSelectable(o.optBoolean("selectable"));
        info.setRemovable(o.optBoolean("removable"));
        // has() keeps the order-based z-index when the file does not set one.
        if (o.has("zIndex")) {
            info.setZIndex(o.optInt("zIndex"));
        }
        return info;
    }
}
