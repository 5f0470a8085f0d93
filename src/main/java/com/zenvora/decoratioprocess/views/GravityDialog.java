package com.zenvora.decoratioprocess.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenvora.decoratioprocess.R;

/**
 * A dialog that shows the given view at the bottom of the window, full width.
 */
public class GravityDialog extends Dialog {
    public GravityDialog(Context context, View view) {
        super(context, R.style.customTransparentDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        // After setContentView, so it replaces the floating window's wrap_content size.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
