/*
 * On any broadcast it asks the foreground activity for the fine location permission and then
 * starts location tracking in the application. The request runs only when the top activity is a
 * FragmentActivity, which RxPermissions needs. It is posted through the application's handler
 * rather than run inside onReceive.
 */
package com.zenvora.decoratioprocess.receiver;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.decoratioprocess.application.MyApplication;

public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final Activity topActivity = MyApplication.getInstance().getTopActivity();
            // With no top activity, or one that is not a FragmentActivity, the broadcast does
            // nothing.
            if (topActivity != null && topActivity instanceof FragmentActivity) {
                MyApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        new RxPermissions(((FragmentActivity) topActivity)).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(aBoolean -> {
                            // A denial only adds a toast; startLocation runs after the check
                            // either way.
                            if (!aBoolean) {
                                ToastUtils.showShort("请打开定位权限");
                            }
                            ((MyApplication) MyApplication.getInstance()).startLocation();
                        });
                    }
                });
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the broadcast never fails.
            e.printStackTrace();
        }
    }
}
