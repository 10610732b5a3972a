/*
 * Groups photos under a bucket id and a display name, with a cover path used as the album's
 * thumbnail. Photos are appended with addPhoto as SelectedPhoto entries. They are read back either
 * as those objects or as a list of their paths, in the order they were added. Two albums are equal
 * when both bucket id and name match, and hashCode mixes the same two fields, so albums can be
 * used as set or map keys.
 */
package com.evlalor.photocollagemaker.instant.f.d;

import java.util.ArrayList;
import java.util.List;

public class Album {

    private String coverPath;
    private String name;
    private String bucketId;

    /**
     * Starts empty, so getPhotoPaths, getPhotoCount and addPhoto work before any photo is added.
     */
    private List<SelectedPhoto> photos = new ArrayList<>();

    public String getCoverPath() {
        return coverPath;
    }

    public String getName() {
        return name;
    }

    public int getPhotoCount() {
        return photos == null ? 0 : photos.size();
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDateModified(long modifiedDateTimes) {
        //NO IMPL
    }

    /**
     * The list is sized to the photo count up front, and the paths keep the order in which photos
     * were added.
     */
    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>(photos.size());
        for(SelectedPhoto photo: photos) {
            paths.add(photo.getPath());
        }

        return paths;
    }

    public void addPhoto(int id, String path) {
        photos.add(new SelectedPhoto(id, path));
    }

    /**
     * Returns the field itself, so changes a caller makes to this list change the album.
     */
    public List<SelectedPhoto> getPhotos() {
        return photos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Album)) return false;

        Album that = (Album) o;

        // Both bucketId and name must be set before equals or hashCode runs, because each is
        // dereferenced here.
        return this.bucketId.equals(that.bucketId) && this.name.equals(that.name);

    }

    @Override
    public int hashCode() {
        int result = bucketId.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }

    public void setBucketId(String id){
        this.bucketId = id;
    }
}
