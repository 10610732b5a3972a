package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.Activity.SetingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The start: splash, its ad, Home and its buttons, Settings. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.menu_item_click_area);
    }

    @Test
    public void settingsRowsActAndCloseLeaves() {
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.menu_setting_menu_list);
        row(list, 0).performClick();
        assertEquals("No email clients installed.", ShadowToast.getTextOfLatestToast()); // no mail app here
        row(list, 1).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        row(list, 2).performClick();
        assertEquals(SetingActivity.helpDocUrl, shadowOf(settings).getNextStartedActivity().getDataString());
        row(list, 3).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity()); // the version row
        settings.findViewById(R.id.menu_setting_title_close_iv).performClick();
        assertTrue(settings.isFinishing());
    }
}
