/*
 * Shows the product tab as a WebView page inflated from its own layout, with the same kind of
 * JavaScript bridge as the message tab. Its msgBadge posts the same MainMessageUnreadEvent type on
 * the app event bus.
 */
package com.zenvora.decoratioprocess.fragment;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.application.MyApplication;
import com.zenvora.decoratioprocess.event.MainMessageUnreadEvent;
import com.zenvora.decoratioprocess.js.BaseJs;

public class MainProductFragment extends WebViewFragment {
    @Override
    public View generateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_main_product, container, false);
    }

    @NonNull
    @Override
    public BaseJs gennerateJsBrige() {
        return new EventListJs(this);
    }

    public class EventListJs extends BaseJs {
        public EventListJs(WebViewFragment webViewFragment) {
            super(webViewFragment);
        }

        /**
         * Callable from page script on the WebView's JavaScript thread; subscribers cannot tell
         * this event apart from one posted by the message tab.
         */
        @JavascriptInterface
        public void msgBadge() {
            MyApplication.getEventBus().post(new MainMessageUnreadEvent());
        }
    }
}
