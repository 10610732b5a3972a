/*
 * Binds a list of StickerInfo backgrounds into RecyclerView rows. The entry named "none" shows an
 * asset icon, every other entry shows a tinted colour view, and one selected row carries a mark. A
 * tap stores the tapped position as selected, reports it to OnItemSelectedListener with fromUser
 * set to true, and then redraws every row. setSelectedPosition changes the selection from code
 * without calling the listener. Every list item must be a ColorBackground, because bind casts to
 * it.
 */
package com.evlalor.photocollagemaker.instant.background.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.bitmap.ImageLoader;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;

import java.util.List;

/**
 * Background Adapter
 */

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ItemViewHolder> {
    /**
     * Held as given rather than copied, so changes to the caller's list show up here only after a
     * notify call.
     */
    private List<StickerInfo> items;
    private Context context;
    /**
     * Starts at 0, so the first row is marked before any tap or setSelectedPosition call.
     */
    private int selectedPosition = 0;

    public BackgroundAdapter(Context ctx, List<StickerInfo> stickers) {
        this.context = ctx;
        this.items = stickers;
    }

    @Override
    public BackgroundAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundAdapter.ItemViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_background_color, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(BackgroundAdapter.ItemViewHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView colorView;
        ImageView selectedMark;
        ImageView iconView;
        View emptyMark;

        public ItemViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.bg_color_view);
            selectedMark = itemView.findViewById(R.id.bg_selected_mark);
            iconView = itemView.findViewById(R.id.bg_icon_view);
            emptyMark = itemView.findViewById(R.id.empty_mark);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition is negative while the row has no valid adapter position.
                    // This check drops such taps, and also any position past the end of the list.
                    if (position >= 0 && position < items.size()) {
                        // The selection is stored before the listener runs, so the listener sees
                        // the new state. fromUser is passed as true here.
                        selectedPosition = position;
                        if (listener != null) {
                            listener.onItemSelected(position, items.get(position), true);
                        }
                        // Rebinding all rows removes the mark from the old selected row and adds
                        // it to the new one.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        public void bind(List<StickerInfo> items, int position) {
            ColorBackground colorItem = (ColorBackground) items.get(position);

            // getName must not return null here.
            if (colorItem.getName().equals("none")) {
                String iconFileName = colorItem.getIconFileName();
                // When there is no icon file name, the icon view keeps whatever visibility and
                // image the recycled row already had.
                if (iconFileName != null && !iconFileName.equals("")) {
                    Bitmap bitmap = ImageLoader.loadAssetBitmap(context, colorItem.getIconFileName());
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageBitmap(bitmap);
                }
                // INVISIBLE, unlike GONE, keeps the colour view's space in the row.
                colorView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
                colorView.setVisibility(View.VISIBLE);
                // The colour is applied as a colour filter on the image, not as the view's
                // background.
                colorView.setColorFilter(colorItem.getColor());
            }
            if (position == selectedPosition) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.INVISIBLE);
            }
            // Example: with the selection at 0, a white item at position 3 shows emptyMark. Once
            // position 3 is selected, emptyMark hides and selectedMark shows instead.
            if (colorItem.getColor() == Color.WHITE && position != selectedPosition) {
                emptyMark.setVisibility(View.VISIBLE);
            } else {
                emptyMark.setVisibility(View.INVISIBLE);
            }
        }
    }

    private OnItemSelectedListener listener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Skips the redraw when the position is unchanged. It never calls the listener, so a selection
     * made from code is not reported.
     */
    public void setSelectedPosition(int position) {
        if (this.selectedPosition == position) {
            return;
        }

        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface OnItemSelectedListener {
        /**
         * fromUser is true for taps handled by this adapter.
         */
        void onItemSelected(int index, StickerInfo item, boolean fromUser);
    }
}
