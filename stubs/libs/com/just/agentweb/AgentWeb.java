// Stand-in for AgentWeb, which no registry here serves: a real WebView (or the one handed over)
// placed in the given parent with the given clients; every URL loads with the additional HTTP
// headers; JavaScript objects are added to it, quickCallJs runs the call in the page, and the
// lifecycle calls reach the WebView.
package com.just.agentweb;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The WebView joins the parent as soon as createAgentWeb runs, so ready() has nothing left to do
 * and go(url) loads at once. quickCallJs passes every argument to the page as a quoted string, so
 * a number also arrives in the page as text.
 */
public class AgentWeb {
    private final WebView webView;
    private final Map<String, String> headers;

    private AgentWeb(CommonBuilder b) {
        webView = b.webView != null ? b.webView : new WebView(b.fragment.requireActivity());
        headers = b.headers;
        if (b.webViewClient != null)
            webView.setWebViewClient(b.webViewClient);
        if (b.webChromeClient != null)
            webView.setWebChromeClient(b.webChromeClient);
        b.parent.addView(webView, b.layoutParams);
    }

    public static CommonBuilder with(Fragment fragment) {
        return new CommonBuilder(fragment);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        getUrlLoader().loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public UrlLoader getUrlLoader() {
        return url -> webView.loadUrl(url, headers);
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return (name, object) -> webView.addJavascriptInterface(object, name);
    }

    /** Runs method('arg', ...) in the page; quotes and backslashes in the args are escaped. */
    public JsAccessEntrace getJsAccessEntrace() {
        return (method, args) -> {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; i < args.length; i++) {
                js.append(i == 0 ? "'" : ",'").append(String.valueOf(args[i])
                        .replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")).append('\'');
            }
            js.append(')');
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webView.evaluateJavascript(js.toString(), null);
            else
                webView.loadUrl("javascript:" + js);
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onDestroy() {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null)
                    parent.removeView(webView);
                webView.destroy();
            }
        };
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface UrlLoader {
        void loadUrl(String url);
    }

    public interface JsInterfaceHolder {
        void addJavaObject(String name, Object object);
    }

    public interface JsAccessEntrace {
        void quickCallJs(String method, String... args);
    }

    public interface WebLifeCycle {
        void onPause();

        void onResume();

        void onDestroy();
    }

    public static class CommonBuilder {
        private final Fragment fragment;
        private final Map<String, String> headers = new HashMap<>();
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private WebView webView;

        CommonBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public CommonBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** No progress bar is drawn over the page here. */
        public CommonBuilder useDefaultIndicator() {
            return this;
        }

        /** Links are left to the WebViewClient given. */
        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /** Links are left to the WebViewClient given. */
        public CommonBuilder interceptUnkownUrl() {
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public CommonBuilder additionalHttpHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
