/*
 * Two-column grid whose row states come from the JSON that PosterConfig.templates returns. Each
 * entry's itemNum and isItemDown go into a Slider in items and an id in itemIds, at the same
 * index. Rows with progress 1 show white text and the expand icon. Tapping a row's text either
 * moves it from 0 to 1 or, when already 1, records its position in PosterConfig.position. items,
 * itemIds and repository are shared between loading and the tap handlers.
 */
package com.evlalor.photocollagemaker.instant.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.headerfooter.SwatchAdapter;
import com.evlalor.photocollagemaker.instant.headerfooter.SwatchViewHolder;
import com.evlalor.photocollagemaker.instant.AUtils.PosterConfig;
import com.evlalor.photocollagemaker.instant.slider.SliderGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two-column grid whose row state is parsed from JSON each time onResume runs.
 */
public class ItemListFragment extends BaseFragment {
    private View rootView;

    private RecyclerView recyclerView;
    /**
     * Bound to itemIds, while bindItem reads state from items at the same position, so both lists
     * must keep equal size and order.
     */
    private SwatchAdapter<Integer> adapter;
    /**
     * The same list object is given to the adapter and is only cleared and refilled, never
     * replaced.
     */
    private List<Integer> itemIds = new ArrayList<>();
    /**
     * One Slider per row: max holds itemNum and progress holds isItemDown, which bindItem compares
     * with 0 and 1.
     */
    private List<SliderGroup.Slider> items = new ArrayList<>();
    private SliderGroup repository = new SliderGroup();

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only this message id does anything: it logs repository as JSON along with the
                // row count.
                case 0x00010001:
                    try {
                        Log.e("===jsonss222--", "==" + com.blankj.utilcode.util.GsonUtils.toJson(repository)+ "==" + items.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }

        }
    };



    /**
     * Example: {"data":[{"itemNum":5,"isItemDown":1}]} gives one Slider with max 5 and progress 1,
     * itemIds [5], and a row with white text. The adapter must already exist, which
     * setupRecyclerView ensures in onCreateView.
     */
    private void loadItems() {
        String jsonss=PosterConfig.templates(getActivity());

        Log.e("====Poser_Downing333==", "===" + jsonss);

        // Clearing first means each resume rebuilds the rows instead of appending duplicates.
        items.clear();
        itemIds.clear();
        try {
            JSONObject jsonObject = new JSONObject(jsonss);
            // A missing or non-array "data" throws and is caught below. The lists then stay empty
            // and the adapter is not notified.
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object entry or a missing key throws mid-loop. Entries before it stay
                    // in both lists, and no refresh is requested.
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    int itemNum = object.getInt("itemNum");
                    int isItemDown = object.getInt("isItemDown");
                    SliderGroup.Slider s = new SliderGroup.Slider();
                    s.setMax(itemNum);
                    s.setProgress(isItemDown);
                    items.add(s);
                    itemIds.add(itemNum);

                    Log.e("====Poser_Downing444==", "===" + itemNum + "==" + isItemDown);

                }
                repository.setItems(items);
                // The refresh comes only after the whole array has parsed.
                adapter.notifyDataSetChanged();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.layout_item_list, container, false);
        initViews();
        setupRecyclerView();
        return  rootView;
    }

    protected void initViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacks(null);
            // Drops every pending message and callback for this handler, so none runs after the
            // fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every onResume, so the list is rebuilt from scratch each time.
        loadItems();
    }

    /**Setup image grid list
     */
    protected void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // Two columns scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        adapter = new SwatchAdapter<Integer>(getActivity(), itemIds) {
            @Override
            public int getLayoutRes(int type) {
                return R.layout.grid_item_home;
            }

            @Override
            public void bindItem(SwatchViewHolder holder, final int position) {

                final ImageView packIcon = holder.getImageView(R.id.ivPackIcon);

                final TextView textView = holder.getTextView(R.id.tvDownload);
                final ImageView expandImage=holder.getImageView(R.id.iv_expad);
                // While items is empty, every row gets the default colour with the icon hidden.
                if (ItemListFragment.this.items != null && ItemListFragment.this.items.size() > 0) {
                    // Progress exactly 1 gives white text and a visible icon. Any other value
                    // gives the default style.
                    if (ItemListFragment.this.items.get(position).getProgress() == 1) {
                        textView.setTextColor(getResources().getColor(R.color.white));
                        expandImage.setVisibility(View.VISIBLE);
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.diy_color));
                        expandImage.setVisibility(View.GONE);
                    }
                } else {
                    textView.setTextColor(getResources().getColor(R.color.diy_color));
                    expandImage.setVisibility(View.GONE);
                }

                // position is captured at bind time, and the listener uses it on each later tap.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.e("===onClick--", position + "==");

                            // The first tap on a row with progress 0 sets it to 1 and shows the
                            // expand icon; later taps store the position in
                            // PosterConfig.position. The text color only changes on the
                            // next bind, since no refresh is requested here.
                            if (ItemListFragment.this.items.get(position).getProgress()==0){
                                expandImage.setVisibility(View.VISIBLE);
                                ItemListFragment.this.items.get(position).setProgress(1);
                                        repository.setItems(ItemListFragment.this.items);
                            }else {
                                // A static field, so the tapped position is visible to other code
                                // reading PosterConfig.
                                PosterConfig.position=position;
                            }
                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);
    }
}
