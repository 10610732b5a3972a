/*
 * Shows a vertical list of images for a long collage and lets the user edit it, then saves a
 * picture of the result. Image paths arrive in the launching intent as imageUris, and editStates
 * holds one SliderState per image at the same index. PhotoAdapter (the editable list) and
 * ThumbAdapter (the preview) both draw from that one shared list, so every add, replace, delete or
 * reorder mutates it in place and then refreshes both. Tapping a photo sets selectedIndex, which
 * the toolbar actions, the picker results and the doodle results act on. toolMode and
 * selectedColorIndex decide where both lists draw coloured bands. Done captures thumbRecycler into
 * a bitmap and saves it.
 */
package com.evlalor.photocollagemaker.instant.AImage;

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

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.AUtils.BitmapCapture;
import com.evlalor.photocollagemaker.instant.AUtils.UriPathUtils;
import com.evlalor.photocollagemaker.instant.doodle.DoodleParams;
import com.evlalor.photocollagemaker.instant.slider.SliderState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The ViewHolderCallback role lets PhotoAdapter hand back a row whose drag handle was touched, and
 * onViewHolder then starts the drag. The OnClickListener role serves every toolbar button
 * registered in initViews through one switch on the view id.
 */
public class EditImageActivity extends BaseActivity implements ViewHolderCallback, View.OnClickListener {

    /**
     * This is static, so it is shared by every instance. When false, which is its default,
     * saveBitmap writes JPEG, and when true it writes PNG.
     */
    public static boolean usePng;

    RecyclerView photoRecycler;
         
    private ItemTouchHelper itemTouchHelper;
    /**
     * Both adapters keep this exact list object, so it is changed with add, set, remove and clear
     * rather than replaced; otherwise the adapters would keep showing the old list.
     */
    private List<String> imageUris;
    /**
     * When true, PhotoAdapter shows each row's drag handle. sort, unsort and cancel toggle it, and
     * done clears it.
     */
    private boolean panelOpen = false;
    private RecyclerView thumbRecycler;
    private LinearLayout optionsPanel;
    private RelativeLayout editPanel;
    private LinearLayout borderPanel;
    /**
     * These request codes tell an add-picker result apart from a replace-picker result in
     * onActivityResult. Doodle results use 21 and single-image results use 50, both written as
     * literals.
     */
    private int requestAddImage = 19, requestReplaceImage = 20;
    /**
     * readPicked fills this with the paths returned by the picker for request codes 19 and 20.
     */
    private List<String> pickedPaths = new ArrayList<>();
    /**
     * While false, PhotoAdapter sets the drag handle from panelOpen on each bind. If it were true,
     * neither branch would run and the handle would keep its previous visibility.
     */
    private boolean hideCheckmarks = false;
    /**
     * Entry i belongs to imageUris entry i. When its progress is 1, its offset is the rotation in
     * degrees that loadPhoto applies. Adding, deleting and swapping photos are repeated here so
     * the two lists stay the same length and order.
     */
    private List<SliderState> editStates = new ArrayList<>();
    /**
     * These hold the last angle chosen by a rotate button. They are copied into the selected
     * state's speed and offset.
     */
    private float rotation = 0f;
    private int rotationDegrees = 0;

    private ImageView topLine, leftLine, rightLine, bottomLine, centerLine;
    private RecyclerView colorRecycler;
    private ColorAdapter colorAdapter;
    private PhotoAdapter photoAdapter;
    private ThumbAdapter thumbAdapter;
    /**
     * This is the border palette, listed by ColorAdapter in this order. Index 0 is the starting
     * selection and the one doneBorder returns to.
     */
    private String[] colorHexes = new String[]{"#000000", "#616461", "#733900", "#d0021b", "#e6534f", "#fd9820"
            , "#fdbe02", "#f8e71c", "#a1db00", "#4bc37d", "#34cccf", "#52a2ff", "#4e559e", "#9013fe", "#ff405c", "#fe4fae"
            , "#ffa7be", "#e3e3e1", "#f2dedc", "#e0a298", "#955356", "#a27e7f", "#c7b9a9", "#dbcbb2", "#fbe5b3", "#b8c3b6"
            , "#99a38b", "#99b0bd", "#b6cac9", "#1e4876", "#354178", "#7a7084", "#c5a1c7", "#efe6f9"};
    /**
     * Arrays.asList gives a fixed-size view over colorHexes, so a position in ColorAdapter is the
     * same index the band code uses in colorHexes.
     */
    private List<String> colorValues;
    private int selectedColorIndex = 0;
    /**
     * This is the band thickness in pixels, converted from 8dp in initViews.
     */
    private int itemSize = 0;
    /**
     * Mode 0 draws no bands. Modes 1 and 2 frame the whole stack and separate the rows. Modes 3
     * and 4 draw only separators between photos.
     */
    private int toolMode = 0;
    /**
     * A Handler built with no Looper binds to the thread that constructs the activity, which is
     * the main thread, so the runnable posted by done runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        // initViews hands imageUris to both adapters, so the list must be read from the intent
        // before it runs.
        initDoodleView();//用户得到数据
        initViews();//控件初始化
    }//OnCrrate()

    //拖动排序的回调
    ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Zero swipe directions means ItemTouchHelper never swipes a row, so onSwiped stays
            // empty.
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // The dragged list animates the move. The thumbnail list is not being dragged, so it
            // simply gets a full refresh after the swap.
            photoAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // imageUris is the same list object both adapters were built with, so this swap
            // reorders what photoRecycler and thumbRecycler show; each photo's state moves with it.
            Collections.swap(imageUris, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            Collections.swap(editStates, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            thumbAdapter.notifyDataSetChanged();
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press on a photo does nothing, so it cannot start a drag; only the drag
            // handle can.
            return false;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Any row may be a drop target.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    /**
     * This chooses the compress format from usePng and hands the bitmap, the format and the tag
     * "long" to saveAndShow.
     */
    public void saveBitmap(Bitmap bitmap) {
        Bitmap.CompressFormat saveType = usePng ? Bitmap.CompressFormat.PNG :
                Bitmap.CompressFormat.JPEG;
        saveAndShow(bitmap, saveType, "long");
    }

    /** The photo at this row, sampled to the screen width and turned by its rotation state. */
    private Bitmap loadPhoto(int position) {
        // The photo is decoded against the screen size. Every bind in both adapters calls this, so
        // each row decodes its file again.
        Bitmap photo = com.evlalor.photocollagemaker.instant.AUtils.BitmapLoader.decodeBitmap(imageUris.get(position), getScreenWidth(), getScreenHeight());
        // For example, a state with progress 1 and offset 90 is turned by 90 degrees. With
        // progress 0 the angle is 0 whatever the offset, and an offset of 0 or 360 also returns
        // the decoded bitmap unchanged, as does a null from the decoder.
        int angle = editStates.get(position).getProgress() == 1 ? editStates.get(position).getOffset() : 0;
        return photo == null || angle % 360 == 0 ? photo : rotateBitmap(angle, photo);
    }

    /**
     * This is the row last tapped in PhotoAdapter, and it starts at -1. Replace, delete, the
     * rotate buttons, doodle and result codes 20, 21 and 50 all act on this index.
     */
    private int selectedIndex = -1;

    //进行回调接口实现对象排序的重写
    @Override
    public void onViewHolder(RecyclerView.ViewHolder viewHolder) {
        // This is reached from the drag handle's ACTION_DOWN in PhotoAdapter.
        itemTouchHelper.startDrag(viewHolder);
    }

    // 初始化数据
    @Override
    protected void initDoodleView() {
        imageUris = getIntent().getStringArrayListExtra("ImageUris");
        Log.e("===88888===", imageUris.size() + "==mSelected: ");
        // Each image gets a fresh SliderState, so editStates starts with exactly one entry per
        // path and index i lines up with imageUris.
        for (int i = 0; i < imageUris.size(); i++) {
            SliderState item = new SliderState();
            item.setMin(i);
            item.setMin(0);
            item.setMax(0);
            editStates.add(item);
        }
    }

    //初始化控件
    @Override
    protected void initViews() {
        photoRecycler = findViewById(R.id.photo_recycler);
        thumbRecycler = findViewById(R.id.thumb_recycler);
        // For example, density 3.0 gives 24 px, and 2.625 gives 21 px after rounding.
        itemSize = Math.round(8 * getResources().getDisplayMetrics().density);
        thumbRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This is the list that done captures into the saved bitmap.
        thumbAdapter = new ThumbAdapter(imageUris);
        thumbRecycler.setAdapter(thumbAdapter);

        optionsPanel = findViewById(R.id.options_panel);
        editPanel = findViewById(R.id.edit_panel);

        photoAdapter = new PhotoAdapter(imageUris);
        // The activity receives the touched row through onViewHolder and passes it to
        // itemTouchHelper.
        photoAdapter.setDragListener(this);
        photoRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        photoRecycler.setAdapter(photoAdapter);
        // The helper is attached only to photoRecycler, so thumbnails cannot be dragged.
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(photoRecycler);

        findViewById(R.id.sort).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        findViewById(R.id.replace).setOnClickListener(this);
        findViewById(R.id.mirror).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.haixin).setOnClickListener(this);
        findViewById(R.id.complete).setOnClickListener(this);
        findViewById(R.id.rotateLeft).setOnClickListener(this);
        findViewById(R.id.rotateRight).setOnClickListener(this);
        findViewById(R.id.unsort).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);


        borderPanel = findViewById(R.id.border_panel);
        findViewById(R.id.border).setOnClickListener(this);
        findViewById(R.id.borderMenu).setOnClickListener(this);
        findViewById(R.id.fullMode).setOnClickListener(this);
        findViewById(R.id.shutiaoMode).setOnClickListener(this);
        findViewById(R.id.shuhengMode).setOnClickListener(this);
        findViewById(R.id.baoyueMode).setOnClickListener(this);
        findViewById(R.id.flipHorizontal).setOnClickListener(this);
        findViewById(R.id.flipVertical).setOnClickListener(this);
        topLine = findViewById(R.id.topLine);
        leftLine = findViewById(R.id.leftLine);
        rightLine = findViewById(R.id.rightLine);
        bottomLine = findViewById(R.id.bottomLine);
        centerLine = findViewById(R.id.centerLine);
        findViewById(R.id.cancelBorder).setOnClickListener(this);
        findViewById(R.id.doneBorder).setOnClickListener(this);

        colorRecycler = findViewById(R.id.color_recycler);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorValues = Arrays.asList(colorHexes);
        colorAdapter = new ColorAdapter(colorValues);
        colorRecycler.setAdapter(colorAdapter);
    }//initView()
     private String imagePath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // readPicked is given pickedPaths for both picker codes, before resultCode is checked.
        if (requestCode == requestAddImage || requestCode == requestReplaceImage) {
            readPicked(data, pickedPaths);
        }
        // Each picked path is appended with a new state at the matching index, which keeps
        // editStates the same length as imageUris.
        if (requestCode == requestAddImage && resultCode == RESULT_OK) {
            Log.d("===qqqq===", pickedPaths.size() + "==mSelected: " + pickedPaths.get(0));
            for (String uri : pickedPaths) {
                imageUris.add(uri);
                SliderState item = new SliderState();
                item.setMin(imageUris.size() - 1);
                item.setMin(0);
                item.setMax(0);
                editStates.add(item);
            }
            // Both adapters show imageUris, so both are refreshed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    photoAdapter.notifyDataSetChanged();
                    thumbAdapter.notifyDataSetChanged();
                }
            });
        } else if (requestCode == requestReplaceImage && resultCode == RESULT_OK) {
            // Every picked path is written to the same slot, so when several come back, the last
            // one in pickedPaths is the one that stays.
            for (String uri : pickedPaths) {
                imageUris.set(selectedIndex, uri);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    photoAdapter.notifyDataSetChanged();
                    thumbAdapter.notifyDataSetChanged();
                }
            });
        }else if (requestCode == 50 && resultCode == RESULT_OK) {
            // Request 50 carries a single Uri in data. With no Uri, nothing changes.
            Uri imageUri = data.getData();
            if (imageUri == null) {
                return;
            }

            // The content Uri is turned into a path string before it is stored. The selected
            // state's max is set to 1 alongside it.
            String fileUri = UriPathUtils.getPath(getApplicationContext(), imageUri);
            editStates.get(selectedIndex).setMax(1);
            imageUris.set(selectedIndex,fileUri);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    photoAdapter.notifyDataSetChanged();
                    thumbAdapter.notifyDataSetChanged();
                }
            });
        } else if (requestCode == 21) { // 来自涂鸦的数据
            // A doodle result with no data is ignored, whatever its result code.
            if (data == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                // The edited image's path comes back under "key_image_path". TextUtils.isEmpty is
                // true for both null and "", and either leaves the list as it was.
                imagePath = data.getStringExtra("key_image_path");
                Log.e("====回调222===", "===" + imagePath);
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                imageUris.set(selectedIndex,imagePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoAdapter.notifyDataSetChanged();
                        thumbAdapter.notifyDataSetChanged();
                    }
                });
            } else if (resultCode == -111) {
                Toast.makeText(EditImageActivity.this.getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flipHorizontal:
                imageUris.size();
                break;
            case R.id.replace:
                // The replace picker is launched with code 20, and its result is handled in
                // onActivityResult.
                pickImages(requestReplaceImage);
                break;
            case R.id.flipVertical:
                // This opens the doodle editor full screen on the selected image, with a red brush
                // at unit size 6 and scalable items. Its result comes back under request code 21.
                if (imageUris.size() > 0) {
                    DoodleParams doodleParams =new DoodleParams();
                    doodleParams.fullScreen = true;
                    doodleParams.imagePath =imageUris.get(selectedIndex);
                    doodleParams.paintUnitSize = 6f;
                    doodleParams.paintColor = Color.RED;
                    doodleParams.supportScaleItem = true;
                    DoodleDrawPicActivity.start(this, doodleParams, 21);
                }
                break;
            case R.id.complete:
                // Closes the screen without saving.
                finish();
                break;
            case R.id.sort:
                // This takes a snapshot of the current order and turns before dragging starts, so
                // unsort can put them back. Each press of sort overwrites the snapshot.
                backupUris.clear();
                backupUris.addAll(imageUris);
                backupStates = new ArrayList<>();
                for (SliderState state : editStates) {
                    SliderState copy = new SliderState();
                    copy.setOffset(state.getOffset());
                    copy.setProgress(state.getProgress());
                    backupStates.add(copy);
                }
                editPanel.setVisibility(View.VISIBLE);
                // Both branches leave hideCheckmarks false, so on the rebind the drag handles
                // follow panelOpen.
                if (panelOpen) {
                    hideCheckmarks = false;
                    panelOpen = false;
                } else {
                    hideCheckmarks = false;
                    panelOpen = true;
                }
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.unsort:
                // The list is cleared and refilled rather than reassigned, because the adapters
                // still hold this list object. editStates can be reassigned, since the adapters
                // read it through the field on every bind.
                imageUris.clear();
                imageUris.addAll(backupUris);
                // The restored states are the copies made by sort, which carry only offset and
                // progress. Their other fields hold whatever a new SliderState holds.
                editStates = new ArrayList<>(backupStates);
                thumbAdapter.notifyDataSetChanged();
                editPanel.setVisibility(View.GONE);
                if (panelOpen) {
                    hideCheckmarks = false;
                    panelOpen = false;
                } else {
                    hideCheckmarks = false;
                    panelOpen = true;
                }
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.cancel:
                // Unlike unsort, this keeps whatever order the drag produced and only closes the
                // panel and toggles the handles.
                editPanel.setVisibility(View.GONE);

                if (panelOpen) {
                    hideCheckmarks = false;
                    panelOpen = false;
                } else {
                    hideCheckmarks = false;
                    panelOpen = true;
                }
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.done:
                // Both panels are hidden and the handles are cleared, so the selection frame and
                // drag handles are gone from the next bind.
                editPanel.setVisibility(View.GONE);
                optionsPanel.setVisibility(View.GONE);
                hideCheckmarks = false;
                panelOpen = false;
                photoAdapter.notifyDataSetChanged();
                // The capture waits 600 ms so the rebinds and layout changes queued above can run
                // before thumbRecycler is drawn into a bitmap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapCapture.capture(EditImageActivity.this,thumbRecycler);
                        saveBitmap(bitmap);
                    }
                }, 600);
                break;
            case R.id.rotateLeft:
                // The angle is set, not added: a second press of rotateLeft leaves the photo at
                // -90. Setting progress to 1 makes loadPhoto apply the offset.
                rotation = -90f;
                rotationDegrees = -90;
                editStates.get(selectedIndex).setOffset( rotationDegrees);
                editStates.get(selectedIndex).setSpeed(rotation);
                editStates.get(selectedIndex).setProgress(1);
                photoAdapter.notifyDataSetChanged();
                thumbAdapter.notifyDataSetChanged();
                break;
            case R.id.rotateRight:
                rotation = 90f;
                rotationDegrees = 90;
                editStates.get(selectedIndex).setOffset(rotationDegrees);
                editStates.get(selectedIndex).setSpeed(rotation);
                editStates.get(selectedIndex).setProgress(1);
                photoAdapter.notifyDataSetChanged();
                thumbAdapter.notifyDataSetChanged();
                break;
            case R.id.haixin:
                // rotateStep is one field for the whole activity, not one per photo, so the cycle
                // carries on from the last press even after another photo is selected. Successive
                // presses give 90, 180 and -90 with progress 1. The fourth press gives -180 with
                // progress 0, so loadPhoto shows the photo unturned and the step returns to 0.
                if (rotateStep == 0) {
                    rotation = 90f;
                    rotationDegrees = 90;
                    rotateStep = 1;
                    editStates.get(selectedIndex).setOffset( rotationDegrees);
                    editStates.get(selectedIndex).setSpeed(rotation);
                    editStates.get(selectedIndex).setProgress(1);
                    photoAdapter.notifyDataSetChanged();
                    thumbAdapter.notifyDataSetChanged();
                } else if (rotateStep == 1) {
                    rotation = 180f;
                    rotationDegrees = 180;
                    rotateStep = 2;
                    editStates.get(selectedIndex).setOffset(rotationDegrees);
                    editStates.get(selectedIndex).setSpeed(rotation);
                    editStates.get(selectedIndex).setProgress(1);
                    photoAdapter.notifyDataSetChanged();
                    thumbAdapter.notifyDataSetChanged();
                } else if (rotateStep == 2) {
                    rotation = -90f;
                    rotationDegrees = -90;
                    rotateStep = 3;
                    editStates.get(selectedIndex).setOffset(rotationDegrees);
                    editStates.get(selectedIndex).setSpeed(rotation);
                    editStates.get(selectedIndex).setProgress(1);
                    photoAdapter.notifyDataSetChanged();
                    thumbAdapter.notifyDataSetChanged();
                } else if (rotateStep == 3) {
                    rotation = -180f;
                    rotationDegrees = -180;
                    rotateStep = 0;
                    editStates.get(selectedIndex).setOffset(rotationDegrees);
                    editStates.get(selectedIndex).setSpeed(rotation);
                    editStates.get(selectedIndex).setProgress(0);
                    photoAdapter.notifyDataSetChanged();
                    thumbAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.delete:
                // The entry is removed from both lists at the same index, which keeps them
                // aligned. Hiding optionsPanel keeps any selection frame from showing on the
                // rebind.
                if (imageUris.size() > 0) {
                    imageUris.remove(selectedIndex);
                    editStates.remove(selectedIndex);
                    optionsPanel.setVisibility(View.GONE);
                    photoAdapter.notifyDataSetChanged();
                    thumbAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.border:
                borderPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.borderMenu:
                // Each mode button only sets toolMode and rebinds both lists. The band layout
                // itself happens in each adapter's onBindViewHolder.
                toolMode = 0;
                thumbAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.fullMode:
                toolMode = 1;
                thumbAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.shutiaoMode:
                toolMode = 2;
                thumbAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.shuhengMode:
                toolMode = 3;
                thumbAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.baoyueMode:
                toolMode = 4;
                thumbAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.cancelBorder:
                // This closes the panel but keeps the chosen mode and colour.
                borderPanel.setVisibility(View.GONE);
                break;
            case R.id.doneBorder:
                // Confirming resets the mode to 0 and the colour to index 0, so both lists are
                // redrawn without bands.
                toolMode = 0;
                selectedColorIndex = 0;
                borderPanel.setVisibility(View.GONE);
                thumbAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * This is the snapshot taken by sort and restored by unsort.
     */
    private List<String> backupUris = new ArrayList<>();
    private List<SliderState> backupStates = new ArrayList<>();
    /**
     * This is the position, from 0 to 3, in the four-step haixin rotation cycle.
     */
    private int rotateStep = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //给这个照片适配器绑定数据 显示在photoRecycler上面
    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        List<String> images;
        ViewHolderCallback dragListener;

        public PhotoAdapter(List<String> imageList) {
            this.images = imageList;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Each adapter's constructor writes the display width in pixels into the activity's
            // screenWidth.
            screenWidth = dm.widthPixels;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {
            RelativeLayout.LayoutParams selectedFrameParams = (RelativeLayout.LayoutParams) holder.selectedFrame.getLayoutParams();

            selectedFrameParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            holder.thumb.setImageBitmap(loadPhoto(position));

            RelativeLayout.LayoutParams topLabelParams = (RelativeLayout.LayoutParams) holder.labelTop.getLayoutParams();
            LinearLayout.LayoutParams leftLabelParams = (LinearLayout.LayoutParams) holder.labelLeft.getLayoutParams();
            LinearLayout.LayoutParams rightLabelParams = (LinearLayout.LayoutParams) holder.labelRight.getLayoutParams();
            RelativeLayout.LayoutParams bottomLabelParams = (RelativeLayout.LayoutParams) holder.labelBottom.getLayoutParams();
            // The handle is made visible in sort mode and invisible otherwise. INVISIBLE keeps its
            // space in the row's layout.
            if (panelOpen && !hideCheckmarks) {
                holder.dragArea.setVisibility(View.VISIBLE);
            } else if (!panelOpen && !hideCheckmarks) {
                holder.dragArea.setVisibility(View.INVISIBLE);
            }

            // The frame shows only on the selected row, and only while optionsPanel is not GONE.
            // Done and delete hide the panel, and with it the frame.
            if (selectedIndex == position) {
                holder.selectedFrame.setVisibility(View.VISIBLE);
                if (optionsPanel.getVisibility() == View.GONE) {
                    holder.selectedFrame.setVisibility(View.GONE);
                }
            } else {
                holder.selectedFrame.setVisibility(View.GONE);
            }

            // Tapping a row toggles optionsPanel. If this row's frame was hidden the panel opens,
            // otherwise it closes. The row's position is read when it is tapped.
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = holder.getAdapterPosition();
                    if (holder.selectedFrame.getVisibility() == View.GONE) {
                        optionsPanel.setVisibility(View.VISIBLE);
                    }else{
                        optionsPanel.setVisibility(View.GONE);
                    }
                    PhotoAdapter.this.notifyDataSetChanged();
                }
            });

            if (editStates.get(position).getProgress() == 1) {
                // getHeight is the thumb's size from its last layout pass. A recycled holder
                // carries the previous row's height, and a new holder before its first layout
                // reports 0.
                selectedFrameParams.height = holder.thumb.getHeight();
                holder.selectedFrame.setLayoutParams(selectedFrameParams);
            } else {
                selectedFrameParams.height = holder.thumb.getHeight();
                holder.selectedFrame.setLayoutParams(selectedFrameParams);
            }
            // All four bands are sized to itemSize and coloured from
            // colorHexes[selectedColorIndex] on every bind in these modes.
            switch (toolMode) {
                case 0:
                    holder.labelTop.setVisibility(View.GONE);
                    holder.labelLeft.setVisibility(View.GONE);
                    holder.labelRight.setVisibility(View.GONE);
                    holder.labelBottom.setVisibility(View.GONE);
                    break;
                case 1:
                case 2:
                    // Only the first row gets a top band, and every row gets a bottom band, so
                    // each gap between rows has exactly one band. For example, three photos give
                    // one top band, three bottom bands, and left and right bands on all three
                    // rows, which makes a closed frame around the stack.
                    if (position == 0) {
                        holder.labelTop.setVisibility(View.VISIBLE);
                    } else {
                        holder.labelTop.setVisibility(View.GONE);
                    }
                    holder.labelLeft.setVisibility(View.VISIBLE);
                    holder.labelRight.setVisibility(View.VISIBLE);
                    holder.labelBottom.setVisibility(View.VISIBLE);

                    // Horizontal bands span the row and are itemSize tall, and vertical bands fill
                    // the height and are itemSize wide.
                    topLabelParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    topLabelParams.height = itemSize;
                    holder.labelTop.setLayoutParams(topLabelParams);
                    holder.labelTop.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));

                    bottomLabelParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    bottomLabelParams.height = itemSize;
                    holder.labelBottom.setLayoutParams(bottomLabelParams);
                    holder.labelBottom.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));

                    leftLabelParams.width = itemSize;
                    leftLabelParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.labelLeft.setLayoutParams(leftLabelParams);
                    holder.labelLeft.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));

                    rightLabelParams.width = itemSize;
                    rightLabelParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.labelRight.setLayoutParams(rightLabelParams);
                    holder.labelRight.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));

                    break;
                case 3:
                case 4:

                    // Every row except the last gets a bottom band, so there are only separators.
                    // For example, three photos give two bands and no outer border.
                    if (position == (images.size() - 1)) {
                        holder.labelBottom.setVisibility(View.GONE);
                    } else {
                        holder.labelBottom.setVisibility(View.VISIBLE);
                    }
                    holder.labelTop.setVisibility(View.GONE);
                    holder.labelLeft.setVisibility(View.GONE);
                    holder.labelRight.setVisibility(View.GONE);

                    topLabelParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    topLabelParams.height = itemSize;
                    holder.labelTop.setLayoutParams(topLabelParams);
                    holder.labelTop.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));

                    bottomLabelParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    bottomLabelParams.height = itemSize;
                    holder.labelBottom.setLayoutParams(bottomLabelParams);
                    holder.labelBottom.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));

                    break;
            }

            // Pressing the handle (ACTION_DOWN) passes this holder to dragListener, which starts
            // the drag. Returning false lets the touch reach other handlers as well.
            holder.dragArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dragListener.onViewHolder(holder);
                    }
                    return false;
                }
            });
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_edit_item, parent, false);
            return new PhotoViewHolder(view);
        }

        public void setDragListener(ViewHolderCallback dragListener) {
            this.dragListener = dragListener;
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return images == null ? 0 : images.size();
        }

        /**
         * dragArea is the handle that starts a drag. The four label views are the coloured bands
         * placed around the photo.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            RelativeLayout dragArea, rightPanel;
            LinearLayout leftPanel;
            TextView labelTop, labelLeft, labelRight, labelBottom;
            ImageView selectedFrame;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.photo);
                dragArea = itemView.findViewById(R.id.drag_area);
                leftPanel = itemView.findViewById(R.id.left);
                rightPanel = itemView.findViewById(R.id.right);
                selectedFrame = itemView.findViewById(R.id.selectedFrame);

                labelTop = itemView.findViewById(R.id.labelTop);
                labelLeft = itemView.findViewById(R.id.labelLeft);
                labelRight = itemView.findViewById(R.id.labelRight);
                labelBottom = itemView.findViewById(R.id.labelBottom);
            }
        }
    }

    private int screenWidth;

    //颜色条
    class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        List<String> colors;

        public ColorAdapter(List<String> colorValues) {
            this.colors = colorValues;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, final int position) {
            holder.colorView.setBackgroundColor(Color.parseColor(colors.get(position)));
            if (selectedColorIndex == position) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
            holder.colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time. The palette never changes size or
                    // order, so the index stays valid. All three adapters are rebound so the mark
                    // moves and both lists recolour their bands.
                    selectedColorIndex = position;
                    ColorAdapter.this.notifyDataSetChanged();
                    thumbAdapter.notifyDataSetChanged();
                    photoAdapter.notifyDataSetChanged();
                }
            });
        }//onBindViewHolder()

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
            return new ColorViewHolder(view);
        }//onCreateViewHolder()

        @Override
        public int getItemCount() {
            return colors == null ? 0 : colors.size();
        }//getItemCount()

        class ColorViewHolder extends RecyclerView.ViewHolder {
            View selectedMark;
            View colorView;

            public ColorViewHolder(View itemView) {
                super(itemView);
                colorView = itemView.findViewById(R.id.color);
                selectedMark = itemView.findViewById(R.id.selectedMark);
            }//ColorViewHolder()
        }//class ColorViewHolder
    }//class ColorAdapter



    //用于生成图片的预览列表
    class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder> {


        List<String> imagePaths;

        public ThumbAdapter(List<String> imagePaths) {
            this.imagePaths = imagePaths;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        @Override
        public void onBindViewHolder(ThumbViewHolder holder, int position) {
            RelativeLayout.LayoutParams labelFourthParams = (RelativeLayout.LayoutParams) holder.labelFourth.getLayoutParams();
            LinearLayout.LayoutParams labelFirstParams = (LinearLayout.LayoutParams) holder.labelFirst.getLayoutParams();
            // This uses the same rotation state as the photo list, so the saved image keeps every
            // turn.
            holder.thumbView.setImageBitmap(loadPhoto(position));
            LinearLayout.LayoutParams labelSecondParams = (LinearLayout.LayoutParams) holder.labelSecond.getLayoutParams();
            RelativeLayout.LayoutParams labelThirdParams = (RelativeLayout.LayoutParams) holder.labelThird.getLayoutParams();

            switch (toolMode) {
                case 0:
                    holder.labelFourth.setVisibility(View.GONE);
                    holder.labelFirst.setVisibility(View.GONE);
                    holder.labelSecond.setVisibility(View.GONE);
                    holder.labelThird.setVisibility(View.GONE);
                    break;
                case 1:
                case 2:
                    // labelFourth is the top band, so in modes 1 and 2 only the first thumbnail
                    // carries it.
                    if (position == 0) {
                        holder.labelFourth.setVisibility(View.VISIBLE);
                    } else {
                        holder.labelFourth.setVisibility(View.GONE);
                    }
                    holder.labelFirst.setVisibility(View.VISIBLE);
                    holder.labelSecond.setVisibility(View.VISIBLE);
                    holder.labelThird.setVisibility(View.VISIBLE);

                    labelFourthParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    labelFourthParams.height = itemSize;
                    holder.labelFourth.setLayoutParams(labelFourthParams);
                    holder.labelFourth.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));

                    labelThirdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    labelThirdParams.height = itemSize;
                    holder.labelThird.setLayoutParams(labelThirdParams);
                    holder.labelThird.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));

                    labelFirstParams.width = itemSize;
                    labelFirstParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.labelFirst.setLayoutParams(labelFirstParams);
                    holder.labelFirst.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));

                    labelSecondParams.width = itemSize;
                    labelSecondParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    holder.labelSecond.setLayoutParams(labelSecondParams);
                    holder.labelSecond.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));

                    break;
                case 3:
                case 4:
                    // In modes 3 and 4 every thumbnail except the last gets a bottom band
                    // (labelThird), which matches the photo list's separators.
                    holder.labelFourth.setVisibility(View.GONE);
                    if (position == (imagePaths.size() - 1)) {
                        holder.labelThird.setVisibility(View.GONE);
                    } else {
                        holder.labelThird.setVisibility(View.VISIBLE);
                    }
                    holder.labelFirst.setVisibility(View.GONE);
                    holder.labelSecond.setVisibility(View.GONE);
                    labelFourthParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    labelFourthParams.height = itemSize;
                    holder.labelFourth.setLayoutParams(labelFourthParams);
                    holder.labelFourth.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));


                    labelThirdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    labelThirdParams.height = itemSize;
                    holder.labelThird.setLayoutParams(labelThirdParams);
                    holder.labelThird.setBackgroundColor(Color.parseColor(colorHexes[selectedColorIndex]));

                    break;
            }
        }

        @Override
        public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumb_item, parent, false);
            return new ThumbViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return imagePaths == null ? 0 : imagePaths.size();
        }

        class ThumbViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbView;
            TextView labelFirst, labelSecond, labelThird, labelFourth;

            public ThumbViewHolder(View itemView) {
                super(itemView);
                thumbView = itemView.findViewById(R.id.thumb);
                // The field names differ from the layout ids: labelFourth is the top band,
                // labelFirst the left, labelSecond the right and labelThird the bottom. The bind
                // code depends on this mapping.
                labelFourth = itemView.findViewById(R.id.labelTop);
                labelFirst = itemView.findViewById(R.id.labelLeft);
                labelSecond = itemView.findViewById(R.id.labelRight);
                labelThird = itemView.findViewById(R.id.labelBottom);
            }//ThumbViewHolder()
        }//class ThumbViewHolder
    }//class ThumbAdapter
}//class EditImageActivity{}
