/*
 * Builds a two-tab sticker panel: a ViewPager whose two pages are StickerRecyclerView strips, plus
 * tab buttons and page swipes that drive the same icon-alpha and indicator styling. Pages are
 * created once by PanelPagerAdapter, cached in panels, and all report through a single
 * pageListener. That listener records the last chosen item in currentItem and the last position in
 * clickedIndex. It fades adLayout in or out depending on the item and the ISBUY_AD preference.
 * hide and the adLayout click then act on that recorded state.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BGFERS;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;
import debug.log.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Two-page sticker panel with an info layout, adLayout, that shows the item last reported through
 * onItemChosen. Both pages share one listener that forwards to clickListener, so setClickByAd must
 * be called before a page raises events.
 */
public class StickerPanelView extends RelativeLayout {

    /**
     * Passed as the first argument to every StickerRecyclerView built in instantiateItem; pages
     * are cached, so changing it through setClickPos affects only pages created afterwards.
     */
    public int position=-1;

    /**
     * Two slots, one per page. They are filled lazily in PanelPagerAdapter.instantiateItem and replaced with an
     * empty array whenever a new PanelPagerAdapter is constructed.
     */
    private StickerRecyclerView[] panels;

    /**
     * The title gets the item label, and the subtitle gets the item subtitle plus a resource
     * string.
     */
    private TextView adTitleText;
    private TextView adSubtitleText;
    /**
     * Shows the display name for non-purchasable items and the tools string for purchasable ones.
     */
    private TextView tabOneText;



    /**
     * Its visibility is the state that hide and the item listener test before fading it in or out.
     */
    RelativeLayout adLayout;
    /**
     * Visible only while the shown item is purchasable.
     */
    View adTextContainer;

    RelativeLayout tabOneLayout;
    /**
     * Tapping either tab view switches the pager page and applies the same styling as
     * onPageSelected.
     */
    View tabOneView;
    View tabTwoView;
    ViewPager viewPager;

    View shadowView;
    PanelPagerAdapter pagerAdapter;

    /**
     * Receives every forwarded event; it is read without a null check, so it must be set before
     * the panel is used.
     */
    StickerAdapter.ClickListener clickListener;
    /**
     * Null until the first non-null onItemChosen; hide passes it on as is.
     */
    StickerItem currentItem;

    /**
     * The icon of the selected tab is dimmed to 0.6 alpha and the other is at 1.
     */
    private ImageView tabOneIcon;
    private ImageView tabTwoIcon;
    /**
     * On page 0 tabOneIndicator is visible and tabTwoIndicator is gone, and the reverse on page 1.
     */
    View tabOneIndicator;
    View tabTwoIndicator;

    /**
     * Second argument of the last onPositionChanged, used by hide as an index into panels, so it
     * must be 0 or 1; defaults to 0.
     */
    public int clickedIndex;
    Context context;
    StickerRecyclerView currentPanel;
    /**
     * Built by the first instantiateItem that creates a page, then reused for the second page.
     */
    StickerAdapter.ClickListener pageListener;

    /**
     * Delegating to the two-argument constructor already stores context and runs initViews.
     */
    public StickerPanelView(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * context must be stored before initViews, which passes it to setSoftTouchAnimation.
     */
    public StickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * With a non-empty displayNames map the lookup is by item id, so an id missing from the map
     * yields null. For example, with the map {"a" to "X"}, id "a" gives "X" and id "b" gives null.
     */
    private String getDisplayName(StickerItem item) {
        if (displayNames == null || displayNames.size() == 0) {
            return item.getLabel();
        }

        return displayNames.get(item.getId());
    }

    /**
     * Needs the tab icons and indicators already looked up, which initViews does before calling
     * it.
     */
    private void initPager() {
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int state) {
                // state carries the selected page index, where 0 is the first page.
                if (state == 0) {
                    tabOneIcon.setAlpha(0.6f);
                    tabTwoIcon.setAlpha(1f);
                    tabTwoIndicator.setVisibility(GONE);
                    tabOneIndicator.setVisibility(VISIBLE);
                } else {
                    tabOneIcon.setAlpha(1f);
                    tabTwoIcon.setAlpha(0.6f);
                    tabTwoIndicator.setVisibility(VISIBLE);
                    tabOneIndicator.setVisibility(GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // Constructing the adapter replaces panels with two empty slots.
        pagerAdapter = new PanelPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // setCurrentItem(0) on a pager already at page 0 reports no selection, so the starting
        // icon alphas are set directly.
        tabOneIcon.setAlpha(0.6f);
        tabTwoIcon.setAlpha(1f);
    }

    /**
     * Amplitude 1 gives a rotation of plus or minus 3 degrees.
     */
    public static ObjectAnimator bounce(View view) {
        return createBounceAnimator(view, 1f);
    }

    // Scale pulse combined with a wobbling rotation; scale sets the rotation amplitude.
    public static ObjectAnimator createBounceAnimator(View view, float scale) {
        // Scale dips to 0.9 over the first 20% and holds 1.1 from 30% to 90%. It returns to 1 at
        // the end, and X and Y use the same frames, so the view scales uniformly.
        PropertyValuesHolder pvhX =
                PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(.1f, 0.9f),
                        Keyframe.ofFloat(.2f, 0.9f),
                        Keyframe.ofFloat(.3f, 1.1f),
                        Keyframe.ofFloat(.4f, 1.1f),
                        Keyframe.ofFloat(.5f, 1.1f),
                        Keyframe.ofFloat(.6f, 1.1f),
                        Keyframe.ofFloat(.7f, 1.1f),
                        Keyframe.ofFloat(.8f, 1.1f),
                        Keyframe.ofFloat(.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1f)
                );

        PropertyValuesHolder pvhY =
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(.1f, 0.9f),
                        Keyframe.ofFloat(.2f, 0.9f),
                        Keyframe.ofFloat(.3f, 1.1f),
                        Keyframe.ofFloat(.4f, 1.1f),
                        Keyframe.ofFloat(.5f, 1.1f),
                        Keyframe.ofFloat(.6f, 1.1f),
                        Keyframe.ofFloat(.7f, 1.1f),
                        Keyframe.ofFloat(.8f, 1.1f),
                        Keyframe.ofFloat(.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1f)
                );

        // Rotation swings between -3 and +3 times scale and ends at 0; for example, scale 2 swings
        // between -6 and +6 degrees.
        PropertyValuesHolder pvhRotation =
                PropertyValuesHolder.ofKeyframe(View.ROTATION,
                        Keyframe.ofFloat(0f, -3f * scale),
                        Keyframe.ofFloat(.1f, -3f * scale),
                        Keyframe.ofFloat(.2f, -3f * scale),
                        Keyframe.ofFloat(.3f, 3f * scale),
                        Keyframe.ofFloat(.4f, -3f * scale),
                        Keyframe.ofFloat(.5f, 3f * scale),
                        Keyframe.ofFloat(.6f, -3f * scale),
                        Keyframe.ofFloat(.7f, 3f * scale),
                        Keyframe.ofFloat(.8f, -3f * scale),
                        Keyframe.ofFloat(.9f, 3f * scale),
                        Keyframe.ofFloat(1f, 0f));

        ObjectAnimator bounce = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhRotation);

        // Keyframes are 0.1 apart, so each step lasts 100 ms.
        bounce.setDuration(1000);
        return bounce;
    }

    /**
     * Detaching the adapter lets the pager remove its pages; panels still holds them until a new
     * adapter is constructed.
     */
    public void release() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;

    }

    /**
     * Inflates panel_layout2 into this view, then looks up children in order. adLayout must be
     * found before setSoftTouchAnimation, and the tab views before initPager.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_layout2, this, true);
        tabOneLayout = findViewById(R.id.tab_layout);
        shadowView = findViewById(R.id.shadow_view);
        TouchEffects.setTouchAlpha(shadowView);
        // A tap closes through clickListener whether or not adLayout is visible.
        shadowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adLayout.getVisibility() == VISIBLE) {
                    clickListener.close();
                } else {
                    clickListener.close();
                }
            }
        });
        tabOneView = findViewById(R.id.panel_view_one);
        tabTwoView = findViewById(R.id.panel_view_two);
        tabTwoIcon = findViewById(R.id.tab_title_two);
        tabOneIcon = findViewById(R.id.tab_title);
        tabTwoIndicator = findViewById(R.id.tab_indicator);
        tabOneIndicator = findViewById(R.id.tab_indicator_two);
        tabOneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
                tabOneIcon.setAlpha(0.6f);
                tabTwoIcon.setAlpha(1f);
                tabTwoIndicator.setVisibility(GONE);
                tabOneIndicator.setVisibility(VISIBLE);
            }
        });
        tabTwoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
                tabOneIcon.setAlpha(1f);
                tabTwoIcon.setAlpha(0.6f);
                tabTwoIndicator.setVisibility(VISIBLE);
                tabOneIndicator.setVisibility(GONE);
            }
        });
        adLayout = findViewById(R.id.ad_layout);
        adTitleText = findViewById(R.id.ad_layout_title);
        adTitleText.setTypeface(BeseApplication.fontTypeface);
        adSubtitleText = findViewById(R.id.ad_layout_subtitle);
        adTextContainer = findViewById(R.id.ad_text_container);
        tabOneText = findViewById(R.id.tab_one_text);
        initPager();
        TouchEffects.setSoftTouchAnimation(adLayout, context);
        adLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentItem is set only by onItemChosen, so a click before any update has no
                // item. Owned items report their id as text, unowned ad items report a click, and
                // any other item does nothing.
                if (!currentItem.isPurchasable()) {
                    DebugLog.log("==点击了11：" + currentItem.getId());
                    clickListener.onPathChosen(currentItem.getId());
                } else if (currentItem.isShowAd()) {
                    DebugLog.log("==点击了22：" + currentItem.getImageName());
                    clickListener.onItemPrepared(currentItem);
                }


            }
        });


    }

    /**
     * new Handler() binds to the calling thread's Looper, so the bounce starts on a later pass of
     * that thread's message loop, even with zero delay.
     */
    public void animateEntrance() {
        if (adLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator bounce = bounce(adLayout);
                    // Repeats the 1000 ms that createBounceAnimator already sets.
                    bounce.setDuration(1000);
                    bounce.start();
                }
            }, 0);
        }
    }

    public void hide() {
        // clickedIndex comes from onPositionChanged, and that page must already have been
        // created.
        panels[clickedIndex].reset();
        // The fade-out and the onItemChosen callback run only if adLayout is not already gone.
        // Visibility switches to GONE at once, while fillAfter keeps the final alpha of 0.
        if (adLayout.getVisibility() != GONE) {
            Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            fadeOutAnimation.setDuration(300);
            fadeOutAnimation.setFillAfter(true);
            adLayout.startAnimation(fadeOutAnimation);
            adLayout.setVisibility(GONE);
            clickListener.onItemChosen(currentItem);
        }

    }

    public void setClickByAd(StickerAdapter.ClickListener listener){
        this.clickListener = listener;
    }

    public void setClickPos(int position){
        this.position = position;
    }

    /**
     * Reports exactly two pages and keeps each created page in panels for reuse.
     */
    class PanelPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        public PanelPagerAdapter() {
           panels= new StickerRecyclerView[2];
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached. panels keeps it, so instantiateItem re-adds the same instance.
            container.removeView((View) object);
        }

        /**
         * A cached page is re-attached as it is. Otherwise a new page is built from the outer
         * position and this page index.
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            if(panels[position]!=null){
                container.addView(panels[position]);
                return panels[position];
            }
            currentPanel = new StickerRecyclerView(context,StickerPanelView.this.position,position);

            if(pageListener==null){
                pageListener = new StickerAdapter.ClickListener() {

                    @Override
                    public void onItemPrepared(StickerItem item) {
                        clickListener.onItemPrepared(item);
                    }

                    @Override
                    public void onItemChosen(StickerItem item) {
                        DebugLog.log("====更新:"+!item.isPurchasable());
                        if (item != null) {
                            currentItem = item;
                            // PrefsUtil returns false when ISBUY_AD is unset, so the layout shows
                            // by default for isShowAd items. Both branches still forward the item
                            // to clickListener.onItemChosen.
                            if (item.isShowAd() && !PrefsUtil.getBoolean2(context, PrefsUtil.PrefKey.ISBUY_AD, false)) {
                                if (adLayout.getVisibility() != VISIBLE) {
                                    Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
                                    fadeInAnimation.setDuration(300);
                                    fadeInAnimation.setFillAfter(true);
                                    adLayout.startAnimation(fadeInAnimation);
                                    adLayout.setVisibility(VISIBLE);

                                }
                                adTitleText.setText(item.getLabel());
                                // A space separates the item subtitle from the resource text.
                                adSubtitleText.setText(item.getSubtitle() + " " + getResources().getString(R.string.category_apply_to_photo));
                                if (!item.isPurchasable()) {
                                    tabOneText.setText(getDisplayName(item));
                                    adTextContainer.setVisibility(GONE);
                                } else {
                                    tabOneText.setText(getResources().getString(R.string.text_tools));
                                    adTextContainer.setVisibility(VISIBLE);
                                }
                                clickListener.onItemChosen(item);
                            } else {
                                if (adLayout.getVisibility() != GONE) {
                                    Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                                    fadeOutAnimation.setDuration(300);
                                    fadeOutAnimation.setFillAfter(true);
                                    adLayout.startAnimation(fadeOutAnimation);
                                    adLayout.setVisibility(GONE);

                                }
                                clickListener.onItemChosen(item);
                            }
                        }
                    }

                    @Override
                    public void onPositionChanged(int index,int position) {
                        // The second argument is stored, not the first, and both are forwarded
                        // unchanged.
                        clickedIndex=position;
                        clickListener.onPositionChanged(index,position);

                    }

                    @Override
                    public void onPathChosen(String sticker) {

                    }

                    @Override
                    public void close() {

                    }
                };
            }
            // Stored before attaching, so a later instantiateItem for this page takes the cached
            // branch.
            panels[position] = currentPanel;
            container.addView(panels[position]);
            // The listener is attached after construction; StickerRecyclerView forwards it only
            // when its adapter exists.
            currentPanel.setClickpos(pageListener);
            return currentPanel;
        }
    }


    /**
     * Static, so it is shared by every panel and keyed by item id; while it is empty, item labels
     * are used instead.
     */
    public static  Map<String, String> displayNames =new HashMap<>();
}
