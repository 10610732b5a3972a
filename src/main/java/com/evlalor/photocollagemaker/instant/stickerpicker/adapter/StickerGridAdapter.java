/*
 * A grid adapter that shows the stickers of one BrushStickerType, taken from a
 * MuscleStickerProvider. The provider is cached on the type once it has items, so later adapters
 * for that type reuse it. Check marks come from the boolean arrays returned by
 * StickerSelectActivity.loadSelectionFlags(), indexed by the current group (selectedIndex) and the
 * cell position. A tap reports the cell's check view, its visibility and its position to the
 * listener. toggleSelection is the method that flips a flag and updates a check view.
 */
package com.evlalor.photocollagemaker.instant.stickerpicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerSelectActivity;
import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;
import com.evlalor.photocollagemaker.instant.icon.MuscleStickerProvider;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import java.util.ArrayList;

public class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(View view, int image_id, int cate_position);
    }

    private MuscleStickerProvider assets;

    private BrushStickerType stickerType;
    private Context context;
    private int selectedIndex;
    /**
     * Layout selector: the value 4 picks the tattoo grid layout, and any other value picks the
     * standard one.
     */
    private int layoutType;
    private ItemClickListener listener;

    public StickerGridAdapter(Context context, BrushStickerType assetsType, int selectedIndex,
                              int resId) {
        new ArrayList<>();
        this.context = context;
        this.stickerType = assetsType;
        this.layoutType = resId;
        this.selectedIndex = selectedIndex;
        updateAssets(selectedIndex, assetsType);
    }

    public MuscleStickerProvider getStickerAssets() {
        return (null == this.assets) ? null : this.assets;
    }

    /**
     * A negative position is ignored, keeping the current type and provider. A new provider is
     * stored on the type only when it has items, so an empty one is built again on the next call.
     */
    public void updateAssets(int pos, BrushStickerType assetsType) {
        if (pos >= 0) {
            this.stickerType = assetsType;
            if (this.selectedIndex != pos) {
                this.selectedIndex = pos;
            }

            if (assetsType.getStickerAssetsManager() == null) {
                this.assets = new MuscleStickerProvider(this.context, assetsType);
                if (this.assets.getCount() != 0) {
                    assetsType.setStickerAssetsManager(this.assets);
                }

            } else {
                this.assets = assetsType.getStickerAssetsManager();
            }
        }
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return layoutType == 4 ? new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.e_brushstickers_grid_tattoo, parent, false)) : new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.e_brushstickers_grid, parent, false));
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The visibility is set from the flag before the flag is flipped. A flag that was true hides
     * the view with GONE and becomes false, and a flag that was false shows it and becomes true. A
     * negative group leaves everything unchanged.
     */
    public void toggleSelection(int groupPosition, int imgPosition, View view) {
        if (groupPosition >= 0) {
            if (StickerSelectActivity.loadSelectionFlags().get(groupPosition)[imgPosition]) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            StickerSelectActivity.loadSelectionFlags().get(groupPosition)[imgPosition]
                    = !StickerSelectActivity.loadSelectionFlags().get(groupPosition)[imgPosition];
            selectedIndex = groupPosition;
        }
    }

    @Override
    public int getItemCount() {
        return this.assets.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GridViewHolder viewHolder = (GridViewHolder) holder;
        // If reading or decoding the icon throws, the error is printed and a reused holder keeps
        // its previous bitmap.
        try {
            viewHolder.imageView.setImageBitmap(((LocalStickerIcon) this.assets.getItem(
                    position)).getSampledIconBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The second argument receives the check view's current visibility constant, and
                // the third receives the position captured at bind time.
                StickerGridAdapter.this.listener.onItemClick(viewHolder.checkView,
                        viewHolder.checkView.getVisibility(), position);
            }
        });
        TouchEffects.setTouchAnimation(viewHolder.imageView, context);
        try {
            // The flag is read from the array of the current group. Any exception, such as an
            // index past the array's end, is printed and leaves the check view as it was.
            if (StickerSelectActivity.loadSelectionFlags().get(this.selectedIndex)[position]) {
                viewHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkView.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView badgeView;
        ImageView checkView;
        ImageView imageView;

        GridViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.iv_sticker_item);
            this.checkView = itemView.findViewById(R.id.iv_sticker_download);
            this.badgeView = itemView.findViewById(R.id.badge_sticker);
            // Only tattoo stickers get the extra cell background. Every other type keeps the
            // layout's default.
            if (StickerGridAdapter.this.stickerType == BrushStickerType.TATOO) {
                this.imageView.setBackgroundResource(R.drawable.ab_tatoo_grid_item_bg);
            }
        }
    }

}
