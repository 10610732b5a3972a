package com.evlalor.photocollagemaker.instant.collage.puzzle;

import java.util.Map;

/** Receives the collage editor's usage events (template name, shapes, filters used). */
public interface StickerElement {

    void logEvent(String event, Map<String, String> params);
}
