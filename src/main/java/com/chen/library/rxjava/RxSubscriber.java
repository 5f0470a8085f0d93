/*
 * Base RxJava subscriber whose final onError splits a CompositeException into its inner errors and
 * chooses a message for each one. It then sends the message and error through the overridable
 * doOnError to the abstract onErrorM.
 */
package com.chen.library.rxjava;

import com.chen.library.api.ApiUtils;
import com.chen.library.application.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Subscriber;
import rx.exceptions.CompositeException;

public abstract class RxSubscriber<T> extends Subscriber<T> {
    /**
     * Default text shown on failure; onError overwrites it, and the new value stays for later
     * errors on the same subscriber.
     */
    protected String message = "操作失败";
    public RxSubscriber(){}
    public RxSubscriber(String m) {
        message = m;
    }

    @Override
    public final void onError(Throwable e) {
        if (e instanceof CompositeException) {
            List<Throwable> list = ((CompositeException) e).getExceptions();
            for (Throwable throwable : list) {
                // Each inner error goes through this same method, so onErrorM may run once for
                // every wrapped error.
                onError(throwable);
            }
            return;
        }
        if (e instanceof ApiUtils.RxRunTimeException) {
            // RxRunTimeException carries a message meant for display. Other errors keep the
            // current message, are printed and are reported to MobclickAgent.
            message = e.getMessage();
        }else {
            e.printStackTrace();
            MobclickAgent.reportError(BaseApplication.getInstance(),e);
        }
        doOnError(message, e);
    }

    protected void doOnError(String erro, Throwable e) {
        // Exceptions thrown by the subclass handler are printed and swallowed, so they never leave
        // onError.
        try {
            onErrorM(erro, e);
        } catch (Exception el) {
            el.printStackTrace();
        }
    }

    public abstract void onErrorM(String erro, Throwable e);

}
