/*
 * Shows the issue feedback page by setting its layout; it binds no views and has no handlers.
 */
package com.zenvora.decoratioprocess.activity;

import android.os.Bundle;

import com.chen.library.activity.BaseActivity;
import com.zenvora.decoratioprocess.R;

/*
* 问题反馈的页面
* */
public class IssueFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issuefeedback);
    }
}
