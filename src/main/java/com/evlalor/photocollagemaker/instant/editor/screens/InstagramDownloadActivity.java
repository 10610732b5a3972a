/*
 * Shows a full-screen page of image buttons whose taps either close the screen or pass one fixed
 * package name to StoreLinks.openAppStore. onCreate first sets the system UI visibility flags and
 * the window fullscreen flag. It then inflates the layout and only after that runs initViews,
 * because the view lookups there need the content view in place. setClickStyle is a static helper
 * that makes any view dim while it is pressed.
 */
package com.evlalor.photocollagemaker.instant.editor.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.StoreLinks;

public class InstagramDownloadActivity extends Activity {

    private ImageView repostButton;
    private ImageView saveButton;
    private ImageView instagramButton;
    private ImageView guideButton;
    private ImageView helpButton;
    private ImageView closeButton;

    /**
     * Looks up the buttons in the inflated layout and wires their click listeners, so it must run
     * after setContentView for the ids to resolve. The repost, save, instagram and guide buttons
     * all open the same store listing, and the close button ends the activity.
     */
    private void initViews() {
        repostButton = findViewById(R.id.repost_btn);
        saveButton = findViewById(R.id.save_btn);
        instagramButton = findViewById(R.id.instagram_btn);
        guideButton = findViewById(R.id.guide_btn);
        helpButton = findViewById(R.id.help_btn);
        closeButton = findViewById(R.id.close_btn);
        repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLinks.openAppStore(InstagramDownloadActivity.this,
                        "image.bcudsb_bhcs_bcshdb.repost.imagedownloaderforinstagram");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLinks.openAppStore(InstagramDownloadActivity.this,
                        "image.bcudsb_bhcs_bcshdb.repost.imagedownloaderforinstagram");
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLinks.openAppStore(InstagramDownloadActivity.this,
                        "image.bcudsb_bhcs_bcshdb.repost.imagedownloaderforinstagram");
            }
        });
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLinks.openAppStore(InstagramDownloadActivity.this,
                        "image.bcudsb_bhcs_bcshdb.repost.imagedownloaderforinstagram");
            }
        });
        setClickStyle(repostButton);
        setClickStyle(closeButton);
        setClickStyle(instagramButton);
        setClickStyle(guideButton);
    }

    /**
     * Attaches a touch listener that sets alpha to 0.6 on ACTION_DOWN and back to 1.0 on ACTION_UP
     * or ACTION_CANCEL. A finger that slides off the view and cancels the gesture therefore still
     * restores full opacity. A null view is ignored.
     */
    public static void setClickStyle(final View v) {
        if (null != v) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("NewApi")
                @Override
                public boolean onTouch(View v1, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                            v.setAlpha(1.0f);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha(0.6f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            v.setAlpha(1.0f);
                            break;
                    }

                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs after the alpha change.
                    return false;
                }
            });
        }
    }

    /**
     * Chooses system UI flags by API level. Levels 12 to 18 hide the navigation and status bars.
     * Level 19 and above also add IMMERSIVE_STICKY, so bars brought back by a swipe hide again on
     * their own. At level 11 or below neither branch runs and nothing changes.
     */
    @SuppressWarnings("deprecation")
    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        // Also sets the window-level fullscreen flag, which hides the status bar separately from
        // the decor view flags set just above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ins_download);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
