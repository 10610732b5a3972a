/*
 * Turns layout callbacks into a PuzzleLayout whose border and shadow start disabled. applySettings
 * stores the layout data and creates the DisplayScaler singleton that addRect, addFixedRect and
 * addImageLayer read, so it comes before them. Those three methods scale each Rect in place
 * relative to baseSize; the first two record named Lines, and addImageLayer resolves
 * comma-separated names against those Lines, so rectangles must be added before the image layers
 * that name them. Shape and special-shape layers instead read SVG masks from assets listed in
 * JSON. The remaining callbacks do nothing, and getPuzzle returns the layout built so far.
 */
package com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import com.evlalor.photocollagemaker.instant.collage.puzzle.CircleMaskRenderer;
import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutData;
import com.evlalor.photocollagemaker.instant.collage.puzzle.StickerInfo;
import com.evlalor.photocollagemaker.instant.collage.puzzle.SvgPathMask;
import com.evlalor.photocollagemaker.instant.collage.puzzle.SvgPathParser;
import com.evlalor.photocollagemaker.instant.collage.layout.line.LineLayout;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.MaskStickerView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.Line;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.MaskHolder;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PathCollageView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;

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
import org.w3c.dom.NamedNodeMap;

public class PuzzleLayoutBuilder implements LayoutHandler {

    /**
     * The single layout being built; each image view gets a reference to it and is added to it.
     */
    private PuzzleLayout puzzle;
    private Context context;
    /**
     * Reference size passed to scaleRelativeTo for every coordinate the add methods scale.
     */
    private int baseSize;
    /**
     * Lines from addFixedRect, created on first use; addImageLayer searches them before
     * normalRects and shares the matched objects without copying.
     */
    private List<Line> fixedRects;
    /**
     * Lines from addRect, created on first use; addImageLayer clones matched entries, so each view
     * gets its own copy.
     */
    private List<Line> normalRects;

    public PuzzleLayoutBuilder(Context context, int baseSize) {
        this.puzzle = new PuzzleLayout();
        this.context = context;
        this.puzzle.setBorderEnabled(false);
        this.puzzle.setShadowEnabled(false);
        this.baseSize = baseSize;

    }

    // Each tag has the form "key-value".
    private Map<String, String> parsePaddingOrientation(StickerInfo info) {
        // With null tags the map stays empty. "top-10" maps "top" to "10"; with more dashes, as in
        // "a-b-c", only "a" and "b" are used; a repeated key keeps its last value. A tag whose
        // read throws JSONException is skipped and the loop continues.
        JSONArray tags = info.getTags();
        Map<String, String> map = new HashMap<>();
        String[] keyValue;
        if (tags != null) {
            int i = 0;
            while (i < tags.length()) {
                try {
                    keyValue = tags.getString(i).split("-");
                    map.put(keyValue[0], keyValue[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                i++;
            }
        }
        return map;
    }

    private void loadShapeLayer(StickerInfo stickerInfo, PathCollageView pathCollageView, Rect rect) {
        JSONArray array;
        try {
            // The sticker name holds JSON array text; each object names an SVG asset in
            // PathMaskPath, with optional PathMaskGravity and PathMaskOnly. A JSONException from
            // any object reaches the outer catch and ends the loop, so later masks are not added.
            array = new JSONArray(stickerInfo.getName());
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = null;
                Path maskPath = null;
                float gravity = 0;

                jsonObject = array.getJSONObject(i);
                String svgPath = null;
                DocumentBuilder documentBuilder = null;
                try {
                    documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputStream svgStream = this.context.getAssets().open(jsonObject.getString("PathMaskPath"));
                    org.w3c.dom.Element documentElement;
                    try {
                        documentElement = documentBuilder.parse(svgStream).getDocumentElement();
                    } finally {
                        // Closing in finally releases the asset stream even when XML parsing
                        // throws.
                        svgStream.close();
                    }
                    // Only the first path element's "d" attribute becomes the mask; any failure
                    // while reading it leaves svgPath null.
                    org.w3c.dom.NodeList pathElements = documentElement.getElementsByTagName("path");

                    NamedNodeMap attributes = pathElements.item(0).getAttributes();
                    org.w3c.dom.Node pathAttribute = attributes.getNamedItem("d");

                    svgPath = pathAttribute.getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SvgPathParser parser = new SvgPathParser();
                try {
                    maskPath = parser.parsePath(svgPath);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }

                // The scale factor is taken from scaling 1000 and dividing by 1000; if
                // scaleX(1000) returned 1500, width would be 1.5.
                float scaleX = DisplayScaler.getInstance().scaleX(1000.0f);
                float width = scaleX / 1000.0f;
                MaskHolder maskHolder = new MaskHolder();
                maskHolder.setPath(maskPath, width);
                if (!jsonObject.isNull("PathMaskGravity")) {
                    String gravityName = jsonObject.getString("PathMaskGravity");
                    // The name maps to an android Gravity constant; "no_gravity" and any unknown
                    // name both give 0, and the gravity is set only when the key is present and
                    // not null.
                    gravity = (float) (isBottom(gravityName) ? Gravity.BOTTOM
                            : isTop(gravityName) ? Gravity.TOP
                            : isRight(gravityName) ? Gravity.RIGHT
                            : isLeft(gravityName) ? Gravity.LEFT
                            : isCenter(gravityName) ? Gravity.CENTER :
                            isNoGravity(gravityName) ? 0 : 0);
                    maskHolder.setGravity((int) gravity);
                }
                if (!jsonObject.isNull("PathMaskOnly")) {
                    // PathMaskOnly sets the holder's frameless flag.
                    maskHolder.setFrameless(jsonObject.getBoolean("PathMaskOnly"));
                }
                // Holders are added in the order they appear in the JSON array.
                pathCollageView.addItem(maskHolder);
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }

    private void loadSpecialShapeLayer(StickerInfo stickerInfo, MaskStickerView specialShapeView, Rect rect) {
        JSONArray array;
        try {
            // Uses the same JSON format as loadShapeLayer, plus optional PathMaskPathSmall,
            // PathMaskname, PathMaskGravity2 and PathMaskPart keys.
            array = new JSONArray(stickerInfo.getName());
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = null;
                Path maskPath = null;
                float gravity = 0;

                jsonObject = array.getJSONObject(i);
                String svgPath = null;
                DocumentBuilder documentBuilder = null;
                try {
                    documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputStream svgStream;
                    // When PathMaskPathSmall is missing or empty the full PathMaskPath asset is
                    // read; otherwise the small asset is.
                    if (jsonObject.optString("PathMaskPathSmall") == null || jsonObject.optString("PathMaskPathSmall").equals("")) {
                        svgStream = this.context.getAssets().open(jsonObject.getString("PathMaskPath"));
                    } else {
                        svgStream = this.context.getAssets().open(jsonObject.optString("PathMaskPathSmall"));
                    }
                    org.w3c.dom.Element documentElement;
                    try {
                        documentElement = documentBuilder.parse(svgStream).getDocumentElement();
                    } finally {
                        svgStream.close();
                    }
                    org.w3c.dom.NodeList pathElements = documentElement.getElementsByTagName("path");

                    NamedNodeMap attributes = pathElements.item(0).getAttributes();
                    org.w3c.dom.Node pathAttribute = attributes.getNamedItem("d");

                    svgPath = pathAttribute.getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SvgPathParser parser = new SvgPathParser();
                try {
                    maskPath = parser.parsePath(svgPath);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }

                MaskHolder maskHolder = new MaskHolder();

                float scaleX = DisplayScaler.getInstance().scaleX(1000.0f);
                float width = scaleX / 1000.0f;
                // The same test decides whether the parsed path goes to setPath or setAltPath, so
                // it has to match the asset choice made above.
                if (jsonObject.optString("PathMaskPathSmall") == null || jsonObject.optString("PathMaskPathSmall").equals("")) {
                    maskHolder.setPath(maskPath, width);
                } else {
                    maskHolder.setAltPath(maskPath, width);
                }
                if (!jsonObject.isNull("PathMaskGravity")) {
                    String gravityName = jsonObject.getString("PathMaskGravity");
                    gravity = (float) (isBottom(gravityName) ? Gravity.BOTTOM
                            : isTop(gravityName) ? Gravity.TOP
                            : isRight(gravityName) ? Gravity.RIGHT
                            : isLeft(gravityName) ? Gravity.LEFT
                            : isCenter(gravityName) ? Gravity.CENTER
                            : isNoGravity(gravityName) ? 0 : 0);
                    maskHolder.setGravity((int) gravity);
                }
                if (!jsonObject.isNull("PathMaskname")) {
                    // PathMaskname becomes the holder's tag.
                    maskHolder.setTag(jsonObject.getString("PathMaskname"));
                }
                if (!jsonObject.isNull("PathMaskGravity2")) {
                    String gravityName = jsonObject.getString("PathMaskGravity2");
                    // PathMaskGravity2 uses the same name-to-Gravity mapping as PathMaskGravity
                    // but sets the holder's position instead of its gravity.
                    gravity = (float) (isBottom(gravityName) ? Gravity.BOTTOM
                            : isTop(gravityName) ? Gravity.TOP
                            : isRight(gravityName) ? Gravity.RIGHT
                            : isLeft(gravityName) ? Gravity.LEFT
                            : isCenter(gravityName) ? Gravity.CENTER
                            : isNoGravity(gravityName) ? 0 : 0);
                    maskHolder.setPosition((int) gravity);
                }
                if (!jsonObject.isNull("PathMaskOnly")) {
                    maskHolder.setFrameless(jsonObject.getBoolean("PathMaskOnly"));
                }
                if (!jsonObject.isNull("PathMaskPart")) {
                    // PathMaskPart is read as an int and becomes the holder's order.
                    maskHolder.setOrder(jsonObject.getInt("PathMaskPart"));
                }
                specialShapeView.addMaskHolder(maskHolder);

            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }


    /**
     * These checks compare the whole name and are case-sensitive, so "Top" matches none of them
     * and maps to 0.
     */
    private boolean isNoGravity(String name) {
        return name.equals("no_gravity");
    }

    private boolean isCenter(String name) {
        return name.equals("center");
    }

    private boolean isLeft(String name) {
        return name.equals("left");
    }

    private boolean isRight(String name) {
        return name.equals("right");
    }

    private boolean isTop(String name) {
        return name.equals("top");
    }

    private boolean isBottom(String name) {
        return name.equals("bottom");
    }

    @Override
    public void applySettings(LayoutData layoutData) {
        this.puzzle.setLayoutData(layoutData);
        // The scaler singleton is created here with the context; the add methods call getInstance
        // afterwards.
        DisplayScaler.CreateSingleton(this.context);
    }

    @Override
    public void addRect(String id, Rect rect) {
        if (normalRects == null) {
            this.normalRects = new ArrayList<>();
        }
        DisplayScaler instance = DisplayScaler.getInstance();
        // Each edge is scaled and then cast to int, so fractions are dropped (12.7 becomes 12);
        // the caller's Rect is changed in place.
        rect.left = (int) instance.scaleRelativeTo((float) rect.left, baseSize);
        rect.right = (int) instance.scaleRelativeTo((float) rect.right, baseSize);
        rect.top = (int) instance.scaleRelativeTo((float) rect.top, baseSize);
        rect.bottom = (int) instance.scaleRelativeTo((float) rect.bottom, baseSize);
        // addImageLayer later finds this Line with indexOf and a probe that carries only the id,
        // so matching depends on Line.equals comparing by id.
        this.normalRects.add(new Line(id, (float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom));
    }

    @Override
    public void addImageLayer(String id, Rect rect, StickerInfo stickerInfo) {
        PhotoStickerView layoutView;

        DisplayScaler instance = DisplayScaler.getInstance();
        rect.left = (int) instance.scaleRelativeTo((float) rect.left, baseSize);
        rect.right = (int) instance.scaleRelativeTo((float) rect.right, baseSize);
        rect.top = (int) instance.scaleRelativeTo((float) rect.top, baseSize);
        rect.bottom = (int) instance.scaleRelativeTo((float) rect.bottom, baseSize);


        // Only mirrored stickers get a specialised view chosen by category; all others get a plain
        // PhotoStickerView.
        if (stickerInfo.isMirrored()) {
            if ("special_shape".equals(stickerInfo.getCategory())) {
                MaskStickerView specialShapeView = new MaskStickerView(this.context, 0);

                layoutView = specialShapeView;

                // The rect is passed to the loader, but the masks are built only from the JSON in
                // the sticker name.
                loadSpecialShapeLayer(stickerInfo, specialShapeView, rect);
                layoutView.setName(id);

            } else if ("shape".equals(stickerInfo.getCategory())) {
                PathCollageView pathCollageView = new PathCollageView(this.context, 0);

                layoutView = pathCollageView;

                loadShapeLayer(stickerInfo, pathCollageView, rect);
                layoutView.setName(id);
            } else {
                LineLayout linePuzzleView = new LineLayout(this.context);

                layoutView = linePuzzleView;

                layoutView.setName(id);
                // The image path is read as comma-separated rectangle ids; "r1,r2" gives two
                // lookups. The ids are not trimmed, so " r2" matches nothing, and an id that is
                // not found is skipped.
                String[] rectIds = stickerInfo.getImagePath().split(",");

                List<Line> ret = new ArrayList<>();
                int index;
                for (String rectId : rectIds) {
                    Line line = new Line(rectId, 0, 0, 0, 0);

                    // A fixed line with the same id takes precedence over a normal one, and when
                    // neither list exists yet the lookup gives -1.
                    int fixedIndex = this.fixedRects != null ? this.fixedRects.indexOf(line) : -1;
                    if (fixedIndex != -1) {
                        ret.add(this.fixedRects.get(fixedIndex));
                    } else {
                        index = this.normalRects != null ? this.normalRects.indexOf(line) : -1;
                        if (index != -1) {
                            try {
                                // A normal line is cloned; if cloning throws, that id is left out
                                // of the list.
                                ret.add(this.normalRects.get(index).clone());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                linePuzzleView.setLineList(ret);
                // Padding orientation comes from the sticker's "key-value" tags.
                linePuzzleView.setPaddingOrientation(parsePaddingOrientation(stickerInfo));
            }
        } else {
            layoutView = new PhotoStickerView(this.context);
        }
        // Locked and editable each set a layout draw; when both are true the SvgPathMask call
        // comes last.
        if (stickerInfo.isLocked()) {
            layoutView.setLayoutDraw( new CircleMaskRenderer( layoutView ) );
        }
        if (stickerInfo.isEditable()) {
            layoutView.setLayoutDraw(new SvgPathMask(layoutView, stickerInfo.getThumbPath()));
        }
        // The location uses the rect after scaling.
        layoutView.setLocationRect( new RectF( rect ) );

        // The name is set again here so the plain PhotoStickerView branch also gets it.
        layoutView.setName(id );
         layoutView.setLayoutPuzzle(this.puzzle);
        layoutView.setImageExtras(stickerInfo);
        // Layers are added to the puzzle in call order.
        this.puzzle.addImageLayout(layoutView);
    }

    @Override
    public void addFixedRect(String id, Rect rect, boolean fromY, float min, float end) {
        if (this.fixedRects == null) {
            this.fixedRects = new ArrayList<>();
        }
        DisplayScaler instance = DisplayScaler.getInstance();
        rect.left = (int) instance.scaleRelativeTo((float) rect.left, baseSize);
        rect.right = (int) instance.scaleRelativeTo((float) rect.right, baseSize);
        rect.top = (int) instance.scaleRelativeTo((float) rect.top, baseSize);
        rect.bottom = (int) instance.scaleRelativeTo((float) rect.bottom, baseSize);
        this.fixedRects.add(new Line(id, (float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom));
    }

    /**
     * Returns the same instance that every image view references, with whatever layers have been
     * added so far.
     */
    public PuzzleLayout getPuzzle() {
        return this.puzzle;
    }

    /**
     * This callback and those below have empty bodies, so text, line, group, special, hole and
     * line-list data leave the puzzle unchanged.
     */
    @Override
    public void onTextRect(String id, Rect rect, String filePath) {
    }

    @Override
    public void onLineRect(String id, Rect rect) {
    }

    @Override
    public void onGroupLists(String id, List<String> right, List<String> left) {
    }

    @Override
    public void onSpecialRect(String id, Rect rect, String pinName) {
    }

    @Override
    public void onHoleRect(String id, Rect rect) {
    }

    @Override
    public void onLineLists(String id, List<String> bottom, List<String> top) {
    }


}
