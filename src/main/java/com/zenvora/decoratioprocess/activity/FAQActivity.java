/*
 * Adds a feedback action to the title bar of the web page screen. After the parent setup in
 * super.onCreate, a right-side title text is set, and tapping it opens a new web activity on the
 * problem feedback page.
 */
package com.zenvora.decoratioprocess.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvora.decoratioprocess.fragment.WebViewFragment;
import com.zenvora.decoratioprocess.manager.IntentManager;

public class FAQActivity extends WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleLayout.setRightText("问题反馈");
        titleLayout.setOnRighOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh bean for each tap holds the feedback page URL built from the relative
                // path.
                WebViewFragment.WebBean bean = new WebViewFragment.WebBean();
                bean.url = WebViewFragment.getUrl("/problemFeedback.html");
                IntentManager.startWebActivity(getContext(), bean);
            }
        });
    }
}
