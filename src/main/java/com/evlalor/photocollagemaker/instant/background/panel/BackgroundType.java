/*
 * Lists the background categories, each with an image count and either a folder path or a short
 * online name, plus size label, logo path and purchase data for online ones. Three constructors
 * set more of that data in turn: local types, free online types, and purchasable online types that
 * start with isBuy true. getBgRes maps a panel position to a type through an array built on first
 * use. The fields have setters, so a change to a constant is seen by every user of it, including
 * the repository's loadItems.
 */
package com.evlalor.photocollagemaker.instant.background.panel;

import com.evlalor.photocollagemaker.instant.purchase.PurchaseStore;

public enum BackgroundType {
    /**
     * Collage, home and IMAGE have number 0, and COLOR's number is never read because loadItems
     * builds it from the palette.
     */
    Collage(0, "collage"),
    home(0, "home"),
    IMAGE(0, "image"),
    COLOR(0, "newbackgroud/color"),
    GRADIENT(27, "newbackgroud/gradient"),
    VALENTINE(17, "newbackgroud/valentine"),
    VALENTINE2(10, "newbackgroud/valentine2"),
    SCRUB(15, "newbackgroud/scrub"),
    DARK(14, "newbackgroud/dark"),
    LIGHT(14, "newbackgroud/light"),
    GOLDEN(11, "newbackgroud/golden"),
    GOLDEN2(9, "newbackgroud/golden2"),
    LOVERED(18, "newbackgroud/lovered"),
    MOUTH(15, "newbackgroud/mouth"),
    /**
     * Arguments: image count, size label, online name, isad flag, online flag.
     */
    EMOJI(16, "197KB", "emoji", false, true),
    RIPPLE(12, "1.3M", "ripple", false, true),
    LOVEGREEN(15, "253KB", "lovegreen", false, true),
    COLORFUL(18, "161KB", "colorful", true, true),
    LINE(14, "243KB", "line", true, true),
    TOY(20, "534KB", "toy", true, true),
    YELLOW2(10, "147KB", "yellow2", true, true),
    AUTUMN2(10, "256KB", "autumn2", true, true),
    TRIANGLE(15, "257KB", "triangle", true, true),
    /**
     * Adds a purchase key and a price label; these constants start with isBuy true.
     */
    AUTUMN(10, "312KB", "autumn", PurchaseStore.autumnBackgroundKey, "$ 1.29", false, true),
    YELLOW(16, "406KB", "yellow", PurchaseStore.yellowBackgroundKey, "$ 0.99", false, true),
    
    MAKEUPS(16, "586KB", "makeups", PurchaseStore.kouhongBackgroundKey, "$ 1.29", false, true),
   
    KIMO(15, "437KB", "kimo", PurchaseStore.japanBackgroundKey, "$ 1.29", false, true),
    
    DESSERT(21, "540KB", "dessert", PurchaseStore.foodBackgroundKey, "$ 1.29", false, true),
    
    HALLOWEEN(20, "683KB", "halloween", PurchaseStore.halloweenBackgroundKey, "$ 0.99", false, true),
    XMAS(22, "814KB", "xmas", PurchaseStore.christmasBackgroundKey, "$ 0.99", false, true);
    
    /**
     * Filled on the first getBgRes call and reused afterwards.
     */
    private static BackgroundType[] cachedValues;
    private boolean isBuy;
    private boolean isad;
    private String name;
    private int number;
    private boolean online;
    private String size;
    private String buyKey;
    private String logoPath;
    private String price;

    /**
     * Maps panel positions 0 to 26 to types in this order; Collage, home and IMAGE have no
     * position, and any other index throws ArrayIndexOutOfBoundsException.
     */
    public static BackgroundType getBgRes(int position) {
        if (cachedValues == null) {
            cachedValues = new BackgroundType[]{COLOR, GRADIENT, 
            	VALENTINE, VALENTINE2, SCRUB, DARK, LIGHT, GOLDEN, 
            	GOLDEN2, LOVERED, MOUTH, COLORFUL, LINE, MAKEUPS, RIPPLE, 
            	TOY, XMAS, HALLOWEEN, LOVEGREEN, YELLOW, YELLOW2, DESSERT,
            	AUTUMN, AUTUMN2, EMOJI, TRIANGLE, KIMO};
        }
        return cachedValues[position];
    }

    public String getBuyKey() {
        return this.buyKey;
    }

    public String getLogoPath() {
        return this.logoPath;
    }

    public String getName() {
        return this.name;
    }

    public int getNumber() {
        return this.number;
    }

    public String getPrice() {
        return this.price;
    }

    public String getSize() {
        return this.size;
    }

    public boolean isBuy() {
        return this.isBuy;
    }

    public boolean isIsad() {
        return this.isad;
    }

    public boolean isOnline() {
        return this.online;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public void setBuyKey(String str) {
        this.buyKey = str;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPrice(String str) {
        this.price = str;
    }

    /**
     * Local type: the name is a folder path, and size, logo path, buy key and price stay null.
     */
    private BackgroundType(int i, String str) {
        this.isad = false;
        this.online = false;
        this.isBuy = false;
        this.number = i;
        this.name = str;
    }

    /**
     * Defaults are reset before the arguments override them; the logo path comes from the name, so
     * "emoji" gives "newbackgroud/online/emoji.png".
     */
    private BackgroundType(int i, String str, String str2, boolean z, boolean z2) {
        this.isad = false;
        this.online = false;
        this.isBuy = false;
        this.number = i;
        this.name = str2;
        this.isad = z;
        this.online = z2;
        this.size = str;
        this.logoPath = "newbackgroud/online/" + str2 + ".png";
    }

    /**
     * Same as the five-argument form plus buyKey and price, and isBuy is set to true after the
     * defaults are reset.
     */
    private BackgroundType(int i, String str, String str2, String str3, String str4, boolean z, boolean z2) {
        this.isad = false;
        this.online = false;
        this.isBuy = false;
        this.number = i;
        this.name = str2;
        this.isad = z;
        this.online = z2;
        this.size = str;
        this.buyKey = str3;
        this.price = str4;
        this.logoPath = "newbackgroud/online/" + str2 + ".png";
        this.isBuy = true;
    }
}
