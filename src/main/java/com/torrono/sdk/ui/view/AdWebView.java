/*
 * A WebView subclass that adds no behaviour. Its constructors pass straight through, one for use
 * from code and one for layout inflation.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that shows html creatives.
 */
public class AdWebView extends WebView {
    public AdWebView(Context context) {
        super(context);
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
