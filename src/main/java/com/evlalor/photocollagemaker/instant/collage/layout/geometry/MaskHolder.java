/*
 * Holds one mask shape for a sticker view: a main path, an alternate path, gravity and position
 * values from Gravity, plus an order, a tag and a frameless flag. The path setters store a scaled
 * copy, so later changes to the caller's path do not reach the holder.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import android.graphics.Matrix;
import android.graphics.Path;
import android.view.Gravity;

public class MaskHolder {
    
    /**
     * Boxed, so a null can be stored; MaskStickerView unboxes the first holder's value.
     */
    private Boolean frameless = false;

    private int gravity = Gravity.NO_GRAVITY;
    private int position = Gravity.NO_GRAVITY;

    private Path path = new Path();
    
    private Path altPath = new Path();
    
    private int order;

    private String tag = "";

    public MaskHolder() {

    }
    
    public int getOrder() {
        return order;
    }

    public Boolean getFrameless() {
        return frameless;
    }

    public int getGravity() {
        return gravity;
    }

    public int getPosition() {
        return position;
    }

    public Path getPath() {
        return path;
    }
    
    public Path getAltPath() {
        return altPath;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Copies the path and scales it uniformly about the origin; a factor of 2 turns a 0..50 shape
     * into 0..100. A null path leaves the previous one in place.
     */
    public void setPath(Path path, float scalingFactor) {    
        if (path != null) {
            Path newPath = new Path(path);
            
            Matrix scaleMat = new Matrix();
            
            scaleMat.setScale(scalingFactor, scalingFactor);
            
            newPath.transform(scaleMat);
            
            this.path = newPath;
        }
    }
    
    /**
     * Same as setPath, for the alternate path that layoutMasks uses.
     */
    public void setAltPath(Path path, float scalingFactor) {    
        if (path != null) {
            Path newPath = new Path(path);
            
            Matrix scaleMat = new Matrix();
            
            scaleMat.setScale(scalingFactor, scalingFactor);
            
            newPath.transform(scaleMat);
            
            this.altPath = newPath;
        }
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setFrameless(Boolean frameless) {
        this.frameless = frameless;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
