/*
 * Tests broadcast-driven startup paths and the WeChat SDK hand-off under Robolectric. One test
 * clears MyApplication's static location client by reflection and sends connectivity broadcasts,
 * showing the client is created only after LoginActivity's location permission request is
 * answered, even with a denial. Another installs a package under WeChat's name, signed with the
 * value read from the SDK's own signature field, and expects the refresh broadcast to produce an
 * app-register broadcast. The last builds intents shaped like WeChat's replies and passes them to
 * SplashActivity through newIntent, counting the toasts that follow.
 */
package com.zenvora.decoratioprocess;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.zenvora.decoratioprocess.activity.LoginActivity;
import com.zenvora.decoratioprocess.activity.SplashActivity;
import com.zenvora.decoratioprocess.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BroadcastsTest extends AppTestBase {
    /**
     * WeChat's package name, used both for the fake install and as the sending package in
     * fromWeChat.
     */
    private static final String WECHAT = "com.tencent.mm";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkChangeAsksForLocationAndStartsItEvenWhenDenied() throws Exception {
        // A fresh process: no location client yet.
        Field client = MyApplication.class.getDeclaredField("mLocationClient");
        client.setAccessible(true);
        // A null target works here only because mLocationClient is static.
        client.set(null, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // With no activity open, a connectivity change leaves the client unset.
        assertNull(client.get(null));

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Even with LoginActivity set up, the broadcast alone creates no client; it appears only
        // once the permission answer, here a denial, arrives.
        assertNull(client.get(null));
        answerPermissions(login.get(), false, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("请打开定位权限", ShadowToast.getTextOfLatestToast());
        assertNotNull(client.get(null));
        login.pause().stop().destroy();
    }

    @Test
    public void refreshBroadcastRegistersTheAppWithWeChat() throws Exception {
        // WeChat installed on the phone, signed as the SDK expects.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);

        app.sendBroadcast(new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP));
        idle();
        // The register broadcast must carry the app's id in its content extra.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                ConstantsAPI.ACTION_HANDLE_APP_REGISTER.equals(i.getAction())
                        && "weixin://registerapp?appid=YOUR_WECHAT_APP_ID".equals(i.getStringExtra("_mmessage_content"))));
    }

    /** The intent WeChat sends back to the app with a request or response. */
    private static Intent fromWeChat(Bundle message) {
        // The content, SDK version and package name also feed the checksum extra, so each must
        // match the extra set beside it.
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        return new Intent().putExtras(message)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, WECHAT));
    }

    @Test
    public void splashHandsWeChatIntentsToTheApiWhichCallsBack() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = fromWeChat(bundle);
        // A successful SendAuth reply must become the splash's intent and show exactly two toasts:
        // the response type, then the error code "0".
        splash.newIntent(intent);
        assertSame(intent, splash.get().getIntent());
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("baseresp.getType = " + ConstantsAPI.COMMAND_SENDAUTH));
        assertEquals("0", ShadowToast.getTextOfLatestToast());

        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        bundle = new Bundle();
        req.toBundle(bundle);
        splash.newIntent(fromWeChat(bundle));
        // A request from WeChat adds no toast, so the count stays at 2.
        assertEquals(2, ShadowToast.shownToastCount());
        splash.pause().stop().destroy();
    }
}
