/*
 * Environment-search web page fragment. The page bean is built only after the domain id observable
 * emits, and carries "auth" set to whether the location service is enabled. After the page loads,
 * and whenever a DomainEvent arrives on the main thread, the fragment calls the page's
 * `locationCallBack`. It passes a district or domain string and the location flag as the text
 * "true" or "false".
 */
package com.zenvora.decoratioprocess.fragment;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chen.library.rxjava.RxSubscriber;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.event.DomainEvent;
import com.zenvora.decoratioprocess.js.BaseJs;
import com.zenvora.decoratioprocess.js.MainFragmentJs;
import com.zenvora.decoratioprocess.manager.Constants;
import com.zenvora.decoratioprocess.manager.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;

/**
 * 环境搜索页面
 */

public class MainEnvironmentFragment extends WebViewFragment {
    @Override
    protected Observable<WebBean> initWebBeanObservable() {
        // The emitted domain id is not used; mapping only delays building the page until a domain
        // id exists.
        return UserManager.getInstance().getDomainIdObservable().map(new Func1<String, WebBean>() {
            @Override
            public WebBean call(String s) {
                WebBean homeWeb = new WebBean("https://app.example/decoration/home.html");
                homeWeb.putValue("auth",Constants.isLocServiceEnable(getContext()));
                return homeWeb;
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DomainEvent domainEvent){
        if(domainEvent!=null){
            // Only non-null events reach the page. For example, a district with location disabled
            // calls `locationCallBack(district, "false")`.
            quickCallJs("locationCallBack",domainEvent.district,String.valueOf(Constants.isLocServiceEnable(getContext())));
        }
    }

    @NonNull
    @Override
    public BaseJs gennerateJsBrige() {
        return new MainFragmentJs(this);
    }

    @Override
    public void contentLoadFinish() {
        super.contentLoadFinish();

        // Subscribed only after the content has loaded, so the page's JavaScript function exists
        // when it is called. Errors and completion are ignored.
        UserManager.getInstance().getDomainIdObservable().subscribe(new RxSubscriber<String>() {
            @Override
            public void onErrorM(String errorMsg, Throwable e) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String s) {
                // Each emitted domain id is pushed to the page together with the current
                // location-service flag.
                quickCallJs("locationCallBack",s,String.valueOf(Constants.isLocServiceEnable(getContext())));
            }
        });
    }



    @Override
    public View generateRootView(LayoutInflater inflater, ViewGroup container) {
        // The fragment's root view comes from its own layout rather than a default web view
        // layout.
        return inflater.inflate(R.layout.fragment_main_environment, container, false);
    }
}
