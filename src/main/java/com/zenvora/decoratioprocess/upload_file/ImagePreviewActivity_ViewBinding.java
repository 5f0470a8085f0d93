/*
 * Connects the viewer's back and delete buttons to onBackIvClicked and onDeleteIvClicked. It looks
 * both buttons up by id and fails at once if either is absent. Clicks go through a debouncing
 * listener that drops rapid repeats. unbind removes both listeners and references, and calling it
 * twice throws.
 */
package com.zenvora.decoratioprocess.upload_file;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  private View backIvView;

  private View deleteIvView;

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    // With only the activity given, its window's decor view is the root searched for both buttons.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onBackIvClicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_iv, "method 'onDeleteIvClicked'");
    deleteIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteIvClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners stops the buttons from holding the activity after unbinding.
    backIvView.setOnClickListener(null);
    backIvView = null;
    deleteIvView.setOnClickListener(null);
    deleteIvView = null;
  }
}
