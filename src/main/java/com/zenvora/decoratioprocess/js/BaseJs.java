/*
 * Native bridge exposed to web pages through the "jsBridge" name, holding the WebViewFragment that
 * registered it. The page calls its @JavascriptInterface methods to go back, download a file into
 * the app cache, mark the result for the caller, or open a native screen chosen by a URI path.
 * Android calls these methods off the UI thread, so most of them post their work through the
 * application handler. The download URL is kept so that onDestroyView can cancel the download.
 */
package com.zenvora.decoratioprocess.js;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.api.ApiUtils;
import com.chen.library.rxjava.RxSubscriber;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.decoratioprocess.activity.EditDeviceActivity;
import com.zenvora.decoratioprocess.activity.MediaPreviewActivity;
import com.zenvora.decoratioprocess.activity.QrScanActivity;
import com.zenvora.decoratioprocess.activity.WebActivity;
import com.zenvora.decoratioprocess.application.MyApplication;
import com.zenvora.decoratioprocess.fragment.WebViewFragment;
import com.zenvora.decoratioprocess.manager.Constants;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.utils.CacheUtils;
import com.zenvora.decoratioprocess.utils.ImageLoadUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class BaseJs {
    /**
     * Request code passed to startActivityForResult for every screen opened by startNativeView.
     */
    public static final int REQUEST_URL_JUMP = 64803;
    WebViewFragment webviewFragment;
    /**
     * Holds only the most recent download URL, so onDestroyView can cancel only that download.
     */
    private String downloadUrl;
    private String TAG = getClass().getName();

    public BaseJs(WebViewFragment webviewFragment) {
        this.webviewFragment = webviewFragment;
    }

    public WebViewFragment getWebviewFragment() {
        return webviewFragment;
    }

    @JavascriptInterface
    public void handleBackApp() {
        // Exceptions from the activity are printed and reported, not thrown into the page.
        MyApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    webviewFragment.getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    Constants.reportError(e);
                }
            }
        });
    }

    @JavascriptInterface
    public void downloadFile(String url, String value) {
        // The page may pass a relative URL, which is resolved to an absolute URL before use.
        downloadUrl = ImageLoadUtils.createAbsoluteUrl(url);
        final File finalFile;
        try {
            int query = downloadUrl.lastIndexOf("?");
            // The file name is taken from after the last "/" and before the last "?". For
            // "files/report.pdf?v=2" that gives "report.pdf".
            String name = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, query < 0 ? downloadUrl.length() : query);
            File file = new File(CacheUtils.getCacheFilePath(), name);
            File parent = file.getParentFile();
            // Rejects any name whose resolved location is not directly inside the cache directory.
            // A name such as ".." resolves to the cache directory's parent, so the comparison
            // fails and the download is refused with a toast.
            if (parent == null || !parent.getCanonicalFile().equals(file.getCanonicalFile().getParentFile()))
                throw new IllegalArgumentException(name);
            finalFile = file;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("下载失败");
            return;
        }

        DownloadImpl.getInstance().with(getContext())
                .target(finalFile)
                .setUniquePath(false)
                .setForceDownload(true)
                .url(downloadUrl)
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                        MyApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                webviewFragment.showLoadingView("正在下载 0%");
                            }
                        });
                    }

                    @Override
                    public void onProgress(String url, long downloaded, final long length, long usedTime) {
                        super.onProgress(url, downloaded, length, usedTime);
                        Log.i(BaseJs.this.TAG, " progress:" + downloaded + " url:" + url);

                        MyApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the percentage as an integer through float division. For
                                // 512 of 2048 bytes, the loading view shows 25%.
                                webviewFragment.showLoadingView("正在下载 " + ((int) ((float) downloaded / length * 100)) + "%");
                            }
                        });
                    }

                    @Override
                    public boolean onResult(final Throwable throwable, final Uri path, final String url, Extra extra) {
                        MyApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The loading view is dismissed whether the download succeeded or
                                // failed.
                                webviewFragment.dismissLoadingView();
                                if (throwable != null) {
                                    throwable.printStackTrace();
                                    ToastUtils.showShort("下载失败");
                                    return;
                                }
                                ToastUtils.showShort("下载完成");
                                Log.i(BaseJs.this.TAG, " path:" + path + " url:" + url + " length:" + new File(path.getPath()).length());
                                // Asks the media scanner to index the saved file, so it appears in
                                // gallery and file apps.
                                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(finalFile)));
                            }
                        });
                        // Returning true tells the download library this listener handled the
                        // result.
                        return true;
                    }
                });
    }

    final Context getContext() {
        Context ctx = null;
        // Falls back to the application context when the fragment is null or not attached, so the
        // download callbacks still have a context.
        if (webviewFragment == null || (ctx = webviewFragment.getContext()) == null)
            ctx = MyApplication.getInstance();
        return ctx;
    }


    @JavascriptInterface
    public void backNeedRefresh() {
        // Runs directly on the calling thread. It only sets RESULT_OK on the host activity, which
        // the opener sees once this screen closes.
        webviewFragment.getActivity().setResult(Activity.RESULT_OK);
    }

    @JavascriptInterface
    public void startNativeView(final String uriStr) {
        MyApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webviewFragment == null)
                        return;

                    final Uri uri = Uri.parse(uriStr);
                    final String path = uri.getPath();
                    Observable.just(path).flatMap(new Func1<String, Observable<? extends Intent>>() {
                        @Override
                        public Observable<? extends Intent> call(String s) {
                            Observable<? extends Intent> call;
                            if ("/addEvent".equalsIgnoreCase(path))
                                call = Observable.just(IntentManager.genneratePublishEventAcitivityIntent(getContext(), uri));
                            else if ("/scanQr".equalsIgnoreCase(path)) {
                                call = Observable.create(new Observable.OnSubscribe<Intent>() {

                                    @Override
                                    public void call(final Subscriber<? super Intent> subscriber) {
                                        // The scanner opens only after camera permission is
                                        // granted. A denial is emitted as an error whose message
                                        // onErrorM shows as a toast.
                                        final RxPermissions rxPermissions = new RxPermissions(webviewFragment);

                                        rxPermissions
                                                .request(Manifest.permission.CAMERA)
                                                .subscribe(granted -> {
                                                    if (granted) {
                                                        subscriber.onNext(new Intent(getContext(), QrScanActivity.class));
                                                        subscriber.onCompleted();
                                                    } else {
                                                        subscriber.onError(new ApiUtils.RxRunTimeException("请打开调用摄像头权限"));
                                                    }
                                                });
                                    }
                                });
                            } else if ("/editDevice".equalsIgnoreCase(path))
                                call = Observable.just(new Intent(getContext(), EditDeviceActivity.class));
                            else if ("/preview".equalsIgnoreCase(path))
                                call = Observable.just(new Intent(getContext(), MediaPreviewActivity.class));
                            else
                                call = Observable.just(new Intent(getContext(), WebActivity.class));
                            return call;
                        }
                    }).doOnNext(new Action1<Intent>() {
                        @Override
                        public void call(Intent intent) {
                            intent.setData(uri);
                        }
                    }).subscribe(new RxSubscriber<Intent>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onErrorM(String msg, Throwable throwable) {
                            ToastUtils.showShort(msg);
                        }

                        @Override
                        public void onNext(Intent intent) {
                            // The fragment, not the activity, starts the screen, so the result
                            // comes back to the fragment's onActivityResult.
                            webviewFragment.startActivityForResult(intent, REQUEST_URL_JUMP);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onDestroyView() {
        // Cancels only the last download started by this bridge. If none was started, there is
        // nothing to cancel.
        if (!TextUtils.isEmpty(downloadUrl))
            DownloadImpl.getInstance().cancel(downloadUrl);
    }
}
