/*
 * Shows the chosen photo Uris as a row of cells in a RecyclerView and loads each one into its
 * photo view with Glide at a fixed square size. The Uri list is held by reference and owned by the
 * caller. The caller changes the list and then calls onItemAdded or removeItem so the view learns
 * of the change. Every created holder is kept so that recycleViews can release their bitmaps.
 * Tapping a cell's thumb view forwards its bound position to an AdapterView-style click listener.
 */
package com.evlalor.photocollagemaker.instant.collage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.Activity.AppConfig;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.AdManager;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectedPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private List<PhotoViewHolder> holders;
    private List<Uri> uris;
    /**
     * Stays -1 until first needed. After that it is fixed at 65 dp converted to pixels for the
     * adapter's lifetime and used for both the Glide override and the small-screen frame.
     */
    int thumbSize = -1;

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private ImageView thumbView;

        public PhotoViewHolder(View view) {
            super(view);
            this.photoView = view.findViewById(R.id.photo_view);
            this.thumbView = view.findViewById(R.id.thumb_view);
        }
    }

    public SelectedPhotoAdapter(Context context, List<Uri> list) {
        this.context = context;
        AdManager.getInstance();
        this.holders = new ArrayList<>();
        this.uris = list;
    }

    /**
     * The caller must already have inserted the Uri into the shared list at index i.
     */
    public void onItemAdded(int i) {
        notifyItemInserted(i);
    }

    /**
     * Recycles both image views of every holder created so far, including ones still on screen, so
     * call it only when the strip is no longer shown.
     */
    public void recycleViews() {
        for (PhotoViewHolder photoViewHolder : this.holders) {
            BitmapUtils.recycleImageView(photoViewHolder.photoView);
            BitmapUtils.recycleImageView(photoViewHolder.thumbView);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(2131492935, null);
        // Width wraps and height fills the list; the params are set here because inflating with a
        // null root drops the ones in the XML.
        inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
        // smaller cells on small screens
        if (AppConfig.isSmallScreen()) {
            // On small screens the outer cell is set to 70 dp wide, the thumbnail frame to a
            // thumbSize square on the right, and the inner photo view to a 55 dp square.
            inflate.findViewById(2131297382).setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(this.context, 70.0f), ViewGroup.LayoutParams.MATCH_PARENT));
            inflate.findViewById(2131297382).setMinimumWidth(DensityUtil.dip2px(this.context, 70.0f));
            if (this.thumbSize == -1) {
                this.thumbSize = DensityUtil.dip2px(this.context, 65.0f);
            }
            int photoSize = DensityUtil.dip2px(this.context, 55.0f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.thumbSize, this.thumbSize);
            layoutParams.gravity = 21;
            inflate.findViewById(2131296443).setLayoutParams(layoutParams);
            // Reuses the params object inflated from the XML, so its other fields stay as they
            // were and only the width and height change.
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) inflate.findViewById(2131296439).getLayoutParams();
            layoutParams2.width = photoSize;
            layoutParams2.height = photoSize;
            inflate.findViewById(2131296439).setLayoutParams(layoutParams2);
        }
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(inflate);
        this.holders.add(photoViewHolder);
        return photoViewHolder;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The caller must remove the Uri from the list first. The later positions are then re-bound so
     * that each cell's captured index shifts down.
     */
    public void removeItem(int i) {
        int size = this.uris.size();
        notifyItemRemoved(i);
        notifyItemRangeChanged(i, size);
    }

    @Override
    public int getItemCount() {
        return this.uris.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        // Null entries are skipped: they get no click handler and no image load.
        if (this.uris.get(i) != null) {
            photoViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disables further taps on this thumb before reporting its position.
                    photoViewHolder.thumbView.setClickable(false);
                    if (SelectedPhotoAdapter.this.itemClickListener != null) {
                        // Only the position carries meaning here: parent and view are null and id
                        // is 0. i is the position captured when the cell was bound.
                        SelectedPhotoAdapter.this.itemClickListener.onItemClick(null, null, i, 0L);
                    }
                }
            });
            // Computed lazily here as well, because on a normal-size screen onCreateViewHolder
            // never sets it.
            if (this.thumbSize == -1) {
                this.thumbSize = DensityUtil.dip2px(this.context, 65.0f);
            }
            ((RequestBuilder) Glide.with(this.context).load(this.uris.get(i)).override(this.thumbSize, this.thumbSize)).into(photoViewHolder.photoView);
        }
    }
}
