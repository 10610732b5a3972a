// Stand-in for the leochuan ViewPagerLayoutManager library's AutoPlayRecyclerView (not served): a
// RecyclerView that, once started, moves to the next item every few seconds, wrapping around.
package com.leochuan;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class AutoPlayRecyclerView extends RecyclerView {
    static final long INTERVAL = 3000;
    private boolean running;
    private int position;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            Adapter<?> adapter = getAdapter();
            if (!running || adapter == null || adapter.getItemCount() == 0) return;
            position = (position + 1) % adapter.getItemCount();
            smoothScrollToPosition(position);
            postDelayed(this, INTERVAL);
        }
    };

    public AutoPlayRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (running) return;
        running = true;
        postDelayed(next, INTERVAL);
    }

    public void pause() {
        running = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }
}
