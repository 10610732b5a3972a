/*
 * Settings screen shown as a small dialog-style layout. onCreate inflates the layout, wires the
 * close icon and fills a RecyclerView menu from a fixed item list, and on small screens it also
 * resizes the dialog container. A tap on a menu row is routed by its position to send feedback
 * email, share the app, or open the help document in a browser. onStart sets the title's font and
 * text each time the screen becomes visible. The close icon and the Back key both end the screen
 * through closeActivity.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.common.ShareHelper;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.AppNameResolver;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.collage.adapter.ItemListAdapter;
import com.evlalor.photocollagemaker.instant.f.c.OnItemClickListener;
import com.evlalor.photocollagemaker.instant.item.ItemModel;
import com.evlalor.photocollagemaker.instant.R;

import java.util.ArrayList;
import java.util.List;

public class SetingActivity extends BaseActivity {
    /**
     * Public, static and not final, so other code can replace it. Case 3 reads it when it builds
     * the VIEW intent, so a change takes effect on the next tap.
     */
    public static String helpDocUrl = "https://docs.google.com/document/d/DOCUMENT_ID/edit?usp=sharing";
    @SuppressLint({"HandlerLeak"})
    private final Handler timerHandler;

    /**
     * Sizes are given in dp and converted by DensityUtil for the display. The cast assumes
     * main_dialog_layout sits directly in a FrameLayout. A different parent or a missing view
     * throws, which onCreate catches and logs, and the layout keeps its own size.
     */
    private void adjustDialogSize() {
        View dialogView = findViewById(R.id.main_dialog_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
        layoutParams.width = DensityUtil.dpToPx(this, 270.0f);
        layoutParams.height = DensityUtil.dpToPx(this, 380.0f);
        dialogView.setLayoutParams(layoutParams);
    }

    /**
     * The single exit path, shared by the close icon listener and the Back key handler.
     */
    private void closeActivity() {
        finish();
    }

    private void initCloseListener() {
        findViewById(R.id.menu_setting_title_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
    }

    private void initMenuList() {
        RecyclerView recyclerView = findViewById(R.id.menu_setting_menu_list);
        String alias = AppNameResolver.resolveAlias(getPackageName());
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + alias;
        ItemListAdapter adapter = new ItemListAdapter(this, createMenuItems());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The listener is set after the adapter is attached. It receives the row position that the
        // adapter passes in.
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                // Only positions 1, 2 and 3 do anything. Any other position, including 0, falls
                // through to default and returns without acting.
                switch (itemPosition) {
                    case 1:
                        // The subject is the app name followed by " feedback", and "open with" is
                        // passed as the chooser title.
                        ShareHelper.sendEmail(SetingActivity.this, new String[]{"feedback@mail.example"}, SetingActivity.this.getResources().getString(R.string.app_name) + "  feedback", "open with", null);
                        return;
                    case 2:
                        ShareHelper.shareApp(SetingActivity.this, "Share With");
                        return;
                    case 3:
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(SetingActivity.helpDocUrl));
                        // Passing this package name as the browser application id asks the browser
                        // to reuse the same window for links opened from this app, instead of
                        // opening a new one each time.
                        intent.putExtra("com.android.browser.application_id", SetingActivity.this.getPackageName());
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles VIEW for this URI. The toast reports that instead of crashing.
                        try {
                            SetingActivity.this.startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(SetingActivity.this, "please install any browser !", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    default:
                        return;
                }
            }
        });
    }

    /**
     * The order of this list sets the order of the rows in the RecyclerView. The first argument is
     * each item's own id, separate from its position. Only the last entry passes true as the final
     * flag.
     */
    private List<ItemModel> createMenuItems() {
        List<ItemModel> items = new ArrayList<>();
        items.add(new ItemModel(1, R.string.menu_setting_menu_list_contactus, R.drawable.menu_setting_menu_list_contactus_icon, false));
        items.add(new ItemModel(2, R.string.menu_setting_menu_list_shareapp, R.drawable.menu_setting_menu_list_shareapp_icon, false));
        items.add(new ItemModel(3, R.string.menu_setting_menu_list_helpdoc, R.drawable.menu_setting_menu_list_helpdoc_icon, false));
        items.add(new ItemModel(7, R.string.menu_setting_menu_list_version, R.drawable.menu_setting_menu_list_version_icon, true));
        return items;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen the same way the close button does, and every other key goes to
        // the superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        closeActivity();
        // After finishing, this returns false rather than true, so the key event is reported as
        // not consumed.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting);
        initCloseListener();
        initMenuList();
        // The resize runs only on small screens. Any exception from it is printed and ignored, so
        // the screen still opens at the layout's own size.
        if (AppConfig.isSmallScreen()) {
            try {
                adjustDialogSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only the first, so the title's typeface and text are
        // applied again each time the screen returns. The typeface comes from a static field on
        // the application class.
        TextView textView = findViewById(R.id.menu_setting_title_text_tv);
        textView.setTypeface(BeseApplication.fontTypeface);
        textView.setText(R.string.menu_setting_title);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public SetingActivity() {
        new Handler();
        // Created here, in the constructor, so the handler is bound to the thread that constructs
        // the activity.
        this.timerHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Re-posts itself every 100 ms with the next message code.
                timerHandler.sendEmptyMessageDelayed(message.what + 1, 100);
            }
        };
    }
}
