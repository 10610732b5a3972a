/*
 * Base for adapters that show one album's photos at a time and keep a shared list of selected
 * photos. selectedAlbum picks which album getCurrentPhotos reads. Selection is a list to which
 * toggleSelection adds a photo or from which it removes one, matched through SelectedPhoto.equals.
 */
package com.evlalor.photocollagemaker.instant.f.e;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.f.d.Album;
import com.evlalor.photocollagemaker.instant.f.d.SelectedPhoto;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<SelectedPhoto> selectedPhotos;
    protected List<Album> albums;
    public int selectedAlbum;

    public SelectableAdapter() {
        this.selectedAlbum = 0;
        this.albums = new ArrayList<>();
        this.selectedPhotos = new ArrayList<>();
    }

    public List<SelectedPhoto> getCurrentPhotos() {
        // selectedAlbum must index an existing album; because it starts at 0, at least one album
        // is needed.
        return albums.get(selectedAlbum).getPhotos();
    }

    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    public List<SelectedPhoto> getSelectedPhotos() {
        return this.selectedPhotos;
    }

    public boolean isSelected(SelectedPhoto photo) {
        return getSelectedPhotos().contains(photo);
    }

    /**
     * Only stores the index; the adapter must be notified separately before rows redraw with the
     * new album.
     */
    public void setCurrentAlbum(int idx) {
        this.selectedAlbum = idx;
    }

    public void toggleSelection(SelectedPhoto photo) {
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
        } else {
            selectedPhotos.add(photo);
        }
    }
}
