/*
 * Persists login data and app settings through SPUtils, split across two preference files. The
 * login record is stored as JSON text in the login_cache file and read back by parsing it into
 * LoginInfo, and clearLoginCache wipes that whole file. The monitor interval and the first-install
 * flag live in the no_clear file, so they survive that clear.
 */
package com.zenvora.decoratioprocess.utils;

import com.blankj.utilcode.util.SPUtils;
import com.chen.library.json.JsonUtils;
import com.zenvora.decoratioprocess.bean.LoginInfo;

/**
 * 存储本地信息
 */

public class PreferencesUtils {
    private static final String LOGIN_INFO = "login_info";
    private static final String LOGIN_CACHE = "login_cache";//总的二级文件
    private static final String SEARCH_HISTORY = "search_history";
    private static final String NO_CLEAR = "no_clear";//无需清除的二级文件

    private static final String MOBILE_MONITOR_TIME = "mobile_monitor_time";//移动监测时间间隔
    private static final String FISTINSTALL = "first_install";//是否第一次下载app

    /**
     * 获取地登录信息
     */
    public static LoginInfo getLoginInfo() {
        // The default is null when no login has been saved yet.
        final String loginInfo = SPUtils.getInstance(LOGIN_CACHE).getString(LOGIN_INFO, null);
        return JsonUtils.fromJson(loginInfo, LoginInfo.class);
    }

    /**
     * 保存登录信息
     *
     * @param loginInfo 登录信息
     */
    public static void putLoginInfo(LoginInfo loginInfo) {
        SPUtils.getInstance(LOGIN_CACHE).put(LOGIN_INFO, JsonUtils.toJson(loginInfo));
    }
    /**
     * 清空登录信息
     */
    public static void clearLoginCache(){
        SPUtils.getInstance(LOGIN_CACHE).clear();
    }

    /**
     *用户修改时间间隔
     */
    public static void putMobileMonitorTimeConfig(int position){
        // The int is stored as given, with no range check.
        SPUtils.getInstance(NO_CLEAR).put(MOBILE_MONITOR_TIME,position);
    }

    public static void putFirstInstall(boolean isFirstInstall){
        SPUtils.getInstance(NO_CLEAR).put(FISTINSTALL,isFirstInstall);
    }
    public static boolean getIsFirstInstall(){
        // The default is true, so a fresh install reports true until putFirstInstall(false) is
        // stored.
        return SPUtils.getInstance(NO_CLEAR).getBoolean(FISTINSTALL,true);
    }

}
