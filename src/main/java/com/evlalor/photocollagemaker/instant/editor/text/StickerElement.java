package com.evlalor.photocollagemaker.instant.editor.text;

/** The choices a text sticker has for its shadow and its alignment. */
public class StickerElement {
    public enum ShadowPosition {
        NONE, RIGHT, RIGHT_BOTTOM, BOTTOM, LEFT_BOTTOM, TOP, LEFT_TOP
    }

    public enum TextAlign {
        LEFT, CENTER, RIGHT
    }
}
