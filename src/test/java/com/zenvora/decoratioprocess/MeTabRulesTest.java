/*
 * Tests two pieces under the me tab without any screen. UploadPresenter is pointed, through the
 * "decoratio.upload" system property, at a local HttpServer whose reply each step sets.
 * SubscriberNetWorkWithString is fed errors through Observable.error. A dynamic proxy implements
 * IUploadView and records the first result or error callback as text. errorShown saves a login
 * before each case and appends ", relogin" when that login is gone afterwards, so one string shows
 * both the message and the logout.
 */
package com.zenvora.decoratioprocess;

import com.chen.library.api.ApiUtils;
import com.chen.library.api.Result;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.sun.net.httpserver.HttpServer;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.manager.UserManager;
import com.zenvora.decoratioprocess.mvp.model.UploadModelIml;
import com.zenvora.decoratioprocess.mvp.presenter.UploadPresenter;
import com.zenvora.decoratioprocess.mvp.view.IUploadView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

import static org.junit.Assert.assertEquals;

/** The rules under the me tab's jobs: the upload's answer and the 403 paths of network errors. */
public class MeTabRulesTest extends AppTestBase {

    @Test
    public void uploadAnswerWithoutResultIsEmptyListAndMalformedAnswerFails() throws Exception {
        // The handler reads answer[0] when each request arrives, so each step can change the reply
        // without restarting the server.
        String[] answer = new String[1];
        // Port 0 lets the system pick a free loopback port, and the upload URL below is built from
        // the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The request body is read fully before replying, so the upload has been sent when the
            // answer comes back.
            ex.getRequestBody().readAllBytes();
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("decoratio.upload", "http://localhost:" + server.getAddress().getPort() + "/file/uploads");
        try {
            File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            // A success code with a null result is reported as an empty list, "[]". A body that is
            // not JSON ends in the upload-failed message.
            answer[0] = "{\"erroCode\":2000,\"erroMsg\":null,\"result\":null}";
            assertEquals("onUploadServerResult []", upload(file));
            answer[0] = "<html>Bad Gateway</html>";
            assertEquals("onUploadError 上传失败", upload(file));
        } finally {
            server.stop(0);
            // This runs even when an assertion fails, so later tests upload to `backend` again.
            System.setProperty("decoratio.upload", backend.uploadUrl());
        }
    }

    @Test
    public void forbiddenAnswersForceReloginOtherErrorsOnlyShowTheirMessage() {
        // An HTTP 403 and an API error code 403 both clear the login. HTTP 500 shows only the
        // generic network message, and other API codes show their own message.
        assertEquals("登录失效,请重新登录, relogin", errorShown(new HttpException(Response.error(403, ResponseBody.create(null, "")))));
        assertEquals("网络请求失败,请检查网络", errorShown(new HttpException(Response.error(500, ResponseBody.create(null, "")))));
        assertEquals("登录失效,请重新登录, relogin", errorShown(apiError(403, "用户不存在")));
        assertEquals("账号已停用", errorShown(apiError(5000103, "账号已停用")));
        assertEquals("空间不存在", errorShown(apiError(5000, "空间不存在")));
    }

    /** The first answer the upload reports to its view: the server's list or the error message. */
    private static String upload(File file) {
        List<String> reports = new ArrayList<>();
        IUploadView view = (IUploadView) Proxy.newProxyInstance(IUploadView.class.getClassLoader(), new Class[]{IUploadView.class},
                (proxy, method, args) -> {
                    // Only the two final callbacks are recorded; upload returns the first one that
                    // arrives.
                    if (method.getName().equals("onUploadServerResult") || method.getName().equals("onUploadError"))
                        reports.add(method.getName() + " " + args[0]);
                    return null;
                });
        new UploadPresenter(RuntimeEnvironment.getApplication(), view)
                .addFiles(Collections.singletonList(file.getPath()), UploadModelIml.FILE_TYPE_IMAGE);
        waitFor(() -> !reports.isEmpty());
        return reports.get(0);
    }

    private static ApiUtils.ApiException apiError(int code, String msg) {
        Result<Object> result = new Result<>();
        result.erroCode = code;
        result.erroMsg = msg;
        return new ApiUtils.ApiException(result);
    }

    /** The message a network subscriber shows for the error, and whether the login was dropped. */
    private static String errorShown(Throwable error) {
        LoginInfo login = new LoginInfo();
        login.setUserId("1");
        UserManager.getInstance().saveUserLoginData(login);
        String[] shown = new String[1];
        Observable.error(error).subscribe(new SubscriberNetWorkWithString<Object>() {
            @Override
            public void onErrorM(String msg, Throwable e) {
                shown[0] = msg;
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onCompleted() {
            }
        });
        // A null login after the error means the subscriber logged the user out, which is marked
        // by the ", relogin" suffix.
        return UserManager.getInstance().getLoginUserInfo() == null ? shown[0] + ", relogin" : shown[0];
    }
}
