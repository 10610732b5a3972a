/*
 * Lets the user stack several images vertically, then reorder, rotate, replace, delete or doodle
 * on them, add colored frames or divider lines, and save the stack as one picture. The image paths
 * in imageUris and the SliderState entries in editParams are parallel lists matched by index.
 * Adds, removes, reorders and restores change both lists at the same index. EditAdapter, the
 * draggable editing list, and PreviewAdapter, the list that gets captured, both bind from these
 * lists. Activity fields such as editMode, selectedColorIndex, cropEnabled and selectedIndex are
 * read while rows bind, so onClick only updates them and rebinds. Picker and doodle results come
 * back through onActivityResult and write into the same lists.
 */
package com.evlalor.photocollagemaker.instant.AImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.AUtils.BitmapCapture;
import com.evlalor.photocollagemaker.instant.AUtils.BitmapLoader;
import com.evlalor.photocollagemaker.instant.AUtils.UriPathUtils;
import com.evlalor.photocollagemaker.instant.doodle.DoodleParams;
import com.evlalor.photocollagemaker.instant.slider.SliderState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements ViewHolderCallback so EditAdapter can ask it to start a drag, and
 * View.OnClickListener so every toolbar button is handled in the single onClick.
 */
public class SpellLinesEditActivity extends BaseActivity implements ViewHolderCallback, View.OnClickListener
{

    /**
     * Static, so the chosen output format is shared by every instance of this activity and
     * outlives any one of them; saveBitmap reads it at save time.
     */
    public static boolean usePng;

    private RecyclerView colorList;
    private List<String> paletteColors;
    private ColorAdapter colorAdapter;
    // 用于拖动的帮助类
    private ItemTouchHelper itemTouchHelper;
    /**
     * The draggable editing list; itemTouchHelper is attached to this list and not to the preview
     * list.
     */
    RecyclerView editRecycler;
    private EditAdapter imageAdapter;
    private int screenWidth;
    private int screenHeight;
    /**
     * Ordered image paths from the launching intent. Both adapters hold this same list object, so
     * it is edited in place (add, set, remove, clear and addAll) rather than reassigned.
     */
    private List<String> imageUris;
    /**
     * The list whose contents btn_preview captures and saves.
     */
    private RecyclerView previewRecycler;
    private PreviewAdapter previewAdapter;
    // 底部控制条
    private RelativeLayout bottomBar;
    // “边”编辑按钮
    private ImageView marginLeft;
    private ImageView marginRight;
    private ImageView marginTop;
    private ImageView marginBottom;
    private ImageView marginCenter;
    // “边”编辑状态
    private boolean panelVisible = false;
    // 添加图片请求
    private int requestAddImage = 19;
    // 替换图片请求
    private int requestReplaceImage = 20;
    /**
     * Filled by readPicked with the paths returned for add and replace requests.
     */
    private List<String> selectedPaths = new ArrayList<>();
    // 是否禁用编辑
    private boolean editLocked = false;
    /**
     * One SliderState per entry of imageUris, kept at the same index. Progress 1 marks a row as
     * drawn rotated by its Offset, Speed holds the same angle as a float, and Max is set to 1
     * after a request-50 result.
     */
    private List<SliderState> editParams = new ArrayList<>();
    // 旋转角度
    private float rotationDegrees = 0;
    /**
     * Integer copy of rotationDegrees; it is stored as the SliderState offset and later passed to
     * rotateBitmap.
     */
    private int rotationSteps = 0;
    // “边”编辑容器
    private LinearLayout controlPanel;
    // “调色盘”
    private String[] colorPalette = new String[]{
            "#000000", "#616461", "#733900", "#d0021b", "#e6534f", "#fd9820", "#fdbe02", "#f8e71c",
            "#a1db00", "#4bc37d", "#34cccf", "#52a2ff", "#4e559e", "#9013fe", "#ff405c", "#fe4fae",
            "#ffa7be", "#e3e3e1", "#f2dedc", "#e0a298", "#955356", "#a27e7f", "#c7b9a9", "#dbcbb2",
            "#fbe5b3", "#b8c3b6", "#99a38b", "#99b0bd", "#b6cac9", "#1e4876", "#354178", "#7a7084",
            "#c5a1c7", "#efe6f9",

    };
    /**
     * Index into colorPalette used for every frame and divider bar. ColorAdapter taps change it
     * and btn_filter_reset sets it back to 0.
     */
    private int selectedColorIndex = 0;
    /**
     * Thickness of frame and divider bars in pixels, 8 dp rounded; it is 0 until initViews sets
     * it.
     */
    private int itemHeight = 0;
    /**
     * Decoration mode: 0 means none, 1 and 2 mean full frames, and 3 and 4 mean dividers between
     * rows. The bind switches in both adapters interpret it.
     */
    private int editMode = 0;
    /**
     * Created while the activity object is constructed on the main thread, so posted runnables run
     * there; it is used to delay the preview capture.
     */
    private Handler handler = new Handler();
    /**
     * Position in the four-step cycle of btn_rotate_center. There is one value for the whole
     * activity, not one per image.
     */
    private int rotationStep = 0;
    /**
     * Both crop heights count in units of pxNum, one ninetieth of the decoded bitmap height; the
     * bottom crop trims inside the 10 units that the top crop leaves.
     */
    private int topCropHeight = 80;
    private int bottomCropHeight = 5;
    /**
     * When true, a bottomCropHeight strip is also trimmed from every row; btn_edit_crop toggles
     * it.
     */
    private boolean cropEnabled = false;
    /**
     * Copy of imageUris taken when the margin panel opens; btn_edit_back restores it.
     */
    private List<String> backupUris = new ArrayList<>();
    /**
     * Copy of editParams taken together with backupUris. Only the list is copied, so the
     * SliderState objects inside are the same ones still in use.
     */
    private List<SliderState> backupParams = new ArrayList<>();
    /**
     * Row last tapped in the edit list. It stays -1, which is not a valid list index, until the
     * first tap, so the row actions need a tap first.
     */
    private int selectedIndex = -1;
    /**
     * Panel holding the line-mode buttons and the color list; btn_edit_lines shows it, and close
     * and reset hide it.
     */
    private LinearLayout filterPanel;

    // 选择输出格式并写入文件
    public void saveBitmap(Bitmap bitmap)
    {
        // The static usePng flag selects PNG, otherwise JPEG. saveAndShow in the base class then
        // receives the bitmap, the format and the string "spell".
        Bitmap.CompressFormat fm = null;
        if (SpellLinesEditActivity.usePng) {
            fm = Bitmap.CompressFormat.PNG;
        } else {
            fm = Bitmap.CompressFormat.JPEG;
        }
        saveAndShow(bitmap, fm, "spell");
    }

    /**
     * EditAdapter calls this when a row's top frame is pressed. It hands the holder to
     * itemTouchHelper so the drag starts at once, without a long-press.
     */
    @Override
    public void onViewHolder(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    // 处理拖动手势
    ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback()
    {
        // Any row may be dropped over any other row.
        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
        {
            return true;
        }

        // Called as a dragged row passes another one. The adapter is told about the move, and both
        // parallel lists swap the same two positions so each path keeps its SliderState. For
        // example, dragging row 0 over row 1 swaps imageUris[0] with [1] and editParams[0] with
        // [1]. The whole preview list is rebound because its crop depends on position: row 0 is
        // the one row never cropped from the top.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
        {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            imageAdapter.notifyItemMoved(fromPosition, toPosition);
            Collections.swap(imageUris, fromPosition, toPosition);
            Collections.swap(editParams, fromPosition, toPosition);
            previewAdapter.notifyDataSetChanged();
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
        {
        }

        // Long-press drag is off; drags begin only through the top-frame touch listener in
        // EditAdapter.
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        // Only up and down dragging is allowed, and the swipe flags are 0, so the empty onSwiped
        // has nothing to handle.
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            return dragFlags;
        }

    };

    // 适配器：预览
    class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewHolder>
    {

        List<String> imagePaths;
        /**
         * Besides storing the shared path list, the constructor refreshes the activity's
         * screenWidth from the display metrics.
         */
        public PreviewAdapter(List<String> imagePaths)
        {
            this.imagePaths = imagePaths;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        /**
         * Builds one row of the list that gets captured. It decodes the image, applies the row's
         * rotation, crops by position and cropEnabled, then shows or hides the four bars according
         * to editMode.
         */
        @Override
        public void onBindViewHolder(@NonNull PreviewHolder holder, int position)
        {
            String imagePath = imagePaths.get(position);
            // The image is decoded again from its path on every bind, with the screen size passed
            // as arguments.
            Bitmap displayBitmap = BitmapLoader.decodeSampled(imagePath, getScreenWidth(), getScreenHeight());
            // A rotated row is turned before cropping, so the crop amounts below are measured on
            // the rotated height.
            if (editParams.get(position).getProgress() == 1) {
                displayBitmap = rotateBitmap(editParams.get(position).getOffset(), displayBitmap);
            }
            Bitmap finalBitmap;
              // Integer division happens before Math.round, so pxNum is the floor of height/90. A
              // 900 px bitmap gives 10, an 899 px one gives 9, and anything under 90 px gives 0,
              // which makes every crop below remove nothing.
              int pxNum = Math.round(displayBitmap.getHeight()/90);

            if(cropEnabled){
                if (position == 0) {
                    // With cropping on, the first row keeps its top and loses only the bottom
                    // strip: 900 px becomes 900 - 5*10 = 850.
                    finalBitmap = Bitmap.createBitmap(displayBitmap, 0, 0, displayBitmap.getWidth(), displayBitmap.getHeight() - (bottomCropHeight * pxNum));
                    holder.thumb.setImageBitmap(finalBitmap);
                } else {
                    // Later rows lose both strips. With height 900 and pxNum 10, the row starts at
                    // y = 800 with height 900 - 800 - 50 = 50.
                    finalBitmap = Bitmap.createBitmap(displayBitmap, 0, (topCropHeight * pxNum), displayBitmap.getWidth(), displayBitmap.getHeight() - (topCropHeight * pxNum) - (bottomCropHeight * pxNum));
                    holder.thumb.setImageBitmap(finalBitmap);
                }
            }else {
                if (position == 0) {
                    finalBitmap = Bitmap.createBitmap(displayBitmap, 0, 0, displayBitmap.getWidth(), displayBitmap.getHeight());
                    holder.thumb.setImageBitmap(finalBitmap);
                } else {
                    // Without cropping, rows after the first still start topCropHeight units down.
                    // A 900 px image gives a 100 px strip from y = 800, but an 899 px one (pxNum
                    // 9) starts at y = 720 and keeps 179 px.
                    finalBitmap = Bitmap.createBitmap(displayBitmap, 0, (topCropHeight * pxNum), displayBitmap.getWidth(), displayBitmap.getHeight() - (topCropHeight * pxNum));
                    holder.thumb.setImageBitmap(finalBitmap);
                }
            }
            // 绘制“边”
            RelativeLayout.LayoutParams frameTopParams = (RelativeLayout.LayoutParams)holder.labelTop.getLayoutParams();
            LinearLayout.LayoutParams frameLeftParams = (LinearLayout.LayoutParams)holder.labelLeft.getLayoutParams();
            LinearLayout.LayoutParams frameRightParams = (LinearLayout.LayoutParams)holder.labelRight.getLayoutParams();
            RelativeLayout.LayoutParams frameBottomParams = (RelativeLayout.LayoutParams)holder.labelBottom.getLayoutParams();
            // editMode decides which decoration bars are drawn around each picture. Every visible
            // bar is itemHeight thick and colored with colorPalette[selectedColorIndex], parsed on
            // each bind.
            switch(editMode){
                case 0:{
                    holder.labelTop.setVisibility(View.GONE);
                    holder.labelLeft.setVisibility(View.GONE);
                    holder.labelRight.setVisibility(View.GONE);
                    holder.labelBottom.setVisibility(View.GONE);
                    break;
                }
                // Modes 1 and 2 draw the same result. Every row gets left, right and bottom bars,
                // and only row 0 gets a top bar. Adjacent rows therefore share one horizontal bar,
                // and the whole stack gets an even outer border.
                case 1:
                case 2:{
                    if(position == 0){
                        holder.labelTop.setVisibility(View.VISIBLE);
                    }else {
                        holder.labelTop.setVisibility(View.GONE);
                    }
                    holder.labelLeft.setVisibility(View.VISIBLE);
                    holder.labelRight.setVisibility(View.VISIBLE);
                    holder.labelBottom.setVisibility(View.VISIBLE);
                    frameTopParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    frameTopParams.height = itemHeight;
                    holder.labelTop.setLayoutParams(frameTopParams);
                    holder.labelTop.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));
                    frameBottomParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    frameBottomParams.height = itemHeight;
                    holder.labelBottom.setLayoutParams(frameBottomParams);
                    holder.labelBottom.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));
                    frameLeftParams.width = itemHeight;
                    frameLeftParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    holder.labelLeft.setLayoutParams(frameLeftParams);
                    holder.labelLeft.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));
                    frameRightParams.width = itemHeight;
                    frameRightParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    holder.labelRight.setLayoutParams(frameRightParams);
                    holder.labelRight.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));
                    break;
                }
                // Modes 3 and 4 draw only horizontal dividers. Every row except the last gets a
                // bottom bar, so n images get n - 1 separators and no outer border. The top bar's
                // size and color are still set, but it stays hidden.
                case 3:
                case 4:{
                    holder.labelTop.setVisibility(View.GONE);
                    if(position == (imagePaths.size() - 1)){
                        holder.labelBottom.setVisibility(View.GONE);
                    }else {
                        holder.labelBottom.setVisibility(View.VISIBLE);
                    }
                    holder.labelLeft.setVisibility(View.GONE);
                    holder.labelRight.setVisibility(View.GONE);


                    frameTopParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    frameTopParams.height = itemHeight;
                    holder.labelTop.setLayoutParams(frameTopParams);
                    holder.labelTop.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));

                    frameBottomParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    frameBottomParams.height = itemHeight;
                    holder.labelBottom.setLayoutParams(frameBottomParams);
                    holder.labelBottom.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));
                    break;
                }
            }
        }

        @NonNull
        @Override
        public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spell_lines_item_preview, parent, false);
            return new PreviewHolder(itemView);
        }

        /**
         * A null list is treated as empty.
         */
        @Override
        public int getItemCount() {
            return imagePaths == null ? 0 : imagePaths.size();
        }

        /**
         * Holds the image and its four decoration bars. The bar ids are the same ones EditHolder
         * reads, so both row layouts are decorated alike.
         */
        class PreviewHolder extends RecyclerView.ViewHolder
        {
            ImageView thumb;
            // 边与线一体
            TextView labelTop;
            TextView labelLeft;
            TextView labelRight;
            TextView labelBottom;

            public PreviewHolder(View view)
            {
                super(view);
                thumb = view.findViewById(R.id.thumb_preview);
                // 边
                labelTop = view.findViewById(R.id.label_top);
                labelLeft = view.findViewById(R.id.label_left);
                labelRight = view.findViewById(R.id.label_right);
                labelBottom = view.findViewById(R.id.label_bottom);
            }
        }
    }

    // 适配器：调色盘
    class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder>
    {
        List<String> colors;

        /**
         * Stores the palette strings and, like the other adapters, refreshes screenWidth as a side
         * effect.
         */
        public ColorAdapter(List<String> colors)
        {
            this.colors = colors;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        /**
         * Paints each swatch with its palette color and shows the check mark only on the swatch at
         * selectedColorIndex.
         */
        @Override
        public void onBindViewHolder(@NonNull ColorHolder holder, int position)
        {
            holder.swatch.setBackgroundColor(Color.parseColor(colors.get(position)));
            if(selectedColorIndex == position){
                holder.selectedMark.setVisibility(View.VISIBLE);
            }else {
                holder.selectedMark.setVisibility(View.GONE);
            }
            holder.swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the bind-time index into colorPalette. notifyDataSetChanged() is called on each
                    // adapter that reads selectedColorIndex while binding.
                    selectedColorIndex = position;
                    notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                    imageAdapter.notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public SpellLinesEditActivity.ColorAdapter.ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spell_lines_item_color, parent, false);
            return new ColorHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return colors == null ? 0 : colors.size();
        }

        class ColorHolder extends RecyclerView.ViewHolder
        {
            View swatch;
            View selectedMark;
            public ColorHolder(View view)
            {
                super(view);
                swatch = view.findViewById(R.id.swatch);
                selectedMark = view.findViewById(R.id.selected_mark);
            }
        }
    }

    // 适配器：编辑
    class EditAdapter extends RecyclerView.Adapter<EditAdapter.EditHolder>
    {
        /**
         * Set through setDragListener; the activity registers itself here in initViews.
         */
        ViewHolderCallback dragListener;
        List<String> imagePaths;

        /**
         * Stores the shared path list and writes both screen dimensions into the activity fields.
         */
        public EditAdapter(List<String> imagePaths)
        {
            this.imagePaths = imagePaths;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        /**
         * Must be called before any row's top frame is pressed, because the touch listener calls
         * dragListener directly.
         */
        public void setDragListener(ViewHolderCallback dragListener) {

            this.dragListener = dragListener;
        }

        /**
         * Builds one editable row. It uses the same decode, rotate and crop steps as
         * PreviewAdapter, then shows drag and selection controls according to panelVisible,
         * selectedIndex and controlPanel, and finally draws the decoration bars.
         */
        @Override
        public void onBindViewHolder(@NonNull final EditHolder holder, final int position)
        {
            String imagePath = imagePaths.get(position);
            // Decoding, rotating and cropping repeat the PreviewAdapter steps exactly, so the edit
            // list shows the same pixels that the capture will contain.
            Bitmap displayBitmap = BitmapLoader.decodeSampled(imagePath, getScreenWidth(), getScreenHeight());
            if (editParams.get(position).getProgress() == 1) {
                displayBitmap = rotateBitmap(editParams.get(position).getOffset(), displayBitmap);
            }
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)holder.thumb.getLayoutParams();
            imageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;

            Log.e("====getHeight11", displayBitmap.getHeight() + "==");

            Bitmap finalBitmap;
            // Same ninetieths-of-height unit, rounded down, as in PreviewAdapter.
            int pxNum = Math.round(displayBitmap.getHeight()/90);

            if(cropEnabled){
                if (position == 0) {
                    finalBitmap = Bitmap.createBitmap(displayBitmap, 0, 0, displayBitmap.getWidth(), displayBitmap.getHeight() - (bottomCropHeight * pxNum));
                    holder.thumb.setImageBitmap(finalBitmap);
                }else {
                    finalBitmap = Bitmap.createBitmap(displayBitmap, 0, (topCropHeight * pxNum), displayBitmap.getWidth(), displayBitmap.getHeight() - (topCropHeight * pxNum) - (bottomCropHeight * pxNum));
                    holder.thumb.setImageBitmap(finalBitmap);
                }
            }else {
                if (position == 0) {
                    finalBitmap = Bitmap.createBitmap(displayBitmap, 0, 0, displayBitmap.getWidth(), displayBitmap.getHeight());
                    holder.thumb.setImageBitmap(finalBitmap);
                } else {
                    finalBitmap = Bitmap.createBitmap(displayBitmap, 0, (topCropHeight * pxNum), displayBitmap.getWidth(), displayBitmap.getHeight() - (topCropHeight * pxNum));
                    holder.thumb.setImageBitmap(finalBitmap);
                    Log.e("====getHeight3", finalBitmap.getHeight() + "==");
                }
            }
            // 编辑“边”时绘制拖动按钮
            if (panelVisible && !editLocked){
                holder.frameTop.setVisibility(View.VISIBLE);
                holder.handleBottom.setVisibility(View.VISIBLE);
            }else if (!panelVisible && !editLocked){
                holder.frameTop.setVisibility(View.INVISIBLE);
                holder.handleBottom.setVisibility(View.GONE);
            }
            // The selection overlay appears only on the row at selectedIndex, and only while
            // controlPanel is visible. Every row is rebound after a tap, so the overlay moves
            // along with the selection.
            if(selectedIndex == position){
                holder.handleTop.setVisibility(View.VISIBLE);
                if(controlPanel.getVisibility() == View.GONE){
                    holder.handleTop.setVisibility(View.GONE);
                }
            }else {
                holder.handleTop.setVisibility(View.GONE);
            }
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the row's current adapter position. The delete, replace, rotate and
                    // doodle actions all work on this index.
                    selectedIndex = holder.getAdapterPosition();
                    // The toggle reads the overlay of the tapped row. Tapping row 2 opens the
                    // panel, and tapping row 2 again closes it. Tapping row 3 while row 2 is
                    // selected keeps the panel open, because row 3's overlay was hidden.
                    if(holder.handleTop.getVisibility() == View.GONE){
                        controlPanel.setVisibility(View.VISIBLE);
                    }else {
                        controlPanel.setVisibility(View.GONE);
                    }
                    // Rebinds every row so the overlay is redrawn against the new selectedIndex.
                    notifyDataSetChanged();
                }
            });
            // 绘制“边”
            RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams)holder.handleTop.getLayoutParams();
            frameParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // View.getHeight() returns the size from the last layout pass, so the overlay copies
            // the image's height once the row has been laid out; a freshly inflated row reports 0.
            frameParams.height = holder.thumb.getHeight();
            holder.handleTop.setLayoutParams(frameParams);
            // 绘制“边”
            RelativeLayout.LayoutParams frameTopParams = (RelativeLayout.LayoutParams)holder.textTop.getLayoutParams();
            LinearLayout.LayoutParams frameLeftParams = (LinearLayout.LayoutParams)holder.textLeft.getLayoutParams();
            LinearLayout.LayoutParams frameRightParams = (LinearLayout.LayoutParams)holder.textRight.getLayoutParams();
            RelativeLayout.LayoutParams frameBottomParams = (RelativeLayout.LayoutParams)holder.textBottom.getLayoutParams();
            // Same decoration rules as the preview rows, so the edit list shows the frames and
            // dividers that will be saved.
            switch(editMode){
                case 0:{
                    holder.textTop.setVisibility(View.GONE);
                    holder.textLeft.setVisibility(View.GONE);
                    holder.textRight.setVisibility(View.GONE);
                    holder.textBottom.setVisibility(View.GONE);
                    break;
                }
                case 1:
                case 2:{
                    if(position == 0){
                        holder.textTop.setVisibility(View.VISIBLE);
                    }else {
                        holder.textTop.setVisibility(View.GONE);
                    }
                    holder.textLeft.setVisibility(View.VISIBLE);
                    holder.textRight.setVisibility(View.VISIBLE);
                    holder.textBottom.setVisibility(View.VISIBLE);
                    frameTopParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    frameTopParams.height = itemHeight;
                    holder.textTop.setLayoutParams(frameTopParams);
                    holder.textTop.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));
                    frameBottomParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    frameBottomParams.height = itemHeight;
                    holder.textBottom.setLayoutParams(frameBottomParams);
                    holder.textBottom.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));
                    frameLeftParams.width = itemHeight;
                    frameLeftParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    holder.textLeft.setLayoutParams(frameLeftParams);
                    holder.textLeft.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));
                    frameRightParams.width = itemHeight;
                    frameRightParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    holder.textRight.setLayoutParams(frameRightParams);
                    holder.textRight.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));
                    break;
                }
                case 3:
                case 4:{
                    holder.textTop.setVisibility(View.GONE);
                    if(position == (imagePaths.size() - 1)){
                        holder.textBottom.setVisibility(View.GONE);
                    }else {
                        holder.textBottom.setVisibility(View.VISIBLE);
                    }
                    holder.textLeft.setVisibility(View.GONE);
                    holder.textRight.setVisibility(View.GONE);


                    frameTopParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    frameTopParams.height = itemHeight;
                    holder.textTop.setLayoutParams(frameTopParams);
                    holder.textTop.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));

                    frameBottomParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    frameBottomParams.height = itemHeight;
                    holder.textBottom.setLayoutParams(frameBottomParams);
                    holder.textBottom.setBackgroundColor(Color.parseColor(colorPalette[selectedColorIndex]));
                    break;
                }
            }
            // Pressing the top frame starts the drag: ACTION_DOWN passes the holder through
            // dragListener to ItemTouchHelper.startDrag.
            holder.frameTop.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dragListener.onViewHolder(holder);
                    }
                    // Returning false leaves the touch unconsumed, so other touch handling on the
                    // view still runs.
                    return false;
                }
            });
        }

        @NonNull
        @Override
        public EditHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spell_lines_item_edit, parent, false);
            return new EditHolder(itemView);
        }

        @Override
        public int getItemCount()
        {
            return imagePaths == null ? 0 : imagePaths.size();
        }

        /**
         * Besides the image and the four decoration bars, holds the top drag frame, a bottom
         * handle and the selection overlay handleTop.
         */
        class EditHolder extends RecyclerView.ViewHolder
        {

            ImageView thumb;
            RelativeLayout frameTop;
            LinearLayout frameMiddle;
            RelativeLayout frameBottom;
            ImageView handleTop;
            ImageView handleBottom;
            // 边与线一体
            TextView textTop;
            TextView textLeft;
            TextView textRight;
            TextView textBottom;


            public EditHolder(View view)
            {
                super(view);
                thumb = view.findViewById(R.id.thumb);
                // 拖动
                frameTop = view.findViewById(R.id.frame_handle_top);
                frameMiddle = view.findViewById(R.id.frame_edit_middle);
                frameBottom = view.findViewById(R.id.frame_handle_bottom);
                handleTop = view.findViewById(R.id.handle_top);
                handleBottom = view.findViewById(R.id.handle_bottom);
                // 边
                textTop = view.findViewById(R.id.label_top);
                textLeft = view.findViewById(R.id.label_left);
                textRight = view.findViewById(R.id.label_right);
                textBottom = view.findViewById(R.id.label_bottom);
            }
        }
    }

    /**
     * initDoodleView must run before initViews. It reads imageUris and builds editParams, and the
     * adapters created in initViews take imageUris and read editParams when they bind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spell_lines_edit);
        initDoodleView();
        initViews();

    }

    /**
     * Reads the paths stored under the "ImageUris" extra and creates one SliderState per path with
     * min and max 0, so editParams starts with the same length as imageUris.
     */
    @Override
    protected void initDoodleView()
    {
        imageUris = getIntent().getStringArrayListExtra("ImageUris");
        Log.e("===88888===", imageUris.size() + "==mSelected: ");
        for (int i = 0; i < imageUris.size(); i++) {
            SliderState params = new SliderState();
            params.setMin(i);
            params.setMin(0);
            params.setMax(0);
            editParams.add(params);
        }


    }

    /**
     * Wires both lists, the drag helper, every toolbar and panel button (all handled by onClick)
     * and the palette list.
     */
    @Override
    protected void initViews()
    {

        editRecycler = findViewById(R.id.recycler_edit);
        // 8 dp in pixels: with a density of 2.75 this is round(22.0) = 22.
        itemHeight = Math.round(8 * getResources().getDisplayMetrics().density);

        previewRecycler = findViewById(R.id.recycler_preview);
        previewRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Both adapters receive the same imageUris object, so edits to it show up in both lists
        // after a rebind.
        previewAdapter = new PreviewAdapter(imageUris);
        previewRecycler.setAdapter(previewAdapter);

        controlPanel = findViewById(R.id.view_control_panel);


        bottomBar = findViewById(R.id.bottom_bar);

        imageAdapter = new EditAdapter(imageUris);
        // The activity is the drag listener, so a press on a row's top frame reaches onViewHolder.
        imageAdapter.setDragListener(this);
        editRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        editRecycler.setAdapter(imageAdapter);
        //用于拖动的帮助类
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(editRecycler);
        // 底部和顶部按钮
        findViewById(R.id.btn_edit_margin).setOnClickListener(this);
        findViewById(R.id.btn_preview).setOnClickListener(this);
        findViewById(R.id.btn_add_image).setOnClickListener(this);
        findViewById(R.id.btn_edit_crop).setOnClickListener(this);
        findViewById(R.id.btn_delete_image).setOnClickListener(this);
        findViewById(R.id.btn_rotate_center).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        findViewById(R.id.btn_edit_back).setOnClickListener(this);
        findViewById(R.id.btn_edit_ok).setOnClickListener(this);
        filterPanel = findViewById(R.id.filter_panel);
        findViewById(R.id.btn_edit_lines).setOnClickListener(this);
        findViewById(R.id.edit_filter_top).setOnClickListener(this);
        findViewById(R.id.edit_filter_left).setOnClickListener(this);
        findViewById(R.id.edit_filter_center).setOnClickListener(this);
        findViewById(R.id.edit_filter_right).setOnClickListener(this);
        findViewById(R.id.edit_filter_bottom).setOnClickListener(this);
        findViewById(R.id.right_rotate).setOnClickListener(this);
        findViewById(R.id.model_doodle).setOnClickListener(this);
        // 边操作按钮
        marginLeft = findViewById(R.id.margin_left);
        marginRight = findViewById(R.id.margin_right);
        marginTop = findViewById(R.id.margin_top);
        marginBottom = findViewById(R.id.margin_bottom);
        marginCenter = findViewById(R.id.margin_center);
        // 线框面板的“关闭”和“重置”
        findViewById(R.id.btn_filter_close).setOnClickListener(this);
        findViewById(R.id.btn_filter_reset).setOnClickListener(this);

        // 调色盘初始化
        colorList = findViewById(R.id.color_list);
        colorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Arrays.asList wraps colorPalette, so palette list positions equal the indices stored in
        // selectedColorIndex.
        paletteColors = Arrays.asList(colorPalette);
        colorAdapter = new ColorAdapter(paletteColors);
        colorList.setAdapter(colorAdapter);
    }

    /**
     * Applies results from the image picker (add and replace), from request 50, and from the
     * doodle screen (21, the code passed in the model_doodle case). Each branch either appends or
     * writes at selectedIndex, then rebinds both lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked paths are read for both picker requests before resultCode is checked.
        if (requestCode == requestAddImage || requestCode == requestReplaceImage) {
            readPicked(data, selectedPaths);
        }
        if(requestCode == requestAddImage && resultCode == RESULT_OK){
            Log.d("===qqqq===", selectedPaths.size() + "==mSelected: " + selectedPaths.get(0));
            // Each picked path is appended with a new SliderState, which keeps editParams as long
            // as imageUris; for example, 3 images plus 2 picked gives 5 of each.
            for(String result : selectedPaths){
                imageUris.add(result);
                SliderState params = new SliderState();
                params.setMin(imageUris.size() - 1);
                params.setMin(0);
                params.setMax(0);
                editParams.add(params);
            }
            SpellLinesEditActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }
            });

        }else if(requestCode == requestReplaceImage && resultCode == RESULT_OK){
            // Every picked path is written to the same selectedIndex, so when several are picked,
            // the last one ends up in the row. editParams is left unchanged, so a rotation set on
            // that row also applies to the new image.
            for(String result : selectedPaths){
                imageUris.set(selectedIndex, result);
            }
            SpellLinesEditActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }
            });
        }else if (requestCode == 50 && resultCode == RESULT_OK) {
            // A null Uri ends the handling with no change.
            Uri imageUri = data.getData();
            if (imageUri == null) {
                return;
            }
            final String imagePath = UriPathUtils.getPath(getApplicationContext(), imageUri);
            // Sets max 1 on that row's SliderState and replaces the row's path with the resolved
            // file path.
            editParams.get(selectedIndex).setMax(1);
            imageUris.set(selectedIndex, imagePath);
            SpellLinesEditActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }
            });
        } else if (requestCode == 21) {
            // A null Intent returns before resultCode is checked, so neither the success branch
            // nor the -111 branch runs.
            if (data == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                // The doodle screen returns its saved image path under "key_image_path", and that
                // path replaces the selected row.
                String savePath = data.getStringExtra("key_image_path");
                Log.e("====回调222===", "===" + savePath);
                imageUris.set(selectedIndex, savePath);
                SpellLinesEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageAdapter.notifyDataSetChanged();
                        previewAdapter.notifyDataSetChanged();
                    }
                });

            } else if (resultCode == -111) {
                // Result code -111 only shows a toast; both lists stay unchanged.
                Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Each case updates the shared fields or lists and then rebinds whichever adapters read them.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.btn_preview:
                // Hiding the bottom bar and control panel and clearing panelVisible removes the
                // edit controls before the capture.
                bottomBar.setVisibility(View.GONE);
                controlPanel.setVisibility(View.GONE);
                editLocked = false;
                panelVisible = false;
                imageAdapter.notifyDataSetChanged();
                // The capture waits 600 ms so the visibility changes and the rebind reach the
                // screen. It then passes previewRecycler to BitmapCapture.capture and saves the
                // returned bitmap through saveBitmap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 截取预览列表
                        Bitmap result = BitmapCapture.capture(SpellLinesEditActivity.this, previewRecycler);
                        saveBitmap(result);
                    }
                }, 600);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add_image:
                pickImages(requestAddImage);
                break;
            case R.id.btn_edit_crop:
                // Both lists are rebound because both adapters read cropEnabled while binding.
                cropEnabled = !cropEnabled;
                imageAdapter.notifyDataSetChanged();
                previewAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_edit_margin:
                // Opening the margin panel saves the list contents so btn_edit_back can restore
                // them. backupParams is a new list holding the same SliderState objects.
                backupUris.clear();
                backupUris.addAll(imageUris);
                backupParams = new ArrayList<>(editParams);
                bottomBar.setVisibility(View.VISIBLE);
                // panelVisible flips on each press; btn_edit_back and btn_edit_ok flip it the same
                // way.
                if(panelVisible){
                    editLocked = false;
                    panelVisible = false;
                }else {
                    editLocked = false;
                    panelVisible = true;
                }
                imageAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_rotate_center: {
                // Each press moves a four-step cycle forward for the selected row. Step 0 sets 90,
                // step 1 sets 180 and step 2 sets -90. Step 3 stores -180 but sets progress 0, so
                // the row is drawn unrotated. Because rotationStep is shared, pressing it on row 0
                // and then on row 1 gives row 1 a rotation of 180.
                if(rotationStep == 0) {
                    rotationDegrees = 90;
                    rotationSteps = 90;
                    rotationStep = 1;
                    editParams.get(selectedIndex).setOffset(rotationSteps);
                    editParams.get(selectedIndex).setSpeed(rotationDegrees);
                    editParams.get(selectedIndex).setProgress(1);
                    imageAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }else if(rotationStep == 1){
                    rotationDegrees = 180;
                    rotationSteps = 180;
                    rotationStep = 2;

                    editParams.get(selectedIndex).setOffset(rotationSteps);
                    editParams.get(selectedIndex).setSpeed(rotationDegrees);
                    editParams.get(selectedIndex).setProgress(1);
                    imageAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }else if(rotationStep == 2){
                    rotationDegrees = -90;
                    rotationSteps = -90;
                    rotationStep = 3;
                    editParams.get(selectedIndex).setOffset(rotationSteps);
                    editParams.get(selectedIndex).setSpeed(rotationDegrees);
                    editParams.get(selectedIndex).setProgress(1);
                    imageAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }else if(rotationStep == 3){
                    rotationDegrees = -180;
                    rotationSteps = -180;
                    rotationStep = 0;
                    editParams.get(selectedIndex).setOffset(rotationSteps);
                    editParams.get(selectedIndex).setSpeed(rotationDegrees);
                    editParams.get(selectedIndex).setProgress(0);
                    imageAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.btn_rotate_left: {
                // Left and right store a fixed -90 or 90 instead of adding to the current angle,
                // so pressing left twice still leaves -90.
                rotationDegrees = -90;
                rotationSteps = -90;
                editParams.get(selectedIndex).setOffset(rotationSteps);
                editParams.get(selectedIndex).setSpeed(rotationDegrees);
                editParams.get(selectedIndex).setProgress(1);
                imageAdapter.notifyDataSetChanged();
                previewAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.btn_rotate_right: {
                rotationDegrees = 90;
                rotationSteps = 90;
                editParams.get(selectedIndex).setOffset(rotationSteps);
                editParams.get(selectedIndex).setSpeed(rotationDegrees);
                editParams.get(selectedIndex).setProgress(1);
                imageAdapter.notifyDataSetChanged();
                previewAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.model_doodle: {
                // The doodle screen gets the selected image's path, a full-screen flag, paint size
                // 6 and red paint. Its result returns with request code 21.
                if (imageUris.size() > 0) {
                    DoodleParams doodleParams = new DoodleParams();
                    doodleParams.fullScreen = true;
                    doodleParams.imagePath = imageUris.get(selectedIndex);
                    doodleParams.paintUnitSize = 6;
                    doodleParams.paintColor = Color.RED;
                    doodleParams.supportScaleItem = true;
                    DoodleDrawPicActivity.start(this, doodleParams, 21);
                }
                break;
            }
            case R.id.btn_delete_image: {

                // Both lists drop the same index so they stay aligned, and the control panel is
                // hidden after the row is removed.
                if (imageUris.size() > 0) {
                    imageUris.remove(selectedIndex);
                    editParams.remove(selectedIndex);
                    controlPanel.setVisibility(View.GONE);
                    imageAdapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.btn_edit_back: {
                // imageUris is refilled in place because both adapters hold this object.
                // editParams is replaced by a new list, which the adapters still see because they
                // read the field on each bind.
                imageUris.clear();
                imageUris.addAll(backupUris);
                editParams = new ArrayList<>(backupParams);
                previewAdapter.notifyDataSetChanged();
                bottomBar.setVisibility(View.GONE);
                if(panelVisible){
                    editLocked = false;
                    panelVisible = false;
                }else {
                    editLocked = false;
                    panelVisible = true;
                }
                imageAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.btn_edit_ok: {
                bottomBar.setVisibility(View.GONE);
                if(panelVisible){
                    editLocked = false;
                    panelVisible = false;
                }else {
                    editLocked = false;
                    panelVisible = true;
                }
                imageAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.btn_edit_lines:{
                filterPanel.setVisibility(View.VISIBLE);
                break;
            }
            // The five line buttons only set editMode to 0 through 4 and rebind both lists; the
            // drawing happens in the adapters' switches.
            case R.id.edit_filter_top:{
                editMode = 0;
                previewAdapter.notifyDataSetChanged();
                imageAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.edit_filter_left:{
                editMode = 1;
                previewAdapter.notifyDataSetChanged();
                imageAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.edit_filter_center:{
                editMode = 2;
                previewAdapter.notifyDataSetChanged();
                imageAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.edit_filter_right:{
                editMode = 3;
                previewAdapter.notifyDataSetChanged();
                imageAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.edit_filter_bottom:{
                editMode = 4;
                previewAdapter.notifyDataSetChanged();
                imageAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.btn_filter_close:{
                filterPanel.setVisibility(View.GONE);
                break;
            }
            // Reset closes the panel, removes all decoration and goes back to the first palette
            // color. colorAdapter is rebound too so its check mark moves.
            case R.id.btn_filter_reset: {
                filterPanel.setVisibility(View.GONE);
                editMode = 0;
                selectedColorIndex = 0;
                previewAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                imageAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
