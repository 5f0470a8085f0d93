/*
 * Connects SpaceListActivity's annotated fields to views found under the given root and routes
 * taps on the add-space text to onAddSpaceClicked, then undoes both on unbind.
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

import com.zenvora.decoratioprocess.R;

public class SpaceListActivity_ViewBinding implements Unbinder {
  private SpaceListActivity target;

  private View view2131230757;

  @UiThread
  public SpaceListActivity_ViewBinding(SpaceListActivity target) {
    // The one-argument form uses the window's decor view as the root, so lookups search the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpaceListActivity_ViewBinding(final SpaceListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // The add-space view is also kept in this binding's own field so unbind can remove the click
    // listener set here.
    view = Utils.findRequiredView(source, R.id.add_space_tv, "field 'addSpaceTv' and method 'onAddSpaceClicked'");
    target.addSpaceTv = Utils.castView(view, R.id.add_space_tv, "field 'addSpaceTv'", TextView.class);
    view2131230757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSpaceClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpaceListActivity target = this.target;
    // Nulling target right after this check makes a second unbind throw, so each binding is
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.addSpaceTv = null;

    view2131230757.setOnClickListener(null);
    view2131230757 = null;
  }
}
