/*
 * Static helpers that build explicit Intents for the app's screens from any Context and usually
 * start them at once. Data travels under fixed extra keys ("action", "data", "stationId"), so each
 * target activity must read the same key the helper writes. The main and login routes clear the
 * whole task stack, and the login route also wipes the user session through UserManager before
 * launching. The publish-event helper returns its Intent unstarted, so the caller decides how to
 * launch it.
 */
package com.zenvora.decoratioprocess.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenvora.decoratioprocess.activity.AddDeviceActivity;
import com.zenvora.decoratioprocess.activity.AddSpaceActivity;
import com.zenvora.decoratioprocess.activity.EditNickNameActivity;
import com.zenvora.decoratioprocess.activity.LoginActivity;
import com.zenvora.decoratioprocess.activity.MainActivity;
import com.zenvora.decoratioprocess.activity.PublishEventActivity;
import com.zenvora.decoratioprocess.activity.QrResultAcitivty;
import com.zenvora.decoratioprocess.activity.QrScanActivity;
import com.zenvora.decoratioprocess.activity.ServiceContractActivity;
import com.zenvora.decoratioprocess.activity.WebActivity;
import com.zenvora.decoratioprocess.activity.WelcomeGuideActivity;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.fragment.WebViewFragment;

public class IntentManager {

    /**
     * NEW_TASK together with CLEAR_TASK discards the existing back stack, so MainActivity becomes
     * the only activity and back exits the app; the int is read by MainActivity under "action".
     */
    public static void startMainActivity(Context context, int action) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context) {
        // The session is cleared before launching, so the login screen never sees the old user:
        // UserManager.clear drops the cached domain id and the stored login cache.
        UserManager.getInstance().clear();
        Intent intent = new Intent(context, LoginActivity.class);
        // Clearing the task keeps the back button from returning to screens of the logged-out
        // session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startWebActivity(Context context, WebViewFragment.WebBean webBean) {
        // Defaults the target to WebActivity; the three-argument overload lets another activity
        // reuse the same "data" bundle contract.
        startWebActivity(context, webBean, WebActivity.class);
    }

    /**
     * The bean goes in as a Serializable under "data", so the activity class must read that same
     * key.
     */
    public static void startWebActivity(Context context, WebViewFragment.WebBean webBean, Class activityClass) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("data", webBean);
        Intent intent = new Intent(context, activityClass);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startIssueFeedbackActivity(Context context) {
        WebViewFragment.WebBean webViewBean = new WebViewFragment.WebBean();
        // The relative page path is passed through WebViewFragment.getUrl, and the result becomes
        // the bean's url before it takes the default web route.
        webViewBean.url = WebViewFragment.getUrl("/myFeedback.html");
        IntentManager.startWebActivity(context, webViewBean);
    }

    public static void startQrResultAcitivty(Context context, String result, String stationId) {
        Intent intent = new Intent(context, QrResultAcitivty.class);
        // The scanned text shares the "data" key used by the other helpers, so QrResultAcitivty
        // reads it as a String from there.
        intent.putExtra("data", result);
        intent.putExtra("stationId", stationId);
        context.startActivity(intent);
    }

    public static void startAddSpaceActivity(Context context) {
        Intent intent = new Intent(context, AddSpaceActivity.class);
        context.startActivity(intent);
    }

    public static void startServiceContractActivity(Context context) {
        Intent intent = new Intent(context, ServiceContractActivity.class);
        context.startActivity(intent);
    }

    public static void startAddDeviceActivity(Context context, EquipmentAddDTO equipment) {
        Intent intent = new Intent(context, AddDeviceActivity.class);
        // The overload of putExtra chosen here depends on whether EquipmentAddDTO is Serializable
        // or Parcelable, and AddDeviceActivity must read it back the same way under "data".
        intent.putExtra("data", equipment);
        context.startActivity(intent);
    }

    public static void startEditNickNameActivity(Context context) {
        Intent intent = new Intent(context, EditNickNameActivity.class);
        context.startActivity(intent);
    }

    public static void startGuideActivity(Context context) {
        Intent intent = new Intent(context, WelcomeGuideActivity.class);
        context.startActivity(intent);
    }

    public static void startQrScanActivity(Context context) {
        Intent intent = new Intent(context, QrScanActivity.class);
        context.startActivity(intent);
    }

    /**
     * The URI is set as the intent's data rather than as an extra, so PublishEventActivity reads
     * it with getData; nothing is started here.
     */
    public static Intent genneratePublishEventAcitivityIntent(Context context, Uri bussinessUri) {
        Intent intent = new Intent(context, PublishEventActivity.class);
        intent.setData(bussinessUri);
        return intent;
    }
}
