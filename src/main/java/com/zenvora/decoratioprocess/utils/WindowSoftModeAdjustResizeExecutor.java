/*
 * Makes an activity's content view shrink to the part of the window that stays visible, for
 * example when the soft keyboard covers the bottom. assistActivity attaches a global-layout
 * listener to the first child of android.R.id.content. On each layout pass the visible frame is
 * measured, and when its height differs from the last one seen, the child's layout height is set
 * to it and a new layout is requested.
 */
package com.zenvora.decoratioprocess.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 当尺寸变化的时候则重新设定view的高度
 */

public class WindowSoftModeAdjustResizeExecutor {
    private View mChildOfContent;
    /**
     * This starts at 0, so the first nonzero height measured is applied.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    public static void assistActivity(Activity activity) {
        // The instance stays reachable through the listener it registers, so no reference is kept
        // here.
        new WindowSoftModeAdjustResizeExecutor(activity);
    }

    private WindowSoftModeAdjustResizeExecutor(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // This equals usableHeightNow: a root of 1920 and a visible height of 1100 give a
            // difference of 820 and a height of 1100.
            frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;

            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Before Lollipop the frame's top offset is subtracted, and from Lollipop on the bottom
        // edge alone is used as the height.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? (r.bottom - r.top) : r.bottom;
    }
}
