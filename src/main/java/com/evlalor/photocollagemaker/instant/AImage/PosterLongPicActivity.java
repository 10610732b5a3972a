/*
 * Lists poster templates from a JSON configuration in a two-column grid and opens
 * PosterDraw1Activity for the one the user picks. initDoodleView keeps the intent's photo list and
 * parses the configuration into two parallel lists: itemNums for the labels, and posterItems for a
 * 0/1 state held in each Slider's progress. initViews then builds the grid adapter over them.
 * Tapping an item in state 0 switches it to 1 and redraws it; tapping an item in state 1 opens the
 * editor with the grid index as the template and the photo list passed through.
 */
package com.evlalor.photocollagemaker.instant.AImage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.evlalor.photocollagemaker.instant.headerfooter.SwatchAdapter;
import com.evlalor.photocollagemaker.instant.headerfooter.SwatchViewHolder;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.slider.SliderGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterLongPicActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwatchAdapter gridAdapter;
    /**
     * itemNums and posterItems are filled in the same loop iteration, so index i in one always
     * matches index i in the other.
     */
    private List<Integer> itemNums = new ArrayList<>();
    private List<SliderGroup.Slider> posterItems = new ArrayList<>();
    /**
     * Wraps posterItems and is given the list again after each state change; the handler logs it
     * as JSON.
     */
    private SliderGroup itemStore = new SliderGroup();

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // This message logs itemStore as JSON together with the item count. Any other
                // message is ignored.
                case 0x00010001:{
                    try {
                        Log.e("===jsonss222--", "==" + GsonUtils.toJson(itemStore) +"=="+posterItems.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                default:
                    break;
            }

        }
    };

    private ArrayList<String> imageUris;
    /**
     * Each entry of "data" needs integer fields itemNum and isItemDown. For example,
     * {"itemNum":3,"isItemDown":0} adds a Slider with max 3 and progress 0, and adds label 3. Any
     * parse error is caught and printed, and entries added before the failure stay in the lists.
     */
    private void loadPosterItems() {
        String items = com.evlalor.photocollagemaker.instant.AUtils.PosterConfig.templates(this);

        Log.e("====Poser_Downing111==", "===" + items);
        posterItems.clear();
        try {
            JSONObject top = new JSONObject(items);
            JSONArray data = top.getJSONArray("data");

            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject json = (JSONObject) data.get(i);
                    int itemNum = json.getInt("itemNum");
                    int isItemDown = json.getInt("isItemDown");
                    SliderGroup.Slider slider = new SliderGroup.Slider();
                    slider.setMax(itemNum);
                    slider.setProgress(isItemDown);
                    posterItems.add(slider);
                    itemNums.add(itemNum);
                    Log.e("====Poser_Downing22==", "===" + itemNum +"=="+isItemDown);
                }
                // itemStore is set only after the whole array parses; if an entry fails, it is
                // left without the items.
                itemStore.setItems(posterItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void initDoodleView() {
        // Not read on this screen; it is handed unchanged to the editor when an item is opened.
        imageUris = getIntent().getStringArrayListExtra("imagePosterUri");

        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The lists are filled here, before initViews builds the adapter over itemNums.
        loadPosterItems();

    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns filled row by row, so grid index 0 is top left and index 1 is top right.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));

        // The adapter receives itemNums for its count, and bindItem reads posterItems at the same
        // index for the state.
        gridAdapter = new SwatchAdapter(PosterLongPicActivity.this, itemNums) {
            @Override
            public void bindItem(SwatchViewHolder holder, int position) {
                holder.findView(R.id.iv_thumb);
                TextView nums = holder.getTextView(R.id.tv_nums);
                nums.setText(String.valueOf(itemNums.get(position)));
                // Progress 1 gives white text and anything else gives black. Both branches set a
                // colour so a recycled holder never keeps the previous item's colour.
                if (posterItems.get(position).getProgress() == 1){
                    nums.setTextColor(PosterLongPicActivity.this.getResources().getColor(com.evlalor.photocollagemaker.instant.R.color.white));
                }else {
                    nums.setTextColor(PosterLongPicActivity.this.getResources().getColor(R.color.pure_black));
                }
                holder.findView(R.id.iv_add);
                nums.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("===onClick--", position + "==");
                        // The first tap on an item in state 0 only sets it to 1, stores the list
                        // again and rebinds that cell so its text turns white. A later tap opens
                        // the editor.
                        if (posterItems.get(position).getProgress() == 0) {
                            posterItems.get(position).setProgress(1);
                            itemStore.setItems(posterItems);
                            gridAdapter.notifyItemChanged(position);
                        }else {
                            // The grid index becomes the template index: in PosterDraw1Activity
                            // indexes 0 to 7 each pick a layout, and any higher index gets no
                            // adapter.
                            startActivity(new Intent(PosterLongPicActivity.this,PosterDraw1Activity.class).putExtra("position",position).putStringArrayListExtra("imagePosterUri",imageUris));
                        }
                    }

                });
            }

            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.item_image_grid;
            }
        };

        recyclerView.setAdapter(gridAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_long_pic);
        initDoodleView();
        initViews();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) drops every pending runnable and message for this
        // handler, so nothing queued is handled after the activity is gone.
        if (handler!=null){
            handler.removeCallbacks(null);
            handler.removeCallbacksAndMessages(null);
        }

    }
}
