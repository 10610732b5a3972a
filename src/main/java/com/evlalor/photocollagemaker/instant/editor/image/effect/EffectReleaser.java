package com.evlalor.photocollagemaker.instant.editor.image.effect;

/**
 * Drops the GPUImage filters of an effect once it has rendered (GPUImage destroys their GL
 * programs itself after each render).
 */
public class EffectReleaser {

    public static void releaseEffect(EffectItem effect) {
        if (effect instanceof CollageLayers) {
            for (EffectItem item : ((CollageLayers) effect).getEffects()) {
                releaseEffect(item);
            }
            ((CollageLayers) effect).getEffects().clear();
        }
        effect.filter = null;
    }
}
