/*
 * Supplies one StickerDetailFragment2 per brush sticker set to a ViewPager, taking the sets from a
 * FavoriteStickerProvider built in the constructor. Each listener is stored on the adapter and
 * handed to fragments when getItem creates them. The purchase listener is attached only to sets
 * whose isIsbuy() is true. setPrimaryItem tracks the fragment on screen, so a changed item-click
 * listener reaches it at once. The other listeners reach only fragments created after they are
 * set.
 */
package com.evlalor.photocollagemaker.instant.stickerpicker.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;
import com.evlalor.photocollagemaker.instant.icon.FavoriteStickerProvider;
import com.evlalor.photocollagemaker.instant.icon.MemoryAwareStickerIcon;
import com.evlalor.photocollagemaker.instant.stickerdetail.StickerDetailFragment2;

import debug.log.util.DebugLog;

public class StickerGroupPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private StickerDetailFragment2.ActionListener stickerListener;
    private FavoriteStickerProvider groupAdapter;
    private StickerDetailFragment2 currentFragment;
    private StickerDetailFragment2.ItemClickListener itemClickListener;
    private StickerDetailFragment2.DetailHost scrollListener;
    private StickerDetailFragment2.PurchaseListener buyListener;

    public StickerGroupPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        groupAdapter = new FavoriteStickerProvider(context);
    }

    public void setStickerListener(StickerDetailFragment2.ActionListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    public void setScrollListener(StickerDetailFragment2.DetailHost scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void onReset() {
    }

    @Override
    public int getCount() {
        // The page count follows the provider's item count, and is zero when the provider is null.
        return groupAdapter != null ? groupAdapter.getCount() : 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        DebugLog.log("finalize:=============adapter ");
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast relies on getItem only ever returning StickerDetailFragment2 instances.
        currentFragment = (StickerDetailFragment2) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Stores the listener for pages created later and also applies it to the fragment currently on
     * screen.
     */
    public void setOnItemClickListener(StickerDetailFragment2.ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
        if (currentFragment != null) {
            currentFragment.setOnItemClickListener(clickListener);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The provider item at position is cast to MemoryAwareStickerIcon to get its
        // BrushStickerType, so page order follows the provider's order.
        BrushStickerType stickerSet = ((MemoryAwareStickerIcon) groupAdapter.getItem(position)).getStickerSet();
        StickerDetailFragment2 f = new StickerDetailFragment2();
        f.setSticker(stickerSet, position);
        f.setOnItemClickListener(itemClickListener);
        // scrollListener is passed on as the fragment's host callback.
        f.setHostCallback(scrollListener);
        f.setActionListener(stickerListener);
        if (stickerSet.isIsbuy()) {
            if (null != buyListener) {
                f.setPurchaseListener(buyListener);
            }
        }
        return f;

    }

    public StickerDetailFragment2 getCurrentFragment() {
        return currentFragment;
    }


    public void setBuyListener(StickerDetailFragment2.PurchaseListener listener) {
        this.buyListener = listener;
    }

}
