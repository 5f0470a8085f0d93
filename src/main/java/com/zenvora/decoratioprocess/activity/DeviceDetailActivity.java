/*
 * Hosts DeviceDetailFragment in the layout's fragment container and passes the intent's extras
 * through as the fragment's arguments.
 */
package com.zenvora.decoratioprocess.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.chen.library.activity.BaseActivity;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.fragment.DeviceDetailFragment;

public class DeviceDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        initViews();
    }

    private void initViews(){
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        // Replace swaps out any fragment already in the container, and the commit is not added to
        // the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
