/*
 * Runs the launch screen: it waits on three sources at once, a two-second timer, an app version
 * check that can switch to an in-place update screen, and a fine-location permission request, then
 * routes to the guide, main or login screen. The sources are merged with mergeDelayError, and the
 * merged stream's end, by error or completion, leads to startActivity(). The update path shares
 * updateHolder, whose layout replaces the splash content only when an update prompt is shown. The
 * class also takes WX API intents and handles a press-twice-to-exit back key.
 */
package com.zenvora.decoratioprocess.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.activity.BaseActivity;
import com.chen.library.api.ApiUtils;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.application.MyApplication;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.manager.UserManager;
import com.zenvora.decoratioprocess.utils.PreferencesUtils;

import ezy.boost.update.ICheckAgent;
import ezy.boost.update.IUpdateAgent;
import ezy.boost.update.IUpdateChecker;
import ezy.boost.update.IUpdateParser;
import ezy.boost.update.IUpdatePrompter;
import ezy.boost.update.OnDownloadListener;
import ezy.boost.update.OnFailureListener;
import ezy.boost.update.UpdateError;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.ReplaySubject;

public class SplashActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Shared flag for the double back-press exit: true during the two seconds after a first press.
     */
    private static volatile Boolean isExit = false;


    /**
     * Returns true only for a non-null login with a non-empty user id; otherwise it throws
     * RxRunTimeException with a message instead of returning false, so callers must catch it to
     * get a boolean.
     */
    public static boolean checkLoginInfo(LoginInfo user) {
        if (user == null) {
            throw new ApiUtils.RxRunTimeException("用户为空");
        }
        if (TextUtils.isEmpty(user.getUserId())) {
            throw new ApiUtils.RxRunTimeException("uid为空");
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        ButterKnife.bind(this);
        updateHolder = new UpdateHolder();
        List<Observable<? extends Object>> observables = new ArrayList<>();
        observables.add(getCountDownObservable());
        observables.add(getUpdateObservable());
        observables.add(getCheckLocationObservable());
        // mergeDelayError holds an error until every source has finished, so a denied permission
        // still waits for the timer and the update flow before routing. onNext is empty because
        // only the merged stream's end matters.
        Observable.mergeDelayError(observables)
                .compose(ApiUtils.<Object>applySchedulers())
                .compose(this.<Object>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberNetWorkWithString<Object>() {
                    @Override
                    public void onCompleted() {
                        startActivity();
                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        startActivity();
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                });
    }

    /**
     * Completes when fine-location permission is granted and errors with a prompt message when it
     * is denied; in both cases it then calls startLocation on the application. It is subscribed on
     * the main thread, where the permission request is made against this activity.
     */
    private Observable<?> getCheckLocationObservable() {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                RxPermissions rxPermissions = new RxPermissions(SplashActivity.this);
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                    if (granted) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new ApiUtils.RxRunTimeException("请打开定位权限"));
                    }
                    ((MyApplication)MyApplication.getInstance()).startLocation();

                });
            }

        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The denial message is shown as a toast before the error reaches the merged
                // stream.
                ToastUtils.showShort(throwable.getMessage());
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**************************************所有微信相关信息******************************************/
    private IWXAPI api;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current before the intent goes to the API, which reports
        // back through onReq or onResp on this activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {

        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    // 第三方向微信发送请求之后，会回调到该方法
    @Override
    public void onResp(BaseResp baseresp) {
        Toast.makeText(this, "baseresp.getType = " + baseresp.getType(), Toast.LENGTH_SHORT).show();
        int result = 0;
        Toast.makeText(this, String.valueOf(result), Toast.LENGTH_LONG).show();

    }

    /**************************************所有微信相关信息******************************************/
    @NonNull
    private Observable<Long> getCountDownObservable() {
        // Emits no items and completes two seconds after subscription; since the merged stream
        // waits for it, the splash stays up at least that long. A timer error is passed on
        // unchanged.
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Observable.timer(2, TimeUnit.SECONDS).subscribe(new Subscriber<Long>() {

                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
            }
        });
    }

    /**
     * Routes to the guide screen on first install; otherwise to main when the stored login passes
     * checkLoginInfo, or to login when it throws, with the exception caught and printed. Each
     * branch ends by finishing this activity.
     */
    private void startActivity() {
        if (PreferencesUtils.getIsFirstInstall()) {
            IntentManager.startGuideActivity(getContext());
        } else {
            LoginInfo loginUserInfo = UserManager.getInstance().getLoginUserInfo();
            boolean checked = false;
            try {
                checked = checkLoginInfo(loginUserInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (checked) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            } else {
                IntentManager.startLoginActivity(getContext());
            }
        }
        finish();
    }


    /****************************************更新相关内容********************************************/
    class UpdateHolder {
        @BindView(R.id.update_tv3)
        TextView updateTv3;
        @BindView(R.id.update_progress)
        NumberProgressBar updateProgress;
        @BindView(R.id.update_progress_layout)
        LinearLayout updateProgressLayout;
        @BindView(R.id.entry_tv)
        TextView entryTv;
        @BindView(R.id.now_update_tv)
        TextView nowUpdateTv;
        @BindView(R.id.update_opretion_layout)
        LinearLayout updateOpretionLayout;

        private final View view;

        /**
         * Inflates the update layout without a parent and binds the fields against it, so its
         * views exist before the prompter calls setContentView with getView(); it uses the
         * activity's inflater, so it is built in onCreate after the content view is set.
         */
        public UpdateHolder() {
            view = getLayoutInflater().inflate(R.layout.activity_update, null);
            ButterKnife.bind(this, view);
        }

        public View getView() {
            return view;
        }

    }

    /**
     * Created in onCreate before the update observable is built, because the download and prompt
     * callbacks read its views.
     */
    private UpdateHolder updateHolder;

    /**
     * The enter button routes at once through startActivity() instead of waiting for the merged
     * stream.
     */
    @OnClick(R.id.enter_bt)
    public void onEnterClicked() {
        startActivity();

    }

    @BindView(R.id.enter_bt)
    Button enterBt;

    /**
     * Builds the version-check source: the installed versionCode and versionName are sent with
     * osType android and projectType 1, and the reply map becomes an UpdateInfo. hasUpdate holds
     * only when the server code is higher, e.g. installed 12 and server 13 gives true, server 12
     * gives false.
     */
    private Observable<Object> getUpdateObservable() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final int currentVersionCode = packageInfo.versionCode;
        Map<String, Object> data = new HashMap<>();
        data.put("osType", "android");
        data.put("versionCode", currentVersionCode);
        data.put("projectType", 1);
        data.put("versionName", packageInfo.versionName);
        // The request gets ten seconds; a timeout errors this source, which the merged stream
        // handles like any other error.
        Observable<UpdateInfo> updateInfoObservable = ApiUtils.flatResult(ApiClient.getApi().getAppVersion(data))
                .timeout(10, TimeUnit.SECONDS)
                .map(new Func1<Map, UpdateInfo>() {
                    @Override
                    public UpdateInfo call(Map map) {
                        UpdateInfo updateInfo = new UpdateInfo();
                        // versionCode is read through its string form and Double, so an integer or
                        // a decimal such as 13.0 both give 13, with any fraction cut off.
                        int newVersionCode = Double.valueOf(String.valueOf(map.get("versionCode"))).intValue();
                        updateInfo.hasUpdate = newVersionCode > currentVersionCode;
                        updateInfo.updateContent = String.valueOf(map.get("versionInfo"));
                        updateInfo.versionCode = newVersionCode;
                        updateInfo.versionName = String.valueOf(map.get("versionName"));
                        updateInfo.url = String.valueOf(map.get("downloadUrl"));
                        updateInfo.md5 = String.valueOf(map.get("md5"));
                        // isforce is cast to Integer; any nonzero value marks the update as
                        // forced.
                        updateInfo.isForce = ((Integer) map.get("isforce"))!=0;
                        updateInfo.isIgnorable = false;
                        updateInfo.isSilent = false;
                        return updateInfo;
                    }
                });
        // The request is subscribed into a ReplaySubject right here, so it starts when this method
        // runs in onCreate rather than when the merged stream subscribes, and its result is
        // replayed to that later subscriber.
        ReplaySubject<UpdateInfo> cache = ReplaySubject.create();
        updateInfoObservable.subscribe(cache);
        // Each UpdateInfo becomes a source that ends only when check() completes the subscriber,
        // so the splash waits on the outcome of the update flow.
        return cache.flatMap(new Func1<UpdateInfo, Observable<?>>() {
            @Override
            public Observable<?> call(final UpdateInfo updateInfo) {
                return Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(final Subscriber<? super Object> subscriber) {
                        check(subscriber, updateInfo);
                    }
                });

            }
        });
    }

    /**
     * Drives the update library with the UpdateInfo already fetched: the custom checker makes no
     * request and sets null info, and the parser returns updateInfo whatever string it receives.
     * Completing subscriber lets the splash continue; a failure on a forced update exits the
     * process instead.
     */
    private void check(final Subscriber<? super Object> subscriber, final UpdateInfo updateInfo) {
        UpdateManager.setWifiOnly(false);
        UpdateManager.create(this)
                .setUrl("common/v1/{client}/android/update")
                .setOnDownloadListener(new OnDownloadListener() {
                    @Override
                    public void onStart() {
                        updateHolder.updateProgressLayout.setVisibility(View.VISIBLE);
                        updateHolder.updateOpretionLayout.setVisibility(View.GONE);
                        updateHolder.updateTv3.setVisibility(View.VISIBLE);
                        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                            updateHolder.updateProgress.setMax(100);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Progress is shown against the maximum of 100 set in onStart.
                        updateHolder.updateProgress.setProgress(progress);
                    }

                    @Override
                    public void onFinish() {
                    }
                })
                .setChecker(new IUpdateChecker() {
                    @Override
                    public void check(ICheckAgent agent, String url) {
                        Log.e("ezy.update", "checking");
                        agent.setInfo(null);
                    }
                })
                .setOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        // Error codes 1001 and 1002 let the splash continue without a dialog. Any
                        // other code shows a dialog that, on confirm, exits the process for a
                        // forced update and otherwise continues.
                        if (error.code != 1002 && error.code != 1001) {
                            if (updateInfo.isForce) {
                                showConfirmDialog(error.getMessage(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                        System.exit(0);
                                    }
                                });
                            } else {
                                showConfirmDialog(error.getMessage(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        subscriber.onCompleted();
                                    }
                                });
                            }
                        } else {
                            subscriber.onCompleted();
                        }
                    }
                })
                .setPrompter(new IUpdatePrompter() {
                    @Override
                    public void prompt(final IUpdateAgent agent) {
                        // Replaces the splash layout with the update screen, so the enter button
                        // from the original layout is no longer shown.
                        setContentView(updateHolder.getView());
                        updateHolder.updateOpretionLayout.setVisibility(View.VISIBLE);
                        updateHolder.updateProgressLayout.setVisibility(View.GONE);
                        // The skip option is hidden for forced updates, leaving only the update
                        // action on screen.
                        updateHolder.entryTv.setVisibility(agent.getInfo().isForce ? View.GONE:View.VISIBLE);
                        updateHolder.nowUpdateTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                agent.update();
                            }
                        });
                        updateHolder.entryTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Skipping completes this source, letting the merged stream finish
                                // once the other sources do.
                                subscriber.onCompleted();

                            }
                        });
                    }
                })
                .setManual(true)
                .setNotifyId(998)
                .setParser(new IUpdateParser() {
                    @Override
                    public UpdateInfo parse(String s) throws Exception {
                        updateInfo.isIgnorable = false;
                        updateInfo.isSilent = false;
                        return updateInfo;
                    }
                }).check();

    }


    /***************************************退出相关********************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back press goes to exitBy2Click, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * The first press sets isExit and shows a hint, and a timer resets the flag after 2000 ms. A
     * second press within that window finishes and exits the process: presses at 0 ms and 1500 ms
     * exit, while presses at 0 ms and 2500 ms only show the hint twice.
     */
    private void exitBy2Click() {
        Timer tExit;
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

}
