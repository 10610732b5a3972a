/*
 * Reads collage layout templates from the templates.xml asset with an XML pull parser and keeps
 * them grouped by photo count in a static map. getInstance creates one shared instance, and its
 * constructor triggers loadTemplates. parseTemplates turns each layout element into a MaterialInfo
 * and then buckets the results into one list per count from one to four. getTemplates answers
 * lookups from that map and returns null while nothing has loaded.
 */
package com.evlalor.photocollagemaker.instant.helper;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.f.d.MaterialInfo;
import com.evlalor.photocollagemaker.instant.f.d.PhotoCount;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TemplateRepository {

    private static TemplateRepository instance;

    /**
     * Static, so it is shared by every instance and replaced whenever loadTemplates runs again.
     */
    private static HashMap<PhotoCount, List<MaterialInfo>> templatesByLayoutType;

    private TemplateRepository(Context context) {
        loadTemplates(context);
    }

    public static TemplateRepository getInstance(Context context) {
        // Only the first call loads templates; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new TemplateRepository(context.getApplicationContext());
        }
        return instance;
    }

    public static void loadTemplates(Context context) {
        // try-with-resources closes the asset stream whether parsing succeeds or not. If the asset
        // cannot be opened, the exception is printed and the map keeps its previous value, which
        // is null on the first load.
        try (InputStream is = context.getAssets().open("templates.xml")) {
            templatesByLayoutType = parseTemplates(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the XML is malformed or unreadable; otherwise returns a map whose keys are
     * exactly the four counts, each list possibly empty.
     */
    private static HashMap<PhotoCount, List<MaterialInfo>> parseTemplates(InputStream is) {
        List<MaterialInfo> templates = new ArrayList<>();
        try {
            MaterialInfo template = null;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(is, "utf-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        // A layout element starts a new template whose index is its numOfSlots
                        // attribute; a missing or non-numeric value makes Integer.parseInt throw
                        // NumberFormatException, which this method does not catch.
                        if (name != null && name.equals("layout")) {
                            template = new MaterialInfo();

                            String value = xpp.getAttributeValue(null, "numOfSlots");
                            template.setIndex(Integer.parseInt(value));
                        }
                        // nextText reads the element's text and leaves the parser on that
                        // element's end tag, so the following next call moves past it without
                        // reaching the END_TAG case.
                        if (name != null && name.equals("id")) {
                            if (template != null) {
                                template.setPosition(Integer.parseInt(xpp.nextText()));
                            }
                        }
                        // The points text is stored as the template's name and the polygons text
                        // as its path.
                        if (name != null && name.equals("points")) {
                            if (template != null) {
                                template.setName(xpp.nextText());
                            }
                        }
                        if (name != null && name.equals("polygons")) {
                            if (template != null) {
                                template.setPath(xpp.nextText());
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Each closing layout tag appends the template just built, so templates
                        // keep their document order.
                        if (xpp.getName().equals("layout")) {
                            templates.add(template);
                        }
                        break;
                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            return null;
        }

        HashMap<PhotoCount, List<MaterialInfo>> map = new HashMap<> ();

        List<MaterialInfo> sublist1 = new ArrayList<> ();
        List<MaterialInfo> sublist2 = new ArrayList<> ();
        List<MaterialInfo> sublist3 = new ArrayList<> ();
        List<MaterialInfo> sublist4 = new ArrayList<> ();

        // A template with numOfSlots 3 lands in the third list; values outside 1 to 4 match no
        // case and are left out of the map.
        for (MaterialInfo template : templates) {
            switch (template.getIndex()) {
                case 1:
                    sublist1.add(template);
                    break;
                case 2:
                    sublist2.add(template);
                    break;
                case 3:
                    sublist3.add(template);
                    break;
                case 4:
                    sublist4.add(template);
                    break;
            }
        }
        map.put(PhotoCount.ONE_PHOTO, sublist1);
        map.put(PhotoCount.TWO_PHOTO, sublist2);
        map.put(PhotoCount.THREE_PHOTO, sublist3);
        map.put(PhotoCount.FOUR_PHOTO, sublist4);

        return map;
    }

    /**
     * Returns null when no templates have loaded; otherwise returns the list for the given count,
     * in document order.
     */
    public List<MaterialInfo> getTemplates(PhotoCount type) {
        if (templatesByLayoutType == null) {
            return null;
        }
        return templatesByLayoutType.get(type);
    }
}
