/*
 * Binds DeviceTopFragment's three views from the inflated root and routes taps on `space_right` to
 * `onAreaClicked`. `unbind` reverses all of it.
 */
package com.zenvora.decoratioprocess.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class DeviceTopFragment_ViewBinding implements Unbinder {
  private DeviceTopFragment target;

  private View spaceRightView;

  @UiThread
  public DeviceTopFragment_ViewBinding(final DeviceTopFragment target, View source) {
    this.target = target;

    View view;
    target.spaceEt = Utils.findRequiredViewAsType(source, R.id.space_et, "field 'spaceEt'", EditText.class);
    // Throws if the view is absent from the layout; the message names both the field and the
    // method bound to it.
    view = Utils.findRequiredView(source, R.id.space_right, "field 'spaceRight' and method 'onAreaClicked'");
    target.spaceRight = Utils.castView(view, R.id.space_right, "field 'spaceRight'", ImageView.class);
    spaceRightView = view;
    // The debouncing listener drops taps that arrive in quick succession, so the space list is not
    // opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAreaClicked();
      }
    });
    target.stationName = Utils.findRequiredViewAsType(source, R.id.station_name, "field 'stationName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceTopFragment target = this.target;
    // A second `unbind` throws, so the fragment must unbind exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spaceEt = null;
    target.spaceRight = null;
    target.stationName = null;

    // Removing the listener stops the view from keeping a reference to the fragment.
    spaceRightView.setOnClickListener(null);
    spaceRightView = null;
  }
}
