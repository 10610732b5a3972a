/*
 * Supplies a RecyclerView with a color swatch strip whose first cell is a none entry and whose
 * remaining cells each show one value from the static colors table, so adapter position p shows
 * colors[p - 1]. A tap first reports the tapped position to the registered listener and then moves
 * the selection highlight. Moving the highlight re-binds only the previously and newly selected
 * cells. Selection state lives in selectedIndex, which starts at 1, the first real swatch.
 */
package com.evlalor.photocollagemaker.instant.collage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.ui.widget.SelectableImageView;
import com.evlalor.photocollagemaker.instant.brush.RoundRectView;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Packed color ints handed to RoundRectView.setColor. The array is static and public, so every
     * adapter instance shares it and sees any edits to it, and its length fixes the item count.
     */
    public static int[] colors = new int[]{-16777216, -138382, -73243, -480611, -2971945, -8278550, -8657922, -5058364, -5583224, -2767983, -1, -3460540, -294851, -38749, -6014065, -15782263, -16413760, -14644869, -9534933, -9222356};
    private OnColorSelectedListener listener;
    /**
     * Index that was selected before the last change, kept only so that cell can be re-bound
     * without its highlight.
     */
    int previousIndex;
    private Context context;
    /**
     * An adapter position, not a color index: 0 is the none cell and 1 is colors[0].
     */
    private int selectedIndex = 1;

    public interface OnColorSelectedListener {
        void onColorSelected(int i);
    }

    /**
     * Each cell carries both a swatch view and a round none icon, and binding shows one of them
     * and hides the other.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder {
        private RoundRectView colorView;
        private SelectableImageView noneView;

        public ColorViewHolder(View view) {
            super(view);
            this.colorView = view.findViewById(R.id.color_item_view);
            this.noneView = view.findViewById(R.id.none_view);
            this.noneView.setCircle(true);
        }
    }

    public ColorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated with a null root, so the root layout params from the XML are not
        // applied at inflate time.
        return new ColorViewHolder(LayoutInflater.from(this.context).inflate(2131492912, null));
    }

    public void setListener(OnColorSelectedListener onColorSelectedListener) {
        this.listener = onColorSelectedListener;
    }

    /**
     * Does nothing when i already equals the selection. Otherwise it notifies both positions, so
     * moving from 1 to 5 re-binds only cells 1 and 5.
     */
    public void setSelectedIndex(int i) {
        if (this.selectedIndex != i) {
            this.previousIndex = this.selectedIndex;
            this.selectedIndex = i;
            notifyItemChanged(this.previousIndex);
            notifyItemChanged(this.selectedIndex);
        }
    }

    // position 0 is the "no color" entry
    @Override
    public int getItemCount() {
        return colors.length + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Stays false unless this cell is the selected one, and it decides whether the swatch view
        // draws its side border.
        boolean z = false;
        final ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        // Position 0 shows the none icon, with its chosen state taken from selectedIndex, and sets
        // the swatch to GONE.
        if (i == 0) {
            colorViewHolder.noneView.setVisibility(0);
            colorViewHolder.noneView.setImageResource(2131231028);
            debug.log.util.DebugLog.log(this.selectedIndex == 0);
            colorViewHolder.noneView.setChoose(this.selectedIndex == 0);
            colorViewHolder.colorView.setVisibility(8);
            RoundRectView roundRectView = colorViewHolder.colorView;
            if (i == this.selectedIndex) {
                z = true;
            }
            roundRectView.setIshasside(z);
        } else {
            colorViewHolder.colorView.setVisibility(0);
            colorViewHolder.noneView.setVisibility(8);
            // Shifted by one because position 0 has no color, so position 3 shows colors[2].
            colorViewHolder.colorView.setColor(colors[i - 1]);
            RoundRectView roundRectView2 = colorViewHolder.colorView;
            if (i == this.selectedIndex) {
                z = true;
            }
            roundRectView2.setIshasside(z);
        }
        // The handler is reattached on every bind and reads getAdapterPosition at tap time, so it
        // reports the cell's current position rather than the one it was bound at.
        colorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorAdapter.this.listener.onColorSelected(colorViewHolder.getAdapterPosition());
                ColorAdapter.this.setSelectedIndex(colorViewHolder.getAdapterPosition());
            }
        });
    }
}
