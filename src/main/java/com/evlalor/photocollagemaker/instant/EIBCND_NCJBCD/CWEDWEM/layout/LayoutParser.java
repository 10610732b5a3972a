/*
 * Turns layout callbacks into a PuzzleLayout. Each incoming design-space Rect is scaled in place
 * through the DisplayScaler singleton, which applySettings creates. The callbacks build lines,
 * horizontal and vertical groups, touch handlers, text items and photo views. Two Line registries
 * are kept: template lines from addRect, which image layers and toggles clone, and shared lines
 * from addFixedRect, which are handed out by reference and must exist before onSpecialRect or
 * buildHandlers looks them up by name. Group callbacks link children by name, so those items must
 * be added first, and getLayout finishes by storing the smallest image-layer side seen.
 */
package com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.collage.puzzle.CircleMaskRenderer;
import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutData;
import com.evlalor.photocollagemaker.instant.collage.puzzle.StickerInfo;
import com.evlalor.photocollagemaker.instant.collage.puzzle.SvgPathMask;
import com.evlalor.photocollagemaker.instant.collage.puzzle.SvgPathParser;
import com.evlalor.photocollagemaker.instant.collage.layout.line.LineLayout;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PathCollageView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.MaskStickerView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoImageView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.LineToggle;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.LineTouchHandler;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.HorizontalGroup;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.VerticalGroup;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.MaskHolder;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.Line;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.LayoutItem;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * LayoutParser is a configuration class that gives every layout object information in order to use those
 * objects in a puzzle
 */

public class LayoutParser implements LayoutHandler {

    /**
     * Used to construct the child views and to open SVG files from the app assets.
     */
    private Context context;
    /**
     * Single result object that every callback adds to; it is returned by getLayout.
     */
    private PuzzleLayout layout;
    /**
     * Template lines from addRect; they are created lazily and are cloned, not shared, whenever a
     * layout or toggle takes one, so each owner can move its own copy.
     */
    private List<Line> lineItems;
    /**
     * Lines from addFixedRect, marked public and handed out by reference so every user sees the
     * same instance; the list stays null until the first addFixedRect call.
     */
    private List<Line> fixedLineItems;
    /**
     * Smallest raw width or height among image layers, starting from the design width; it is only
     * lowered, never raised.
     */
    private float minSize = DisplayScaler.designWidth;


    /**
     * Creates the empty PuzzleLayout that the callbacks fill; no scaler work happens here.
     */
    public LayoutParser(Context context) {
        this.context = context;
        layout = new PuzzleLayout();
    }


    /**
     * Builds one LineToggle per entry of the info's points array, each bound to lineHost and to a
     * shared fixed line. A null array gives an empty list. A JSONException in one entry is printed
     * and drops only that entry, so the rest still load.
     */
    private List<LineToggle> buildHandlers(LineLayout lineHost, StickerInfo stickerInfo) {
        JSONArray points = stickerInfo.getPoints();


        List<LineToggle> handlers = new ArrayList<>();

        if (points == null) {
            return handlers;
        }

        DisplayScaler displayScaler = DisplayScaler.getInstance();

        // Each entry must name a line already registered by addFixedRect; the lookup uses a probe
        // Line carrying only the name, so the match is decided by Line.equals.
        for (int i = 0; i < points.length(); i++) {
            try {

                LineToggle lineToggle = new LineToggle();

                lineToggle.setLineHost(lineHost);


                JSONObject object = points.getJSONObject(i);

                String line_name = object.getString("name");
                Line line = fixedLineItems.get(fixedLineItems.indexOf(new Line(line_name, 0, 0, 0, 0)));
                lineToggle.setReferenceLine(line);

                // Both limit keys write the same threshold. If both are present, limit_y is
                // applied last and wins, and the secondary flag is set. For example, limit 40 and
                // limit_y 60 leave the Y-scaled 60.
                if (!object.isNull("limit")) {

                    // The limit is stored as a JSON string and converted with Integer.valueOf; a
                    // non-numeric value throws NumberFormatException, which the JSONException
                    // catch does not handle.
                    int limiting = Integer.valueOf(object.getString("limit"));
                    lineToggle.setThreshold((int) displayScaler.scaleFromX(limiting));

                }

                if (!object.isNull("limit_y")) {

                    int limiting = Integer.valueOf(object.getString("limit_y"));
                    lineToggle.setThreshold((int) displayScaler.scaleY(limiting));
                    lineToggle.setUseSecondary(true);
                }


                // Only the exact strings shown map to an action; any other value leaves the
                // above-action unset rather than choosing a default.
                if (!object.isNull("greater_than")) {

                    String greater = object.getString("greater_than");
                    if ("pic_collage_newtjadd".equals(greater)) {
                        lineToggle.setIfAboveAction(LineToggle.ToggleAction.ADD);
                    } else if ("del".equals(greater)) {
                        lineToggle.setIfAboveAction(LineToggle.ToggleAction.DEL);
                    }

                }

                if (!object.isNull("less_than")) {

                    String less = object.getString("less_than");
                    if ("pic_collage_newtjadd".equals(less)) {
                        lineToggle.setIfBelowAction(LineToggle.ToggleAction.ADD);
                    } else if ("del".equals(less)) {
                        lineToggle.setIfBelowAction(LineToggle.ToggleAction.DEL);
                    }

                }


                // Here the adding keyword is "add", not the string used by greater_than and
                // less_than, so the two sets of keys accept different spellings.
                if (!object.isNull("padding_change")) {

                    String padding_change = object.getString("padding_change");
                    if ("add".equals(padding_change)) {
                        lineToggle.setThresholdAction(LineToggle.ToggleAction.ADD);
                    } else if ("del".equals(padding_change)) {
                        lineToggle.setThresholdAction(LineToggle.ToggleAction.DEL);
                    }

                }


                // Extra lines come from the template registry and are cloned, so each toggle owns
                // its copies. If clone throws, the uncloned template itself is kept.
                if (!object.isNull("add_lines")) {

                    JSONArray secondarylines = object.getJSONArray("add_lines");

                    List<Line> lines = new ArrayList<>();

                    for (int j = 0; j < secondarylines.length(); j++) {

                        JSONObject _object = secondarylines.getJSONObject(j);

                        String _name = _object.getString("name");

                        Line _line = lineItems.get(lineItems.indexOf(new Line(_name, 0, 0, 0, 0)));

                        try {
                            _line = _line.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }

                        // The previous line is looked up first among the fixed lines, which are
                        // shared by reference, and then among the templates, which are cloned. If
                        // the name is in neither list, the previous line is set to null.
                        Line previous = new Line(_object.getString("previous"), 0, 0, 0, 0);

                        Line previous_swap = null;
                        int previous_line = fixedLineItems.indexOf(previous);
                        if (previous_line != -1) {
                            previous_swap = fixedLineItems.get(previous_line);
                        } else {

                            int previous_line_index = lineItems.indexOf(previous);
                            if (previous_line_index != -1) {

                                try {
                                    previous = lineItems.get(previous_line_index).clone();
                                    previous_swap = previous;
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        _line.setPreviousLine(previous_swap);
                        lines.add(_line);
                    }

                    lineToggle.setLines(lines);
                }


                handlers.add(lineToggle);


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


        return handlers;


    }

    /**
     * Turns tags of the form key-value into a map by splitting on "-", so "x-y" gives key x and
     * value y. Parts after a second dash are dropped, a repeated key keeps its last value, and a
     * tag with no dash throws ArrayIndexOutOfBoundsException, which the JSONException catch does
     * not handle.
     */
    private Map<String, String> parsePaddingOrientation(StickerInfo stickerInfo) {

        JSONArray tags = stickerInfo.getTags();

        Map<String, String> map = new HashMap<>();

        if (tags != null)
            for (int i = 0; i < tags.length(); i++) {
                try {
                    String string = tags.getString(i);
                    String[] p = string.split("-");
                    map.put(p[0], p[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        return map;
    }

    /**
     * Reads the SVG mask entries of the given info and adds a mask holder for each one to the shape view.
     *
     * @param stickerInfo info whose name holds the JSON list of mask entries, see {@link StickerInfo}
     * @param puzzle      view that receives the mask holders
     */
    private void parseShapes(StickerInfo stickerInfo, PathCollageView puzzle,
                             Rect rect) {

        // Each JSON entry names an SVG asset plus optional placement keys. The mask path is the
        // "d" attribute of the first path element in that file.
        JSONArray tags;
        JSONObject object;
        try {


            // The info's name field is parsed as a JSON array here. If it is not valid JSON, the
            // JSONException is caught below and no holders are added.
            tags = new JSONArray(stickerInfo.getName());

            for (int i = 0; i < tags.length(); i++) {


                object = tags.getJSONObject(i);

                String path_data = null;
                // Any failure while opening or parsing the asset is printed and leaves path_data
                // null; the entry is still turned into a holder.
                try {

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputStream in = context.getAssets().open(object.getString("PathMaskPath"));
                    Document doc;
                    try {
                        doc = db.parse(in);
                    } finally {
                        // The stream is closed in finally, so it is released even when parsing
                        // throws.
                        in.close();
                    }
                    Element root = doc.getDocumentElement();
                    Node element = root.getElementsByTagName("path").item(0);


                    NamedNodeMap attrs = element.getAttributes();
                    Node d = attrs.getNamedItem("d");
                    path_data = d.getNodeValue();


                } catch (Exception e) {
                    e.printStackTrace();
                }


                Path path = null;
                try {
                    // Creates Path from path data string
                    path = new SvgPathParser().parsePath(path_data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Scaling 1000 design units and dividing by 1000 gives the per-unit screen factor.
                // For example, if scaleX(1000) returns 1500, the factor is 1.5.
                float scale = DisplayScaler.getInstance().scaleX(1000) / 1000;

                MaskHolder holder = new MaskHolder();

                holder.setPath(path, scale);

                // An absent key leaves the holder's gravity untouched, while an unknown value sets
                // NO_GRAVITY.
                if (!object.isNull("PathMaskGravity")) {

                    String PathMaskGravity = object.getString("PathMaskGravity");
                    if ("bottom".equals(PathMaskGravity)) {
                        holder.setGravity(Gravity.BOTTOM);
                    } else if ("top".equals(PathMaskGravity)) {
                        holder.setGravity(Gravity.TOP);
                    } else if ("right".equals(PathMaskGravity)) {
                        holder.setGravity(Gravity.RIGHT);
                    } else if ("left".equals(PathMaskGravity)) {
                        holder.setGravity(Gravity.LEFT);
                    } else if ("center".equals(PathMaskGravity)) {
                        holder.setGravity(Gravity.CENTER);
                    } else {
                        holder.setGravity(Gravity.NO_GRAVITY);
                    }

                }
                if (!object.isNull("PathMaskname")) {
                    String PathMaskname = object.getString("PathMaskname");
                    holder.setTag(PathMaskname);

                }
                // Same mapping as the first gravity key, but the result goes to the holder's
                // position, which addImageLayer reads later.
                if (!object.isNull("PathMaskGravity2")) {

                    String PathMaskGravity = object.getString("PathMaskGravity2");
                    if ("bottom".equals(PathMaskGravity)) {
                        holder.setPosition(Gravity.BOTTOM);
                    } else if ("top".equals(PathMaskGravity)) {
                        holder.setPosition(Gravity.TOP);
                    } else if ("right".equals(PathMaskGravity)) {
                        holder.setPosition(Gravity.RIGHT);
                    } else if ("left".equals(PathMaskGravity)) {
                        holder.setPosition(Gravity.LEFT);
                    } else if ("center".equals(PathMaskGravity)) {
                        holder.setPosition(Gravity.CENTER);
                    } else {
                        holder.setPosition(Gravity.NO_GRAVITY);
                    }

                }
                if (!object.isNull("PathMaskOnly")) {
                    boolean PathMaskOnly = object.getBoolean("PathMaskOnly");

                    holder.setFrameless(PathMaskOnly);


                }

                // PathMaskPart feeds the holder's order, as CenterLenth does in the special
                // variant.
                if (!object.isNull("PathMaskPart")) {
                    int PathMaskOnly = object.getInt("PathMaskPart");

                    holder.setOrder(PathMaskOnly);
                }


                // The holder is added even when its path could not be built.
                puzzle.addItem(holder);


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the SVG mask entries of the given info and adds a mask holder for each one to the special shape view.
     *
     * @param stickerInfo info whose name holds the JSON list of mask entries, see {@link StickerInfo}
     * @param puzzle      view that receives the mask holders
     */
    private void parseSpecialShapes(StickerInfo stickerInfo, MaskStickerView puzzle,
                                    Rect rect) {

        // Same parsing as parseShapes, with three differences: there is no PathMaskname tag, the
        // order comes from CenterLenth, and holders go through addMaskHolder. addImageLayer reads
        // the first holder of this view, so the array needs at least one entry.
        JSONArray tags;
        JSONObject object;

        try {


            tags = new JSONArray(stickerInfo.getName());

            for (int i = 0; i < tags.length(); i++) {


                object = tags.getJSONObject(i);

                String path_data = null;
                try {

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputStream in = context.getAssets().open(object.getString("PathMaskPath"));
                    Document doc;
                    try {
                        doc = db.parse(in);
                    } finally {
                        in.close();
                    }
                    Element root = doc.getDocumentElement();
                    Node element = root.getElementsByTagName("path").item(0);


                    NamedNodeMap attrs = element.getAttributes();
                    Node d = attrs.getNamedItem("d");
                    path_data = d.getNodeValue();


                } catch (Exception e) {
                    e.printStackTrace();
                }


                Path path = null;
                try {
                    // Creates Path from path data string
                    path = new SvgPathParser().parsePath(path_data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                float scale = DisplayScaler.getInstance().scaleX(1000) / 1000;

                MaskHolder holder = new MaskHolder();

                holder.setPath(path, scale);

                if (!object.isNull("PathMaskGravity")) {

                    String PathMaskGravity = object.getString("PathMaskGravity");
                    if ("bottom".equals(PathMaskGravity)) {
                        holder.setGravity(Gravity.BOTTOM);
                    } else if ("top".equals(PathMaskGravity)) {
                        holder.setGravity(Gravity.TOP);
                    } else if ("right".equals(PathMaskGravity)) {
                        holder.setGravity(Gravity.RIGHT);
                    } else if ("left".equals(PathMaskGravity)) {
                        holder.setGravity(Gravity.LEFT);
                    } else if ("center".equals(PathMaskGravity)) {
                        holder.setGravity(Gravity.CENTER);
                    } else {
                        holder.setGravity(Gravity.NO_GRAVITY);
                    }

                }

                if (!object.isNull("PathMaskGravity2")) {

                    String PathMaskGravity = object.getString("PathMaskGravity2");
                    if ("bottom".equals(PathMaskGravity)) {
                        holder.setPosition(Gravity.BOTTOM);
                    } else if ("top".equals(PathMaskGravity)) {
                        holder.setPosition(Gravity.TOP);
                    } else if ("right".equals(PathMaskGravity)) {
                        holder.setPosition(Gravity.RIGHT);
                    } else if ("left".equals(PathMaskGravity)) {
                        holder.setPosition(Gravity.LEFT);
                    } else if ("center".equals(PathMaskGravity)) {
                        holder.setPosition(Gravity.CENTER);
                    } else {
                        holder.setPosition(Gravity.NO_GRAVITY);
                    }

                }
                if (!object.isNull("PathMaskOnly")) {
                    boolean PathMaskOnly = object.getBoolean("PathMaskOnly");

                    holder.setFrameless(PathMaskOnly);


                }
                // A nonzero value here makes addImageLayer stretch the view's rect vertically.
                if (!object.isNull("CenterLenth")) {
                    int PathMaskOnly = object.getInt("CenterLenth");

                    holder.setOrder(PathMaskOnly);
                }


                puzzle.addMaskHolder(holder);


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onTextRect(String name, Rect rect, String filePath) {
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        rect.left = (int) displayScaler.scaleFromX(rect.left);
        rect.right = (int) displayScaler.scaleFromX(rect.right);
        rect.top = (int) displayScaler.scaleY(rect.top);
        rect.bottom = (int) displayScaler.scaleY(rect.bottom);

        PhotoImageView photoImageView = new PhotoImageView(context);
        photoImageView.setName(name);
        photoImageView.setImagePathFile(filePath);
        photoImageView.setLocationRect(new RectF(rect));
        layout.addTextItem(photoImageView);

    }

    @Override
    public void applySettings(LayoutData backgroundSettings) {
        layout.setLayoutData(backgroundSettings);
        DisplayScaler.CreateSingleton(context);
    }

    @Override
    public void onLineRect(String name, Rect rect) {
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        rect.left = (int) displayScaler.scaleFromX(rect.left - 36);
        rect.right = (int) displayScaler.scaleFromX(rect.right + 36);
        rect.top = (int) displayScaler.scaleY(rect.top);
        rect.bottom = (int) displayScaler.scaleY(rect.bottom);

        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.setName(name);
        horizontalGroup.setLocationRect(new RectF(rect));
        layout.addHorizontalGroup(horizontalGroup);

    }

    @Override
    public void onGroupLists(String name, List<String> right, List<String> left) {
        for (LayoutItem item : layout.getHorizontalGroups()) {
            if (item.getName().equals(name)) {

                for (String s : right) {

                    for (LayoutItem layoutItem : layout.getImageLayers()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addRightChild(layoutItem);
                        }
                    }

                    for (LayoutItem layoutItem : layout.getVerticalGroups()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addRightChild(layoutItem);
                        }
                    }

                    for (LayoutItem layoutItem : layout.getHorizontalGroups()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addRightChild(layoutItem);
                        }
                    }
                }
                for (String s : left) {

                    for (LayoutItem layoutItem : layout.getImageLayers()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addLeftChild(layoutItem);
                        }
                    }

                    for (LayoutItem layoutItem : layout.getVerticalGroups()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addLeftChild(layoutItem);
                        }
                    }

                    for (LayoutItem layoutItem : layout.getHorizontalGroups()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addLeftChild(layoutItem);
                        }
                    }
                }

            }

        }


    }

    @Override
    public void onSpecialRect(String name, Rect rect, String pinName) {
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        rect.left = (int) displayScaler.scaleFromX(rect.left);
        rect.right = (int) displayScaler.scaleFromX(rect.right);
        rect.top = (int) displayScaler.scaleY(rect.top);
        rect.bottom = (int) displayScaler.scaleY(rect.bottom);

        LineTouchHandler lineTouchHandler = new LineTouchHandler(context);
        lineTouchHandler.setName(name);
        lineTouchHandler.setLocationRect(new RectF(rect));

        Line line = fixedLineItems.get(fixedLineItems.indexOf(new Line(pinName, 0, 0, 0, 0)));
        lineTouchHandler.setLine(line);
        layout.addTouchHandler(lineTouchHandler);

    }

    @Override
    public void addRect(String name, Rect rect) {

        if (lineItems == null) {
            lineItems = new ArrayList<>();

        }

        DisplayScaler displayScaler = DisplayScaler.getInstance();
        rect.left = (int) displayScaler.scaleFromX(rect.left);
        rect.right = (int) displayScaler.scaleFromX(rect.right);
        rect.top = (int) displayScaler.scaleY(rect.top);
        rect.bottom = (int) displayScaler.scaleY(rect.bottom);


        // The line takes the already scaled edges, and the same instance also goes into the
        // layout's own line list.
        Line line = new Line(name, rect.left, rect.top, rect.right, rect.bottom);
        lineItems.add(line);

        layout.addLine(line);

    }

    @Override
    public void onHoleRect(String name, Rect rect) {
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        rect.left = (int) displayScaler.scaleFromX(rect.left);
        rect.right = (int) displayScaler.scaleFromX(rect.right);
        rect.top = (int) displayScaler.scaleY(rect.top - 36);
        rect.bottom = (int) displayScaler.scaleY(rect.bottom + 36);

        VerticalGroup verticalGroup = new VerticalGroup();
        verticalGroup.setName(name);
        verticalGroup.setLocationRect(new RectF(rect));
        layout.addVerticalGroup(verticalGroup);
    }

    @Override
    public void onLineLists(String name, List<String> bottom, List<String> top) {
        for (LayoutItem item : layout.getVerticalGroups()) {
            if (item.getName().equals(name)) {

                for (String s : bottom) {


                    for (LayoutItem layoutItem : layout.getImageLayers()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addBottomChild(layoutItem);
                        }
                    }

                    for (LayoutItem layoutItem : layout.getHorizontalGroups()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addBottomChild(layoutItem);
                        }
                    }
                    for (LayoutItem layoutItem : layout.getVerticalGroups()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addBottomChild(layoutItem);
                        }
                    }

                }
                for (String s : top) {


                    for (LayoutItem layoutItem : layout.getImageLayers()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addTopChild(layoutItem);
                        }
                    }

                    for (LayoutItem layoutItem : layout.getHorizontalGroups()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addTopChild(layoutItem);
                        }
                    }

                    for (LayoutItem layoutItem : layout.getVerticalGroups()) {
                        if (layoutItem.getName().equals(s)) {
                            item.addTopChild(layoutItem);
                        }
                    }

                }


            }

        }


    }


    @Override
    public void addImageLayer(String name, Rect rect, StickerInfo stickerInfo) {

        DisplayScaler displayScaler = DisplayScaler.getInstance();

        // minSize is taken before scaling, so it stays in design units. For example, starting from
        // the design width, a 300 by 200 rect lowers it to 200.
        minSize = Math.min(rect.width(), minSize);
        minSize = Math.min(rect.height(), minSize);
        if (stickerInfo.getLabel() != null) {
            // For the "center" label, y is scaled with the X factor and then shifted down by half
            // the extra height. For example, a 1080 by 1920 display gives an offset of 420.
            if (stickerInfo.getLabel().equals("center")) {
                // vertical offset that centers the layout on screens taller than wide
                float del = (displayScaler.getShowHeight() - displayScaler.getShowWidth()) / 2;


                rect.left = (int) (displayScaler.scaleFromX(rect.left));
                rect.right = (int) displayScaler.scaleFromX(rect.right);
                rect.top = (int) del + (int) (displayScaler.scaleFromX(rect.top));
                rect.bottom = (int) del + (int) (displayScaler.scaleFromX(rect.bottom));

            } else {
                rect.left = (int) displayScaler.scaleFromX(rect.left);
                rect.right = (int) displayScaler.scaleFromX(rect.right);
                rect.top = (int) displayScaler.scaleY(rect.top);
                rect.bottom = (int) displayScaler.scaleY(rect.bottom);
            }
        } else {
            rect.left = (int) displayScaler.scaleFromX(rect.left);
            rect.right = (int) displayScaler.scaleFromX(rect.right);
            rect.top = (int) displayScaler.scaleY(rect.top);
            rect.bottom = (int) displayScaler.scaleY(rect.bottom);


        }


        PhotoStickerView photoStickerView;
        // Mirrored infos get a masked or line-driven view; all others get a plain
        // PhotoStickerView.
        if (stickerInfo.isMirrored()) {

            if ("special_shape".equals(stickerInfo.getCategory())) {
                int lives = 1;
                MaskStickerView svgPathKolage = new MaskStickerView(this.context, lives);
                photoStickerView = svgPathKolage;
                parseSpecialShapes(stickerInfo, svgPathKolage, rect);
                photoStickerView.setName(name);
                // Reads the first holder that parseSpecialShapes added.
                MaskHolder holder = (MaskHolder) svgPathKolage.getMaskHolders().get(0);

                // Stretches the rect by half the gap between the order value scaled along the
                // longer and the shorter screen axis. For example, widths of 120 and 100 give a
                // gap of 20, which moves the bottom down by 10 or the top up by 10. The float is
                // truncated to int by the compound assignment.
                if (holder.getOrder() != 0) {

                    float width;
                    float height;
                    if ((int) displayScaler.getShowWidth() > (int) displayScaler.getShowHeight()) {

                        width = displayScaler.scaleFromX(holder.getOrder());
                        height = displayScaler.scaleY(holder.getOrder());

                    } else {
                        width = displayScaler.scaleY(holder.getOrder());
                        height = displayScaler.scaleFromX(holder.getOrder());

                    }

                    float del = width - height;

                    // Only BOTTOM and TOP positions change the rect; any other position leaves it
                    // as scaled.
                    if (holder.getPosition() == Gravity.BOTTOM) {
                        rect.bottom += del / 2;

                    } else if (holder.getPosition() == Gravity.TOP) {
                        rect.top -= del / 2;

                    }

                }


            } else if ("shape".equals(stickerInfo.getCategory())) {
                int lives = 1;
                PathCollageView svgPathKolage = new PathCollageView(this.context, lives);
                photoStickerView = svgPathKolage;
                photoStickerView.setName(name);
                parseShapes(stickerInfo, svgPathKolage, rect);

            } else {

                LineLayout puzzleLayoutImageView = new LineLayout(context);
                photoStickerView = puzzleLayoutImageView;

                photoStickerView.setName(name);


                List<Line> lineList = new ArrayList<>();


                // The image path holds comma-separated line names. Fixed lines are shared by
                // reference and templates are cloned, and both lookups tolerate a registry that is
                // still null. Names found in neither list are skipped.
                String[] line_tags = stickerInfo.getImagePath().split(",");
                for (String nane : line_tags) {
                    Line _line = new Line(nane, 0, 0, 0, 0);
                    int index_public_line = fixedLineItems == null ? -1 : fixedLineItems.indexOf(_line);
                    if (index_public_line != -1) {
                        lineList.add(fixedLineItems.get(index_public_line));
                    } else {
                        int real_index = lineItems == null ? -1 : lineItems.indexOf(_line);
                        if (real_index != -1) {
                            try {
                                lineList.add(lineItems.get(real_index).clone());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                }


                // Unlike the lookups above, buildHandlers indexes fixedLineItems directly, so a
                // toggle entry requires at least one addFixedRect call beforehand.
                List<LineToggle> handlers = buildHandlers(puzzleLayoutImageView, stickerInfo);
                puzzleLayoutImageView.setLineList(lineList);

                puzzleLayoutImageView.setHandlers(handlers);

                puzzleLayoutImageView.setPaddingOrientation(parsePaddingOrientation(stickerInfo));


            }

        } else {
            photoStickerView = new PhotoStickerView(context);
        }

        // Both checks run independently; when both flags are set, the SvgPathMask call comes
        // second.
        if (stickerInfo.isLocked()) {
            photoStickerView.setLayoutDraw(new CircleMaskRenderer(photoStickerView));

        }
        if (stickerInfo.isEditable()) {
            photoStickerView.setLayoutDraw(new SvgPathMask(photoStickerView, stickerInfo.getThumbPath()));
        }

        // The rect used here already includes any center offset or stretch applied above. The name
        // is set again because the plain PhotoStickerView branch never sets it.
        photoStickerView.setLocationRect(new RectF(rect));
        photoStickerView.setName(name);
        photoStickerView.setLayoutPuzzle(layout);
        photoStickerView.setImageExtras(stickerInfo);
        layout.addImageLayer(photoStickerView);
    }

    @Override
    public void addFixedRect(String name, Rect rect, boolean fromY, float min, float end) {
        if (fixedLineItems == null) {
            fixedLineItems = new ArrayList<>();

        }

        DisplayScaler displayScaler = DisplayScaler.getInstance();
        rect.left = (int) displayScaler.scaleFromX(rect.left);
        rect.right = (int) displayScaler.scaleFromX(rect.right);
        rect.top = (int) displayScaler.scaleY(rect.top);
        rect.bottom = (int) displayScaler.scaleY(rect.bottom);


        Line line = new Line(name, rect.left, rect.top, rect.right, rect.bottom);
        line.setPublic(true);
        line.setBorderFromY(fromY);
        // The minimum border is scaled with the X factor and the maximum with the Y factor.
        line.setMinBorder(displayScaler.scaleFromX(min));
        line.setMaxBorder(displayScaler.scaleY(end));
        fixedLineItems.add(line);

        layout.addLine(line);

    }

    /**
     * Writes minSize into the layout before returning it, so call this only after every
     * addImageLayer call.
     */
    public PuzzleLayout getLayout() {
        layout.setMinSize(minSize);
        return layout;
    }
}
