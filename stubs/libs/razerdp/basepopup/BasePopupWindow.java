package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * Stand-in for BasePopup 1.x's BasePopupWindow, which no registry here serves: a full-width
 * PopupWindow at the bottom of the activity's content showing the subclass's view. A tap on the
 * click-to-dismiss view (not consumed by one of its children) closes it; it fades in and out when
 * set to.
 */
public abstract class BasePopupWindow {
    private final Context context;
    private View popupView;
    private PopupWindow popupWindow;
    private boolean needPopupFade;

    public BasePopupWindow(Context context) {
        this.context = context;
    }

    /** The popup's content view; built once, on first use. */
    public abstract View onCreatePopupView();

    /** The view whose own taps close the popup; null for none. */
    public abstract View getClickToDismissView();

    /** Started on {@link #initAnimaView()} (or the whole view) at each show; may be null. */
    protected abstract Animation initShowAnimation();

    public abstract View initAnimaView();

    public Context getContext() {
        return context;
    }

    /** Built lazily, so a subclass can set its fields before its view is created. */
    public View getPopupWindowView() {
        if (popupView == null) {
            popupView = onCreatePopupView();
        }
        return popupView;
    }

    public void setNeedPopupFade(boolean needPopupFade) {
        this.needPopupFade = needPopupFade;
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(needPopupFade ? android.R.style.Animation_Toast : 0);
        }
    }

    public void showPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getPopupWindowView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            setNeedPopupFade(needPopupFade);
            View dismissView = getClickToDismissView();
            if (dismissView != null) {
                // Children with click handlers consume their own taps; only the rest lands here.
                dismissView.setOnClickListener(v -> dismiss());
            }
        }
        if (popupWindow.isShowing()) {
            return;
        }
        View parent = ((Activity) context).findViewById(android.R.id.content);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        Animation animation = initShowAnimation();
        if (animation != null) {
            View animaView = initAnimaView();
            (animaView != null ? animaView : popupView).startAnimation(animation);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
