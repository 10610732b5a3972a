package com.evlalor.photocollagemaker.instant.text.style;

/** The built-in text style. */
public class DefaultTextStyle implements TextStyleSource {
}
