/*
 * Provides a view that draws, and takes touches, through a LayerTouchController. The constructor
 * calls the subclass's setupRenderer, which is expected to call setRenderer. That attaches a new
 * StickerView, enables drawing and builds the ContextFactory that routes touches. Until then
 * onDraw draws nothing and every touch returns false.
 */
package com.evlalor.photocollagemaker.instant.sticker.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evlalor.photocollagemaker.instant.editor.LayerTouchController;
import com.evlalor.photocollagemaker.instant.listener.StickerView;

/**
 * A view whose layers are drawn and touched through a renderer (a LayerTouchController) that the
 * subclass sets in setupRenderer; its context factory routes the touches to that renderer.
 */
public abstract class BaseGLView extends View {

    /** Hands touches to the renderer, telling it whether this view consumes them. */
    public static class ContextFactory {
        private final LayerTouchController controller;
        private final boolean consumeEvent;

        public ContextFactory(LayerTouchController controller, boolean consumeEvent) {
            this.controller = controller;
            this.consumeEvent = consumeEvent;
        }

        public boolean onTouch(MotionEvent event) {
            return controller.onTouch(event, consumeEvent);
        }
    }

    private LayerTouchController renderer;
    private ContextFactory contextFactory;

    public BaseGLView(Context context) {
        this(context, null);
    }

    public BaseGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setupRenderer runs inside this constructor, before the subclass's own field initializers
        // and constructor body have run, so it cannot rely on them.
        setupRenderer();
    }

    public abstract ContextFactory createContextFactory(LayerTouchController controller);

    public abstract void setupRenderer();

    public void setRenderer(LayerTouchController renderer) {
        this.renderer = renderer;
        renderer.attachStickerView(new StickerView(getContext()), true);
        renderer.enableDrawing();
        // The factory is built only after the renderer is attached and drawing is enabled.
        contextFactory = createContextFactory(renderer);
        invalidate();
    }

    public LayerTouchController getStickersRenderer() {
        return renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer != null) renderer.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // invalidate follows every touch, handled or not, so the renderer's changes are redrawn.
        boolean handled = contextFactory != null && contextFactory.onTouch(event);
        invalidate();
        return handled;
    }
}
