/*
 * Inflates the layout that holds the contract text and titles the bar; the page has no other state
 * or behavior.
 */
package com.zenvora.decoratioprocess.activity;

import android.os.Bundle;

import com.chen.library.activity.BaseActivity;
import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.R;

/**
 * 服务协议页面: the contract text is in the layout.
 */
public class ServiceContractActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_contract);
        ((TitleLayout) findViewById(R.id.title_layout)).setTitle("服务协议");
    }
}
