/*
 * Lets the user change their nickname. The field starts with the cached login nickname, a clear
 * icon appears while there is text, and save sends the trimmed value with the user's phone number.
 * Once the server call completes, the cached login info takes the new nickname and is saved before
 * the screen closes.
 */
package com.zenvora.decoratioprocess.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.activity.BaseActivity;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.manager.UserManager;

import java.util.HashMap;

public class EditNickNameActivity extends BaseActivity {
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.search_clear)
    ImageView searchClear;
    @BindView(R.id.right_search)
    LinearLayout rightSearch;
    @BindView(R.id.save)
    TextView save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // The nickname is filled in before the watcher is added, so this first text does not
        // change the clear icon.
        edittext.setText(UserManager.getInstance().getLoginUserInfo().getNickName());
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE keeps the icon's space in the layout, so the row does not shift as
                // text is cleared.
                if (s.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.search_clear)
    public void onTextClearClicked() {
        // Clearing the text fires the watcher, which hides the icon.
        edittext.setText("");
    }

    @OnClick(R.id.save)
    public void onSaveClicked() {
        // Trimmed so spaces-only input counts as empty and is rejected; final because the
        // completion callback uses it.
        final String value = edittext.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            showMsg("昵称不能为空");
            return;
        }
        showLoadingView();
        HashMap<String, Object> hashMap = new HashMap<>();
        // The request identifies the user by the mobile number from the cached login info.
        hashMap.put("phoneNum", UserManager.getInstance().getLoginUserInfo().getMobileNo());
        hashMap.put("nickName", value);
        flatResult(ApiClient.getApi().appUserUpdateNickName(hashMap)).subscribe(new SubscriberNetWorkWithString<Object>() {
            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                showMsg(msg);
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onCompleted() {
                disMissLoadingView();
                showMsg("修改成功");
                // The cache is updated only after the server call completes, so a failed save
                // leaves the old nickname in place.
                LoginInfo info = UserManager.getInstance().getLoginUserInfo();
                info.setNickName(value);
                UserManager.getInstance().saveUserLoginData(info);
                finish();
            }
        });
    }
}
