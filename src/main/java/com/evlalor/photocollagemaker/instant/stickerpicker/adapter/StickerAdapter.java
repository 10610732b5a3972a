/*
 * Shows the stickers of one StickerPack in a RecyclerView, with a check mark per sticker. The
 * check state lives in StickerPickerActivity.getSlotUsage(), a list of boolean arrays indexed
 * first by group and then by sticker position. bindCategory resolves the pack's
 * StickerAssetProvider, reusing one cached on the pack or creating a new one. It runs from the
 * constructor and again whenever the adapter switches packs. Taps go to OnStickerClickListener
 * with the check mark view and its current visibility; toggleChecked then flips both the stored
 * flag and the shown mark.
 */
package com.evlalor.photocollagemaker.instant.stickerpicker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerPickerActivity;
import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;
import com.evlalor.photocollagemaker.instant.icon.StickerAssetProvider;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import debug.log.util.DebugLog;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private StickerPack category;
    private int columnCount;
    private OnStickerClickListener clickListener;
    private int selectedGroup;
    private StickerAssetProvider stickerAssets;

    public StickerAssetProvider getStickerAssets() {
        return stickerAssets == null ? null : stickerAssets;
    }

    /**
     * A negative position returns at once and leaves everything unchanged, including category. A
     * newly built provider is cached on the pack only when it has stickers and the pack is not
     * HISTORY, so HISTORY and empty packs get a fresh provider on each bind.
     */
    public void bindCategory(int position, StickerPack category) {
        if (position < 0) {
            return;
        }
        this.category = category;
        if (selectedGroup != position) {
            selectedGroup = position;
        }
        if (category.getStickerAssetsManager() == null) {
            stickerAssets = new StickerAssetProvider(context, category);
            if (stickerAssets.getCount() == 0 || category.equals(StickerPack.HISTORY)) {
                //DO NOTHING
            } else {
                category.setStickerAssetsManager(stickerAssets);
            }
        } else {
            stickerAssets = category.getStickerAssetsManager();
        }
    }

    /**
     * selectedGroup serves both as the group index for check-mark lookups and as the position
     * passed to bindCategory. context is assigned before that call because bindCategory uses it to
     * build a provider.
     */
    public StickerAdapter(Context context, StickerPack category, int selectedGroup, int columnCount) {
        new ArrayList<>();
        this.context = context;
        this.category = category;
        this.columnCount = columnCount;
        this.selectedGroup = selectedGroup;
        bindCategory(selectedGroup, category);
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A columnCount of exactly 4 selects layout sticker_item4; any other value uses
        // sticker_item.
        if (columnCount == 4) {
            View view = LayoutInflater.from(context).inflate(R.layout.sticker_item4, parent, false);
            return new StickerViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false);
            return new StickerViewHolder(view);
        }
    }

    public void setOnClickListener(OnStickerClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Flips the slot-usage flag for the sticker at position in selectedGroup, and shows the mark
     * when the flag was false or hides it when it was true. For example, a false flag becomes true
     * and the mark becomes visible. A negative group returns before any change. The group also
     * becomes the adapter's selectedGroup for later binds.
     */
    public void toggleChecked(int selectedGroup, int position, View checkMark) {
        DebugLog.log(" " + selectedGroup + " " + position);
        if (selectedGroup < 0) {
            return;
        }
        if (StickerPickerActivity.getSlotUsage().get(selectedGroup)[position]) {
            checkMark.setVisibility(View.INVISIBLE);
        } else {
            checkMark.setVisibility(View.VISIBLE);
        }
        StickerPickerActivity.getSlotUsage().get(selectedGroup)[position] = !StickerPickerActivity.getSlotUsage().get(selectedGroup)[position];
        this.selectedGroup = selectedGroup;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final StickerViewHolder viewHolder = (StickerViewHolder) holder;
        // Items are cast to LocalStickerIcon, so the provider for every pack must return that
        // type.
        final LocalStickerIcon item = (LocalStickerIcon) stickerAssets.getItem(position);
        try {
            // HISTORY stickers use the default icon bitmap and other packs use the sampled one. If
            // loading fails, the exception is logged and the view keeps whatever bitmap it already
            // showed.
            Bitmap bmp = category == StickerPack.HISTORY ?
                    item.getDefaultIconBitmap() :
                    item.getSampledIconBitmap();
            viewHolder.stickerImage.setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed to the listener, not the holder's
                // current adapter position.
                clickListener.onStickerClick(viewHolder.checkMark, viewHolder.checkMark.getVisibility(), position);
            }
        });
        TouchEffects.setTouchAnimation(viewHolder.stickerImage, context);
        // The mark mirrors the stored flag. If the group or position falls outside the slot
        // arrays, the exception is logged and the mark keeps its previous visibility.
        try {
            if (StickerPickerActivity.getSlotUsage().get(selectedGroup)[position]) {
                viewHolder.checkMark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkMark.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the provider chosen by the most recent bindCategory call.
        return stickerAssets.getCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.sticker_image_view);
            checkMark = itemView.findViewById(R.id.sticker_detail_check_mark);
            lockIcon = (ImageView) itemView.findViewById(R.id.lock);
        }

        private ImageView lockIcon;

        private ImageView stickerImage;

        private ImageView checkMark;

    }

    public interface OnStickerClickListener {
        void onStickerClick(View checkMark, int checkVisibility, int position);
    }
}
