package com.evlalor.photocollagemaker.instant.common.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;

/**
 * Base of every item that a strip, grid or list shows: a name, an icon (a resource id, an asset
 * path or a file path, after its IconType) and an optional caption. It is not Serializable:
 * a Serializable subclass passed in an Intent carries only its own fields.
 */
public class StickerInfo {

    /**
     * Where a file name points: a resource id, an asset path, a file path on disk (CACHE, ONLINE
     * once downloaded), or an icon made at run time (FILTERED). The names are stored as text.
     */
    public enum IconType {
        RES, ASSERT, CACHE, ONLINE, FILTERED
    }

    // the application's, until an item is given its screen's (packs that the home screen builds get none)
    protected Context context = BeseApplication.appContext;
    protected String name;
    protected String iconFileName;
    protected int iconID;
    protected IconType iconType;
    protected boolean asyncIcon = false;
    protected String showText;
    protected boolean isShowText = false;
    protected int textColor = 0;
    protected boolean isCircle = false;
    protected int iconDraw;
    protected int selecticonDraw;
    protected int position;
    private boolean online = false;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public IconType getIconType() {
        return iconType;
    }

    public void setIconType(IconType iconType) {
        this.iconType = iconType;
    }

    public int getIconDraw() {
        return iconDraw;
    }

    public void setIconDraw(int iconDraw) {
        this.iconDraw = iconDraw;
    }

    public int getSelecticonDraw() {
        return selecticonDraw;
    }

    public void setSelecticonDraw(int selecticonDraw) {
        this.selecticonDraw = selecticonDraw;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    /**
     * 0 means the caption keeps the view's own colour.
     */
    public int getTextColor() {
        return textColor;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getType() {
        return iconType == null ? null : iconType.name();
    }

    /**
     * True when the icon is made asynchronously; it is then fetched with getAsyncIconBitmap.
     */
    public boolean getAsyncIcon() {
        return asyncIcon;
    }

    public void getAsyncIconBitmap(BitmapCallback callback) {
        callback.onBitmapLoaded(getIconBitmap());
    }

    /**
     * Decodes the icon after its type; null when no type is set or the decode fails.
     */
    public Bitmap getIconBitmap() {
        if (iconType == null) {
            return null;
        }
        switch (iconType) {
            case RES:
                return BitmapUtils.decodeRawResource(getResources(), iconID);
            case ASSERT:
                return BitmapUtils.decodeAssetBitmap(getResources(), iconFileName);
            case CACHE:
            case ONLINE:
                return iconFileName == null ? null : BitmapFactory.decodeFile(iconFileName);
            default:
                return null;
        }
    }
}
