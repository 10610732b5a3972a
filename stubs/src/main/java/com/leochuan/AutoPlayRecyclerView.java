// Stand-in for the leochuan ViewPagerLayoutManager library's auto-playing RecyclerView (not
// served): a plain RecyclerView that the layouts can inflate; it does not auto-scroll.
package com.leochuan;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class AutoPlayRecyclerView extends RecyclerView {
    public AutoPlayRecyclerView(Context context) {
        super(context);
    }

    public AutoPlayRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
