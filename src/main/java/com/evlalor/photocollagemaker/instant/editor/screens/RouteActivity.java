/*
 * Decides where to send the user next from the launching intent's extras. A sticker key opens
 * StickerPickerActivity, a brush sticker key opens StickerSelectActivity, and with neither the
 * screen returns RESULT_OK as a background choice. onCreate sets exactly one of the three flags,
 * and routeNext acts on it and fades out when back is pressed while popup is set.
 */
package com.evlalor.photocollagemaker.instant.editor.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlalor.photocollagemaker.instant.R;

public class RouteActivity extends Activity{
    boolean openBrushEditor = false;
    boolean openStickerShop = false;
    boolean openBackground = false;
    PopupWindow popup;
    String stickerKey;
    String brushStickerKey;
    private View rootView;
    private TextView titleView;

    /**
     * Forwards the chosen key under the extra "type"; finish() and the fade transition run for
     * every branch.
     */
    private void routeNext() {
        if (openBackground) {
            setResult(Activity.RESULT_OK);
        } else if (openStickerShop) {
            Intent intent = new Intent(this, StickerPickerActivity.class);
            intent.putExtra("type", stickerKey);
            startActivity(intent);
        } else if (openBrushEditor) {
            Intent brushIntent = new Intent(this, StickerSelectActivity.class);
            brushIntent.putExtra("type", brushStickerKey);
            startActivity(brushIntent);
        } else {
            setResult(0x3EA,new Intent());
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        rootView = findViewById(R.id.activity_root);
        stickerKey = getIntent().getStringExtra("stickerkey");
        titleView = findViewById(R.id.title_text);
        titleView.setText(R.string.newphoto);
        brushStickerKey = getIntent().getStringExtra("brush_stickerkey");
        getIntent().getStringExtra("shop");
        // stickerkey wins over brush_stickerkey. When both are empty the screen is in background
        // mode and stickerKey is reread from "bgkey".
        if (!TextUtils.isEmpty(stickerKey)) {
            openStickerShop = true;
        } else if (TextUtils.isEmpty(brushStickerKey)) {
            openBackground = true;
            stickerKey = getIntent().getStringExtra("bgkey");
        } else {
            openBrushEditor = true;
        }
    }
    /**
     * Key code 4 is KEYCODE_BACK. Other keys, or back with no popup, get default handling; back
     * with a popup routes onward and consumes the event.
     */
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i != 4 || popup == null) {
            return super.onKeyDown(i, keyEvent);
        }
        routeNext();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
