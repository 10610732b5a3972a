/*
 * Detects taps, long presses and downward swipes on a RecyclerView's children without taking over
 * any touch. onInterceptTouchEvent stores the list and the child under each event, then feeds the
 * event to a GestureDetector. The detector's callbacks report that child and its adapter position
 * to OnTouchItemListener. Because the child is refreshed on every event, the view reported is the
 * one under the latest event, which need not be where the gesture began.
 */
package com.evlalor.photocollagemaker.instant.editor.diy.support;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.diy.DiyPickerActivity;

public class StickerTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Null when the latest event fell between or outside the items.
     */
    private View childView;
    private GestureDetector gestureDetector;
    private long lastScrollTime;
    private OnTouchItemListener listener;
    /**
     * Set from each intercepted event. The callbacks can rely on it because the detector only
     * receives events through onInterceptTouchEvent.
     */
    private RecyclerView recyclerView;
    /**
     * Both thresholds are in pixels. minFlingVelocity is compared against the distance moved since
     * the previous scroll event, not against a speed.
     */
    private int tapSlop = 50;
    private int minFlingVelocity = 100;

    public interface OnTouchItemListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemSwipe(View view, int position);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    public StickerTouchListener(Context context, OnTouchItemListener onTouchItemListener) {
        this.listener = onTouchItemListener;
        this.gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        // A long press is reported only when a child is under the latest event and
                        // a listener is set.
                        if (StickerTouchListener.this.childView != null && StickerTouchListener.this.listener != null) {
                            StickerTouchListener.this.listener.onItemLongClick(StickerTouchListener.this.childView, recyclerView.getChildAdapterPosition(
                                    StickerTouchListener.this.childView));
                        }
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        StickerTouchListener.this.lastScrollTime = System.currentTimeMillis();
                        // Downward swipe that is long and fast enough
                        if (e2.getY() - e1.getY() > StickerTouchListener.this.tapSlop
                                && Math.abs(distanceY) > StickerTouchListener.this.minFlingVelocity) {
                            System.currentTimeMillis();
                            e1.getY();
                            e2.getY();
                            // Swipes are dropped while DiyPickerActivity.clickEnabled is false.
                            // Nothing is reported without a listener. A swipe that ends off the
                            // items reports a null view and position -1 (NO_POSITION).
                            if (DiyPickerActivity.clickEnabled && StickerTouchListener.this.listener != null) {
                                StickerTouchListener.this.listener.onItemSwipe(StickerTouchListener.this.childView,
                                        recyclerView.getChildAdapterPosition(StickerTouchListener.this.childView));
                            }
                        }
                        // Returning true only matters inside the detector. The RecyclerView still
                        // scrolls because onInterceptTouchEvent returns false.
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // A tap reports the child under the release point, and it needs both a
                        // child and a listener.
                        if (!(StickerTouchListener.this.childView == null || StickerTouchListener.this.listener == null)) {
                            StickerTouchListener.this.listener.onItemClick(StickerTouchListener.this.childView,
                                    recyclerView.getChildAdapterPosition(StickerTouchListener.this.childView));

                        }
                        return true;
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        this.recyclerView = rv;
        // The event coordinates are relative to the RecyclerView, which is what findChildViewUnder
        // expects.
        this.childView = rv.findChildViewUnder(e.getX(), e.getY());
        this.gestureDetector.onTouchEvent(e);
        // Returning false never claims the touch, so scrolling and the children's own click
        // handlers keep working.
        return false;
    }

}
