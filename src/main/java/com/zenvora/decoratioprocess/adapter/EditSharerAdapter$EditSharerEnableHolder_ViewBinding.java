/*
 * Connects an EditSharerEnableHolder to its editing-row views. The constructor looks up the read
 * and manage radio buttons, their group and the phone label by id and stores them in the holder.
 * Both left views, icon and text, call onCancleEditClicked, and both right views call
 * onSaveClicked. unbind, allowed exactly once, nulls those holder fields and removes the four
 * click listeners it set.
 */
package com.zenvora.decoratioprocess.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class EditSharerAdapter$EditSharerEnableHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. A null value here marks the bindings as already cleared, so a second
   * unbind throws.
   */
  private EditSharerAdapter.EditSharerEnableHolder target;

  /**
   * These fields hold the four clickable views only so unbind can detach their listeners. The
   * radio widgets need no such field because no listener is set on them here.
   */
  private View leftIvClickTarget;

  private View leftTvClickTarget;

  private View rightIvClickTarget;

  private View rightTvClickTarget;

  @UiThread
  public EditSharerAdapter$EditSharerEnableHolder_ViewBinding(
      EditSharerAdapter.EditSharerEnableHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, and the quoted field name
    // goes into the message. The radio group is bound as a field only; its check listener is
    // installed by the holder itself.
    target.radioRead = Utils.findRequiredViewAsType(source, R.id.radio_read, "field 'radioRead'", RadioButton.class);
    target.radioManage = Utils.findRequiredViewAsType(source, R.id.radio_manage, "field 'radioManage'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    View view;
    // Icon and label on the left both cancel editing, and icon and label on the right both save.
    // Each goes through a debouncing listener, so a quick double tap does not fire twice.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onCancleEditClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancleEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_tv, "field 'leftTv' and method 'onCancleEditClicked'");
    target.leftTv = Utils.castView(view, R.id.left_tv, "field 'leftTv'", TextView.class);
    leftTvClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancleEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onSaveClicked'");
    target.rightIv = Utils.castView(view, R.id.right_iv, "field 'rightIv'", ImageView.class);
    rightIvClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onSaveClicked'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    rightTvClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSharerAdapter.EditSharerEnableHolder target = this.target;
    // Reading the field into a local before clearing it lets the remaining lines null the holder's
    // views while still rejecting a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioRead = null;
    target.radioManage = null;
    target.radioGroup = null;
    target.phone = null;
    target.leftIv = null;
    target.leftTv = null;
    target.rightIv = null;
    target.rightTv = null;

    // Each listener is an anonymous class that refers to the holder, so clearing it stops the
    // views from keeping the holder reachable.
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
