/*
 * Builds one PuzzleItemView per collage layout up front. Each view holds that layout's
 * PhotoStickerViews, and binding moves the prebuilt view into a plain FrameLayout cell.
 * fillPages() hands the given bitmaps to every sticker view and sets each page's background,
 * either from a cropped source photo passed through BitmapBlur or from a named item in
 * BackgroundRepository. The background bitmap lives in one field shared by all pages. reload()
 * rebuilds the views for new layouts and fills them, and release() detaches and recycles them and
 * clears the sticker bitmaps.
 */
package com.evlalor.photocollagemaker.instant.collage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.PuzzleItemView;
import com.evlalor.photocollagemaker.instant.background.panel.BackgroundRepository;
import com.evlalor.photocollagemaker.instant.background.bar.BgItem;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapScaler;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutData;
import com.evlalor.photocollagemaker.instant.collage.puzzle.StickerInfo;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.PuzzleLayout;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;
import com.evlalor.photocollagemaker.instant.puzzle.filter.blur.BitmapBlur;

import java.util.ArrayList;
import java.util.List;

public class PuzzleTemplateAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Holds the page views, in the same order as pages. The item count is the size of this list,
     * so the list defines the positions.
     */
    private List<PuzzleItemView> pageViews;
    private OnTemplateClickListener listener;
    /**
     * Starts at 0, so the first template begins highlighted.
     */
    private int selectedPosition = 0;
    private List<PuzzleLayout> pages;

    /**
     * the bitmap size
     */
    private int bitmapSize = 256;

    /**
     * 背景图片
     */
    private Bitmap background;

    /**
     * 构造函数
     */
    public PuzzleTemplateAdapter(Context context, List<PuzzleLayout> pages, int overlayIconSize) {
        this.context = context;
        this.pages = pages;
        pageViews = new ArrayList<>();
        // Each layout becomes a page at the matching index, which fillPages relies on when it
        // pairs pages with pageViews.
        for (PuzzleLayout page : pages) {
            addPage(page);
        }
    }

    /**
     * Moves the layout's sticker views into a new page view. A view can have only one parent, so
     * these sticker views must not already be attached to another page.
     */
    private void addPage(PuzzleLayout puzzleLayout) {
        PuzzleItemView pagerView = new PuzzleItemView(context);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        pagerView.setLayoutParams(params);
        for (PhotoStickerView view : puzzleLayout.getImageLayouts()) {
            pagerView.addView(view);
        }
        pageViews.add(pagerView);
    }

    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is an empty FrameLayout, its width from a dimension resource and its height
        // matching the parent. Binding places the page view inside it.
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen
                        .o5_bitmap_100_icon_dimen), RecyclerView.LayoutParams.MATCH_PARENT));
        return new TemplateHolder(view);
    }

    /**
     * 回收
     */
    public void release() {
        // Drops the shared background reference without recycling it, detaches and recycles every
        // page view, and clears each sticker's bitmap. After this the item count is 0.
        if (null != background && !background.isRecycled()) {
            background = null;
        }
        for (PuzzleItemView pager : pageViews) {
            pager.removeAllViews();
            pager.recycle();
        }
        pageViews.clear();
        for (PuzzleLayout page : pages) {
            for (PhotoStickerView view : page.getImageLayouts()) {
                view.setImageBitmap(null);
            }
        }
    }

    /**
     * 填充Bitmap
     */
    public void fillPages(List<Bitmap> list) {
        // The bitmap list is indexed with 1-based values from the layout: blurSourceIndex for the
        // background and zIndex for each sticker.
        DisplayScaler scaler = DisplayScaler.getInstance();
        int pageIndex = 0;
        for (PuzzleLayout page : pages) {
            LayoutData layoutData = page.getLayoutData();
            // A blurred background is made only when none exists or the old one was recycled, then
            // shared by later blur pages. Example: blurSourceIndex 2 takes list[1], crops its
            // centre to 256 by 256 and passes it to BitmapBlur.
            if (null != layoutData && layoutData.isBlurBackground()) {
                if (background == null || background.isRecycled()) {
                    int position = layoutData.getBlurSourceIndex() - 1;
                    if (list.size() > position && position >= 0) {
                        Bitmap bitmap = list.get(position);
                        if (null != bitmap && !bitmap.isRecycled()) {
                            Bitmap centerBitmap = BitmapScaler.cropCenter(bitmap,
                                    bitmapSize, bitmapSize);
                            if (null != centerBitmap && !centerBitmap.isRecycled()) {
                                background = BitmapBlur.blur(centerBitmap, 10, true);
                                pageViews.get(pageIndex).setBgBitmap(background);
                            }
                        }
                    }
                }
                // Set again outside the creation branch, so a page that reuses the existing
                // background, or that had an out-of-range index, still receives the current value,
                // which may be null.
                pageViews.get(pageIndex).setBgBitmap(background);
            }
            // A named background replaces the shared field with the repository item's icon bitmap.
            // findItemByName must find the name, or getIconBitmap throws on null.
            if (null != layoutData && layoutData.hasBackgroundImage() && pageIndex < pageViews.size()) {
                if (null != background && !background.isRecycled()) {
                    background = null;
                }
                BackgroundRepository repository = BackgroundRepository.getInstance(context);
                BgItem item = (BgItem) repository.findItemByName(layoutData.getBackgroundName());
                background = item.getIconBitmap();
                PuzzleItemView pagerView = pageViews.get(pageIndex);
                pagerView.setBgBitmap(background);
                pagerView.setPuzzle(page);
                pagerView.setShadowVisibility(View.VISIBLE);
            }
            int indexBitmap = 0;
            for (PhotoStickerView view : page.getImageLayouts()) {
                StickerInfo sticker = view.getImageExtras();
                // zIndex is 1-based: a zIndex of 3 takes list[2]. The list must be long enough for
                // every fixed index and for every sequential one.
                int index = sticker.getZIndex() - 1;
                // views without a fixed photo index take the next photo in order
                if (index < 0) {
                    index = indexBitmap++;
                }
                Bitmap bitmap = list.get(index);
                // The isSelectable flag triggers a horizontal flip and isRemovable a vertical one,
                // so a sticker with both flags is flipped both ways.
                if (sticker.isSelectable()) {
                    bitmap = BitmapUtils.flipHorizontal(bitmap, false);
                }
                if (sticker.isRemovable()) {
                    bitmap = BitmapUtils.flipVertical(bitmap, false);
                }
                view.setBitmapAndMatrix(bitmap, null, 1, 1);
                // The padding is 3 units passed through DisplayScaler.scaleX, so it scales with
                // the display.
                view.setPaddingLayout(scaler
                        .scaleX(3.0f));
            }
            pageIndex++;
        }
    }

    /**
     * 重新填充
     */
    public void reload(List<Bitmap> list, int collageType, List<PuzzleLayout> pages) {
        // The old page views are dropped without being detached or recycled. New ones are built
        // from the new layouts before those layouts are filled, and every cell is rebound.
        pageViews.clear();
        for (PuzzleLayout page : pages) {
            addPage(page);
        }
        this.pages = pages;
        fillPages(list);
        notifyDataSetChanged();
    }

    /**
     * 设置监听
     */
    public void setListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置位置
     */
    public void setSelectedPosition(int position) {
        // Rebinds every cell, so both the old and the new selection redraw.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pageViews.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int
            position) {
        TemplateHolder holder = (TemplateHolder) holder1;
        final FrameLayout frameLayout = (FrameLayout) holder.itemView;
        // A reused cell may still hold another page's view, so it is emptied first.
        frameLayout.removeAllViews();
        final PuzzleItemView view = pageViews.get(position);
        view.setTitle(String.valueOf(position + 1));
        // Position 0 uses the highlighted state and other positions use the selected state. Each
        // path sets both true and false, so state left by an earlier bind is reset.
        if (position == selectedPosition) {
            if (position == 0) {
                view.setHighlighted(true);
            } else {
                view.setSelected(true);
            }
        } else {
            if (position == 0) {
                view.setHighlighted(false);
            } else {
                view.setSelected(false);
            }
        }
        // The page view persists between binds and may still sit in another cell. It is detached
        // first, because addView rejects a child that has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (null != parent && parent.indexOfChild(view) >= 0) {
            parent.removeView(view);
        }
        frameLayout.addView(view);
        // The handler captures the position and view from bind time and does nothing when no
        // listener is set.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    new StringBuilder().append("Template - Template ").append(position + 1);
                    listener.onTemplateClick(view, position);
                }
            }
        });
    }

    /**
     * Reports a tap on a template cell with its page view and position.
     */
    public interface OnTemplateClickListener {
        /**
         * 点击事件
         */
        void onTemplateClick(View view, int position);
    }

    /**
     * Holds only the FrameLayout cell, which is refilled on each bind.
     */
    public static class TemplateHolder
            extends RecyclerView.ViewHolder {
        public TemplateHolder(View view) {
            super(view);
        }
    }
}
