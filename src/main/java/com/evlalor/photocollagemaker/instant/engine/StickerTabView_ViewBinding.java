/*
 * Binds StickerTabView's tab strip and pager by id and makes the sticker_store view open the store
 * through goToStore; unbind clears those fields and the listener.
 */
package com.evlalor.photocollagemaker.instant.engine;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evlalor.photocollagemaker.instant.R;

public class StickerTabView_ViewBinding implements Unbinder {
  private StickerTabView target;

  private View goToStoreView;

  public StickerTabView_ViewBinding(final StickerTabView target, View view) {
    this.target = target;

    target.stickerGroup = Utils.findRequiredViewAsType(view, R.id.sticker_group, "field 'stickerGroup'", TabLayout.class);
    target.stickerIcon = Utils.findRequiredViewAsType(view, R.id.sticker_icon, "field 'stickerIcon'", ViewPager.class);
    // sticker_store has no field, only a click target, so the view is kept solely to remove its
    // listener on unbind.
    View view1 = Utils.findRequiredView(view, R.id.sticker_store, "method 'goToStore'");
    goToStoreView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToStore();
      }
    });
  }

  @Override
  public void unbind() {

    // After unbind the binding holds no reference to the panel or its views.
    target.stickerGroup = null;
    target.stickerIcon = null;
    goToStoreView.setOnClickListener(null);
    goToStoreView = null;
    target = null;
  }
}
