/*
 * Holds the frame catalog. Each StickerItem describes one frame: its id, image name, pieces,
 * download, ad and purchase flags, and style data. A lazily built singleton holds two ordered
 * lists of these items. Building the singleton reads one asset JSON map from id strings to piece
 * lists, once for each list, and creates each item from hard-coded ids and style values, starting
 * with id 0 for no frame. Items created as framed are then checked against storage, and
 * needsDownload is cleared when their files are present. Callers receive the singleton's lists
 * directly, so flags changed on an item are seen by every later reader.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BGFERS;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.FileUtils;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StickerItem {
    /**
     * Name of the preferences file that StickerAdapter.isAdShown reads, keyed by styleKey.
     */
    public static String prefsName = "frameradshow";
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static StickerItem instance;
    private String colorHex;
    private boolean purchasable;
    /**
     * Pieces parsed from the asset map for this id; null for id 0 and for ids missing from the
     * map.
     */
    private ArrayList<StickerPiece> pieces;
    private int id;
    private String imageName;
    /**
     * True while a framed item's files are not all found on storage; set by the constructor and
     * rechecked by the loaders.
     */
    private boolean needsDownload;
    /**
     * Set only by the two constructors that take needsDownload; StickerAdapter sends taps on such
     * items down the download path.
     */
    private boolean isFramer;
    private String name;
    private boolean showAd;
    /**
     * Both lists are filled only on the singleton; on catalog items they stay null.
     */
    private List<StickerItem> framerItems;
    private List<StickerItem> birthdayItems;
    private String styleKey;
    private String label;
    private String subtitle;
    private String tag;

    /**
     * Only the singleton runs the loaders, and the public constructors build plain items. The
     * loaders open assets through BeseApplication.appContext, so that field must be set before the
     * first getInstance call.
     */
    private StickerItem() {

        loadFramerItems();
        loadBirthdayItems();
    }

    /**
     * Parses json into the given runtime type with a fresh Gson; empty input yields null, which
     * the loaders check before building a list.
     */
    public static <T> T fromJson(String json, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * Creation happens under the class lock, so concurrent first calls build only one instance;
     * later calls still take the lock.
     */
    public static StickerItem getInstance() {
        synchronized (StickerItem.class) {
            synchronized (StickerItem.class) {
                if (instance == null) {
                    instance = new StickerItem();
                }
            }
        }
        return instance;
    }

    /**
     * Fills framerItems from the asset map. If the map is null or empty, or reading or parsing
     * throws first, the list stays null and getFramerItems retries on its next call.
     */
    private void loadFramerItems() {
        try {
            // Lines are joined without newlines, which JSON does not need between tokens.
            StringBuilder sb = new StringBuilder();
            Reader reader = new InputStreamReader(BeseApplication.appContext.getAssets().open("json/framer/framerRefresh.json"));
            BufferedReader bufferedReader = new BufferedReader(reader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            String result = sb.toString();
            reader.close();
            bufferedReader.close();
            Map<String, ArrayList<StickerPiece>> map = (Map<String, ArrayList<StickerPiece>>) fromJson(result, new TypeToken<Map<String, ArrayList<StickerPiece>>>() {
            }.getType());
            if (map == null || map.size() == 0) {
                return;
            }
            // The list order is the display order, so a position reported by StickerAdapter
            // indexes this list; ids are not in ascending order.
            framerItems = new ArrayList<>();
            // Index 0 is the no-frame entry: id 0, noframer.png, no pieces, and never downloaded.
            framerItems.add(new StickerItem(0, null));
            // Two-argument items are built in and need no download. Three-argument items are
            // framed, with needsDownload true. Nine-argument items are also framed and
            // additionally set showAd, purchasable, style key, color, label and tag.
            framerItems.add(new StickerItem(52, (ArrayList) map.get("52")));
            framerItems.add(new StickerItem(56, (ArrayList) map.get("56"), true, true, false, "framer_easter", "#FDB373", "Good morning", "3"));
            framerItems.add(new StickerItem(55, (ArrayList) map.get("55"), true, true, false, "framer_easter", "#FDB373", "Good morning", "3"));
            framerItems.add(new StickerItem(53, (ArrayList) map.get("53"), true, true, false, "framer_easter", "#FDB373", "Good morning", "3"));
            framerItems.add(new StickerItem(59, (ArrayList) map.get("59"), true));
            framerItems.add(new StickerItem(58, (ArrayList) map.get("58"), true));
            framerItems.add(new StickerItem(60, (ArrayList) map.get("60"), true));
            framerItems.add(new StickerItem(54, (ArrayList) map.get("54"), true));
            framerItems.add(new StickerItem(57, (ArrayList) map.get("57"), true, true, false, "framer_freshDay", "#D17EF2", "Fresh Day", "3"));
            framerItems.add(new StickerItem(51, (ArrayList) map.get("51"), true, true, false, "framer_freshDay", "#D17EF2", "Fresh Day", "3"));
            framerItems.add(new StickerItem(50, (ArrayList) map.get("50"), true, true, false, "framer_freshDay", "#D17EF2", "Fresh Day", "3"));
            framerItems.add(new StickerItem(15, (ArrayList) map.get("15")));
            framerItems.add(new StickerItem(32, (ArrayList) map.get("32")));
            framerItems.add(new StickerItem(18, (ArrayList) map.get("18")));
            framerItems.add(new StickerItem(16, (ArrayList) map.get("16")));
            framerItems.add(new StickerItem(9, (ArrayList) map.get("9")));
            framerItems.add(new StickerItem(10, (ArrayList) map.get("10")));
            framerItems.add(new StickerItem(39, (ArrayList) map.get("39")));
            framerItems.add(new StickerItem(40, (ArrayList) map.get("40")));
            framerItems.add(new StickerItem(34, (ArrayList) map.get("34")));
            framerItems.add(new StickerItem(11, (ArrayList) map.get("11")));
            framerItems.add(new StickerItem(12, (ArrayList) map.get("12")));
            framerItems.add(new StickerItem(17, (ArrayList) map.get("17"), true, "framer_youMe", "#F180BC", "You & Me", "4"));
            framerItems.add(new StickerItem(42, (ArrayList) map.get("42"), true, "framer_youMe", "#F180BC", "You & Me", "4"));
            framerItems.add(new StickerItem(19, (ArrayList) map.get("19"), true, "framer_youMe", "#F180BC", "You & Me", "4"));
            framerItems.add(new StickerItem(24, (ArrayList) map.get("24"), true, "framer_youMe", "#F180BC", "You & Me", "4"));
            framerItems.add(new StickerItem(25, (ArrayList) map.get("25"), true));
            framerItems.add(new StickerItem(41, (ArrayList) map.get("41"), true));
            framerItems.add(new StickerItem(7, (ArrayList) map.get("7"), true));
            framerItems.add(new StickerItem(31, (ArrayList) map.get("31"), true));
            framerItems.add(new StickerItem(20, (ArrayList) map.get("20"), true));
            framerItems.add(new StickerItem(21, (ArrayList) map.get("21"), true));
            framerItems.add(new StickerItem(23, (ArrayList) map.get("23"), true));
            framerItems.add(new StickerItem(14, (ArrayList) map.get("14"), true));
            framerItems.add(new StickerItem(22, (ArrayList) map.get("22"), true));
            framerItems.add(new StickerItem(36, (ArrayList) map.get("36"), true));
            framerItems.add(new StickerItem(8, (ArrayList) map.get("8"), true));
            framerItems.add(new StickerItem(26, (ArrayList) map.get("26"), true));
            // A downloadable frame stays flagged until every file listed for it exists locally.
            Iterator<StickerItem> itemIterator = framerItems.iterator();
            while (true) {
                try {
                    if (!itemIterator.hasNext()) {
                        break;
                    }
                    StickerItem item = itemIterator.next();
                    // Only items created with needsDownload true are checked; the rest keep false.
                    if (item.needsDownload) {
                        try {
                            int id = item.id;
                            // The per-id JSON on storage lists the frame's file paths; when that
                            // file cannot be read, the item stays flagged.
                            String content = FileUtils.readTextFile(ResourceDownloader.getFramerJsonPath(String.valueOf(id)));
                            if (content != null) {
                                // Example: if id 56 lists a.png and b.png, a present sets false,
                                // then b missing sets true and stops. An empty list leaves the
                                // flag true, as set at construction.
                                Iterator<String> fileIterator = ((List) fromJson(content, new TypeToken<List<String>>() {
                                }.getType())).iterator();
                                while (fileIterator.hasNext()) {
                                    String imagePath = fileIterator.next();
                                    if (new File(ResourceDownloader.getCollagePath("/.framer/" + id + "/" + imagePath)).exists()) {
                                        item.setNeedsDownload(false);
                                    } else {
                                        item.setNeedsDownload(true);
                                        break;
                                    }
                                }
                            } else {
                                item.setNeedsDownload(true);
                            }
                        } catch (Exception e) {
                            // A failure for one item is logged and the scan moves on to the next
                            // item.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // A failure in the iteration itself ends the scan, and the list already built
                    // is kept.
                    e.printStackTrace();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds birthdayItems the same way from the same asset, with its own ids and style values;
     * the same null-list and retry rules apply.
     */
    private void loadBirthdayItems() {
        try {
            StringBuilder sb = new StringBuilder();
            Reader reader = new InputStreamReader(BeseApplication.appContext.getAssets().open("json/framer/framerRefresh.json"));
            BufferedReader bufferedReader = new BufferedReader(reader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            String result = sb.toString();
            reader.close();
            bufferedReader.close();
            Map<String, ArrayList<StickerPiece>> map = (Map<String, ArrayList<StickerPiece>>) fromJson(result, new TypeToken<Map<String, ArrayList<StickerPiece>>>() {
            }.getType());
            if (map == null || map.size() == 0) {
                return;
            }
            birthdayItems = new ArrayList<>();
            // Same no-frame entry at index 0, so both catalogs begin with it.
            birthdayItems.add(new StickerItem(0, null));
            birthdayItems.add(new StickerItem(13, (ArrayList) map.get("13"), true, true, false, "framer_birthday", "#F98282", "Happy Birthday", "3"));
            birthdayItems.add(new StickerItem(43, (ArrayList) map.get("43"), true, true, false, "framer_birthday", "#F98282", "Happy Birthday", "3"));
            birthdayItems.add(new StickerItem(45, (ArrayList) map.get("45"), true, true, false, "framer_birthday", "#F98282", "Happy Birthday", "3"));
            birthdayItems.add(new StickerItem(61, (ArrayList) map.get("61"), true, true, false, "framer_mothersday", "#D17EF2", "Mother's Day", "3"));
            birthdayItems.add(new StickerItem(62, (ArrayList) map.get("62"), true, true, false, "framer_mothersday", "#D17EF2", "Mother's Day", "3"));
            birthdayItems.add(new StickerItem(63, (ArrayList) map.get("63"), true, true, false, "framer_mothersday", "#D17EF2", "Mother's Day", "3"));
            birthdayItems.add(new StickerItem(44, (ArrayList) map.get("44"), true));
            birthdayItems.add(new StickerItem(46, (ArrayList) map.get("46"), true));
            birthdayItems.add(new StickerItem(47, (ArrayList) map.get("47"), true, true, false, "framer_easter", "#75C4B8", "Happy Easter", "3"));
            birthdayItems.add(new StickerItem(49, (ArrayList) map.get("49"), true, true, false, "framer_easter", "#75C4B8", "Happy Easter", "3"));
            birthdayItems.add(new StickerItem(48, (ArrayList) map.get("48"), true, true, false, "framer_easter", "#75C4B8", "Happy Easter", "3"));
            birthdayItems.add(new StickerItem(1, (ArrayList) map.get("1"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));
            birthdayItems.add(new StickerItem(6, (ArrayList) map.get("6"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));
            birthdayItems.add(new StickerItem(2, (ArrayList) map.get("2"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));
            birthdayItems.add(new StickerItem(4, (ArrayList) map.get("4"), true, true, false, "framer_easter", "#5ABD85", "Merry Christmas", "4"));
            birthdayItems.add(new StickerItem(5, (ArrayList) map.get("5"), true));
            birthdayItems.add(new StickerItem(3, (ArrayList) map.get("3"), true));
            birthdayItems.add(new StickerItem(29, (ArrayList) map.get("29"), true));
            birthdayItems.add(new StickerItem(27, (ArrayList) map.get("27"), true, true, false, "framer_easter", "#8EAECC", "Happy New Year", "3"));
            birthdayItems.add(new StickerItem(28, (ArrayList) map.get("28"), true, true, false, "framer_easter", "#8EAECC", "Happy New Year", "3"));
            birthdayItems.add(new StickerItem(38, (ArrayList) map.get("38"), true, true, false, "framer_easter", "#8EAECC", "Happy New Year", "3"));
            birthdayItems.add(new StickerItem(30, (ArrayList) map.get("30"), true, true, false, "framer_easter", "#8EAECC", "Happy New Year", "3"));
            birthdayItems.add(new StickerItem(33, (ArrayList) map.get("33"), true));
            birthdayItems.add(new StickerItem(35, (ArrayList) map.get("35"), true));
            birthdayItems.add(new StickerItem(37, (ArrayList) map.get("37"), true));
            // A downloadable frame stays flagged until every file listed for it exists locally.
            Iterator<StickerItem> itemIterator = birthdayItems.iterator();
            while (true) {
                try {
                    if (!itemIterator.hasNext()) {
                        break;
                    }
                    StickerItem item = itemIterator.next();
                    // Same storage check as in loadFramerItems.
                    if (item.needsDownload) {
                        try {
                            int id = item.id;
                            String content = FileUtils.readTextFile(ResourceDownloader.getFramerJsonPath(String.valueOf(id)));
                            if (content != null) {
                                Iterator<String> fileIterator = ((List) fromJson(content, new TypeToken<List<String>>() {
                                }.getType())).iterator();
                                while (fileIterator.hasNext()) {
                                    String imagePath = fileIterator.next();
                                    if (new File(ResourceDownloader.getCollagePath("/.framer/" + id + "/" + imagePath)).exists()) {
                                        item.setNeedsDownload(false);
                                    } else {
                                        item.setNeedsDownload(true);
                                        break;
                                    }
                                }
                            } else {
                                item.setNeedsDownload(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id as text: the key of StickerPanelView.displayNames and what the panel reports.
     */
    public String getId() {
        return String.valueOf(this.id);
    }

    /**
     * Preference key for the ad flag; null for items built without style data.
     */
    public String getStyleKey() {
        return this.styleKey;
    }

    /**
     * StickerAdapter uses this as the purchase key; none of the constructors here assign it.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Hex color string such as #FDB373, which StickerAdapter parses with Color.parseColor for the
     * stroke.
     */
    public String getColorHex() {
        return this.colorHex;
    }

    public String getLabel() {
        return this.label;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Returns the item's own list, which is null for id 0.
     */
    public ArrayList<StickerPiece> getPieces() {
        return this.pieces;
    }

    /**
     * The id plus .png, or noframer.png for id 0 from the unframed constructors; the adapter uses
     * it as the thumbnail source and as the download request name.
     */
    public String getImageName() {
        return this.imageName;
    }

    /**
     * Retries the load when the list is null, so the result can still be null if the asset cannot
     * be read or parsed.
     */
    public List<StickerItem> getBirthdayItems() {
        if (this.birthdayItems == null) {
            loadBirthdayItems();
        }
        return this.birthdayItems;
    }

    /**
     * Same lazy retry as getBirthdayItems, for the framer list.
     */
    public List<StickerItem> getFramerItems() {
        if (this.framerItems == null) {
            loadFramerItems();
        }
        return this.framerItems;
    }

    public boolean isPurchasable() {
        return this.purchasable;
    }

    /**
     * True for items from the constructors that take needsDownload.
     */
    public boolean isFramed() {
        return this.isFramer;
    }

    public boolean isShowAd() {
        return this.showAd;
    }

    /**
     * StickerAdapter clears this and showAd once an item needs no lock, and the cleared flags last
     * for the process on the shared item.
     */
    public void setPurchasable(boolean purchasable) {
        this.purchasable = purchasable;
    }

    /**
     * Cleared by the loaders' storage check and by a successful download in StickerAdapter.
     */
    public void setNeedsDownload(boolean needsDownload) {
        this.needsDownload = needsDownload;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    /**
     * Framed item carrying only the download flag, so it has no ad, is not purchasable and has no
     * style data; id 0 gets no special image name here.
     */
    public StickerItem(int id, ArrayList<StickerPiece> pieces, boolean needsDownload) {
        this.id = id;
        this.imageName = id + ".png";
        this.pieces = pieces;
        this.needsDownload = needsDownload;
        this.isFramer = true;
    }

    /**
     * Framed item with full style data; the loaders pass needsDownload true, showAd true and
     * purchasable false.
     */
    public StickerItem(int id, ArrayList<StickerPiece> pieces, boolean needsDownload, boolean showAd, boolean purchasable, String styleKey, String colorHex, String label, String tag) {
        this.id = id;
        this.imageName = id + ".png";
        this.pieces = pieces;
        this.needsDownload = needsDownload;
        this.isFramer = true;
        this.showAd = showAd;
        this.styleKey = styleKey;
        this.purchasable = purchasable;
        this.colorHex = colorHex;
        this.label = label;
        this.tag = tag;
    }

    /**
     * Unframed item with style data; needsDownload is forced false and purchasable stays false.
     */
    public StickerItem(int id, ArrayList<StickerPiece> pieces, boolean showAd, String styleKey, String colorHex, String label, String tag) {
        this.id = id;
        if (id == 0) {
            this.imageName = "noframer.png";
        } else {
            this.imageName = id + ".png";
        }
        this.pieces = pieces;
        this.needsDownload = false;
        this.isFramer = false;
        this.showAd = showAd;
        this.styleKey = styleKey;
        this.label = label;
        this.tag = tag;
        this.colorHex = colorHex;
    }

    /**
     * Unframed item without style data. Its ad and purchase flags stay false, so the adapter draws
     * no stroke or lock for it.
     */
    public StickerItem(int id, ArrayList<StickerPiece> pieces) {
        this.id = id;
        if (id == 0) {
            this.imageName = "noframer.png";
        } else {
            this.imageName = id + ".png";
        }
        this.pieces = pieces;
        this.needsDownload = false;
        this.isFramer = false;
    }
}
