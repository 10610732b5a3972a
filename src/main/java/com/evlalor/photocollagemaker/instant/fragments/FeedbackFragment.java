/*
 * Feedback screen with a fixed version label and four buttons. Email opens a chooser limited to
 * mail apps, with the app name in the subject. Rate and help each open a web address through
 * ACTION_VIEW, and share sends plain text through a chooser. Each launch is guarded, so a missing
 * handler gives a toast or a logged stack trace instead of a crash.
 */
package com.evlalor.photocollagemaker.instant.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.photocollagemaker.instant.R;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Public and mutable. It is read on each help tap, so a change applies to later taps.
     */
    public static String HELP_URL="https://help.example/docs";
    private View rootView;
    /**
     * Kept between shares and created on first use. shareText overwrites its action, text and type
     * but leaves any other extras already on it.
     */
    public Intent shareIntent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.layout_feedback, container, false);
        // setupExtras runs before initViews, so an override can prepare state that initViews
        // relies on.
        setupExtras();
        initViews();

        return  rootView;
    }

    /**
     * Null text leaves out the body, and a null title gives an empty chooser title. The same toast
     * appears if no mail app resolves or if the chooser launch throws.
     */
    public void sendEmail(String[] recipients, String subject, String title, String text) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // A mailto: data Uri with ACTION_SENDTO limits matching apps to mail clients.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // The mail intent itself is resolved, because a chooser intent would always find the
        // system chooser.
        if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                startActivity(Intent.createChooser(emailIntent, title == null ? "" : title));
            } catch (android.content.ActivityNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    protected void setupExtras() {

    }

    protected void initViews() {
        TextView tvAppVersion= rootView.findViewById(R.id.tvAppVersion);
        // The version text is fixed here, not read from the installed package.
        tvAppVersion.setText("V1.1.4");
        rootView.findViewById(R.id.btnFeedbackEmail).setOnClickListener(this);
        rootView.findViewById(R.id.btnFeedbackRate).setOnClickListener(this);
        rootView.findViewById(R.id.btnFeedbackHelp).setOnClickListener(this);
        rootView.findViewById(R.id.btnFeedbackShare).setOnClickListener(this);


    }

    public void shareText(String title) {
        if (shareIntent == null) shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        shareIntent.setType("text/plain");
        try {
            startActivity(Intent.createChooser(shareIntent,
                    title == null ? "" : title));
        } catch (android.content.ActivityNotFoundException ex) {
            // A failed share is only logged, and no toast is shown.
            ex.printStackTrace();

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFeedbackEmail:

                // Recipients is a single empty string, so no address is prefilled. The subject is
                // the app name followed by two spaces and "feedback".
                sendEmail(new String[]{""}, getResources().getString(R.string.app_name) + "  feedback", "open with", null);

                break;

            case R.id.btnFeedbackRate:
                String SELF_RATING_URL = "";
                Uri webpage = Uri.parse(SELF_RATING_URL);
                Intent intentRateApp = new Intent(Intent.ACTION_VIEW, webpage);
                // Tags the launch with this package so a browser can reuse one window for repeated
                // opens from the app.
                intentRateApp.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                try {
                    startActivity(intentRateApp);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "please install any browser !", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnFeedbackHelp:
                // HELP_URL is read at tap time, so an updated value is used.
                Uri webpageHelp = Uri.parse(HELP_URL);
                Intent intentHelp = new Intent(Intent.ACTION_VIEW, webpageHelp);
                intentHelp.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                try {
                    startActivity(intentHelp);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "please install any browser !", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnFeedbackShare:
                String title = "Share With";
                shareText(title);
                break;
        }
    }
}
