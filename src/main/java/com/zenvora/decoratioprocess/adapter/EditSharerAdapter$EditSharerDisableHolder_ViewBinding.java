/*
 * Connects an EditSharerDisableHolder to the views of its row. The constructor looks up each
 * required view by id in source and stores it in the matching holder field. It also wires the left
 * and right icon and label to the holder's onLeftClicked and onRightClicked. unbind undoes all of
 * this: it clears the holder fields and detaches the four click listeners, and it may run only
 * once.
 */
package com.zenvora.decoratioprocess.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class EditSharerAdapter$EditSharerDisableHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private EditSharerAdapter.EditSharerDisableHolder target;

  /**
   * The four click-target fields keep the clickable views so unbind can still reach them and
   * remove their listeners after the holder fields are cleared.
   */
  private View leftIvClickTarget;

  private View leftTvClickTarget;

  private View rightIvClickTarget;

  private View rightTvClickTarget;

  @UiThread
  public EditSharerAdapter$EditSharerDisableHolder_ViewBinding(
      EditSharerAdapter.EditSharerDisableHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type, and the
    // quoted field name appears in the message. A layout mismatch therefore fails when the row is
    // bound, not later.
    target.permission = Utils.findRequiredViewAsType(source, R.id.permission, "field 'permission'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    View view;
    // The icon and the label on each side share one handler: both left views call onLeftClicked
    // and both right views call onRightClicked, through a debouncing listener that drops rapid
    // repeated taps.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onLeftClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_tv, "field 'leftTv' and method 'onLeftClicked'");
    target.leftTv = Utils.castView(view, R.id.left_tv, "field 'leftTv'", TextView.class);
    leftTvClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onRightClicked'");
    target.rightIv = Utils.castView(view, R.id.right_iv, "field 'rightIv'", ImageView.class);
    rightIvClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onRightClicked'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    rightTvClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSharerAdapter.EditSharerDisableHolder target = this.target;
    // Guards against a second unbind. The holder is first copied into a local so the rest of the
    // method can still clear its fields after this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permission = null;
    target.status = null;
    target.phone = null;
    target.time = null;
    target.leftIv = null;
    target.leftTv = null;
    target.rightIv = null;
    target.rightTv = null;

    // Removing each listener drops the anonymous class that refers to the holder, so the views no
    // longer keep the holder reachable.
    leftIvClickTarget.setOnClickListener(null);
    leftIvClickTarget = null;
    leftTvClickTarget.setOnClickListener(null);
    leftTvClickTarget = null;
    rightIvClickTarget.setOnClickListener(null);
    rightIvClickTarget = null;
    rightTvClickTarget.setOnClickListener(null);
    rightTvClickTarget = null;
  }
}
