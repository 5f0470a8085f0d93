/*
 * Connects EditDeviceActivity's fields to views in the layout and routes clicks to its handlers.
 * The constructor looks up each view by id, assigns it to the activity and keeps the clickable
 * ones so unbind can later detach their listeners and null every field. Unbind may run once only.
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

import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.R;

public class EditDeviceActivity_ViewBinding implements Unbinder {
  private EditDeviceActivity target;

  private View addSharerTvView;

  private View sharerRightView;

  private View saveSubmitView;

  @UiThread
  public EditDeviceActivity_ViewBinding(EditDeviceActivity target) {
    // Without an explicit source view, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditDeviceActivity_ViewBinding(final EditDeviceActivity target, View source) {
    this.target = target;

    // A required lookup fails with the given description when the id is absent from the layout.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_sharer_tv, "field 'addSharerTv' and method 'onSharerlicked'");
    target.addSharerTv = Utils.castView(view, R.id.add_sharer_tv, "field 'addSharerTv'", TextView.class);
    // Kept so unbind can remove the click listener.
    addSharerTvView = view;
    // Debounced listener, so a rapid repeat click is ignored rather than handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSharerlicked(p0);
      }
    });
    // The arrow icon and the add text both call onSharerlicked, so either starts adding a sharer.
    view = Utils.findRequiredView(source, R.id.sharer_right, "field 'sharerRight' and method 'onSharerlicked'");
    target.sharerRight = Utils.castView(view, R.id.sharer_right, "field 'sharerRight'", ImageView.class);
    sharerRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSharerlicked(p0);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.save_submit, "field 'saveSubmit' and method 'onSaveClicked'");
    target.saveSubmit = Utils.castView(view, R.id.save_submit, "field 'saveSubmit'", TextView.class);
    saveSubmitView = view;
    // The save button goes to onSaveClicked, which takes no view argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    target.equipmentIdView = Utils.findRequiredViewAsType(source, R.id.equipment_id, "field 'equipmentIdView'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.alreadyFoot = Utils.findRequiredViewAsType(source, R.id.already_foot, "field 'alreadyFoot'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDeviceActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views.
    target.fragmentContainer = null;
    target.addSharerTv = null;
    target.sharerRight = null;
    target.recyclerview = null;
    target.saveSubmit = null;
    target.equipmentIdView = null;
    target.titleLayout = null;
    target.alreadyFoot = null;

    // Listeners are detached so the views no longer call into the activity.
    addSharerTvView.setOnClickListener(null);
    addSharerTvView = null;
    sharerRightView.setOnClickListener(null);
    sharerRightView = null;
    saveSubmitView.setOnClickListener(null);
    saveSubmitView = null;
  }
}
