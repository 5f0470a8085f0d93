/*
 * Fills an image page holder's progress bar and zoomable photo view by looking up their ids in the
 * page's root view, and fails at once if either is missing or has the wrong type. unbind drops the
 * target and both view references.
 */
package com.zenvora.decoratioprocess.upload_file;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenvora.decoratioprocess.R;

public class ImagePreviewActivity$ImagePagerAdapter$ImagePreViewHolder_ViewBinding implements Unbinder {
  private ImagePreviewActivity.ImagePagerAdapter.ImagePreViewHolder target;

  @UiThread
  public ImagePreviewActivity$ImagePagerAdapter$ImagePreViewHolder_ViewBinding(ImagePreviewActivity.ImagePagerAdapter.ImagePreViewHolder target,
      View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.dragImageViewer = Utils.findRequiredViewAsType(source, R.id.drag_image_viewer, "field 'dragImageViewer'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewActivity.ImagePagerAdapter.ImagePreViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.dragImageViewer = null;
  }
}
