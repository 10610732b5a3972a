/*
 * Supplies a horizontal strip of ratio icons from a StickerRepository to a RecyclerView and tracks
 * which row is highlighted. Binding loads each row's normal or selected icon with Glide, depending
 * on selectedIndex. A click is offered to the OnItemClickListener, and the highlight moves only
 * when the listener returns true. setSelected then rebinds the old and new rows.
 */
package com.evlalor.photocollagemaker.instant.widget.ratio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private StickerRepository repository;
    /**
     * Adapter position drawn with the selected icon; the constructor sets it and only setSelected
     * changes it.
     */
    private int selectedIndex;
    private OnItemClickListener listener;

    public StickerAdapter(Context context, int selectedIndex, boolean showNone) {
        this.context = context;
        repository = new StickerRepository(context, showNone);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the attach flag has no effect, and the inflated root comes back without
        // parent-derived layout params. The next line supplies them: content width and full strip
        // height.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_sticker_adapter_root, null, true);
        rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new StickerViewHolder(rootView);
    }

    /**
     * Does nothing when the position is already selected. Otherwise, moving from 2 to 5, for
     * example, rebinds row 2 with its normal icon and row 5 with its selected icon.
     */
    public void setSelected(int position) {
        if (position != selectedIndex) {
            int lastSelectedIndex = selectedIndex;
            selectedIndex = position;
            // refresh the previously and the newly selected rows
            notifyItemChanged(lastSelectedIndex);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return repository.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StickerViewHolder hh = (StickerViewHolder) holder;
        final StickerItem item = repository.getItem(position);
        ViewGroup.LayoutParams layoutParams = hh.icon.getLayoutParams();
        item.getWidth();
        float widthScale = BeseApplication.baseUnit;
        item.getHeight();
        float heightScale = BeseApplication.baseUnit;
        // The icon's existing params object is edited in place, setting it to 90 by 90 pixels for
        // every item.
        layoutParams.width = 90;
        layoutParams.height = 90;
        if (position == selectedIndex) {
            Glide.with(context).load(item.getSelectedIconId()).into(hh.icon);
        } else {
            Glide.with(context).load(item.getIconID()).into(hh.icon);
        }
        // Each bind sets a new listener, replacing the one from the holder's previous item, and
        // the listener uses the position captured at this bind.
        hh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (listener.onItemClick(item, position))
                        setSelected(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returning true accepts the click and makes the adapter highlight that position; false leaves
     * the selection as it was.
     */
    public interface OnItemClickListener{
        boolean onItemClick(StickerItem item, int position);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView label;
        private View frame;
        public StickerViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
            frame = itemView.findViewById(R.id.frame);
        }
    }
}
