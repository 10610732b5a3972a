/*
 * Lists the shapes of the process-wide ShapeProvider in a RecyclerView, one fixed-width cell each,
 * and marks one position as selected by loading its selected icon instead of the normal one. A tap
 * first notifies the OnShapeClickListener with the position, then moves the selection. Moving the
 * selection rebinds only the old and new cells. The selection starts at 0 and lives only in this
 * adapter.
 */
package com.evlalor.photocollagemaker.instant.editor.collage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.editor.diy.support.ShapeProvider;

public class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    
    BitmapFactory.Options options;
    private Context context;
    private OnShapeClickListener itemClickListener;
    /**
     * The index whose selected icon is shown. It starts at the first shape.
     */
    private int selectedPosition = 0;
    private ShapeProvider shapeProvider;

    class ShapeViewHolder extends RecyclerView.ViewHolder {
        
        private ImageView iconView;
        private ImageView selectedIconView;

        public ShapeViewHolder(View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(R.id.iconView);
            this.selectedIconView = itemView.findViewById(R.id.selectedIconView);
        }
    }

    public ShapeAdapter(Context context) {
        this.context = context;
        // The shared instance means every adapter sees the same shape list in the same order.
        this.shapeProvider = ShapeProvider.getInstance(context);
        this.options = new BitmapFactory.Options();
        this.options.inSampleSize = 4;
        this.options.inJustDecodeBounds = false;
        this.options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_edit_shape, null, true);
        // Each cell is 76dp wide and as high as the list.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(DensityUtil.dpToPx(this.context, 76.0f), RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new ShapeViewHolder(view);
    }

    /**
     * Example: with 2 selected, calling this with 5 rebinds cells 2 and 5. Passing the current
     * position just rebinds that cell twice.
     */
    public void setSelectedPosition(int position) {
        int previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(this.selectedPosition);
    }

    @Override
    public int getItemCount() {
        // Equals the number of shapes the provider built, eleven.
        return this.shapeProvider.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ShapeViewHolder shapeViewHolder = (ShapeViewHolder) viewHolder;
        StickerInfo item = this.shapeProvider.getItem(position);
        if (position == this.selectedPosition) {
            Glide.with(this.context).load(item.getSelecticonDraw()).into(shapeViewHolder.iconView);
        } else {
            Glide.with(this.context).load(item.getIconDraw()).into(shapeViewHolder.iconView);
        }
        // The tag lets code that holds only the view read the shape it shows.
        shapeViewHolder.itemView.setTag(item);
        shapeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before any tap. It runs before setSelectedPosition, so
                // during the call selectedPosition still holds the previous value.
                itemClickListener.onShapeClick(shapeViewHolder.itemView, position);
                setSelectedPosition(position);
            }
        });
    }

    public void setOnItemClickListener(OnShapeClickListener onShapeClickListener) {
        this.itemClickListener = onShapeClickListener;
    }

    public interface OnShapeClickListener {
        
        void onShapeClick(View view, int position);
    }
}
