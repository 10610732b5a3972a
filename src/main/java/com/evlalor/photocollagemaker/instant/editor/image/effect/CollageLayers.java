package com.evlalor.photocollagemaker.instant.editor.image.effect;

import java.util.ArrayList;

/**
 * An effect made of several passes, applied in the order they were added.
 */
public class CollageLayers extends EffectItem {
    private final ArrayList<EffectItem> effects = new ArrayList<>();

    public ArrayList<EffectItem> getEffects() {
        return effects;
    }

    public void addEffect(EffectItem effect) {
        effects.add(effect);
    }
}
