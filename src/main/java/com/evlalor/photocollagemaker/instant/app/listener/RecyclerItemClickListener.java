package com.evlalor.photocollagemaker.instant.app.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps, long presses and presses on the rows of a RecyclerView, with the row's position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector detector;
    private RecyclerView recyclerView;
    private View child;

    public interface ClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemPress(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final ClickCallback callback) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (child != null) callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (child != null) callback.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (child != null) callback.onItemPress(child, recyclerView.getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        child = rv.findChildViewUnder(e.getX(), e.getY());
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
