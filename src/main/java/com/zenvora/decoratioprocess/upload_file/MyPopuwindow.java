/*
 * Base popup that fades in and out and closes on a tap anywhere on its own view. It has no show
 * animation and no animated view.
 */
package com.zenvora.decoratioprocess.upload_file;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import razerdp.basepopup.BasePopupWindow;

public abstract class MyPopuwindow extends BasePopupWindow {
    public MyPopuwindow(Context context) {
        super(context);
        setNeedPopupFade(true);

    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    protected Animation initShowAnimation() {
               return  null;
    }

    @Override
    public View initAnimaView() {
        return null;
    }
}
