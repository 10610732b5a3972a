/*
 * Shows sticker groups as pages of a ViewPager with a horizontal, snapping tab strip that stays in
 * step with the pager. Selections live in StickerPickerActivity's static collections. Tapping an
 * item in a group copies them into HistoryCache and closes the screen, while cancel runs
 * clearSession and discards them. The static currentPage and selectionFlags outlive one instance,
 * so a reopened screen lands on the last viewed group. A guide popup appears 500 ms after creation
 * on every open until the user taps it.
 */
package com.evlalor.photocollagemaker.instant.editor.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.Activity.BaseActivity;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.ui.sort.BrushPrefs;
import com.evlalor.photocollagemaker.instant.ui.sort.StickerPrefs;
import com.evlalor.photocollagemaker.instant.stickerpicker.adapter.SelectableImageAdapter;
import com.evlalor.photocollagemaker.instant.stickerpicker.adapter.StickerGroupPagerAdapter;
import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;
import com.evlalor.photocollagemaker.instant.ui.HistoryCache;
import com.evlalor.photocollagemaker.instant.stickerdetail.StickerDetailFragment2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerSelectActivity extends BaseActivity implements StickerDetailFragment2.PurchaseListener {
    /**
     * Per-group selection arrays shared by all instances; null until loadSelectionFlags builds
     * them, and null again after clearSession.
     */
    private static ArrayList<boolean[]> selectionFlags = null;
    /**
     * Last selected page, kept across instances and reset to 0 only by restartActivity.
     */
    private static int currentPage = 0;
    static public Context appContext = BeseApplication.appContext;

    /**
     * Tab position at the middle of the visible range, recomputed by scrollTabTo.
     */
    int currentTab = 1;

    /**
     * Lazily creates one boolean[30] per sticker info. The brush info count only sets the list's
     * starting capacity; the sticker info count decides how many arrays are added.
     */
    public static ArrayList<boolean[]> loadSelectionFlags() {
        if (selectionFlags == null) {
            selectionFlags = new ArrayList<>(BrushPrefs.getBrushInfos(appContext).size());
            for (int i = 0; i < StickerPrefs.getStickerInfos(appContext).size(); i++) {
                selectionFlags.add(new boolean[30]);
            }
        }
        return selectionFlags;
    }

    SelectableImageAdapter tabAdapter;
    LinearLayoutManager layoutManager;

    private ViewPager viewPager;
    /**
     * True while a tab click is driving the pager, so onPageSelected leaves the strip scrolling to
     * the click handler.
     */
    private boolean pendingScroll = false;
    View guideView;
    PopupWindow guidePopup;

    /**
     * The type value is not used: the current fragment's ad state is reset, and any exception is
     * printed and ignored.
     */
    private void handleNewType(String type) {
        try {
            pagerAdapter.getCurrentFragment().resetAdState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private StickerGroupPagerAdapter pagerAdapter;

    /**
     * The adapter's item click ends the screen with the current selection. The purchase callback
     * only logs the name, and the fragment action closes the screen without writing to
     * HistoryCache.
     */
    private void setupPager() {
        pagerAdapter = new StickerGroupPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setOnItemClickListener(new StickerDetailFragment2.ItemClickListener() {
            @Override
            public void onItemClick() {
                finishWithSelection();
            }
        });
        pagerAdapter.setBuyListener(new StickerDetailFragment2.PurchaseListener() {
            @Override
            public void onPurchase(String name, BrushStickerType type) {
                onStickerPicked(name);
            }
        });

        pagerAdapter.setStickerListener(new StickerDetailFragment2.ActionListener() {
            @Override
            public void onAction() {
                finish();
                overridePendingTransition(0, R.anim.slide_down_out);
            }
        });
        pagerAdapter.setScrollListener(new StickerDetailFragment2.DetailHost() {
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }


            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab and currentPage in step with swipes. A swipe scrolls
                // the strip to the new page, while a tab click has already done so.
                tabAdapter.setSelectedPosition(position);
                currentPage = position;
                if (!pendingScroll) {
                    scrollTabTo(-1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }


    private RecyclerView tabRecyclerView;
    private List<Integer> visibleIndexes;
    private List<Integer> allIndexes;

    /**
     * loadAllIndexes runs first so that visibleIndexes exists before the adapter is built around
     * it.
     */
    private void setupTabs() {
        tabRecyclerView = findViewById(R.id.sticker_title_recycler);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(layoutManager);
        loadAllIndexes();
        tabAdapter = new SelectableImageAdapter(this, visibleIndexes);
        tabAdapter.setOnClickListener(new SelectableImageAdapter.OnItemClickListener() {
            public void onItemClick(int i) {
                // pendingScroll is set before setCurrentItem so the page listener skips its own
                // scroll, and scrollTabTo clears it afterwards.
                if (i != tabAdapter.getSelectedPosition()) {
                    pendingScroll = true;
                    viewPager.setCurrentItem(i);
                    scrollTabTo(i);
                }
            }
        });
        new LinearSnapHelper().attachToRecyclerView(tabRecyclerView);
        tabRecyclerView.setAdapter(tabAdapter);
    }

    /**
     * Runs showGuidePopup 500 ms later through the tab list's message queue, not during onCreate,
     * unless the screen is closing by then.
     */
    private void scheduleGuideShow() {
        tabRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    showGuidePopup();
                }
            }
        }, 500);
    }


    /**
     * True until the guide popup is tapped, because the flag defaults to true when absent.
     */
    private boolean isFirstLaunch() {
        return getSharedPreferences(StickerPrefs.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("firstinstsicker", true);
    }

    /**
     * Empties the shared selections and drops selectionFlags, so the next loadSelectionFlags call
     * starts with every entry false.
     */
    private void clearSession() {
        StickerPickerActivity.selectedStickers.clear();
        StickerPickerActivity.stickerCache.clear();
        selectionFlags = null;

    }

    /**
     * -1 means the current page. For a middle position it scrolls one tab past the target in the
     * direction of travel so a neighbor stays in view. With tabs 2 to 6 visible the middle is 4,
     * so target 5 scrolls to 6 and target 3 scrolls to 2. Positions 0 and visibleIndexes.size()
     * scroll to themselves.
     */
    private void scrollTabTo(int position) {
        if (position == -1) {
            position = currentPage;
        }
        if (position != 0 && position != visibleIndexes.size()) {
            currentTab = (layoutManager.findLastVisibleItemPosition() + layoutManager.findFirstVisibleItemPosition()) / 2;
            if (position > currentTab) {
                tabRecyclerView.smoothScrollToPosition((position + 1));
            } else {
                tabRecyclerView.smoothScrollToPosition((position - 1));
            }
        } else {
            tabRecyclerView.smoothScrollToPosition(position);
        }
        pendingScroll = false;
    }







    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles RESULT_OK for request 9. The picked image goes to DiyPhotoActivity as
        // a string extra under request 0x1002 (4098). A result with no data shows a failure toast.
        if (resultCode == RESULT_OK && requestCode == 9) {
            Uri uri = data.getData();
            if (uri != null) {
                Intent diyIntent = new Intent(StickerSelectActivity.this, DiyPhotoActivity.class);
                diyIntent.putExtra("uri", uri.toString());
                startActivityForResult(diyIntent, 0x1002);
            } else {
                Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_select);
        viewPager = findViewById(R.id.menu_view_pager);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clearSession();
                finish();
                overridePendingTransition(0, R.anim.slide_down_out);

            }
        });


        // The pager and tab strip are both set up before setCurrentItem, because the page listener
        // writes to tabAdapter.
        setupPager();
        setupTabs();
        scheduleGuideShow();
        viewPager.setCurrentItem(currentPage);
        if (background == null) {
            background = BitmapUtils.decodeAssetBitmapSampled(getResources(), "bg/brushbc2.jpg", 2);
        }
        ((ImageView) findViewById(R.id.bg)).setImageBitmap(background);
    }

    private Bitmap background = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // keepState is false only after restartActivity, so a restart keeps the shared selections
        // for the new instance instead of clearing them.
        if (keepState) {
            clearSession();
            pagerAdapter.onReset();
            tabAdapter = null;
            pagerAdapter = null;
            background = null;
            tabRecyclerView = null;
            if (guidePopup != null){
                if (guideView != null) {
                    guideView.destroyDrawingCache();
                }
                guideView = null;
                guidePopup = null;
            }
        }
    }


    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i != 4) {
            return super.onKeyDown(i, keyEvent);
        }
        // Back first dismisses a showing guide; only when no guide is showing does it close the
        // screen.
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        } else {
            finish();
            overridePendingTransition(0, R.anim.slide_down_out);
        }
        return false;
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without "type" restarts the screen on the first page; one with a type only
        // resets the current fragment's ad state.
        if (TextUtils.isEmpty(intent.getStringExtra("type"))) {
            restartActivity();
        } else {
            handleNewType(intent.getStringExtra("type"));
        }
    }

    private boolean keepState = true;

    /**
     * Finishes and relaunches with the same intent. Setting currentPage to 0 makes the new
     * instance open on the first group.
     */
    private void restartActivity() {
        currentPage = 0;
        keepState = false;
        finish();
        overridePendingTransition(0, R.anim.slide_down_out);
        startActivity(getIntent());
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("BCH_NJCSDN", "StickerForbrush========finalize: ");
    }


    /**
     * Copies the selections into HistoryCache before clearSession empties the shared collections,
     * so the order of these calls matters.
     */
    public void finishWithSelection() {
        HistoryCache.names = new ArrayList<>(StickerPickerActivity.selectedStickers);
        HistoryCache.stickersByName = new HashMap(StickerPickerActivity.stickerCache);
        clearSession();
        finish();
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    /**
     * Only logs the picked name.
     */
    private void onStickerPicked(String name) {
        debug.log.util.DebugLog.log(name);
    }

    @Override
    public void onPurchase(String name, BrushStickerType type) {
        onStickerPicked(name);
    }

    /**
     * The stored order is a comma-separated list of positions into allIndexes: with allIndexes [a,
     * b, c] and order "2,0,1" the tabs become [c, a, b]. An empty order keeps allIndexes as
     * stored. A token that is not a number throws NumberFormatException, and a position past the
     * end throws IndexOutOfBoundsException.
     */
    private void loadVisibleIndexes() {
        visibleIndexes = null;
        visibleIndexes = new ArrayList<>();
        String order = BrushPrefs.getCurrentOrder(this);
        if (TextUtils.isEmpty(order)) {
            visibleIndexes.addAll(allIndexes);
        } else {
            for (String index : order.split(",")) {
                visibleIndexes.add(allIndexes.get(Integer.valueOf(index).intValue()));
            }
        }
    }

    private void loadAllIndexes() {
        allIndexes = BrushPrefs.getBrushIds(appContext);
        loadVisibleIndexes();
    }

    /**
     * Does nothing once the guide has been dismissed. The popup is built once and fills the screen
     * (-1 is MATCH_PARENT) with a transparent background. A tap dismisses it, stores
     * firstinstsicker = false with a synchronous commit, and passes the hint view to
     * BitmapUtils.recycleImageView.
     */
    public void showGuidePopup() {
        if (isFirstLaunch()) {
            if (guidePopup == null) {
                guideView = LayoutInflater.from(this).inflate(R.layout.view_sticker_guide, null);
                guidePopup = new PopupWindow(guideView);
                guidePopup.setWidth(-1);
                guidePopup.setHeight(-1);
                guidePopup.setBackgroundDrawable(new ColorDrawable(0));

                guidePopup.setOutsideTouchable(true);
                guidePopup.setTouchable(true);
                final ImageView hintImage = guideView.findViewById(R.id.tv_load);
                Glide.with(StickerSelectActivity.this).load(R.drawable.sticker_guide).into(hintImage);

                guideView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        guidePopup.dismiss();
                        SharedPreferences.Editor edit = getSharedPreferences(StickerPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit();
                        edit.putBoolean("firstinstsicker", false);
                        edit.commit();
                        BitmapUtils.recycleImageView(hintImage);
                    }
                });
            }
            // Shown centered on every call while the first-launch flag is still true.
            guidePopup.showAtLocation(guideView, Gravity.CENTER, 0, 0);
        }
    }
}
