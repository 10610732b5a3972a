/*
 * Builds the catalog of selectable backgrounds once and serves it by overall position, by type, or
 * by name. The private constructor fills allItems in a fixed order: the blur image item, then two
 * home items, then the items of each type through loadItems. Finally it copies every BgItem into
 * the list for its type, keeping that order. getInstance creates the single instance on its first
 * call. After that, getItem and getCount index the flat list, while getCountByType and
 * getItemByType index the per-type lists.
 */
package com.evlalor.photocollagemaker.instant.background.panel;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo.IconType;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;
import com.evlalor.photocollagemaker.instant.background.bar.BgItem;

import java.util.ArrayList;
import java.util.List;

public class BackgroundRepository implements ItemProvider {

    /**
     * Single shared instance, created on the first getInstance call and reused for every later
     * call.
     */
    private static BackgroundRepository instance;
    /**
     * The per-type lists below are filled only by the constructor's sorting loop, and each holds
     * only BgItem entries, even those declared as StickerInfo lists; nothing adds to them
     * afterwards.
     */
    private List<BgItem> autumn2Items = new ArrayList();
    private List<BgItem> autumnItems = new ArrayList();
    private List<StickerInfo> toyItems = new ArrayList();
    private List<StickerInfo> colorItems = new ArrayList();
    private List<BgItem> colorfulItems = new ArrayList();
    /**
     * Context from the first getInstance call, given to every item built by the create methods.
     */
    private Context context;
    private List<BgItem> darkItems = new ArrayList();
    private List<BgItem> dessertItems = new ArrayList();
    private List<StickerInfo> emojiItems = new ArrayList();
    private List<BgItem> golden2Items = new ArrayList();
    private List<BgItem> goldenItems = new ArrayList();
    private List<StickerInfo> gradientItems = new ArrayList();
    private List<BgItem> halloweenItems = new ArrayList();
    private List<BgItem> homeItems = new ArrayList();
    private List<StickerInfo> imageItems = new ArrayList();
    private List<StickerInfo> kimoItems = new ArrayList();
    private List<BgItem> lightItems = new ArrayList();
    private List<BgItem> lineItems = new ArrayList();
    private List<StickerInfo> lovegreenItems = new ArrayList();
    private List<StickerInfo> loveredItems = new ArrayList();
    private List<BgItem> makeupsItems = new ArrayList();
    private List<StickerInfo> mouthItems = new ArrayList();
    /**
     * Flat list in load order; its indices are the positions used by getItem and getCount, and
     * findItemByName scans it front to back.
     */
    private List<StickerInfo> allItems = new ArrayList();
    private List<StickerInfo> rippleItems = new ArrayList();
    private List<BgItem> scrubItems = new ArrayList();
    private List<StickerInfo> triangleItems = new ArrayList();
    private List<StickerInfo> valentine2Items = new ArrayList();
    private List<StickerInfo> valentineItems = new ArrayList();
    private List<BgItem> xmasItems = new ArrayList();
    private List<BgItem> yellow2Items = new ArrayList();
    private List<BgItem> yellowItems = new ArrayList();

    private BackgroundRepository(Context context) {
        this.context = context;

        // Position 0 is the blur item, with empty icon and image paths and type IMAGE; the sorting
        // loop puts it in imageItems.
        allItems.add(createItem("bg_blur", "", "", BackgroundType.IMAGE));

        // Both home entries use one localized string as both name and showName; the second keeps
        // the first one's image file but shows a different icon file.
        allItems.add(createItemDetailed(context.getString(R.string.color_odd_name),
                context.getString(R.string.color_odd_name),
                "newbackgroud/color/01.jpg", "newbackgroud/color/01.jpg", BackgroundType.home));
        allItems.add(createItemDetailed(context.getString(R.string.no_ads_blue_sky),
                context.getString(R.string.no_ads_blue_sky),
                "newbackgroud/home/img_bg_blur.jpg", "newbackgroud/color/01.jpg", BackgroundType.home));

        // This call order fixes the order of allItems and of each per-type list. It also decides
        // which item findItemByName returns, because every numbered type names its items "1", "2"
        // and so on, so the earliest-loaded type wins a shared name.
        loadItems(BackgroundType.COLOR);
        loadItems(BackgroundType.GRADIENT);
        loadItems(BackgroundType.VALENTINE);
        loadItems(BackgroundType.VALENTINE2);
        loadItems(BackgroundType.SCRUB);
        loadItems(BackgroundType.GOLDEN);
        loadItems(BackgroundType.GOLDEN2);
        loadItems(BackgroundType.MOUTH);
        loadItems(BackgroundType.LOVERED);
        loadItems(BackgroundType.LIGHT);
        loadItems(BackgroundType.DARK);
        loadItems(BackgroundType.COLORFUL);
        loadItems(BackgroundType.LINE);
        loadItems(BackgroundType.MAKEUPS);
        loadItems(BackgroundType.RIPPLE);
        loadItems(BackgroundType.TOY);
        loadItems(BackgroundType.XMAS);
        loadItems(BackgroundType.LOVEGREEN);
        loadItems(BackgroundType.YELLOW);
        loadItems(BackgroundType.YELLOW2);
        loadItems(BackgroundType.HALLOWEEN);
        loadItems(BackgroundType.AUTUMN);
        loadItems(BackgroundType.AUTUMN2);
        loadItems(BackgroundType.EMOJI);
        loadItems(BackgroundType.TRIANGLE);
        loadItems(BackgroundType.KIMO);
        loadItems(BackgroundType.DESSERT);

        // Sort every loaded item into the list of its background type
        for (StickerInfo items : allItems) {
            // Entries that are not BgItem are skipped; the chain compares types by identity, and a
            // type with no branch, such as Collage, lands in no list.
            if (items instanceof BgItem) {
                BgItem item = (BgItem) items;

                // Order inside each per-type list follows allItems, so index 0 of colorItems is
                // the first palette entry.
                if (item.getBgType() == BackgroundType.home) {
                    homeItems.add(item);
                } else if (item.getBgType() == BackgroundType.COLOR) {
                    colorItems.add(item);
                } else if (item.getBgType() == BackgroundType.GRADIENT) {
                    gradientItems.add(item);
                } else if (item.getBgType() == BackgroundType.IMAGE) {
                    imageItems.add(item);
                } else if (item.getBgType() == BackgroundType.RIPPLE) {
                    rippleItems.add(item);
                } else if (item.getBgType() == BackgroundType.HALLOWEEN) {
                    halloweenItems.add(item);
                } else if (item.getBgType() == BackgroundType.AUTUMN) {
                    autumnItems.add(item);
                } else if (item.getBgType() == BackgroundType.MOUTH) {
                    mouthItems.add(item);
                } else if (item.getBgType() == BackgroundType.LOVERED) {
                    loveredItems.add(item);
                } else if (item.getBgType() == BackgroundType.LOVEGREEN) {
                    lovegreenItems.add(item);
                } else if (item.getBgType() == BackgroundType.EMOJI) {
                    emojiItems.add(item);
                } else if (item.getBgType() == BackgroundType.TRIANGLE) {
                    triangleItems.add(item);
                } else if (item.getBgType() == BackgroundType.KIMO) {
                    kimoItems.add(item);
                } else if (item.getBgType() == BackgroundType.TOY) {
                    toyItems.add(item);
                } else if (item.getBgType() == BackgroundType.VALENTINE) {
                    valentineItems.add(item);
                } else if (item.getBgType() == BackgroundType.DESSERT) {
                    dessertItems.add(item);
                } else if (item.getBgType() == BackgroundType.MAKEUPS) {
                    makeupsItems.add(item);
                } else if (item.getBgType() == BackgroundType.YELLOW) {
                    yellowItems.add(item);
                } else if (item.getBgType() == BackgroundType.GOLDEN) {
                    goldenItems.add(item);
                } else if (item.getBgType() == BackgroundType.GOLDEN2) {
                    golden2Items.add(item);
                } else if (item.getBgType() == BackgroundType.XMAS) {
                    xmasItems.add(item);
                } else if (item.getBgType() == BackgroundType.LIGHT) {
                    lightItems.add(item);
                } else if (item.getBgType() == BackgroundType.SCRUB) {
                    scrubItems.add(item);
                } else if (item.getBgType() == BackgroundType.DARK) {
                    darkItems.add(item);
                } else if (item.getBgType() == BackgroundType.VALENTINE2) {
                    valentine2Items.add(item);
                } else if (item.getBgType() == BackgroundType.COLORFUL) {
                    colorfulItems.add(item);
                } else if (item.getBgType() == BackgroundType.LINE) {
                    lineItems.add(item);
                } else if (item.getBgType() == BackgroundType.YELLOW2) {
                    yellow2Items.add(item);
                } else if (item.getBgType() == BackgroundType.AUTUMN2) {
                    autumn2Items.add(item);
                }
            }
        }
    }

    /**
     * Returns a new array on each call; loadItems numbers its 52 entries from 1 in this order and
     * uses each string as both icon and image file name of a COLOR item.
     */
    private String[] getColorPalette() {
        return new String[]{"#", "#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000",
                "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f", "#fe0000",
                "#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10",
                "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77",
                "#e7d4e7", "#d2a6d7", "#b966ae", "#a43b8f", "#65228c",
                "#98d2f8", "#81adea", "#2861a8", "#0f2e89", "#161982",
                "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0", "#08457e",
                "#deefe9", "#b2d0c4", "#4db09e", "#20897b", "#0e664e",
                "#d2e4a6", "#aace88", "#a4af39", "#6e822b", "#366231",
                "#e4d8c0", "#d5c391", "#a3815b", "#73472c", "#3e3129"};
    }

    /**
     * Only the first caller's Context is kept; later arguments are ignored once the instance
     * exists, and every caller shares the same lists.
     */
    public static BackgroundRepository getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundRepository(context);
        }
        return instance;
    }

    /**
     * Same fields as createItemDetailed, plus the online flag and an online resource name equal to
     * the image file path.
     */
    private BgItem createItemWithOnline(String name, String showName, String iconFileName, String imageFileName, BackgroundType backgroundType, boolean online) {
        BackgroundRes res = new BackgroundRes();
        res.setContext(this.context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(IconType.ASSERT);
        res.setImageFileName(imageFileName);
        res.setImageType(IconType.ASSERT);
        res.setBgType(backgroundType);
        res.setShowName(showName);
        res.setOnline(online);
        res.setOnlineResName(imageFileName);
        return res;
    }

    /**
     * Appends one type's items to allItems by one of three paths: the palette for COLOR, numbered
     * online files when the type reports isOnline, or numbered local files otherwise. isOnline is
     * read on each call, so a change made through the enum's setOnline before loading changes
     * which path a type takes.
     */
    private void loadItems(BackgroundType backgroundType) {
        try {
            if (backgroundType == BackgroundType.COLOR) {
                int count = 0;
                for (String color : getColorPalette()) {
                    count += 1;
                    // Example: the second palette entry becomes an item named "2" whose icon and
                    // image file names are both "#ffffff".
                    this.allItems.add(createItem(String.valueOf(count), color, color, backgroundType));
                }
                return;
            } else if (backgroundType.isOnline()) {
                // Online types carry a short name rather than a folder path, so their paths have
                // no leading folder.
                String ccName = backgroundType.getName();
                int number = backgroundType.getNumber();
                int count = 1;
                while (count <= number) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(ccName);
                    sb.append("/");
                    sb.append(count);
                    sb.append(".jpg");
                    // Example: EMOJI has number 16 and name "emoji", so this loop yields
                    // "emoji/1.jpg" through "emoji/16.jpg", named "1" to "16".
                    String path = sb.toString();
                    StringBuilder nameBuilder = new StringBuilder();
                    nameBuilder.append("");
                    nameBuilder.append(count);
                    // The same path serves as icon and image, and createItemWithOnline also stores
                    // it as the online resource name.
                    this.allItems.add(createOnlineItem(nameBuilder.toString(), path, path, backgroundType, true));
                    count += 1;
                }
                return;
            } else {
                String ccName = backgroundType.getName();
                int count = 1;
                while (count <= backgroundType.getNumber()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(ccName);
                    sb.append("/");
                    sb.append(count);
                    sb.append(".jpg");
                    // Example: GRADIENT has number 27 and name "newbackgroud/gradient", giving
                    // "newbackgroud/gradient/1.jpg" to ".../27.jpg"; a type with number 0 adds
                    // nothing.
                    String path = sb.toString();
                    StringBuilder nameBuilder = new StringBuilder();
                    nameBuilder.append("");
                    nameBuilder.append(count);
                    this.allItems.add(createItem(nameBuilder.toString(), path, path, backgroundType));
                    count += 1;
                }
                return;
            }
        } catch (Exception e) {
            // A failure ends this type's loading, keeps the items already added, and lets the
            // constructor go on with the next type.
            e.printStackTrace();
        }
    }

    @Override
    public StickerInfo getItem(int i) {
        // Indexes the flat list, so position 0 is the blur item and positions 1 and 2 are the home
        // items; an index out of range throws IndexOutOfBoundsException.
        return this.allItems.get(i);
    }

    public int getCountByType(BackgroundType backgroundType) {
        // IMAGE and Collage fall to the default branch and report 0 here.
        switch (backgroundType) {
            case GRADIENT:
                return this.gradientItems.size();
            case COLOR:
                return this.colorItems.size();
            case VALENTINE:
                return this.valentineItems.size();
            case VALENTINE2:
                return this.valentine2Items.size();
            case AUTUMN:
                return this.autumnItems.size();
            case AUTUMN2:
                return this.autumn2Items.size();
            case MOUTH:
                return this.mouthItems.size();
            case EMOJI:
                return this.emojiItems.size();
            case KIMO:
                return this.kimoItems.size();
            case DESSERT:
                return this.dessertItems.size();
            case RIPPLE:
                return this.rippleItems.size();
            case HALLOWEEN:
                return this.halloweenItems.size();
            case TOY:
                return this.toyItems.size();
            case TRIANGLE:
                return this.triangleItems.size();
            case LOVERED:
                return this.loveredItems.size();
            case LOVEGREEN:
                return this.lovegreenItems.size();
            case home:
                return this.homeItems.size();
            case XMAS:
                return this.xmasItems.size();
            case YELLOW:
                return this.yellowItems.size();
            case YELLOW2:
                return this.yellow2Items.size();
            case MAKEUPS:
                return this.makeupsItems.size();
            case GOLDEN:
                return this.goldenItems.size();
            case GOLDEN2:
                return this.golden2Items.size();
            case SCRUB:
                return this.scrubItems.size();
            case LIGHT:
                return this.lightItems.size();
            case DARK:
                return this.darkItems.size();
            case COLORFUL:
                return this.colorfulItems.size();
            case LINE:
                return this.lineItems.size();
            default:
                return 0;
        }
    }

    public StickerInfo getItemByType(int i, BackgroundType backgroundType) {
        // GRADIENT through TRIANGLE and home call get directly and throw for an index past the
        // end, while XMAS through LINE return null for such an index; a negative index throws in
        // both groups. IMAGE and Collage return null.
        switch (backgroundType) {
            case GRADIENT:
                return this.gradientItems.get(i);
            case TOY:
                return this.toyItems.get(i);
            case LOVERED:
                return this.loveredItems.get(i);
            case LOVEGREEN:
                return this.lovegreenItems.get(i);
            case COLOR:
                return this.colorItems.get(i);
            case VALENTINE:
                return this.valentineItems.get(i);
            case VALENTINE2:
                return this.valentine2Items.get(i);
            case RIPPLE:
                return this.rippleItems.get(i);
            case MOUTH:
                return this.mouthItems.get(i);
            case EMOJI:
                return this.emojiItems.get(i);
            case KIMO:
                return this.kimoItems.get(i);
            case TRIANGLE:
                return this.triangleItems.get(i);
            case XMAS:
                if (i < this.xmasItems.size()) {
                    return this.xmasItems.get(i);
                }
                return null;
            case HALLOWEEN:
                if (i < this.halloweenItems.size()) {
                    return this.halloweenItems.get(i);
                }
                return null;
            case AUTUMN:
                if (i < this.autumnItems.size()) {
                    return this.autumnItems.get(i);
                }
                return null;
            case AUTUMN2:
                if (i < this.autumn2Items.size()) {
                    return this.autumn2Items.get(i);
                }
                return null;
            case DESSERT:
                if (i < this.dessertItems.size()) {
                    return this.dessertItems.get(i);
                }
                return null;
            case YELLOW:
                if (i < this.yellowItems.size()) {
                    return this.yellowItems.get(i);
                }
                return null;
            case YELLOW2:
                if (i < this.yellow2Items.size()) {
                    return this.yellow2Items.get(i);
                }
                return null;
            case MAKEUPS:
                if (i < this.makeupsItems.size()) {
                    return this.makeupsItems.get(i);
                }
                return null;
            case GOLDEN:
                if (i < this.goldenItems.size()) {
                    return this.goldenItems.get(i);
                }
                return null;
            case GOLDEN2:
                if (i < this.golden2Items.size()) {
                    return this.golden2Items.get(i);
                }
                return null;
            case SCRUB:
                if (i < this.scrubItems.size()) {
                    return this.scrubItems.get(i);
                }
                return null;
            case LIGHT:
                if (i < this.lightItems.size()) {
                    return this.lightItems.get(i);
                }
                return null;
            case DARK:
                if (i < this.darkItems.size()) {
                    return this.darkItems.get(i);
                }
                return null;
            case COLORFUL:
                if (i < this.colorfulItems.size()) {
                    return this.colorfulItems.get(i);
                }
                return null;
            case LINE:
                if (i < this.lineItems.size()) {
                    return this.lineItems.get(i);
                }
                return null;
            case home:
                return this.homeItems.get(i);
            default:
                return null;
        }
    }

    /**
     * Matches names exactly, with case, via compareTo, and the first hit in allItems wins. For
     * example, "1" finds the first COLOR item before GRADIENT's, because COLOR loads first.
     * Returns null when nothing matches; a null name makes compareTo throw NullPointerException.
     */
    public StickerInfo findItemByName(String name) {
        for (int i = 0; i < this.allItems.size(); i++) {
            StickerInfo stickerInfo = this.allItems.get(i);
            if (stickerInfo.getName().compareTo(name) == 0) {
                return stickerInfo;
            }
        }
        return null;
    }

    /**
     * Builds a local item with a null show name; loadItems uses it for the palette and local
     * numbered files.
     */
    protected BgItem createItem(String name, String iconFileName, String imageFileName, BackgroundType backgroundType) {
        return createItemDetailed(name, null, iconFileName, imageFileName, backgroundType);
    }

    @Override
    public int getCount() {
        return this.allItems.size();
    }

    /**
     * Online counterpart of createItem, also with a null show name; loadItems always passes true
     * for online.
     */
    protected BgItem createOnlineItem(String name, String iconFileName, String imageFileName, BackgroundType backgroundType, boolean online) {
        return createItemWithOnline(name, null, iconFileName, imageFileName, backgroundType, online);
    }

    /**
     * Returns a BackgroundRes bound to the repository's context, with icon and image types both
     * IconType.ASSERT; it does not set the online flag or the online resource name.
     */
    protected BgItem createItemDetailed(String name, String showName, String iconFileName, String imageFileName,
                                        BackgroundType backgroundType) {
        BackgroundRes res = new BackgroundRes();
        res.setContext(this.context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(IconType.ASSERT);
        res.setImageFileName(imageFileName);
        res.setImageType(IconType.ASSERT);
        res.setBgType(backgroundType);
        res.setShowName(showName);
        return res;
    }
}
