/*
 * Wires MainMeFragment's annotated fields and click handlers to the views in a given root view,
 * and releases them again through Unbinder. The constructor looks up each required view by id,
 * casts it into the matching field of the fragment and, for clickable views, installs a
 * DebouncingOnClickListener that calls the fragment's handler method. Each clickable view is also
 * kept in a private field, so unbind can clear exactly the listeners it set. unbind must be called
 * at most once per instance.
 */
package com.zenvora.decoratioprocess.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class MainMeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private MainMeFragment target;

  /**
   * One field per clicked view, in the same order the constructor binds them, each holding the
   * view whose listener unbind must remove.
   */
  private View view2131230770;

  private View view2131230918;

  private View view2131230732;

  private View view2131230796;

  private View view2131230919;

  private View view2131230722;

  private View view2131230875;

  private View view2131230924;

  private View view2131230896;

  @UiThread
  public MainMeFragment_ViewBinding(final MainMeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, and
    // castView fails if the view is not of the expected type, so layout and field types must stay
    // in step.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onAvatarClicked'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
    view2131230770 = view;
    // DebouncingOnClickListener passes on the click to the handler; this field keeps the view for
    // unbind to clear.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_devices, "field 'myDevices' and method 'onMyDevicesClicked'");
    target.myDevices = Utils.castView(view, R.id.my_devices, "field 'myDevices'", LinearLayout.class);
    view2131230918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyDevicesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "field 'aboutUs' and method 'onAboutUsClicked'");
    target.aboutUs = Utils.castView(view, R.id.about_us, "field 'aboutUs'", LinearLayout.class);
    view2131230732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutUsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_us, "field 'contactUs' and method 'onContactUsClicked'");
    target.contactUs = Utils.castView(view, R.id.contact_us, "field 'contactUs'", LinearLayout.class);
    view2131230796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactUsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_share, "field 'myShare' and method 'onMyShareClicked'");
    target.myShare = Utils.castView(view, R.id.my_share, "field 'myShare'", LinearLayout.class);
    view2131230919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.FAQ, "field 'FAQ' and method 'onFAQClicked'");
    target.FAQ = Utils.castView(view, R.id.FAQ, "field 'FAQ'", LinearLayout.class);
    view2131230722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFAQClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.issue_feedback, "field 'issueFeedback' and method 'onIssueFeedbackClicked'");
    target.issueFeedback = Utils.castView(view, R.id.issue_feedback, "field 'issueFeedback'", LinearLayout.class);
    view2131230875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIssueFeedbackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.nick_name_tv, "field 'nickNameTv' and method 'onNickNameClicked'");
    target.nickNameTv = Utils.castView(view, R.id.nick_name_tv, "field 'nickNameTv'", TextView.class);
    view2131230924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNickNameClicked();
      }
    });
    // The count, phone and red-dot views have no click handler, so they are only looked up and
    // cast, with no view field kept.
    target.myDeviceCount = Utils.findRequiredViewAsType(source, R.id.my_device_count, "field 'myDeviceCount'", TextView.class);
    target.myShareCount = Utils.findRequiredViewAsType(source, R.id.my_share_count, "field 'myShareCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onLogoutClicked'");
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
    view2131230896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClicked();
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.myDeviceRedCircle = Utils.findRequiredViewAsType(source, R.id.my_device_red_circle, "field 'myDeviceRedCircle'", TextView.class);
    target.shareDeviceRedCircle = Utils.findRequiredViewAsType(source, R.id.share_device_red_circle, "field 'shareDeviceRedCircle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMeFragment target = this.target;
    // A second unbind, or an unbind after another clear, throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields lets the old view tree be collected. After this point,
    // any fragment code that touches these fields sees null.
    target.avatar = null;
    target.myDevices = null;
    target.aboutUs = null;
    target.contactUs = null;
    target.myShare = null;
    target.FAQ = null;
    target.issueFeedback = null;
    target.nickNameTv = null;
    target.myDeviceCount = null;
    target.myShareCount = null;
    target.logout = null;
    target.phone = null;
    target.myDeviceRedCircle = null;
    target.shareDeviceRedCircle = null;

    // The listeners hold the fragment through target, so they are removed from each kept view to
    // break that reference.
    view2131230770.setOnClickListener(null);
    view2131230770 = null;
    view2131230918.setOnClickListener(null);
    view2131230918 = null;
    view2131230732.setOnClickListener(null);
    view2131230732 = null;
    view2131230796.setOnClickListener(null);
    view2131230796 = null;
    view2131230919.setOnClickListener(null);
    view2131230919 = null;
    view2131230722.setOnClickListener(null);
    view2131230722 = null;
    view2131230875.setOnClickListener(null);
    view2131230875 = null;
    view2131230924.setOnClickListener(null);
    view2131230924 = null;
    view2131230896.setOnClickListener(null);
    view2131230896 = null;
  }
}
