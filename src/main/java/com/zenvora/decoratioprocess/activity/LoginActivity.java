/*
 * Runs the sign-in screen that uses a phone number and an SMS code. Typing and focus changes in
 * the two fields keep each clear icon and the submit button's look in step with checkInfo, which
 * is the one validation rule for both the button background and the submit click. The code button
 * requests an SMS and starts a 60-second countdown when the request completes. Submit sends phone
 * and code, saves the returned login data and either opens the main screen or, on a first login,
 * shows a non-cancelable dialog whose three buttons each open the main screen with a different
 * action. The back key exits only when pressed twice within two seconds.
 */
package com.zenvora.decoratioprocess.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.chen.library.activity.BaseActivity;
import com.chen.library.api.ApiUtils;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.manager.UserManager;
import com.zenvora.decoratioprocess.utils.VerificationCountDownTimer;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {


    /**
     * These fields are assigned by the binding class during ButterKnife.bind, so they are null
     * before onCreate binds.
     */
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.sms_code)
    EditText smsCode;
    @BindView(R.id.get_code)
    TextView getCode;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.phone_clear)
    ImageView phoneClear;
    @BindView(R.id.smscode_clear)
    ImageView smscodeClear;
    @BindView(R.id.login_service_contract)
    TextView loginServiceContract;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView because the views are found in the window's content;
        // initViews then relies on the bound fields being non-null.
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick(R.id.submit)
    public void onSubmitClicked() {
        // checkInfo reports bad input by throwing, so login runs only when it returns normally,
        // and the exception message becomes the shown text.
        try {
            checkInfo();
            login();
        } catch (Exception e) {
            showMsg(e.getMessage());
        }
    }

    /**
     * Throws instead of returning a flag so one method serves both submit, which shows the
     * message, and updateLoginButton, which only picks a background. Example: "1381234567" has 10
     * characters and fails the first check; an 11-character number that isMobileSimple rejects
     * fails the second. Lengths are minimums only, so a 7-character code also passes.
     */
    private void checkInfo() {
        String cellPhone = phone.getText().toString().trim();
        String code = smsCode.getText().toString().trim();
        if (TextUtils.isEmpty(cellPhone) || cellPhone.length() < 11 || TextUtils.isEmpty(code) || code.length() < 6)
            throw new ApiUtils.RxRunTimeException("请输入完整的手机号码和验证码");
        if (!RegexUtils.isMobileSimple(cellPhone))
            throw new ApiUtils.RxRunTimeException("请输入正确的手机号码");
    }

    protected void initViews() {
        // Each edit re-evaluates both the clear icon and the submit background, so the button
        // follows the combined state of both fields on every keystroke.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButtonVisable(s, phone, phoneClear);
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus changes update only the clear icon, since the icon depends on focus while the
        // submit look depends on text alone.
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearButtonVisable(phone.getText(), phone, phoneClear);
            }
        });
        smsCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearButtonVisable(smsCode.getText(), smsCode, smscodeClear);
            }
        });
        smsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButtonVisable(s, smsCode, smscodeClear);
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    private void clearButtonVisable(CharSequence s, EditText view, ImageView clear) {
        // Example: a field holding "138" hides its icon when it loses focus and shows it again on
        // regaining focus. INVISIBLE keeps the icon's layout space.
        if (s.length() > 0 && view.hasFocus()) {
            clear.setVisibility(View.VISIBLE);
        } else {
            clear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses checkInfo as a yes/no test: any exception selects the disabled drawable. The button
     * stays clickable, and a click repeats the check.
     */
    private void updateLoginButton() {
        try {
            checkInfo();
            submit.setBackgroundResource(R.drawable.login_submit_enable);
        } catch (Exception ex) {
            submit.setBackgroundResource(R.drawable.login_submit_disable);
        }
    }

    private void login() {
        // The loading view is dismissed in both onErrorM and onNext; onCompleted does nothing.
        showLoadingView();
        String cellPhone = phone.getText().toString().trim();
        String code = smsCode.getText().toString().trim();
        HashMap<String, Object> map = new HashMap<>();
        map.put("phoneNum", cellPhone);
        map.put("smsCode", code);
        flatResult(ApiClient.getApi().appUserlogin(map))
                .subscribe(new SubscriberNetWorkWithString<LoginInfo>() {
                    @Override
                    public void onErrorM(String s, Throwable e) {
                        disMissLoadingView();
                        showMsg(s);
                    }

                    @Override
                    public void onNext(LoginInfo loginInfo) {
                        disMissLoadingView();
                        // The splash screen's check runs on the response before saving, so saving
                        // and navigation happen only if it returns without throwing.
                        SplashActivity.checkLoginInfo(loginInfo);
                        UserManager.getInstance().saveUserLoginData(loginInfo);
                        // A first login diverts to the dialog; otherwise the main screen opens
                        // with action 0, the same value the dialog's cancel button passes.
                        if (loginInfo.isFirstLogin()) {
                            showFirstLoginDialog();
                        } else {
                            IntentManager.startMainActivity(getContext(), 0);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void showFirstLoginDialog() {
        final Dialog dialog = new Dialog(this, R.style.customTransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_first_login, null,
                false);
        // The holder is not stored; the click listeners set on the dialog's views keep it
        // reachable while the dialog lives.
        new ViewHolder(dialog, dialogContent);
        dialog.setContentView(dialogContent);
        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        // Starting from the window's current attributes means only width and height change,
        // stretching the dialog across the screen while its height follows the content.
        dialogParams.copyFrom(dialogWindow.getAttributes());
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialog.show();
        dialogWindow.setAttributes(dialogParams);
        // With cancel disabled, the back key and outside taps do not close it, so the user leaves
        // through one of the three buttons.
        dialog.setCancelable(false);
    }

    class ViewHolder {
        private final Dialog dialog;
        @BindView(R.id.dialog_cancel)
        ImageView dialogCancel;
        @BindView(R.id.product_intro)
        TextView productIntro;
        @BindView(R.id.add_device)
        TextView addDevice;

        ViewHolder(Dialog dialog, View view) {
            ButterKnife.bind(this, view);
            this.dialog = dialog;
        }

        @OnClick({R.id.add_device, R.id.product_intro, R.id.dialog_cancel})
        public void onViewClicked(View view) {
            // Every branch dismisses the dialog and opens the main screen, differing only in the
            // action passed: 0, ACTION_PRODUCT or ACTION_ADD_DEVICE. Other ids do nothing.
            switch (view.getId()) {
                case R.id.dialog_cancel:
                    dialog.dismiss();
                    IntentManager.startMainActivity(getContext(), 0);
                    break;
                case R.id.product_intro:
                    dialog.dismiss();
                    IntentManager.startMainActivity(getContext(), MainActivity.ACTION_PRODUCT);
                    break;
                case R.id.add_device:
                    dialog.dismiss();
                    IntentManager.startMainActivity(getContext(), MainActivity.ACTION_ADD_DEVICE);
                    break;
            }
        }
    }

    /**
     * Volatile because the timer's background thread resets it while the UI thread reads and sets
     * it.
     */
    private volatile boolean isExit;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        // Returns false for every key, back included, without calling the superclass.
        return false;
    }

    /**
     * Example: back at 0 s sets the flag and shows a toast; back again at 1.5 s finishes and ends
     * the process; a second press at 2.5 s finds the flag already cleared by the timer and counts
     * as a first press.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    // Cancelling inside the task ends this one-shot timer after its single run;
                    // each first press creates a new Timer.
                    timer.cancel();
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }


    @OnClick(R.id.get_code)
    public void onGetCodeClicked() {
        HashMap<String, Object> map = new HashMap<>();
        String phoneStr = phone.getText().toString().trim();
        // Unlike checkInfo there is no length check here; only emptiness and isMobileSimple
        // decide.
        if (TextUtils.isEmpty(phoneStr))
            showMsg("请输入手机号码");
        else if (!RegexUtils.isMobileSimple(phoneStr))
            showMsg("请输入正确的手机号码");
        else {
            // The SMS request uses its own keys, pno and ttype set to 1, unlike the login
            // request's phoneNum and smsCode.
            map.put("pno", phoneStr);
            map.put("ttype", 1);
            showLoadingView();
            flatResult(ApiClient.getApi().appSmsSendSMS(map)).subscribe(new SubscriberNetWorkWithString<Object>() {

                @Override
                public void onErrorM(String s, Throwable e) {
                    disMissLoadingView();
                    showMsg(s);
                }

                @Override
                public void onNext(Object o) {

                }

                @Override
                public void onCompleted() {
                    disMissLoadingView();
                    // The countdown starts only on completion, not on error, so a failed send
                    // leaves the button usable at once; 60000 ms with 1000 ms ticks gives 60
                    // one-second steps shown on getCode.
                    new VerificationCountDownTimer(60000, 1000, getCode).start();
                }
            });

        }
    }

    @OnClick(R.id.login_service_contract)
    public void onLoginServiceContractClicked() {
        IntentManager.startServiceContractActivity(getContext());
    }

    @OnClick(R.id.phone_clear)
    public void onPhoneClearClicked() {
        // Setting empty text fires the text watcher, which hides this icon and refreshes the
        // submit background.
        phone.setText("");
    }

    @OnClick(R.id.smscode_clear)
    public void onSmscodeClearClicked() {
        smsCode.setText("");
    }
}
