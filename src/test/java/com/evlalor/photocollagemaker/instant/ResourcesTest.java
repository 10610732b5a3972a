package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The numeric resource ids of the code resolve to the app's own resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedLayoutAndAnimIdsLoad() {
        Context context = RuntimeEnvironment.getApplication();
        // layout and view ids as SeekBarView uses them
        View root = LayoutInflater.from(context).inflate(2131492956, null);
        assertTrue(root.findViewById(2131296373) instanceof SeekBar);
        // anim type id 0x01 as TouchEffects uses it
        assertNotNull(AnimationUtils.loadAnimation(context, 2130772036));
    }
}
