package com.zenvora.decoratioprocess;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.manager.UserManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backendstub.BackendStub;
import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, started once per Robolectric
 * sandbox on a free local port before the app's ApiClient reads its base URL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final BackendStub backend = BackendStub.start(0);
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

    static {
        System.setProperty("decoratio.api", backend.apiUrl());
        System.setProperty("decoratio.upload", backend.uploadUrl());
    }

    /**
     * Statics that outlive a test: ButterKnife takes one click until a message it posts re-enables
     * clicks, and FileProvider keeps the storage roots it read first, while each test gets new
     * folders.
     */
    @Before
    public void resetStatics() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Runs the main looper, letting network answers arrive, until the condition holds (10 s at
     * most).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met within 10 s");
    }

    /** A new mobile number for each call. */
    protected static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet());
    }

    /** Logs a new user in through the app's API and stores the login, as LoginActivity does. */
    protected static LoginInfo loginNewUser() {
        LoginInfo info = serverLogin(newPhone());
        UserManager.getInstance().saveUserLoginData(info);
        return info;
    }

    /** Logs the phone's user in through the app's API (SMS code, then login) without storing it. */
    protected static LoginInfo serverLogin(String phone) {
        HashMap<String, Object> sms = new HashMap<>();
        sms.put("pno", phone);
        sms.put("ttype", 1);
        ApiClient.getApi().appSmsSendSMS(sms).toBlocking().first();
        HashMap<String, Object> login = new HashMap<>();
        login.put("phoneNum", phone);
        login.put("smsCode", backend.lastSmsCode(phone));
        return ApiClient.getApi().appUserlogin(login).toBlocking().first().result;
    }
}
