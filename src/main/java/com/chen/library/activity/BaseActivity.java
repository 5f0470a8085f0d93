package com.chen.library.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.api.ApiUtils;
import com.chen.library.api.Result;
import com.chen.library.application.BaseApplication;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

/**
 * Base for app activities. It stays on the app event bus from onCreate to onDestroy, reports
 * resume and pause to analytics, and offers a loading dialog, toasts and a confirm dialog.
 */
public class BaseActivity extends RxAppCompatActivity {

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy.
        BaseApplication.getEventBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        disMissLoadingView();
        BaseApplication.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(String tag) {

    }

    public Context getContext() {
        return this;
    }

    public void showLoadingView() {
        showLoadingView("加载中...");
    }

    /**
     * Shows the loading dialog, or only changes its text when it is already showing.
     */
    public void showLoadingView(String msg) {
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void disMissLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void showMsg(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Not cancelable, so the confirm button, and with it the listener, is the only way out.
     */
    public void showConfirmDialog(String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", listener).show();
    }

    protected <T> Observable<T> flatResult(Observable<Result<T>> observable) {
        // Unsubscribes at DESTROY, so results never reach a destroyed activity.
        return ApiUtils.flatResult(observable).compose(this.<T>bindUntilEvent(ActivityEvent.DESTROY));
    }

    /**
     * Held by BaseFragment; nothing calls it yet.
     */
    public interface OnRetryListener {
    }
}
