/*
 * Binds the required file_recyclerview view into FileUploadFragment.fileRecyclerview, throwing if
 * it is missing or of another type. unbind clears that field and drops the target first.
 */
package com.zenvora.decoratioprocess.upload_file;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.decoratioprocess.R;

public class FileUploadFragment_ViewBinding implements Unbinder {
  private FileUploadFragment target;

  @UiThread
  public FileUploadFragment_ViewBinding(FileUploadFragment target, View source) {
    this.target = target;

    target.fileRecyclerview = Utils.findRequiredViewAsType(source, R.id.file_recyclerview, "field 'fileRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileUploadFragment target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileRecyclerview = null;
  }
}
