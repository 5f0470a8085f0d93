/*
 * Response envelope: erroCode 2000 means success with the payload in result, and error() leaves
 * erroCode at 0.
 */
package com.chen.library.api;

public class Result<T> {

    public static final int ACTION_SUCESS = 2000;

    public int erroCode;
    public String erroMsg;
    public T result;

    public static Result error() {
        return error("网络请求失败,请检查网络");
    }

    public static Result error(String msg) {
        Result result = new Result();
        result.erroMsg = msg;
        return result;
    }
}
