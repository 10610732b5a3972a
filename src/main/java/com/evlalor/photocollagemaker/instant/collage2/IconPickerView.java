/*
 * A horizontal strip of seven round icons, each with a caption, built inside a FrameLayout by
 * inflating a layout and wiring its RecyclerView to an IconListAdapter. Every constructor passes
 * through the three-argument one, which calls init, so the adapter exists before any setter runs.
 * Taps reach a caller only after setRecyInterface hands a listener to the adapter.
 */
package com.evlalor.photocollagemaker.instant.collage2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.background.panel.OnBackgroundClickListener;
import com.evlalor.photocollagemaker.instant.collage.adapter.IconListAdapter;

public class IconPickerView extends FrameLayout {
    RecyclerView recyclerView;
    private IconListAdapter iconAdapter;
    private int[] iconRes;
    private int[] iconTextRes;
    private OnBackgroundClickListener listener;
    public IconPickerView(Context context) {
        this(context, null);
    }

    void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gc_ly_icon_picker, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.ry);
        // The two arrays pair by index: icon iconRes[i] is shown with caption iconTextRes[i], so
        // both must keep the same length (seven here).
        iconRes = new int[]{R.drawable.gc_round_1, R.drawable.gc_round_2, R.drawable.gc_round_3,
                R.drawable.gc_round_4, R.drawable.gc_round_5, R.drawable.gc_round_6, R.drawable.gc_round_7};
        iconTextRes = new int[]{R.string.gc_text_round1, R.string.gc_text_round2, R.string.gc_text_round3, R.string.gc_text_round4,
                R.string.gc_text_round5, R.string.gc_text_round6, R.string.gc_text_round7};

        iconAdapter = new IconListAdapter(getContext(), iconRes, iconTextRes, R.drawable.gc_bg_thumb, true);
        // The list is horizontal and not reversed, so icons run left to right in array order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(iconAdapter);

    }

    public IconPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setRecyInterface(OnBackgroundClickListener l) {
        listener = l;
        // The adapter's copy of the listener is what gets tap events. The iconAdapter is always
        // set by init during construction, so this call cannot meet a null adapter.
        iconAdapter.setListener(l);
    }
}
