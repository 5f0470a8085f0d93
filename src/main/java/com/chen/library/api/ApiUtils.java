/*
 * Turns an Observable of Result envelopes into an Observable of their payloads. A non-success code
 * becomes an ApiException that reaches subscribers through onError. An optional side action runs
 * on an io thread, and the chain then subscribes on io and delivers on the Android main thread.
 */
package com.chen.library.api;

import android.text.TextUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiUtils<T> {

    public static <T> Observable<T> flatResult(Observable<Result<T>> rxResult) {
        return flatResult(rxResult, null);
    }

    public static <T> Observable<T> flatResult(Observable<Result<T>> rxResult, DoOnNextIntegerface doOnNext) {
        Observable<T> tObservable = rxResult.map(new Func1<Result<T>, T>() {
            @Override
            public T call(Result<T> result) {
                // A null envelope becomes an error Result whose erroCode stays 0, so it always
                // throws below.
                if (result == null) {
                    result = Result.error();
                }
                // Only 2000 counts as success. For example, erroCode 500 throws an ApiException
                // carrying the whole Result.
                if (result.erroCode == Result.ACTION_SUCESS) {
                    return result.result;
                } else {
                    throw new ApiException(result);
                }

            }
        });

        if (doOnNext != null) {
            Action1 action = doOnNext.doOnNext();
            if (action != null) {
                // The action runs on an io thread. The later observeOn in applySchedulers moves
                // delivery back to the main thread.
                tObservable = tObservable.observeOn(Schedulers.io()).doOnNext(action);
            }
        }
        return tObservable.compose(ApiUtils.<T>applySchedulers());
    }

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                return tObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static class ApiException extends RxRunTimeException {

        private final Result result;

        public <T> ApiException(Result<T> result) {
            super("网络请求失败,请检查网络");
            this.result = result;
        }

        @Override
        public String getMessage() {
            // The server's erroMsg is preferred. When it is null or empty, a fixed fallback text
            // is used and the constructor's message is ignored.
            return TextUtils.isEmpty(result.erroMsg) ? "网络请求失败,请稍后重试" : result.erroMsg;
        }

        public Result getResult() {
            return result;
        }
    }

    public static class RxRunTimeException extends RuntimeException {
        int code;
        public RxRunTimeException(String message) {
            // Code defaults to 0.
            this(0,message);
        }

        public RxRunTimeException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    public static interface DoOnNextIntegerface<T> {
        Action1<T> doOnNext();
    }

}
