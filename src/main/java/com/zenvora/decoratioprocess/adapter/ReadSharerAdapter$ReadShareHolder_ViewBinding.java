/*
 * Binds the four text views of a shared-reader row to the holder's fields, looking each up by id
 * in the row view, and clears them again in unbind. The constructor has to run before the holder
 * reads its fields. unbind works only once, because it nulls the target and a second call throws
 * IllegalStateException.
 */
package com.zenvora.decoratioprocess.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class ReadSharerAdapter$ReadShareHolder_ViewBinding implements Unbinder {
  private ReadSharerAdapter.ReadShareHolder target;

  @UiThread
  public ReadSharerAdapter$ReadShareHolder_ViewBinding(ReadSharerAdapter.ReadShareHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the layout or the view is not a
    // TextView, so the layout must contain all four ids.
    target.permission = Utils.findRequiredViewAsType(source, R.id.permission, "field 'permission'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadSharerAdapter.ReadShareHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permission = null;
    target.status = null;
    target.phone = null;
    target.time = null;
  }
}
