/*
 * Holds one sticker pack's descriptive data: banner, icon, image and thumbnail strings, the zip
 * name and size, price and paid flag, sort order and display flags. It is a serializable
 * ResourceItem typed to LocalStickerIcon. The getters and setters only store and return fields;
 * the one derived value is the cache directory path, built on first request and reused after that.
 */
package com.evlalor.photocollagemaker.instant.engine.item;

import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;

import java.io.File;
import java.io.Serializable;

/**
 * Sticker pack record. Most string fields start as "A" rather than null; the cache path starts
 * null so that getCache builds it.
 */
public class StickerPack extends ResourceItem<LocalStickerIcon> implements Serializable {
    /**
     * A fixed version number lets serialized packs still deserialize after compatible changes to
     * this class.
     */
    public static final long serialVersionUID = 21939;
    private String banner = "A";
    /**
     * Unlike the other string fields, this defaults to empty.
     */
    private String bannerId = "";
    private String cache;
    /**
     * New packs get sort order 1 until setSort changes it.
     */
    private int sort = 1;
    private String data_zip = "A";
    private long data_size;
    private String goods_id = "A";
    private String icon = "A";
    private String image = "A";
    private boolean isHomeBanner;
    private boolean is_h_cell;
    private boolean isOnline;
    private String is_paid = "A";
    private int Rid;
    private String price = "A";
    private String thumbs = "A";

    public String getBanner() {
        return this.banner;
    }

    public String getBannerId() {
        return this.bannerId;
    }

    /**
     * The path is built and stored only when cache is null; any other value is returned as is.
     * The built path is the files dir, then StickerCache, then the
     * pack name, ending in a separator.
     */
    public String getCache() {
        if (this.cache == null) {
            // With a pack named Hearts on a system whose separator is /, this gives the files
            // directory followed by /StickerCache/Hearts/. The path is not rebuilt if the name
            // changes later.
            this.cache = getContext().getFilesDir() + File.separator + "StickerCache" + File.separator + getName() + File.separator;
        }
        return this.cache;
    }

    public long getData_size() {
        return this.data_size;
    }

    public String getData_zip() {
        return this.data_zip;
    }

    public String getGoods_id() {
        return this.goods_id;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getImage() {
        return this.image;
    }

    public String getIs_paid() {
        return this.is_paid;
    }

    public String getPrice() {
        return this.price;
    }

    public int getRid() {
        return this.Rid;
    }

    public int getSort() {
        return this.sort;
    }

    public String getThumbs() {
        return this.thumbs;
    }

    public boolean isIs_h_cell() {
        return this.is_h_cell;
    }

    public void setIs_h_cell(boolean is_h_cell) {
        this.is_h_cell = is_h_cell;
    }

    public boolean isHomeBanner() {
        return this.isHomeBanner;
    }

    /**
     * Overrides StickerItem's accessor to use this class's own field, which is false until
     * setOnline runs.
     */
    @Override
    public boolean isOnline() {
        return this.isOnline;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setData_size(long data_size) {
        this.data_size = data_size;
    }

    public void setData_zip(String data_zip) {
        this.data_zip = data_zip;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setHomeBanner(boolean homeBanner) {
        this.isHomeBanner = homeBanner;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }

    @Override
    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRid(int rid) {
        this.Rid = rid;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }
}
