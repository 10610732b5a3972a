/*
 * Receives a loaded AdContent through a single callback, onAdContent.
 */
package com.torrono.sdk.callback;

import com.torrono.sdk.response.AdContent;

public interface AdContentListener {
    void onAdContent(AdContent adContent);
}
