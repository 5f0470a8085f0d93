/*
 * Binds SplashActivity's enter button from the given root and forwards its taps to onEnterClicked,
 * undoing both on unbind.
 */
package com.zenvora.decoratioprocess.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View view2131230836;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.enter_bt, "field 'enterBt' and method 'onEnterClicked'");
    target.enterBt = Utils.castView(view, R.id.enter_bt, "field 'enterBt'", Button.class);
    view2131230836 = view;
    // The debouncing listener ignores a tap that follows too quickly after one it accepted, so a
    // fast double tap does not call onEnterClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Nulling target before the views makes a second unbind throw rather than repeat the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enterBt = null;

    view2131230836.setOnClickListener(null);
    view2131230836 = null;
  }
}
