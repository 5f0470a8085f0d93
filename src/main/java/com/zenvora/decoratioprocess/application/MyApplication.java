/*
 * Sets up process-wide services when the app starts and holds the shared location state. A static
 * block registers the default pull-to-refresh header and footer; `onCreate` creates the user
 * manager singleton, initialises the QR scanner display and starts hot-patch polling.
 * `startLocation` asks AMap for one battery-saving fix, keeps it in `bdLocation` and posts it on
 * the event bus, and `stopLocation` releases the client. A forced re-login either logs out at once
 * or first shows a dialog that cannot be dismissed. `logout` clears the login cache, opens the
 * login screen and stops location.
 */
package com.zenvora.decoratioprocess.application;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chen.library.application.BaseApplication;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.tinker.entry.ApplicationLike;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.loader.TinkerPatchApplicationLike;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.manager.UserManager;
import com.zenvora.decoratioprocess.utils.PreferencesUtils;

public class MyApplication extends BaseApplication {

    private ApplicationLike tinkerApplicationLike;
    private static final String TAG = "tinker";

    private static String getString(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Runs once when the class loads, before any layout exists, so every SmartRefreshLayout
     * without its own header or footer gets these.
     */
    static
    {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator()
        {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout)
            {
                // The colours are applied to the layout each time a header is built: colorPrimary
                // as the primary colour, white as the accent.
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                return new MaterialHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context);
            }
        });
    }

    /**
     * The latest fix, shared statically; it stays null until the first location callback.
     */
    public static AMapLocation bdLocation;
    public static final int WHAT_ADD_LOCATION = 0xF13;


    /**
     * Only a started client is stopped and dropped, so the next `startLocation` builds a fresh
     * one; a client that is not started is left in place.
     */
    public void stopLocation(){
        if(mLocationClient!=null&&mLocationClient.isStarted()){
            mLocationClient.stopLocation();
            mLocationClient = null;
        }
    }

    private static long lastInsertLocationTimeMillis;



    /**
     * Static so that `startLocation` and `stopLocation` work on the same client for the whole
     * process.
     */
    private static AMapLocationClient mLocationClient;



    private static BaseApplication instance;

    public void startLocation(){

       // A client that is already started returns early, so repeated calls do not stack location
       // requests.
       if(mLocationClient!=null&&mLocationClient.isStarted()){
            return;
       }
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The fix is stored before it is posted, so subscribers that read `bdLocation` see
                // the same value they receive.
                bdLocation = aMapLocation;
                BaseApplication.getEventBus().post(bdLocation);
            }

        };
        // A client that finished its single fix is released before the next one is made.
        if (mLocationClient != null) mLocationClient.onDestroy();
        mLocationClient = new AMapLocationClient(getInstance());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        mLocationClient.setLocationListener(mLocationListener);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        option.setInterval(2000);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    @Override
    public void onCreate() {
        // The base class setup runs before the managers and SDKs below are initialised.
        super.onCreate();

        // Called only for its side effect of creating the user manager singleton early.
        UserManager.getInstance();
        //二维码扫描初始化
        ZXingLibrary.initDisplayOpinion(this);

        initTinkerPatch();
    }

    /**
     * `TinkerPatch.init` configures the SDK that the later `TinkerPatch.with()` calls use, so it
     * must stay first. Rolling back or restarting for a patch is deferred until the screen turns
     * off.
     */
    private void initTinkerPatch() {
        // 我们可以从这里获得Tinker加载过程的信息
        tinkerApplicationLike = TinkerPatchApplicationLike.getTinkerPatchApplicationLike();

        // 初始化TinkerPatch SDK
        TinkerPatch.init(tinkerApplicationLike)
                .reflectPatchLibrary()
                .setPatchRollbackOnScreenOff(true)
                 .setPatchRestartOnSrceenOff(true)
                .setFetchPatchIntervalByHours(3);


        // 获取当前的补丁版本
        Log.d(TAG, "Current patch version is " + TinkerPatch.with().getPatchVersion());

        // 每隔3小时(通过setFetchPatchIntervalByHours设置）从后台拉取补丁更新
       TinkerPatch.with().fetchPatchUpdateAndPollWithInterval();
    }
    /**
     * The base handling runs first. A direct logout happens when no message is wanted or when
     * there is no top activity to host a dialog.
     */
    @Override
    public void reLoginByException(boolean isShowMsg) {
        super.reLoginByException(isShowMsg);
        Activity curtopActivity = getTopActivity();
        if(!isShowMsg||curtopActivity==null){
            //直接退出
            logout();
        }else{
            final AlertDialog alertDialog = new AlertDialog.Builder(curtopActivity, R.style.blueDialog)
                    .setMessage("\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u53e6\u4e00\u5730\u70b9\u767b\u5f55\uff0c\u60a8\u88ab\u8feb\u9000\u51fa\u3002\n\u5982\u679c\u8fd9\u4e0d\u662f\u60a8\u672c\u4eba\u7684\u64cd\u4f5c\uff0c\u5efa\u8bae\u60a8\u4fee\u6539\u5bc6\u7801\u6216\u8054\u7cfb\u7ba1\u7406\u5458\u3002").setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //提示框提示重新退出登录
                            logout();
                        }
                    }).create();
            // With outside touches and the back key both ignored, the only way out of the dialog
            // is the confirm button, which always logs out.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();

        }

    }

    /**
     * The steps run in this order: server logout, clearing the cached login, opening the login
     * screen, and stopping location if a client is running.
     */
    public void logout() {
        logOutForServer();
        PreferencesUtils.clearLoginCache();
        IntentManager.startLoginActivity(this);
        stopLocation();
    }

    private void logOutForServer() {
    }
}
