/*
 * Defines the brush sticker sets as enum constants, each holding a display name, a sticker count
 * and an image extension. The three-argument constructor builds a local set (MUSCLE1). The two
 * longer constructors build downloadable sets, one gated by an ad key and one by a purchase key
 * and price. Both derive the download URL and the on-device path from one resource file name
 * through ResourceDownloader. All fields have public setters, and each constant is a single shared
 * instance, so a change made through a setter is seen everywhere that constant is used.
 */
package com.evlalor.photocollagemaker.instant.brushsticker;

import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.icon.MuscleStickerProvider;
import com.evlalor.photocollagemaker.instant.purchase.PurchaseStore;

import java.io.Serializable;

public enum BrushStickerType implements Serializable {

    /**
     * Built by the three-argument constructor, so isOnline stays false, both paths and info stay
     * null, and adkey, buykey and price stay empty strings.
     */
    MUSCLE1("brushsticker/brush_muscle1", 20, ".webp"),

    /**
     * Ad-gated set: info holds display name, count and size, and the count "24" matches
     * stickerNumber 24.
     */
    ANIMAL("brush_animalface", true, "brush_sticker_animalface", "brush_animalface.webp", new String[]{"animalface", "24", "333KB"}, 24, ".webp"),
    ACCESS("brush_accessories", true, "ad_id_xxx", "brush_accessories.webp", new String[]{"accessories", "27", "215KB"}, 27, ".webp"),
    /**
     * Purchase-gated set; its buy key comes from PurchaseStore and its price is a display string.
     */
    TATOO(true, "brush_tatoo", PurchaseStore.wenshenStickerKey, "$ 0.99", "brush_tatoo.webp", new String[]{"tatoo", "28", "467KB"}, 28, ".webp");

    /**
     * These initial values hold only where a constructor does not assign the field, for example
     * isbuy stays false for ad-gated sets and isad stays false for purchase-gated ones.
     */
    private boolean isad = false;
    private boolean isbuy = false;
    private boolean isOnline = false;
    private String onlinePath = null;
    private String localPath = null;
    private String adkey = "";
    private String buykey = "";
    private String price = "";
    /**
     * No constructor assigns this, so it is null until setStickerAssetsManager is called.
     */
    private MuscleStickerProvider stickerAssetsManager = null;
    private String name;
    private int stickerNumber;
    private String imageType;
    private int[] shows;
    private String[] info;

    /**
     * Local-set constructor: no download paths, info or gating keys are set.
     */
    private BrushStickerType(String name, int stickerNum, String imageType) {
        this.name = name;
        this.stickerNumber = stickerNum;
        this.imageType = imageType;
    }

    public String getAdkey() {
        return adkey;
    }

    public String getBuykey() {
        return buykey;
    }

    public String getImageType() {
        return imageType;
    }

    public String[] getInfo() {
        return info;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public String getOnlinePath() {
        return onlinePath;
    }

    public String getPrice() {
        return price;
    }

    public int[] getShows() {
        return shows;
    }

    public MuscleStickerProvider getStickerAssetsManager() {
        return stickerAssetsManager;
    }

    public int getStickerNumber() {
        return stickerNumber;
    }

    public boolean isIsad() {
        return isad;
    }

    public boolean isIsbuy() {
        return isbuy;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setAdkey(String adkey2) {
        this.adkey = adkey2;
    }

    public void setBuykey(String buykey2) {
        this.buykey = buykey2;
    }

    public void setImageType(String imageType2) {
        this.imageType = imageType2;
    }

    public void setInfo(String[] info2) {
        this.info = info2;
    }

    public void setIsad(boolean isad2) {
        this.isad = isad2;
    }

    public void setIsbuy(boolean isbuy2) {
        this.isbuy = isbuy2;
    }

    public void setLocalPath(String localPath2) {
        this.localPath = localPath2;
    }

    public void setName(String name2) {
        this.name = name2;
    }

    /**
     * Changing this on a constant changes how every later reader treats that set, for example
     * whether a detail screen downloads it or shows its grid.
     */
    public void setOnline(boolean isOnline2) {
        this.isOnline = isOnline2;
    }

    public void setOnlinePath(String onlinePath2) {
        this.onlinePath = onlinePath2;
    }

    public void setPrice(String price2) {
        this.price = price2;
    }

    public void setStickerAssetsManager(MuscleStickerProvider stickerAssetsManager2) {
        this.stickerAssetsManager = stickerAssetsManager2;
    }

    public void setStickerNumber(int stickerNum) {
        this.stickerNumber = stickerNum;
    }

    /**
     * Purchase-gated constructor: marks the set online and builds onlinePath and localPath from
     * the same resName (for TATOO, "brush_tatoo.webp"), so the downloaded file lands where the
     * local path points.
     */
    private BrushStickerType(boolean isbuy, String name, String buykey, String price, String resName, String[] info, int stickerNum, String imageType) {
        this.isbuy = isbuy;
        this.name = name;
        this.buykey = buykey;
        this.price = price;
        this.isOnline = true;
        this.info = info;
        this.onlinePath = ResourceDownloader.getBgStickerUrl(resName);
        this.localPath = ResourceDownloader.getShoppingBgPath(resName);
        this.stickerNumber = stickerNum;
        this.imageType = imageType;
    }

    /**
     * Ad-gated constructor: same path derivation as the purchase constructor, but isbuy stays
     * false and price stays an empty string.
     */
    private BrushStickerType(String name, boolean isad, String adkey, String resName, String[] info, int stickerNum, String imageType) {
        this.isad = isad;
        this.name = name;
        this.adkey = adkey;
        this.isOnline = true;
        this.info = info;
        this.onlinePath = ResourceDownloader.getBgStickerUrl(resName);
        this.localPath = ResourceDownloader.getShoppingBgPath(resName);
        this.stickerNumber = stickerNum;
        this.imageType = imageType;
    }
}
