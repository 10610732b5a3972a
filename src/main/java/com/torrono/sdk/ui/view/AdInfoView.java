/*
 * Shows an ad info icon with a hidden text label; once clicks are bound, each tap sends an overlay
 * tracking event and may open a privacy policy page in a browser. The constructors chain to one
 * that inflates the layout and stores the policy url. bindClicks must then be called with the ad
 * and its position before taps do anything. Icon taps step through the infoTextShown flag, while
 * text taps always open the page.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.util.AdTracker;

import com.evlalor.photocollagemaker.instant.R;
import com.torrono.sdk.response.AdContent;

public class AdInfoView extends FrameLayout {
    public ImageView infoImage;
    public TextView infoText;
    public String privacyUrl;
    /**
     * Starts false, so the first icon tap shows the label instead of opening the page.
     */
    public boolean infoTextShown;

    public AdInfoView(final Context context) {
        this(context, null);
    }

    public AdInfoView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdInfoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void bindClicks(final AdContent adContent, final String position) {
        infoImage.setOnClickListener(v -> this.onIconClick(adContent,position, v));
        infoText.setOnClickListener(v -> this.onTextClick(adContent,position,  v));
    }

    // The first tap only reveals the label, later taps open the privacy policy.
    private void onIconClick(final AdContent adContent, final String position, final View view) {
        trackOverlay(adContent, position);
        if (!infoTextShown) {
            infoText.setVisibility(View.VISIBLE);
            infoTextShown = true;
        } else {
            openPrivacyPolicy();
        }
    }

    private void onTextClick(final AdContent adContent, final String position,   final View view) {
        // Tracking comes before navigation on every tap, so the event is sent even though the
        // browser then takes focus.
        trackOverlay(adContent, position);
        openPrivacyPolicy();
    }

    public final void openPrivacyPolicy() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The flag is needed because the view's context may not be an Activity, and starting an
        // activity from a non-Activity context without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public final void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.flat_layout_info, this);
        infoImage = findViewById(R.id.flat_iv_info);
        infoText = findViewById(R.id.flat_tv_info);
        privacyUrl = "https://www.sdkvendor.example/en/privacy-policy";
    }

    public final void trackOverlay(final AdContent adContent, final String position) {
        String showType = adContent.show_type;
        // The video flag is "1" only when show_type is "video" or "vast"; a null show_type, or
        // "static" for instance, gives "0".
        String video = (showType != null && (showType.equals("video") || adContent.show_type.equals("vast")))
                ? "1"
                : "0";
        AdTracker.trackEvent(adContent, getContext(), video, null, "overlay", position);
    }
}
