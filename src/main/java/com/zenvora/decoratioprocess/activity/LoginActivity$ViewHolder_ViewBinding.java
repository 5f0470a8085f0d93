/*
 * Wires the three controls of the first-login dialog layout to a LoginActivity.ViewHolder. Each
 * view is looked up in the given root, type-checked, stored in the holder's field and given a
 * click listener that forwards to the holder's single onViewClicked. The views are also kept in
 * this object's own fields so that unbind can later detach the listeners and clear the holder's
 * references.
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

public class LoginActivity$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private LoginActivity.ViewHolder target;

  private View view2131230820;

  private View view2131230952;

  private View view2131230754;

  @UiThread
  public LoginActivity$ViewHolder_ViewBinding(final LoginActivity.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The lookup throws when the root lacks this id, so the dialog layout must contain all three
    // views.
    view = Utils.findRequiredView(source, R.id.dialog_cancel, "field 'dialogCancel' and method 'onViewClicked'");
    target.dialogCancel = Utils.castView(view, R.id.dialog_cancel, "field 'dialogCancel'", ImageView.class);
    view2131230820 = view;
    // The debouncing listener ignores repeated clicks delivered in quick succession before
    // forwarding the tapped view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_intro, "field 'productIntro' and method 'onViewClicked'");
    target.productIntro = Utils.castView(view, R.id.product_intro, "field 'productIntro'", TextView.class);
    view2131230952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_device, "field 'addDevice' and method 'onViewClicked'");
    target.addDevice = Utils.castView(view, R.id.add_device, "field 'addDevice'", TextView.class);
    view2131230754 = view;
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
    LoginActivity.ViewHolder target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogCancel = null;
    target.productIntro = null;
    target.addDevice = null;

    view2131230820.setOnClickListener(null);
    view2131230820 = null;
    view2131230952.setOnClickListener(null);
    view2131230952 = null;
    view2131230754.setOnClickListener(null);
    view2131230754 = null;
  }
}
