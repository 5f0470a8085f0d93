/*
 * Wires the success dialog's two buttons, found by id in the inflated dialog view, to the holder's
 * onViewClicked. The clicked view is passed along so one handler can tell the buttons apart by id.
 * unbind detaches both listeners and can run only once.
 */
package com.zenvora.decoratioprocess.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class PublishEventActivity$ViewHolder_ViewBinding implements Unbinder {
  private PublishEventActivity.ViewHolder target;

  private View view2131230820;

  private View view2131230755;

  @UiThread
  public PublishEventActivity$ViewHolder_ViewBinding(final PublishEventActivity.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails while binding if the id is absent, so the dialog layout must contain
    // both buttons.
    view = Utils.findRequiredView(source, R.id.dialog_cancel, "method 'onViewClicked'");
    view2131230820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_event, "method 'onViewClicked'");
    view2131230755 = view;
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
    PublishEventActivity.ViewHolder target = this.target;
    // A second unbind throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131230820.setOnClickListener(null);
    view2131230820 = null;
    view2131230755.setOnClickListener(null);
    view2131230755 = null;
  }
}
