/*
 * A GL view for text layers that overrides two hooks of BaseGLView. It builds its context factory
 * from the given LayerTouchController with the flag false, and it installs a
 * BlackBackgroundSticker as its renderer.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.evlalor.photocollagemaker.instant.sticker.layer.BaseGLView;
import com.evlalor.photocollagemaker.instant.editor.LayerTouchController;

public class TextGLView extends BaseGLView {
    public TextGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextGLView(Context context) {
        super(context);
    }

    @Override
    public BaseGLView.ContextFactory createContextFactory(LayerTouchController controller) {
        return new TextContextFactory(controller);
    }

    @Override
    public void setupRenderer() {
        setRenderer(new BlackBackgroundSticker());
    }

    class TextContextFactory extends BaseGLView.ContextFactory {
        public TextContextFactory(LayerTouchController controller) {
            super(controller, false);
        }
    }


}
