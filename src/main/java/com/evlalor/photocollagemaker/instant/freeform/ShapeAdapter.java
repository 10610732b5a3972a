/*
 * A horizontal RecyclerView adapter that lists the shapes held by the ShapeRepository singleton as
 * 80 dp wide icon cells. It tracks one selected position, starting at 0, and shows the frame image
 * only on that cell. A tap first reports the cell view and position to the registered listener,
 * then moves the selection so that both the old and the new cell are rebound.
 */
package com.evlalor.photocollagemaker.instant.freeform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

public class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ShapeRepository repository;
    private Context context;
    private int selectedIndex = 0;
    private OnShapeClickListener listener;

    public ShapeAdapter(Context context) {
        this.context = context;
        repository = ShapeRepository.getInstance(context);
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so the layout params are set right after, giving a
        // fixed 80 dp width and full height.
        View view = layoutInflater.inflate(R.layout.view_freeform_shape_item, null, true);
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(DensityUtil.dpToPx(context,
                80.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new ShapeViewHolder(view);
    }

    /**
     * Both the old and the new positions are notified, so the old cell hides its frame and the new
     * one shows it. Selecting the current position again just rebinds that cell twice.
     */
    public void setSelectedPosition(int position) {
        int previousSelected = selectedIndex;
        selectedIndex = position;
        notifyItemChanged(previousSelected);
        notifyItemChanged(selectedIndex);
    }

    @Override
    public int getItemCount() {
        return repository.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StickerInfo item = repository.getItem(position);
        ShapeViewHolder shapeViewHolder = (ShapeViewHolder) holder;
        shapeViewHolder.iconView.setImageBitmap(item.getIconBitmap());
        shapeViewHolder.frameView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        // The tag lets anything holding the cell view reach its StickerInfo.
        shapeViewHolder.itemView.setTag(item);
        shapeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the selection moves, and it must be set through
                // setOnItemClickListener before any cell is tapped.
                listener.onItemClick(holder.itemView, position);
                setSelectedPosition(position);
            }
        });
    }

    public void setOnItemClickListener(OnShapeClickListener listener) {
        this.listener = listener;
    }

    class ShapeViewHolder extends RecyclerView.ViewHolder {
        ImageView frameView;
        ImageView iconView;

        public ShapeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_shape_icon);
            frameView = itemView.findViewById(R.id.image_shape_frame);
        }
    }

    public interface OnShapeClickListener {
        void onItemClick(View view, int position);
    }
}
