package com.zenvora.decoratioprocess.activity;

import android.os.Bundle;

import com.chen.library.activity.BaseActivity;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.utils.PreferencesUtils;

/**
 * The guide shown on the first install. Leaving it (the enter button or back) marks the install
 * as seen and opens the login screen.
 */
public class WelcomeGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        findViewById(R.id.welcome_enter).setOnClickListener(v -> enter());
    }

    @Override
    public void onBackPressed() {
        enter();
    }

    private void enter() {
        PreferencesUtils.putFirstInstall(false);
        IntentManager.startLoginActivity(this);
        finish();
    }
}
