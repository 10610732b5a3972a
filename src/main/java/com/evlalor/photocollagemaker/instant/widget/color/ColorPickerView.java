/*
 * Panel combining a horizontal strip of colour items with three separate icons, all fed from one
 * FilterItem list. setup installs the list and tap listener into a ColorAdapter and attaches it,
 * and setChoosecolor wires the three icons to a ColorActionListener. After the owner changes
 * items' modified flags, refreshAdapter rebinds the strip and updateIcons switches each icon
 * between its normal and selected drawable. Both read the list given earlier, so setup or setList
 * has to come first.
 */
package com.evlalor.photocollagemaker.instant.widget.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.headerfooter.FilterItem;

import java.util.List;

public class ColorPickerView extends RelativeLayout {
    private ImageView topIcon, middleIcon, bottomIcon;
    private ColorActionListener listener;
    private RecyclerView recyclerView;
    private Context context;
    private ColorAdapter adapter;
    private LinearLayout chooseColorView;

    public ColorPickerView(final Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        context = getContext();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_picker_view, this, true);

        recyclerView = findViewById(R.id.color_list);
        chooseColorView = findViewById(R.id.rl_choosecolor);
        topIcon = findViewById(R.id.iv_top);
        middleIcon = findViewById(R.id.iv_middle);
        bottomIcon = findViewById(R.id.iv_bottom);

        // An empty click listener makes the panel clickable, so taps on its background are
        // consumed instead of reaching views behind it.
        chooseColorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The adapter exists from construction but is attached to the RecyclerView only in setup.
        adapter = new ColorAdapter(context);

        // We configure the RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void updateIcons() {
        // Entries 8, 9 and 10 are the ones ColorAdapter leaves out of the strip when the list
        // holds 11 items; a shorter list makes these lookups throw.
        if (adapter.getColors().get(8).isModified()) {
            topIcon.setImageResource(R.drawable.img_edit_icon_center_s);
        } else {
            topIcon.setImageResource(R.drawable.img_edit_icon_center);
        }

        if (adapter.getColors().get(9).isModified()) {
            middleIcon.setImageResource(R.drawable.img_edit_icon_left_s);
        } else {
            middleIcon.setImageResource(R.drawable.img_edit_icon_left);
        }

        if (adapter.getColors().get(10).isModified()) {
            bottomIcon.setImageResource(R.drawable.img_edit_icon_right_s);
        } else {
            bottomIcon.setImageResource(R.drawable.img_edit_icon_right);
        }
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void setup(ColorAdapter.OnColorClickListener clickListener, List<FilterItem> colors) {
        // The list is stored before the adapter is attached, so the first layout already sees the
        // items and their count.
        adapter.setColors(colors);
        adapter.setOnClickListener(clickListener);
        recyclerView.setAdapter(adapter);
    }

    public View getChoosecolorview() {
        return chooseColorView;
    }

    public void setChoosecolor(ColorActionListener color) {
        this.listener = color;
        // Each icon calls through the field at tap time, so calling this again swaps the target
        // for all three; until it is called the icons have no click handling.
        topIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTopClick();
            }
        });
        middleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMiddleClick();
            }
        });
        bottomIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBottomClick();
            }
        });
    }

    public void setList(List<FilterItem> colors) {
        // Replaces the list without attaching the adapter or changing the listener, so before
        // setup the strip still shows nothing.
        if (adapter != null)
            adapter.setColors(colors);
    }

    public interface ColorActionListener {
        void onTopClick();

        void onMiddleClick();

        void onBottomClick();
    }
}
