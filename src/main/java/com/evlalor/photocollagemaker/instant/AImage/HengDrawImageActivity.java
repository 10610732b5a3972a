/*
 * Builds a single horizontal image out of a list of photo paths that arrive in the launching
 * Intent, and lets the user reorder, rotate, replace, delete, draw on and frame each photo before
 * saving. mPaths and the parallel stateList hold the data, with one SliderState per photo
 * recording its rotation. PhotoAdapter shows them as an editable horizontal strip and
 * PreviewAdapter as a vertical list of rows each turned 90 more. The click handlers change mPaths,
 * stateList, selectIndex, toolsMode or mColorIndex and then rebind the adapters, whose binders
 * read those activity fields directly. Saving captures the vertical preview, turns it by -90 and
 * writes it as PNG or JPEG.
 */
package com.evlalor.photocollagemaker.instant.AImage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.AUtils.BitmapCapture;
import com.evlalor.photocollagemaker.instant.AUtils.BitmapLoader;
import com.evlalor.photocollagemaker.instant.AUtils.UriPathUtils;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.doodle.DoodleParams;
import com.evlalor.photocollagemaker.instant.slider.SliderState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 横向 拼接图片
 */
public class HengDrawImageActivity extends BaseActivity implements ViewHolderCallback, View.OnClickListener {


    /**
     * Chooses the format in saveBitmap, PNG when true and JPEG otherwise; being static, it is
     * shared by every instance of this activity.
     */
    public static boolean isPng;
    /**
     * Filled from the "ImageUris" extra in initDoodleView; the same list object is handed to both
     * adapters, so adding, removing, swapping or setting entries here changes what they show after
     * a notify call.
     */
    private List<String> mPaths;

    private RecyclerView mRecyclerView;

    /**
     * Vertical list whose rows are rotated copies of the strip; it is the view captured when
     * saving.
     */
    private RecyclerView previewRecycler;

    private PreviewAdapter previewAdapter;

    /**
     * Per-photo tool panel, shown or hidden by tapping a photo; PhotoAdapter also reads its
     * visibility to decide whether the selected photo's highlight is drawn.
     */
    private LinearLayout editPanel;

    private LinearLayout colorPanel;

    /**
     * 照片列表
     * photoAdapter
     */
    private PhotoAdapter photoAdapter;
    /**
     * 颜色列表 colorAdapter
     */
    private ColorAdapter colorAdapter;

    /**
     * Written by each adapter constructor from the window's display metrics.
     */
    private int screenWidth, screenHeight;
    private float scaledDensity;

    private ItemTouchHelper touchHelper;

    /**
     * Edit mode flag, flipped by iv_having, tv_reset and iv_cancel_1; while true, and isTouchable
     * is false, PhotoAdapter shows each item's overlay, which is where drags start.
     */
    private boolean isEdit = false;

    /**
     * Request code whose OK result appends every path in mSelected as a new photo.
     */
    private int IMG_REQUEST = 19;
    /**
     * Request code whose OK result writes mSelected into the slot at selectIndex.
     */
    private int IMG_REQUEST2 = 20;
    private List<String> mSelected = new ArrayList();

    /**
     * One entry per path in mPaths, kept in the same order; drag, add and delete change both lists
     * together, so index i of one always describes index i of the other.
     */
    private List<SliderState> stateList = new ArrayList<>();
    /**
     * The last angle chosen by a rotate button, copied into the selected photo's state as speed;
     * intAngle, the int twin, goes into offset, which is what the binders read.
     */
    private float mAngle = 0;
    private int intAngle = 0;

    private ImageView ivCheck1;
    private ImageView ivCheck2;
    private ImageView ivCheck3;
    private ImageView ivCheck4;
    private ImageView ivCheck5;

    /**
     * Index into hexColorsArray for every bar colour; set by tapping a swatch and reset to 0 by
     * tv_default.
     */
    private int mColorIndex;
    /**
     * Each entry is a six-digit #RRGGBB string, which Color.parseColor reads as fully opaque, so
     * entry 0 paints opaque black bars; there are 34 entries, giving valid indexes 0 to 33.
     */
    private String[] hexColorsArray = {

            //无色
            "#000000",

            //常用色
            "#616461",
            "#733900",
            "#d0021b",
            "#e6534f",
            "#fd9820",
            "#fdbe02",
            "#f8e71c",
            "#a1db00",
            "#4bc37d",
            "#34cccf",
            "#52a2ff",
            "#4e559e",
            "#9013fe",
            "#ff405c",
            "#fe4fae",
            "#ffa7be",

            //莫兰迪
            "#e3e3e1",
            "#f2dedc",
            "#e0a298",
            "#955356",
            "#a27e7f",
            "#c7b9a9",
            "#dbcbb2",
            "#fbe5b3",
            "#b8c3b6",
            "#99a38b",
            "#99b0bd",
            "#b6cac9",
            "#1e4876",
            "#354178",
            "#7a7084",
            "#c5a1c7",
            "#efe6f9"
    };

    private RecyclerView color_recyclerView;
    private List<String> mColors;

    private boolean isTouchable = false;

    /**
     * Bar thickness in pixels, set in initViews to 8dp; for example 8 × 2.75 density rounds to 22
     * px.
     */
    private int mWidthOrHeight = 0;

    /**
     * Bar layout chosen by the border buttons: 0 none, 1 or 2 a full frame, 3 or 4 separators
     * only; 1 and 2 render the same, as do 3 and 4.
     */
    private int toolsMode = 0;

    private Handler handler = new Handler();


    /**
     * Position of the tapped photo, -1 until a photo is tapped; the delete, rotate, paint and
     * replace paths use it as the index into mPaths and stateList.
     */
    private int selectIndex = -1;

    private RelativeLayout mEdit;
    private LinearLayout zhuanquan;
    /**
     * Snapshot of the paths and rotation states taken when edit mode is entered, restored by
     * tv_reset.
     */
    private List<String> resetPaths = new ArrayList<>();
    private List<SliderState> resetStates = new ArrayList<>();
    /**
     * Step of the four-state turn cycle used by zhuanquan, moving 0, 1, 2, 3 and back to 0.
     */
    private int screenRotate = 0;

    @Override
    protected void initViews() {
        // Wires the views and adapters; mPaths must already be set by initDoodleView, because both
        // adapters keep the reference they are given here.
        this.mRecyclerView = findViewById(R.id.rv_photo);
        // Converts 8dp to pixels for the bar thickness used by both adapters.
        mWidthOrHeight = Math.round(8 * getResources().getDisplayMetrics().density);

        this.previewRecycler = findViewById(R.id.preview_recycler);
        previewRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        previewAdapter = new PreviewAdapter(mPaths, this);
        previewRecycler.setAdapter(previewAdapter);

        this.editPanel = findViewById(R.id.edit_panel);
        mEdit = findViewById(R.id.edit_location);

        //横向图片
        photoAdapter = new PhotoAdapter(mPaths);
        // Drags start from PhotoAdapter's overlay touch, which calls back into onViewHolder on
        // this activity.
        photoAdapter.setDragListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(photoAdapter);

        // Reordering is done only in the strip, and the preview follows because it reads the same
        // lists.
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);

        findViewById(R.id.iv_having).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.shuipingshebei).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);

        zhuanquan = findViewById(R.id.zhuanquan);
        zhuanquan.setOnClickListener(this);
        zhuanquan.setVisibility(View.GONE);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.yuanyincheng).setOnClickListener(this);
        findViewById(R.id.shengxiang).setOnClickListener(this);
        findViewById(R.id.qr_paint).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.iv_cancel_1).setOnClickListener(this);

        colorPanel = findViewById(R.id.color_panel);

        findViewById(R.id.radio_color).setOnClickListener(this);

        findViewById(R.id.action_hide).setOnClickListener(this);
        findViewById(R.id.fabLeft).setOnClickListener(this);
        findViewById(R.id.fabRight).setOnClickListener(this);
        findViewById(R.id.fabUp).setOnClickListener(this);
        findViewById(R.id.fabDown).setOnClickListener(this);
        findViewById(R.id.action_default).setOnClickListener(this);

        ivCheck1 = findViewById(R.id.check_1);
        ivCheck2 = findViewById(R.id.check_2);
        ivCheck3 = findViewById(R.id.check_3);
        ivCheck4 = findViewById(R.id.check_4);
        ivCheck5 = findViewById(R.id.check_5);

        findViewById(R.id.confirm_color).setOnClickListener(this);
        findViewById(R.id.tv_default).setOnClickListener(this);

        color_recyclerView = findViewById(R.id.color_recyclerView);

        //允许水平滚动 设置recyclerView布局
        color_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Arrays.asList gives a fixed-size view over hexColorsArray, so the colour list cannot
        // grow or shrink.
        mColors = Arrays.asList(hexColorsArray);
        colorAdapter = new ColorAdapter(mColors);
        color_recyclerView.setAdapter(colorAdapter);

    }

    /**
     * Drives strip reordering: ItemTouchHelper calls onMove as a dragged item passes another, and
     * the swaps there keep mPaths and stateList in step.
     */
    ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // 12 is ItemTouchHelper.LEFT (4) plus RIGHT (8), so items drag sideways only; 0 turns
            // swiping off.
            return ItemTouchHelper.Callback.makeMovementFlags(12, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            //交换位置
            photoAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            // mPaths is the same list object both adapters hold, so this swap changes the order
            // the preview shows once it is rebound below.
            Collections.swap(mPaths, source.getAdapterPosition(), target.getAdapterPosition());
            // Rotation state must move with its photo, otherwise a turned photo's angle would stay
            // at the old index.
            Collections.swap(stateList, source.getAdapterPosition(), target.getAdapterPosition());
            // The preview has no move animation here, so it is fully rebound to pick up the new
            // order.
            previewAdapter.notifyDataSetChanged();
            return true;
        }

        // Long press is off, so the only way to start a drag is the overlay touch that reaches
        // onViewHolder.
        @Override
        public boolean isLongPressDragEnabled() {
            //不支持长按拖动
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    @Override
    public void onViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Hands the touched strip item to ItemTouchHelper so the drag begins on ACTION_DOWN
        // without a long press.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    protected void initDoodleView() {
        // Creates one SliderState per incoming path so stateList starts the same length as mPaths;
        // each is set with min 0 and max 0.
        mPaths = getIntent().getStringArrayListExtra("ImageUris");

        Log.e("===88888===", mPaths.size() + "==mSelected: ");
        for (int i = 0; i < mPaths.size(); i++) {
            SliderState sliderState = new SliderState();
            sliderState.setMin(i);
            sliderState.setMin(0);
            sliderState.setMax(0);
            stateList.add(sliderState);

        }

    }


    /**
     * Picks the output format from the static isPng flag and hands the bitmap to saveAndShow with
     * the tag "heng".
     */
    public void saveBitmap(Bitmap bm) {


        Bitmap.CompressFormat format;
        if (isPng) {
            format = Bitmap.CompressFormat.PNG;
        } else {
            format = Bitmap.CompressFormat.JPEG;
        }
        saveAndShow(bm, format, "heng");
    }

    /**
     * Editable horizontal strip; each item shows a photo, an overlay used as a drag handle, a
     * selection highlight and four coloured bars.
     */
    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        List<String> paths;
        ViewHolderCallback callback;

        /**
         * Besides keeping the path list, records the display's width, height and scaledDensity in
         * the activity's fields.
         */
        public PhotoAdapter(List<String> paths) {
            this.paths = paths;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            scaledDensity = dm.scaledDensity;
        }

        @Override
        public void onBindViewHolder(@NonNull final PhotoViewHolder holder, final int position) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photoImg.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;

            //旋转过的图片
            if (stateList.get(position).getProgress() == 1) {

                // A turned photo is decoded at screen size and passed its stored offset angle; an
                // unturned one goes through loadBitmap instead.
                Bitmap bitmapSrc = BitmapLoader.decodeBitmap(paths.get(position), getScreenWidth(), getScreenHeight());
                Bitmap o = rotateBitmap(stateList.get(position).getOffset(), bitmapSrc);
                holder.photoImg.setImageBitmap(o);


            } else {

                Bitmap o = loadBitmap(paths.get(position));
                holder.photoImg.setImageBitmap(o);
            }


            // The overlay follows isEdit, but only while isTouchable is false; when isTouchable is
            // true the overlay keeps its previous visibility.
            if (isEdit && !isTouchable) {
                holder.overlayWrapper.setVisibility(View.VISIBLE);
            } else if (!isEdit && !isTouchable) {
                holder.overlayWrapper.setVisibility(View.INVISIBLE);
            }

            // The highlight shows only on the selected item, and only while the edit panel is
            // open, so hiding the panel also clears the highlight on the next bind.
            if (selectIndex == position) {
                holder.imageView.setVisibility(View.VISIBLE);
                if (editPanel.getVisibility() == View.GONE) {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

            // Reads the adapter position at click time, since the bound position goes stale after
            // a drag.
            holder.photoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the already highlighted photo closes the panel; tapping any other
                    // photo opens it, and the full rebind moves the highlight to the new
                    // selection.
                    selectIndex = holder.getAdapterPosition();
                    if (holder.imageView.getVisibility() == View.GONE) {
                        editPanel.setVisibility(View.VISIBLE);
                    } else {
                        editPanel.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                }
            });

            // The highlight gets photoImg's height from its last layout pass, so it matches the
            // photo after at least one layout.
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            imageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            imageParams.height = holder.photoImg.getHeight();
            holder.imageView.setLayoutParams(imageParams);

            // These casts need the four bar views to sit in LinearLayout parents in
            // R.layout.horizontal_view; changing those parents breaks the cast.
            LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) holder.text_top.getLayoutParams();
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holder.text_zuo.getLayoutParams();
            LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) holder.text_xia.getLayoutParams();
            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) holder.text_you.getLayoutParams();

            // toolsMode 0 hides every bar, 1 and 2 draw bars on all sides, 3 and 4 draw only
            // separators. mWidthOrHeight is the bar thickness in px.
            switch (toolsMode) {

                // Full frame: text_top and text_you are laid out as horizontal bars, text_zuo and
                // text_xia as vertical bars. Every item shows text_xia and only the first adds
                // text_zuo, so n photos get n+1 vertical bars; for example, 3 photos give 4.
                case 1:
                case 2:
                    if (position == 0) {
                        holder.text_zuo.setVisibility(View.VISIBLE);
                    } else {
                        holder.text_zuo.setVisibility(View.GONE);
                    }
                    holder.text_xia.setVisibility(View.VISIBLE);
                    holder.text_top.setVisibility(View.VISIBLE);
                    holder.text_you.setVisibility(View.VISIBLE);
                    //上边栏
                    topParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    topParams.height = mWidthOrHeight;
                    holder.text_top.setLayoutParams(topParams);
                    holder.text_top.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));

                    //右边栏
                    rightParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    rightParams.height = mWidthOrHeight;
                    holder.text_you.setLayoutParams(rightParams);
                    holder.text_you.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));

                    //左边栏
                    leftParams.width = mWidthOrHeight;
                    leftParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.text_zuo.setLayoutParams(leftParams);
                    holder.text_zuo.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));
                    //下边栏
                    bottomParams.width = mWidthOrHeight;
                    bottomParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.text_xia.setLayoutParams(bottomParams);
                    holder.text_xia.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));

                    break;

                // Separators only: text_xia shows on every item but the last, so 3 photos give 2
                // bars between them. text_zuo is sized and coloured even though it stays hidden.
                case 3:
                case 4:
                    holder.text_zuo.setVisibility(View.GONE);
                    if (position == paths.size() - 1) {
                        holder.text_xia.setVisibility(View.GONE);
                    } else {
                        holder.text_xia.setVisibility(View.VISIBLE);
                    }
                    holder.text_top.setVisibility(View.GONE);
                    holder.text_you.setVisibility(View.GONE);
                    leftParams.width = mWidthOrHeight;
                    leftParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.text_zuo.setLayoutParams(leftParams);
                    holder.text_zuo.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));
                    //下边栏
                    bottomParams.width = mWidthOrHeight;
                    bottomParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.text_xia.setLayoutParams(bottomParams);
                    holder.text_xia.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));

                    break;

                // Mode 0 hides all four bars; a value outside 0 to 4 matches no case and leaves
                // each bar as the last bind set it.
                case 0:
                    holder.text_zuo.setVisibility(View.GONE);
                    holder.text_xia.setVisibility(View.GONE);
                    holder.text_top.setVisibility(View.GONE);
                    holder.text_you.setVisibility(View.GONE);

                    break;
            }

            // ACTION_DOWN on the overlay hands this holder to the activity through onViewHolder.
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs. callback is set by setDragListener right after construction in initViews.
            holder.overlayWrapper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // callback is set by setDragListener; here it is the activity, which
                            // starts the drag.
                            callback.onViewHolder(holder);
                            break;
                    }
                    return false;
                }
            });

        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_view, viewGroup, false);
            return new PhotoViewHolder(view);
        }

        public void setDragListener(ViewHolderCallback callback) {
            this.callback = callback;
        }


        class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView photoImg;

            RelativeLayout overlayWrapper;
            RelativeLayout photoOverlay;
            LinearLayout btnBar;
            ImageView imageView;

            TextView text_top;
            TextView text_zuo;
            TextView text_xia;
            TextView text_you;

            public PhotoViewHolder(@NonNull View itemView) {
                super(itemView);
                photoImg = itemView.findViewById(R.id.photo_img);
                overlayWrapper = itemView.findViewById(R.id.overlay_wrapper);
                btnBar = itemView.findViewById(R.id.btn_bar);
                photoOverlay = itemView.findViewById(R.id.photo_overlay);

                imageView = itemView.findViewById(R.id.img);

                text_top = itemView.findViewById(R.id.text_top);
                text_zuo = itemView.findViewById(R.id.text_zuo);
                text_xia = itemView.findViewById(R.id.text_xia);
                text_you = itemView.findViewById(R.id.text_you);
            }
        }

        @Override
        public int getItemCount() {
            // A null path list counts as empty rather than throwing.
            return null == paths ? 0 : paths.size();
        }
    }

    //颜色recyclerView
    class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        /**
         * Horizontal palette; the swatch at mColorIndex shows its selected flag.
         */
        List<String> colors;

        /**
         * Also overwrites the activity's screenWidth from the display metrics.
         */
        public ColorAdapter(List<String> colors) {
            this.colors = colors;
            //获取屏幕宽度
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }


        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder colorViewHolder, final int position) {

            // Each swatch is painted with its own hex string, so the swatch at index i previews
            // exactly the bar colour mColorIndex = i gives.
            colorViewHolder.colorView.setBackgroundColor(Color.parseColor(colors.get(position)));

            if (mColorIndex == position) {

                colorViewHolder.flagView.setVisibility(View.VISIBLE);
            } else {
                colorViewHolder.flagView.setVisibility(View.GONE);

            }


            // Captures the bound position, so it relies on the palette never being reordered.
            colorViewHolder.colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Rebinds all three adapters: the palette moves its flag, and both photo lists
                    // repaint their bars in the new colour.
                    mColorIndex = position;

                    notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                    photoAdapter.notifyDataSetChanged();
                }
            });

        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hengpin_color_item, viewGroup, false);
            return new ColorViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return null == colors ? 0 : colors.size();
        }


        class ColorViewHolder extends RecyclerView.ViewHolder {
            View colorView;
            View flagView;

            public ColorViewHolder(@NonNull View itemView) {
                super(itemView);

                colorView = itemView.findViewById(R.id.color_view);
                flagView = itemView.findViewById(R.id.selected_flag);
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mSelected is logged through get(0) before the loop, which needs at least one entry.
        if (requestCode == IMG_REQUEST && resultCode == RESULT_OK) {
            Log.d("===qqqq===", mSelected.size() + "==mSelected: " + mSelected.get(0));
            // Each appended path gets a new SliderState at the end of stateList, keeping the two
            // lists the same length.
            for (String path : mSelected) {
                mPaths.add(path);
                SliderState sliderState = new SliderState();
                sliderState.setMin(mPaths.size() - 1);
                sliderState.setMin(0);
                sliderState.setMax(0);
                stateList.add(sliderState);
            }


            // onActivityResult is delivered on the main thread, so runOnUiThread runs this
            // Runnable right away.
            runOnUiThread(new Runnable() {
                public void run() {
                    photoAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }
            });

        } else if (requestCode == IMG_REQUEST2 && resultCode == RESULT_OK) {
            // Every path is written to the same slot, so only the last one stays; selecting two
            // photos leaves the second in place.
            for (String path : mSelected) {
                mPaths.set(selectIndex, path);
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    photoAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }
            });

        } else if (requestCode == 50 && resultCode == RESULT_OK) {

            // Request 50 replaces the selected photo with the one from the returned Uri, converted
            // to a file path by UriPathUtils.
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            String pathList = UriPathUtils.getPath(getApplicationContext(), uri);
            // Sets max to 1 on the replaced photo's state and leaves its rotation fields as they
            // were.
            stateList.get(selectIndex).setMax(1);
            mPaths.set(selectIndex, pathList);

            runOnUiThread(new Runnable() {
                public void run() {

                    photoAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }
            });


        } else if (requestCode == 21) {
            // Request 21 is the result from the drawing screen started by qr_paint.
            if (data == null) {
                return;
            }

            if (resultCode == RESULT_OK) {
                // The drawn image's path comes back in the "key_image_path" extra; a null or empty
                // value leaves the current photo unchanged.
                String path = data.getStringExtra("key_image_path");
                Log.e("====回调11===", "==="+path );
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // Only the path is swapped, so any rotation stored for this slot applies to the
                // drawn image too.
                mPaths.set(selectIndex, path);

                runOnUiThread(new Runnable() {
                    public void run() {
                        photoAdapter.notifyDataSetChanged();
                        previewAdapter.notifyDataSetChanged();
                    }
                });


            } else if (resultCode == -111) {
                // A result code of -111 from the drawing screen is shown to the user as a short
                // "error" toast.
                Toast.makeText(getApplicationContext(), "error",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //编辑
            case R.id.iv_having: {
                //原始
                resetPaths.clear();
                // Snapshot of the paths and copies of their rotation states for tv_reset.
                resetPaths.addAll(mPaths);
                // Copies only offset and progress into new objects, so later rotations of the live
                // states do not change this snapshot.
                resetStates = new ArrayList<>();
                for (SliderState state : stateList) {
                    SliderState copy = new SliderState();
                    copy.setOffset(state.getOffset());
                    copy.setProgress(state.getProgress());
                    resetStates.add(copy);
                }

                mEdit.setVisibility(View.VISIBLE);

                // Both branches clear isTouchable, and isEdit simply flips.
                if (isEdit) {
                    isTouchable = false;
                    isEdit = false;
                } else {
                    isTouchable = false;
                    isEdit = true;
                }
                photoAdapter.notifyDataSetChanged();
                break;
            }
            //保存
            case R.id.tv_save: {
                // Leaves edit mode first so overlays and the selection highlight are not visible
                // during the capture.
                mEdit.setVisibility(View.GONE);
                editPanel.setVisibility(View.GONE);
                isTouchable = false;
                isEdit = false;
                photoAdapter.notifyDataSetChanged();
                // The 600 ms delay lets the hidden panels and rebound rows lay out before the
                // snapshot is taken.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //获取视图快照
                        Bitmap bitmap = BitmapCapture.captureView(previewRecycler);
                        // The preview stacks each photo turned 90 more than its own angle; turning
                        // the whole capture by -90 brings them back to a horizontal strip.
                        Bitmap bitmaps = rotateBitmap(-90, bitmap);
                        saveBitmap(bitmaps);
                    }
                }, 600);

                break;
            }

            //删除指定图片
            case R.id.iv_delete: {
                // The guard stops removal from an empty list; selectIndex is left unchanged, and
                // closing the panel means the user taps a photo again before the next action.
                if (mPaths.size() > 0) {
                    // Removes the same index from both lists so each remaining state still matches
                    // its photo.
                    mPaths.remove(selectIndex);
                    stateList.remove(selectIndex);
                    editPanel.setVisibility(View.GONE);
                    photoAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }
                break;
            }
            //左旋转
            case R.id.yuanyincheng: {
                // Sets the selected photo's angle to -90 and its progress to 1 so both binders
                // take the rotated branch; pressing it again keeps -90, it does not add to it.
                mAngle = -90;
                intAngle = -90;

                stateList.get(selectIndex).setOffset(intAngle);
                stateList.get(selectIndex).setSpeed(mAngle);
                stateList.get(selectIndex).setProgress(1);

                photoAdapter.notifyDataSetChanged();
                previewAdapter.notifyDataSetChanged();
                break;
            }
            //右旋转
            case R.id.shengxiang: {
                // The same as the left turn but with 90; the angle replaces any earlier one, it is
                // not added.
                mAngle = 90;
                intAngle = 90;

                stateList.get(selectIndex).setOffset(intAngle);
                stateList.get(selectIndex).setSpeed(mAngle);
                stateList.get(selectIndex).setProgress(1);

                photoAdapter.notifyDataSetChanged();
                previewAdapter.notifyDataSetChanged();
                break;
            }

            //方向旋转
            case R.id.zhuanquan: {
                //依次旋转 90 180 -90 -180
                if (screenRotate == 0) {
                    // Each press sets an absolute angle for the selected photo, moving 90, 180,
                    // -90, -180 as screenRotate steps 0 to 3; screenRotate is one field for the
                    // whole activity, not one per photo.
                    mAngle = 90;
                    intAngle = 90;
                    screenRotate = 1;
                    stateList.get(selectIndex).setOffset(intAngle);
                    stateList.get(selectIndex).setSpeed(mAngle);
                    stateList.get(selectIndex).setProgress(1);
                    photoAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();

                } else if (screenRotate == 1) {
                    mAngle = 180;
                    intAngle = 180;
                    screenRotate = 2;
                    stateList.get(selectIndex).setOffset(intAngle);
                    stateList.get(selectIndex).setSpeed(mAngle);
                    stateList.get(selectIndex).setProgress(1);
                    photoAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();

                } else if (screenRotate == 2) {
                    mAngle = -90;
                    intAngle = -90;
                    screenRotate = 3;
                    stateList.get(selectIndex).setOffset(intAngle);
                    stateList.get(selectIndex).setSpeed(mAngle);
                    stateList.get(selectIndex).setProgress(1);
                    photoAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                } else if (screenRotate == 3) {
                    // The fourth step stores -180 but sets progress 0, so the binders ignore the
                    // offset and show the photo unturned, ready for the cycle to start again at
                    // 90.
                    mAngle = -180;
                    intAngle = -180;
                    screenRotate = 0;
                    stateList.get(selectIndex).setOffset(intAngle);
                    stateList.get(selectIndex).setSpeed(mAngle);
                    stateList.get(selectIndex).setProgress(0);
                    photoAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }

                break;
            }
            //画笔
            case R.id.qr_paint: {
                // Opens the drawing screen for the selected photo with full screen, a red paint
                // colour, a paint size of 6 and scalable items; the result returns under request
                // 21.
                if (mPaths.size() > 0) {
                    DoodleParams params = new DoodleParams();
                    params.fullScreen = true;
                    params.imagePath = mPaths.get(selectIndex);
                    params.paintUnitSize = 6f;
                    params.paintColor = Color.RED;
                    params.supportScaleItem = true;
                    DoodleDrawPicActivity.start(HengDrawImageActivity.this, params, 21);

                }

                break;
            }
            //重置
            case R.id.tv_reset: {
                // Refills the same mPaths object rather than assigning a new list, because the
                // adapters hold that reference.
                mPaths.clear();
                mPaths.addAll(resetPaths);
                // stateList can be a new list because the binders read the activity field, not a
                // copy held by the adapters.
                stateList = new ArrayList<>(resetStates);
                previewAdapter.notifyDataSetChanged();

                mEdit.setVisibility(View.GONE);
                // The same isEdit flip as iv_having, after the edit area is hidden.
                if (isEdit) {
                    isTouchable = false;
                    isEdit = false;
                } else {
                    isTouchable = false;
                    isEdit = true;
                }
                photoAdapter.notifyDataSetChanged();
                break;
            }
            // Hides the edit area and flips isEdit without restoring the snapshot.
            case R.id.iv_cancel_1: {
                mEdit.setVisibility(View.GONE);

                if (isEdit) {
                    isTouchable = false;
                    isEdit = false;
                } else {
                    isTouchable = false;
                    isEdit = true;
                }

                photoAdapter.notifyDataSetChanged();
                break;
            }

            //画布边框颜色
            case R.id.radio_color: {

                // Only shows the palette; colours apply as soon as a swatch is tapped, and
                // confirm_color just hides the panel.
                colorPanel.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.confirm_color: {
                colorPanel.setVisibility(View.GONE);

                break;
            }

            //无边框
            case R.id.action_hide: {
                // Mode 0 removes all bars in both lists; the chosen colour is kept.
                toolsMode = 0;
                previewAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
            }
            // Returns both the bar mode and the colour to their starting values, and rebinds the
            // palette so its flag moves back to entry 0.
            case R.id.tv_default: {
                //默认
                toolsMode = 0;
                mColorIndex = 0;
                colorPanel.setVisibility(View.GONE);
                previewAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
            }
            //返回
            case R.id.iv_back: {

                finish();
                break;
            }
            // The four border buttons set modes 1 to 4; both binders treat 1 and 2 as a full frame
            // and 3 and 4 as separators only.
            case R.id.fabLeft: {
                toolsMode = 1;
                previewAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.fabRight: {
                toolsMode = 2;
                previewAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.fabUp: {
                toolsMode = 3;
                previewAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.fabDown: {
                toolsMode = 4;
                previewAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews runs, since that method looks up every view by
        // id.
        setContentView(R.layout.activity_hengpin_image);
        // initDoodleView must run first: both adapters built in initViews keep the mPaths list object
        // itself. Later edits to that list reach them through the notify calls.
        initDoodleView();
        initViews();

    }


    //预览
    class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {
        /**
         * Vertical list that mirrors the strip with each row rotated, so the whole list is a
         * turned copy of the final image.
         */
        List<String> paths;
        Context mContext;

        /**
         * Also writes the activity's screenWidth and screenHeight from the display metrics.
         */
        public PreviewAdapter(List<String> paths, HengDrawImageActivity mContext) {
            this.paths = paths;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.mContext = mContext;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        @Override
        public void onBindViewHolder(@NonNull final PreviewViewHolder holder, final int position) {

            // Every row is passed 90 more than its own turn to rotateBitmap, the counterpart of the
            // -90 applied to the whole capture on save.
            if (stateList.get(position).getProgress() == 1) {

                // Worked case: after a left turn the offset is -90, so this row is passed 0; once
                // the capture is turned by -90, the photo ends up at -90 like in the strip.
                Bitmap bitmapSrc = BitmapLoader.decodeBitmap(paths.get(position), getScreenWidth(), getScreenHeight());
                Bitmap bitmapConvert = rotateBitmap(stateList.get(position).getOffset() + 90, bitmapSrc);

                holder.photoImg.setImageBitmap(bitmapConvert);

            } else {
                // An unturned photo is always passed 90 here, so it comes out upright after the
                // -90 applied on save.
                Bitmap o = rotateBitmap(90, BitmapLoader.decodeBitmap(paths.get(position), getScreenWidth(), getScreenHeight()));
                holder.photoImg.setImageBitmap(o);

            }


            // The mixed casts follow the parents in R.layout.preview_item: text_top and text_you
            // need a RelativeLayout parent, and text_zuo and text_xia a LinearLayout parent.
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) holder.text_top.getLayoutParams();
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holder.text_zuo.getLayoutParams();
            LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) holder.text_xia.getLayoutParams();
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) holder.text_you.getLayoutParams();

            // Mirrors the strip's bars with the axes swapped: text_top and text_you are horizontal
            // bars here and stand for the strip's vertical bars once the capture is turned.
            switch (toolsMode) {

                case 1:
                case 2:

                    // Only the first row shows text_top, and every row shows text_you, so n rows
                    // get n+1 horizontal bars, the same count as the strip's frame.
                    if (position == 0) {
                        holder.text_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.text_top.setVisibility(View.GONE);
                    }
                    holder.text_zuo.setVisibility(View.VISIBLE);
                    holder.text_xia.setVisibility(View.VISIBLE);
                    holder.text_you.setVisibility(View.VISIBLE);
                    //上边栏
                    topParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    topParams.height = mWidthOrHeight;
                    holder.text_top.setLayoutParams(topParams);
                    holder.text_top.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));

                    //右边栏
                    rightParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rightParams.height = mWidthOrHeight;
                    holder.text_you.setLayoutParams(rightParams);
                    holder.text_you.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));

                    //左边栏
                    leftParams.width = mWidthOrHeight;
                    leftParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.text_zuo.setLayoutParams(leftParams);
                    holder.text_zuo.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));
                    //下边栏
                    bottomParams.width = mWidthOrHeight;
                    bottomParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.text_xia.setLayoutParams(bottomParams);
                    holder.text_xia.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));


                    break;

                case 3:
                case 4:

                    // Separators: text_you shows on every row but the last, giving n-1 bars to
                    // match the strip. text_top is sized and coloured but stays hidden.
                    if (position == paths.size() - 1) {
                        holder.text_you.setVisibility(View.GONE);
                    } else {
                        holder.text_you.setVisibility(View.VISIBLE);
                    }
                    holder.text_top.setVisibility(View.GONE);
                    holder.text_zuo.setVisibility(View.GONE);
                    holder.text_xia.setVisibility(View.GONE);

                    topParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    topParams.height = mWidthOrHeight;
                    holder.text_top.setLayoutParams(topParams);
                    holder.text_top.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));
                    //下边栏
                    rightParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rightParams.height = mWidthOrHeight;
                    holder.text_you.setLayoutParams(rightParams);
                    holder.text_you.setBackgroundColor(Color.parseColor(hexColorsArray[mColorIndex]));

                    break;

                case 0:
                    holder.text_zuo.setVisibility(View.GONE);
                    holder.text_xia.setVisibility(View.GONE);
                    holder.text_top.setVisibility(View.GONE);
                    holder.text_you.setVisibility(View.GONE);

                    break;
            }

        }

        @NonNull
        @Override
        public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.preview_item, viewGroup, false);
            return new PreviewViewHolder(view);
        }

        class PreviewViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView photoImg;

            TextView text_top;
            TextView text_zuo;
            TextView text_xia;
            TextView text_you;

            public PreviewViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                photoImg = itemView.findViewById(R.id.preview_img);

                text_top = itemView.findViewById(R.id.text_top);
                text_zuo = itemView.findViewById(R.id.text_zuo);
                text_xia = itemView.findViewById(R.id.text_xia);
                text_you = itemView.findViewById(R.id.text_you);
            }
        }

        @Override
        public int getItemCount() {
            // A null path list counts as empty rather than throwing.
            return null == paths ? 0 : paths.size();
        }
    }


}
