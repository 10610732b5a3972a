/*
 * Binds an activity's view fields and click handlers to views in an inflated hierarchy. The
 * constructor looks up nine required views by id, casts each one to its field's type and assigns
 * it straight onto the activity. It then finds four clickable views and attaches listeners that
 * call the matching activity methods. Those four views and the activity are kept in fields so that
 * unbind can later detach the listeners.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.evlalor.photocollagemaker.instant.collage2.IconPickerView;
import com.evlalor.photocollagemaker.instant.mirror.MirrorCollageView;
import com.evlalor.photocollagemaker.instant.R;

public class NBCJHNBACKAActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. The listeners call the final constructor
     * parameter, not this field, so clearing it does not change who they call.
     */
    private NBCJHNBACKAActivity target;
    /**
     * These four views are kept because unbind must remove the listeners from the same instances
     * they were set on.
     */
    private View backView;
    private View shareView;
    private View sureView;
    private View cancelView;

    public NBCJHNBACKAActivity_ViewBinding(final NBCJHNBACKAActivity activity, View view) {
        this.target = activity;
        // A missing id or a view of the wrong type throws, and the quoted description names the
        // field in the error, so the layout must contain all nine ids with matching types.
        activity.bottom_bar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.bottom_bar, "field 'bottom_bar'", IconPickerView.class);
        activity.mMirrorOperationView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.mirror, "field 'mMirrorOperationView'", MirrorCollageView.class);
        activity.rootLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
        activity.square_top_bar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.square_top_bar, "field 'square_top_bar'", FrameLayout.class);
        activity.bottom_parent = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.bottom_parent, "field 'bottom_parent'", FrameLayout.class);
        activity.bottom_menu = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.bottom_menu, "field 'bottom_menu'", LinearLayout.class);
        activity.menu_parent = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.menu_parent, "field 'menu_parent'", FrameLayout.class);
        activity.bottom_title = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.bottom_title, "field 'bottom_title'", TextView.class);
        activity.mirror_ll = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.mirror_ll, "field 'mirror_ll'", FrameLayout.class);
        // The description names the handler method rather than a field, so a failed lookup points
        // at the click binding that needs this id.
        this.backView = butterknife.internal.Utils.findRequiredView(view, R.id.back, "method 'backBtnClick'");
        // The debouncing listener drops a click that comes too soon after an earlier one, so a
        // fast double tap runs backBtnClick only once. The other three buttons get the same
        // protection.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.backBtnClick();
            }
        });
        this.shareView = butterknife.internal.Utils.findRequiredView(view, R.id.share, "method 'shareBtnClick'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.shareBtnClick();
            }
        });
        this.sureView = butterknife.internal.Utils.findRequiredView(view, R.id.sure, "method 'BtnSure'");
        sureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.BtnSure();
            }
        });
        this.cancelView = butterknife.internal.Utils.findRequiredView(view, R.id.cancel, "method 'BtnCancel'");
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.BtnCancel();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the listeners and target are cleared here. The view fields assigned on the activity
        // in the constructor keep their references.
        backView.setOnClickListener(null);
        shareView.setOnClickListener(null);
        sureView.setOnClickListener(null);
        cancelView.setOnClickListener(null);
        target = null;
    }
}
