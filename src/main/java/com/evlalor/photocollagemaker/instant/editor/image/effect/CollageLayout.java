package com.evlalor.photocollagemaker.instant.editor.image.effect;

/**
 * The filter types offered in the filter strips, in display order. EffectFactory builds each one.
 */
public enum CollageLayout {
    NOFILTER("Original"),
    SEPIA("Sepia"),
    GRAY("Gray"),
    WARM("Warm"),
    COOL("Cool"),
    BRIGHT("Bright"),
    CONTRAST("Contrast"),
    VIVID("Vivid"),
    FADE("Fade"),
    VINTAGE("Vintage"),
    MONO("Mono"),
    INVERT("Invert"),
    POSTER("Poster"),
    SKETCH("Sketch"),
    TOON("Toon"),
    EMBOSS("Emboss");

    private final String title;

    CollageLayout(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
