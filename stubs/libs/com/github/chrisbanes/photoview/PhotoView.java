// Stand-in for PhotoView, which no registry here serves: an ImageView that reports a tap on the
// shown image to its OnPhotoTapListener, with the tap's position relative to the image (0..1).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PhotoView extends AppCompatImageView {
    private OnPhotoTapListener onPhotoTapListener;
    private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Drawable d = getDrawable();
            if (onPhotoTapListener == null || d == null)
                return false;
            // The image's bounds on screen: its size through the image matrix, past the padding.
            RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            if (!shown.contains(e.getX(), e.getY()))
                return false;
            onPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - shown.left) / shown.width(),
                    (e.getY() - shown.top) / shown.height());
            return true;
        }
    });

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
