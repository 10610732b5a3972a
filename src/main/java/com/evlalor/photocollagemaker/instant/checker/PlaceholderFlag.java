/*
 * Class with no fields that exposes a single readiness query, isReady.
 */
package com.evlalor.photocollagemaker.instant.checker;

public class PlaceholderFlag {
    public boolean isReady() {
        throw null;
    }
}
