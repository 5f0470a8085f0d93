/*
 * Looks up AddSpaceActivity's views by id, assigns them to its fields, and routes clicks on three
 * views to its handlers. Each required view must exist in the layout. A wrong id fails the lookup,
 * and a wrong widget type fails the cast. The three listener views are kept so unbind can detach
 * them. unbind nulls every field and clears each listener, and calling it a second time throws.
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

import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.R;

public class AddSpaceActivity_ViewBinding implements Unbinder {
  private AddSpaceActivity target;

  private View searchClearListenerView;

  private View saveListenerView;

  private View deleteSpaceListenerView;

  @UiThread
  public AddSpaceActivity_ViewBinding(AddSpaceActivity target) {
    // Uses the activity's decor view as the search root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSpaceActivity_ViewBinding(final AddSpaceActivity target, View source) {
    this.target = target;

    target.edittext = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'edittext'", EditText.class);
    View view;
    // The same view both fills the field and gets the click listener, so it is looked up once and
    // then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'searchClear' and method 'onTextClearClicked'");
    target.searchClear = Utils.castView(view, R.id.search_clear, "field 'searchClear'", ImageView.class);
    searchClearListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextClearClicked();
      }
    });
    // Bound as a field only; no click handler is attached to this view.
    target.rightSearch = Utils.findRequiredViewAsType(source, R.id.right_search, "field 'rightSearch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onSaveClicked'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", TextView.class);
    saveListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    view = Utils.findRequiredView(source, R.id.delete_space, "field 'deleteSpace' and method 'onDeleteSpaceClicked'");
    target.deleteSpace = Utils.castView(view, R.id.delete_space, "field 'deleteSpace'", TextView.class);
    deleteSpaceListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteSpaceClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSpaceActivity target = this.target;
    // The target is nulled on the first call, so this guard makes a repeated unbind fail instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edittext = null;
    target.searchClear = null;
    target.rightSearch = null;
    target.save = null;
    target.titleLayout = null;
    target.deleteSpace = null;

    // Listeners are removed as well as the fields so the detached views stop calling into the
    // activity.
    searchClearListenerView.setOnClickListener(null);
    searchClearListenerView = null;
    saveListenerView.setOnClickListener(null);
    saveListenerView = null;
    deleteSpaceListenerView.setOnClickListener(null);
    deleteSpaceListenerView = null;
  }
}
