package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

public class CollageEditorView extends FrameLayout
  implements StickerActionListener, StickerRefreshListener
{
  public static float displayScale = 1.0F;
  private BgImageView bgImageView;
  ImageView bgColorView;
  private int bgColor;
  private Uri bgUri;
  private int bgPosition = -1;
  private BitmapSticker selectedSticker;
  private BorderedBitmapLayer selectedDiySticker;
  private TextBitmapSticker selectedStyleSticker;
  private LayoutEditView collageView;
  private PuzzleView puzzleView;
  public int listPosition = -1;
  private StickerView imageTransformPanel;
  private RelativeLayout relativeContainer;
  private Bitmap backgroundBitmap;
  private Bitmap blurBitmap;
  int imageSize = 200;
  int layoutMode;
  private DiyEditorListener diyEditorListener;
  private StickerSurfaceView surfaceView;
  private BgItem backgroundRes;
  private int styleIndex = 1;
  private BgItem curBackgroundRes;
  private CropListener imageLoadingListener;
  private CollageLoadingListener collageLoadingListener;
  private SourceListener textStickerListener;
  private TextBitmapSticker curStyleSticker;
  private LinearLayout loadingLayout;
  private ImageView loadingAnim;
  float posX;
  float posY;
  private Handler handler = new Handler();
  private LayoutData puzzleInfo;
  private boolean firstLayout = true;
  private boolean createPadding = true;
  private boolean shadowOn = false;
  public boolean zoomEnabled = true;
  private StickerInfo backgroundResource;
  private boolean isDiyEditor = true;
  private boolean hasDiySticker = false;
  private boolean highLayout = true;
  private boolean isOnpicMode = false;
  private HighlightFrameView frameView;
  private float layoutRound;
  private PuzzleLayout puzzle;
  private ArrayList<StickerEntry> stickerList;
  private int stickerPadding = 5;
  boolean borderEnabled;
  private ArrayList<PhotoState> bitmaps;
  private ArrayList<Uri> imageUris;
  RandomPosition[] randomPositions;
  Random random = new Random();
  private float paddingLayout = 5.0F;
  int size = 0;

  public CollageEditorView(Context paramContext)
  {
    super(paramContext);
    initView();
  }

  public CollageEditorView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initView();
  }

  private void removeDiyStickers()
  {
    // Targets are collected first and removed afterwards, so the renderer's list is not changed
    // while it is iterated.
    LinkedList<TransformableLayer> localLinkedList = new LinkedList<>();
    for (TransformableLayer localTransformableLayer : this.surfaceView.getDiyStickers())
    {
      if (!(localTransformableLayer.getTarget() instanceof BorderedBitmapLayer))
        continue;
      ((BorderedBitmapLayer)localTransformableLayer.getTarget()).getBitmap();
      localLinkedList.add(localTransformableLayer);
    }
    if (localLinkedList.size() > 0)
    {
      Iterator<TransformableLayer> localIterator = localLinkedList.iterator();
      while (localIterator.hasNext())
        this.surfaceView.getStickersRenderer().removeLayer(localIterator.next());
    }
  }

  // Repeats the bitmap over the whole view size.
  private Bitmap tileBitmap(Bitmap paramBitmap)
  {
    int tileWidth = paramBitmap.getWidth();
    int tileHeight = paramBitmap.getHeight();
    // Ceiling division, so a partial tile covers the right and bottom edges and the overhang is
    // clipped by the bitmap bounds. Example: a 1080 px wide view with 200 px tiles needs (1080 +
    // 199) / 200 = 6 columns. A zero-sized tile divides by zero, and a zero-sized view makes
    // createBitmap throw.
    int columns = (getWidth() + tileWidth - 1) / tileWidth;
    int rows = (getHeight() + tileHeight - 1) / tileHeight;
    Bitmap localBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    Canvas localCanvas = new Canvas(localBitmap);
    for (int column = 0; column < columns; column++)
    {
      // Row 0 is drawn here and the inner loop starts at row 1, so each column gets exactly rows
      // tiles.
      float f1 = column * tileWidth;
      localCanvas.drawBitmap(paramBitmap, f1, 0.0F, null);
      for (int row = 1; row < rows; row++)
        localCanvas.drawBitmap(paramBitmap, f1, row * tileHeight, null);
    }
    return localBitmap;
  }

  private void initView()
  {
    ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(2131493016, this, true);
    this.collageView = ((LayoutEditView)findViewById(2131296633));
    this.loadingLayout = ((LinearLayout)findViewById(2131297111));
    this.loadingAnim = ((ImageView)findViewById(2131297110));
    this.frameView = ((HighlightFrameView)findViewById(2131297124));
    this.bgImageView = ((BgImageView)findViewById(2131296441));
    this.bgColorView = ((ImageView)findViewById(2131296921));
    this.puzzleView = ((PuzzleView)findViewById(2131297450));
    this.relativeContainer = ((RelativeLayout)findViewById(2131297434));
    this.surfaceView = ((StickerSurfaceView)findViewById(com.evlalor.photocollagemaker.instant.R.id.surface_view));
    this.surfaceView.initStickerView();
    this.surfaceView.setVisibility(VISIBLE);
    this.surfaceView.setStickerCallBack(this);
    this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
    this.imageTransformPanel.setShowFlip(true);
    this.surfaceView.initDiyMode();
    this.surfaceView.setShowMask(new StickerViewHost.MaskListener()
    {
      @Override
      public void onShowMask()
      {
        // The frame shows for one second. The visibility check stops further calls within that
        // second from queueing more hide timers.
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
    this.backgroundRes = ((BgItem)BackgroundRepository.getInstance(getContext()).getItem(0));
    this.collageView.setOnMoveListener(new LayoutEditView.OnMoveListener()
    {
      @Override
      public void onMove()
      {
        CollageEditorView.this.puzzleView.invalidate();
      }
    });
    // This is the decode size for DIY images; setIsonpic raises it to 2000 or 1500.
    if (BeseApplication.highMemory)
      this.size = 1500;
    else
      this.size = 1200;
    this.bgImageView.setBackgroundColor(Color.parseColor("#ff1d1d1d"));
  }

  private void updateTransformPanel(boolean paramBoolean)
  {
    StickerView localStickerView = this.surfaceView.getImageTransformPanel();
    localStickerView.setShowDelete(paramBoolean);
    // Mirror is offered only in the DIY editor.
    if (this.isDiyEditor)
      localStickerView.setShowMirror(paramBoolean);
    else
      localStickerView.setShowMirror(false);
    this.surfaceView.invalidate();
  }

  private void resetStickerStates()
  {
    for (TransformableLayer localTransformableLayer : this.surfaceView.getStickers())
    {
      ImageLayer localImageLayer = localTransformableLayer.getTarget();
      if (localImageLayer instanceof BitmapSticker)
        ((BitmapSticker)localImageLayer).setChecked(false);
    }
    for (TransformableLayer localTransformableLayer : this.surfaceView.getDiyStickers())
    {
      if (localTransformableLayer.getTarget() instanceof BorderedBitmapLayer)
        ((BorderedBitmapLayer)localTransformableLayer.getTarget()).setSelected(false);
    }
  }

  private void clearBackground()
  {
    BitmapUtils.recycleImageView(this.bgImageView);
    this.bgImageView.setImageBitmap(null);
    this.bgImageView.setImageResource(0);
    this.bgImageView.setBackgroundColor(getContext().getResources().getColor(2131099857));
    // A blur tied to an image index (bgPosition other than -1) keeps its bitmap, so
    // setBlurBackground can reuse it.
    if (this.bgPosition == -1)
      this.backgroundBitmap = null;
  }

  /**
   * This fills slots from the PhotoStates already in bitmaps instead of decoding again. A slot
   * without a URI takes paramArrayList[i], wrapping past the end: 5 slots and 3 URIs give 0, 1, 2,
   * 0, 1. paramArrayList must be non-empty if any slot lacks a URI, or the modulo divides by zero.
   */
  private void fillImageLayouts(List<PhotoStickerView> paramList, ArrayList<Uri> paramArrayList)
  {
    for (int i = 0; i < paramList.size(); i++)
    {
      final PhotoStickerView localPhotoStickerView = paramList.get(i);
      if (localPhotoStickerView.getOriImageUri() == null)
      {
        Uri localUri;
        if (i < paramArrayList.size())
          localUri = paramArrayList.get(i);
        else
          localUri = paramArrayList.get(i % paramArrayList.size());
        localPhotoStickerView.setOriImageUri(localUri);
        localPhotoStickerView.setOrder(i);
        for (PhotoState localPhotoState : this.bitmaps)
        {
          // Uris are matched by reference, so only the same Uri object held in a PhotoState is
          // found; an equal but separate instance is not.
          if (localPhotoState.getUri() == localUri)
          {
            localPhotoStickerView.setBitwithuri(localPhotoState);
            localPhotoStickerView.setImageBitmap(localPhotoState.getBitmap());
            break;
          }
        }
      }
      // This runs for every slot, so a slot that already had a URI also gets its bitmap and state
      // back from bitmaps.
      for (PhotoState localPhotoState : this.bitmaps)
      {
        if (localPhotoState.getUri() == localPhotoStickerView.getOriImageUri())
        {
          localPhotoStickerView.setImageBitmap(localPhotoState.getBitmap());
          localPhotoStickerView.setBitwithuri(localPhotoState);
          break;
        }
      }
      final com.evlalor.photocollagemaker.instant.collage.puzzle.StickerInfo localImageExtras = localPhotoStickerView.getImageExtras();
      // The flips are posted, so they run after this loop has made every slot visible. The
      // horizontal flip centres before flipping; the vertical flip centres after.
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (localImageExtras.isSelectable())
          {
            if (localPhotoStickerView != null)
            {
              localPhotoStickerView.centerBitmap(false);
              localPhotoStickerView.flipHorizontalNoCallback();
            }
          }
          if (localImageExtras.isRemovable())
          {
            if (localPhotoStickerView != null)
            {
              localPhotoStickerView.flipVerticalNoCallback();
              localPhotoStickerView.centerBitmap(true);
            }
          }
          CollageEditorView.this.invalidate();
        }
      });
      localPhotoStickerView.setVisibility(VISIBLE);
      localPhotoStickerView.clearAnimation();
      // 10 ms later, the flips stored in the slot's PhotoState are applied on top of the layout's
      // own.
      postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          if ((localPhotoStickerView.getBitwithuri() != null) && (localPhotoStickerView.getBitwithuri().isLocked()))
          {
            debug.log.util.DebugLog.trace();
            localPhotoStickerView.flipHorizontalNoCallback();
          }
          if ((localPhotoStickerView.getBitwithuri() != null) && (localPhotoStickerView.getBitwithuri().isChanged()))
          {
            debug.log.util.DebugLog.trace();
            localPhotoStickerView.flipVerticalNoCallback();
          }
        }
      }
      , 10L);
    }
  }

  private void setDiyMode(boolean paramBoolean)
  {
    this.surfaceView.setIsdiy(paramBoolean);
    this.surfaceView.invalidate();
  }

  public void addBitmapSticker(Bitmap paramBitmap, float paramFloat1, float paramFloat2, boolean paramBoolean, int paramInt)
  {
    // The stored position is 8 px past the requested one, and onStickerCopy passes it back in.
    // Each copy therefore lands 8 px further right and down than the one before.
    this.posX = (paramFloat1 + 8.0F);
    this.posY = (paramFloat2 + 8.0F);
    this.borderEnabled = paramBoolean;
    this.layoutMode = paramInt;
    try
    {
      resetStickerStates();
      BitmapSticker localBitmapSticker = new BitmapSticker(getWidth());
      localBitmapSticker.setBorderEnabled(paramBoolean);
      localBitmapSticker.setChecked(true);
      double d1 = 1.0D;
      double d2 = 1.0D;
      // Each axis steps 1.0, 0.8, 0.6 until its padded size fits the sticker's maximum. The two
      // factors are multiplied, so a bitmap oversized on both axes can end at 0.36. stickerPadding
      // counts against the limit.
      if ((paramBitmap.getWidth() + this.stickerPadding * 2) * d1 > localBitmapSticker.getMaxWidth())
      {
        d1 = 0.8D;
        if ((paramBitmap.getWidth() + this.stickerPadding * 2) * d1 > localBitmapSticker.getMaxWidth())
          d1 = 0.6D;
      }
      if ((paramBitmap.getHeight() + this.stickerPadding * 2) * d2 > localBitmapSticker.getMaxHeight())
      {
        d2 = 0.8D;
        if ((paramBitmap.getHeight() + this.stickerPadding * 2) * d2 > localBitmapSticker.getMaxHeight())
          d2 = 0.6D;
      }
      Bitmap localBitmap;
      // The double product is turned into a float through its decimal string. Only a product below
      // 1 rescales; otherwise the caller's bitmap is used as it is.
      if (Float.valueOf("" + d1 * d2).floatValue() < 1.0)
        localBitmap = BitmapUtils.scaleBitmapBy(paramBitmap, Float.valueOf("" + d1 * d2));
      else
        localBitmap = paramBitmap;
      // This adds a transparent margin of stickerPadding px on every side. Example: 100x80 becomes
      // 110x90, with the image drawn at (5, 5).
      Bitmap localPaddedBitmap = Bitmap.createBitmap(localBitmap.getWidth() + this.stickerPadding * 2, localBitmap.getHeight() + this.stickerPadding * 2, Bitmap.Config.ARGB_8888);
      Canvas localCanvas = new Canvas(localPaddedBitmap);
      // Flags 3 turn on anti-aliasing and bitmap filtering for everything drawn on this canvas.
      localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
      localCanvas.drawBitmap(localBitmap, this.stickerPadding, this.stickerPadding, null);
      localBitmapSticker.setBitmap(localPaddedBitmap);
      float f1 = 1.0F;
      // Outside layoutMode 1, the longer side is scaled to half the sticker's maximum in that
      // direction. Example: a 400x200 bitmap with a max width of 1000 gets 500 / 400 = 1.25. A
      // padded width under 300 overrides this with 1.4 in every mode.
      if (paramInt != 1)
      {
        float f2;
        int length;
        if (localBitmap.getWidth() > localBitmap.getHeight())
        {
          f2 = localBitmapSticker.getMaxWidth() / 2.0F;
          length = localBitmap.getWidth();
        }
        else
        {
          f2 = localBitmapSticker.getMaxHeight() / 2.0F;
          length = localBitmap.getHeight();
        }
        f1 = f2 / length;
      }
      if (localPaddedBitmap.getWidth() < 300)
        f1 = 1.4F;
      Matrix localMatrix1 = new Matrix();
      Matrix localMatrix2 = new Matrix();
      Matrix localMatrix3 = new Matrix();
      localMatrix3.postScale(f1, f1);
      // This centres on the requested point using the bitmap size before the display scale; the
      // halves use integer division.
      localMatrix2.postTranslate(paramFloat1 - localBitmap.getWidth() / 2, paramFloat2 - localBitmap.getHeight() / 2);
      this.selectedSticker = localBitmapSticker;
      this.surfaceView.addSticker(localBitmapSticker, localMatrix1, localMatrix2, localMatrix3);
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
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    catch (Throwable localThrowable)
    {
      // other throwables are swallowed, the panel is reset below
    }
    this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
    this.imageTransformPanel.setShowFlip(true);
    this.imageTransformPanel.setShowMirror(false);
  }

  /**
   * paramFloat3 and paramFloat4 are the width and height the stroke was drawn in; -1 for
   * paramFloat3 keeps the scale at 1. Only Exception is caught, so an OutOfMemoryError reaches the
   * caller.
   */
  public void addBrushSticker(Bitmap paramBitmap, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    float f5 = paramFloat1 + 8.0F;
    try
    {
      this.posX = f5;
      this.posY = (8.0F + paramFloat2);
      resetStickerStates();
      BitmapSticker localBitmapSticker = new BitmapSticker(getWidth());
      localBitmapSticker.setBorderEnabled(false);
      localBitmapSticker.setChecked(true);
      float f1;
      if (paramFloat3 != -1.0F)
        f1 = Math.min(getWidth() / paramFloat3, getHeight() / paramFloat4);
      else
        f1 = 1.0F;
      float f2;
      // The bitmap is stored at half the fit factor when it has more than one million pixels or
      // both sides exceed 240 baseUnits. Example: 1200x900 (1.08 M pixels) is halved.
      if ((paramBitmap.getWidth() * paramBitmap.getHeight() <= 1000000) && ((!(paramBitmap.getWidth() > BeseApplication.baseUnit * 240.0F)) || (!(paramBitmap.getHeight() > BeseApplication.baseUnit * 240.0F))))
        f2 = f1;
      else
        f2 = f1 / 2.0F;
      Bitmap localBitmap;
      if (f2 == f1)
      {
        // A mutable copy, so the sticker does not hold the caller's bitmap.
        localBitmap = paramBitmap.copy(paramBitmap.getConfig(), true);
      }
      else
      {
        localBitmap = Bitmap.createBitmap((int)(paramBitmap.getWidth() * f2), (int)(paramBitmap.getHeight() * f2), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Matrix localMatrix = new Matrix();
        localMatrix.postScale(f2, f2);
        localCanvas.drawBitmap(paramBitmap, localMatrix, null);
      }
      if (localBitmap != null)
      {
        localBitmapSticker.setBitmap(localBitmap);
        localBitmapSticker.type = "brush";
        Matrix localMatrix1 = new Matrix();
        Matrix localMatrix2 = new Matrix();
        Matrix localMatrix3 = new Matrix();
        float f3;
        float f4;
        // A halved bitmap is drawn at twice the fit factor and offset by half its reduced size. A
        // full-size one is scaled by the fit factor about its centre, which lands at the centre's
        // position times the fit factor.
        if (f2 == f1 / 2.0F)
        {
          float f6 = f1 * 2.0F;
          localMatrix3.postScale(f6, f6);
          f3 = paramFloat1 + localBitmap.getWidth() / 2;
          f4 = paramFloat2 + localBitmap.getHeight() / 2;
        }
        else
        {
          localMatrix3.postScale(f1, f1);
          f3 = (paramFloat1 + localBitmap.getWidth() / 2.0F) * f1 - localBitmap.getWidth() / 2.0F;
          f4 = (paramFloat2 + localBitmap.getHeight() / 2.0F) * f1 - localBitmap.getHeight() / 2.0F;
        }
        localMatrix2.postTranslate(f3, f4);
        this.selectedSticker = localBitmapSticker;
        this.surfaceView.addSticker(localBitmapSticker, localMatrix1, localMatrix2, localMatrix3);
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
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * paramFloat3 is a rotation in degrees; paramFloat4 is the edge length whose square sets the
   * sticker's area.
   */
  public void addDiySticker(Bitmap paramBitmap, float paramFloat1, float paramFloat2, float paramFloat3, Uri paramUri, float paramFloat4, PhotoState paramPhotoState)
  {
    try
    {
      resetStickerStates();
      BorderedBitmapLayer localBorderedBitmapLayer = new BorderedBitmapLayer(getWidth());
      localBorderedBitmapLayer.setOnpic(this.isOnpicMode);
      localBorderedBitmapLayer.setBorderWidth(BeseApplication.baseDimen * 1.5F);
      // Style 0 hides the border. Style n ≥ 1 uses ColorAdapter.colors[n - 1], so styleIndex must
      // not exceed the palette length. setDiyStyle applies the same rule to existing stickers.
      if (this.styleIndex == 0)
      {
        localBorderedBitmapLayer.setBorderEnabled(false);
        localBorderedBitmapLayer.setShowShadow(false);
      }
      else
      {
        localBorderedBitmapLayer.setBorderEnabled(true);
        localBorderedBitmapLayer.setShowShadow(false);
      }
      if (this.styleIndex > 0)
        localBorderedBitmapLayer.setBorderColor(ColorAdapter.colors[(this.styleIndex - 1)]);
      else
        localBorderedBitmapLayer.setBorderColor(-1);
      localBorderedBitmapLayer.setImageUri(paramUri);
      localBorderedBitmapLayer.setSource(paramPhotoState);
      localBorderedBitmapLayer.setEditable(false);
      localBorderedBitmapLayer.setSelectFrame(true, -16776961);
      int i = Math.max(paramBitmap.getHeight(), paramBitmap.getWidth());
      Matrix localMatrix1 = new Matrix();
      Matrix localMatrix2 = new Matrix();
      Matrix localMatrix3 = new Matrix();
      if (this.isOnpicMode)
      {
        // Onpic mode ignores paramFloat4 and fits the longer side to DisplayScaler.maxShowWidth.
        float f1 = DisplayScaler.maxShowWidth / Math.max(paramBitmap.getWidth(), paramBitmap.getHeight());
        localMatrix3.postScale(f1, f1);
      }
      else
      {
        float f1 = paramFloat4 / i;
        // The scale works out to paramFloat4 / sqrt(width * height) * displayScale, so the
        // sticker's area equals paramFloat4 squared whatever its aspect ratio. Example: a 400x200
        // bitmap with paramFloat4 300 gives f1 0.75 and f2 about 1.06, and 400 * 200 * 1.06² is
        // about 90000 = 300².
        float f2 = (float)Math.sqrt(paramFloat4 * paramFloat4 / (paramBitmap.getHeight() * f1 * paramBitmap.getWidth() * f1)) * (f1 * displayScale);
        localMatrix3.postScale(f2, f2);
      }
      localBorderedBitmapLayer.setBitmap(paramBitmap);
      localBorderedBitmapLayer.type = "fordiy";
      // This centres on the point using the unscaled bitmap size; scale and rotation go in their
      // own matrices.
      localMatrix2.postTranslate(paramFloat1 - paramBitmap.getWidth() / 2, paramFloat2 - paramBitmap.getHeight() / 2);
      this.selectedDiySticker = localBorderedBitmapLayer;
      localMatrix1.postRotate(paramFloat3);
      this.surfaceView.addSticker(localBorderedBitmapLayer, localMatrix1, localMatrix2, localMatrix3);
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
      if (this.isOnpicMode)
      {
        // The same bitmap is written under both cache keys.
        TempBitmapStorage.saveRawBitmap("onpic_cacheone", localBorderedBitmapLayer.getBitmap());
        TempBitmapStorage.saveRawBitmap("onpic_cacheone2", localBorderedBitmapLayer.getBitmap());
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void showLayoutHighlight()
  {
    this.collageView.hideSelectedLayout();
  }

  public void hideLayoutHighlight()
  {
    this.collageView.updateLayoutDraw();
  }

  /**
   * Every PhotoState holding the same Uri object as the selected DIY sticker is recycled and then
   * given the sticker's bitmap.
   */
  public void updateSelectedDiySticker()
  {
    BorderedBitmapLayer localBorderedBitmapLayer = this.selectedDiySticker;
    if (localBorderedBitmapLayer != null)
    {
      Uri localUri = localBorderedBitmapLayer.getImageUri();
      for (PhotoState localPhotoState : this.bitmaps)
      {
        if (localPhotoState.getUri() != localUri)
          continue;
        localPhotoState.recycleBitmap();
        localPhotoState.setBitmap(this.selectedDiySticker.getBitmap());
      }
    }
  }

  public void updateLayoutSize()
  {
    DisplayScaler localDisplayScaler = DisplayScaler.getInstance();
    FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)getLayoutParams();
    localLayoutParams.width = ((int)localDisplayScaler.getShowWidth());
    localLayoutParams.height = ((int)localDisplayScaler.getShowHeight());
    setLayoutParams(localLayoutParams);
    RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams)this.bgImageView.getLayoutParams();
    localLayoutParams1.width = ((int)localDisplayScaler.getShowWidth());
    localLayoutParams1.height = ((int)localDisplayScaler.getShowHeight());
    this.bgImageView.setLayoutParams(localLayoutParams1);
    RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams)this.surfaceView.getLayoutParams();
    localLayoutParams2.width = ((int)localDisplayScaler.getShowWidth());
    localLayoutParams2.height = ((int)localDisplayScaler.getShowHeight());
    this.surfaceView.setLayoutParams(localLayoutParams2);
    // The collage view is sized and padded only in the plain collage mode, neither DIY nor onpic.
    if ((!this.isDiyEditor) && (!this.isOnpicMode))
    {
      RelativeLayout.LayoutParams localLayoutParams3 = (RelativeLayout.LayoutParams)this.collageView.getLayoutParams();
      localLayoutParams3.width = ((int)localDisplayScaler.getShowWidth());
      localLayoutParams3.height = ((int)localDisplayScaler.getShowHeight());
      this.collageView.setLayoutParams(localLayoutParams3);
    }
    requestLayout();
    if ((!this.isDiyEditor) && (!this.isOnpicMode))
      setAllpadding(this.paddingLayout);
  }

  public void setDiyStyle(int paramInt)
  {
    if (this.styleIndex != paramInt)
    {
      this.styleIndex = paramInt;
      // Every DIY sticker target is cast to BorderedBitmapLayer, so the list must hold only those.
      for (TransformableLayer localTransformableLayer : this.surfaceView.getDiyStickers())
      {
        BorderedBitmapLayer localBorderedBitmapLayer = (BorderedBitmapLayer)localTransformableLayer.getTarget();
        if (this.styleIndex == 0)
        {
          localBorderedBitmapLayer.setBorderEnabled(false);
          localBorderedBitmapLayer.setShowShadow(false);
        }
        else
        {
          localBorderedBitmapLayer.setBorderEnabled(true);
          localBorderedBitmapLayer.setShowShadow(false);
        }
        if (this.styleIndex > 0)
        {
          localBorderedBitmapLayer.setBorderColor(ColorAdapter.colors[(this.styleIndex - 1)]);
          continue;
        }
        localBorderedBitmapLayer.setBorderColor(-1);
      }
      this.surfaceView.invalidate();
    }
  }

  public void enableLayoutTouch()
  {
    this.collageView.startSelectedLayout();
  }

  public void disableLayoutTouch()
  {
    this.collageView.stopSelectedLayout();
  }

  public Bitmap createResultBitmap(int paramInt)
  {
    // The output height keeps the background view's aspect ratio. Example: a 720x960 view with
    // paramInt 1024 gives 1024x1365. The background view must already be laid out with a non-zero
    // width.
    int height = (int)((float)(this.bgImageView.getHeight() * paramInt) / this.bgImageView.getWidth());
    int outputWidth;
    Bitmap localBitmap;
    try
    {
      localBitmap = Bitmap.createBitmap(paramInt, height, Bitmap.Config.ARGB_8888);
      outputWidth = paramInt;
    }
    catch (OutOfMemoryError localOutOfMemoryError1)
    {
      try
      {
        outputWidth = paramInt / 2;
        int halfHeight = (int)((float)(this.bgImageView.getHeight() * outputWidth) / this.bgImageView.getWidth());
        localBitmap = Bitmap.createBitmap(paramInt / 2, halfHeight, Bitmap.Config.ARGB_8888);
      }
      catch (OutOfMemoryError localOutOfMemoryError2)
      {
        try
        {
          outputWidth = paramInt / 4;
          int quarterHeight = (int)((float)(this.bgImageView.getHeight() * outputWidth) / this.bgImageView.getWidth());
          localBitmap = Bitmap.createBitmap(paramInt / 4, quarterHeight, Bitmap.Config.ARGB_4444);
        }
        catch (OutOfMemoryError localOutOfMemoryError3)
        {
          localOutOfMemoryError3.printStackTrace();
          return null;
        }
      }
    }
    if (localBitmap == null)
      return null;
    Canvas localCanvas = new Canvas(localBitmap);
    localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
    // Layer order: the background stretched over the whole output, then the puzzle view, then the
    // layouts shrunk around the centre, then the sticker layer on top.
    Bitmap localBackground = this.backgroundBitmap;
    if ((localBackground != null) && (!localBackground.isRecycled()))
    {
      Rect localRect = new Rect(0, 0, localBitmap.getWidth(), localBitmap.getHeight());
      localCanvas.drawBitmap(this.backgroundBitmap, null, localRect, null);
    }
    // These shrink factors leave paddingLayout on each side. Example: a 720 px wide view with
    // padding 5 gives 710 / 720 ≈ 0.986.
    float f1 = (this.bgImageView.getWidth() - this.paddingLayout * 2.0F) / this.bgImageView.getWidth();
    float f2 = (this.bgImageView.getHeight() - this.paddingLayout * 2.0F) / this.bgImageView.getHeight();
    if (this.puzzleView.getVisibility() == VISIBLE)
      this.puzzleView.drawPuzzle(localCanvas, f1, f2, this.paddingLayout, outputWidth, (int)((float)(this.bgImageView.getHeight() * outputWidth) / this.bgImageView.getWidth()), this.collageView.getWidth(), this.collageView.getHeight());
    localCanvas.save();
    localCanvas.scale(f1, f2, localBitmap.getWidth() / 2.0F, localBitmap.getHeight() / 2.0F);
    if ((this.collageView != null) && (this.collageView.getVisibility() == VISIBLE))
      this.collageView.drawAllLayouts(localCanvas, outputWidth, (int)((float)(this.bgImageView.getHeight() * outputWidth) / this.bgImageView.getWidth()));
    localCanvas.restore();
    // With no stickers outside the DIY editor, the sticker layer is skipped.
    if ((getStickerCount() == 0) && (!this.isDiyEditor) && (!this.hasDiySticker))
      return localBitmap;
    // The sticker layer is stretched from its own size onto the full output, whichever width was
    // finally allocated.
    Bitmap localStickerBitmap = this.surfaceView.getResultBitmap();
    localCanvas.drawBitmap(localStickerBitmap, new Rect(0, 0, localStickerBitmap.getWidth(), localStickerBitmap.getHeight()), new Rect(0, 0, outputWidth, (int)((float)(this.bgImageView.getHeight() * outputWidth) / this.bgImageView.getWidth())), null);
    return localBitmap;
  }

  /**
   * This loads imageUris one at a time. The crop callback stores a PhotoState, places the DIY
   * sticker and recurses with the next index. Index 0 starts the loading indicator. An index past
   * the end stops it and notifies diyEditorListener, which must be set by then.
   */
  public void loadImageAt(final int paramInt)
  {
    requestLayout();
    if (paramInt >= this.imageUris.size())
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
    if (paramInt == 0)
    {
      if (this.collageLoadingListener != null)
        this.collageLoadingListener.onLoadingStarted();
      this.loadingLayout.setVisibility(VISIBLE);
      AnimationDrawable localAnimationDrawable = (AnimationDrawable)this.loadingAnim.getDrawable();
      localAnimationDrawable.start();
      localAnimationDrawable.setOneShot(false);
    }
    try
    {
      BitmapCropper localBitmapCropper = new BitmapCropper();
      // The decode size shrinks by 60 for every image beyond six. Example: size 1200 with 10
      // images gives 1200 - 4 * 60 = 960.
      localBitmapCropper.setSource(getContext(), this.imageUris.get(paramInt), this.size - Math.max(this.imageUris.size() - 6, 0) * 60);
      localBitmapCropper.setOnBitmapCropListener(new BitmapCropListener()
      {
        @Override
        public void onBitmapCropped(Bitmap paramAnonymousBitmap)
        {
          PhotoState localPhotoState = new PhotoState(CollageEditorView.this.imageUris.get(paramInt), paramAnonymousBitmap, paramInt);
          if (CollageEditorView.this.bitmaps == null)
            CollageEditorView.this.bitmaps = new ArrayList<>();
          CollageEditorView.this.bitmaps.add(localPhotoState);
          CollageEditorView.this.placeDiySticker(paramAnonymousBitmap, CollageEditorView.this.imageUris.get(paramInt), paramInt, localPhotoState);
          CollageEditorView.this.loadImageAt(paramInt + 1);
        }
      });
      localBitmapCropper.execute();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void hideStickers()
  {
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

  public void hideWithAnimation(View paramView)
  {
    if (paramView != null)
    {
      Animation localAnimation = AnimationUtils.loadAnimation(getContext(), 2130772027);
      paramView.clearAnimation();
      paramView.setAnimation(localAnimation);
      // INVISIBLE keeps the view's space in the layout.
      paramView.setVisibility(INVISIBLE);
    }
  }

  public void pauseLayoutMode()
  {
    this.collageView.zoomIn();
  }

  public void resumeLayoutMode()
  {
    this.collageView.zoomOut();
  }

  public void setBackgroundRes(BgItem res)
  {
    clearBackground();
    // Null and "bg_blur" both blur image 0. Only the null case falls back on out of memory.
    if (res == null)
    {
      try
      {
        setBlurBackground(0);
      }
      catch (OutOfMemoryError localOutOfMemoryError)
      {
        localOutOfMemoryError.printStackTrace();
        System.gc();
        System.runFinalization();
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
      this.bgImageView.setBackgroundColor(getResources().getColor(2131099872));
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
  public void onStickerSelected(ImageLayer paramImageLayer)
  {
    StickerView localStickerView = this.surfaceView.getImageTransformPanel();
    this.imageTransformPanel = localStickerView;
    // DIY stickers get mirror without flip, bitmap stickers get flip without mirror, and text
    // stickers get neither.
    if (paramImageLayer instanceof BorderedBitmapLayer)
    {
      localStickerView.setShowFlip(false);
      this.imageTransformPanel.setShowMirror(true);
      this.selectedDiySticker = ((BorderedBitmapLayer)paramImageLayer);
    }
    else
    {
      localStickerView.setShowMirror(false);
      if (paramImageLayer instanceof BitmapSticker)
      {
        this.imageTransformPanel.setShowFlip(true);
        this.selectedSticker = ((BitmapSticker)paramImageLayer);
      }
      else if (paramImageLayer instanceof TextBitmapSticker)
      {
        this.imageTransformPanel.setShowFlip(false);
        this.selectedStyleSticker = ((TextBitmapSticker)paramImageLayer);
      }
    }
    if (this.diyEditorListener != null)
      this.diyEditorListener.onSelectionChanged();
  }

  @Override
  public void onStickerClick(ImageLayer paramImageLayer)
  {
    if (paramImageLayer instanceof BitmapSticker)
    {
      this.selectedSticker = ((BitmapSticker)paramImageLayer);
      // This is read before every sticker is unchecked. Clicking the checked sticker clears the
      // selection; clicking another one checks it.
      boolean wasChecked = this.selectedSticker.isChecked();
      for (TransformableLayer localTransformableLayer : this.surfaceView.getStickers())
      {
        ImageLayer localImageLayer = localTransformableLayer.getTarget();
        if (localImageLayer instanceof BitmapSticker)
          ((BitmapSticker)localImageLayer).setChecked(false);
      }
      if (wasChecked)
      {
        this.surfaceView.clearSelection();
        // Touch state is posted, so it is set after the current event has been handled.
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
    else if (paramImageLayer instanceof TextBitmapSticker)
    {
      this.curStyleSticker = ((TextBitmapSticker)paramImageLayer);
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          CollageEditorView.this.surfaceView.setTouchResult(true);
        }
      });
    }
    else if (paramImageLayer instanceof BorderedBitmapLayer)
    {
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          CollageEditorView.this.surfaceView.setTouchResult(true);
        }
      });
      this.selectedDiySticker = ((BorderedBitmapLayer)paramImageLayer);
    }
  }

  public void recycleBitmaps()
  {
    PuzzleLayout localPuzzleLayout = this.puzzle;
    if (localPuzzleLayout != null)
    {
      for (PhotoStickerView localPhotoStickerView : localPuzzleLayout.getImageLayouts())
      {
        localPhotoStickerView.getmBitmap();
        localPhotoStickerView.setImageBitmap(null);
      }
    }
    removeDiyStickers();
    this.bgImageView.setImageBitmap(null);
    this.backgroundBitmap = null;
    this.blurBitmap = null;
    this.bgImageView.destroyDrawingCache();
    this.surfaceView.destroyDrawingCache();
    this.curBackgroundRes = null;
    destroyDrawingCache();
  }

  @Override
  public void onStickerDoubleClick(ImageLayer paramImageLayer)
  {
    if (paramImageLayer instanceof TextBitmapSticker)
    {
      SourceListener localSourceListener = this.textStickerListener;
      if (localSourceListener != null)
      {
        this.curStyleSticker = ((TextBitmapSticker)paramImageLayer);
        localSourceListener.onSourceChanged(this.curStyleSticker.getHost());
      }
    }
  }

  /**
   * paramInt1 is the slot index and paramInt2 the image index. Each crop callback starts the next
   * step, so slots load one at a time in order. paramArrayList must be non-empty and bitmaps
   * non-null while slots remain.
   */
  public void loadImagesSequentially(final int paramInt1, final int paramInt2, final List<PhotoStickerView> paramList, final ArrayList<Uri> paramArrayList)
  {
    if (paramInt1 < paramList.size())
    {
      BitmapCropper localBitmapCropper = new BitmapCropper();
      final PhotoStickerView localPhotoStickerView = paramList.get(paramInt1);
      // The slot stays hidden until its bitmap is set. A slot whose crop returns nothing stays
      // hidden, and the chain still moves on.
      localPhotoStickerView.setVisibility(INVISIBLE);
      localBitmapCropper.setSource(getContext(), paramArrayList.get(paramInt2), localPhotoStickerView.getImageSize());
      localBitmapCropper.setOnBitmapCropListener(new BitmapCropListener()
      {
        @Override
        public void onBitmapCropped(Bitmap paramAnonymousBitmap)
        {
          final com.evlalor.photocollagemaker.instant.collage.puzzle.StickerInfo localImageExtras = localPhotoStickerView.getImageExtras();
          if ((paramAnonymousBitmap != null) && (localImageExtras != null) && (!paramAnonymousBitmap.isRecycled()))
          {
            localPhotoStickerView.setOriImageUri(paramArrayList.get(paramInt2));
            localPhotoStickerView.setImageBitmap(paramAnonymousBitmap);
            PhotoState localPhotoState = new PhotoState(paramArrayList.get(paramInt2), paramAnonymousBitmap, paramInt2);
            localPhotoState.setImageSize(localPhotoStickerView.getImageSize());
            localPhotoStickerView.setBitwithuri(localPhotoState);
            CollageEditorView.this.bitmaps.add(localPhotoState);
            CollageEditorView.this.handler.post(new Runnable()
            {
              @Override
              public void run()
              {
                if (localImageExtras.isSelectable())
                {
                  if (localPhotoStickerView != null)
                  {
                    localPhotoStickerView.centerBitmap(false);
                    localPhotoStickerView.flipHorizontal();
                  }
                }
                if (localImageExtras.isRemovable())
                {
                  if (localPhotoStickerView != null)
                  {
                    localPhotoStickerView.flipVertical();
                    localPhotoStickerView.centerBitmap(true);
                  }
                }
              }
            });
            // Masked slots appear 100 ms later; others appear on the next message.
            CollageEditorView.this.handler.postDelayed(new Runnable()
            {
              @Override
              public void run()
              {
                localPhotoStickerView.setVisibility(VISIBLE);
                localPhotoStickerView.clearAnimation();
              }
            }
            , (localPhotoStickerView instanceof MaskStickerView) ? 100L : 0L);
          }
          // The image index wraps to 0 after the last one: 3 images and 5 slots give 0, 1, 2, 0,
          // 1.
          int nextUri = paramInt2 < paramArrayList.size() - 1 ? paramInt2 + 1 : 0;
          CollageEditorView.this.loadImagesSequentially(paramInt1 + 1, nextUri, paramList, paramArrayList);
        }
      });
      localBitmapCropper.execute();
      return;
    }
    // This runs once, after the last slot. Padding is applied only on the first completed load,
    // and only when there is more than one image.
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
      if (paramArrayList.size() > 1)
        setAllpadding(this.paddingLayout);
      this.createPadding = false;
    }
  }

  public void setEditOrRelease(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    this.surfaceView.setEditArea(paramFloat1, paramFloat2, paramFloat3, paramFloat4);
  }

  @Override
  public void onStickerCleared()
  {
    this.surfaceView.clearSelection();
    // Touch state drops 200 ms later. In onpic mode the selected DIY sticker is kept.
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
    if (!this.isOnpicMode)
      this.selectedDiySticker = null;
    if (this.diyEditorListener != null)
      this.diyEditorListener.onSelectionChanged();
    resetStickerStates();
  }

  @Override
  public void onStickerMove(ImageLayer paramImageLayer)
  {
  }

  public void refreshSticker()
  {
    if (this.hasDiySticker)
      this.surfaceView.refreshDiyList();
  }

  public void selectDiySticker()
  {
    for (TransformableLayer localTransformableLayer : this.surfaceView.getDiyStickers())
    {
      if (localTransformableLayer.getTarget() == this.selectedDiySticker)
      {
        this.surfaceView.getImageTransformPanel().setSprite(localTransformableLayer);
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
    StickerContainer localStickerContainer = this.surfaceView;
    return localStickerContainer != null ? localStickerContainer.getStickersCount() : 0;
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
    // Only bitmap stickers are copied; posX and posY already carry the 8 px step.
    ImageLayer localImageLayer = this.selectedSticker;
    if (localImageLayer != null)
      addBitmapSticker(localImageLayer.getBitmap(), this.posX, this.posY, this.borderEnabled, this.layoutMode);
  }

  public void resetLayoutSelection()
  {
    this.collageView.hideSelectedLayout();
  }

  @Override
  public void onStickerDelete(ImageLayer paramImageLayer)
  {
    // Null means the surface view's current removal candidate is used.
    if (paramImageLayer == null)
      paramImageLayer = this.surfaceView.getCurRemoveSticker();
    if (paramImageLayer instanceof BorderedBitmapLayer)
    {
      this.selectedDiySticker = ((BorderedBitmapLayer)paramImageLayer);
      this.selectedDiySticker.getBitmap();
      this.selectedDiySticker = null;
      this.surfaceView.removeCurrentSticker();
      // When the last DIY sticker is gone, the listener gets null and every PhotoState is dropped.
      // This returns before the touch state and checked marks are reset.
      if ((this.surfaceView.getDiyStickers() == null) || (this.surfaceView.getDiyStickers().size() == 0))
      {
        this.diyEditorListener.onDiyImagesChanged(null);
        this.bitmaps.clear();
        return;
      }
      // These are the URIs still on screen, in sticker order. The removed list starts as a copy of
      // imageUris and loses one occurrence per remaining sticker, so a URI listed twice stays in
      // it unless two stickers still use it. imageUris itself is not changed.
      ArrayList<Uri> localRemainingUris = new ArrayList<>();
      ArrayList<Uri> localRemovedUris = (ArrayList<Uri>)this.imageUris.clone();
      for (TransformableLayer localTransformableLayer : this.surfaceView.getDiyStickers())
      {
        BorderedBitmapLayer localBorderedBitmapLayer = (BorderedBitmapLayer)localTransformableLayer.getTarget();
        localRemainingUris.add(localBorderedBitmapLayer.getImageUri());
        if (localRemovedUris.contains(localBorderedBitmapLayer.getImageUri()))
          localRemovedUris.remove(localBorderedBitmapLayer.getImageUri());
      }
      // States are dropped from a copy, so the list being iterated is not modified. Here contains
      // compares Uris with equals, unlike the reference checks elsewhere.
      ArrayList<PhotoState> localKeptStates = (ArrayList<PhotoState>)this.bitmaps.clone();
      for (PhotoState localPhotoState : this.bitmaps)
      {
        if (localRemovedUris.contains(localPhotoState.getUri()))
        {
          localPhotoState.recycleBitmap();
          localKeptStates.remove(localPhotoState);
        }
      }
      this.bitmaps.clear();
      this.bitmaps = localKeptStates;
      this.diyEditorListener.onDiyImagesChanged(localRemainingUris);
    }
    else
    {
      if (paramImageLayer instanceof BitmapSticker)
      {
        this.selectedSticker = ((BitmapSticker)paramImageLayer);
        this.selectedSticker.getBitmap();
        this.selectedSticker = null;
      }
      else if (paramImageLayer instanceof TextBitmapSticker)
      {
        ((TextBitmapSticker)paramImageLayer).recycleBitmap();
        this.curStyleSticker = null;
      }
      this.surfaceView.removeCurrentSticker();
    }
    this.surfaceView.setTouchResult(false);
    resetStickerStates();
  }

  public void setBackgroundById(int paramInt, boolean paramBoolean)
  {
    this.bgPosition = -1;
    if (paramBoolean)
      clearBackground();
    BgItem localBgItem = (BgItem)BackgroundRepository.getInstance(getContext()).getItem(paramInt);
    this.backgroundRes = localBgItem;
    this.curBackgroundRes = localBgItem;
    this.backgroundBitmap = localBgItem.getLocalImageBitmap();
    this.bgImageView.setImageBitmap(this.backgroundBitmap);
  }

  @Override
  public void onStickerChanged(ImageLayer paramImageLayer)
  {
    DiyEditorListener localDiyEditorListener = this.diyEditorListener;
    if (localDiyEditorListener != null)
    {
      if (paramImageLayer == null)
        localDiyEditorListener.onDiyStickerSelected(null);
      else if (paramImageLayer instanceof BorderedBitmapLayer)
        localDiyEditorListener.onDiyStickerSelected((BorderedBitmapLayer)paramImageLayer);
    }
  }

  public void setBackgroundBitmap(Bitmap paramBitmap, boolean paramBoolean)
  {
    this.bgPosition = -1;
    // clearBackground runs only for a different bitmap and only when paramBoolean is set.
    if (this.backgroundBitmap != paramBitmap)
    {
      if (paramBoolean)
        clearBackground();
      this.backgroundBitmap = paramBitmap;
    }
    // This removes the solid colour clearBackground set behind the image.
    this.bgImageView.setBackground(null);
    this.bgImageView.setImageResource(0);
    this.bgImageView.setImageBitmap(this.backgroundBitmap);
  }

  public void setBackgroundImage(StickerItem paramStickerItem, boolean paramBoolean)
  {
    Bitmap localBitmap = paramStickerItem.getLocalImageBitmap();
    // Tiled items are repeated to the view size, and a missing or recycled bitmap leaves the
    // previous background. Other fit types replace backgroundBitmap even with null.
    if (paramStickerItem.getFitType() == StickerItem.BackgroundScaleType.TITLE)
    {
      if ((localBitmap != null) && (!localBitmap.isRecycled()))
      {
        this.backgroundBitmap = tileBitmap(localBitmap);
        this.bgImageView.setImageBitmap(this.backgroundBitmap);
      }
      return;
    }
    this.backgroundBitmap = localBitmap;
    if ((localBitmap != null) && (!localBitmap.isRecycled()))
    {
      this.bgImageView.setBackgroundColor(0);
      this.bgImageView.setImageBitmap(this.backgroundBitmap);
    }
  }

  @Override
  public void onStickerTouch()
  {
    this.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        CollageEditorView.this.surfaceView.setTouchResult(true);
      }
    });
  }

  public void replaceSelectedImage(Bitmap paramBitmap, Uri paramUri)
  {
    PieceFrameView localPieceFrameView = this.collageView.getSelectedLayout();
    if (localPieceFrameView != null)
    {
      PhotoStickerView localPhotoStickerView = localPieceFrameView.getSelectedImageLayout();
      if (localPhotoStickerView != null)
      {
        localPhotoStickerView.applyBitmap(paramBitmap, null);
        localPhotoStickerView.setOriImageUri(paramUri);
      }
      ArrayList<PhotoState> localArrayList = this.bitmaps;
      if (localArrayList != null)
      {
        try
        {
          for (PhotoState localPhotoState : localArrayList)
          {
            // The PhotoState is found by the slot's index. The first match gets the new URI and
            // bitmap, which a later template shows.
            if ((localPhotoState != null) && (localPhotoState.getPosition() == localPhotoStickerView.getBitwithuri().getPosition()))
            {
              localPhotoState.setUri(paramUri);
              localPhotoState.setBitmap(paramBitmap);
              return;
            }
          }
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onStickerZoom(ImageLayer paramImageLayer)
  {
  }

  @Override
  protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    getResources().getDimension(2131165268);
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
    // Only the first size change copies the show size into the layout params; later resizing goes
    // through updateLayoutSize.
    if (this.firstLayout)
    {
      DisplayScaler localDisplayScaler = DisplayScaler.getInstance();
      localDisplayScaler.getShowWidth();
      FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)getLayoutParams();
      localLayoutParams.width = ((int)localDisplayScaler.getShowWidth());
      localLayoutParams.height = ((int)localDisplayScaler.getShowHeight());
      setLayoutParams(localLayoutParams);
      this.firstLayout = false;
    }
  }

  public void placeDiySticker(Bitmap paramBitmap, Uri paramUri, int paramInt, PhotoState paramPhotoState)
  {
    if ((paramBitmap != null) && (!paramBitmap.isRecycled()))
    {
      ArrayList<Uri> localImageUris = this.imageUris;
      if ((localImageUris != null) && (localImageUris.size() > 0))
      {
        DisplayScaler localDisplayScaler = DisplayScaler.getInstance();
        // Positions live on a 360-unit square that is mapped onto the shorter side and centred
        // along the longer one. Example: a 1080x1440 area gives a factor of 3 and offsetY 180, so
        // point (180, 90) lands at (540, 450). The sticker scale shrinks only when the shorter
        // side is under 360 baseUnits.
        float f1 = Math.min(localDisplayScaler.getShowWidth(), localDisplayScaler.getShowHeight());
        float f2 = 1.0F;
        float unit = BeseApplication.baseUnit;
        if (f1 < unit * 360.0F)
          f2 = f1 / (unit * 360.0F);
        float showHeight = localDisplayScaler.getShowHeight();
        float showWidth = localDisplayScaler.getShowWidth();
        float showHeight2 = localDisplayScaler.getShowHeight();
        float offsetY = 0.0F;
        float offsetX;
        if (showWidth > showHeight2)
        {
          offsetX = (localDisplayScaler.getShowWidth() - showHeight) / 2.0F;
        }
        else
        {
          offsetY = (showHeight - localDisplayScaler.getShowWidth()) / 2.0F;
          offsetX = 0.0F;
        }
        // Index 0 always draws a fresh template. Later indexes reuse the existing one unless none
        // exists, so the images of one load share a template. randomPositions must have an entry
        // at paramInt.
        if (paramInt != 0)
        {
          RandomPosition[] localPositions = this.randomPositions;
          if (localPositions != null)
          {
            if (localPositions.length <= 0)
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
        float f3 = this.randomPositions[paramInt].getPoint().x;
        float f4 = f1 / 360.0F;
        addDiySticker(paramBitmap, f3 * f4 + offsetX, this.randomPositions[paramInt].getPoint().y * f4 + offsetY, this.randomPositions[paramInt].getRotation(), paramUri, this.randomPositions[paramInt].getScale() * f2, paramPhotoState);
      }
    }
  }

  public void selectFirstDiySticker()
  {
    // With no DIY stickers, the failed lookup is printed and the selection is left as it was.
    try
    {
      this.selectedDiySticker = ((BorderedBitmapLayer)((TransformableLayer)this.surfaceView.getDiyStickers().get(0)).getTarget());
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void disableTransform()
  {
    this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
    this.imageTransformPanel.setShowFlip(false);
    this.imageTransformPanel.setShowMirror(false);
  }

  public void showSticker()
  {
    View localView = this.surfaceView;
    if ((localView != null) && (localView.getVisibility() != VISIBLE))
      showWithAnimation(this.surfaceView);
  }

  /**
   * Only one padding width is subtracted from each show dimension. The ratios are the new size
   * over the current one, taken from layout params when positive and from the measured size
   * otherwise. Example: show width 1080, padding 5 and current width 1080 give 1075 and a ratio of
   * ≈ 0.995.
   */
  public void setAllpadding(float paramFloat)
  {
    this.paddingLayout = paramFloat;
    DisplayScaler localDisplayScaler = DisplayScaler.getInstance();
    if (this.zoomEnabled)
      this.collageView.setPaddingLayout2(2.0F * paramFloat);
    float f1 = 1.0F * paramFloat;
    float f2 = localDisplayScaler.getShowWidth() - f1;
    float f3 = localDisplayScaler.getShowHeight() - f1;
    float f4 = this.collageView.getLayoutParams().width > 0 ? this.collageView.getLayoutParams().width : this.collageView.getWidth();
    float f5 = f3 / (this.collageView.getLayoutParams().height > 0 ? this.collageView.getLayoutParams().height : this.collageView.getHeight());
    this.collageView.scaleWidth(f2 / f4);
    this.collageView.scaleHeight(f5);
    this.collageView.getLayoutParams().width = ((int)f2);
    this.collageView.getLayoutParams().height = ((int)f3);
    int i = (int)localDisplayScaler.scaleX(paramFloat);
    // The puzzle view is put on a software layer before each change to how it draws: here, and in
    // setShadow, setLayoutRound and setPuzzle.
    this.puzzleView.setSoftwareLayer(this.puzzleView);
    this.puzzleView.setPadding(i, i, i, i);
    if (this.puzzle != null)
      this.puzzleView.setPathStrokeWidth(paramFloat);
    requestLayout();
  }

  public void setBackGroundRes(StickerInfo paramStickerInfo)
  {
    this.backgroundResource = paramStickerInfo;
    setBackground(paramStickerInfo);
  }

  public void setBackground(StickerInfo paramStickerInfo)
  {
    try
    {
      if (this.bgColorView != null)
        this.bgColorView.setVisibility(GONE);
      // Each branch needs backgroundResource to be set, which setBackGroundRes does first. Without
      // it, the only effect is hiding the colour overlay.
      if ((this.backgroundResource != null) && ((paramStickerInfo instanceof ColorBackground)))
      {
        setBackgroundColor((ColorBackground)paramStickerInfo);
      }
      else if ((this.backgroundResource != null) && ((paramStickerInfo instanceof StickerItem)))
      {
        setBackgroundImage((StickerItem)paramStickerInfo, true);
      }
      else if ((this.backgroundResource != null) && ((paramStickerInfo instanceof BlurBackgroundItem)))
      {
        BlurBackgroundItem localBlurBackgroundItem = (BlurBackgroundItem)paramStickerInfo;
        Bitmap localBitmap = localBlurBackgroundItem.getBitmap();
        this.backgroundBitmap = localBitmap;
        if ((localBitmap != null) && (!localBitmap.isRecycled()))
        {
          this.bgImageView.setBackgroundColor(0);
          this.bgImageView.setImageBitmap(this.backgroundBitmap);
        }
        if (localBlurBackgroundItem.getColorItem() != null)
        {
          // A bitwise AND keeps the RGB and masks the alpha bits: opaque 0xFF becomes 0x55, but
          // 0x80 becomes 0x00.
          int color = localBlurBackgroundItem.getColorItem().getColor() & 0x55ffffff;
          this.bgColorView.setBackgroundColor(color);
          this.bgColorView.setVisibility(VISIBLE);
        }
      }
      else if ((this.backgroundResource != null) && ((paramStickerInfo instanceof AssetBgItem)))
      {
        Bitmap localBitmap = ((AssetBgItem)paramStickerInfo).loadBitmap();
        this.backgroundBitmap = localBitmap;
        if ((localBitmap != null) && (!localBitmap.isRecycled()))
        {
          this.bgImageView.setBackgroundColor(0);
          this.bgImageView.setImageBitmap(this.backgroundBitmap);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void setBackgroundColor(ColorBackground paramColorBackground)
  {
    try
    {
      // The colour is kept as a 200x200 bitmap, so createResultBitmap stretches it like any other
      // background. RGB_565 needs half the memory and has no alpha.
      this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
    }
    if (this.backgroundBitmap != null)
      this.bgColor = paramColorBackground.getColor();
    this.backgroundBitmap.eraseColor(this.bgColor);
    setBackgroundBitmap(this.backgroundBitmap, true);
  }

  public void setBackground(Bitmap paramBitmap)
  {
    setBackgroundBitmap(paramBitmap, true);
  }

  public void setBackground(int paramInt)
  {
    setBackgroundById(paramInt, true);
  }

  /**
   * The cached blurBitmap is reused only when paramBoolean is set. It is filled only in onpic
   * mode, so elsewhere bgUri is decoded again. paramInt goes to the blur.
   */
  public void setBackgroundFromUri(final int paramInt, boolean paramBoolean)
  {
    this.bgPosition = -1;
    Bitmap localBlurBitmap = this.blurBitmap;
    if ((localBlurBitmap != null) && (paramBoolean))
    {
      this.bgImageView.setImageBitmap(localBlurBitmap);
      return;
    }
    BitmapCropper localBitmapCropper = new BitmapCropper();
    localBitmapCropper.setSource(getContext(), this.bgUri, this.imageSize);
    localBitmapCropper.setOnBitmapCropListener(new BitmapCropListener()
    {
      @Override
      public void onBitmapCropped(Bitmap paramAnonymousBitmap)
      {
        if ((paramAnonymousBitmap != null) && (!paramAnonymousBitmap.isRecycled()))
        {
          CollageEditorView.this.backgroundBitmap = null;
          CollageEditorView.this.blurBitmap = null;
          try
          {
            Bitmap localBitmap = BitmapBlur.blur(BitmapScaler.scale(paramAnonymousBitmap, CollageEditorView.this.imageSize, CollageEditorView.this.imageSize), paramInt, true);
            CollageEditorView.this.backgroundBitmap = localBitmap;
            if (CollageEditorView.this.isOnpicMode)
              CollageEditorView.this.blurBitmap = localBitmap;
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
            CollageEditorView.this.backgroundBitmap = null;
          }
          CollageEditorView.this.bgImageView.setImageBitmap(CollageEditorView.this.backgroundBitmap);
        }
      }
    });
    localBitmapCropper.execute();
  }

  /**
   * The crop and blur run only while bgPosition is -1. Once the callback records paramInt there,
   * later calls reuse backgroundBitmap until setBackgroundById, setBackgroundBitmap,
   * setBackgroundFromUri or setBackgroundRes with a plain item resets it.
   */
  public void setBlurBackground(final int paramInt)
  {
    ArrayList<Uri> localImageUris = this.imageUris;
    if ((localImageUris != null) && (localImageUris.size() > 0))
    {
      if (this.bgPosition == -1)
      {
        BitmapCropper localBitmapCropper = new BitmapCropper();
        localBitmapCropper.setSource(getContext(), this.imageUris.get(paramInt), this.imageSize);
        localBitmapCropper.setOnBitmapCropListener(new BitmapCropListener()
        {
          @Override
          public void onBitmapCropped(Bitmap paramAnonymousBitmap)
          {
            if ((paramAnonymousBitmap != null) && (!paramAnonymousBitmap.isRecycled()))
            {
              // Old references are dropped first, so a failed blur leaves backgroundBitmap null
              // instead of the previous image.
              CollageEditorView.this.backgroundBitmap = null;
              CollageEditorView.this.blurBitmap = null;
              try
              {
                Bitmap localBitmap = BitmapBlur.blur(BitmapScaler.scale(paramAnonymousBitmap, CollageEditorView.this.imageSize, CollageEditorView.this.imageSize), 13, true);
                CollageEditorView.this.backgroundBitmap = localBitmap;
                if (CollageEditorView.this.isOnpicMode)
                  CollageEditorView.this.blurBitmap = localBitmap;
              }
              catch (OutOfMemoryError localOutOfMemoryError)
              {
                localOutOfMemoryError.printStackTrace();
                CollageEditorView.this.backgroundBitmap = null;
                System.runFinalization();
              }
              if ((CollageEditorView.this.backgroundBitmap != null) && (!CollageEditorView.this.backgroundBitmap.isRecycled()))
                CollageEditorView.this.bgImageView.setImageBitmap(CollageEditorView.this.backgroundBitmap);
              else
                CollageEditorView.this.bgImageView.setBackgroundColor(-1);
              // bgPosition is recorded even when the blur failed and the plain colour is shown.
              CollageEditorView.this.bgPosition = paramInt;
            }
          }
        });
        localBitmapCropper.execute();
      }
      else
      {
        this.bgImageView.setImageBitmap(this.backgroundBitmap);
      }
      // bgUri is set before the asynchronous crop completes, and only when no URI was recorded
      // yet.
      if (this.bgUri == null)
        this.bgUri = this.imageUris.get(paramInt);
    }
  }

  public void setBlurBackground(Bitmap paramBitmap)
  {
    Bitmap localBitmap = BitmapBlur.blur(paramBitmap, 13, true);
    this.backgroundBitmap = null;
    this.backgroundBitmap = localBitmap;
    if (this.isOnpicMode)
    {
      this.blurBitmap = null;
      this.blurBitmap = localBitmap;
    }
    this.bgImageView.setImageBitmap(localBitmap);
  }

  public void setClickDiyEditor(DiyEditorListener paramDiyEditorListener)
  {
    this.diyEditorListener = paramDiyEditorListener;
  }

  public void setCollageImageLoadingListener(CropListener paramCropListener)
  {
    this.imageLoadingListener = paramCropListener;
  }

  public void setCollageLoadingListener(CollageLoadingListener paramCollageLoadingListener)
  {
    this.collageLoadingListener = paramCollageLoadingListener;
  }

  public void setImageMove(LayoutEditView.Direction paramDirection)
  {
    this.collageView.nudgeSelected(paramDirection);
  }

  /**
   * setPuzzle must be called first, because the puzzle's slots are read here. The first call
   * (bitmaps null) decodes every slot in sequence; later calls refill them from the stored
   * PhotoStates.
   */
  public void setImages(ArrayList<Uri> paramArrayList)
  {
    this.imageUris = ((ArrayList<Uri>)paramArrayList.clone());
    if (this.imageLoadingListener != null)
      this.imageLoadingListener.onCropStart();
    LayoutData localLayoutData = this.puzzleInfo;
    if ((localLayoutData != null) && (localLayoutData.isBlurBackground()))
    {
      // getBlurImageIndex is 1-based; 0 or a value past the list skips the blur.
      int blurIndex = this.puzzleInfo.getBlurImageIndex() - 1;
      if ((blurIndex >= 0) && (blurIndex < paramArrayList.size()))
      {
        BitmapCropper localBitmapCropper = new BitmapCropper();
        localBitmapCropper.setSource(getContext(), paramArrayList.get(blurIndex), 300);
        localBitmapCropper.setOnBitmapCropListener(new BitmapCropListener()
        {
          @Override
          public void onBitmapCropped(Bitmap paramAnonymousBitmap)
          {
            if ((paramAnonymousBitmap != null) && (!paramAnonymousBitmap.isRecycled()))
            {
              CollageEditorView.this.backgroundBitmap = null;
              CollageEditorView.this.backgroundBitmap = BitmapBlur.blur(BitmapScaler.scale(paramAnonymousBitmap, 300, 300), 16, true);
              if (CollageEditorView.this.isOnpicMode)
                CollageEditorView.this.blurBitmap = CollageEditorView.this.backgroundBitmap;
              CollageEditorView.this.bgImageView.setImageBitmap(CollageEditorView.this.backgroundBitmap);
            }
          }
        });
        localBitmapCropper.execute();
      }
    }
    RectF localRectF = new RectF();
    for (PhotoStickerView localPhotoStickerView : this.puzzle.getImageLayouts())
    {
      localPhotoStickerView.getLocationRect2(localRectF);
      Math.max(localRectF.width(), localRectF.height());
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
    ArrayList<Uri> localArrayList = new ArrayList<>();
    int imageIndex = 0;
    // A slot with a fixed index takes that image without moving the running counter; every other
    // slot takes the counter and advances it. Example: ZIndex values 0, 3, 0 give images 0, 2, 1.
    // An index past the end of paramArrayList adds nothing, so the list can end up shorter than
    // the number of slots.
    for (PhotoStickerView localPhotoStickerView : this.puzzle.getImageLayouts())
    {
      // a layout may ask for a fixed image, otherwise images are taken in order
      int fixedIndex = localPhotoStickerView.getImageExtras().getZIndex() - 1;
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
      if (imageIndex < paramArrayList.size())
        localArrayList.add(paramArrayList.get(imageIndex));
      localPhotoStickerView.getLocationRect2(localRectF);
      // Slot size comes from the longer display side: side² * 4 / 1024 * 1.2, truncated. A 300 px
      // side gives 421. Values below AppConfig.animationDelay are raised to it.
      int imageSize = (int)(Math.max(localRectF.width(), localRectF.height()) * Math.max(localRectF.width(), localRectF.height()) * 4.0F / 1024.0F * 1.2F);
      localPhotoStickerView.setImageSize(imageSize);
      int minSize = AppConfig.animationDelay;
      if (imageSize < minSize)
        localPhotoStickerView.setImageSize(minSize);
      imageIndex = nextIndex;
    }
    this.collageView.setVisibility(VISIBLE);
    if (this.bitmaps == null)
    {
      this.bitmaps = new ArrayList<>();
      if (this.collageLoadingListener != null)
        this.collageLoadingListener.onLoadingStarted();
      this.loadingLayout.setVisibility(VISIBLE);
      AnimationDrawable localAnimationDrawable = (AnimationDrawable)this.loadingAnim.getDrawable();
      localAnimationDrawable.start();
      localAnimationDrawable.setOneShot(false);
      loadImagesSequentially(0, 0, this.puzzle.getImageLayouts(), localArrayList);
      return;
    }
    fillImageLayouts(this.puzzle.getImageLayouts(), localArrayList);
  }

  public void setIsCreatePadding(boolean paramBoolean)
  {
    this.createPadding = paramBoolean;
  }

  public void setIsHighLayoutSize(boolean paramBoolean)
  {
    this.highLayout = paramBoolean;
  }

  public void setIsdiyeditor(boolean paramBoolean)
  {
    this.isDiyEditor = paramBoolean;
    setDiyMode(paramBoolean);
    // Switching mode also clears any selection.
    onStickerCleared();
  }

  public void setIsonpic(boolean paramBoolean)
  {
    this.isOnpicMode = paramBoolean;
    if (BeseApplication.highMemory)
      this.size = 2000;
    else
      this.size = 1500;
    this.surfaceView.setIsonepic(paramBoolean);
  }

  public void setLayoutRound(float paramFloat)
  {
    this.puzzleView.setSoftwareLayer(this.puzzleView);
    this.puzzleView.setLayoutRound(paramFloat);
    this.collageView.setLayoutRound(paramFloat);
    this.layoutRound = paramFloat;
  }

  public void setPuzzle(PuzzleLayout paramPuzzleLayout)
  {
    this.collageView.setVisibility(VISIBLE);
    this.puzzle = paramPuzzleLayout;
    this.collageView.setLayoutPuzzle(paramPuzzleLayout);
    this.puzzleInfo = paramPuzzleLayout.getLayoutData();
    int order = 0;
    for (PhotoStickerView localPhotoStickerView : paramPuzzleLayout.getImageLayouts())
    {
      localPhotoStickerView.setOrder(order);
      order++;
    }
    // swap the order of the two selected positions
    if (SelectedImages.positions.size() != 0)
    {
      // positions needs at least two entries whenever it is non-empty. Example: [1, 3] gives slot
      // 1 order 3 and slot 3 order 1.
      for (int i = 0; i < paramPuzzleLayout.getImageLayouts().size(); i++)
      {
        if (i == SelectedImages.positions.get(0).intValue())
          ((PhotoStickerView)paramPuzzleLayout.getImageLayouts().get(i)).setOrder(SelectedImages.positions.get(1).intValue());
        if (i == SelectedImages.positions.get(1).intValue())
          ((PhotoStickerView)paramPuzzleLayout.getImageLayouts().get(i)).setOrder(SelectedImages.positions.get(0).intValue());
      }
    }
    updateLayoutSize();
    this.puzzleView.setSoftwareLayer(this.puzzleView);
    this.puzzleView.setPuzzle(paramPuzzleLayout);
    // A round scale already set on the collage view is carried over to the new layout.
    if (this.collageView.getLayoutRoundScale() != 0.0F)
      setLayoutRound(this.collageView.getLayoutRoundScale());
  }

  public void setSelectedEditListener(LayoutEditView.OnEditVisibilityListener paramOnEditVisibilityListener)
  {
    this.collageView.setSelectedEditListener(paramOnEditVisibilityListener);
  }

  public void setSeletLayoutColor(int paramInt)
  {
    this.collageView.setSeletLayoutColor(paramInt);
  }

  public void setShadow(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.puzzleView.setSoftwareLayer(this.puzzleView);
      this.puzzleView.setVisibility(VISIBLE);
    }
    else
    {
      this.puzzleView.setVisibility(GONE);
    }
    this.shadowOn = paramBoolean;
    invalidate();
  }

  public void setTextStickerInterface(SourceListener paramSourceListener)
  {
    this.textStickerListener = paramSourceListener;
  }

  public void setUriList(ArrayList<Uri> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.size() == 0))
      return;
    this.imageUris = ((ArrayList<Uri>)paramArrayList.clone());
    if (this.isDiyEditor)
    {
      randomizePositions();
      // The chain decodes and places every image in order, as setdiyimgs does.
      loadImageAt(0);
    }
  }

  public void setbgcolor(int paramInt)
  {
    this.bgColor = paramInt;
    this.bgImageView.setImageBitmap(null);
    this.bgImageView.setImageResource(0);
    this.bgImageView.setBackgroundColor(paramInt);
    try
    {
      this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      this.backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
    }
    // This also clears bgUri, so the next blur request takes its URI from the images again.
    this.backgroundBitmap.eraseColor(this.bgColor);
    this.bgUri = null;
  }

  public void setdiyimgs(ArrayList<Uri> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.size() == 0))
      return;
    ArrayList<Uri> localImageUris = this.imageUris;
    // A list of the same length only re-enables DIY mode; nothing is reloaded even if the URIs
    // differ.
    if ((localImageUris != null) && (localImageUris.size() != 0) && (this.imageUris.size() == paramArrayList.size()))
    {
      setDiyMode(true);
      return;
    }
    removeDiyStickers();
    this.imageUris = ((ArrayList<Uri>)paramArrayList.clone());
    if (this.bitmaps == null)
      this.bitmaps = new ArrayList<>();
    else
      this.bitmaps.clear();
    loadImageAt(0);
  }

  public void sethidesingle(LayoutEditView.AnalyticsListener paramAnalyticsListener)
  {
    this.collageView.setHidesingmenu(paramAnalyticsListener);
  }

  public void showWithAnimation(View paramView)
  {
    if (paramView != null)
    {
      Animation localAnimation = AnimationUtils.loadAnimation(getContext(), 2130772035);
      paramView.clearAnimation();
      paramView.setAnimation(localAnimation);
      paramView.setVisibility(VISIBLE);
    }
  }

  public void setTransformHidden(boolean paramBoolean)
  {
    updateTransformPanel(!paramBoolean);
  }

  public void refreshTextSticker()
  {
    try
    {
      if (this.curStyleSticker != null)
      {
        this.curStyleSticker.buildBitmap();
        this.surfaceView.resizeSelectedSticker(this.curStyleSticker.getWidth(), this.curStyleSticker.getHeight());
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void enableZoom()
  {
    this.zoomEnabled = true;
  }

  /**
   * imageUris must be non-empty. Random.nextInt needs a positive bound, so getTemplateCount must
   * return at least 1 for this count.
   */
  public void randomizePositions()
  {
    this.randomPositions = RandomPosition.create(this.imageUris.size() - 1, this.random.nextInt(RandomPosition.getTemplateCount(this.imageUris.size() - 1)));
  }

  /**
   * paramInt1 0 clears the list and marks no DIY stickers. paramInt2 0 reads the built-in groups
   * and anything else the custom groups, both indexed by paramInt1.
   */
  public void loadStickerList(int paramInt1, int paramInt2)
  {
    this.stickerList = null;
    if (paramInt1 == 0)
    {
      this.surfaceView.setList(null);
      this.listPosition = paramInt1;
      this.hasDiySticker = false;
      return;
    }
    this.hasDiySticker = true;
    if (paramInt2 == 0)
      this.stickerList = ((StickerGroup)StickerGroup.getInstance().getStickerGroups().get(paramInt1)).getStickers();
    else
      this.stickerList = ((StickerGroup)StickerGroup.getInstance().getCustomGroups().get(paramInt1)).getStickers();
    this.surfaceView.setList(this.stickerList);
    this.listPosition = paramInt1;
  }

  @Override
  public void onStickerFlip(ImageLayer paramImageLayer)
  {
  }

  public static abstract interface CollageLoadingListener
  {
    public abstract void onLoadingFinished();

    public abstract void onLoadingStarted();
  }

  public static abstract interface DiyEditorListener
  {
    public abstract void onDiyStickerSelected(BorderedBitmapLayer paramBorderedBitmapLayer);

    public abstract void onImagesLoaded();

    public abstract void onSelectionChanged();

    public abstract void onDiyImagesChanged(ArrayList<Uri> paramArrayList);
  }
}
