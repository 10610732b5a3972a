/*
 * Runs a sticker picker screen with a paged set of sticker categories and a horizontal tab strip
 * that follows the pager in both directions. A pager page change marks and scrolls the matching
 * tab, and a tab tap moves the pager while a flag stops the page callback from scrolling the strip
 * a second time. The selection lives in static fields (selected names, icon cache, slot flags,
 * pager position), so later instances of the screen share it. Confirming copies the selection into
 * HistoryCache and StickerHistory, clears it and closes the screen; cancelling only clears and
 * closes.
 */
package com.evlalor.photocollagemaker.instant.editor.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.photocollagemaker.instant.Activity.BaseActivity;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;
import com.evlalor.photocollagemaker.instant.stickerdetail.StickerDetailFragment;
import com.evlalor.photocollagemaker.instant.ui.HistoryCache;
import com.evlalor.photocollagemaker.instant.ui.StickerHistory;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;
import com.evlalor.photocollagemaker.instant.ui.sort.StickerPrefs;
import com.evlalor.photocollagemaker.instant.stickerpicker.adapter.CategoryPagerAdapter;
import com.evlalor.photocollagemaker.instant.stickerpicker.adapter.SelectableImageAdapter;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerPickerActivity extends BaseActivity implements StickerDetailFragment.OnStickerSelectedListener {
    /**
     * One flag array per entry. getSlotUsage creates it lazily and clearSelection sets it back to
     * null, so the next call rebuilds it.
     */
    private static ArrayList<boolean[]> slotUsage;
    public static Context appContext = BeseApplication.appContext;
    public static boolean loadOnStart = true;
    /**
     * Shared selection whose size drives the count label and the bottom bar style. It is copied on
     * commit and emptied by clearSelection.
     */
    public static List<String> selectedStickers = new ArrayList();
    public static Bitmap thumbnailBitmap;
    public static float density = BeseApplication.baseUnit;
    public static int pageCount;
    /**
     * Static pager index that outlives the activity, so onCreate reopens the pager on the last
     * page shown. restartActivity resets it to 0.
     */
    private static int currentPosition;
    public static Typeface dayTypeface = BeseApplication.fontTypeface;
    public static Typeface titleTypeface = BeseApplication.fontTypeface;
    /**
     * Midpoint of the visible tab range, recomputed by scrollTabTo before each directional scroll.
     */
    int currentTab = 1;
    private List<Integer> stickerIcons;
    private List<Integer> tabIcons;
    private RecyclerView tabList;
    LinearLayoutManager layoutManager;
    private LinearLayout bottomBar;
    /**
     * Icons keyed by name; commitSelection adds every value to the sticker history.
     */
    public static Map<String, LocalStickerIcon> stickerCache = new ArrayMap<>();
    private CategoryPagerAdapter stickerPagerAdapter;


    private ViewPager stickerPager;
    private Bitmap blurBackground;
    private TextView countText;
    private View bottomDivider;

    private ImageView guideImage;
    SelectableImageAdapter tabAdapter;
    PopupWindow guidePopup;
    View popupContent;
    /**
     * Set by a tab tap before setCurrentItem so onPageSelected skips its own strip scroll;
     * scrollTabTo clears it afterwards.
     */
    private boolean scrollingProgrammatically = false;
    /**
     * Becomes false only in restartActivity, so the finishing instance's onDestroy leaves the
     * shared static selection intact for the relaunched one.
     */
    private boolean isActive = true;

    /**
     * The position is reset before relaunching with the same intent, so the new instance opens on
     * the first page.
     */
    private void restartActivity() {
        currentPosition = 0;
        isActive = false;
        finish();
        startActivity(getIntent());
    }

    /**
     * stickerIcons must be loaded before buildTabList, which indexes into it.
     */
    private void loadTabIconList() {
        stickerIcons = StickerPrefs.getOrderIds(appContext);
        buildTabList();
    }

    private void initViews() {
        countText = findViewById(R.id.edit_text_count);
        View cancelButton = findViewById(R.id.discard_btn);
        TouchEffects.setTouchAnimation(cancelButton
                , getApplicationContext());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel discards the whole shared selection before closing.
                clearSelection();
                finish();
            }
        });
        bottomBar = findViewById(R.id.sticker_bottom_bar);
        TouchEffects.setTouchAnimation(bottomBar, getApplicationContext());
        bottomBar.setBackgroundResource(R.drawable.edittext_ripple);
        bottomBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // commitSelection finishes the activity, so it runs 300 ms after the tap rather
                // than inside it; a second tap before then finds the screen finishing.
                bottomBar.postDelayed(new Runnable() {
                    public void run() {
                        if (!isFinishing()) {
                            commitSelection();
                        }

                    }
                }, 300);
            }
        });
        bottomDivider = findViewById(R.id.bottom_divider);
        TouchEffects.setTouchAlpha(bottomDivider);
        guideImage = findViewById(R.id.guide_image);


        // The guide opens half a second after setup, and any exception it throws is printed
        // instead of crashing onCreate.
        guideImage.postDelayed(new Runnable() {
            public void run() {
                try {
                    showGuide();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500);

    }

    /**
     * Nulling slotUsage rather than clearing it makes getSlotUsage rebuild it against the current
     * number of categories.
     */
    private void clearSelection() {
        selectedStickers.clear();
        stickerCache.clear();
        slotUsage = null;
    }

    // Draws a calendar-style icon with today's day of month and weekday.
    public static void drawDateIcon() {
        // Fixed 222 by 293 pixel bitmap stored in the static field, with corners rounded at radius
        // 40.
        thumbnailBitmap = Bitmap.createBitmap(222, 293, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbnailBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0.0F, 0.0F, 222.0F, 293.0F), 40.0F, 40.0F, paint);
        paint.reset();
        Calendar calendar = Calendar.getInstance();
        // Field 5 is Calendar.DAY_OF_MONTH; single digits are zero-padded, so the 7th becomes
        // "07".
        int dayOfMonth = calendar.get(5);
        String dayText;
        if (dayOfMonth > 9) {
            dayText = String.valueOf(dayOfMonth);
        } else {
            dayText = "0" + String.valueOf(dayOfMonth);
        }

        // Field 7 is Calendar.DAY_OF_WEEK, running from 1 for Sunday to 7 for Saturday. Sunday has
        // no case, so it keeps the default "SUN".
        int dayOfWeek = calendar.get(7);
        String weekdayText = "SUN";
        switch (dayOfWeek) {
            case 2:
                weekdayText = "MON";
                break;
            case 3:
                weekdayText = "TUES";
                break;
            case 4:
                weekdayText = "WED";
                break;
            case 5:
                weekdayText = "THUR";
                break;
            case 6:
                weekdayText = "FRI";
                break;
            case 7:
                weekdayText = "SAT";
                break;
        }

        int weekIndex = dayOfWeek - 1;
        String weekIconPath = "stickers/week/0" + weekIndex + ".png";
        paint.setTypeface(dayTypeface);
        paint.setColor(Color.parseColor("#fff22d5b"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(120 );
        paint.setAntiAlias(true);
        // x = 111 centres the text on the 222-wide bitmap; the day number sits on baseline 149 and
        // the weekday on baseline 250.
        canvas.drawText(dayText, 111.0F, 149.0F, paint);
        paint.setTextSize(52.0F);
        paint.setColor(Color.parseColor("#ff000000"));
        canvas.drawText(weekdayText, 111.0F, 250.0F, paint);
    }

    // Lazily creates one flag array per sticker category, plus one extra entry.
    public static ArrayList<boolean[]> getSlotUsage() {
        if (slotUsage == null) {
            // The constructor argument only sets capacity, so the list is still empty when logged;
            // the loop below fills it.
            slotUsage = new ArrayList(StickerPrefs.getStickerInfos(appContext).size() + 1);
            debug.log.util.DebugLog.log(slotUsage.size());

            // There is one array more than the number of sticker infos: the first five hold 200
            // flags each and the rest 50. With 7 infos that gives 8 arrays, 5 of 200 and 3 of 50.
            for (int index = 0; index < StickerPrefs.getStickerInfos(appContext).size() + 1; ++index) {
                if (index < 5) {
                    slotUsage.add(index, new boolean[200]);
                } else {
                    slotUsage.add(index, new boolean[50]);
                }
            }
        }
        return slotUsage;
    }

    /**
     * A null or empty history counts as none; this decides whether buildTabList puts the history
     * tab first.
     */
    private boolean hasStickers() {
        List<LocalStickerIcon> entries = StickerHistory.getInstance(this).getEntries();
        return entries != null && entries.size() > 0;
    }

    /**
     * The type value is not read; the only action is telling the current fragment to dismissAd,
     * with any exception printed.
     */
    private void handleNewType(String type) {
        try {
            stickerPagerAdapter.getCurrentFragment().dismissAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPager() {
        stickerPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        stickerPagerAdapter.setOnItemClickListener(new StickerDetailFragment.OnItemClickListener() {
            public void onItemClick() {
                // Runs on each item click: a non-empty selection switches the bar to the button
                // background and the count text shows the selection size.
                if (StickerPickerActivity.selectedStickers.size() > 0) {
                    bottomBar.setBackgroundResource(R.drawable.base_btn);
                } else {
                    bottomBar.setBackgroundResource(R.drawable.edittext_ripple);
                }

                countText.setText(String.valueOf(StickerPickerActivity.selectedStickers.size()));
            }
        });
        stickerPagerAdapter.setBuyListener(new StickerDetailFragment.OnStickerSelectedListener() {
            public void onStickerSelected(String s, StickerPack stickerPack) {
                logStickerSelected(s, stickerPack);
            }
        });
        stickerPagerAdapter.setScrollListener(new StickerDetailFragment.DetailCallback() {
        });
        stickerPager.setAdapter(stickerPagerAdapter);

        stickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Records the page in the static position so a new instance reopens here. The strip is
            // scrolled only for swipes, since tab taps scroll it themselves.
            public void onPageSelected(int position) {
                tabAdapter.setSelectedPosition(position);
                currentPosition = position;
                if (!scrollingProgrammatically) {
                    scrollTabTo(-1);
                }

            }
        });
    }

    private void initTabs() {
        tabList = findViewById(R.id.sticker_tab);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(layoutManager);
        // tabIcons must exist before the adapter below is built from it.
        loadTabIconList();
        tabAdapter = new SelectableImageAdapter(this, tabIcons);
        tabAdapter.setOnClickListener(new SelectableImageAdapter.OnItemClickListener() {
            public void onItemClick(int position) {
                // Tapping the tab that is already selected does nothing.
                if (position != tabAdapter.getSelectedPosition()) {
                    scrollingProgrammatically = true;
                    stickerPager.setCurrentItem(position);
                    scrollTabTo(position);
                }
            }
        });

        // The snap helper settles the strip so one tab lines up after a fling.
        new LinearSnapHelper().attachToRecyclerView(tabList);
        tabList.setAdapter(tabAdapter);
    }

    /**
     * Defaults to true until the guide popup is tapped, which stores false under the same key.
     */
    private boolean isFirstLaunch() {
        SharedPreferences settings = getSharedPreferences(StickerPrefs.PREFS_NAME, Context.MODE_PRIVATE);
        boolean first = settings.getBoolean("firstinstsicker", true);
        return first;
    }


    // Scrolls the tab strip one item past the target on the side it moves toward,
    // so a neighbouring tab stays visible; -1 means the current pager position.
    private void scrollTabTo(int position) {
        if (position == -1) {
            position = currentPosition;
        }

        boolean notAtEdge = true;
        // Index 0 and tabIcons.size(), one past the last index, scroll straight to the position
        // without the one-item lead.
        if (position == 0 || position == tabIcons.size()) {
            notAtEdge = false;
        }

        if (notAtEdge) {
            // Example: visible tabs 2 to 6 give a midpoint of 4, so target 7 scrolls to 8 and
            // target 3 scrolls to 2.
            currentTab = (layoutManager.findLastVisibleItemPosition() + layoutManager.findFirstVisibleItemPosition()) / 2;

            if (position > currentTab) {
                tabList.smoothScrollToPosition(position + 1);
            } else {
                tabList.smoothScrollToPosition(position - 1);
            }
        } else {

            tabList.smoothScrollToPosition(position);
        }
        scrollingProgrammatically = false;
    }

    private void logStickerSelected(String name, StickerPack stickerPack) {
        debug.log.util.DebugLog.log(name);
    }

    /**
     * The history tab comes first when history exists, so every category index is shifted by one
     * in that case.
     */
    private void buildTabList() {
        tabIcons = null;
        tabIcons = new ArrayList();
        if (hasStickers()) {
            debug.log.util.DebugLog.trace();
            tabIcons.add(R.drawable.history_btn_press);
        }

        String order = StickerPrefs.getCurrentOrder(this);
        if (TextUtils.isEmpty(order)) {
            tabIcons.addAll(stickerIcons);
        } else {
            // The saved order is a comma-separated list of indexes into stickerIcons; "2,0,1" adds
            // the icons at 2, 0 and 1 in that order.
            String[] indices = order.split(",");
            for (String index : indices) {
                tabIcons.add(stickerIcons.get(Integer.valueOf(index)));
            }
        }
    }

    /**
     * Shows only while the first-launch flag is set. The popup is built once and then reused, and
     * tapping its content dismisses it, saves the flag synchronously with commit and recycles the
     * guide image.
     */
    public void showGuide() {
        if (isFirstLaunch()) {
            if (guidePopup == null) {
                popupContent = LayoutInflater.from(this).inflate(R.layout.layout_sticker_guide, null);
                guidePopup = new PopupWindow(popupContent);
                guidePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                guidePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                guidePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                guidePopup.setOutsideTouchable(true);
                guidePopup.setTouchable(true);
                ImageView guideImage = popupContent.findViewById(R.id.iv_guide);
                com.bumptech.glide.Glide.with(this).load(R.drawable.guide_sticker).into(guideImage);
                popupContent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        guidePopup.dismiss();
                        SharedPreferences settings = getSharedPreferences(StickerPrefs.PREFS_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("firstinstsicker", false);
                        editor.commit();
                        BitmapUtils.recycleImageView(guideImage);
                    }
                });
            }
            guidePopup.showAtLocation(popupContent, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("BCH_NJCSDN", "BCH_NJCSDN========finalize: ");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9 returns a picked image, which is forwarded to DiyPhotoActivity under request
        // 4098.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                Uri uri = data.getData();
                if (uri != null) {
                    Intent editIntent = new Intent(this, DiyPhotoActivity.class);
                    editIntent.putExtra("uri", uri.toString());
                    startActivityForResult(editIntent, 4098);
                } else {
                    Toast.makeText(this.getApplicationContext(), R.string.app_input_image_error, Toast.LENGTH_LONG).show();
                }
            }
        } else if (data != null && requestCode == 4098) {
            setResult(4098, new Intent());
            if (!hasStickers()) {
                ++currentPosition;
            }

            finish();
        }
    }

    /**
     * Views are set up before the pager and tabs, and the pager page is restored last because
     * onPageSelected uses tabAdapter, which initTabs creates.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_picker);
        initViews();
        stickerPager = findViewById(R.id.sticker_pager);
        if (blurBackground == null) {
            // The asset is decoded with a sample factor of 2, which halves each dimension.
            blurBackground = BitmapUtils.decodeAssetBitmapSampled(this.getResources(), "bg/blur3.jpg", 2);
        }

        ((ImageView) this.findViewById(R.id.sticker_detail_bg)).setImageBitmap(blurBackground);
        initPager();
        initTabs();
        stickerPager.setCurrentItem(currentPosition);
    }

    /**
     * Teardown, including clearing the shared selection, is skipped when the instance was finished
     * by restartActivity.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (isActive) {
            clearSelection();
            stickerPagerAdapter.onReset();
            tabAdapter = null;
            stickerPagerAdapter = null;
            blurBackground = null;
            tabList = null;
            if (guidePopup != null) {
                if (popupContent != null) {
                    popupContent.destroyDrawingCache();
                }

                popupContent = null;
                guidePopup = null;
            }

        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses a visible guide and only finishes the activity when none is
        // showing.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {

            if (guidePopup != null && guidePopup.isShowing()) {
                guidePopup.dismiss();

            } else {
                finish();
            }

            // Back returns false after dismissing the guide or finishing.
            return false;
        }
    }

    /**
     * A missing or empty "type" extra restarts the screen on the first page; any other value only
     * reaches handleNewType.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (TextUtils.isEmpty(intent.getStringExtra("type"))) {
            restartActivity();
        } else {
            this.handleNewType(intent.getStringExtra("type"));
        }

    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
        // Recycles the image on the activity's guide view each time the screen stops.
        BitmapUtils.recycleImageView(guideImage);

    }

    @Override
    public void onStickerSelected(String name, StickerPack stickerPack) {
        logStickerSelected(name, stickerPack);
    }

    /**
     * The selection is copied into new collections in HistoryCache before clearSelection empties
     * the shared ones.
     */
    public void commitSelection() {
        HistoryCache.names = new ArrayList(StickerPickerActivity.selectedStickers);
        HistoryCache.stickersByName = new HashMap(StickerPickerActivity.stickerCache);
        // When history was empty before this first save, a history tab is added at index 0 next
        // time, so the saved position moves up by one to stay on the same category.
        if (selectedStickers != null && selectedStickers.size() > 0 && !hasStickers()) {
            ++currentPosition;
        }
        for (LocalStickerIcon icon : stickerCache.values()) {
            StickerHistory.getInstance(this).add(icon);
        }
        // Saved once, after every cached icon has been added.
        StickerHistory.getInstance(this).save();
        clearSelection();
        finish();
    }
}
