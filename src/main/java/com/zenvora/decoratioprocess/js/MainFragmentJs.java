/*
 * Extends the base JavaScript bridge with two location calls. One opens the system location
 * settings, and the other asks for fine-location permission and then starts the application's
 * location service.
 */
package com.zenvora.decoratioprocess.js;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.decoratioprocess.application.MyApplication;
import com.zenvora.decoratioprocess.fragment.WebViewFragment;

public class MainFragmentJs extends BaseJs {
    public MainFragmentJs(WebViewFragment webviewFragment) {
        super(webviewFragment);
    }

    @JavascriptInterface
    public void openGpsSettingView() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Launched straight from the calling bridge thread, without posting through the handler.
        getWebviewFragment().startActivity(intent);
    }


    @JavascriptInterface
    public void startLocation() {
        try {
            MyApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The permission request goes through the handler because RxPermissions needs
                    // the fragment on the UI side.
                    new RxPermissions(getWebviewFragment())
                            .request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(granted -> {
                                // A denial only shows a toast. startLocation is still called
                                // whether or not permission was granted.
                                if (!granted) {
                                    ToastUtils.showShort("请打开定位权限");
                                }
                                ((MyApplication)MyApplication.getInstance()).startLocation();
                            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
