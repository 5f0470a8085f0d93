/*
 * Keeps the current user's district ("domain") id in memory and passes login info to and from
 * PreferencesUtils, behind a lazily created singleton. The instance registers on the application
 * EventBus when it is built, so each AMapLocation event runs getDomainIdObservable. That either
 * re-emits the cached id or asks the server for one using MyApplication.bdLocation, and stores
 * whatever it emits through setDomainId. clear resets the in-memory id and the stored login
 * together.
 */
package com.zenvora.decoratioprocess.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.chen.library.api.ApiUtils;
import com.chen.library.application.BaseApplication;
import com.chen.library.rxjava.RxSubscriber;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.application.MyApplication;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.event.DomainEvent;
import com.zenvora.decoratioprocess.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 存储与获取本地用户登录等信息<p>
 * 使用单例模式
 */
public class UserManager {
    /**
     * Set once by getInstance and then kept for the life of the process.
     */
    private static UserManager instance;

    /**
     * Cached district id: null before the first lookup or after clear, "" when no location was
     * available, "0" after a failed or timed-out lookup, otherwise the server's value.
     */
    private String domainId;

    /**
     * Registration happens here, so onEvent only receives location events once an instance exists,
     * normally one built by getInstance.
     */
    public UserManager() {
        BaseApplication.getEventBus().register(this);
    }

    /**
     * Double-checked locking: the outer test skips the lock after creation, and the inner test
     * stops two threads that both passed the outer test from each building an instance.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null, "" and "0" all count as unresolved and trigger a network lookup; any other cached
     * value is re-emitted as it is. doOnNext stores every emitted value, so a failed lookup stores
     * "0" and the next call retries.
     */
    public Observable<String> getDomainIdObservable() {
        String domainId = getInstance().getDomainId();
        Observable<String> observable;
        if (TextUtils.isEmpty(domainId) || "0".equalsIgnoreCase(domainId)) {
            observable = networkDomain();
        } else {
            observable = Observable.just(domainId);
        }
        return observable.doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                setDomainId(s);
            }
        });
    }

    /**
     * Returns "" at once when there is no location fix; because "" is also treated as unresolved,
     * the next location event tries again.
     */
    @NonNull
    private Observable<String> networkDomain() {
        HashMap<String, Object> params = new HashMap<>();
        if (MyApplication.bdLocation == null) {
            return Observable.just("");
        }
        params.put("lng", MyApplication.bdLocation.getLongitude());
        params.put("lat", MyApplication.bdLocation.getLatitude());
        // The "district" entry of the unwrapped response map becomes the id, and it is posted as a
        // DomainEvent before being emitted.
        return ApiUtils.flatResult(ApiClient.getApi().appletLoginGetLocation(params)).map(new Func1<Map<String, String>, String>() {
            @Override
            public String call(Map<String, String> stringStringMap) {
                String domainId = stringStringMap.get("district");
                BaseApplication.getEventBus().post(new DomainEvent(domainId));
                return domainId;
            }
        }).timeout(5, TimeUnit.SECONDS).onErrorResumeNext(Observable.just("0")).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 保存登录信息到本地
     */
    public void saveUserLoginData(LoginInfo loginInfo) {
        PreferencesUtils.putLoginInfo(loginInfo);
    }

    /**
     * 获取登录后的用户信息
     */
    public LoginInfo getLoginUserInfo() {
        return PreferencesUtils.getLoginInfo();
    }

    public String getUserId() {
        LoginInfo loginUserInfo = getLoginUserInfo();
        // Returns null when no login info is stored.
        return loginUserInfo == null ? null : loginUserInfo.getUserId();
    }

    public String getDomainId() {
        return domainId;
    }

    /**
     * With domainId back to null, the next getDomainIdObservable call queries the server again.
     */
    public void clear() {
        domainId = null;
        PreferencesUtils.clearLoginCache();
    }

    /**
     * Runs on the main thread for each location update. Subscribing only triggers the
     * resolve-and-store side effect, and the empty callbacks discard the value and any error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AMapLocation aMapLocation) {
        getDomainIdObservable().subscribe(new RxSubscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onErrorM(String msg, Throwable throwable) {

            }

            @Override
            public void onNext(String data) {

            }
        });
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }
}
