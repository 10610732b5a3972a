package com.evlalor.photocollagemaker.instant.text.style;

/** Where the text tools take their default style from. */
public interface TextStyleSource {
}
