/*
 * Load outcome callback: onAdSucLoad gets the AdContent, onAdFailLoad an AdError code.
 */
package com.torrono.sdk.callback;

import com.torrono.sdk.error.AdError;
import com.torrono.sdk.response.AdContent;

public interface AdLoadListener {
    void onAdSucLoad(AdContent adContent);

    void onAdFailLoad(AdError adError);
}
