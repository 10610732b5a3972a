/*
 * Shows the sticker-pack tabs as a vertical list the user can reorder by long-press dragging, then
 * saves the new order on close. onCreate starts a background task that builds one StickerItem per
 * pack from StickerPrefs and arranges them by the saved order; its completion posts
 * onStickersLoaded through the handler, which builds the RecyclerView, wires the close button and
 * may show a first-run tutorial popup. Dragging swaps entries in selectedStickers, the list the
 * adapter shares, and closing turns that list back into a comma-separated index string. onDestroy
 * cancels the task, clears the handler and releases every item's bitmap.
 */
package com.evlalor.photocollagemaker.instant.ui.sort;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.Activity.BaseActivity;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.icon.MemoryAwareStickerIcon;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerSortActivity extends BaseActivity {
    ItemTouchHelper touchHelper;
    private StickerAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar loadingView;
    private List<StickerItem> stickers;
    /**
     * The items in display order; the adapter and the drag callback both work on this same list.
     */
    private List<StickerItem> selectedStickers;
    private Handler handler = new Handler();
    /**
     * The order as loaded, compared on close to skip writing when nothing moved.
     */
    private String selectedOrder;
    PopupWindow popupWindow;
    View popupView;
    LoadStickersTask loadTask;

    private void onStickersLoaded() {
        setupRecycler();


        findViewById(R.id.sort_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same format StickerPrefs stores, e.g. indices 2, 0, 1 in display
                // order give "2,0,1,".
                final StringBuilder b = new StringBuilder();
                for (StickerItem item : selectedStickers) {
                    b.append(item.getIndex());
                    b.append(",");
                }

                final String order = b.toString();
                b.setLength(0);

                // selectedOrder stays null if loading stopped before reading the order, and then
                // nothing is saved.
                if (selectedOrder != null) {
                    if (!selectedOrder.equals(order)) {
                        StickerPrefs.saveOrder(StickerSortActivity.this, order);
                    }
                }

                finish();

            }
        });
        loadingView.setVisibility(View.INVISIBLE);
        loadingView = null;
        // The tutorial appears until the user taps it, which stores the first-run flag as false.
        if (isFirstRun()) {
            showTutorial();
        }

    }


    private void startLoading() {
        loadTask = new LoadStickersTask();
        // Any exception from starting the task is only printed, and the screen then stays in its
        // loading state.
        try {
            loadTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class LoadStickersTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            loadStickers();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Skips the UI step after onDestroy cancelled the task; the handler check also covers
            // the null set there.
            if (!isCancelled()) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onStickersLoaded();
                        }
                    });
                }
            }
        }

        private void loadStickers() {
            // Runs off the main thread; isCancelled is polled in both loops so a destroyed screen
            // stops early.
            stickers = new ArrayList<StickerItem>();
            selectedStickers = new ArrayList<StickerItem>();
            for (int i = 0; i < StickerPrefs.getOrderIds(getApplicationContext()).size(); i++) {
                if (isCancelled()) {
                    return;
                }
                StickerItem info = new StickerItem();
                // The index is the item's position in the StickerPrefs lists and is what the saved
                // order string refers to.
                info.setIndex(i);
                info.setResId(StickerPrefs.getOrderIds(getApplicationContext()).get(i));
                // The same index reads the pack from the parallel sticker-info list, so both lists
                // must have equal length.
                info.bindTarget(((MemoryAwareStickerIcon) StickerPrefs.getStickerInfos(getApplicationContext()).get(i)).getCategory(), StickerSortActivity.this);
                stickers.add(info);
            }

            if (!isCancelled()) {

                final String order = StickerPrefs.getCurrentOrder(getApplicationContext());
                // The second call returns the same cached string, which is kept to compare against
                // on close.
                selectedOrder = StickerPrefs.getCurrentOrder(getApplicationContext());
                if (!TextUtils.isEmpty(order)) {
                    String[] orderArr = order.split(",");
                    for (String o : orderArr) {

                        if (isCancelled()) {
                            return;
                        }
                        // Each entry must parse as an index within stickers.
                        selectedStickers.add(stickers.get(Integer.valueOf(o)));
                    }
                } else if (!isCancelled()) {
                    // An empty order shows every item in loading order.
                    selectedStickers.addAll(stickers);
                }
            }
        }
    }


    private void setupRecycler() {
        recyclerView = findViewById(R.id.icon_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(StickerSortActivity.this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets selectedStickers itself, so swaps in onMove change what it shows.
        adapter = new StickerAdapter(this, selectedStickers);
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

                // Any state other than idle (0) means the row is being dragged, so it is
                // highlighted.
                if (actionState != 0) {
                    viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.selected_bg));
                }

                super.onSelectedChanged(viewHolder, actionState);

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                // After the drop the highlight is cleared and every row is rebound.
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return super.isItemViewSwipeEnabled();
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {


            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    dragFlags = 0;
                }

                // Swipe flags are 0, so only dragging is enabled and onSwiped is not called.
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
            }

            @Override
            public void onChildDraw(
                    Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                    float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);



            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

                int from = source.getAdapterPosition();
                int to = target.getAdapterPosition();

                // Adjacent swaps shift the rows between the two positions by one: moving from 1 to
                // 3 swaps 1 with 2, then 2 with 3, so the dragged item lands at 3 and the others
                // move up.
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(selectedStickers, i, i + 1);
                    }
                } else {
                    for (int i = from; i > to; i--) {
                        Collections.swap(selectedStickers, i, i - 1);
                    }
                }

                // Reports a single move so the RecyclerView animates it instead of rebinding every
                // row.
                adapter.notifyItemMoved(from, to);
                return true;


            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private boolean isFirstRun() {
        SharedPreferences prefs = getSharedPreferences(StickerPrefs.PREFS_NAME, MODE_PRIVATE);
        // Defaults to true, so the tutorial shows until the popup has been tapped once.
        return prefs.getBoolean("firstin", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_sort);
        loadingView = findViewById(R.id.loading_view);
        startLoading();

    }


    @Override
    protected void onDestroy() {
        // Everything is wrapped so a failing release step still lets super.onDestroy run.
        try {
            if (recyclerView != null) {
                // Detaching the adapter first keeps the list from binding rows while items are
                // released.
                recyclerView.setAdapter(null);
            }

            if (adapter != null) {
                adapter.releaseItems();
                adapter = null;

            }
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (popupView != null) {
                    popupView.destroyDrawingCache();
                }

                popupView = null;
                popupWindow = null;
            }

            // Cancelling with interruption stops loadStickers at its next isCancelled check.
            if (loadTask != null && !loadTask.isCancelled()) {
                loadTask.cancel(true);
            }

            // Pending posts are dropped and the field nulled, which onPostExecute checks before
            // posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;

            if (stickers != null && stickers.size() > 0) {
                for (StickerItem item : stickers) {
                    if (item != null) {
                        item.recycle();
                    }
                }
            }


            // selectedStickers holds the same objects as stickers, so these are recycled a second
            // time; recycle only clears a reference, so repeating it changes nothing.
            if (selectedStickers != null && selectedStickers.size() > 0) {
                for (StickerItem item : selectedStickers) {
                    if (item != null) {
                        item.recycle();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the tutorial is showing, Back closes it and is not passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing()) {
            DebugLog.trace();
            popupWindow.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    public void showTutorial() {
        // The popup is built once and reused on later calls.
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            popupView = inflater.inflate(R.layout.popup_sticker_preview, null);
            popupWindow = new PopupWindow(popupView);
            // -1 is MATCH_PARENT, so the popup covers the window; ColorDrawable(0) gives it a
            // transparent background.
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-1);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            ImageView imageView = popupView.findViewById(R.id.popup_image);
            Glide.with(this).load(R.drawable.sticker_preview_placeholder).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image dismisses the popup and stores the first-run flag as
                    // false, so isFirstRun stops showing it.
                    popupWindow.dismiss();
                    SharedPreferences prefs = getSharedPreferences(StickerPrefs.PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("firstin", false);
                    editor.commit();
                    BitmapUtils.recycleImageView(imageView);
                }
            });
        }
        // Gravity value 17 is Gravity.CENTER, so the popup is centered on the decor view.
        popupWindow.showAtLocation(getWindow().getDecorView(), 17, 0, 0);
    }

}
