/*
 * Hosts a web page inside an AgentWeb view and keeps it tied to the logged-in user and the
 * fragment lifecycle. The creation path runs onCreateView, then initWebBeanObservable, then
 * loadWebBean, then initParameter, then loadurl. Along it, the WebBean from the arguments gains
 * user and domain query parameters, the query string is built, and the page is loaded, with the
 * AgentWeb created on first use. Pausing and resuming the fragment, or a RefreshWebDataEvent,
 * makes the page's refreshData JavaScript run on the next resume. A BaseJs bridge registered as
 * "jsBridge" lets the page call back into native code.
 */
package com.zenvora.decoratioprocess.fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.fragment.BaseFragment;
import com.chen.library.rxjava.RxSubscriber;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.zenvora.decoratioprocess.BuildConfig;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.event.RefreshWebDataEvent;
import com.zenvora.decoratioprocess.js.BaseJs;
import com.zenvora.decoratioprocess.manager.UserManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class WebViewFragment extends BaseFragment {
    /**
     * Base address that getUrl prefixes to a relative path.
     */
    public static final String HOST = "https://web.example/decoration";
    /**
     * Set by onPause and by onRefreshEnvironment, and cleared in onResume after the page's
     * refreshData is called.
     */
    public boolean isNeedRefresh = false;
    /**
     * Receives page titles from the chrome client, and may be null.
     */
    OnWebFragmentListener onWebFragmentListener;
    @BindView(R.id.webview_container)
    FrameLayout webview_container;
    private WebBean webBean;

    @NonNull
    public static String getUrl(String path) {
        return HOST + path;
    }


    public AgentWeb getmAgentWeb() {
        return mAgentWeb;
    }

    public OnWebFragmentListener getOnWebFragmentListener() {
        return onWebFragmentListener;
    }

    public void setOnWebFragmentListener(OnWebFragmentListener onWebFragmentListener) {
        this.onWebFragmentListener = onWebFragmentListener;
    }

    /**
     * Created lazily on the first loadurl call and reused afterwards, so it is null until a page
     * has been requested.
     */
    private AgentWeb mAgentWeb;

    /**
     * Calls a JavaScript function in the page. Calls made before the AgentWeb exists are dropped
     * without error.
     */
    public void quickCallJs(String method, String... args) {
        if (mAgentWeb == null)
            return;
        mAgentWeb.getJsAccessEntrace().quickCallJs(method, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = generateRootView(inflater, container);
            ButterKnife.bind(this, rootView);
            // bindToLifecycle ties the subscription to the fragment's lifecycle. The single
            // emitted WebBean starts the load chain.
            initWebBeanObservable().compose(bindToLifecycle()).subscribe(new RxSubscriber<WebBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onErrorM(String msg, Throwable throwable) {
                }

                @Override
                public void onNext(WebBean webBean) {
                    WebViewFragment.this.webBean = webBean;
                    loadWebBean();
                }
            });
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached root view can still be attached to the container from an earlier creation, and
        // it must be detached before it is returned again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public View generateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    /**
     * Adds user data to the WebBean before the URL is built. Whether the domain id stream
     * completes or fails, userId and phone are still added and the page still loads. Only the
     * domainId entry depends on success.
     */
    private void loadWebBean() {
        if (webBean == null) {
            return;
        }

        UserManager.getInstance().getDomainIdObservable().subscribe(new RxSubscriber<String>() {

            @Override
            public void onCompleted() {
                WebViewFragment.this.webBean.putValue("userId", UserManager.getInstance().getUserId());
                WebViewFragment.this.webBean.putValue("phone", UserManager.getInstance().getLoginUserInfo().getMobileNo());
                initParameter();
            }

            @Override
            public void onNext(String domainId) {
                WebViewFragment.this.webBean.putValue("domainId", domainId);
            }

            @Override
            public void onErrorM(String msg, Throwable throwable) {
                WebViewFragment.this.webBean.putValue("userId", UserManager.getInstance().getUserId());
                WebViewFragment.this.webBean.putValue("phone", UserManager.getInstance().getLoginUserInfo().getMobileNo());
                initParameter();
            }
        });
    }

    private void initParameter() {
        // Appends every map entry to webBean.url in place. For url "page" and entries userId=u1
        // and domainId=7, the result is "page?userId=u1&domainId=7", or the reverse, because
        // HashMap order is unspecified. Values are concatenated as they are, with no URL encoding.
        if (webBean.map != null && webBean.map.size() > 0) {
            int index = 0;
            for (Map.Entry<String, Object> entry : ((Set<Map.Entry<String, Object>>) webBean.map.entrySet())) {
                webBean.url += (index++ == 0 ? "?" : "&");
                webBean.url += entry.getKey() + "=" + entry.getValue();
            }
        }
        loadurl(webBean.url);
    }

    private BaseJs jsBrige;

    private void loadurl(String url) {
        if (mAgentWeb == null) {
            // Any SSL error cancels the request, so the page does not load over a connection with
            // a certificate problem.
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The WebView starts in a software layer, set in the creation branch below,
                    // and is switched to a hardware layer once a page has finished loading.
                    mAgentWeb.getWebCreator().getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result = true;
                    try {
                        Uri uri = Uri.parse(url);
                        if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            result = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = false;
                    }

                    // Returns true, which keeps the WebView from loading the URL, in three cases:
                    // a tel: link whose dialer intent was launched, a parse or launch exception,
                    // or an empty URL. All other URLs load normally.
                    return (result==false) || TextUtils.isEmpty(url);
                }
            };
            AgentWeb.CommonBuilder commonBuilder = AgentWeb.with(this)
                    .setAgentWebParent(webview_container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                    .setWebViewClient(webViewClient)
                    .setWebChromeClient(new WebChromeClient() {
                        private boolean isContentFinish;

                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            super.onReceivedTitle(view, title);
                            // A title of "about:blank" is not passed to the listener.
                            if ("about:blank".equalsIgnoreCase(title))
                                return;
                            if (onWebFragmentListener != null)
                                onWebFragmentListener.onInitTitle(title);
                        }

                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            super.onProgressChanged(view, newProgress);
                            System.out.println("progress\t" + newProgress);
                            // Calls contentLoadFinish once per load when progress first reaches
                            // 95. For progress 10, 60, 96, 100, it fires only at 96. Falling below
                            // 95 again re-arms it.
                            if (newProgress < 95)
                                isContentFinish = false;
                            if (newProgress >= 95 && !isContentFinish) {
                                contentLoadFinish();
                                isContentFinish = true;
                            }
                        }
                    })
                    .interceptUnkownUrl()
                    .additionalHttpHeader("version_name", BuildConfig.VERSION_NAME);

            // A subclass can supply its own WebView here. When this returns null, AgentWeb creates
            // a default one.
            WebView webView = gennerateWebView();
            if (webView != null) {
                commonBuilder.setWebView(webView);
            }

            mAgentWeb = commonBuilder.createAgentWeb().ready().go(url);


            WebView agentWebView = mAgentWeb.getWebCreator().getWebView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                agentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // These settings are applied after go(url) has already started the first load.
            WebSettings setting = agentWebView.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            setting.setDomStorageEnabled(true);

        } else {
            mAgentWeb.getUrlLoader().loadUrl(url);
        }
        Log.w("loadUrl", url);
        // One bridge instance is created and is registered again under the name "jsBridge" on
        // every load.
        if (jsBrige == null)
            jsBrige = gennerateJsBrige();
        mAgentWeb.getJsInterfaceHolder().addJavaObject("jsBridge", jsBrige);
    }

    @NonNull
    public BaseJs gennerateJsBrige() {
        return new BaseJs(this);
    }

    /**
     * Hook called from onProgressChanged when a load reaches 95 percent. It does nothing here.
     */
    public void contentLoadFinish() {

    }

    /**
     * 重写
     */
    public WebView gennerateWebView() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
    }

    public void refreshData() {
        quickCallJs("refreshData");
    }

    /**
     * Reads the Serializable WebBean stored under the "data" argument. Without one, it emits an
     * empty WebBean whose url is null.
     */
    protected Observable<WebBean> initWebBeanObservable() {
        Bundle arguments = getArguments();
        WebBean item = null;
        if (arguments != null)
            item = (WebBean) arguments.getSerializable("data");
        if (item == null)
            item = new WebBean();

        return Observable.just(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The AgentWeb may not exist yet if loading has not finished, so each lifecycle forward is
        // guarded.
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onPause();
        isNeedRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onResume();
        // Every resume that follows a pause calls the page's refreshData, including the first
        // resume after a simple pause.
        if (isNeedRefresh) {
            refreshData();
            isNeedRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down before the superclass's onDestroy runs.
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the bridge cancel its pending download when the view goes away.
        if (jsBrige != null)
            jsBrige.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEnvironment(RefreshWebDataEvent event) {
        isNeedRefresh = true;
    }

    /**
     * Carries the page URL and the query parameters that initParameter appends. It is Serializable
     * so it can be passed in fragment arguments under "data".
     */
    public static class WebBean implements Serializable {
        /**
         * A raw HashMap, so initParameter has to cast its entry set to the generic type.
         */
        private HashMap map = new HashMap();
        public String url;
        public boolean isLight;

        public WebBean() {
        }

        public WebBean(String url) {
            this.url = url;
        }

        public WebBean(String url, boolean islight) {
            this.url = url;
            this.isLight = islight;
        }

        public void putValue(String key, Object value) {
            // Recreates the map if it is null before storing the value. A repeated key replaces
            // the earlier value.
            if (map == null)
                map = new HashMap();
            map.put(key, value);
        }
    }

    public interface OnWebFragmentListener {
        void onInitTitle(String title);
    }

}
