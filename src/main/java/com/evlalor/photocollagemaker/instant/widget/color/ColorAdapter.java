/*
 * RecyclerView adapter that shows FilterItem entries as icon-and-name cells and reports taps with
 * the item and its current adapter position. The list comes from outside and its items may be
 * changed in place by the owner, so setColors or an outside notify refreshes the cells. The final
 * three entries stay in the list but fall outside the item count; ColorPickerView reads entries 8
 * to 10 directly for its own icons.
 */
package com.evlalor.photocollagemaker.instant.widget.color;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.typeface.FontHolder;
import com.evlalor.photocollagemaker.instant.headerfooter.FilterItem;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FilterItem> colors;
    private Context context;
    private OnColorClickListener clickListener;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    public List<FilterItem> getColors() {
        return colors;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Inflated without a parent, so the item root's layout params are not resolved against the
        // RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.color_item, null);
        return new ColorViewHolder(itemView);
    }

    public void setColors(List<FilterItem> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (colors == null) return 0;
        // Hides the last three entries; for example, 11 items show positions 0 to 7.
        return colors.size() - 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ColorViewHolder holder = (ColorViewHolder) viewHolder;
        final FilterItem item = colors.get(position);
        // Modified items show their selected icon resource instead of the normal one; the name
        // color is the same in both branches.
        if (item.isModified()) {
            holder.colorIcon.setBackgroundResource(item.getSelectedIconRes());
            holder.nameText.setTextColor(Color.parseColor("#7F7D7D"));
        } else {
            holder.colorIcon.setBackgroundResource(item.getIconRes());
            holder.nameText.setTextColor(Color.parseColor("#7F7D7D"));
        }
        holder.nameText.setText(item.getName());

        // The listener is read at bind time, so one set after cells are bound only reaches cells
        // bound later.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows moves since binding, while
                    // the item is the one captured when the cell was bound.
                    clickListener.onColorClick(holder.getAdapterPosition(), item);
                }
            });
        }
    }

    public void setOnClickListener(OnColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView colorIcon;
        TextView nameText;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.colorIcon = itemView.findViewById(R.id.iv_color);
            nameText = itemView.findViewById(R.id.name);
            nameText.setTypeface(FontHolder.typeface);
        }
    }

    public interface OnColorClickListener {
        void onColorClick(int position, FilterItem color);
    }
}
