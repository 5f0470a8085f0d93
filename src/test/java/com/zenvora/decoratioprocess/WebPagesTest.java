package com.zenvora.decoratioprocess;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chen.library.application.BaseApplication;
import com.zenvora.decoratioprocess.activity.DeviceDetailActivity;
import com.zenvora.decoratioprocess.activity.EditDeviceActivity;
import com.zenvora.decoratioprocess.activity.IssueFeedbackActivity;
import com.zenvora.decoratioprocess.activity.MediaPreviewActivity;
import com.zenvora.decoratioprocess.activity.PublishEventActivity;
import com.zenvora.decoratioprocess.activity.QrScanActivity;
import com.zenvora.decoratioprocess.activity.WebActivity;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.event.RefreshWebDataEvent;
import com.zenvora.decoratioprocess.fragment.EventListWebFragment;
import com.zenvora.decoratioprocess.fragment.WebViewFragment;
import com.zenvora.decoratioprocess.js.BaseJs;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.manager.UserManager;
import com.zenvora.decoratioprocess.utils.CacheUtils;
import com.zenvora.decoratioprocess.utils.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static com.zenvora.decoratioprocess.MainScreenTest.url;
import static com.zenvora.decoratioprocess.MainScreenTest.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends AppTestBase {
    private LoginInfo user;

    @Before
    public void login() {
        user = loginNewUser();
        UserManager.getInstance().setDomainId("440106");
    }

    @Test
    public void webActivityLoadsPageWithUserParametersAndTitle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentManager.startWebActivity(from, new WebViewFragment.WebBean(WebViewFragment.getUrl("/myEquipment.html")));
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebViewFragment page = page(activity);
        assertParameters(url(page), "/decoration/myEquipment.html");
        TextView title = activity.findViewById(com.chen.library.R.id.title);
        shadowOf(webView(page)).getWebChromeClient().onReceivedTitle(webView(page), "我的设备");
        assertEquals("我的设备", title.getText().toString());
        shadowOf(webView(page)).getWebChromeClient().onReceivedTitle(webView(page), "about:blank");
        assertEquals("我的设备", title.getText().toString());
    }

    @Test
    public void pageOpenedByUriKeepsItsQueryBesideTheUserParameters() {
        WebActivity activity = open("waming://decoration/eventList.html?stationId=12&name=A%26B");
        Uri loaded = assertParameters(url(page(activity)), "/decoration/eventList.html");
        assertEquals("12", loaded.getQueryParameter("stationId"));
        assertEquals("A&B", loaded.getQueryParameter("name"));
        assertEquals(1, url(page(activity)).split("\\?").length - 1);
    }

    @Test
    public void bridgeBacksOutAndAsksForRefresh() {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, pageIntent("/myShare.html")).setup();
        WebActivity activity = controller.get();
        BaseJs js = bridge(activity);
        WebView webView = webView(page(activity));
        assertFalse("refreshData()".equals(shadowOf(webView).getLastEvaluatedJavascript()));
        BaseApplication.getEventBus().post(new RefreshWebDataEvent());
        assertTrue(page(activity).isNeedRefresh);
        controller.pause().resume();
        assertEquals("refreshData()", shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(page(activity).isNeedRefresh);

        js.backNeedRefresh();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        js.handleBackApp();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startNativeViewRoutesByPath() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, pageIntent("/eventList.html")).setup().get();
        BaseJs js = bridge(activity);
        Object[][] routes = {{"/addEvent?stationId=1", PublishEventActivity.class}, {"/editDevice?stationId=1", EditDeviceActivity.class},
                {"/preview?data=%5B%5D", MediaPreviewActivity.class}, {"/eventDetail.html?id=3", WebActivity.class}};
        for (Object[] route : routes) {
            String uri = "waming://decoration" + route[0];
            js.startNativeView(uri);
            idle();
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(((Class<?>) route[1]).getName(), intent.getComponent().getClassName());
            assertEquals(uri, intent.getDataString());
        }

        js.startNativeView("waming://decoration/scanQr?stationId=7");
        idle();
        answerPermissions(activity, false, Manifest.permission.CAMERA);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("请打开调用摄像头权限", ShadowToast.getTextOfLatestToast());
        js.startNativeView("waming://decoration/scanQr?stationId=7");
        idle();
        answerPermissions(activity, true, Manifest.permission.CAMERA);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QrScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("7", scan.getData().getQueryParameter("stationId"));
    }

    @Test
    public void downloadFileSavesIntoCacheAndScansIt() throws Exception {
        byte[] bytes = "photo bytes".getBytes();
        File photo = File.createTempFile("room", ".jpg");
        Files.write(photo.toPath(), bytes);
        AtomicReference<String> answer = new AtomicReference<>();
        OkHttpUtils.postFile(backend.uploadUrl(), (progress, total, done) -> { }, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answer.set(response.body().string());
            }
        }, Collections.singletonList(photo));
        waitFor(() -> answer.get() != null);
        String path = JSON.parseObject(answer.get()).getJSONArray("result").getJSONObject(0).getString("url");

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, pageIntent("/eventDetail.html")).setup().get();
        bridge(activity).downloadFile(path + "?v=1", "");
        File saved = new File(CacheUtils.getCacheFilePath(), path.substring(path.lastIndexOf('/') + 1));
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertTrue(saved.delete());
        bridge(activity).downloadFile(path, "");
        waitFor(() -> saved.exists() && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() == 2);

        bridge(activity).downloadFile(backend.apiUrl() + "file/view/upload/none.jpg?v=1", "");
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertFalse(new File(CacheUtils.getCacheFilePath(), "none.jpg").exists());
    }

    @Test
    public void telLinksOpenTheDialer() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, pageIntent("/address.html")).setup().get();
        WebView webView = webView(page(activity));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4008001234"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, WebViewFragment.getUrl("/help.html")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showEventBtnTogglesManageMode() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, pageIntent("/eventList.html")).setup().get();
        EventListWebFragment.EventListJs js = (EventListWebFragment.EventListJs) bridge(activity);
        TextView right = activity.findViewById(com.chen.library.R.id.right_text);
        WebView webView = webView(page(activity));
        js.showEventBtn(1);
        idle();
        assertEquals("管理", right.getText().toString());
        activity.findViewById(com.chen.library.R.id.right_layout).performClick();
        idle();
        assertEquals("完成", right.getText().toString());
        assertEquals("showDelete()", shadowOf(webView).getLastEvaluatedJavascript());
        activity.findViewById(com.chen.library.R.id.right_layout).performClick();
        idle();
        assertEquals("管理", right.getText().toString());
        assertEquals("hiddleDelete()", shadowOf(webView).getLastEvaluatedJavascript());
        js.showEventBtn(0);
        idle();
        assertEquals("", right.getText().toString());
    }

    @Test
    public void deviceDetailLoadsThePageOfItsExtras() {
        WebViewFragment.WebBean bean = new WebViewFragment.WebBean(WebViewFragment.getUrl("/deviceDetail.html"));
        bean.putValue("stationId", "12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("data", bean);
        DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("12", assertParameters(url(page), "/decoration/deviceDetail.html").getQueryParameter("stationId"));
        assertEquals("设备详情", ((TextView) activity.findViewById(com.chen.library.R.id.title)).getText().toString());
    }

    @Test
    public void previewOpensTheMediaOfTheUriAtItsPosition() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, pageIntent("/eventDetail.html")).setup().get();
        String data = "[{\"url\":\"upload/a.jpg\",\"fileType\":1},{\"url\":\"upload/b.jpg\",\"fileType\":1},{\"url\":\"upload/c.jpg\",\"fileType\":1}]";
        bridge(web).startNativeView("waming://decoration/preview?data=" + Uri.encode(data) + "&position=1");
        idle();
        Intent intent = shadowOf(web).getNextStartedActivityForResult().intent;
        ActivityController<MediaPreviewActivity> controller = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup();
        MediaPreviewActivity preview = controller.get();
        TextView page = preview.findViewById(R.id.text);
        ViewPager pager = preview.findViewById(R.id.viewpager);
        assertEquals("2/3", page.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        controller.pause().stop().destroy();
    }

    @Test
    public void issueFeedbackScreenAndPage() {
        IssueFeedbackActivity screen = Robolectric.buildActivity(IssueFeedbackActivity.class).setup().get();
        assertEquals("问题反馈", ((TextView) screen.findViewById(com.chen.library.R.id.title)).getText().toString());
        screen.findViewById(com.chen.library.R.id.title_back).performClick();
        assertTrue(screen.isFinishing());

        IntentManager.startIssueFeedbackActivity(screen);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertParameters(url(page(page)), "/decoration/myFeedback.html");
    }

    private Uri assertParameters(String url, String path) {
        Uri uri = Uri.parse(url);
        assertEquals(path, uri.getPath());
        assertEquals(user.getUserId(), uri.getQueryParameter("userId"));
        assertEquals(user.getMobileNo(), uri.getQueryParameter("phone"));
        assertEquals("440106", uri.getQueryParameter("domainId"));
        return uri;
    }

    private static Intent pageIntent(String page) {
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("data", new WebViewFragment.WebBean(WebViewFragment.getUrl(page)));
    }

    /** Opens the page that another page's startNativeView names. */
    private static WebActivity open(String uri) {
        WebActivity host = Robolectric.buildActivity(WebActivity.class, pageIntent("/home.html")).setup().get();
        bridge(host).startNativeView(uri);
        idle();
        return Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    private static WebViewFragment page(WebActivity activity) {
        return (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_container);
    }

    private static BaseJs bridge(WebActivity activity) {
        return (BaseJs) MainScreenTest.bridge(page(activity));
    }
}
