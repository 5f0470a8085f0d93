/*
 * Wires the four tab views to showTab by index and picks the first tab from the launch intent. Tab
 * fragments live in the support FragmentManager under tags "main_tab_0" to "main_tab_3", so a
 * restored activity finds them again instead of adding duplicates. The message tab's dot is driven
 * by MainMessageUnreadEvent from the app event bus. That event triggers a red-dot request bound to
 * this activity's lifetime.
 */
package com.zenvora.decoratioprocess.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.activity.BaseActivity;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.event.MainMessageUnreadEvent;
import com.zenvora.decoratioprocess.fragment.MainEnvironmentFragment;
import com.zenvora.decoratioprocess.fragment.MainMeFragment;
import com.zenvora.decoratioprocess.fragment.MainMessageFragment;
import com.zenvora.decoratioprocess.fragment.MainProductFragment;
import com.zenvora.decoratioprocess.fragment.WebViewFragment;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.manager.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen: the environment, message, product and me tabs over a bottom tab bar. Each tab's
 * fragment is created once, then shown or hidden. The "action" extra picks the start:
 * ACTION_PRODUCT opens the product tab, ACTION_ADD_DEVICE starts scanning a device.
 */
public class MainActivity extends BaseActivity {
    /**
     * Values of the "action" extra. Any other value, including the default 0, opens the
     * environment tab with no further step.
     */
    public static final int ACTION_ADD_DEVICE = 62004;
    public static final int ACTION_PRODUCT = 62005;
    private static final String TAB_TAG = "main_tab_";
    /**
     * Indexed in tab order: 0 environment, 1 message, 2 product, 3 me. The same index forms the
     * fragment tag and selects the fragment in createTab.
     */
    private View[] tabs;
    private View messageDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        messageDot = findViewById(R.id.main_message_dot);
        tabs = new View[]{findViewById(R.id.main_tab_environment), findViewById(R.id.main_tab_message),
                findViewById(R.id.main_tab_product), findViewById(R.id.main_tab_me)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> showTab(index));
        }
        int action = getIntent().getIntExtra("action", 0);
        // ACTION_PRODUCT (62005) gives index 2. ACTION_ADD_DEVICE still opens tab 0, then asks for
        // the camera below.
        showTab(action == ACTION_PRODUCT ? 2 : 0);
        if (action == ACTION_ADD_DEVICE) {
            // As AddDeviceActivity's "continue": scanning needs the camera.
            new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(granted -> {
                if (granted) {
                    IntentManager.startQrScanActivity(this);
                } else {
                    ToastUtils.showShort("请打开调用摄像头权限");
                }
            });
        }
    }

    /**
     * Shows the tab's fragment (added on first use, found by tag afterwards, also after a restore)
     * and hides the others.
     */
    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAB_TAG + i);
            // Each tab view's selected state follows the index whether or not its fragment exists
            // yet.
            tabs[i].setSelected(i == index);
            if (i != index) {
                if (fragment != null)
                    transaction.hide(fragment);
            } else if (fragment == null) {
                transaction.add(R.id.main_container, createTab(i), TAB_TAG + i);
            } else {
                transaction.show(fragment);
            }
        }
        // commitNow applies the transaction at once, so findFragmentByTag on the next tap already
        // sees a fragment added here. With a plain commit, two quick taps could both find null and
        // add the same tab twice.
        transaction.commitNow();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return webTab(new MainMessageFragment(), "/message.html");
            case 2:
                return webTab(new MainProductFragment(), "/product.html");
            case 3:
                return new MainMeFragment();
            // showTab only passes 0 to 3, so only index 0 reaches this branch.
            default:
                // Builds its own page (MainEnvironmentFragment.initWebBeanObservable).
                return new MainEnvironmentFragment();
        }
    }

    private static Fragment webTab(WebViewFragment fragment, String page) {
        Bundle arguments = new Bundle();
        // Passed under "data", the same key WebActivity uses for the bean it hands to its web
        // fragment. getUrl turns the page path into the full URL.
        arguments.putSerializable("data", new WebViewFragment.WebBean(WebViewFragment.getUrl(page)));
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A page's msgBadge asks the server's red dot: above 0 shows the mark on the message tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainMessageUnreadEvent event) {
        // Completion and errors are ignored, so a failed request leaves the dot as it was.
        flatResult(ApiClient.getApi().appMessageGetMuneMsgRedDot(UserManager.getInstance().getUserId()))
                .subscribe(new SubscriberNetWorkWithString<Integer>() {
                    @Override
                    public void onNext(Integer count) {
                        // A null or zero count hides the dot again: a count of 3 shows it, 0
                        // removes it.
                        messageDot.setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {

                    }
                });
    }
}
