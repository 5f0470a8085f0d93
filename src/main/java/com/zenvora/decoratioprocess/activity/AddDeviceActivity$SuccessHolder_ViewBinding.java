/*
 * Binds the three clickable views of the add-device success dialog to a SuccessHolder. The
 * constructor finds each required view under the source view and casts it into the holder's field.
 * It also keeps its own reference to the view and installs a debouncing click listener that
 * forwards to onViewClicked. unbind() reverses all of this and may run only once: a second call
 * finds target null and throws IllegalStateException.
 */
package com.zenvora.decoratioprocess.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class AddDeviceActivity$SuccessHolder_ViewBinding implements Unbinder {
    private AddDeviceActivity.SuccessHolder target;

    private View view2131230820;

    private View view2131230800;

    private View view2131230957;

    @UiThread
    public AddDeviceActivity$SuccessHolder_ViewBinding(final AddDeviceActivity.SuccessHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent from the inflated layout, and the
        // description string names the field and method for that error.
        view = Utils.findRequiredView(source, R.id.dialog_cancel, "field 'dialogCancel' and method 'onViewClicked'");
        target.dialogCancel = Utils.castView(view, R.id.dialog_cancel, "field 'dialogCancel'", ImageView.class);
        view2131230820 = view;
        // All three listeners forward to the same onViewClicked, which branches on the clicked
        // view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.continue_add, "field 'continueAdd' and method 'onViewClicked'");
        target.continueAdd = Utils.castView(view, R.id.continue_add, "field 'continueAdd'", TextView.class);
        view2131230800 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.publish_event, "field 'publishEvent' and method 'onViewClicked'");
        target.publishEvent = Utils.castView(view, R.id.publish_event, "field 'publishEvent'", TextView.class);
        view2131230957 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddDeviceActivity.SuccessHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields, so a repeat call is caught by the null check above.
        this.target = null;

        target.dialogCancel = null;
        target.continueAdd = null;
        target.publishEvent = null;

        // The listeners capture target, so they are detached from the retained views before those
        // references are dropped.
        view2131230820.setOnClickListener(null);
        view2131230820 = null;
        view2131230800.setOnClickListener(null);
        view2131230800 = null;
        view2131230957.setOnClickListener(null);
        view2131230957 = null;
    }
}
