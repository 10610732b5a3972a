/*
 * Keeps the latest colour and forwards each change to the registered listeners in the order they
 * were added.
 */
package com.evlalor.photocollagemaker.instant.checker;

import java.util.ArrayList;
import java.util.List;

class ColorBroadcaster implements ColorSource {
    private List<ColorChangeListener> listeners = new ArrayList<>();
    private int color;

    void notifyColorChanged(int color, boolean force, boolean animate) {
        // Stored before notifying, so a listener that calls getColor sees the new value.
        this.color = color;
        for (ColorChangeListener listener : listeners) {
            listener.onColorChanged(color, force, animate);
        }
    }

    /**
     * Null is ignored. Adding the same listener twice makes it hear each change twice, and
     * removeListener drops one copy.
     */
    public void addListener(ColorChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(ColorChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public int getColor() {
        return color;
    }

}
