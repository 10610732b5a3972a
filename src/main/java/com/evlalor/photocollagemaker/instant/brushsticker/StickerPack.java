/*
 * Defines every sticker pack the app offers as an enum constant. Each constant carries a name, a
 * sticker count and a file extension; downloadable packs also carry a download URL, a local path
 * and display info. The constructor used sorts the constants into four groups: built-in packs
 * (DIY, HISTORY and three asset folders), free downloadable packs, downloadable packs flagged isad
 * with an ad key, and paid packs flagged isbuy with a purchase key and price. StickerAssetProvider
 * reads the name, count and extension to build one entry per sticker file. Every field has a
 * setter, so the constants act as mutable state shared across the process.
 */
package com.evlalor.photocollagemaker.instant.brushsticker;

import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.icon.StickerAssetProvider;
import com.evlalor.photocollagemaker.instant.purchase.PurchaseStore;

import java.io.Serializable;

public enum StickerPack implements Serializable{
  /**
   * DIY and HISTORY have no count or extension. StickerAssetProvider recognises them by identity
   * and fills them from the DIY folder and the sticker history instead.
   */
  DIY("DIY",0, ""),
  HISTORY("HISTORY",0, ""),
  /**
   * For these asset packs the name is an asset folder. StickerAssetProvider builds files from 1 to
   * the count, so FOTO yields stickers/foto/1.png through stickers/foto/67.png.
   */
  FOTO("stickers/foto", 67, ".png"),
  EMOJI("stickers/emoji", 89, ".webp"),
  EMOJI2("stickers/emoji2", 108, ".webp"),
  /**
   * Free downloadable packs. The first argument is the folder name passed to
   * ResourceDownloader.getStickerFilePath. The second is a file name turned into both a URL and a
   * local path. The info array holds a title, the count as text and a size text, and some packs
   * add a hex colour; in every constant the count text matches the int argument.
   */
  LOVE2("love2","love2.webp", new String[] {"Valentine's Day II", "32", "159KB"}, 32, ".png"),
  HOLIDAY("holiday","holiday.webp", new String[] {"Happy Holiday", "24", "240KB", "#ffffff"}, 24, ".png"),
  STICKY("sticky","sticky.webp", new String[] {"Sticky", "28", "211KB"}, 28, ".webp"),
  ROUNDSTICKER("roundsticker","roundsticker.webp", new String[] {"Social Media", "28", "188KB"}, 28, ".webp"),
  SNAP("snap","snap.webp", new String[] {"Popular", "34", "385KB"}, 34, ".png"),
  QUEEN("queen","queen.webp", new String[] {"Queen", "25", "329KB"}, 25, ".webp"),
  PRETTYNUMBER("prettynumber","prettynumber.webp", new String[] {"Pretty Number", "30", "452KB"}, 30, ".webp"),
  /**
   * From here through GIRLBOSS the packs set isad and carry an ad key. CARTOON is one of two packs
   * whose files StickerAssetProvider names without a leading zero.
   */
  CARTOON("cartoon",true, "sticker_cartoon","cartoon.webp", new String[] {"Boom", "23", "347KB"}, 23, ".png"),
  GIDDY("giddy","giddy.webp", new String[] {"Labels", "36", "127KB"}, 36, ".png"),
  MOTHRESDAY("mothersday", true,"sticker_mothersday", "mothersday.webp", new String[] {"Mother's Day","24", "446KB"}, 24, ".png"),
  EASTEREGG("easteregg", true,"sticker_easteregg","easteregg.webp", new String[] {"Easter Egg", "12", "336KB"}, 12, ".png"),
  THUG("thug", true,"sticker_thug","thug.webp", new String[] {"Thug Life", "24", "426KB", "#E0E0E0"}, 24, ".png"),
  HEADWEAR("headwear", true,"sticker_headwear","headwear.webp", new String[] {"Headwear", "30", "192KB"}, 30, ".png"),
  WARMAUTUMN("warmautumn", true,"sticker_autumn","warmautumn.webp", new String[] {"Warm Autumn", "28", "294KB"}, 28, ".webp"),
  XMASPIC("xmaspic", true,"sticker_xmaspic","xmaspic.webp", new String[] {"Merry Christmas", "24", "187KB"}, 24, ".webp"),
  THANKSGIVING("thanksgiving", true,"sticker_thanks","thanksgiving.webp", new String[] {"Thanksgiving", "24", "250KB"}, 24, ".webp"),
  NEWYEAR("newyear", true,"sticker_newyear","newyear.webp", new String[] {"Happy 2019", "32", "193KB"}, 32, ".png"),
  GIRL("girl", true,"sticker_girl","girl.webp", new String[] {"GirlsPower", "39", "349KB"}, 39, ".webp"),
  DOODLES("doodles", true,"sticker_doodles","doodles.webp", new String[] {"Doodles", "32", "184KB"}, 32, ".png"),
  GOLDEN("golden", true,"sticker_golden","golden.webp", new String[] {"Golden Love", "32", "478KB", "#ffffff"}, 32, ".webp"),
  GIRLBOSS("girlboss", true,"sticker_girlboss","girlboss.webp", new String[] {"Girlboss", "24", "237KB", "#FFECEC"}, 24, ".webp"),

  /**
   * Paid packs take their key from PurchaseStore, and the price is a display string, not a number.
   * YUMMY shares CARTOON's unpadded file naming.
   */
  FANTASYNEON(true, "fantasyneon", PurchaseStore.fantasyNeonStickerKey, "$ 0.99", "fantasyneon.webp", new String[] {"Fantasy Neon", "28", "528KB"}, 28, ".png"),

  LIFE(true,"life", PurchaseStore.artfontStickerKey, "$ 0.99", "life.webp", new String[] {"Life", "20", "215KB"}, 20, ".png"),

  EASTER(true,"easter", PurchaseStore.easterStickerKey, "$ 0.99", "easter.webp", new String[] {"Happy Easter", "24", "204KB"}, 24, ".png"),

  FLOWERS(true,"flowers", PurchaseStore.flowerStickerKey, "$ 1.29", "flowers.webp", new String[] {"Flowers", "32", "777KB"}, 32, ".png"),

  LOVE(true,"love", PurchaseStore.valentineStickerKey, "$ 1.69", "love.webp", new String[] {"Valentine's Day I","32", "506KB"}, 32, ".png"), //  $ 1.69

  HALLOWEEN(true,"halloween", PurchaseStore.halloweenStickerKey, "$ 0.99", "halloween.webp", new String[] {"Halloween", "28", "278KB", "#3A3E45"}, 28, ".webp"),

  FUNNYFACE(true,"funnyface", PurchaseStore.funnyfaceStickerKey, "$ 0.99", "funnyface.webp", new String[] {"Funny Face", "28", "190KB", "#E0E0E0"}, 28, ".png"),

  YUMMY(true,"yummy", PurchaseStore.yummyStickerKey, "$ 0.99", "yummy.webp", new String[] {"Yummy", "24", "330KB"}, 24, ".png"),
  
  LOVE3(true,"love3", PurchaseStore.valentine2StickerKey, "$ 1.29", "love3.webp", new String[] {"Valentine's Day", "24", "423KB", "#FFECEC"}, 24, ".png"),
  
  STRANGE(true,"strange", PurchaseStore.strangestoryStickerKey, "$ 1.29", "strange.webp", new String[] {"Strange story", "20", "204KB", "#868585"}, 20, ".webp"),
  
  XMASFONT(true,"xmasfont", PurchaseStore.merrychristmas1StickerKey, "$ 0.99", "xmasfont.webp", new String[] {"Merry Christmas I", "22", "371KB"}, 22, ".webp");  // $ 0.99
  
  /**
   * The built-in packs use this constructor, so isOnline stays false and onlinePath, localPath and
   * info stay null.
   */
  StickerPack(String name, int stickerNumber, String imageType) {
    this.name = name;
    this.stickerNumber = stickerNumber;
    this.imageType = imageType;
  }
  
  /**
   * Paid-pack constructor. The single onlinePath argument goes to ResourceDownloader twice, once
   * for the remote URL and once for the local path, so both are derived from the same file name.
   */
  StickerPack(boolean isbuy, String name, String buykey, String price, String onlinePath, String[] info, int stickerNumber, String imageType) {
      this.isbuy = isbuy;
      this.name = name;
      this.buykey = buykey;
      this.price = price;
      isOnline = true;
      this.info = info;
      this.onlinePath = ResourceDownloader
              .getBgStickerUrl(onlinePath);
      this.localPath = ResourceDownloader
              .getShoppingBgPath(onlinePath);
      this.stickerNumber = stickerNumber;
      this.imageType = imageType;
    }
  /**
   * Ad-pack constructor. Like the other downloadable-pack constructors, it marks the pack online
   * and derives both paths from one file name.
   */
  StickerPack(String name, boolean isad, String adkey, String onlinePath, String[] info, int stickerNumber, String imageType) {
    this.isad = isad;
    this.name = name;
    this.adkey = adkey;
    isOnline = true;
    this.info = info;
    this.onlinePath = ResourceDownloader
            .getBgStickerUrl(onlinePath);
    this.localPath = ResourceDownloader
            .getShoppingBgPath(onlinePath);
    this.stickerNumber = stickerNumber;
    this.imageType = imageType;
  }

  /**
   * Free-pack constructor. isad and isbuy keep their false defaults, and the keys and price stay
   * empty.
   */
  StickerPack(String name, String onlinePath, String[] info, int stickerNumber, String imageType) {
    this.name = name;
    isOnline = true;
    this.info = info;
    this.onlinePath = ResourceDownloader
            .getBgStickerUrl(onlinePath);
    this.localPath = ResourceDownloader
            .getShoppingBgPath(onlinePath);
    this.stickerNumber = stickerNumber;
    this.imageType = imageType;
  }

  private String name;
  private int stickerNumber;
  private String imageType;
  /**
   * Field initialisers run before each constructor body, so these defaults hold for any constant
   * whose constructor does not overwrite them.
   */
  private boolean isad = false;
  private boolean isbuy = false;
  private boolean isOnline = false;
  private String onlinePath = null;
  private String localPath = null;
  private int[] shows;
  private String[] info;
  /**
   * Packs without an ad key, purchase key or price keep an empty string here rather than null.
   */
  private String adkey = "";
   private String buykey = "";
   private String price = "";
  /**
   * This stays null until a caller stores a provider through the setter; nothing in this enum
   * fills it.
   */
  private StickerAssetProvider stickerAssetsManager = null;

   public String getAdkey() {
     return adkey;
   }

   /**
    * Each constant is a single shared instance, so a change made through any setter is seen by all
    * code for the rest of the process.
    */
   public void setAdkey(String adkey) {
     this.adkey = adkey;
   }
   public String getBuykey() {
      return buykey;
   }

   public void setBuykey(String buykey) {
      this.buykey = buykey;
    }

     public String getPrice() {
      return price;
   }

   public void setPrice(String price) {
      this.price = price;
    }

  public String getImageType() {
    return imageType;
  }

   public boolean isOnline() {
     return isOnline;
   }

   public void setOnline(boolean online) {
     isOnline = online;
   }

   public boolean isIsad() {
     return isad;
   }

   public void setIsad(boolean isad) {
     this.isad = isad;
   }

   public boolean isIsbuy() {
      return isbuy;
    }

    public void setIsbuy(boolean isbuy) {
      this.isbuy = isbuy;
    }
   public String[] getInfo() {
     return info;
   }

   public void setInfo(String[] info) {
     this.info = info;
   }

    public String getOnlinePath() {
    return onlinePath;
  }

  public void setOnlinePath(String onlinePath) {
    this.onlinePath = onlinePath;
  }

  public String getLocalPath() {
    return localPath;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public int[] getShows() {
    return shows;
  }

  public void setImageType(String imageType) {
    this.imageType = imageType;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getStickerNumber() {
    return stickerNumber;
  }

  public void setStickerNumber(int stickerNumber) {
    this.stickerNumber = stickerNumber;
  }

  public StickerAssetProvider getStickerAssetsManager() {
    return stickerAssetsManager;
  }

  public void setStickerAssetsManager(StickerAssetProvider stickerAssetsManager) {
    this.stickerAssetsManager = stickerAssetsManager;
  }
}
