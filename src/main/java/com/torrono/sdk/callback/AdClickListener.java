/*
 * Click callback whose onAdClicked returns a boolean to the reporting caller.
 */
package com.torrono.sdk.callback;

public interface AdClickListener {
    boolean onAdClicked();
}
