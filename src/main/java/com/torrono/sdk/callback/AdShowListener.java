/*
 * Show and close callbacks; extending AdClickListener adds onAdClicked to every implementer.
 */
package com.torrono.sdk.callback;

public interface AdShowListener extends AdClickListener {
    void onAdShowed();

    void onAdClosed();
}
