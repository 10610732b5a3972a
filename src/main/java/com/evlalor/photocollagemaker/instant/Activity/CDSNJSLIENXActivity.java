/*
 * Brush-mask editor: it takes the bitmap left in ImageDrawCollageActivity.cachedResultBitmap,
 * shows it behind a BrushCanvasView, lets the user paint with brushes from four tabs or erase, and
 * on done leaves the cropped mask in the static brushMaskBitmap with its offsets in the result
 * intent. onCreate loads the bitmap, then builds views, adapters and listeners in that order,
 * because each step reads fields set by the earlier ones. The first onStart shows the base dialogs
 * and, 500 ms later, sizes the canvas to the bitmap and dismisses them. selectedTab and
 * selectionLocked track tab versus eraser mode, and undo/redo button state is recomputed after
 * every stroke, undo or redo.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.brush.BackgroundBrushList;
import com.evlalor.photocollagemaker.instant.brush.BrushAdapter;
import com.evlalor.photocollagemaker.instant.brush.BrushItem;
import com.evlalor.photocollagemaker.instant.brush.BrushSourceList;
import com.evlalor.photocollagemaker.instant.brush.BrushProvider;
import com.evlalor.photocollagemaker.instant.brush.BrushSpacingDecoration;
import com.evlalor.photocollagemaker.instant.brush.ExtraBrushList;
import com.evlalor.photocollagemaker.instant.brush.BrushSizeSlider;
import com.evlalor.photocollagemaker.instant.brush.BrushCanvasView;
import com.evlalor.photocollagemaker.instant.brush.OutlineColorList;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

public class CDSNJSLIENXActivity extends BaseActivity {

    /**
     * Static, so the calling activity can read it after this one finishes; saveAndFinish sets it,
     * leaving it null when nothing usable was painted.
     */
    public static Bitmap brushMaskBitmap;

    private View undoButton;
    private View redoButton;
    private View doneButton;
    private RecyclerView brushRecyclerView;
    private BrushSizeSlider brushSizeSlider;
    private View brushOptionsPanel;
    /**
     * Order matches the indexes highlightTab and toggleBrushTab use: default 0, shape 1, pattern
     * 2, texture 3, eraser 4. It is filled in setupListeners, so highlightTab must not run before
     * that.
     */
    private ImageView[] tabButtons;

    private BrushProvider brushSourceProvider;
    private BackgroundBrushList defaultBrushSource;
    private BrushAdapter brushAdapterDefault;
    private BrushAdapter brushAdapterShape;
    private BrushAdapter brushAdapterPattern;
    private BrushAdapter brushAdapterCustom;
    
    private BrushCanvasView brushCanvasView;
    private ImageView previewImageView;
    private Bitmap sourceBitmap;
    private ImageView eraserToggleButton;
    private ImageView tabButtonDefault;
    private ImageView tabButtonShape;
    private ImageView tabButtonPattern;
    private ImageView tabButtonTexture;
    private int sourceWidth;
    private int sourceHeight;


    /**
     * Makes the canvas setup in onStart run only on the first start of this instance.
     */
    private boolean restored = false;
    /**
     * True while eraser mode is active; picking a tab or a brush clears it, and a second eraser
     * tap is ignored while it is set.
     */
    private boolean selectionLocked = false;


    /**
     * Must run after setContentView. The brush starts at 10 dp converted to pixels; slider changes
     * then pass the raw progress level to the canvas unconverted.
     */
    private void initViews() {
        undoButton = findViewById(R.id.undo_button);
        redoButton = findViewById(R.id.redo_button);
        doneButton = findViewById(R.id.done_button);
        brushOptionsPanel = findViewById(R.id.brush_options_panel);
        tabButtonDefault = findViewById(R.id.tab_default);
        tabButtonShape = findViewById(R.id.tab_shape);
        tabButtonPattern = findViewById(R.id.tab_pattern);
        tabButtonTexture = findViewById(R.id.tab_texture);
        brushCanvasView = findViewById(R.id.brush_canvas);
        View doneIcon = findViewById(R.id.done_icon);

        TouchEffects.setTouchAlpha(undoButton);
        TouchEffects.setTouchAlpha(redoButton);
        TouchEffects.setTouchAlphaLinked(doneButton, doneIcon);

        brushCanvasView.setBrushSize(DensityUtil.dpToPx(this, 10.0f));
        brushCanvasView.setClickListener(new BrushCanvasView.BrushListener() {
            @Override
            public void onBrushStart() {
            }
            @Override
            public void onBrushFinish() {
                updateUndoRedoState();
            }
        });


        brushSizeSlider = findViewById(R.id.seekBar);
        brushSizeSlider.setListener(new BrushSizeSlider.SizeListener() {
            @Override
            public void onSizeChange(int progressLevel) {
                brushCanvasView.setBrushSize(progressLevel);
            }
        });


        previewImageView = findViewById(R.id.previewImageView);
        eraserToggleButton = findViewById(R.id.btn_erase);

        // Back button action
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sets the initial disabled look before any stroke exists.
        updateUndoRedoState();
    }


    // ---- Undo / Redo actions ----

    private void undoOrRedo(boolean isUndo) {
        // Either direction changes the canvas's stroke stacks, so button state is refreshed
        // afterwards.
        if (isUndo) {
            brushCanvasView.undo();
        } else {
            brushCanvasView.redo();
        }
        updateUndoRedoState();
    }

    /**
     * Changed only by toggleBrushTab; onBrushSelected leaves it as is.
     */
    int selectedTab = 0; // 0-3 brush tabs, 4 eraser
    /**
     * The eraser path is ignored on an empty canvas or when eraser mode is already on; otherwise
     * it clears the canvas brush, hides the brush list and sets the lock. The tab path ignores the
     * current tab, but because erasing sets selectedTab to 4, tapping the previous tab afterwards
     * still restores that adapter and its selected brush. Index 1 shows brushAdapterPattern and
     * index 2 brushAdapterShape, in both the list and the brush selection.
     */
    private void toggleBrushTab(boolean isEraser, int tabIndex) {
        if (isEraser) {

            if (brushCanvasView.isEmpty()) return;
            if (selectionLocked) return;

            brushCanvasView.setSelectBrushRes(null);
            brushOptionsPanel.setVisibility(View.GONE);
            highlightTab(tabIndex);
            selectionLocked = !selectionLocked;

        } else {

            if (selectedTab == tabIndex) return;
            if (tabIndex == 3) {
                brushRecyclerView.setAdapter(brushAdapterCustom);
            } else if (tabIndex == 2) {
                brushRecyclerView.setAdapter(brushAdapterShape);
            } else if (tabIndex == 1) {
                brushRecyclerView.setAdapter(brushAdapterPattern);
            } else {
                brushRecyclerView.setAdapter(brushAdapterDefault);
            }

            if (tabIndex == 3) {
                brushCanvasView.setSelectBrushRes(brushAdapterCustom.getSelected());
            } else if (tabIndex == 0) {
                brushCanvasView.setSelectBrushRes(brushAdapterDefault.getSelected());
            } else if (tabIndex == 1) {
                brushCanvasView.setSelectBrushRes(brushAdapterPattern.getSelected());
            } else {
                brushCanvasView.setSelectBrushRes(brushAdapterShape.getSelected());
            }

            brushOptionsPanel.setVisibility(View.VISIBLE);
            highlightTab(tabIndex);
            selectionLocked = false;
        }

        selectedTab = tabIndex;
    }


    /**
     * The crop result is written to the static field before the checks, so the caller sees null
     * for both early exits. Those exits finish without setResult, so the caller gets the default
     * canceled result.
     */
    private void saveAndFinish() {

        brushMaskBitmap = brushCanvasView.crop(20);

        if (brushMaskBitmap == null || brushMaskBitmap.isRecycled()) {
            ImageDrawCollageActivity.cachedResultBitmap = null;
            finish();
            return;
        }

        // Comparing with a fresh blank bitmap of the same size and config detects an unpainted
        // mask. If that allocation runs out of memory, sameAsEmpty stays false and the mask is
        // returned anyway.
        boolean sameAsEmpty = false;
        try {
            Bitmap emptyBitmap = Bitmap.createBitmap(brushMaskBitmap.getWidth(), brushMaskBitmap.getHeight(), brushMaskBitmap.getConfig());
            sameAsEmpty = brushMaskBitmap.sameAs(emptyBitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (sameAsEmpty) {
            brushMaskBitmap = null;
            ImageDrawCollageActivity.cachedResultBitmap = null;
            finish();
            return;
        }


        // topx/topy come from the canvas's minX/minY, and allx/ally are the canvas view size as
        // floats, so the receiver can map the crop back onto its own image.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("topx", brushCanvasView.minX);
        resultIntent.putExtra("topy", brushCanvasView.minY);
        resultIntent.putExtra("allx", (float) brushCanvasView.getWidth());
        resultIntent.putExtra("ally", (float) brushCanvasView.getHeight());
        setResult(RESULT_OK, resultIntent);

        // Every exit path clears the shared source reference; this activity still keeps its own
        // copy in sourceBitmap until onDestroy.
        ImageDrawCollageActivity.cachedResultBitmap = null;
        finish();
    }

    /**
     * Width and height stay 0 when the cached bitmap is null or recycled; onStart sets up the
     * canvas only when sourceBitmap is non-null.
     */
    private void loadSourceBitmap() {
        sourceBitmap = ImageDrawCollageActivity.cachedResultBitmap;
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceWidth = sourceBitmap.getWidth();
            sourceHeight = sourceBitmap.getHeight();
        }
    }

    /**
     * The order matters: initViews needs the layout, setupBrushList needs brushCanvasView, and
     * setupListeners needs both the views and the adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_ac_drag_brush_layout);

        loadSourceBitmap();
        initViews();
        setupBrushList();
        setupListeners();
    }

    /**
     * Builds one adapter per tab; each click sets the canvas brush and clears eraser mode through
     * onBrushSelected. The list starts on the default adapter, with the canvas brush set to the
     * provider's item 0 instead of that adapter's own selection.
     */
    private void setupBrushList() {
        brushRecyclerView = findViewById(R.id.brush_list);

        // Initialize brush sources for each tab
        defaultBrushSource = BackgroundBrushList.getInstance(this);
        brushSourceProvider = BrushProvider.getInstance(this);

        brushAdapterDefault = new BrushAdapter(this, brushSourceProvider, defaultBrushSource);
        brushAdapterCustom = new BrushAdapter(this, ExtraBrushList.getInstance(this), true);
        brushAdapterShape = new BrushAdapter(this, OutlineColorList.getInstance(this));
        brushAdapterPattern = new BrushAdapter(this, BrushSourceList.getInstance(this));

        // Wire clicks
        brushAdapterDefault.setOnItemClickListener(new BrushAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, StickerInfo brush) {
                brushCanvasView.setSelectBrushRes((BrushItem) brush);
                onBrushSelected(position);
            }
        });
        brushAdapterCustom.setOnItemClickListener(new BrushAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, StickerInfo brush) {
                brushCanvasView.setSelectBrushRes((BrushItem) brush);
                onBrushSelected(position);
            }
        });
        brushAdapterShape.setOnItemClickListener(new BrushAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, StickerInfo brush) {
                brushCanvasView.setSelectBrushRes((BrushItem) brush);
                onBrushSelected(position);
            }
        });
        brushAdapterPattern.setOnItemClickListener(new BrushAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, StickerInfo brush) {
                brushCanvasView.setSelectBrushRes((BrushItem) brush);
                onBrushSelected(position);
            }
        });

        // Default layout + data + state
        brushRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        brushRecyclerView.setAdapter(brushAdapterDefault);
        brushCanvasView.setSelectBrushRes(brushSourceProvider.getItem(0));

        brushRecyclerView.addItemDecoration(new BrushSpacingDecoration());
    }

    /**
     * Wires each control to its tab index, then loads the tab icons through Glide at 30 × 36
     * baseUnit; if baseUnit were 2.0, each icon would be decoded at 60 × 72 px.
     */
    private void setupListeners() {

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoOrRedo(true);
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoOrRedo(false);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        eraserToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBrushTab(true, 4);
            }
        });

        tabButtonDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBrushTab(false, 0);
            }
        });

        tabButtonShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBrushTab(false, 1);
            }
        });

        tabButtonPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBrushTab(false, 2);
            }
        });

        tabButtonTexture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBrushTab(false, 3);
            }
        });

        // Built after all five views exist; highlightTab below needs it.
        tabButtons = new ImageView[]{tabButtonDefault, tabButtonShape, tabButtonPattern, tabButtonTexture, eraserToggleButton};
        int resizeWidth = (int) (BeseApplication.baseUnit * 30);
        int resizeHeight = (int) (BeseApplication.baseUnit * 36);
        Glide.with(this).load(R.drawable.ic_eraser_brsh_tab).override(resizeWidth, resizeHeight).into(tabButtonDefault);
        Glide.with(this).load(R.drawable.ic_shape_brsh_tab).override(resizeWidth, resizeHeight).into(tabButtonShape);
        Glide.with(this).load(R.drawable.ic_material_brsh_tab).override(resizeWidth, resizeHeight).into(tabButtonPattern);
        Glide.with(this).load(R.drawable.ic_stroke_brsh_tab).override(resizeWidth, resizeHeight).into(tabButtonTexture);
        Glide.with(this).load(R.drawable.ic_erase_brsh_tab).override(resizeWidth, resizeHeight).into(eraserToggleButton);

        // Apply initial selection (tab 0)
        highlightTab(0);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * The static brushMaskBitmap is not touched here, so a returned mask survives this activity's
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (brushCanvasView != null) {
            brushCanvasView.release();
        }

        BitmapUtils.recycleImageView(previewImageView);
        sourceBitmap = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only requests collection and finalization; the runtime may ignore both.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When sourceBitmap is null, restored is still set and the canvas is never sized. The 500 ms
     * delay posts to the canvas view's queue, after which the preview takes the canvas's layout
     * params so the image sits exactly under the strokes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!restored) {
            if (sourceBitmap != null) {
                tryShowDialogs();

                // Set up the canvas with the image dimensions
                brushCanvasView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Size the canvas to the source image
                        brushCanvasView.setCanvasSize(sourceWidth, sourceHeight);

                        dismissDialogs();
                        previewImageView.setImageBitmap(sourceBitmap);
                        previewImageView.setLayoutParams(brushCanvasView.getLayoutParams());
                    }
                }, 500);
            }
            restored = true;
        }
    }
    
    /**
     * The redo button follows hasNoBrushes and the undo button follows isRedoEmpty; a disabled
     * button is dimmed to 0.2 alpha and made non-clickable. When no brushes remain while eraser
     * mode is on, the eraser icon is reloaded.
     */
    private void updateUndoRedoState() {
        if (brushCanvasView.hasNoBrushes()) {
            redoButton.setAlpha(0.2f);
            redoButton.setClickable(false);

            if (selectionLocked) {
                eraserToggleButton.setImageResource(R.drawable.ic_erase_brsh_tab);
            }
        } else {
            redoButton.setAlpha(1.0f);
            redoButton.setClickable(true);
        }

        if (brushCanvasView.isRedoEmpty()) {
            undoButton.setAlpha(0.2f);
            undoButton.setClickable(false);
        } else {
            undoButton.setAlpha(1.0f);
            undoButton.setClickable(true);
        }
    }

    /**
     * The selected tab gets full alpha and a zero bottom margin; the others get 0.2 alpha and a
     * bottom margin of -8 × baseUnit (with baseUnit 3, -24 px), shifting them down. The cast
     * requires every tab's parent to be a RelativeLayout.
     */
    private void highlightTab(int tabIndex) {
        // Highlight the selected tab
        for(int i = 0; i < tabButtons.length; i++) {
            if(i == tabIndex) {
                tabButtons[i].setAlpha(1.0f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabButtons[i].getLayoutParams();
                params.bottomMargin = 0;
                tabButtons[i].setLayoutParams(params);
            } else {
                tabButtons[i].setAlpha(0.2f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabButtons[i].getLayoutParams();
                params.bottomMargin = (int) (-BeseApplication.baseUnit * 8);
                tabButtons[i].setLayoutParams(params);
            }
        }
    }

    /**
     * The position is not used; clearing the lock lets the eraser tab be entered again after a
     * brush pick.
     */
    public void onBrushSelected(int position) {
        // Reset eraser toggle when selecting a brush
        selectionLocked = false;
    }

}
