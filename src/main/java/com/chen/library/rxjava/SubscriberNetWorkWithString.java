/*
 * Subscriber that maps network failures to messages before calling onErrorM. HTTP 403 or API code
 * 403 triggers re-login with a login-expired message, other HTTP errors get a check-network
 * message, and API code 5000103 uses the exception's own text. Anything else keeps the incoming
 * message, and every error is then passed to the global RxJavaPlugins error handler.
 */
package com.chen.library.rxjava;

import com.chen.library.api.ApiUtils;
import com.chen.library.application.BaseApplication;

import retrofit2.adapter.rxjava.HttpException;

import rx.plugins.RxJavaPlugins;

public abstract class SubscriberNetWorkWithString<T> extends RxSubscriber<T> {

	public SubscriberNetWorkWithString(String message){
		super(message);
	}
	public SubscriberNetWorkWithString(){
		super("网络请求失败,请稍后重试");
	}
	
	@Override
	protected void  doOnError(String message,final Throwable e) {
		if (e instanceof HttpException ) {
			if (((HttpException) e).code() == 403) {
				BaseApplication.getInstance().reLoginByException(true);
				message = "登录失效,请重新登录";
			}else
				message = "网络请求失败,请检查网络";
		}else if(e instanceof ApiUtils.ApiException &&((ApiUtils.ApiException)e).getResult().erroCode==5000103) {
            message = e.getMessage();
        }else if (e instanceof ApiUtils.ApiException &&((ApiUtils.ApiException)e).getResult().erroCode==403) {
            BaseApplication.getInstance().reLoginByException(true);
            message = "登录失效,请重新登录";
        }
		try {
			onErrorM(message, e);
		} catch (Exception el) {
			el.printStackTrace();
		}
		// Runs even when onErrorM threw, because that exception is caught just above.
		RxJavaPlugins.getInstance().getErrorHandler().handleError(e);
	}

}
