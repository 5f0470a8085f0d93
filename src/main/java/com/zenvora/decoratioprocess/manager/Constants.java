/*
 * Collects the app-wide date formats for server, submit, display and share times. It also has two
 * helpers: one checks that a location provider is on, and one reports an error to the analytics
 * SDK.
 */
package com.zenvora.decoratioprocess.manager;

import android.content.Context;
import android.location.LocationManager;

import com.chen.library.application.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

public class Constants {
    /**
     * 服务器时间的完整格式
     */
    public static final SimpleDateFormat FULL_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 事件时间提交给服务器的格式
     */
    public static final SimpleDateFormat YYYYMMDDHHMM_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 事件时间的显示格式
     */
    public static final SimpleDateFormat YYYYMMDDHHMM_TEXT_FORMATTER = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    /**
     * 分享时间的显示格式
     */
    public static final SimpleDateFormat SHARER_YYYYMMDDHHMM_FORMATTER = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /**
     * GPS 或网络定位任一打开即为可用
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider alone is enough: GPS off but network on still returns true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void reportError(Throwable e) {
        // Reports through the application instance rather than a caller's context, so code with no
        // context at hand can call it.
        MobclickAgent.reportError(BaseApplication.getInstance(), e);
    }
}
