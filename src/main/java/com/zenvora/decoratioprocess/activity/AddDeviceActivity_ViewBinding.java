/*
 * Binds AddDeviceActivity's seven annotated views. Clicks on the sharer text, the sharer arrow and
 * the save button go through debouncing listeners to onSharerClicked and onSaveClicked. The other
 * four views are bound by type only and have no listener. unbind() nulls every field and detaches
 * the three listeners, and it throws if called a second time.
 */
package com.zenvora.decoratioprocess.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
    private AddDeviceActivity target;

    private View view2131230756;

    private View view2131231020;

    private View view2131230988;

    @UiThread
    public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
        // Searches from the window's decor view, so setContentView must already have run, as it
        // does in onCreate before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.add_sharer_tv, "field 'addSharerTv' and method 'onSharerClicked'");
        target.addSharerTv = Utils.castView(view, R.id.add_sharer_tv, "field 'addSharerTv'", TextView.class);
        view2131230756 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSharerClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sharer_right, "field 'sharerRight' and method 'onSharerClicked'");
        target.sharerRight = Utils.castView(view, R.id.sharer_right, "field 'sharerRight'", ImageView.class);
        view2131231020 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSharerClicked(p0);
            }
        });
        // findRequiredViewAsType does the lookup and the cast in one step for views that need no
        // listener, so this class keeps no reference to them.
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.save_bt, "field 'saveBt' and method 'onSaveClicked'");
        target.saveBt = Utils.castView(view, R.id.save_bt, "field 'saveBt'", TextView.class);
        view2131230988 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onSaveClicked takes no argument, so the clicked view is dropped here, unlike the
                // sharer handlers.
                target.onSaveClicked();
            }
        });
        target.equipmentId = Utils.findRequiredViewAsType(source, R.id.equipment_id, "field 'equipmentId'", TextView.class);
        target.alreadyFoot = Utils.findRequiredViewAsType(source, R.id.already_foot, "field 'alreadyFoot'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind fail the null check above instead of
        // repeating the work.
        this.target = null;

        target.addSharerTv = null;
        target.sharerRight = null;
        target.recyclerview = null;
        target.fragmentContainer = null;
        target.saveBt = null;
        target.equipmentId = null;
        target.alreadyFoot = null;

        // Only these three views carry listeners, so only they are detached and released.
        view2131230756.setOnClickListener(null);
        view2131230756 = null;
        view2131231020.setOnClickListener(null);
        view2131231020 = null;
        view2131230988.setOnClickListener(null);
        view2131230988 = null;
    }
}
