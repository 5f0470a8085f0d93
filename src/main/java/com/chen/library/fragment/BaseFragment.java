/*
 * Base fragment that registers with the application's event bus between onCreate and onDestroy. It
 * reports page start and end to MobclickAgent on resume and pause, and forwards loading-view and
 * toast calls to its host BaseActivity. Network streams go through flatResult, which unwraps
 * Result and unsubscribes when the view is destroyed. UiRxSubscriber shows the loading view on
 * start and hides it on completion or error. Activity results go to visible child fragments before
 * the superclass handles them. mActivity is set only in onAttach, so the loading helpers need an
 * attached fragment whose host is a BaseActivity.
 */
package com.chen.library.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.activity.BaseActivity;
import com.chen.library.api.ApiUtils;
import com.chen.library.api.Result;
import com.chen.library.application.BaseApplication;
import com.chen.library.rxjava.RxSubscriber;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class BaseFragment extends RxFragment {


    protected BaseActivity mActivity;
    protected BaseApplication mApp;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, not with the view callbacks,
        // so events still arrive while the view is torn down and rebuilt.
        BaseApplication.getEventBus().register(this);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so subclasses can find views after onCreateView has returned.
        rootView = view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a BaseActivity; every
        // loading-view helper below depends on this field.
        mActivity=(BaseActivity) getActivity();
        mApp=BaseApplication.getInstance();
    }
    protected void showLoginDialog() {
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("请先登录").setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The concrete subclass name is the page key, so each start here pairs with the end in
        // onPause for the same fragment type.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    /**
     * Empty handler for posted String tags; subclasses override it to react.
     */
    @Subscribe
    public void onEvent(String tag) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getEventBus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void showMsg(String msg) {
        ToastUtils.showShort(msg);
    }
	/**
	 * Delegates to the host activity, so calling it before onAttach finds mActivity still null.
	 */
	public void showLoadingView() {
        mActivity.showLoadingView();
    }
    public void showLoadingView(String msg) {
        mActivity.showLoadingView(msg);
    }

    public void dismissLoadingView() {
        mActivity.disMissLoadingView();
    }
    /**
     * ApiUtils.flatResult turns a stream of Result<T> into a stream of T.
     * bindUntilEvent(DESTROY_VIEW) then unsubscribes when the view goes away, so callbacks never
     * reach a destroyed view.
     */
    protected <T> Observable<T> flatResult(Observable<Result<T>> observable) {
        return ApiUtils.flatResult(observable).compose(this.<T>bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }
    /**
     * Inner, non-static class, so it can call the enclosing fragment's loading and toast helpers.
     * onNext is empty; subclasses override it to use the data.
     */
    public class UiRxSubscriber<T> extends RxSubscriber<T> {

        @Override
        public void onStart() {
            super.onStart();
            showLoadingView();
        }

        @Override
        public void onErrorM(String erro, Throwable t) {
            // An error ends the stream without onCompleted, so the loading view must be dismissed
            // here as well.
            dismissLoadingView();
            showMsg(erro);
        }

        @Override
        public void onCompleted() {
            dismissLoadingView();
        }

        @Override
        public void onNext(T t) {

        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Visible children get the result first, then the superclass handler runs.
        handleResult(this,requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }
    private void handleResult(Fragment fragment,int requestCode, int resultCode, Intent data) {
        // The support library can return null here or leave null slots in the list, hence both
        // checks.
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment child : fragments) {
                if (child != null && child.isVisible()) {
                    LogUtils.w("print", child.getClass().getName() + "requestCode :" + requestCode + " ,  resultCode :" + resultCode);
                    child.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
    BaseActivity.OnRetryListener onRetryListener;

    protected boolean onCancelRequest() {
        return true;
    }

}
