/*
 * Shows a caller-owned list of PhotoState entries as photo cells, followed by one trailing add
 * cell. The count is always the list size plus one, and the add cell sits at index items.size(). A
 * photo's overlay reports taps through onPhotoClick, and the add cell reports taps through
 * onAddClick. removeAt() only sends notifications and never changes the list.
 */
package com.evlalor.photocollagemaker.instant.collage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.lib.widget.PhotoImageView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoState;

import java.util.ArrayList;

public class PhotoAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 数据
     */
    private ArrayList<PhotoState> items;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 监听接口
     */
    private OnPhotoActionListener listener;

    /**
     * 构造函数
     */
    public PhotoAdapter(ArrayList<PhotoState> items, Context context) {
        // The list reference is stored, not copied, so changes the caller makes show up on the
        // next count or bind.
        this.items = items;
        this.context = context;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so its layout parameters are set explicitly to
        // wrap content in both directions.
        View view = inflater.inflate(R.layout.item_photo, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.
                        WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        PhotoHolder holder = new PhotoHolder(view);
        return holder;
    }

    /**
     * The size is read before notifyItemRemoved, so notifyItemRangeChanged receives the item count
     * from before that call.
     */
    public void removeAt(int position) {
        // Only notifies. The caller's list must already be missing the item, or the count
        // RecyclerView reads afterwards will not match.
        int size = items.size();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, size);
    }

    /**
     * 设置监听
     */
    public void setListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The extra item is the add cell after the last photo. An empty list still yields one
        // cell.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final PhotoHolder holder = (PhotoHolder) holder1;
        // The add cell hides the overlay, takes clicks on the whole item, shows the add icon and
        // clears any photo left by a reused holder. The early return keeps the photo code from
        // running.
        if (position == items.size()) {
            holder.overlayView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
            holder.placeholderView.setImageResource(R.drawable.ic_btn_add);
            holder.photoImage.setImageBitmap(null);
            return;
        }

        // Photo cells undo everything the add cell sets, because holders move between the two
        // kinds: overlay visible, placeholder cleared, item click removed.
        holder.overlayView.setVisibility(View.VISIBLE);
        final PhotoState photo = items.get(position);
        holder.placeholderView.setImageBitmap(null);
        holder.photoImage.setImageBitmap(photo.getBitmap());
        // The PhotoState is captured when the cell binds, so a tap reports the photo that was
        // bound, not a position looked up later.
        holder.overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoClick(photo);
                }
            }
        });
        // Removes any add-cell handler left on a reused holder, so on a photo cell only the
        // overlay responds to taps.
        holder.itemView.setOnClickListener(null);
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        private ImageView overlayView;
        private ImageView placeholderView;
        private PhotoImageView photoImage;

        public PhotoHolder(View view) {
            super(view);
            this.photoImage = (PhotoImageView) view.
                    findViewById(R.id.img_photo_item);
            this.overlayView = (ImageView) view.
                    findViewById(R.id.img_overlay_photo_item);
            this.placeholderView = (ImageView) view.
                    findViewById(R.id.img_placeholder_photo_item);
        }
    }

    /**
     * Receives the two user actions the adapter reports: a tap on a photo and a tap on the add
     * cell.
     */
    public interface OnPhotoActionListener {
        /**
         * 点击Photo事件
         */
        void onPhotoClick(PhotoState photo);

        /**
         * 添加Photo事件
         */
        void onAddClick();
    }
}
