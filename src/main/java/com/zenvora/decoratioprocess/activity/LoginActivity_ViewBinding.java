/*
 * Connects LoginActivity's seven annotated fields to the views of its layout and routes clicks on
 * five of them to the matching handler methods. Construction looks up each view in the source
 * root, checks its type and assigns the field. The five clickable views are also kept here so
 * unbind can remove their listeners. unbind may run only once: it clears the activity's fields,
 * then the listeners and the stored views.
 */
package com.zenvora.decoratioprocess.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131230854;

  private View view2131231054;

  private View view2131230947;

  private View view2131231029;

  private View view2131230895;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the views are found only after setContentView
    // has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The two text fields get no click listener here; their text and focus watchers are attached
    // later by the activity's initViews.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.smsCode = Utils.findRequiredViewAsType(source, R.id.sms_code, "field 'smsCode'", EditText.class);
    // The lookup throws if activity_login lacks this id, so every bound id must exist in that
    // layout.
    view = Utils.findRequiredView(source, R.id.get_code, "field 'getCode' and method 'onGetCodeClicked'");
    target.getCode = Utils.castView(view, R.id.get_code, "field 'getCode'", TextView.class);
    view2131230854 = view;
    // Repeated clicks delivered in quick succession are ignored; the handler is called without the
    // view because onGetCodeClicked takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetCodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onSubmitClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    view2131231054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_clear, "field 'phoneClear' and method 'onPhoneClearClicked'");
    target.phoneClear = Utils.castView(view, R.id.phone_clear, "field 'phoneClear'", ImageView.class);
    view2131230947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClearClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.smscode_clear, "field 'smscodeClear' and method 'onSmscodeClearClicked'");
    target.smscodeClear = Utils.castView(view, R.id.smscode_clear, "field 'smscodeClear'", ImageView.class);
    view2131231029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSmscodeClearClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_service_contract, "field 'loginServiceContract' and method 'onLoginServiceContractClicked'");
    target.loginServiceContract = Utils.castView(view, R.id.login_service_contract, "field 'loginServiceContract'", TextView.class);
    view2131230895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginServiceContractClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields returns the activity to its unbound state; any watcher that still reads
    // them afterwards would see null.
    target.phone = null;
    target.smsCode = null;
    target.getCode = null;
    target.submit = null;
    target.phoneClear = null;
    target.smscodeClear = null;
    target.loginServiceContract = null;

    // Listeners are removed before the stored views are dropped, so the views no longer reach the
    // activity through the anonymous listeners.
    view2131230854.setOnClickListener(null);
    view2131230854 = null;
    view2131231054.setOnClickListener(null);
    view2131231054 = null;
    view2131230947.setOnClickListener(null);
    view2131230947 = null;
    view2131231029.setOnClickListener(null);
    view2131231029 = null;
    view2131230895.setOnClickListener(null);
    view2131230895 = null;
  }
}
