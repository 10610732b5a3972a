/*
 * Holds the data for one downloadable asset entry: string fields for file locations, links and a
 * display colour, plus two flags, ad and buy. An entry can nest further entries through its list
 * field, forming a tree that is serialized together. For the whole tree to serialize, the List
 * implementation the caller supplies must itself be Serializable, as AssetItem is. The getters and
 * setters store and return fields with no checks or copying.
 */
package com.evlalor.photocollagemaker.instant.stickerpicker.adapter;

import java.io.Serializable;
import java.util.List;

public class AssetItem implements Serializable {
    private String group;
    private String type;
    private boolean ad;
    private boolean buy;
    private String size;
    private String number;
    private String color;
    private String icon;
    private String name;
    private String save;
    private String online;
    private String link;
    /**
     * Child entries of this item; may be null, and toString then prints null for it.
     */
    private List<AssetItem> list;

    public String getColor() {
        return color;
    }

    public String getGroup() {
        return group;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public List<AssetItem> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getOnline() {
        return online;
    }

    public String getSave() {
        return save;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setList(List<AssetItem> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setSave(String save) {
        this.save = save;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Builds a debug string of every field. The list is printed through its own toString, which
     * calls each child item's toString in turn, so the output covers the whole nested tree.
     */
    @Override
    public String toString() {
        return "HCUDSB_NCDSKC{" +
                "group='" + group + '\'' +
                ", type='" + type + '\'' +
                ", ad=" + ad +
                ", buy=" + buy +
                ", cds_cdsyuv_cbdsb='" + size + '\'' +
                ", number='" + number + '\'' +
                ", color='" + color + '\'' +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", save='" + save + '\'' +
                ", online='" + online + '\'' +
                ", link='" + link + '\'' +
                ", list=" + list +
                '}';
    }

    public boolean isAd() {
        return ad;
    }

    public boolean isBuy() {
        return buy;
    }

}
