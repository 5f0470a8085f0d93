// Stand-in for PhotoView's OnPhotoTapListener, which no registry here serves: a tap on the shown
// image, at x and y relative to it (0..1).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
