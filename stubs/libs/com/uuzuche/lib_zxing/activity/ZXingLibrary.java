package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for lib_zxing's ZXingLibrary, which no registry here serves: initDisplayOpinion records
 * the screen size that the scan screen sizes its scan frame from.
 */
public class ZXingLibrary {
    public static int screenWidth;
    public static int screenHeight;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
