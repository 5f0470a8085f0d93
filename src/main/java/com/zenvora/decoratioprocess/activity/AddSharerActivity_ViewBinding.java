/*
 * Connects AddSharerActivity's annotated fields to the views in its layout and sends save-button
 * clicks to onSaveSharerClicked. A missing view with a required id makes binding fail. unbind
 * clears the fields and the listener and may be called only once.
 */
package com.zenvora.decoratioprocess.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.R;

public class AddSharerActivity_ViewBinding implements Unbinder {
  private AddSharerActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View saveSharerListenerView;

  @UiThread
  public AddSharerActivity_ViewBinding(AddSharerActivity target) {
    // Binds against the activity's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSharerActivity_ViewBinding(final AddSharerActivity target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.save_sharer, "field 'saveSharer' and method 'onSaveSharerClicked'");
    target.saveSharer = Utils.castView(view, R.id.save_sharer, "field 'saveSharer'", TextView.class);
    saveSharerListenerView = view;
    // The debouncing listener drops rapid repeated taps before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveSharerClicked();
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSharerActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.saveSharer = null;
    target.titleLayout = null;

    saveSharerListenerView.setOnClickListener(null);
    saveSharerListenerView = null;
  }
}
