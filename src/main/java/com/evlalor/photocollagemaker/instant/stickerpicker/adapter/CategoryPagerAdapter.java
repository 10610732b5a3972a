/*
 * Supplies one StickerDetailFragment per sticker category to a ViewPager, taking the categories
 * from a RecentStickerProvider built in the constructor. Listeners set on the adapter are stored
 * and handed to each fragment when getItem creates it. setPrimaryItem records the page currently
 * shown, so a later change of click listener also reaches that live fragment. Other listeners
 * reach only fragments created after they are set, so they should be set before the pager first
 * asks for pages.
 */
package com.evlalor.photocollagemaker.instant.stickerpicker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;
import com.evlalor.photocollagemaker.instant.icon.MemoryAwareStickerIcon;
import com.evlalor.photocollagemaker.instant.icon.RecentStickerProvider;
import com.evlalor.photocollagemaker.instant.stickerdetail.StickerDetailFragment;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private StickerDetailFragment diyFragment;
    private Context context;
    private RecentStickerProvider categoryAdapter;
    private StickerDetailFragment currentFragment;
    private StickerDetailFragment.OnItemClickListener itemClickListener;
    private StickerDetailFragment.DetailCallback scrollListener;
    private StickerDetailFragment.OnStickerSelectedListener buyListener;

    public CategoryPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        categoryAdapter = new RecentStickerProvider(context, true, true);
    }

    public void setScrollListener(StickerDetailFragment.DetailCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void onReset() {
    }

    @Override
    public int getCount() {
        // The page count follows the provider's item count, and is zero when the provider is null.
        return categoryAdapter != null ? categoryAdapter.getCount() : 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("HBCSDB_BCDHSB", "finalize:=============adapter ");
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager passes in the fragment it is showing. The cast relies on getItem only ever
        // returning StickerDetailFragment instances.
        currentFragment = (StickerDetailFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Stores the listener for pages created later and also pushes it into the page on screen,
     * because getItem does not revisit fragments that already exist.
     */
    public void setOnItemClickListener(StickerDetailFragment.OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
        if (currentFragment != null) {
            currentFragment.setOnItemClickListener(clickListener);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Each provider item is cast to MemoryAwareStickerIcon to reach its StickerPack. Position
        // indexes the provider in the same order that getCount counts it.
        StickerPack stickerPack = ((MemoryAwareStickerIcon) categoryAdapter.getItem(position)).getCategory();
        StickerDetailFragment f = new StickerDetailFragment();
        f.setSticker(stickerPack, position);
        f.setOnItemClickListener(itemClickListener);
        f.setDetailCallback(scrollListener);
        // The DIY pack's fragment is kept in diyFragment. Other packs whose isIsbuy() is true get
        // the buy listener, but only if one has been set by then.
        if (stickerPack == StickerPack.DIY) {
            diyFragment = f;
        } else {
            if (stickerPack.isIsbuy()) {
                if (null != buyListener) {
                    f.setOnStickerSelectedListener(buyListener);
                }
            }
        }
        return f;
    }

    public StickerDetailFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setBuyListener(StickerDetailFragment.OnStickerSelectedListener listener) {
        this.buyListener = listener;
    }
}
