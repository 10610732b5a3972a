/*
 * Connects StickerGroupView's annotated fields to views in its inflated layout by id and wires its
 * two click targets; ButterKnife.bind(this) in StickerGroupView constructs it, and unbind reverses
 * both the field assignments and the listeners.
 */
package com.evlalor.photocollagemaker.instant.engine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlalor.photocollagemaker.instant.R;

public class StickerGroupView_ViewBinding implements Unbinder {
  private StickerGroupView target;

  private View bannerRootView;

  private View downloadView;

  public StickerGroupView_ViewBinding(final StickerGroupView target, View view) {
    this.target = target;

    // Each lookup throws if the id is absent from the inflated layout; the quoted text names the
    // field or method in that error.
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The banner root is both a field and a click target, so it is kept here to detach its
    // listener in unbind.
    bannerRootView = target.banner_root = Utils.findRequiredView(view, R.id.sticker_store_root, "field 'banner_root' and method 'downloadClick'");
    // Debouncing listeners drop further clicks until the main thread has handled the first, so one
    // tap opens a single detail screen.
    bannerRootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadClick();
      }
    });
    target.banner = Utils.findRequiredViewAsType(view, R.id.sticker_store_banner, "field 'banner'", ImageView.class);
    // The button is found as a plain View so the same reference can hold the listener, then cast
    // to Button for the field; its click goes through download(), which calls downloadClick.
    View view1 = Utils.findRequiredView(view, R.id.sticker_store_download, "field 'download' and method 'download'");
    target.download = Utils.castView(view1, R.id.sticker_store_download, "field 'download'", Button.class);
    downloadView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    target.name = Utils.findRequiredViewAsType(view, R.id.sticker_store_title, "field 'name'", TextView.class);
    target.iv_neigou = Utils.findRequiredViewAsType(view, R.id.iv_neigou, "field 'iv_neigou'", ImageView.class);
  }

  @Override
  public void unbind() {

    target.recyclerView = null;
    target.banner_root = null;
    target.banner = null;
    target.download = null;
    target.name = null;
    target.iv_neigou = null;
    bannerRootView.setOnClickListener(null);
    bannerRootView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    target = null;
  }
}
