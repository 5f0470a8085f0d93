/*
 * Connects a space row's check box, name label and edit icon to the holder's fields, and routes
 * clicks on the edit icon to the holder's onViewClicked. The edit view is kept in a field so that
 * unbind can remove its click listener. unbind nulls the target first, so a second call throws
 * IllegalStateException.
 */
package com.zenvora.decoratioprocess.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class SpaceAdapter$SpaceHolder_ViewBinding implements Unbinder {
  private SpaceAdapter.SpaceHolder target;

  private View editView;

  @UiThread
  public SpaceAdapter$SpaceHolder_ViewBinding(final SpaceAdapter.SpaceHolder target, View source) {
    this.target = target;

    View view;
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onViewClicked'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", ImageView.class);
    editView = view;
    // The debouncing listener ignores clicks that come in quick succession until it re-enables
    // itself on the main thread, so a rapid double tap opens the editor only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpaceAdapter.SpaceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.name = null;
    target.edit = null;

    editView.setOnClickListener(null);
    editView = null;
  }
}
