/*
 * Web fragment whose JavaScript bridge lets the page control a right-hand button in a TitleLayout.
 * The host supplies that layout through `setTitleLayout` before the page calls `showEventBtn`.
 * Tapping the button alternates between calling the page's `showDelete` and `hiddleDelete` while
 * its label switches. UI work is posted to a Handler bound to the looper of the thread that
 * constructs the fragment.
 */
package com.zenvora.decoratioprocess.fragment;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.js.BaseJs;

public class EventListWebFragment extends WebViewFragment {




    public class EventListJs extends BaseJs{

        public EventListJs(WebViewFragment fragment) {
            super(fragment);
        }

        @JavascriptInterface
        public void showEventBtn(final int status){
            // JavascriptInterface methods are not called on the UI thread, so the label change is
            // posted to the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A positive status shows the manage label; zero or a negative value sets
                    // empty text.
                    if(status>0){
                        titleLayout.setRightText("管理");
                    }else{
                        titleLayout.setRightText("");
                    }
                }
            });
            titleLayout.setOnRighOnclickListener(new View.OnClickListener() {
                // Each call to `showEventBtn` installs a new listener, so the toggle state
                // restarts at false every time.
                boolean isModify = false;
                @Override
                public void onClick(View view) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isModify){
                                EventListWebFragment.this.quickCallJs("hiddleDelete");
                                titleLayout.setRightText("管理");
                            }else{
                                titleLayout.setRightText("完成");
                                EventListWebFragment.this.quickCallJs("showDelete");
                            }
                            isModify = !isModify;
                        }
                    });

                }
            });
        }
    }

    @NonNull
    @Override
    public BaseJs gennerateJsBrige() {
        // The bridge is bound to this fragment so its callbacks reach `titleLayout` and
        // `quickCallJs`.
        return new EventListJs(this);
    }

    private TitleLayout titleLayout;
    private Handler handler = new Handler();
    public  void setTitleLayout(TitleLayout titleLayout){
        this.titleLayout = titleLayout;
    }

}
