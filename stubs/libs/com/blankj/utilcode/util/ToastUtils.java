package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for utilcode's ToastUtils, which no registry here serves: a short Toast, shown on the
 * main thread whatever thread calls.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        Runnable show = () -> Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
