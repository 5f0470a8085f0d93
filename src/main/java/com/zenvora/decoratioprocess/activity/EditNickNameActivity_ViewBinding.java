/*
 * Binds EditNickNameActivity's text field, clear icon, search row and save button from the layout.
 * The clear icon and save button get debounced click listeners that call the activity's handlers
 * and are kept so unbind can detach them. Unbind nulls all four fields and may run only once.
 */
package com.zenvora.decoratioprocess.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class EditNickNameActivity_ViewBinding implements Unbinder {
  private EditNickNameActivity target;

  private View searchClearView;

  private View saveView;

  @UiThread
  public EditNickNameActivity_ViewBinding(EditNickNameActivity target) {
    // The activity's decor view is searched when no source view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditNickNameActivity_ViewBinding(final EditNickNameActivity target, View source) {
    this.target = target;

    // Required lookups fail with the description if the id is missing.
    target.edittext = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'edittext'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'searchClear' and method 'onTextClearClicked'");
    target.searchClear = Utils.castView(view, R.id.search_clear, "field 'searchClear'", ImageView.class);
    // Stored so unbind can remove the listener.
    searchClearView = view;
    // Debounced, so a fast second tap is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextClearClicked();
      }
    });
    // Bound without a listener; the activity only holds the reference.
    target.rightSearch = Utils.findRequiredViewAsType(source, R.id.right_search, "field 'rightSearch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onSaveClicked'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", TextView.class);
    saveView = view;
    // The save button triggers onSaveClicked, which sends the nickname.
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
    EditNickNameActivity target = this.target;
    // Throws on a second call because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edittext = null;
    target.searchClear = null;
    target.rightSearch = null;
    target.save = null;

    // Listeners are removed before the view references are dropped.
    searchClearView.setOnClickListener(null);
    searchClearView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
