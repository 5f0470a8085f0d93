/*
 * Fills the six view fields of SplashActivity.UpdateHolder from the update layout passed as
 * source, and clears them again on unbind; no click listeners are attached here.
 */
package com.zenvora.decoratioprocess.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zenvora.decoratioprocess.R;

public class SplashActivity$UpdateHolder_ViewBinding implements Unbinder {
  private SplashActivity.UpdateHolder target;

  @UiThread
  public SplashActivity$UpdateHolder_ViewBinding(SplashActivity.UpdateHolder target, View source) {
    this.target = target;

    target.updateTv3 = Utils.findRequiredViewAsType(source, R.id.update_tv3, "field 'updateTv3'", TextView.class);
    target.updateProgress = Utils.findRequiredViewAsType(source, R.id.update_progress, "field 'updateProgress'", NumberProgressBar.class);
    target.updateProgressLayout = Utils.findRequiredViewAsType(source, R.id.update_progress_layout, "field 'updateProgressLayout'", LinearLayout.class);
    target.entryTv = Utils.findRequiredViewAsType(source, R.id.entry_tv, "field 'entryTv'", TextView.class);
    target.nowUpdateTv = Utils.findRequiredViewAsType(source, R.id.now_update_tv, "field 'nowUpdateTv'", TextView.class);
    target.updateOpretionLayout = Utils.findRequiredViewAsType(source, R.id.update_opretion_layout, "field 'updateOpretionLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields makes a repeated unbind throw instead of nulling the
    // fields twice; with no listeners set, only the six fields need resetting.
    SplashActivity.UpdateHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updateTv3 = null;
    target.updateProgress = null;
    target.updateProgressLayout = null;
    target.entryTv = null;
    target.nowUpdateTv = null;
    target.updateOpretionLayout = null;
  }
}
