package com.evlalor.photocollagemaker.instant.AImage;

import androidx.recyclerview.widget.RecyclerView;

/** A row's drag handle hands its holder to the editor, which starts the drag. */
public interface ViewHolderCallback {
    void onViewHolder(RecyclerView.ViewHolder viewHolder);
}
