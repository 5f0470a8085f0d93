package com.zenvora.decoratioprocess.activity;

import android.net.Uri;
import android.os.Bundle;

import com.chen.library.activity.BaseActivity;
import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.fragment.EventListWebFragment;
import com.zenvora.decoratioprocess.fragment.WebViewFragment;

/**
 * Shows one web page in an EventListWebFragment (the web fragment that also drives the title bar's
 * manage button) under a title bar that takes the page's title. The page is the "data" WebBean,
 * or, when a page's startNativeView opened it with only a URI, that URI's path on
 * WebViewFragment.HOST with its query parameters.
 */
public class WebActivity extends BaseActivity implements WebViewFragment.OnWebFragmentListener {
    /**
     * Set up in onCreate, so subclasses may use it after super.onCreate.
     */
    protected TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        titleLayout = findViewById(R.id.title_layout);
        WebViewFragment.WebBean bean = (WebViewFragment.WebBean) getIntent().getSerializableExtra("data");
        Uri uri = getIntent().getData();
        if (bean == null && uri != null) {
            bean = new WebViewFragment.WebBean(WebViewFragment.getUrl(uri.getEncodedPath()));
            // The fragment appends its parameters to the URL as they are, so the query joins them
            // encoded.
            for (String name : uri.getQueryParameterNames()) {
                bean.putValue(name, Uri.encode(uri.getQueryParameter(name)));
            }
        }
        Bundle arguments = new Bundle();
        arguments.putSerializable("data", bean);
        EventListWebFragment fragment = new EventListWebFragment();
        fragment.setArguments(arguments);
        fragment.setTitleLayout(titleLayout);
        fragment.setOnWebFragmentListener(this);
        // A restored fragment would lack the listener, so a new one always replaces it.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_container, fragment).commit();
    }

    @Override
    public void onInitTitle(String title) {
        titleLayout.setTitle(title);
    }
}
