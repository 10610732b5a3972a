/*
 * Keeps two ordered stacks of transformable layers, regular ones and those whose target type is
 * "fordiy", paints them with a background, an overlay and a sticker view, and turns touches into
 * selection, handle actions and listener callbacks. Painting runs background, diy layers, overlay,
 * regular layers, then the sticker view. Hit tests walk the same stacks in reverse, so the layer
 * painted last is found first. attachStickerView has to come before onTouch, setBackground before
 * renderBitmap, and nothing is painted until enableDrawing is called.
 */
package com.evlalor.photocollagemaker.instant.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evlalor.photocollagemaker.instant.listener.BaseEditor;
import com.evlalor.photocollagemaker.instant.listener.CanvasBackground;
import com.evlalor.photocollagemaker.instant.listener.DefaultTouchCallback;
import com.evlalor.photocollagemaker.instant.listener.EditModeListener;
import com.evlalor.photocollagemaker.instant.listener.ItemSelectListener;
import com.evlalor.photocollagemaker.instant.listener.ItemTouchListener;
import com.evlalor.photocollagemaker.instant.listener.StickerActionListener;
import com.evlalor.photocollagemaker.instant.listener.StickerRefreshListener;
import com.evlalor.photocollagemaker.instant.listener.StickerView;
import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.engine.drawing.TransformableLayer;

import java.util.LinkedList;
import java.util.List;

public class LayerTouchController {
   private StickerView stickerView;
   /**
    * List order is paint order: index 0 is painted first and ends up at the bottom. Brush layers
    * are inserted at the front so that they sit beneath every other regular layer.
    */
   private LinkedList<TransformableLayer> layers = new LinkedList<>();
   /**
    * When true, a single tap no longer moves the tapped layer to the top of its stack.
    */
   private boolean reorderLocked;
   private OverlayDrawer overlayDrawer;
   /**
    * Starts false, so both draw overloads and renderBitmap paint nothing until enableDrawing is
    * called.
    */
   private boolean drawingEnabled;
   /**
    * Painted below the overlay and the regular layers. They are hit-tested only while
    * showDiyLayers is true.
    */
   private LinkedList<TransformableLayer> diyLayers;
   /**
    * Set on an ACTION_DOWN that hits a layer and cleared on an ACTION_DOWN that hits nothing.
    * removeSelectedLayer clears the sticker view's sprite but leaves this field as it is.
    */
   TransformableLayer selectedLayer;
   private ItemTouchListener listener;
   private CanvasBackground background;
   private GestureDetector gestureDetector;
   /**
    * Turned on automatically the first time a diy layer is added.
    */
   private boolean showDiyLayers = false;

   public LayerTouchController() {
      this.diyLayers = new LinkedList<>();
   }

   private boolean isDiyLayer(TransformableLayer layer) {
      return layer.getTarget().type.equals("fordiy");
   }

   public void setListener(ItemTouchListener listener) {
      this.listener = listener;
   }

   public void setOverlayDrawer(OverlayDrawer drawer) {
      this.overlayDrawer = drawer;
   }

   /**
    * The gesture detector is built only on the first call. A later call swaps the view, but the
    * detector keeps the context of the first view.
    */
   public void attachStickerView(StickerView view, boolean editable) {
      this.stickerView = view;
      if(this.gestureDetector == null) {
         this.gestureDetector = new GestureDetector(this.stickerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
               // findLayerAt is used here, so a double tap does not fire onItemTapped the way a
               // single tap does.
               TransformableLayer layer = LayerTouchController.this.findLayerAt(event.getX(), event.getY());
               if(LayerTouchController.this.listener != null && layer != null) {
                  LayerTouchController.this.listener.onItemDoubleTap(layer.getTarget());
               }

               // onTouch ignores the detector's result, so these return values do not decide
               // whether the event is consumed.
               return false;
            }

            @Override
            public boolean onDown(MotionEvent event) {
               TransformableLayer layer = LayerTouchController.this.findLayerAt(event.getX(), event.getY());
               if(layer != null) {
                  if(LayerTouchController.this.listener != null) {
                     LayerTouchController.this.listener.onItemDown(layer.getTarget());
                  }
               } else if(LayerTouchController.this.listener != null) {
                  LayerTouchController.this.listener.onEmptyDown();
               }

               return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
               TransformableLayer layer = LayerTouchController.this.findLayerAt(event.getX(), event.getY());
               if(layer != null && LayerTouchController.this.listener != null) {
                  LayerTouchController.this.listener.onItemLongPress(layer.getTarget());
               }

            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
               // pickLayerAt also fires onItemTapped on the listener before returning the hit.
               TransformableLayer layer = LayerTouchController.this.pickLayerAt(event.getX(), event.getY());
               if(layer != null && !LayerTouchController.this.reorderLocked) {
                  // Removing and re-adding moves the tapped layer to the top of its list
                  if(LayerTouchController.this.isDiyLayer(layer)) {
                     LayerTouchController.this.removeDiyLayer(layer);
                  } else {
                     LayerTouchController.this.removeLayer(layer);
                  }

                  // For a regular layer, [A, B, C] with A tapped becomes [B, C, A], so A is
                  // painted last and hit first. A brush layer goes back to the front. A diy layer
                  // goes to the end of diyLayers, and re-adding it also turns showDiyLayers on.
                  LayerTouchController.this.addLayer(layer);
               }

               return true;
            }

            @Override
            public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
               return false;
            }

            @Override
            public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
               return false;
            }

            @Override
            public void onShowPress(MotionEvent event) {
            }
         });
      }

   }

   public void setReorderLocked(boolean locked) {
      this.reorderLocked = locked;
   }

   /**
    * Regular layers are not checked for duplicates, so adding one twice puts it in the list twice.
    * Diy layers are added only when absent.
    */
   public void addLayer(TransformableLayer layer) {
      if(layer.getTarget().type.equals("brush")) {
         this.layers.addFirst(layer);
      } else if(this.isDiyLayer(layer)) {
         this.showDiyLayers = true;
         if(!this.diyLayers.contains(layer)) {
            this.diyLayers.addLast(layer);
         }
      } else {
         this.layers.addLast(layer);
      }

   }

   public void stopDragging() {
      // The sticker view is used through its BaseEditor type to reach the shared dragging flag.
      BaseEditor editor = this.stickerView;
      if(editor != null) {
         editor.dragging = false;
      }

   }

   public void removeLayer(TransformableLayer layer) {
      this.layers.remove(layer);
   }

   public void setShowDiyLayers(boolean show) {
      this.showDiyLayers = show;
   }

   /**
    * Clears the dragging flag, then paints at output size through the unscaled draw path. If
    * drawing is disabled, the result is a blank bitmap. If every allocation fails, the result is
    * null.
    */
   public Bitmap renderBitmap() {
      BaseEditor editor = this.stickerView;
      if(editor != null && editor.dragging) {
         editor.dragging = false;
      }

      Bitmap bitmap = null;

      // Falls back to smaller sizes and a lower colour depth when memory runs out
      try {
         // Tries full size in ARGB_8888, then half size in ARGB_8888, then a quarter and an eighth
         // in ARGB_4444. For a 2000x1500 output the attempts are 2000x1500, 1000x750, 500x375 and
         // 250x187, because integer division truncates 1500/8.
         bitmap = Bitmap.createBitmap(this.background.getOutputWidth(), this.background.getOutputHeight(), Bitmap.Config.ARGB_8888);
      } catch (OutOfMemoryError fullSizeError) {
         try {
            bitmap = Bitmap.createBitmap(this.background.getOutputWidth() / 2, this.background.getOutputHeight() / 2, Bitmap.Config.ARGB_8888);
         } catch (OutOfMemoryError halfSizeError) {
            try {
               bitmap = Bitmap.createBitmap(this.background.getOutputWidth() / 4, this.background.getOutputHeight() / 4, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError quarterSizeError) {
               try {
                  bitmap = Bitmap.createBitmap(this.background.getOutputWidth() / 8, this.background.getOutputHeight() / 8, Bitmap.Config.ARGB_4444);
               } catch (OutOfMemoryError eighthSizeError) {
               }
            }
         }
      }

      if(bitmap != null) {
         Canvas canvas = new Canvas(bitmap);
         // Maps view coordinates onto the bitmap so layers placed in view space fill it. A
         // 1000x750 view drawn into a 2000x1500 bitmap gives a scale of 2 on both axes.
         canvas.scale((float)bitmap.getWidth() / this.background.getViewWidth(), (float)bitmap.getHeight() / this.background.getViewHeight());
         // While the sticker view is editing, this unscaled path paints only its sprite among the
         // regular layers.
         this.draw(canvas);
      }

      return bitmap;
   }

   public void setPreviewMode(boolean enabled) {
   }

   public void removeDiyLayer(TransformableLayer layer) {
      this.diyLayers.remove(layer);
   }

   /**
    * With scaled false the rectangle arguments are never read.
    */
   public void draw(Canvas canvas) {
      this.draw(canvas, false, 0.0F, 0.0F, 0.0F, 0.0F);
   }

   /**
    * Reads the sticker view's sprite rather than selectedLayer, so it needs an attached view.
    */
   public ImageLayer getSelectedImageLayer() {
      TransformableLayer layer = this.stickerView.getSprite();
      ImageLayer imageLayer;
      if(layer != null) {
         imageLayer = layer.getTarget();
      } else {
         imageLayer = null;
      }

      return imageLayer;
   }

   public TransformableLayer getSelectedLayer() {
      return this.selectedLayer;
   }

   public int getLayerCount() {
      return this.layers.size();
   }

   public void setBackground(CanvasBackground background) {
      this.background = background;
   }

   /**
    * With scaled true, every layer is painted with drawScaled into the given rectangle regardless
    * of editing state. With scaled false, diy layers are always painted in full, and regular
    * layers depend on the sticker view's editing state.
    */
   public void draw(Canvas canvas, boolean scaled, float left, float top, float right, float bottom) {
      // Every paint used on this canvas gets anti-aliasing and bitmap filtering added, and no
      // flag is cleared.
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      if(this.drawingEnabled) {
         CanvasBackground background = this.background;
         if(background != null) {
            background.draw(canvas);
         }

         LinkedList<TransformableLayer> diyLayers = this.diyLayers;
         if(diyLayers != null && this.showDiyLayers) {
            for(TransformableLayer layer : diyLayers) {
               if(scaled) {
                  layer.drawScaled(canvas, left, top, right, bottom);
               } else {
                  layer.draw(canvas);
               }
            }
         }

         OverlayDrawer drawer = this.overlayDrawer;
         if(drawer != null) {
            drawer.drawOverlay(canvas, scaled);
         }

         LinkedList<TransformableLayer> layers = this.layers;
         if(layers != null) {
            for(TransformableLayer layer : layers) {
               if(scaled) {
                  layer.drawScaled(canvas, left, top, right, bottom);
               } else if(!this.stickerView.isEditing()) {
                  layer.draw(canvas);
               } else if(layer == this.stickerView.getSprite()) {
                  layer.draw(canvas);
               }
            }
         }

         // Painted last so the sticker view's frame and handles appear above every layer.
         StickerView view = this.stickerView;
         if(view != null) {
            view.onDraw(canvas);
         }
      }

   }

   /**
    * On ACTION_DOWN, edit mode hands the event straight to the sticker view and bypasses selection
    * and the gesture detector. Any handle hit returns early, so that event also skips the
    * detector. Handles are checked in a fixed order, and the first match wins.
    */
   public boolean onTouch(MotionEvent event, boolean consumeEvent) {
      // Selection and button checks run only on the down event.
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         if(this.stickerView.isEditing()) {
            return this.stickerView.onTouchEvent(event);
         }

         // The hit is computed before the handle checks so the mirror and flip handles can pass
         // its target to the listener.
         TransformableLayer touched = this.findLayerAt(event.getX(), event.getY());
         if(this.stickerView.isDragHandleTouched((int)event.getX(), (int)event.getY())) {
            return this.stickerView.onTouchEvent(event);
         }

         // The side handles count only while the sticker view is visible. The drag, delete,
         // mirror, flip and scale handles are checked without that condition.
         if(this.stickerView.visible && this.stickerView.isLeftHandleTouched((int)event.getX(), (int)event.getY())) {
            return this.stickerView.onTouchEvent(event);
         }

         if(this.stickerView.visible && this.stickerView.isRightHandleTouched((int)event.getX(), (int)event.getY())) {
            return this.stickerView.onTouchEvent(event);
         }

         if(this.stickerView.visible && this.stickerView.isTopHandleTouched((int)event.getX(), (int)event.getY())) {
            return this.stickerView.onTouchEvent(event);
         }

         if(this.stickerView.visible && this.stickerView.isBottomHandleTouched((int)event.getX(), (int)event.getY())) {
            return this.stickerView.onTouchEvent(event);
         }

         if(this.stickerView.isDeleteHandleTouched((int)event.getX(), (int)event.getY())) {
            ItemTouchListener touchListener = this.listener;
            if(touchListener != null) {
               if(touched != null) {
                  touchListener.onDeleteClick((ImageLayer)null);
               } else {
                  touchListener.onDeleteClick((ImageLayer)null);
               }
            }

            return true;
         }

         if(this.stickerView.isMirrorHandleTouched((int)event.getX(), (int)event.getY())) {
            if(this.listener != null) {
               // onEditClick receives a target only when the layer under the finger is a diy
               // layer. Otherwise it receives null.
               if(touched != null && this.isDiyLayer(touched)) {
                  this.listener.onEditClick(touched.getTarget());
               } else {
                  this.listener.onEditClick((ImageLayer)null);
               }
            }

            return true;
         }

         if(this.stickerView.isFlipHandleTouched((int)event.getX(), (int)event.getY())) {
            ItemTouchListener touchListener = this.listener;
            if(touchListener != null) {
               if(touched != null) {
                  touchListener.onFlipClick(touched.getTarget());
               } else {
                  touchListener.onFlipClick((ImageLayer)null);
               }
            }

            return true;
         }

         // A listener implementing both interfaces gets onRefresh first, then onEditMode.
         if(this.stickerView.isScaleHandleTouched((int)event.getX(), (int)event.getY())) {
            ItemTouchListener refreshTarget = this.listener;
            if(refreshTarget != null && refreshTarget instanceof StickerRefreshListener) {
               ((StickerRefreshListener)refreshTarget).onRefresh();
            }

            ItemTouchListener editModeTarget = this.listener;
            if(editModeTarget != null && editModeTarget instanceof EditModeListener) {
               ((EditModeListener)editModeTarget).onEditMode();
            }

            return true;
         }

         // A hit marks dragging, records the layer as selected and makes it the sticker view's
         // sprite. The event then continues to the detector and the sticker view, which can start
         // moving it.
         if(touched != null) {
            StickerView view = this.stickerView;
            view.dragging = true;
            this.selectedLayer = touched;
            view.setSprite(touched);
            ItemTouchListener touchListener = this.listener;
            if(touchListener instanceof StickerActionListener) {
               ((StickerActionListener)touchListener).onStickerSelected();
            }
         } else {
            // A down on empty space clears both the sprite and selectedLayer.
            this.stickerView.setSprite((TransformableLayer)null);
            this.selectedLayer = null;
         }
      } else if(event.getAction() == MotionEvent.ACTION_UP && this.listener != null) {
         TransformableLayer released = this.findLayerAt(event.getX(), event.getY());
         if(released != null) {
            ItemTouchListener touchListener = this.listener;
            if(touchListener instanceof ItemSelectListener) {
               ((ItemSelectListener)touchListener).onItemSelected(released.getTarget());
            }
         }

         ItemTouchListener touchListener = this.listener;
         if(touchListener instanceof DefaultTouchCallback) {
            ((DefaultTouchCallback)touchListener).onTouchUp();
         }
      }

      // Every event that did not return early reaches the detector and then the sticker view. The
      // sticker view's result is what onTouch returns.
      GestureDetector detector = this.gestureDetector;
      if(detector != null) {
         detector.onTouchEvent(event);
      }

      return this.stickerView.onTouchEvent(event);
   }

   /**
    * Skips invisible layers and tests with contains2. Regular layers are searched top-down before
    * diy layers, which matches paint order, since diy layers lie beneath.
    */
   public TransformableLayer findLayerAt(float x, float y) {
      for(int index = this.getLayerCount() - 1; index >= 0; --index) {
         TransformableLayer layer = this.layers.get(index);
         if(layer.visible && layer.contains2(x, y)) {
            return layer;
         }
      }

      if(this.showDiyLayers) {
         for(int index = this.diyLayers.size() - 1; index >= 0; --index) {
            TransformableLayer layer = this.diyLayers.get(index);
            if(layer.visible && layer.contains2(x, y)) {
               return layer;
            }
         }
      }

      return null;
   }

   /**
    * Same search order as findLayerAt, but it also notifies onItemTapped with the hit's target.
    */
   public TransformableLayer pickLayerAt(float x, float y) {
      for(int index = this.getLayerCount() - 1; index >= 0; --index) {
         TransformableLayer layer = this.layers.get(index);
         if(layer.visible && layer.contains2(x, y)) {
            ItemTouchListener touchListener = this.listener;
            if(touchListener != null) {
               touchListener.onItemTapped(layer.getTarget());
            }

            return layer;
         }
      }

      if(this.showDiyLayers) {
         for(int index = this.diyLayers.size() - 1; index >= 0; --index) {
            TransformableLayer layer = this.diyLayers.get(index);
            if(layer.visible && layer.contains2(x, y)) {
               ItemTouchListener touchListener = this.listener;
               if(touchListener != null) {
                  touchListener.onItemTapped(layer.getTarget());
               }

               return layer;
            }
         }
      }

      return null;
   }

   public void disableDrawing() {
      this.drawingEnabled = false;
   }

   public void enableDrawing() {
      this.drawingEnabled = true;
   }

   /**
    * Works on the sticker view's sprite and removes it from whichever stack its type places it in.
    */
   public void removeSelectedLayer() {
      TransformableLayer layer = this.stickerView.getSprite();
      if(layer != null) {
         if(this.isDiyLayer(layer)) {
            this.diyLayers.remove(layer);
         } else {
            this.layers.remove(layer);
         }

         this.stickerView.setSprite((TransformableLayer)null);
      }

   }

   /**
    * Only regular layers are cleared. Diy layers and the current sprite stay.
    */
   public void clearLayers() {
      this.layers.clear();
   }

   /**
    * Returns the live list, so edits by a caller change paint and hit-test order.
    */
   public List<TransformableLayer> getLayers() {
      return this.layers;
   }

   public List<TransformableLayer> getDiyLayers() {
      return this.diyLayers;
   }

   /**
    * Counts regular layers whose target is not locked. Diy layers are never counted, and an empty
    * list gives 0.
    */
   public int getUnlockedLayerCount() {
      LinkedList<TransformableLayer> layers = this.layers;
      if(layers != null && layers.size() > 0) {
         int count = 0;

         for(int index = 0; index < this.layers.size(); ++index) {
            if(!this.layers.get(index).getTarget().isLocked()) {
               ++count;
            }
         }

         return count;
      } else {
         return 0;
      }
   }

   /**
    * Moves the sprite only when its target is unlocked. With no sprite, the call does nothing.
    */
   public void setSelectedPosition(int x, int y) {
      TransformableLayer layer = this.stickerView.getSprite();
      if(layer != null && !layer.getTarget().isLocked()) {
         layer.posX = x;
         layer.posY = y;
      }
   }

   /**
    * Called once per draw, between diy and regular layers, with the same scaled flag the draw
    * received.
    */
   public interface OverlayDrawer {
      void drawOverlay(Canvas canvas, boolean scaled);
   }
}
