/*
 * Hosts the collage editor: it inflates a stack of child views (a background image, a tint
 * overlay, a slot layout editor, a frame and shadow view and a sticker surface) and keeps them
 * sized to DisplayScaler's show size. Photos reach the editor in one of two ways. Template mode,
 * with setPuzzle then setImages, decodes one photo per slot through chained BitmapCropper
 * callbacks. Free-form DIY mode, with setUriList or setdiyimgs, places each photo as a bordered
 * sticker at a randomized position. Both paths record every decoded photo in the shared bitmaps
 * list, which later template changes, image replacement and sticker deletion read and prune.
 * Backgrounds come from colors, item bitmaps, tiled images or blurred photos and are stored in
 * backgroundBitmap. createResultBitmap composes that background, the slots and the sticker layer
 * into one export bitmap.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.Activity.AppConfig;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropListener;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropper;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapScaler;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.layout.TextBitmapSticker;
import com.evlalor.photocollagemaker.instant.common.position.RandomPosition;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;
import com.evlalor.photocollagemaker.instant.listener.StickerActionListener;
import com.evlalor.photocollagemaker.instant.listener.StickerRefreshListener;
import com.evlalor.photocollagemaker.instant.listener.StickerView;
import com.evlalor.photocollagemaker.instant.editor.StickerContainer;
import com.evlalor.photocollagemaker.instant.editor.StickerViewHost;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;
import com.evlalor.photocollagemaker.instant.headerfooter.data.SelectedImages;
import com.evlalor.photocollagemaker.instant.puzzle.filter.blur.BitmapBlur;
import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutData;
import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutEditView;
import com.evlalor.photocollagemaker.instant.collage.puzzle.PieceFrameView;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.PuzzleLayout;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.MaskStickerView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoState;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BitmapSticker;
import com.evlalor.photocollagemaker.instant.background.bar.AssetBgItem;
import com.evlalor.photocollagemaker.instant.background.bar.BackgroundRepository;
import com.evlalor.photocollagemaker.instant.background.bar.BgItem;
import com.evlalor.photocollagemaker.instant.background.bar.BlurBackgroundItem;
import com.evlalor.photocollagemaker.instant.sticker.group.StickerEntry;
import com.evlalor.photocollagemaker.instant.sticker.group.StickerGroup;
import com.evlalor.photocollagemaker.instant.collage.adapter.ColorAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the sticker surface's callback, so every touch, selection, copy and delete on a sticker
 * comes back through the on... methods below.
 */
public class CollageEditorView extends FrameLayout
  implements StickerActionListener, StickerRefreshListener
{
  /**
   * Multiplies the scale of every DIY sticker placed outside onpic mode; being static, one value
   * is shared by every instance.
   */
  public static float displayScale = 1.0F;
  private BgImageView bgImageView;
  ImageView bgColorView;
  private int bgColor;
  private Uri bgUri;
  /**
   * -1 means no blurred photo background has been made. setBlurBackground stores the image index
   * here once its blur finishes, and while it holds an index, clearBackground keeps
   * backgroundBitmap so the blur can be shown again without another decode.
   */
  private int bgPosition = -1;
  private BitmapSticker selectedSticker;
  private BorderedBitmapLayer selectedDiySticker;
  private TextBitmapSticker selectedStyleSticker;
  private LayoutEditView collageView;
  private PuzzleView puzzleView;
  /**
   * Index of the sticker group last passed to loadStickerList; 0 means none.
   */
  public int listPosition = -1;
  private StickerView imageTransformPanel;
  private RelativeLayout relativeContainer;
  private Bitmap backgroundBitmap;
  private Bitmap blurBitmap;
  /**
   * Side length, in pixels, to which photos are cropped and scaled before they are blurred into a
   * background.
   */
  int imageSize = 200;
  /**
   * Last layout mode passed to addBitmapSticker; mode 1 keeps a new sticker at its bitmap scale,
   * and onStickerCopy passes it back.
   */
  int layoutMode;
  private DiyEditorListener diyEditorListener;
  private StickerSurfaceView surfaceView;
  private BgItem backgroundRes;
  /**
   * Border style of DIY stickers: 0 hides the border, and n ≥ 1 picks ColorAdapter.colors[n - 1].
   */
  private int styleIndex = 1;
  private BgItem curBackgroundRes;
  private CropListener imageLoadingListener;
  private CollageLoadingListener collageLoadingListener;
  private SourceListener textStickerListener;
  private TextBitmapSticker curStyleSticker;
  private LinearLayout loadingLayout;
  private ImageView loadingAnim;
  /**
   * posX and posY hold the last bitmap or brush sticker position plus 8, so each copy made by
   * onStickerCopy lands 8 pixels further down and right than the one before.
   */
  float posX;
  float posY;
  private Handler handler = new Handler();
  private LayoutData puzzleInfo;
  /**
   * Makes onSizeChanged fix the root layout params only on the first size change.
   */
  private boolean firstLayout = true;
  /**
   * When set, the first finished template load applies setAllpadding once and then clears this
   * flag.
   */
  private boolean createPadding = true;
  private boolean shadowOn = false;
  public boolean zoomEnabled = true;
  private StickerInfo backgroundResource;
  private boolean isDiyEditor = true;
  private boolean hasDiySticker = false;
  private boolean highLayout = true;
  /**
   * Onpic mode keeps the DIY selection when stickers are cleared, fits stickers to
   * DisplayScaler.maxShowWidth, caches blurred backgrounds and uses larger crop sizes.
   */
  private boolean isOnpicMode = false;
  private HighlightFrameView frameView;
  private float layoutRound;
  private PuzzleLayout puzzle;
  private ArrayList<StickerEntry> stickerList;
  /**
   * Transparent margin in pixels added on each side of a bitmap sticker's image.
   */
  private int stickerPadding = 5;
  boolean borderEnabled;
  /**
   * Decoded photos with their URI and position; shared by the template loaders, the DIY loader,
   * replaceSelectedImage and onStickerDelete. Lookups by URI compare references, not equality.
   */
  private ArrayList<PhotoState> bitmaps;
  private ArrayList<Uri> imageUris;
  /**
   * One entry per DIY image, with a point in a 360-unit square, a rotation and a scale;
   * placeDiySticker reads the entry at the image's index.
   */
  RandomPosition[] randomPositions;
  Random random = new Random();
  /**
   * Gap in pixels between the template slots and the view edge, also used to inset the slots in
   * createResultBitmap.
   */
  private float paddingLayout = 5.0F;
  /**
   * Target size for photo crops in DIY loading: 1500 or 1200 depending on
   * BeseApplication.highMemory, raised to 2000 or 1500 by setIsonpic.
   */
  int size = 0;

  public CollageEditorView(Context context)
  {
    super(context);
    // Both constructors run initView, so every child view field is set before any public method is
    // called.
    initView();
  }

  public CollageEditorView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView();
  }

  private void removeDiyStickers()
  {
    // Matching layers are gathered first and removed from the renderer after the loop, so the list
    // returned by getDiyStickers is not changed while it is iterated.
    LinkedList<TransformableLayer> diyLayers = new LinkedList<>();
    for (TransformableLayer transformableLayer : this.surfaceView.getDiyStickers())
    {
      if (!(transformableLayer.getTarget() instanceof BorderedBitmapLayer))
        continue;
      transformableLayer.getTarget().getBitmap();
      diyLayers.add(transformableLayer);
    }
    if (diyLayers.size() > 0)
    {
      Iterator<TransformableLayer> iterator = diyLayers.iterator();
      while (iterator.hasNext())
        this.surfaceView.getStickersRenderer().removeLayer(iterator.next());
    }
  }

  // Repeats the bitmap over the whole view size.
  private Bitmap tileBitmap(Bitmap tile)
  {
    int tileWidth = tile.getWidth();
    int tileHeight = tile.getHeight();
    // Rounds up so the last column or row covers the remaining edge and is clipped. Example: a
    // 1080-wide view with a 500-wide tile gives (1080 + 499) / 500 = 3 columns.
    int columns = (getWidth() + tileWidth - 1) / tileWidth;
    int rows = (getHeight() + tileHeight - 1) / tileHeight;
    // The view must be laid out with a non-zero size, as Bitmap.createBitmap rejects a zero width
    // or height.
    Bitmap tiled = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(tiled);
    for (int column = 0; column < columns; column++)
    {
      float f1 = column * tileWidth;
      // Row 0 of each column is drawn here, and the inner loop adds rows from 1 down.
      canvas.drawBitmap(tile, f1, 0.0F, null);
      for (int row = 1; row < rows; row++)
        canvas.drawBitmap(tile, f1, row * tileHeight, null);
    }
    return tiled;
  }

  private void initView()
  {
    ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_collage_editor, this, true);
    this.collageView = findViewById(R.id.collage_view);
    this.loadingLayout = findViewById(R.id.loading_layout);
    this.loadingAnim = findViewById(R.id.loading_anim);
    this.frameView = findViewById(R.id.frame_view);
    this.bgImageView = findViewById(R.id.bgImageView);
    this.bgColorView = findViewById(R.id.img_bg_filter);
    this.puzzleView = findViewById(R.id.puzzle_view);
    this.relativeContainer = findViewById(R.id.relative_container);
    this.surfaceView = findViewById(R.id.surface_view);
    // The sticker surface is prepared, made visible, given this view as its callback and put in
    // DIY mode before the transform panel is configured.
    this.surfaceView.initStickerView();
    this.surfaceView.setVisibility(VISIBLE);
    this.surfaceView.setStickerCallBack(this);
    this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
    this.imageTransformPanel.setShowFlip(true);
    this.surfaceView.initDiyMode();
    // A mask request shows the frame view for one second. A request made while it is already
    // visible schedules nothing more, so the first hide timer still applies.
    this.surfaceView.setShowMask(new StickerViewHost.MaskListener()
    {
      @Override
      public void onShowMask()
      {
        if ((CollageEditorView.this.frameView != null) && (CollageEditorView.this.frameView.getVisibility() != VISIBLE))
        {
          CollageEditorView.this.frameView.setVisibility(VISIBLE);
          CollageEditorView.this.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              if (CollageEditorView.this.frameView != null)
                CollageEditorView.this.frameView.setVisibility(GONE);
            }
          }
          , 1000L);
        }
      }
    });
    // Item 0 of the background repository is the initial background resource.
    this.backgroundRes = ((BgItem)BackgroundRepository.getInstance(getContext()).getItem(0));
    // Moving a slot in the layout editor redraws the puzzle view so its frame and shadow follow
    // the slot.
    this.collageView.setOnMoveListener(new LayoutEditView.OnMoveListener()
    {
      @Override
      public void onMove()
      {
        CollageEditorView.this.puzzleView.invalidate();
      }
    });
    // Larger devices decode photos at a larger crop size; setIsonpic may raise this again.
    if (BeseApplication.highMemory)
      this.size = 1500;
    else
      this.size = 1200;
    this.bgImageView.setBackgroundColor(Color.parseColor("#ff1d1d1d"));
  }

  private void updateTransformPanel(boolean show)
  {
    // Delete is shown per the flag, but mirror only in the DIY editor, where the stickers are
    // bordered photos.
    StickerView panel = this.surfaceView.getImageTransformPanel();
    panel.setShowDelete(show);
    if (this.isDiyEditor)
      panel.setShowMirror(show);
    else
      panel.setShowMirror(false);
    this.surfaceView.invalidate();
  }

  private void resetStickerStates()
  {
    // Unchecks every bitmap sticker and deselects every DIY sticker. The add methods call this
    // first so that only the new sticker ends up checked.
    for (TransformableLayer transformableLayer : this.surfaceView.getStickers())
    {
      ImageLayer target = transformableLayer.getTarget();
      if (target instanceof BitmapSticker)
        ((BitmapSticker)target).setChecked(false);
    }
    for (TransformableLayer transformableLayer : this.surfaceView.getDiyStickers())
    {
      if (transformableLayer.getTarget() instanceof BorderedBitmapLayer)
        ((BorderedBitmapLayer)transformableLayer.getTarget()).setSelected(false);
    }
  }

  private void clearBackground()
  {
    // The displayed bitmap is recycled and detached, and a plain background color is set in its
    // place.
    BitmapUtils.recycleImageView(this.bgImageView);
    this.bgImageView.setImageBitmap(null);
    this.bgImageView.setImageResource(0);
    this.bgImageView.setBackgroundColor(getContext().getResources().getColor(R.color.backgroundColor));
    // An existing blurred-photo background, with bgPosition not -1, survives here so
    // setBlurBackground can show it again.
    if (this.bgPosition == -1)
      this.backgroundBitmap = null;
  }

  /**
   * This fills slots from the PhotoStates already in bitmaps instead of decoding again. A slot
   * without a URI takes uris[i], wrapping past the end: 5 slots and 3 URIs give 0, 1, 2,
   * 0, 1. uris must be non-empty if any slot lacks a URI, or the modulo divides by zero.
   */
  private void fillImageLayouts(List<PhotoStickerView> imageLayouts, ArrayList<Uri> uris)
  {
    for (int i = 0; i < imageLayouts.size(); i++)
    {
      final PhotoStickerView imageLayout = imageLayouts.get(i);
      // Slots that already hold a URI skip the assignment; only empty slots take the next URI and
      // an order.
      if (imageLayout.getOriImageUri() == null)
      {
        Uri uri;
        if (i < uris.size())
          uri = uris.get(i);
        else
          uri = uris.get(i % uris.size());
        imageLayout.setOriImageUri(uri);
        imageLayout.setOrder(i);
        // This matches by reference, so a PhotoState is found only if it holds the same Uri object
        // taken from uris.
        for (PhotoState photoState : this.bitmaps)
        {
          if (photoState.getUri() == uri)
          {
            imageLayout.setBitwithuri(photoState);
            imageLayout.setImageBitmap(photoState.getBitmap());
            break;
          }
        }
      }
      // Runs for every slot, including ones that already had a URI, so each slot is refreshed with
      // the bitmap currently stored for its URI.
      for (PhotoState photoState : this.bitmaps)
      {
        if (photoState.getUri() == imageLayout.getOriImageUri())
        {
          imageLayout.setImageBitmap(photoState.getBitmap());
          imageLayout.setBitwithuri(photoState);
          break;
        }
      }
      final com.evlalor.photocollagemaker.instant.collage.puzzle.StickerInfo imageExtras = imageLayout.getImageExtras();
      // Posted so the slot is laid out before it is centered. A selectable slot is centered and
      // flipped horizontally, and a removable one is flipped vertically and then centered; the
      // NoCallback flips do not report back as user edits.
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (imageExtras.isSelectable())
          {
            if (imageLayout != null)
            {
              imageLayout.centerBitmap(false);
              imageLayout.flipHorizontalNoCallback();
            }
          }
          if (imageExtras.isRemovable())
          {
            if (imageLayout != null)
            {
              imageLayout.flipVerticalNoCallback();
              imageLayout.centerBitmap(true);
            }
          }
          CollageEditorView.this.invalidate();
        }
      });
      imageLayout.setVisibility(VISIBLE);
      imageLayout.clearAnimation();
      // After 10 ms the flips recorded on the slot's PhotoState are applied again: a locked state
      // flips it horizontally and a changed one vertically.
      postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          if ((imageLayout.getBitwithuri() != null) && (imageLayout.getBitwithuri().isLocked()))
          {
            debug.log.util.DebugLog.trace();
            imageLayout.flipHorizontalNoCallback();
          }
          if ((imageLayout.getBitwithuri() != null) && (imageLayout.getBitwithuri().isChanged()))
          {
            debug.log.util.DebugLog.trace();
            imageLayout.flipVerticalNoCallback();
          }
        }
      }
      , 10L);
    }
  }

  private void setDiyMode(boolean diyMode)
  {
    // The surface's DIY flag decides which sticker list it serves; the invalidate redraws it at
    // once.
    this.surfaceView.setIsdiy(diyMode);
    this.surfaceView.invalidate();
  }

  public void addBitmapSticker(Bitmap bitmap, float x, float y, boolean border, int layoutMode)
  {
    // The next copy from onStickerCopy will sit 8 pixels further right and down.
    this.posX = (x + 8.0F);
    this.posY = (y + 8.0F);
    this.borderEnabled = border;
    this.layoutMode = layoutMode;
    try
    {
      resetStickerStates();
      // A sticker's maximum width and height come from the view width passed here, so this view
      // must already be laid out.
      BitmapSticker sticker = new BitmapSticker(getWidth());
      sticker.setBorderEnabled(border);
      sticker.setChecked(true);
      double d1 = 1.0D;
      double d2 = 1.0D;
      // Each axis is reduced in steps of 1, then 0.8, then 0.6 until its padded length fits; 0.6
      // is used without a further check. Example: a 1000-wide bitmap with padding 5 and a maximum
      // width of 900 gives 1010 > 900, then 808 ≤ 900, so d1 is 0.8.
      if ((bitmap.getWidth() + this.stickerPadding * 2) * d1 > sticker.getMaxWidth())
      {
        d1 = 0.8D;
        if ((bitmap.getWidth() + this.stickerPadding * 2) * d1 > sticker.getMaxWidth())
          d1 = 0.6D;
      }
      if ((bitmap.getHeight() + this.stickerPadding * 2) * d2 > sticker.getMaxHeight())
      {
        d2 = 0.8D;
        if ((bitmap.getHeight() + this.stickerPadding * 2) * d2 > sticker.getMaxHeight())
          d2 = 0.6D;
      }
      Bitmap scaledBitmap;
      // The two axis factors are multiplied into one uniform scale, so both sides shrink together
      // even if only one was too large.
      if (Float.valueOf("" + d1 * d2).floatValue() < 1.0)
        scaledBitmap = BitmapUtils.scaleBitmapBy(bitmap, Float.valueOf("" + d1 * d2));
      else
        scaledBitmap = bitmap;
      // The padded copy holds the scaled image, offset by stickerPadding, with a transparent
      // margin on every side.
      Bitmap paddedBitmap = Bitmap.createBitmap(scaledBitmap.getWidth() + this.stickerPadding * 2, scaledBitmap.getHeight() + this.stickerPadding * 2, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(paddedBitmap);
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      canvas.drawBitmap(scaledBitmap, this.stickerPadding, this.stickerPadding, null);
      sticker.setBitmap(paddedBitmap);
      float f1 = 1.0F;
      // Outside mode 1, the matrix scale makes the longer side half of the sticker's maximum
      // extent. Example: an 800x400 bitmap with maximum width 900 gives 450 / 800 = 0.5625.
      if (layoutMode != 1)
      {
        float f2;
        int length;
        if (scaledBitmap.getWidth() > scaledBitmap.getHeight())
        {
          f2 = sticker.getMaxWidth() / 2.0F;
          length = scaledBitmap.getWidth();
        }
        else
        {
          f2 = sticker.getMaxHeight() / 2.0F;
          length = scaledBitmap.getHeight();
        }
        f1 = f2 / length;
      }
      // A padded bitmap narrower than 300 pixels is always shown at 1.4, overriding the value
      // above.
      if (paddedBitmap.getWidth() < 300)
        f1 = 1.4F;
      Matrix rotateMatrix = new Matrix();
      Matrix translateMatrix = new Matrix();
      Matrix scaleMatrix = new Matrix();
      scaleMatrix.postScale(f1, f1);
      // The translation puts the bitmap's centre at x, y before the scale and rotation the surface
      // applies.
      translateMatrix.postTranslate(x - scaledBitmap.getWidth() / 2, y - scaledBitmap.getHeight() / 2);
      this.selectedSticker = sticker;
      this.surfaceView.addSticker(sticker, rotateMatrix, translateMatrix, scaleMatrix);
      if (this.surfaceView.getVisibility() != VISIBLE)
        this.surfaceView.setVisibility(VISIBLE);
      this.surfaceView.updateStickers();
      // The surface is refreshed and marked touched and selected on a later pass of the message
      // queue, after updateStickers has run.
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          CollageEditorView.this.surfaceView.invalidate();
          CollageEditorView.this.surfaceView.findFocus();
          CollageEditorView.this.surfaceView.setSelected(true);
          CollageEditorView.this.surfaceView.setTouchResult(true);
        }
      });
    }
    catch (Exception e)
    {
      // Failures only print a trace; the new sticker may be absent but selectedSticker may already
      // point to it.
      e.printStackTrace();
    }
    catch (Throwable t)
    {
      // other throwables are swallowed, the panel is reset below
    }
    // Runs whether or not the sticker was added, leaving the panel with flip on and mirror off.
    this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
    this.imageTransformPanel.setShowFlip(true);
    this.imageTransformPanel.setShowMirror(false);
  }

  /**
   * drawnWidth and drawnHeight are the width and height the stroke was drawn in; -1 for
   * drawnWidth keeps the scale at 1. Only Exception is caught, so an OutOfMemoryError reaches the
   * caller.
   */
  public void addBrushSticker(Bitmap bitmap, float x, float y, float drawnWidth, float drawnHeight)
  {
    // As with bitmap stickers, the stored position is offset by 8 for the next copy.
    float f5 = x + 8.0F;
    try
    {
      this.posX = f5;
      this.posY = (8.0F + y);
      resetStickerStates();
      BitmapSticker sticker = new BitmapSticker(getWidth());
      sticker.setBorderEnabled(false);
      sticker.setChecked(true);
      float f1;
      // The fit factor maps the drawing size onto this view. Example: a 1080x1440 view and a
      // stroke drawn in 540x960 give min(2.0, 1.5) = 1.5.
      if (drawnWidth != -1.0F)
        f1 = Math.min(getWidth() / drawnWidth, getHeight() / drawnHeight);
      else
        f1 = 1.0F;
      float f2;
      // A bitmap is halved when it has over a million pixels or when both sides exceed 240 base
      // units. Example: 1200x900 is 1,080,000 pixels, so f2 becomes f1 / 2.
      if ((bitmap.getWidth() * bitmap.getHeight() <= 1000000) && ((!(bitmap.getWidth() > BeseApplication.baseUnit * 240.0F)) || (!(bitmap.getHeight() > BeseApplication.baseUnit * 240.0F))))
        f2 = f1;
      else
        f2 = f1 / 2.0F;
      Bitmap stickerBitmap;
      if (f2 == f1)
      {
        // A full-size sticker gets its own mutable copy, so the caller's bitmap stays separate
        // from the sticker.
        stickerBitmap = bitmap.copy(bitmap.getConfig(), true);
      }
      else
      {
        // The reduced bitmap is drawn at f2 with filtering. The matrix below scales it by f1 * 2,
        // so its drawn size is the original times f1 × f1.
        stickerBitmap = Bitmap.createBitmap((int)(bitmap.getWidth() * f2), (int)(bitmap.getHeight() * f2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stickerBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix matrix = new Matrix();
        matrix.postScale(f2, f2);
        canvas.drawBitmap(bitmap, matrix, null);
      }
      if (stickerBitmap != null)
      {
        sticker.setBitmap(stickerBitmap);
        // Stickers are tagged by type string; brush strokes get "brush" and DIY photos "fordiy".
        sticker.type = "brush";
        Matrix rotateMatrix = new Matrix();
        Matrix translateMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        float f3;
        float f4;
        // A halved bitmap is drawn at twice the fit factor and offset by half its reduced size. A
        // full-size one is scaled by the fit factor about its centre, which lands at the centre's
        // position times the fit factor.
        if (f2 == f1 / 2.0F)
        {
          float f6 = f1 * 2.0F;
          scaleMatrix.postScale(f6, f6);
          f3 = x + stickerBitmap.getWidth() / 2;
          f4 = y + stickerBitmap.getHeight() / 2;
        }
        else
        {
          scaleMatrix.postScale(f1, f1);
          // Example: x = 100, a 200-wide bitmap and f1 = 1.5 give (100 + 100) × 1.5 − 100 = 200.
          f3 = (x + stickerBitmap.getWidth() / 2.0F) * f1 - stickerBitmap.getWidth() / 2.0F;
          f4 = (y + stickerBitmap.getHeight() / 2.0F) * f1 - stickerBitmap.getHeight() / 2.0F;
        }
        translateMatrix.postTranslate(f3, f4);
        this.selectedSticker = sticker;
        this.surfaceView.addSticker(sticker, rotateMatrix, translateMatrix, scaleMatrix);
        if (this.surfaceView.getVisibility() != VISIBLE)
          this.surfaceView.setVisibility(VISIBLE);
        this.surfaceView.updateStickers();
        this.handler.post(new Runnable()
        {
          @Override
          public void run()
          {
            CollageEditorView.this.surfaceView.invalidate();
            CollageEditorView.this.surfaceView.findFocus();
            CollageEditorView.this.surfaceView.setSelected(true);
            CollageEditorView.this.surfaceView.setTouchResult(true);
          }
        });
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * rotation is in degrees; sideLength is the edge length whose square sets the
   * sticker's area.
   */
  public void addDiySticker(Bitmap bitmap, float x, float y, float rotation, Uri uri, float sideLength, PhotoState photoState)
  {
    try
    {
      resetStickerStates();
      // The border width scales with the base dimension, so it looks the same on screens of
      // different density.
      BorderedBitmapLayer sticker = new BorderedBitmapLayer(getWidth());
      sticker.setOnpic(this.isOnpicMode);
      sticker.setBorderWidth(BeseApplication.baseDimen * 1.5F);
      // Style 0 hides the border. Style n ≥ 1 uses ColorAdapter.colors[n - 1], so styleIndex must
      // not exceed the palette length. setDiyStyle applies the same rule to existing stickers.
      if (this.styleIndex == 0)
      {
        sticker.setBorderEnabled(false);
        sticker.setShowShadow(false);
      }
      else
      {
        sticker.setBorderEnabled(true);
        sticker.setShowShadow(false);
      }
      if (this.styleIndex > 0)
        sticker.setBorderColor(ColorAdapter.colors[(this.styleIndex - 1)]);
      else
        sticker.setBorderColor(Color.WHITE);
      sticker.setImageUri(uri);
      sticker.setSource(photoState);
      // DIY stickers cannot be edited in place and show a blue frame when selected.
      sticker.setEditable(false);
      sticker.setSelectFrame(true, Color.BLUE);
      // The longer side sets fitScale, so the sticker's area, not its width, follows sideLength.
      int longerSide = Math.max(bitmap.getHeight(), bitmap.getWidth());
      Matrix rotateMatrix = new Matrix();
      Matrix translateMatrix = new Matrix();
      Matrix scaleMatrix = new Matrix();
      if (this.isOnpicMode)
      {
        // Onpic mode ignores sideLength and fits the longer side to DisplayScaler.maxShowWidth.
        float scale = DisplayScaler.maxShowWidth / Math.max(bitmap.getWidth(), bitmap.getHeight());
        scaleMatrix.postScale(scale, scale);
      }
      else
      {
        float fitScale = sideLength / longerSide;
        // The scale works out to sideLength / sqrt(width * height) * displayScale, so the
        // sticker's area equals sideLength squared whatever its aspect ratio. Example: a 400x200
        // bitmap with sideLength 300 gives fitScale 0.75 and scale about 1.06, and 400 * 200 * 1.06² is
        // about 90000 = 300².
        float scale = (float)Math.sqrt(sideLength * sideLength / (bitmap.getHeight() * fitScale * bitmap.getWidth() * fitScale)) * (fitScale * displayScale);
        scaleMatrix.postScale(scale, scale);
      }
      sticker.setBitmap(bitmap);
      sticker.type = "fordiy";
      // Centres the unscaled bitmap on x, y; the surface then applies the scale and the rotation,
      // which is given in degrees.
      translateMatrix.postTranslate(x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2);
      this.selectedDiySticker = sticker;
      rotateMatrix.postRotate(rotation);
      // selectedDiySticker already points to the new sticker, so callers can read it back right
      // after this call.
      this.surfaceView.addSticker(sticker, rotateMatrix, translateMatrix, scaleMatrix);
      if (this.surfaceView.getVisibility() != VISIBLE)
        this.surfaceView.setVisibility(VISIBLE);
      this.surfaceView.updateStickers();
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          CollageEditorView.this.surfaceView.invalidate();
        }
      });
      // In onpic mode the placed bitmap is also saved under two temporary storage keys.
      if (this.isOnpicMode)
      {
        TempBitmapStorage.saveRawBitmap("onpic_cacheone", sticker.getBitmap());
        TempBitmapStorage.saveRawBitmap("onpic_cacheone2", sticker.getBitmap());
      }
    }
    catch (Exception e)
    {
      // Any failure while building the sticker is printed and the sticker is not placed.
      e.printStackTrace();
    }
  }

  public void showLayoutHighlight()
  {
    // Delegates to the layout view's hideSelectedLayout, as resetLayoutSelection does.
    this.collageView.hideSelectedLayout();
  }

  public void hideLayoutHighlight()
  {
    // Delegates to the layout view's updateLayoutDraw.
    this.collageView.updateLayoutDraw();
  }

  public void updateSelectedDiySticker()
  {
    // Every PhotoState holding the same Uri object as the selected DIY sticker gets its bitmap
    // recycled and replaced by the sticker's current bitmap, so later template loads show the
    // edited image.
    BorderedBitmapLayer sticker = this.selectedDiySticker;
    if (sticker != null)
    {
      Uri uri = sticker.getImageUri();
      for (PhotoState photoState : this.bitmaps)
      {
        if (photoState.getUri() != uri)
          continue;
        photoState.recycleBitmap();
        photoState.setBitmap(this.selectedDiySticker.getBitmap());
      }
    }
  }

  public void updateLayoutSize()
  {
    // The root view, background and sticker surface all take DisplayScaler's show size; the layout
    // view is resized only in template mode, when neither DIY nor onpic is on.
    DisplayScaler scaler = DisplayScaler.getInstance();
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
    params.width = ((int)scaler.getShowWidth());
    params.height = ((int)scaler.getShowHeight());
    setLayoutParams(params);
    RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams)this.bgImageView.getLayoutParams();
    bgParams.width = ((int)scaler.getShowWidth());
    bgParams.height = ((int)scaler.getShowHeight());
    this.bgImageView.setLayoutParams(bgParams);
    RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams)this.surfaceView.getLayoutParams();
    surfaceParams.width = ((int)scaler.getShowWidth());
    surfaceParams.height = ((int)scaler.getShowHeight());
    this.surfaceView.setLayoutParams(surfaceParams);
    if ((!this.isDiyEditor) && (!this.isOnpicMode))
    {
      RelativeLayout.LayoutParams collageParams = (RelativeLayout.LayoutParams)this.collageView.getLayoutParams();
      collageParams.width = ((int)scaler.getShowWidth());
      collageParams.height = ((int)scaler.getShowHeight());
      this.collageView.setLayoutParams(collageParams);
    }
    requestLayout();
    // In template mode the padding is applied again, which rescales the layout view from the
    // params set above.
    if ((!this.isDiyEditor) && (!this.isOnpicMode))
      setAllpadding(this.paddingLayout);
  }

  public void setDiyStyle(int styleIndex)
  {
    // Nothing happens when the style is unchanged. Otherwise every existing DIY sticker is
    // restyled with the same rule addDiySticker uses; each layer in getDiyStickers must target a
    // BorderedBitmapLayer, as the cast is not checked.
    if (this.styleIndex != styleIndex)
    {
      this.styleIndex = styleIndex;
      for (TransformableLayer transformableLayer : this.surfaceView.getDiyStickers())
      {
        BorderedBitmapLayer sticker = (BorderedBitmapLayer)transformableLayer.getTarget();
        if (this.styleIndex == 0)
        {
          sticker.setBorderEnabled(false);
          sticker.setShowShadow(false);
        }
        else
        {
          sticker.setBorderEnabled(true);
          sticker.setShowShadow(false);
        }
        if (this.styleIndex > 0)
        {
          sticker.setBorderColor(ColorAdapter.colors[(this.styleIndex - 1)]);
          continue;
        }
        sticker.setBorderColor(Color.WHITE);
      }
      this.surfaceView.invalidate();
    }
  }

  public void enableLayoutTouch()
  {
    // Turns on slot selection in the layout view; disableLayoutTouch turns it off.
    this.collageView.startSelectedLayout();
  }

  public void disableLayoutTouch()
  {
    this.collageView.stopSelectedLayout();
  }

  public Bitmap createResultBitmap(int width)
  {
    // The output height keeps the background view's aspect ratio. Example: a 720x960 view with
    // width 1024 gives 1024x1365. The background view must already be laid out with a non-zero
    // width.
    int height = (int)((float)(this.bgImageView.getHeight() * width) / this.bgImageView.getWidth());
    int outputWidth;
    Bitmap result;
    try
    {
      // Allocation falls back step by step: full width in ARGB_8888, then half width, then a
      // quarter width in ARGB_4444, and null if even that fails. outputWidth records the width
      // that succeeded. Example: 1024, then 512, then 256.
      result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      outputWidth = width;
    }
    catch (OutOfMemoryError fullSizeError)
    {
      try
      {
        outputWidth = width / 2;
        int halfHeight = (int)((float)(this.bgImageView.getHeight() * outputWidth) / this.bgImageView.getWidth());
        result = Bitmap.createBitmap(width / 2, halfHeight, Bitmap.Config.ARGB_8888);
      }
      catch (OutOfMemoryError halfSizeError)
      {
        try
        {
          outputWidth = width / 4;
          int quarterHeight = (int)((float)(this.bgImageView.getHeight() * outputWidth) / this.bgImageView.getWidth());
          result = Bitmap.createBitmap(width / 4, quarterHeight, Bitmap.Config.ARGB_4444);
        }
        catch (OutOfMemoryError quarterSizeError)
        {
          quarterSizeError.printStackTrace();
          return null;
        }
      }
    }
    if (result == null)
      return null;
    Canvas canvas = new Canvas(result);
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    // The background bitmap, if present and not recycled, is stretched over the whole output
    // whatever its own size, so a 200x200 color bitmap fills it.
    Bitmap background = this.backgroundBitmap;
    if ((background != null) && (!background.isRecycled()))
    {
      Rect bounds = new Rect(0, 0, result.getWidth(), result.getHeight());
      canvas.drawBitmap(this.backgroundBitmap, null, bounds, null);
    }
    // f1 and f2 are the fraction of each side left after removing the padding from both edges.
    // Example: a 720-wide view with padding 5 gives 710 / 720 ≈ 0.986.
    float f1 = (this.bgImageView.getWidth() - this.paddingLayout * 2.0F) / this.bgImageView.getWidth();
    float f2 = (this.bgImageView.getHeight() - this.paddingLayout * 2.0F) / this.bgImageView.getHeight();
    // The frame and shadow layer is drawn only while visible, that is while shadow is on, and gets
    // the padding and sizes to scale itself.
    if (this.puzzleView.getVisibility() == VISIBLE)
      this.puzzleView.drawPuzzle(canvas, f1, f2, this.paddingLayout, outputWidth, (int)((float)(this.bgImageView.getHeight() * outputWidth) / this.bgImageView.getWidth()), this.collageView.getWidth(), this.collageView.getHeight());
    canvas.save();
    // Scaling about the output centre insets the slot images by the padding on every side; restore
    // then undoes it so stickers cover the full output.
    canvas.scale(f1, f2, result.getWidth() / 2.0F, result.getHeight() / 2.0F);
    if ((this.collageView != null) && (this.collageView.getVisibility() == VISIBLE))
      this.collageView.drawAllLayouts(canvas, outputWidth, (int)((float)(this.bgImageView.getHeight() * outputWidth) / this.bgImageView.getWidth()));
    canvas.restore();
    // With no stickers, outside the DIY editor and with no DIY sticker group, the sticker layer is
    // skipped.
    if ((getStickerCount() == 0) && (!this.isDiyEditor) && (!this.hasDiySticker))
      return result;
    Bitmap stickerBitmap = this.surfaceView.getResultBitmap();
    // The surface's rendered bitmap is stretched over the output, whose height follows the view's
    // aspect ratio.
    canvas.drawBitmap(stickerBitmap, new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight()), new Rect(0, 0, outputWidth, (int)((float)(this.bgImageView.getHeight() * outputWidth) / this.bgImageView.getWidth())), null);
    return result;
  }

  public void loadImageAt(final int index)
  {
    requestLayout();
    // Past the last image: flip and mirror are hidden, the listeners are told loading ended and
    // the spinner stops. diyEditorListener must be set before loading starts, as it is called here
    // without a check.
    if (index >= this.imageUris.size())
    {
      this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
      this.imageTransformPanel.setShowFlip(false);
      this.imageTransformPanel.setShowMirror(false);
      this.surfaceView.invalidate();
      this.diyEditorListener.onImagesLoaded();
      if (this.collageLoadingListener != null)
        this.collageLoadingListener.onLoadingFinished();
      this.loadingLayout.setVisibility(GONE);
      ((AnimationDrawable)this.loadingAnim.getDrawable()).stop();
      return;
    }
    // Only the first call of a chain starts the loading indicator and the start callback.
    if (index == 0)
    {
      if (this.collageLoadingListener != null)
        this.collageLoadingListener.onLoadingStarted();
      this.loadingLayout.setVisibility(VISIBLE);
      AnimationDrawable animation = (AnimationDrawable)this.loadingAnim.getDrawable();
      animation.start();
      animation.setOneShot(false);
    }
    try
    {
      BitmapCropper cropper = new BitmapCropper();
      // The crop size shrinks by 60 for each image beyond six. Example: 10 images with size 1200
      // give 1200 − 4 × 60 = 960.
      cropper.setSource(getContext(), this.imageUris.get(index), this.size - Math.max(this.imageUris.size() - 6, 0) * 60);
      cropper.setOnBitmapCropListener(new BitmapCropListener()
      {
        @Override
        public void onBitmapCropped(Bitmap bitmap)
        {
          // Each decoded image is recorded, placed as a DIY sticker and then triggers the next
          // index, so images load strictly in order.
          PhotoState photoState = new PhotoState(CollageEditorView.this.imageUris.get(index), bitmap, index);
          if (CollageEditorView.this.bitmaps == null)
            CollageEditorView.this.bitmaps = new ArrayList<>();
          CollageEditorView.this.bitmaps.add(photoState);
          CollageEditorView.this.placeDiySticker(bitmap, CollageEditorView.this.imageUris.get(index), index, photoState);
          CollageEditorView.this.loadImageAt(index + 1);
        }
      });
      cropper.execute();
    }
    catch (Exception e)
    {
      // If setting up a crop throws, the chain stops here and the finishing branch above is not
      // reached.
      e.printStackTrace();
    }
  }

  public void hideStickers()
  {
    // The sticker layer is hidden only when it holds at least one sticker.
    if (getStickerCount() > 0)
      hideWithAnimation(this.surfaceView);
  }

  public void hideCollageViews()
  {
    if (this.collageView.getVisibility() == VISIBLE)
      hideWithAnimation(this.collageView);
    if (this.puzzleView.getVisibility() == VISIBLE)
      hideWithAnimation(this.puzzleView);
  }

  public void hideWithAnimation(View view)
  {
    if (view != null)
    {
      // The view becomes INVISIBLE rather than GONE, so it keeps its place in the layout while the
      // hide animation plays.
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.panel_hide);
      view.clearAnimation();
      view.setAnimation(animation);
      view.setVisibility(INVISIBLE);
    }
  }

  public void pauseLayoutMode()
  {
    // Delegates to the layout view's zoomIn; resumeLayoutMode calls zoomOut.
    this.collageView.zoomIn();
  }

  public void resumeLayoutMode()
  {
    this.collageView.zoomOut();
  }

  public void setBackgroundRes(BgItem res)
  {
    // A null item or one named "bg_blur" blurs image 0. setBlurBackground does nothing while
    // imageUris is null or empty, leaving the plain color from clearBackground. Any other item
    // gets the default collage color and resets bgPosition.
    clearBackground();
    if (res == null)
    {
      try
      {
        setBlurBackground(0);
      }
      catch (OutOfMemoryError e)
      {
        e.printStackTrace();
        System.gc();
        System.runFinalization();
        // If the blur runs out of memory, the background falls back to -1, which as a color int is
        // opaque white.
        this.bgImageView.setBackgroundColor(-1);
      }
    }
    else if ((res.getName() != null) && ("bg_blur".equals(res.getName())))
    {
      setBlurBackground(0);
    }
    else
    {
      this.bgPosition = -1;
      this.bgImageView.setBackgroundColor(getResources().getColor(R.color.collage_bg_default));
    }
  }

  public boolean isShadowOn()
  {
    return this.shadowOn;
  }

  public void disableZoom()
  {
    this.zoomEnabled = false;
  }

  @Override
  public void onStickerSelected(ImageLayer layer)
  {
    // The panel is set up for the selected type: DIY photos get mirror but not flip, bitmap
    // stickers get flip, and text stickers get neither. The selection is stored in the field for
    // that type.
    StickerView panel = this.surfaceView.getImageTransformPanel();
    this.imageTransformPanel = panel;
    if (layer instanceof BorderedBitmapLayer)
    {
      panel.setShowFlip(false);
      this.imageTransformPanel.setShowMirror(true);
      this.selectedDiySticker = ((BorderedBitmapLayer)layer);
    }
    else
    {
      panel.setShowMirror(false);
      if (layer instanceof BitmapSticker)
      {
        this.imageTransformPanel.setShowFlip(true);
        this.selectedSticker = ((BitmapSticker)layer);
      }
      else if (layer instanceof TextBitmapSticker)
      {
        this.imageTransformPanel.setShowFlip(false);
        this.selectedStyleSticker = ((TextBitmapSticker)layer);
      }
    }
    // The listener is told of every selection, whatever the layer type.
    if (this.diyEditorListener != null)
      this.diyEditorListener.onSelectionChanged();
  }

  @Override
  public void onStickerClick(ImageLayer layer)
  {
    if (layer instanceof BitmapSticker)
    {
      this.selectedSticker = ((BitmapSticker)layer);
      // Clicking a bitmap sticker toggles it: if it was already checked, every sticker is
      // unchecked and the selection cleared; otherwise it alone becomes checked.
      boolean wasChecked = this.selectedSticker.isChecked();
      for (TransformableLayer transformableLayer : this.surfaceView.getStickers())
      {
        ImageLayer target = transformableLayer.getTarget();
        if (target instanceof BitmapSticker)
          ((BitmapSticker)target).setChecked(false);
      }
      if (wasChecked)
      {
        this.surfaceView.clearSelection();
        // setTouchResult is posted to run on a later message-queue pass, after the surface's own
        // handling of the current touch.
        this.handler.post(new Runnable()
        {
          @Override
          public void run()
          {
            CollageEditorView.this.surfaceView.setTouchResult(false);
          }
        });
        return;
      }
      this.selectedSticker.setChecked(true);
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          CollageEditorView.this.surfaceView.setTouchResult(true);
        }
      });
    }
    else if (layer instanceof TextBitmapSticker)
    {
      // A clicked text sticker becomes the one refreshTextSticker rebuilds.
      this.curStyleSticker = ((TextBitmapSticker)layer);
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          CollageEditorView.this.surfaceView.setTouchResult(true);
        }
      });
    }
    else if (layer instanceof BorderedBitmapLayer)
    {
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          CollageEditorView.this.surfaceView.setTouchResult(true);
        }
      });
      this.selectedDiySticker = ((BorderedBitmapLayer)layer);
    }
  }

  public void recycleBitmaps()
  {
    PuzzleLayout puzzle = this.puzzle;
    if (puzzle != null)
    {
      // Every slot's bitmap is detached; DIY stickers and the background references are then
      // dropped as well.
      for (PhotoStickerView imageLayout : puzzle.getImageLayouts())
      {
        imageLayout.getmBitmap();
        imageLayout.setImageBitmap(null);
      }
    }
    removeDiyStickers();
    this.bgImageView.setImageBitmap(null);
    this.backgroundBitmap = null;
    this.blurBitmap = null;
    this.bgImageView.destroyDrawingCache();
    this.surfaceView.destroyDrawingCache();
    // Dropping the current background item lets a later getcurBackgroundRes report none.
    this.curBackgroundRes = null;
    destroyDrawingCache();
  }

  @Override
  public void onStickerDoubleClick(ImageLayer layer)
  {
    // Only a double-click on a text sticker is acted on: it becomes the current text sticker, and
    // its host is passed to the listener when one is set.
    if (layer instanceof TextBitmapSticker)
    {
      SourceListener listener = this.textStickerListener;
      if (listener != null)
      {
        this.curStyleSticker = ((TextBitmapSticker)layer);
        listener.onSourceChanged(this.curStyleSticker.getHost());
      }
    }
  }

  /**
   * slotIndex indexes imageLayouts and uriIndex indexes uris. Each crop callback starts the next
   * step, so slots load one at a time in order. uris must be non-empty and bitmaps
   * non-null while slots remain.
   */
  public void loadImagesSequentially(final int slotIndex, final int uriIndex, final List<PhotoStickerView> imageLayouts, final ArrayList<Uri> uris)
  {
    if (slotIndex < imageLayouts.size())
    {
      BitmapCropper cropper = new BitmapCropper();
      final PhotoStickerView imageLayout = imageLayouts.get(slotIndex);
      // Each slot stays invisible until its bitmap is set and the delayed show below runs.
      imageLayout.setVisibility(INVISIBLE);
      // Each slot is cropped to the size that setImages computed from its rectangle.
      cropper.setSource(getContext(), uris.get(uriIndex), imageLayout.getImageSize());
      cropper.setOnBitmapCropListener(new BitmapCropListener()
      {
        @Override
        public void onBitmapCropped(Bitmap bitmap)
        {
          final com.evlalor.photocollagemaker.instant.collage.puzzle.StickerInfo imageExtras = imageLayout.getImageExtras();
          // A null or recycled bitmap, or a slot without extras, is skipped, but the chain still
          // moves on and that slot stays invisible.
          if ((bitmap != null) && (imageExtras != null) && (!bitmap.isRecycled()))
          {
            imageLayout.setOriImageUri(uris.get(uriIndex));
            imageLayout.setImageBitmap(bitmap);
            PhotoState photoState = new PhotoState(uris.get(uriIndex), bitmap, uriIndex);
            photoState.setImageSize(imageLayout.getImageSize());
            imageLayout.setBitwithuri(photoState);
            // bitmaps must already exist; setImages creates it before starting this chain.
            CollageEditorView.this.bitmaps.add(photoState);
            // Unlike fillImageLayouts, these flips use the callback versions flipHorizontal and
            // flipVertical.
            CollageEditorView.this.handler.post(new Runnable()
            {
              @Override
              public void run()
              {
                if (imageExtras.isSelectable())
                {
                  if (imageLayout != null)
                  {
                    imageLayout.centerBitmap(false);
                    imageLayout.flipHorizontal();
                  }
                }
                if (imageExtras.isRemovable())
                {
                  if (imageLayout != null)
                  {
                    imageLayout.flipVertical();
                    imageLayout.centerBitmap(true);
                  }
                }
              }
            });
            CollageEditorView.this.handler.postDelayed(new Runnable()
            {
              @Override
              public void run()
              {
                imageLayout.setVisibility(VISIBLE);
                imageLayout.clearAnimation();
              }
            }
            , (imageLayout instanceof MaskStickerView) ? 100L : 0L);
          }
          // The URI index wraps to 0 after the last URI. Example: 3 URIs and 5 slots give 0, 1, 2,
          // 0, 1.
          int nextUri = uriIndex < uris.size() - 1 ? uriIndex + 1 : 0;
          CollageEditorView.this.loadImagesSequentially(slotIndex + 1, nextUri, imageLayouts, uris);
        }
      });
      cropper.execute();
      return;
    }
    // Once every slot has been handled, loading ends: listeners are told, the spinner stops, the
    // shadow view gets its layer again and padding is applied once for multi-image collages.
    if (this.collageLoadingListener != null)
      this.collageLoadingListener.onLoadingFinished();
    this.loadingLayout.setVisibility(GONE);
    ((AnimationDrawable)this.loadingAnim.getDrawable()).stop();
    if (this.shadowOn)
      this.puzzleView.setSoftwareLayer(this.puzzleView);
    if (this.imageLoadingListener != null)
      this.imageLoadingListener.onCropEnd();
    if (this.createPadding)
    {
      if (uris.size() > 1)
        setAllpadding(this.paddingLayout);
      this.createPadding = false;
    }
  }

  public void setEditOrRelease(float left, float top, float right, float bottom)
  {
    // Passes the area the sticker surface may edit within, in the surface's coordinates.
    this.surfaceView.setEditArea(left, top, right, bottom);
  }

  @Override
  public void onStickerCleared()
  {
    // The touch result is reset 200 ms later, after the surface has finished handling the gesture.
    this.surfaceView.clearSelection();
    this.handler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        CollageEditorView.this.surfaceView.setTouchResult(false);
      }
    }
    , 200L);
    this.selectedSticker = null;
    this.selectedStyleSticker = null;
    // In onpic mode the DIY selection survives clearing, so the photo sticker stays the target of
    // later edits.
    if (!this.isOnpicMode)
      this.selectedDiySticker = null;
    if (this.diyEditorListener != null)
      this.diyEditorListener.onSelectionChanged();
    resetStickerStates();
  }

  @Override
  public void onStickerMove(ImageLayer layer)
  {
  }

  public void refreshSticker()
  {
    // The surface's DIY list is refreshed only when a sticker group is loaded.
    if (this.hasDiySticker)
      this.surfaceView.refreshDiyList();
  }

  public void selectDiySticker()
  {
    // Compared by reference, so only the layer holding the exact selected object goes to the
    // transform panel.
    for (TransformableLayer transformableLayer : this.surfaceView.getDiyStickers())
    {
      if (transformableLayer.getTarget() == this.selectedDiySticker)
      {
        this.surfaceView.getImageTransformPanel().setSprite(transformableLayer);
        break;
      }
    }
  }

  public StickerInfo getBackGroundRes()
  {
    return this.backgroundResource;
  }

  public Bitmap getBackgroundBitmap()
  {
    return this.backgroundBitmap;
  }

  public BgItem getBackgroundRes()
  {
    return this.backgroundRes;
  }

  public BgImageView getBgImageView()
  {
    return this.bgImageView;
  }

  public int getBgPostion()
  {
    return this.bgPosition;
  }

  public int getBgcolor()
  {
    return this.bgColor;
  }

  public Uri getBguri()
  {
    return this.bgUri;
  }

  public ArrayList<PhotoState> getBitmaps()
  {
    return this.bitmaps;
  }

  public LayoutEditView getCollageView()
  {
    return this.collageView;
  }

  public float getLayoutRound()
  {
    return this.layoutRound;
  }

  public float getPaddingLayout()
  {
    return this.paddingLayout;
  }

  public PuzzleLayout getPuzzle()
  {
    return this.puzzle;
  }

  public Bitmap getResultBitmap()
  {
    // Output width comes from preferences, 1024 when unset; the "auto" choice stores 0, which
    // means the collage's size on screen.
    int outputWidth = PrefsUtil.getInt2(getContext(), PrefsUtil.PrefKey.OUTSIZE_INT, 1024);
    // A stored width of 0 or less makes the export match the background view's width.
    return createResultBitmap(outputWidth > 0 ? outputWidth : this.bgImageView.getWidth());
  }

  public BorderedBitmapLayer getSelectdiysticker()
  {
    return this.selectedDiySticker;
  }

  public PieceFrameView getSelectedLayout()
  {
    return this.collageView.getSelectedLayout();
  }

  public int getSize()
  {
    return this.size;
  }

  public int getStickerCount()
  {
    StickerContainer container = this.surfaceView;
    // Returns 0 when there is no sticker surface.
    return container != null ? container.getStickersCount() : 0;
  }

  public StickerViewHost getSurfaceView()
  {
    return this.surfaceView;
  }

  public BgItem getcurBackgroundRes()
  {
    return this.curBackgroundRes;
  }

  public TextBitmapSticker getselectsticker()
  {
    return this.selectedStyleSticker;
  }

  @Override
  public void onStickerCopy()
  {
    // The selected sticker's bitmap, which already has its margin, is added again at the stored
    // position, and that position moves 8 pixels further. Example: a sticker added at 100, 100
    // leaves posX at 108; its copy goes to 108 and leaves 116.
    ImageLayer sticker = this.selectedSticker;
    if (sticker != null)
      addBitmapSticker(sticker.getBitmap(), this.posX, this.posY, this.borderEnabled, this.layoutMode);
  }

  public void resetLayoutSelection()
  {
    this.collageView.hideSelectedLayout();
  }

  @Override
  public void onStickerDelete(ImageLayer layer)
  {
    // A call without a layer deletes the layer the surface has marked for removal.
    if (layer == null)
      layer = this.surfaceView.getCurRemoveSticker();
    if (layer instanceof BorderedBitmapLayer)
    {
      this.selectedDiySticker = ((BorderedBitmapLayer)layer);
      this.selectedDiySticker.getBitmap();
      this.selectedDiySticker = null;
      this.surfaceView.removeCurrentSticker();
      // When the last DIY sticker goes, the listener gets null and every decoded photo is
      // forgotten; diyEditorListener must be set.
      if ((this.surfaceView.getDiyStickers() == null) || (this.surfaceView.getDiyStickers().size() == 0))
      {
        this.diyEditorListener.onDiyImagesChanged(null);
        this.bitmaps.clear();
        return;
      }
      // removedUris starts as all loaded URIs and loses one match, by equality, for each sticker
      // still shown; what remains belongs to deleted stickers. Example: URIs A, B, C with stickers
      // A and C left give removed B and remaining A, C.
      ArrayList<Uri> remainingUris = new ArrayList<>();
      ArrayList<Uri> removedUris = (ArrayList<Uri>)this.imageUris.clone();
      for (TransformableLayer transformableLayer : this.surfaceView.getDiyStickers())
      {
        BorderedBitmapLayer sticker = (BorderedBitmapLayer)transformableLayer.getTarget();
        remainingUris.add(sticker.getImageUri());
        if (removedUris.contains(sticker.getImageUri()))
          removedUris.remove(sticker.getImageUri());
      }
      // Removal goes through a clone, so the loop over bitmaps can recycle and drop entries
      // without changing the list it iterates.
      ArrayList<PhotoState> keptStates = (ArrayList<PhotoState>)this.bitmaps.clone();
      for (PhotoState photoState : this.bitmaps)
      {
        if (removedUris.contains(photoState.getUri()))
        {
          photoState.recycleBitmap();
          keptStates.remove(photoState);
        }
      }
      this.bitmaps.clear();
      this.bitmaps = keptStates;
      // The listener receives the URIs of the remaining stickers in surface order.
      this.diyEditorListener.onDiyImagesChanged(remainingUris);
    }
    else
    {
      if (layer instanceof BitmapSticker)
      {
        this.selectedSticker = ((BitmapSticker)layer);
        this.selectedSticker.getBitmap();
        this.selectedSticker = null;
      }
      else if (layer instanceof TextBitmapSticker)
      {
        ((TextBitmapSticker)layer).recycleBitmap();
        this.curStyleSticker = null;
      }
      this.surfaceView.removeCurrentSticker();
    }
    // Runs for every path except the last-DIY-sticker return, ending the touch and unchecking all
    // stickers.
    this.surfaceView.setTouchResult(false);
    resetStickerStates();
  }

  public void setBackgroundById(int position, boolean clear)
  {
    // Resetting bgPosition makes the next setBlurBackground decode and blur again.
    this.bgPosition = -1;
    if (clear)
      clearBackground();
    BgItem item = (BgItem)BackgroundRepository.getInstance(getContext()).getItem(position);
    this.backgroundRes = item;
    this.curBackgroundRes = item;
    // The item's bitmap becomes both the shown and the exported background.
    this.backgroundBitmap = item.getLocalImageBitmap();
    this.bgImageView.setImageBitmap(this.backgroundBitmap);
  }

  @Override
  public void onStickerChanged(ImageLayer layer)
  {
    DiyEditorListener listener = this.diyEditorListener;
    if (listener != null)
    {
      // A null layer reports no selection; other non-DIY layers are ignored.
      if (layer == null)
        listener.onDiyStickerSelected(null);
      else if (layer instanceof BorderedBitmapLayer)
        listener.onDiyStickerSelected((BorderedBitmapLayer)layer);
    }
  }

  public void setBackgroundBitmap(Bitmap bitmap, boolean clear)
  {
    this.bgPosition = -1;
    // clearBackground runs only for a different bitmap and only when clear is set.
    if (this.backgroundBitmap != bitmap)
    {
      if (clear)
        clearBackground();
      this.backgroundBitmap = bitmap;
    }
    // The view's own background drawable and image resource are removed, so only the bitmap shows.
    this.bgImageView.setBackground(null);
    this.bgImageView.setImageResource(0);
    this.bgImageView.setImageBitmap(this.backgroundBitmap);
  }

  public void setBackgroundImage(StickerItem item, boolean clear)
  {
    Bitmap bitmap = item.getLocalImageBitmap();
    // The TITLE fit type tiles the image over the view; if its bitmap is missing or recycled, the
    // current background is left as it was.
    if (item.getFitType() == StickerItem.BackgroundScaleType.TITLE)
    {
      if ((bitmap != null) && (!bitmap.isRecycled()))
      {
        this.backgroundBitmap = tileBitmap(bitmap);
        this.bgImageView.setImageBitmap(this.backgroundBitmap);
      }
      return;
    }
    // Outside tiling, backgroundBitmap takes the item bitmap even when it is null or recycled,
    // though only a usable bitmap is shown.
    this.backgroundBitmap = bitmap;
    if ((bitmap != null) && (!bitmap.isRecycled()))
    {
      this.bgImageView.setBackgroundColor(0);
      this.bgImageView.setImageBitmap(this.backgroundBitmap);
    }
  }

  @Override
  public void onStickerTouch()
  {
    // A touch on any sticker marks the surface as touched on a later message-queue pass.
    this.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        CollageEditorView.this.surfaceView.setTouchResult(true);
      }
    });
  }

  public void replaceSelectedImage(Bitmap bitmap, Uri uri)
  {
    PieceFrameView selectedLayout = this.collageView.getSelectedLayout();
    if (selectedLayout != null)
    {
      PhotoStickerView imageLayout = selectedLayout.getSelectedImageLayout();
      if (imageLayout != null)
      {
        // The new bitmap is applied to the selected image slot and its URI recorded.
        imageLayout.applyBitmap(bitmap, null);
        imageLayout.setOriImageUri(uri);
      }
      ArrayList<PhotoState> states = this.bitmaps;
      if (states != null)
      {
        // If no image slot is selected or the slot has no PhotoState, the lookup in the loop
        // throws and the catch ends the method with nothing stored.
        try
        {
          for (PhotoState photoState : states)
          {
            // The PhotoState is found by the slot's index. The first match gets the new URI and
            // bitmap, which a later template shows.
            if ((photoState != null) && (photoState.getPosition() == imageLayout.getBitwithuri().getPosition()))
            {
              photoState.setUri(uri);
              photoState.setBitmap(bitmap);
              return;
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onStickerZoom(ImageLayer layer)
  {
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    getResources().getDimension(R.dimen.collage_frame_width);
    if (AppConfig.isSmallScreen())
    {
      DensityUtil.getScreenWidth(getContext());
      DensityUtil.dp2px(getContext(), 153.0F);
    }
    else
    {
      DensityUtil.getScreenWidth(getContext());
      DensityUtil.dp2px(getContext(), 190.0F);
    }
    // On the first size change the root view is pinned to DisplayScaler's show size; later changes
    // leave the params alone.
    if (this.firstLayout)
    {
      DisplayScaler scaler = DisplayScaler.getInstance();
      scaler.getShowWidth();
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
      params.width = ((int)scaler.getShowWidth());
      params.height = ((int)scaler.getShowHeight());
      setLayoutParams(params);
      this.firstLayout = false;
    }
  }

  public void placeDiySticker(Bitmap bitmap, Uri uri, int index, PhotoState photoState)
  {
    if ((bitmap != null) && (!bitmap.isRecycled()))
    {
      ArrayList<Uri> uris = this.imageUris;
      if ((uris != null) && (uris.size() > 0))
      {
        DisplayScaler scaler = DisplayScaler.getInstance();
        // f1 is the shorter side of the show area. f2 shrinks stickers when that side is under 360
        // base units. Example: base unit 2 and a shorter side of 540 give 540 / 720 = 0.75.
        float f1 = Math.min(scaler.getShowWidth(), scaler.getShowHeight());
        float f2 = 1.0F;
        float unit = BeseApplication.baseUnit;
        if (f1 < unit * 360.0F)
          f2 = f1 / (unit * 360.0F);
        float showHeight = scaler.getShowHeight();
        float showWidth = scaler.getShowWidth();
        float showHeight2 = scaler.getShowHeight();
        float offsetY = 0.0F;
        float offsetX;
        // The 360-unit square of positions is centred in the show area. Example: 1080x720 gives
        // offsetX = (1080 − 720) / 2 = 180 and offsetY 0.
        if (showWidth > showHeight2)
        {
          offsetX = (scaler.getShowWidth() - showHeight) / 2.0F;
        }
        else
        {
          offsetY = (showHeight - scaler.getShowWidth()) / 2.0F;
          offsetX = 0.0F;
        }
        // Index 0 always draws a fresh template. Later indexes reuse the existing one unless none
        // exists, so the images of one load share a template. randomPositions must have an entry
        // at index.
        if (index != 0)
        {
          RandomPosition[] positions = this.randomPositions;
          if (positions != null)
          {
            if (positions.length <= 0)
              randomizePositions();
          }
          else
          {
            randomizePositions();
          }
        }
        else
        {
          randomizePositions();
        }
        float pointX = this.randomPositions[index].getPoint().x;
        // Positions are scaled from the 360-unit square to pixels. Example: a shorter side of 720
        // maps the point 180, 90 to 360, 180 before the offset is added.
        float f4 = f1 / 360.0F;
        addDiySticker(bitmap, pointX * f4 + offsetX, this.randomPositions[index].getPoint().y * f4 + offsetY, this.randomPositions[index].getRotation(), uri, this.randomPositions[index].getScale() * f2, photoState);
      }
    }
  }

  public void selectFirstDiySticker()
  {
    try
    {
      // With no DIY stickers the lookup throws and the selection stays unchanged.
      this.selectedDiySticker = ((BorderedBitmapLayer)((TransformableLayer)this.surfaceView.getDiyStickers().get(0)).getTarget());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void disableTransform()
  {
    this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
    // Hides both flip and mirror on the transform panel.
    this.imageTransformPanel.setShowFlip(false);
    this.imageTransformPanel.setShowMirror(false);
  }

  public void showSticker()
  {
    View view = this.surfaceView;
    // Only a hidden sticker layer is animated back in.
    if ((view != null) && (view.getVisibility() != VISIBLE))
      showWithAnimation(this.surfaceView);
  }

  public void setAllpadding(float padding)
  {
    this.paddingLayout = padding;
    DisplayScaler scaler = DisplayScaler.getInstance();
    // The layout view's own padding is doubled, and it changes only while zoom is enabled.
    if (this.zoomEnabled)
      this.collageView.setPaddingLayout(2.0F * padding);
    float f1 = 1.0F * padding;
    // The new width and height are the show size less one padding. Example: a show width of 720
    // with padding 5 gives 715.
    float f2 = scaler.getShowWidth() - f1;
    float f3 = scaler.getShowHeight() - f1;
    // The current size is read from the layout params when positive, else from the measured size.
    // The layout view is scaled by new over current, and the params are then set to the new size
    // so the next call scales from there.
    float f4 = this.collageView.getLayoutParams().width > 0 ? this.collageView.getLayoutParams().width : this.collageView.getWidth();
    float f5 = f3 / (this.collageView.getLayoutParams().height > 0 ? this.collageView.getLayoutParams().height : this.collageView.getHeight());
    this.collageView.scaleWidth(f2 / f4);
    this.collageView.scaleHeight(f5);
    this.collageView.getLayoutParams().width = ((int)f2);
    this.collageView.getLayoutParams().height = ((int)f3);
    // The frame view's padding is the padding converted by DisplayScaler.scaleX.
    int i = (int)scaler.scaleX(padding);
    this.puzzleView.setSoftwareLayer(this.puzzleView);
    this.puzzleView.setPadding(i, i, i, i);
    // The frame stroke width follows the padding only once a template is set.
    if (this.puzzle != null)
      this.puzzleView.setPathStrokeWidth(padding);
    requestLayout();
  }

  public void setBackGroundRes(StickerInfo background)
  {
    // The resource must be stored before setBackground runs, as every branch there requires
    // backgroundResource to be non-null.
    this.backgroundResource = background;
    setBackground(background);
  }

  public void setBackground(StickerInfo background)
  {
    try
    {
      // The tint overlay is hidden first; only a blur item with a color shows it again.
      if (this.bgColorView != null)
        this.bgColorView.setVisibility(GONE);
      // Each background type is handled by its own branch; a type matching none of them changes
      // nothing but the overlay.
      if ((this.backgroundResource != null) && ((background instanceof ColorBackground)))
      {
        setBackgroundColor((ColorBackground)background);
      }
      else if ((this.backgroundResource != null) && ((background instanceof StickerItem)))
      {
        setBackgroundImage((StickerItem)background, true);
      }
      else if ((this.backgroundResource != null) && ((background instanceof BlurBackgroundItem)))
      {
        BlurBackgroundItem blurItem = (BlurBackgroundItem)background;
        Bitmap bitmap = blurItem.getBitmap();
        this.backgroundBitmap = bitmap;
        if ((bitmap != null) && (!bitmap.isRecycled()))
        {
          this.bgImageView.setBackgroundColor(0);
          this.bgImageView.setImageBitmap(this.backgroundBitmap);
        }
        if (blurItem.getColorItem() != null)
        {
          // The mask keeps the color's RGB and ANDs its alpha with 0x55, so an opaque color
          // becomes about one third opaque over the blurred image.
          int color = blurItem.getColorItem().getColor() & 0x55ffffff;
          this.bgColorView.setBackgroundColor(color);
          this.bgColorView.setVisibility(VISIBLE);
        }
      }
      else if ((this.backgroundResource != null) && ((background instanceof AssetBgItem)))
      {
        Bitmap bitmap = ((AssetBgItem)background).loadBitmap();
        this.backgroundBitmap = bitmap;
        if ((bitmap != null) && (!bitmap.isRecycled()))
        {
          this.bgImageView.setBackgroundColor(0);
          this.bgImageView.setImageBitmap(this.backgroundBitmap);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setBackgroundColor(ColorBackground colorBackground)
  {
    try
    {
      // The color is baked into a 200x200 bitmap so the export can stretch it; RGB_565 is the
      // fallback when ARGB_8888 cannot be allocated.
      this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    }
    catch (OutOfMemoryError e)
    {
      this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
    }
    if (this.backgroundBitmap != null)
      this.bgColor = colorBackground.getColor();
    this.backgroundBitmap.eraseColor(this.bgColor);
    // backgroundBitmap already holds this bitmap, so setBackgroundBitmap skips clearBackground and
    // only resets bgPosition and shows it.
    setBackgroundBitmap(this.backgroundBitmap, true);
  }

  public void setBackground(Bitmap bitmap)
  {
    // Passing clear = true recycles the shown bitmap only when a different one replaces it.
    setBackgroundBitmap(bitmap, true);
  }

  public void setBackground(int position)
  {
    // Shows repository background at position, clearing the old one first.
    setBackgroundById(position, true);
  }

  /**
   * The cached blurBitmap is reused only when useCache is set. It is filled only in onpic
   * mode, so elsewhere bgUri is decoded again. radius is the blur radius.
   */
  public void setBackgroundFromUri(final int radius, boolean useCache)
  {
    this.bgPosition = -1;
    Bitmap cached = this.blurBitmap;
    if ((cached != null) && (useCache))
    {
      this.bgImageView.setImageBitmap(cached);
      return;
    }
    BitmapCropper cropper = new BitmapCropper();
    // bgUri must be set, normally by setBlurBackground or by the caller; setbgcolor clears it.
    cropper.setSource(getContext(), this.bgUri, this.imageSize);
    cropper.setOnBitmapCropListener(new BitmapCropListener()
    {
      @Override
      public void onBitmapCropped(Bitmap bitmap)
      {
        if ((bitmap != null) && (!bitmap.isRecycled()))
        {
          CollageEditorView.this.backgroundBitmap = null;
          CollageEditorView.this.blurBitmap = null;
          try
          {
            // The photo is scaled to an imageSize square and blurred with the given radius;
            // blurBitmap keeps it only in onpic mode.
            Bitmap blurred = BitmapBlur.blur(BitmapScaler.scale(bitmap, CollageEditorView.this.imageSize, CollageEditorView.this.imageSize), radius, true);
            CollageEditorView.this.backgroundBitmap = blurred;
            if (CollageEditorView.this.isOnpicMode)
              CollageEditorView.this.blurBitmap = blurred;
          }
          catch (Exception e)
          {
            e.printStackTrace();
            // A failed blur leaves backgroundBitmap null, so the image view is cleared.
            CollageEditorView.this.backgroundBitmap = null;
          }
          CollageEditorView.this.bgImageView.setImageBitmap(CollageEditorView.this.backgroundBitmap);
        }
      }
    });
    cropper.execute();
  }

  /**
   * The crop and blur run only while bgPosition is -1. Once the callback records index there,
   * later calls reuse backgroundBitmap until setBackgroundById, setBackgroundBitmap,
   * setBackgroundFromUri or setBackgroundRes with a plain item resets it.
   */
  public void setBlurBackground(final int index)
  {
    ArrayList<Uri> uris = this.imageUris;
    if ((uris != null) && (uris.size() > 0))
    {
      if (this.bgPosition == -1)
      {
        BitmapCropper cropper = new BitmapCropper();
        // The image at index is cropped to imageSize, and the blur uses radius 13.
        cropper.setSource(getContext(), this.imageUris.get(index), this.imageSize);
        cropper.setOnBitmapCropListener(new BitmapCropListener()
        {
          @Override
          public void onBitmapCropped(Bitmap bitmap)
          {
            if ((bitmap != null) && (!bitmap.isRecycled()))
            {
              CollageEditorView.this.backgroundBitmap = null;
              CollageEditorView.this.blurBitmap = null;
              try
              {
                Bitmap blurred = BitmapBlur.blur(BitmapScaler.scale(bitmap, CollageEditorView.this.imageSize, CollageEditorView.this.imageSize), 13, true);
                CollageEditorView.this.backgroundBitmap = blurred;
                if (CollageEditorView.this.isOnpicMode)
                  CollageEditorView.this.blurBitmap = blurred;
              }
              catch (OutOfMemoryError e)
              {
                e.printStackTrace();
                CollageEditorView.this.backgroundBitmap = null;
                System.runFinalization();
              }
              if ((CollageEditorView.this.backgroundBitmap != null) && (!CollageEditorView.this.backgroundBitmap.isRecycled()))
                CollageEditorView.this.bgImageView.setImageBitmap(CollageEditorView.this.backgroundBitmap);
              else
                CollageEditorView.this.bgImageView.setBackgroundColor(-1);
              // The index is recorded even when the blur failed, so later calls skip decoding
              // until a background setter resets it.
              CollageEditorView.this.bgPosition = index;
            }
          }
        });
        cropper.execute();
      }
      else
      {
        this.bgImageView.setImageBitmap(this.backgroundBitmap);
      }
      // The first photo used for a blur becomes bgUri, which setBackgroundFromUri reads later.
      if (this.bgUri == null)
        this.bgUri = this.imageUris.get(index);
    }
  }

  public void setBlurBackground(Bitmap bitmap)
  {
    // Blurs the given bitmap at radius 13 and shows it; blurBitmap keeps it only in onpic mode.
    Bitmap blurred = BitmapBlur.blur(bitmap, 13, true);
    this.backgroundBitmap = null;
    this.backgroundBitmap = blurred;
    if (this.isOnpicMode)
    {
      this.blurBitmap = null;
      this.blurBitmap = blurred;
    }
    this.bgImageView.setImageBitmap(blurred);
  }

  public void setClickDiyEditor(DiyEditorListener listener)
  {
    // The DIY listener must be set before loadImageAt or onStickerDelete run, as both call it
    // without a check.
    this.diyEditorListener = listener;
  }

  public void setCollageImageLoadingListener(CropListener listener)
  {
    this.imageLoadingListener = listener;
  }

  public void setCollageLoadingListener(CollageLoadingListener listener)
  {
    this.collageLoadingListener = listener;
  }

  public void setImageMove(LayoutEditView.Direction direction)
  {
    // Moves the selected slot's image one step in the given direction.
    this.collageView.nudgeSelected(direction);
  }

  public void setImages(ArrayList<Uri> uris)
  {
    // The list is copied, so later changes to the caller's list do not reach the editor.
    this.imageUris = ((ArrayList<Uri>)uris.clone());
    if (this.imageLoadingListener != null)
      this.imageLoadingListener.onCropStart();
    LayoutData layoutData = this.puzzleInfo;
    // A template may ask for a blurred background from one of its photos; the index is 1-based,
    // and 0 or an out-of-range value skips it. That photo is cropped to 300, scaled to a 300x300
    // square and blurred at radius 16.
    if ((layoutData != null) && (layoutData.isBlurBackground()))
    {
      int blurIndex = this.puzzleInfo.getBlurImageIndex() - 1;
      if ((blurIndex >= 0) && (blurIndex < uris.size()))
      {
        BitmapCropper cropper = new BitmapCropper();
        cropper.setSource(getContext(), uris.get(blurIndex), 300);
        cropper.setOnBitmapCropListener(new BitmapCropListener()
        {
          @Override
          public void onBitmapCropped(Bitmap bitmap)
          {
            if ((bitmap != null) && (!bitmap.isRecycled()))
            {
              CollageEditorView.this.backgroundBitmap = null;
              CollageEditorView.this.backgroundBitmap = BitmapBlur.blur(BitmapScaler.scale(bitmap, 300, 300), 16, true);
              if (CollageEditorView.this.isOnpicMode)
                CollageEditorView.this.blurBitmap = CollageEditorView.this.backgroundBitmap;
              CollageEditorView.this.bgImageView.setImageBitmap(CollageEditorView.this.backgroundBitmap);
            }
          }
        });
        cropper.execute();
      }
    }
    RectF rect = new RectF();
    // setPuzzle must have run first, as puzzle is read here without a check.
    for (PhotoStickerView imageLayout : this.puzzle.getImageLayouts())
    {
      imageLayout.getLocationRect2(rect);
      Math.max(rect.width(), rect.height());
    }
    if (this.highLayout)
    {
      if (this.puzzle.getImageLayouts().size() <= 3)
        Math.round(AppConfig.getBaseSize() * 0.7F);
      else if (this.puzzle.getImageLayouts().size() == 4)
        Math.round(AppConfig.getBaseSize() * 0.85F);
      else
        AppConfig.getBaseSize();
    }
    else if (this.puzzle.getImageLayouts().size() <= 3)
      Math.round(AppConfig.getBaseSize() * 0.45F);
    else if (this.puzzle.getImageLayouts().size() == 4)
      Math.round(AppConfig.getBaseSize() * 0.55F);
    else
      Math.round(AppConfig.getBaseSize() * 0.65F);
    if (!BeseApplication.lowMemory)
    {
      boolean bool = BeseApplication.highMemory;
    }
    ArrayList<Uri> slotUris = new ArrayList<>();
    int imageIndex = 0;
    // A slot with a fixed index takes that image without moving the running counter; every other
    // slot takes the counter and advances it. Example: ZIndex values 0, 3, 0 give images 0, 2, 1.
    // An index past the end of uris adds nothing, so the list can end up shorter than
    // the number of slots.
    for (PhotoStickerView imageLayout : this.puzzle.getImageLayouts())
    {
      // a layout may ask for a fixed image, otherwise images are taken in order
      int fixedIndex = imageLayout.getImageExtras().getZIndex() - 1;
      int nextIndex;
      if (fixedIndex < 0)
      {
        nextIndex = imageIndex + 1;
      }
      else
      {
        nextIndex = imageIndex;
        imageIndex = fixedIndex;
      }
      if (imageIndex < uris.size())
        slotUris.add(uris.get(imageIndex));
      imageLayout.getLocationRect2(rect);
      // Each slot's crop size grows with the square of its longer side. Example: a longer side of
      // 400 gives 400 × 400 × 4 / 1024 × 1.2 = 750.
      int imageSize = (int)(Math.max(rect.width(), rect.height()) * Math.max(rect.width(), rect.height()) * 4.0F / 1024.0F * 1.2F);
      imageLayout.setImageSize(imageSize);
      // Sizes below AppConfig.animationDelay are raised to it.
      int minSize = AppConfig.animationDelay;
      if (imageSize < minSize)
        imageLayout.setImageSize(minSize);
      imageIndex = nextIndex;
    }
    this.collageView.setVisibility(VISIBLE);
    // The first load creates bitmaps and decodes every slot in order. Later calls, such as after
    // switching templates, reuse the decoded photos through fillImageLayouts.
    if (this.bitmaps == null)
    {
      this.bitmaps = new ArrayList<>();
      if (this.collageLoadingListener != null)
        this.collageLoadingListener.onLoadingStarted();
      this.loadingLayout.setVisibility(VISIBLE);
      AnimationDrawable animation = (AnimationDrawable)this.loadingAnim.getDrawable();
      animation.start();
      animation.setOneShot(false);
      loadImagesSequentially(0, 0, this.puzzle.getImageLayouts(), slotUris);
      return;
    }
    fillImageLayouts(this.puzzle.getImageLayouts(), slotUris);
  }

  public void setIsCreatePadding(boolean createPadding)
  {
    this.createPadding = createPadding;
  }

  public void setIsHighLayoutSize(boolean highLayout)
  {
    this.highLayout = highLayout;
  }

  public void setIsdiyeditor(boolean diyEditor)
  {
    // Switching editor mode also clears any sticker selection.
    this.isDiyEditor = diyEditor;
    setDiyMode(diyEditor);
    onStickerCleared();
  }

  public void setIsonpic(boolean onpic)
  {
    this.isOnpicMode = onpic;
    // Onpic mode decodes at a larger size, 2000 or 1500 depending on memory.
    if (BeseApplication.highMemory)
      this.size = 2000;
    else
      this.size = 1500;
    this.surfaceView.setIsonepic(onpic);
  }

  public void setLayoutRound(float round)
  {
    // The corner rounding goes to both the frame view and the layout view and is kept for
    // getLayoutRound.
    this.puzzleView.setSoftwareLayer(this.puzzleView);
    this.puzzleView.setLayoutRound(round);
    this.collageView.setLayoutRound(round);
    this.layoutRound = round;
  }

  public void setPuzzle(PuzzleLayout puzzle)
  {
    this.collageView.setVisibility(VISIBLE);
    this.puzzle = puzzle;
    this.collageView.setLayoutPuzzle(puzzle);
    this.puzzleInfo = puzzle.getLayoutData();
    // Slots are numbered 0, 1, 2 and so on in template order.
    int order = 0;
    for (PhotoStickerView imageLayout : puzzle.getImageLayouts())
    {
      imageLayout.setOrder(order);
      order++;
    }
    // swap the order of the two selected positions
    if (SelectedImages.positions.size() != 0)
    {
      for (int i = 0; i < puzzle.getImageLayouts().size(); i++)
      {
        if (i == SelectedImages.positions.get(0).intValue())
          puzzle.getImageLayouts().get(i).setOrder(SelectedImages.positions.get(1));
        if (i == SelectedImages.positions.get(1).intValue())
          puzzle.getImageLayouts().get(i).setOrder(SelectedImages.positions.get(0));
      }
    }
    // The view is resized to the show size, the frame view gets the template, and any rounding on
    // the layout view is applied to both again.
    updateLayoutSize();
    this.puzzleView.setSoftwareLayer(this.puzzleView);
    this.puzzleView.setPuzzle(puzzle);
    if (this.collageView.getLayoutRoundScale() != 0.0F)
      setLayoutRound(this.collageView.getLayoutRoundScale());
  }

  public void setSelectedEditListener(LayoutEditView.OnEditVisibilityListener listener)
  {
    this.collageView.setSelectedEditListener(listener);
  }

  public void setSeletLayoutColor(int color)
  {
    this.collageView.setSeletLayoutColor(color);
  }

  public void setShadow(boolean shadowOn)
  {
    // The frame view doubles as the shadow layer: it is visible only while shadow is on, and
    // createResultBitmap draws it only then.
    if (shadowOn)
    {
      this.puzzleView.setSoftwareLayer(this.puzzleView);
      this.puzzleView.setVisibility(VISIBLE);
    }
    else
    {
      this.puzzleView.setVisibility(GONE);
    }
    this.shadowOn = shadowOn;
    invalidate();
  }

  public void setTextStickerInterface(SourceListener listener)
  {
    this.textStickerListener = listener;
  }

  public void setUriList(ArrayList<Uri> uris)
  {
    if ((uris == null) || (uris.size() == 0))
      return;
    // Stored as a copy; DIY mode then picks a layout template and starts the loading chain at the
    // first image.
    this.imageUris = ((ArrayList<Uri>)uris.clone());
    if (this.isDiyEditor)
    {
      randomizePositions();
      // The chain decodes and places every image in order, as setdiyimgs does.
      loadImageAt(0);
    }
  }

  public void setbgcolor(int color)
  {
    // The color is shown directly on the view and also baked into a 200x200 bitmap for export.
    // bgUri is cleared, so a later blur takes its source from the image list again.
    this.bgColor = color;
    this.bgImageView.setImageBitmap(null);
    this.bgImageView.setImageResource(0);
    this.bgImageView.setBackgroundColor(color);
    try
    {
      this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    }
    catch (OutOfMemoryError e)
    {
      this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
    }
    this.backgroundBitmap.eraseColor(this.bgColor);
    this.bgUri = null;
  }

  public void setdiyimgs(ArrayList<Uri> uris)
  {
    if ((uris == null) || (uris.size() == 0))
      return;
    ArrayList<Uri> currentUris = this.imageUris;
    // A list of the same length as the current one only switches on DIY mode; the images are
    // compared by count, not content.
    if ((currentUris != null) && (currentUris.size() != 0) && (this.imageUris.size() == uris.size()))
    {
      setDiyMode(true);
      return;
    }
    // The old DIY stickers and decoded photos are dropped before the new list loads from index 0.
    removeDiyStickers();
    this.imageUris = ((ArrayList<Uri>)uris.clone());
    if (this.bitmaps == null)
      this.bitmaps = new ArrayList<>();
    else
      this.bitmaps.clear();
    loadImageAt(0);
  }

  public void sethidesingle(LayoutEditView.AnalyticsListener listener)
  {
    this.collageView.setHidesingmenu(listener);
  }

  public void showWithAnimation(View view)
  {
    if (view != null)
    {
      // The view becomes VISIBLE together with the show animation.
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.panel_show);
      view.clearAnimation();
      view.setAnimation(animation);
      view.setVisibility(VISIBLE);
    }
  }

  public void setTransformHidden(boolean hidden)
  {
    // Hidden means no delete button and no mirror.
    updateTransformPanel(!hidden);
  }

  public void refreshTextSticker()
  {
    try
    {
      if (this.curStyleSticker != null)
      {
        // The current text sticker's bitmap is rebuilt and the selected sticker on the surface
        // resized to its new size.
        this.curStyleSticker.buildBitmap();
        this.surfaceView.resizeSelectedSticker(this.curStyleSticker.getWidth(), this.curStyleSticker.getHeight());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void enableZoom()
  {
    this.zoomEnabled = true;
  }

  public void randomizePositions()
  {
    // The template set is chosen by image count minus one and one of its templates picked at
    // random. Example: 4 images use key 3. imageUris must be set and non-empty.
    this.randomPositions = RandomPosition.create(this.imageUris.size() - 1, this.random.nextInt(RandomPosition.getTemplateCount(this.imageUris.size() - 1)));
  }

  /**
   * groupIndex 0 clears the list and marks no DIY stickers. groupType 0 reads the built-in groups
   * and anything else the custom groups, both indexed by groupIndex.
   */
  public void loadStickerList(int groupIndex, int groupType)
  {
    this.stickerList = null;
    if (groupIndex == 0)
    {
      // Group 0 means no sticker list at all.
      this.surfaceView.setList(null);
      this.listPosition = groupIndex;
      this.hasDiySticker = false;
      return;
    }
    this.hasDiySticker = true;
    // Built-in and custom groups are separate lists, each indexed directly by groupIndex, so
    // groupIndex must be in range for the chosen list.
    if (groupType == 0)
      this.stickerList = StickerGroup.getInstance().getStickerGroups().get(groupIndex).getStickers();
    else
      this.stickerList = StickerGroup.getInstance().getCustomGroups().get(groupIndex).getStickers();
    this.surfaceView.setList(this.stickerList);
    this.listPosition = groupIndex;
  }

  @Override
  public void onStickerFlip(ImageLayer layer)
  {
  }

  /**
   * Told when a loading chain starts and when it ends, for both the template and the DIY path.
   */
  public static abstract interface CollageLoadingListener
  {
    public abstract void onLoadingFinished();

    public abstract void onLoadingStarted();
  }

  /**
   * Receives DIY events: selection and clearing, the end of the loading chain, changes to the
   * selected DIY sticker, and the remaining URIs after a photo sticker is deleted, or null when
   * none are left.
   */
  public static abstract interface DiyEditorListener
  {
    public abstract void onDiyStickerSelected(BorderedBitmapLayer sticker);

    public abstract void onImagesLoaded();

    public abstract void onSelectionChanged();

    public abstract void onDiyImagesChanged(ArrayList<Uri> uris);
  }
}
