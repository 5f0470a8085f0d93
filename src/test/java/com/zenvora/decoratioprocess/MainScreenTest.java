/*
 * Checks MainActivity's tabs for a freshly logged-in user. start builds the activity with an
 * "action" extra and idles it, and tab finds fragments by their "main_tab_" tag. webView, url and
 * bridge reach a WebViewFragment's WebView through its AgentWeb to read the last loaded URL or the
 * "jsBridge" interface. Tests click tabs, answer permission requests and call bridge methods
 * directly as page script would, then check URLs, the message dot, toasts and started activities.
 * The static location fix and the domain id are reset before each test, because they live in
 * MyApplication's static field and the UserManager singleton and outlast a test.
 */
package com.zenvora.decoratioprocess;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;
import com.chen.library.application.BaseApplication;
import com.zenvora.decoratioprocess.activity.MainActivity;
import com.zenvora.decoratioprocess.activity.QrScanActivity;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.application.MyApplication;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.bean.Sharer;
import com.zenvora.decoratioprocess.fragment.MainMeFragment;
import com.zenvora.decoratioprocess.fragment.MainMessageFragment;
import com.zenvora.decoratioprocess.fragment.WebViewFragment;
import com.zenvora.decoratioprocess.js.MainFragmentJs;
import com.zenvora.decoratioprocess.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {
    private LoginInfo user;

    @Before
    public void login() {
        // environmentPageGetsAuthAndLocation sets both values, and without this reset a later
        // test's home page could get that old fix and domain.
        MyApplication.bdLocation = null;
        UserManager.getInstance().setDomainId(null);
        user = loginNewUser();
    }

    @Test
    public void tabsShowTheirPages() {
        MainActivity main = start(0);
        // The home tab's URL carries the user's id and phone as the userId and phone query
        // parameters.
        Uri home = Uri.parse(url(tab(main, 0)));
        assertEquals("/decoration/home.html", home.getPath());
        assertEquals(user.getUserId(), home.getQueryParameter("userId"));
        assertEquals(user.getMobileNo(), home.getQueryParameter("phone"));
        main.findViewById(R.id.main_tab_message).performClick();
        assertTrue(url(tab(main, 1)).startsWith(WebViewFragment.HOST + "/message.html?"));
        // Switching tabs hides the earlier fragment instead of removing it, so tab(main, n) still
        // finds it afterwards.
        assertTrue(tab(main, 0).isHidden());
        main.findViewById(R.id.main_tab_product).performClick();
        assertTrue(url(tab(main, 2)).startsWith(WebViewFragment.HOST + "/product.html?"));
        main.findViewById(R.id.main_tab_me).performClick();
        assertTrue(tab(main, 3) instanceof MainMeFragment);
        assertTrue(tab(main, 2).isHidden() && tab(main, 1).isHidden() && !tab(main, 3).isHidden());
        main.findViewById(R.id.main_tab_environment).performClick();
        assertTrue(!tab(main, 0).isHidden() && tab(main, 3).isHidden());
    }

    @Test
    public void actionExtraPicksTheStart() {
        // With the product action the product tab (index 2) opens first and the home tab is never
        // created, so its tag lookup gives null.
        MainActivity product = start(MainActivity.ACTION_PRODUCT);
        assertTrue(tab(product, 2).isVisible());
        assertNull(tab(product, 0));

        // The add-device action asks for the camera. A denial starts nothing and shows a
        // camera-permission toast; a grant opens QrScanActivity over the home tab.
        MainActivity denied = start(MainActivity.ACTION_ADD_DEVICE);
        answerPermissions(denied, false, Manifest.permission.CAMERA);
        assertNull(shadowOf(denied).getNextStartedActivity());
        assertEquals("请打开调用摄像头权限", ShadowToast.getTextOfLatestToast());

        MainActivity scan = start(MainActivity.ACTION_ADD_DEVICE);
        assertTrue(tab(scan, 0).isVisible());
        answerPermissions(scan, true, Manifest.permission.CAMERA);
        assertEquals(QrScanActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void msgBadgeShowsPendingInvitations() {
        // With no pending share the dot stays hidden. A station owned by another user that lists
        // this user's phone as a sharer makes it visible, and cancelling that share hides it
        // again.
        MainActivity main = start(0);
        main.findViewById(R.id.main_tab_message).performClick();
        MainMessageFragment.EventListJs js = (MainMessageFragment.EventListJs) bridge(tab(main, 1));
        View dot = main.findViewById(R.id.main_message_dot);
        js.msgBadge();
        idle();
        assertEquals(View.GONE, dot.getVisibility());

        // loginNewUser saves the new owner as the current login, so the first user is saved back,
        // and the dot must be computed for the invited user.
        String owner = loginNewUser().getUserId();
        UserManager.getInstance().saveUserLoginData(user);
        EquipmentAddDTO device = new EquipmentAddDTO();
        device.setUserId(owner);
        device.setEquipmentId("EQ" + user.getMobileNo());
        device.setStationName("客厅");
        device.setMoName("家");
        Sharer sharer = new Sharer();
        sharer.setPhone(user.getMobileNo());
        device.setShares(new ArrayList<>(Collections.singletonList(sharer)));
        // toBlocking().first() waits for the API's answer, so the share exists on the server
        // before msgBadge asks again.
        String stationId = ApiClient.getApi().appStationAddOrUpdateEquipment(device).toBlocking().first().result;
        js.msgBadge();
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        HashMap<String, Object> cancel = new HashMap<>();
        // The cancel request takes the share's id, which is read back from the station just
        // created.
        cancel.put("id", ApiClient.getApi().appStationGetEquipmentById(stationId).toBlocking().first().result.getShares().get(0).getId());
        ApiClient.getApi().appShareStationCancleOrShare(cancel).toBlocking().first();
        js.msgBadge();
        waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void environmentPageGetsAuthAndLocation() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS and network both off the home URL gets auth=false; turning on the network
        // provider alone is enough for auth=true.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals("false", Uri.parse(url(tab(start(0), 0))).getQueryParameter("auth"));
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = start(0);
        WebViewFragment home = tab(main, 0);
        assertEquals("true", Uri.parse(url(home)).getQueryParameter("auth"));
        WebView webView = webView(home);
        // Reporting 100% progress makes the page receive locationCallBack; before any fix its
        // first argument is empty.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("locationCallBack('','true')", shadowOf(webView).getLastEvaluatedJavascript());

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(23.13);
        fix.setLongitude(113.36);
        // The fix goes into MyApplication.bdLocation and is posted on the event bus. The page then
        // receives the domain id for those coordinates, and UserManager saves the same id.
        MyApplication.bdLocation = fix;
        BaseApplication.getEventBus().post(fix);
        waitFor(() -> "locationCallBack('440106','true')".equals(shadowOf(webView).getLastEvaluatedJavascript()));
        assertEquals("440106", UserManager.getInstance().getDomainId());
    }

    @Test
    public void environmentBridgeOpensSettingsAndStartsLocation() {
        MainActivity main = start(0);
        MainFragmentJs js = (MainFragmentJs) bridge(tab(main, 0));
        js.openGpsSettingView();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        ((MyApplication) MyApplication.getInstance()).stopLocation();
        js.startLocation();
        idle();
        answerPermissions(main, true, Manifest.permission.ACCESS_FINE_LOCATION);
        waitFor(() -> {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            return service != null && service.getComponent().getClassName().equals(APSService.class.getName());
        });
        assertNull(ShadowToast.getTextOfLatestToast());

        // After the permission is revoked, startLocation asks again, and a denial shows a toast
        // asking for location permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        js.startLocation();
        idle();
        answerPermissions(main, false, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("请打开定位权限", ShadowToast.getTextOfLatestToast());
    }

    private static MainActivity start(int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action", action);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs posted work, so the tab fragments and their first page loads exist before
        // the test looks them up.
        idle();
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(MainActivity main, int index) {
        // The unchecked cast lets callers receive WebViewFragment or MainMeFragment directly. A
        // tab never created gives null, and a wrong type fails with ClassCastException at the call
        // site.
        return (T) main.getSupportFragmentManager().findFragmentByTag("main_tab_" + index);
    }

    static WebView webView(WebViewFragment fragment) {
        return fragment.getmAgentWeb().getWebCreator().getWebView();
    }

    static String url(WebViewFragment fragment) {
        return shadowOf(webView(fragment)).getLastLoadedUrl();
    }

    static Object bridge(WebViewFragment fragment) {
        return shadowOf(webView(fragment)).getJavascriptInterface("jsBridge");
    }
}
