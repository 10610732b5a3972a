/*
 * Plain holder for a material's name, path and integer index, each set through a setter after
 * default construction. Until set, name and path are null and index is zero.
 */
package com.evlalor.photocollagemaker.instant.f.d;

public class MaterialInfo {
    private String name;
    private String path;
    private int index;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {

    }
}
