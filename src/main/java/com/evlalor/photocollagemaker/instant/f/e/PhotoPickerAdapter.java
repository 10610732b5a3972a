/*
 * Shows the photos of the chosen album as thumbnails with a check control and tracks selection
 * through the list kept in SelectableAdapter. A tap on the check first asks the
 * OnSelectionChangeListener, if set, whether the change is allowed. It then toggles the photo,
 * redraws that row and passes every selected path to the OnSelectionListener. Selections are
 * matched by photo index, not per album, so choices made in one album stay selected after
 * switching to another.
 */
package com.evlalor.photocollagemaker.instant.f.e;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.f.c.OnSelectionChangeListener;
import com.evlalor.photocollagemaker.instant.f.c.OnSelectionListener;
import com.evlalor.photocollagemaker.instant.f.d.Album;
import com.evlalor.photocollagemaker.instant.f.d.SelectedPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends SelectableAdapter<PhotoPickerAdapter.PhotoViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    private OnSelectionChangeListener selectionChangeListener = null;
    private OnSelectionListener selectionListener = null;

    public PhotoPickerAdapter(Context context, List<Album> albums) {
        this.context = context;
        // Replaces the empty list set by SelectableAdapter's constructor; the caller's list is
        // kept by reference.
        this.albums = albums;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Paths come out in the order the photos were selected, because toggleSelection appends new
     * picks.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>(getSelectedCount());

        for(SelectedPhoto selected: selectedPhotos) {
            paths.add(selected.getPath());
        }

        return paths;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // Glide.with rejects an Activity that has already been destroyed, so binding stops here
        // and leaves the row as it was.
        if(context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        
        final SelectedPhoto photo = getCurrentPhotos().get(position);
        Glide.with(context).load(new File(photo.getPath())).centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.mipmap.bcdsn_cdsnjkb)
                .error(R.mipmap.cnsdnk_cdsnjn)
                .into(holder.image);

        // Selection state is read once here and captured for the click handler below.
        final boolean selected = isSelected(photo);
        holder.checkView.setSelected(selected);
        holder.image.setSelected(selected);

        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canSelect = true;

                if(selectionChangeListener != null) {
                    // The listener sees the state from bind time and the count before the toggle.
                    // For example, tapping a fourth, unselected photo passes false and 3, and the
                    // listener can refuse by returning false.
                    canSelect = selectionChangeListener.canSelect(position, photo, selected, getSelectedPhotos().size());
                }

                if(canSelect) {
                    toggleSelection(photo);
                    notifyItemChanged(position);
                }

                // This call is made even when the toggle was refused, so in that case the listener
                // gets the unchanged list.
                if(selectionListener != null) {
                    selectionListener.onSelectionChanged(getSelectedPaths());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no albums, getCurrentPhotos would index into an empty list, so zero is returned
        // before it is called.
        return albums.size()==0?0: getCurrentPhotos().size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View checkView;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imgPhoto);
            checkView = itemView.findViewById(R.id.vwCheck);
        }
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.selectionListener = listener;
    }
}
