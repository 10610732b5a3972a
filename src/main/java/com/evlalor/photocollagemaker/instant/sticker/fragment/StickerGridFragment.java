/*
 * Shows the stickers of one category in a grid and reports each tapped sticker, with its category,
 * to a listener. The category comes from the constructor or, when the fragment is rebuilt from
 * saved state, from the "stickerGroup" argument. onCreateView inflates the grid, builds a
 * StickerIconAdapter loaded with that category and wires item taps. The listener is set through
 * setOnStickerIconItemClickListener or, if none was set, taken from the hosting activity when it
 * implements the callback. onDestroy clears the adapter through releaseAdapter.
 */
package com.evlalor.photocollagemaker.instant.sticker.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.engine.category.CategoryProvider.CategoryType;
import com.evlalor.photocollagemaker.instant.engine.sticker.adapter.StickerIconAdapter;

@SuppressLint("ValidFragment")
public class StickerGridFragment extends Fragment {

    /**
     * Callback for taps; it receives the sticker at the tapped position and the category this grid
     * shows.
     */
    public interface OnStickerIconClickListener {
        void onStickerIconClick(StickerItem stickerItem, CategoryType stickerGroup);
    }

    private CategoryType stickerGroup;

    private GridView gridView;
    private StickerIconAdapter adapter;
    private OnStickerIconClickListener iconClickListener;

    public StickerGridFragment() {
    }

    @SuppressLint("ValidFragment")
    public StickerGridFragment(CategoryType stickerIconGroup) {
        this.stickerGroup = stickerIconGroup;
        Bundle arguments = new Bundle();
        // The category is stored in the arguments as well as in the field so it survives
        // recreation through the no-argument constructor, where the field starts null.
        arguments.putSerializable("stickerGroup", stickerIconGroup);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View root =
                inflater.inflate(R.layout.fragment_sticker_grid, container, false);

        gridView = root.findViewById(R.id.sticker_grid);
        // A fragment the system built again after a restart gets its group from the arguments
        // and reports taps to the screen that hosts it.
        if (stickerGroup == null) {
            stickerGroup = (CategoryType) getArguments().getSerializable("stickerGroup");
        }
        if (iconClickListener == null && getActivity() instanceof OnStickerIconClickListener) {
            iconClickListener = (OnStickerIconClickListener) getActivity();
        }

        // A new adapter is built on each view creation; initialize receives the activity before
        // the category is loaded.
        this.adapter = new StickerIconAdapter();
        this.adapter.initialize(getActivity());
        this.adapter.loadCategory(this.stickerGroup);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view,
                    final int position, final long id) {

                // The grid position indexes the adapter directly, so this is the sticker drawn in
                // the tapped cell.
                StickerItem stickerIcon = (StickerItem) StickerGridFragment.this.adapter
                        .getItem(position);

                if (iconClickListener != null)
                    iconClickListener.onStickerIconClick(stickerIcon, stickerGroup);

            }
        });

        gridView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onDestroy() {
        releaseAdapter();
        super.onDestroy();
    }

    /**
     * Does nothing when called before onCreateView, since adapter is still null then.
     */
    public void releaseAdapter() {
        if (adapter != null)
            adapter.clear();
    }

    public void setOnStickerIconItemClickListener(final OnStickerIconClickListener listener) {
        this.iconClickListener = listener;
    }

}
