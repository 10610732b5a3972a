/*
 * Shows a background picker built from a horizontal thumbnail strip and a ViewPager of
 * BackgroundListView pages, one per thumbnail. Tapping a thumbnail moves the pager, and the
 * pager's page-change listener then syncs the strip's scroll, its selection mark and the
 * BgClickListener, so the pager position drives the rest. Pages are built lazily by the inner
 * adapter, cached in an array and reused. The static currentView is shared by every panel instance
 * and is handed off across detach and reattach. Photos passed to setLayoutList reach only the
 * first page.
 */
package com.evlalor.photocollagemaker.instant.background.panel;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.background.bar.BgItem;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import java.util.ArrayList;
import java.util.Arrays;

public class BackgroundPanel extends RelativeLayout {
    /**
     * Static, so every panel writes the same slot; instantiateItem points it at the page it built
     * or reattached most recently.
     */
    public static BackgroundListView currentView;
    ThumbnailAdapter thumbnailAdapter;
    private int currentPage;
    public RecyclerView.ItemDecoration itemDecoration;
    ViewPager pager;
    BackgroundPagerAdapter pagerAdapter;
    ArrayList<Integer> thumbnailIds;
    RecyclerView thumbnailList;
    Context context;
    View closeButton;
    BgClickListener clickListener;
    private BuyClickListener buyListener;
    /**
     * Holds this panel's page that was current when the panel left the window, so it can be handed
     * back on reattach.
     */
    private BackgroundListView detachedView;

    public BackgroundPanel(Context context) {
        this(context, null);
    }

    public BackgroundPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the page only if no other panel claimed currentView meanwhile; the parked page
        // is dropped either way.
        if (detachedView != null && currentView == null)
            currentView = detachedView;
        detachedView = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared slot only when it holds one of this panel's own pages, leaving a page
        // owned by another panel alone.
        if (currentView != null && pagerAdapter != null
                && Arrays.asList(pagerAdapter.views).contains(currentView)) {
            detachedView = currentView;
            currentView = null;
        }
    }

    private void initPager() {
        pager = findViewById(R.id.vp_pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Runs for swipes and for thumbnail taps alike, since a tap only calls
                // setCurrentItem and the selection and scroll follow from here.
                currentPage = position;
                thumbnailList.scrollToPosition(position);
                thumbnailAdapter.setSelectedPosition(position);
                if (clickListener != null)
                    clickListener.onPageChanged();
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter sizes its page cache from thumbnailIds when constructed, so initThumbnails
        // must already have run.
        pagerAdapter = new BackgroundPagerAdapter();
        pager.setAdapter(this.pagerAdapter);
        pager.setCurrentItem(1);
    }

    public void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_background_panel, this, true);
        thumbnailList = findViewById(R.id.thumbnail_list);
        closeButton = findViewById(R.id.done_button);
        // Order matters: thumbnailIds and thumbnailAdapter must exist before the pager adapter and
        // page listener use them.
        initThumbnails();
        initPager();
        TouchEffects.setTouchAlpha(closeButton);
        closeButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.close();
                }
            }
        });
    }

    public void initThumbnailIds() {
        thumbnailIds = new ArrayList<>();
        // Position 0 is the home page; its id 0 is not a drawable and marks the slot only.
        thumbnailIds.add(0);
        // then one page per pack in BackgroundType.getBgRes's order (27 of them)
        for (int i = 0; i < 27; i++) {
            thumbnailIds.add(R.drawable.ic_bg_icon);
        }
    }

    public void initThumbnails() {
        initThumbnailIds();
        thumbnailList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        thumbnailAdapter = new ThumbnailAdapter(context, thumbnailIds);
        thumbnailAdapter.setSelectedPosition(2);
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailAdapter.setItemClickListener(new OnBackgroundClickListener() {
            public void onItemClick(View v, int position) {
                // No smooth scroll; the jump fires onPageSelected, which updates the selection and
                // notifies the listener.
                pager.setCurrentItem(position, false);
            }
        });
        // Extra spacing before the first and after the last thumbnail
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Only the ends get extra space: position 0 gets 7dp on the left, position 27
                // (count 28 minus 1) gets 8dp on the right, and items between get none.
                if (pos == 0) {
                    outRect.left = DensityUtil.dpToPx(context, 7);
                } else if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = DensityUtil.dpToPx(context, 8);
                }
            }
        };
        thumbnailList.addItemDecoration(itemDecoration);
    }

    public void setBgClick(BgClickListener bgClick) {
        this.clickListener = bgClick;
    }

    public void setClickByAd(BuyClickListener buyListener) {
        this.buyListener = buyListener;
    }

    /**
     * Requires initViews to have run, since pagerAdapter is created there.
     */
    public void setLayoutList(ArrayList<Uri> photos) {
        pagerAdapter.setPhotos(photos);
    }

    public interface BgClickListener {
        void onBackClicked();

        void onBackgroundTypeChosen(BackgroundType backgroundType);

        void onBitmapSourceChosen(BgItem item);

        void close();

        void onTabChanged();

        void onPhotoChosen(Uri photoUri, int gridPhotoIdx, String imageFileName);

        void onPageChanged();
    }
    public interface BuyClickListener {

    }
    class BackgroundPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private ArrayList<Uri> defaultUris;
        private ArrayList<Uri> selectedUris;
        private ArrayList<Uri> layoutUris;
        private ArrayList<Uri> allUris;
        /**
         * One slot per thumbnail; a slot stays filled once its page is built, so each page is
         * created once for the panel's life.
         */
        private BackgroundListView[] views = new BackgroundListView[thumbnailIds.size()];

        public BackgroundPagerAdapter() {
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view from the container; the cached instance is kept for
            // instantiateItem to reattach.
            container.removeView(views[position]);
        }

        public int getCount() {
            return thumbnailIds.size();
        }

        public View instantiateItem(ViewGroup container, int position) {
            if (views[position] != null) {
                container.addView(views[position]);
                // A reused page keeps the listeners and list it was built with.
                currentView = views[position];
                return views[position];
            } else {
                BackgroundListView view = new BackgroundListView(context, null);
                // Page 0 is the home type with the chosen photos; page p maps to pack p - 1, so
                // page 1 shows getBgRes(0) and page 27 shows getBgRes(26).
                if (position == 0) {
                    view.setType(BackgroundType.home);
                    if (selectedUris != null)
                        view.setLayoutList(selectedUris);
                } else {
                    view.setType(BackgroundType.getBgRes(position - 1));
                }
                // Type, and for page 0 the photos, are set before initList so the list is built
                // from them.
                view.initList();
                // Listeners are copied only when a page is first built, so later setBgClick or
                // setClickByAd calls don't reach pages already built.
                view.setBgClick(clickListener);
                view.setClickBuy(buyListener);
                views[position] = view;
                currentView = views[position];
                container.addView(views[position]);
                return view;
            }
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void setPhotos(ArrayList<Uri> photos){
            // Kept for page 0 in case it has not been built yet; a null list leaves layoutUris
            // empty rather than failing.
            selectedUris = photos;
            layoutUris = new ArrayList<Uri>();
            if (photos != null){
                layoutUris.addAll(photos);
            }
            if (defaultUris == null){
                defaultUris = new ArrayList<Uri>();
            }
            // allUris is defaultUris followed by the photos; defaultUris is created empty here
            // when still null.
            allUris = new ArrayList<Uri>();
            allUris.addAll(defaultUris);
            allUris.addAll(layoutUris);
            updateFirstPage(allUris);
        }

        public void updateFirstPage(ArrayList<Uri> photos){
            // If page 0 isn't built yet nothing happens here; instantiateItem later gives it
            // selectedUris instead.
            if (views[0] != null){
                views[0].setLayoutList(photos);
            }
        }

    }
}
