/*
 * Pairs a photo's integer index with its file path; the photo's identity rests on the index alone.
 */
package com.evlalor.photocollagemaker.instant.f.d;

public class SelectedPhoto {
    public SelectedPhoto() {
    }

    private int index;
    private String path;

    public SelectedPhoto(int index, String path) {
        this.index = index;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SelectedPhoto)) return false;

        SelectedPhoto selected = (SelectedPhoto) o;

        // The path is ignored, so two instances with equal index match in list contains and
        // remove.
        return this.index == selected.index;

    }

    @Override
    public int hashCode() {
        //Use index instead of path
        return index;
    }
}
