/*
 * Runs the collage editor for the photos passed in the intent, in one of three modes chosen in
 * onCreate: one photo alone, freestyle framed photos, or grid templates read by TemplateReader.
 * Every tool panel is a child of one FrameLayout, and showPanel shows only the requested child;
 * restPanel is what remains when a tool closes. Sub-screens (replace, filter, sticker brush, shop)
 * are started for a result and exchange bitmaps through static fields and a temp file, which
 * onActivityResult applies to the selected piece. Saving renders the collage and hands it to the
 * share screen.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.BCDHSB.BitmapHolder;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.LayoutParser;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.PuzzleLayout;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.PuzzleLayoutBuilder;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.TemplateReader;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.AdjustBarView;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.OutputSizeView;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.SinglePicToolbar;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.background.bar.BgItem;
import com.evlalor.photocollagemaker.instant.background.bar.CollageBackgroundBarView;
import com.evlalor.photocollagemaker.instant.background.panel.BackgroundPanel;
import com.evlalor.photocollagemaker.instant.background.panel.BackgroundType;
import com.evlalor.photocollagemaker.instant.background.panel.ShopDetailActivity;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapScaler;
import com.evlalor.photocollagemaker.instant.collage.BorderedBitmapLayer;
import com.evlalor.photocollagemaker.instant.collage.CollageEditorView;
import com.evlalor.photocollagemaker.instant.collage.adapter.PuzzleTemplateAdapter;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoState;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;
import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutEditView;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.sticker.group.StickerGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage editor: the picked photos in a template (grid mode), as loose framed photos
 * (freestyle, "isdiy?"), or one photo alone (onePicKey); template strip, per-piece tools, border
 * and rounding, shadow, brush; the result goes to the share screen.
 */
public class ImageDrawCollageActivity extends BaseActivity {

    /** The piece a sub-screen (filter, sticker brush) works on. */
    public static Bitmap cropSourceBitmap;
    /** The whole collage, for the brush screen. */
    public static Bitmap cachedResultBitmap;
    /** Temp file the sub-screens write their result to. */
    public static String ADJUST_IMAGE_FILE = "adjust_image";
    /** Share as PNG (true) or JPEG. */
    public static boolean isBgShareEnabled = false;
    public static String categoryText = "";
    public static String bgPreviewText = "";

    /**
     * Request codes for the sub-screens, told apart in onActivityResult; the shop uses 1002 inline
     * and is checked before the RESULT_OK test.
     */
    static final int REQUEST_REPLACE = 101;
    static final int REQUEST_FILTER = 102;
    static final int REQUEST_EFFECT = 103;
    static final int REQUEST_BRUSH = 104;

    private CollageEditorView collageView;
    private SinglePicToolbar toolbar;
    private AdjustBarView adjustBar;
    private RecyclerView templateList;
    private PuzzleTemplateAdapter templateAdapter;
    private FrameLayout panel;
    private CollageBackgroundBarView backgroundBar;
    /** The background pack panel, under the background bar. */
    private BackgroundPanel packPanel;
    private OutputSizeView sizeView;
    /** What the panel shows when no tool is open: the template strip in grid mode, else nothing. */
    private View restPanel;
    /**
     * Photo URIs in the order they were passed; the grid templates and the freestyle editor are
     * filled from this list, and a replaced photo is written back into it.
     */
    private ArrayList<Uri> uris = new ArrayList<>();
    /**
     * Template paths from TemplateReader; a strip position is used as an index into this list by
     * applyTemplate.
     */
    private List<String> templates = new ArrayList<>();
    private int templateIndex;
    /**
     * Toggled by the shadow button and passed to the collage on each tap.
     */
    private boolean shadowOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BeseApplication.registerActivity(this, "Two");
        // The collage area is a square as wide as the screen, under the top bar and above the
        // tool panels; the templates are laid out for it.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 1080 by 2340 screen at density 3 gives min(1080, 2340 - 660) = 1080; Math.max
        // keeps the side at least 1 when the height left over is zero or negative.
        int side = Math.max(1, Math.min(dm.widthPixels, dm.heightPixels - (int) (220 * dm.density)));
        // The show size is set before the singleton is created; startGrid calls CreateSingleton
        // again after building the thumbnails.
        DisplayScaler.InitMaxShowSize(side, side);
        DisplayScaler.CreateSingleton(this);
        // Sticker and freestyle layers are limited to the collage area.
        TransformableLayer.referenceSize = side;
        setContentView(R.layout.activity_image_draw_collage);

        collageView = findViewById(R.id.collage_editor);
        // The params are changed in place before the first layout pass, so the square size takes
        // effect without a setLayoutParams call.
        collageView.getLayoutParams().width = side;
        collageView.getLayoutParams().height = side;
        panel = findViewById(R.id.collage_panel);
        templateList = findViewById(R.id.template_list);
        // Horizontal strip of template thumbnails, filled in startGrid.
        templateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolbar = new SinglePicToolbar(this);
        // The toolbar and adjust bar start hidden as children of panel; showPanel switches which
        // one is seen.
        toolbar.setVisibility(View.GONE);
        toolbar.setSinglePicListener(new SinglePicToolbar.ToolbarListener() {
            @Override
            public void onAction(SinglePicToolbar.ToolbarAction action) {
                onPieceAction(action);
            }
        });
        panel.addView(toolbar);
        adjustBar = new AdjustBarView(this);
        adjustBar.setVisibility(View.GONE);
        adjustBar.setAdjustBarProgressListener(new AdjustBarView.AdjustListener() {
            @Override
            public void onContrastProgress(int progress) {
                // The contrast slider sets the spacing between pieces: progress divided by 5,
                // times baseUnit, so 50 gives 10 baseUnits.
                collageView.setAllpadding(progress / 5f * BeseApplication.baseUnit);
            }

            @Override
            public void onBrightnessProgress(int progress) {
            }

            @Override
            public void onRoundProgress(int progress) {
                // Rounding is progress divided by 1000, so 250 gives 0.25.
                collageView.setLayoutRound(progress / 1000f);
            }
        });
        panel.addView(adjustBar);
        collageView.setSelectedEditListener(new LayoutEditView.OnEditVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // A selected piece brings up its toolbar; deselecting returns to restPanel, which
                // is null outside grid mode, and showPanel(null) hides every tool.
                showPanel(visible ? toolbar : restPanel);
            }
        });
        bindButtons();

        Intent intent = getIntent();
        // Each string extra is parsed as a Uri; a missing list leaves uris empty.
        ArrayList<String> list = intent.getStringArrayListExtra("uris");
        if (list != null) {
            for (String s : list) {
                uris.add(Uri.parse(s));
            }
        }
        // One-photo mode needs both the flag and intent data, and that Uri replaces any listed
        // photos. Without data the flag is ignored and the freestyle and grid checks follow.
        if (intent.getBooleanExtra(BeseApplication.onePicKey, false) && intent.getData() != null) {
            uris.clear();
            uris.add(intent.getData());
            collageView.setIsonpic(true);
            startFreestyle();
        } else if (intent.getBooleanExtra(BeseApplication.diyKey, false)) {
            startFreestyle();
        } else if (!uris.isEmpty()) {
            // Grid mode; backType 12 (a single photo) uses the one-photo templates.
            startGrid(intent.getIntExtra("image_Number", uris.size()));
        }
        // Every group whose name equals the extra calls loadStickerList with its index; a missing
        // extra or no match loads nothing.
        String group = intent.getStringExtra("sticker_group_name");
        if (group != null) {
            List<StickerGroup> groups = StickerGroup.getInstance().getStickerGroups();
            for (int i = 0; i < groups.size(); i++) {
                if (group.equals(groups.get(i).getName())) {
                    collageView.loadStickerList(i, 0);
                }
            }
        }
    }

    private void bindButtons() {
        findViewById(R.id.btn_collage_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_collage_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.btn_menu_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(templateList);
            }
        });
        findViewById(R.id.btn_menu_border).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(adjustBar);
            }
        });
        findViewById(R.id.btn_menu_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowOn = !shadowOn;
                collageView.setShadow(shadowOn);
            }
        });
        findViewById(R.id.btn_menu_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(backgroundBar());
            }
        });
        findViewById(R.id.btn_menu_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size view is built on first use and stays in panel, so later taps only
                // switch to it.
                if (sizeView == null) {
                    sizeView = new OutputSizeView(ImageDrawCollageActivity.this);
                    panel.addView(sizeView);
                }
                showPanel(sizeView);
            }
        });
        findViewById(R.id.btn_menu_brush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collage is rendered at the view's width into the static field before the
                // brush screen starts; the brushed mask comes back under REQUEST_BRUSH.
                cachedResultBitmap = collageView.createResultBitmap(collageView.getWidth());
                startActivityForResult(new Intent(ImageDrawCollageActivity.this, CDSNJSLIENXActivity.class), REQUEST_BRUSH);
            }
        });
    }

    private void showPanel(View view) {
        // Each child of panel is shown only if it is the given view; a view that is not a child,
        // or null, hides them all.
        for (int i = 0; i < panel.getChildCount(); i++) {
            panel.getChildAt(i).setVisibility(panel.getChildAt(i) == view ? View.VISIBLE : View.GONE);
        }
    }

    /** The background bar: colours, patterns, the photos blurred; applied to the collage as chosen. */
    private View backgroundBar() {
        // The bar and its pack panel are built once and kept in panel for later calls.
        if (backgroundBar == null) {
            backgroundBar = new CollageBackgroundBarView(this);
            backgroundBar.setCollageView(collageView);
            // The first photo is the one offered for a blurred background; with no photos none is
            // set.
            if (!uris.isEmpty()) {
                backgroundBar.setblurUri(uris.get(0));
            }
            backgroundBar.setCollageBgBarClickListener(new CollageBackgroundBarView.CollageBackgroundListener() {
                @Override
                public void onDefaultBgSelected() {
                    // The default background calls setBlurBackground with 0, the same value a
                    // photos-page pick at gridPhotoIdx 1 gives.
                    collageView.setBlurBackground(0);
                }

                @Override
                public void onBgResourceChosen(StickerInfo item) {
                    collageView.setBackGroundRes(item);
                }

                // Apply and cancel both close the bar the same way, back to restPanel.
                @Override
                public void onApplyClick() {
                    showPanel(restPanel);
                }

                @Override
                public void onCancelClick() {
                    showPanel(restPanel);
                }
            });
            // The bar's item grid is taller than the space under the collage: it scrolls there,
            // with the pack panel under it.
            ScrollView scroller = new ScrollView(this);
            // A vertical column holds the bar and the 260 dp pack panel, and the scroll view
            // around it is 120 dp tall in panel.
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(backgroundBar);
            column.addView(packPanel(1), FrameLayout.LayoutParams.MATCH_PARENT, (int) (260 * getResources().getDisplayMetrics().density));
            scroller.addView(column);
            panel.addView(scroller, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) (120 * getResources().getDisplayMetrics().density)));
        }
        // Returns the scroll view two levels up, the direct child of panel that showPanel must
        // match.
        return (View) backgroundBar.getParent().getParent();
    }

    /**
     * The background pack panel on the given page: the photos, then the colour and pack pages; a
     * pack's logo opens its shop from this screen.
     */
    private BackgroundPanel packPanel(int page) {
        // The downloader's static dialog context is pointed at this screen on every build.
        ResourceDownloader.dialogContext = this;
        // The field always names the newest panel; onActivityResult finds the column through it
        // when rebuilding.
        packPanel = new BackgroundPanel(this);
        packPanel.setBgClick(new BackgroundPanel.BgClickListener() {
            @Override
            public void onBackClicked() {
                showPanel(restPanel);
            }

            // Sends the type's enum name in lower case under "typeEnum" with "isBg"; request 1002
            // brings the shop's answer back to onActivityResult.
            @Override
            public void onBackgroundTypeChosen(BackgroundType backgroundType) {
                // Buy opens the pack's shop, where its price is, as the pack's logo does.
                startActivityForResult(new Intent(ImageDrawCollageActivity.this, ShopDetailActivity.class)
                        .putExtra("typeEnum", backgroundType.name().toLowerCase()).putExtra("isBg", true), 1002);
            }

            @Override
            public void onBitmapSourceChosen(BgItem item) {
                // A colour page item names its colour ("#" is the no-colour entry, which changes nothing).
                if (item.getBgType() == BackgroundType.COLOR && item.getImageFileName().length() > 1) {
                    // Color.parseColor throws IllegalArgumentException for a string it does not
                    // recognise.
                    ColorBackground color = new ColorBackground();
                    color.setColor(Color.parseColor(item.getImageFileName()));
                    collageView.setBackGroundRes(color);
                } else if (item.getBgType() != BackgroundType.COLOR) {
                    collageView.setBackGroundRes(item);
                }
            }

            @Override
            public void close() {
                showPanel(restPanel);
            }

            @Override
            public void onTabChanged() {
            }

            @Override
            public void onPhotoChosen(Uri photoUri, int gridPhotoIdx, String imageFileName) {
                // The photo is blurred anew (a blur kept from another photo is dropped first).
                collageView.setBackground((Bitmap) null);
                // The index is shifted down by one, so gridPhotoIdx 1 gives 0.
                collageView.setBlurBackground(gridPhotoIdx - 1);
            }

            @Override
            public void onPageChanged() {
            }
        });
        // The panel is given the same photo list the collage uses.
        packPanel.setLayoutList(uris);
        ((ViewPager) packPanel.findViewById(R.id.vp_pager)).setCurrentItem(page);
        return packPanel;
    }

    private void startFreestyle() {
        // Freestyle has no templates, so the layout button and strip are hidden and restPanel
        // stays null.
        findViewById(R.id.btn_menu_layout).setVisibility(View.GONE);
        templateList.setVisibility(View.GONE);
        collageView.setIsdiyeditor(true);
        // All four callbacks are left empty.
        collageView.setClickDiyEditor(new CollageEditorView.DiyEditorListener() {
            @Override
            public void onDiyStickerSelected(BorderedBitmapLayer layer) {
            }

            @Override
            public void onImagesLoaded() {
            }

            @Override
            public void onSelectionChanged() {
            }

            @Override
            public void onDiyImagesChanged(ArrayList<Uri> list) {
            }
        });
        collageView.setUriList(uris);
    }

    private void startGrid(int count) {
        // The photo count is clamped to 1..20 before templates are listed, so 0 lists the
        // one-photo templates and 25 lists those for 20.
        templates = TemplateReader.list(this, Math.max(1, Math.min(count, 20)));
        // No templates for this count leaves the collage empty and restPanel null.
        if (templates.isEmpty()) {
            return;
        }
        collageView.setIsdiyeditor(false);
        // restPanel is set before the first template is applied, so a later deselection returns to
        // the strip.
        restPanel = templateList;
        applyTemplate(0);
        List<PuzzleLayout> thumbs = new ArrayList<>();
        int thumbSize = getResources().getDimensionPixelSize(R.dimen.collage_template_size);
        for (String path : templates) {
            // Each thumbnail gets its own builder sized to the strip cell; a template that fails
            // to read is logged and left out of the strip.
            PuzzleLayoutBuilder builder = new PuzzleLayoutBuilder(this, thumbSize);
            try {
                TemplateReader.read(this, path, builder);
                thumbs.add(builder.getPuzzle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The thumbnail builder remade the scaler; the editor's pieces keep using the collage area.
        DisplayScaler.CreateSingleton(this);
        templateAdapter = new PuzzleTemplateAdapter(this, thumbs, thumbSize);
        templateAdapter.setListener(new PuzzleTemplateAdapter.OnTemplateClickListener() {
            @Override
            public void onTemplateClick(View view, int position) {
                // The highlight moves before the template is built, even if building then fails.
                templateAdapter.setSelectedPosition(position);
                applyTemplate(position);
            }
        });
        templateList.setAdapter(templateAdapter);
        // The strip shows the user's photos in every template once they are decoded.
        collageView.setCollageLoadingListener(new CollageEditorView.CollageLoadingListener() {
            @Override
            public void onLoadingFinished() {
                // One bitmap is taken from each loaded PhotoState, in the collage's order, to draw
                // the photos into every thumbnail.
                List<Bitmap> photos = new ArrayList<>();
                for (PhotoState state : collageView.getBitmaps()) {
                    photos.add(state.getBitmap());
                }
                templateAdapter.fillPages(photos);
                templateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadingStarted() {
            }
        });
    }

    /** Builds template position for the collage area and shows the photos in it. */
    void applyTemplate(int position) {
        // A fresh parser is used per call; read fills it and returns the template's name, which is
        // set on the built layout.
        LayoutParser parser = new LayoutParser(this);
        try {
            String name = TemplateReader.read(this, templates.get(position), parser);
            PuzzleLayout layout = parser.getLayout();
            layout.setName(name);
            // templateIndex changes only once the template has parsed; on an exception it is
            // logged and the collage keeps its previous template.
            templateIndex = position;
            collageView.setPuzzle(layout);
            // The photos are set again from uris after the new puzzle, so photos replaced earlier
            // carry over.
            collageView.setImages(uris);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PhotoStickerView selectedPiece() {
        // Null when no layout is selected; otherwise the piece selected inside it.
        return collageView.getSelectedLayout() == null ? null : collageView.getSelectedLayout().getSelectedImageLayout();
    }

    void onPieceAction(SinglePicToolbar.ToolbarAction action) {
        // The piece is looked up once; only the filter and effect actions use it.
        PhotoStickerView piece = selectedPiece();
        switch (action) {
            case BREAK:
                // Break clears the selection and returns to the panel shown when no tool is open.
                collageView.resetLayoutSelection();
                showPanel(restPanel);
                break;
            case REPLACE:
                Intent pick = new Intent(this, ImageXZActivity.class);
                // Key 3 with a maximum of 1 asks the picker for a single photo, read back in
                // onActivityResult from "select_single_result_key".
                pick.putExtra("start_activity_key", 3);
                pick.putExtra("max_select_pic_key", 1);
                startActivityForResult(pick, REQUEST_REPLACE);
                break;
            case FLIP:
                collageView.enableLayoutTouch();
                break;
            case MIRROR:
                collageView.disableLayoutTouch();
                break;
            case ROTATE:
                collageView.getCollageView().rotateSelected();
                break;
            case ZOOM_IN:
                collageView.pauseLayoutMode();
                break;
            case ZOOM_OUT:
                collageView.resumeLayoutMode();
                break;
            case TOP:
                collageView.setImageMove(LayoutEditView.Direction.TOP);
                break;
            case BOTTOM:
                collageView.setImageMove(LayoutEditView.Direction.BOTTOM);
                break;
            case LEFT:
                collageView.setImageMove(LayoutEditView.Direction.LEFT);
                break;
            case RIGHT:
                collageView.setImageMove(LayoutEditView.Direction.RIGHT);
                break;
            case FILTER:
            case EFFECT_TX:
                // Needs a selected piece with a bitmap; otherwise the tap does nothing.
                if (piece != null && piece.getmBitmap() != null) {
                    cropSourceBitmap = piece.getmBitmap();
                    // FILTER opens CDSC_JCDSActivity under REQUEST_FILTER and EFFECT_TX opens
                    // StickerEditorActivity under REQUEST_EFFECT; both results are read from
                    // ADJUST_IMAGE_FILE.
                    Class<?> screen = action == SinglePicToolbar.ToolbarAction.FILTER ? CDSC_JCDSActivity.class : StickerEditorActivity.class;
                    startActivityForResult(new Intent(this, screen), action == SinglePicToolbar.ToolbarAction.FILTER ? REQUEST_FILTER : REQUEST_EFFECT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shop is checked before the RESULT_OK test because it answers with its own result
        // code.
        if (requestCode == 1002 && resultCode == ShopDetailActivity.resultCode) {
            // Back from the shop, the panel is built again on the page on show, as the pack now stands.
            LinearLayout column = (LinearLayout) packPanel.getParent();
            BackgroundPanel old = packPanel;
            column.removeView(old);
            // The new panel takes the old one's layout params and current page; addView appends
            // it, which keeps it after the bar because the old panel was last.
            column.addView(packPanel(((ViewPager) old.findViewById(R.id.vp_pager)).getCurrentItem()), old.getLayoutParams());
        }
        // Replace, filter, effect and brush results count only with RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        PhotoStickerView piece = selectedPiece();
        if (requestCode == REQUEST_REPLACE && data != null && data.getStringExtra("select_single_result_key") != null) {
            Uri uri = Uri.parse(data.getStringExtra("select_single_result_key"));
            // Decoded at the piece's image size when that is positive, else at 1024.
            Bitmap bitmap = BitmapScaler.loadScaledFromUri(this, uri, piece != null && piece.getImageSize() > 0 ? piece.getImageSize() : 1024);
            if (bitmap != null) {
                // indexOf finds the first match, so with a photo listed twice only that entry
                // changes.
                if (piece != null && uris.contains(piece.getOriImageUri())) {
                    // A later template fills its pieces from uris: the piece keeps the new photo.
                    uris.set(uris.indexOf(piece.getOriImageUri()), uri);
                }
                collageView.replaceSelectedImage(bitmap, uri);
            }
        } else if ((requestCode == REQUEST_FILTER || requestCode == REQUEST_EFFECT) && piece != null) {
            // Reads what the sub-screen saved to the temp file; a null result leaves the piece
            // unchanged, and the piece keeps its original Uri.
            Bitmap bitmap = TempBitmapStorage.loadSizedTempBitmap(ADJUST_IMAGE_FILE);
            if (bitmap != null) {
                collageView.replaceSelectedImage(bitmap, piece.getOriImageUri());
            }
        } else if (requestCode == REQUEST_BRUSH && data != null && CDSNJSLIENXActivity.brushMaskBitmap != null) {
            // Missing top corner extras read as 0 and missing extent extras as -1.
            collageView.addBrushSticker(CDSNJSLIENXActivity.brushMaskBitmap, data.getFloatExtra("topx", 0), data.getFloatExtra("topy", 0),
                    data.getFloatExtra("allx", -1), data.getFloatExtra("ally", -1));
        }
    }

    /** Renders the collage at the chosen output size and opens the share screen with it. */
    void save() {
        // The selection is cleared before rendering; a null render leaves the screen open with
        // nothing shared.
        collageView.resetLayoutSelection();
        Bitmap result = collageView.getResultBitmap();
        if (result == null) {
            return;
        }
        // The share screen gets the image through the static BitmapHolder.bitmap, not through the
        // intent.
        BitmapHolder.bitmap = result;
        startActivity(new Intent(this, ShareEndActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BeseApplication.unregisterActivity(this);
        // Clears the static piece bitmap so it is not held after this screen closes.
        cropSourceBitmap = null;
    }
}
