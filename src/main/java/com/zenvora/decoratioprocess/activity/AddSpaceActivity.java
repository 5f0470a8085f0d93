/*
 * Creates or renames a "space" and can delete an existing one. An empty id in the Space from the
 * intent means create mode, which sets the title and hides the delete button. Saving sends the
 * trimmed name with the current user id through one add-or-update call. A successful delete is
 * announced on the app event bus before the screen closes.
 */
package com.zenvora.decoratioprocess.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.chen.library.application.BaseApplication;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.DeleteSpaceEvent;
import com.zenvora.decoratioprocess.bean.Space;
import com.zenvora.decoratioprocess.manager.UserManager;

import java.util.HashMap;

/**
 * Add or edit screen for a single Space; views are bound in onCreate before initViews reads them.
 */
public class AddSpaceActivity extends BaseActivity {
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.search_clear)
    ImageView searchClear;
    @BindView(R.id.right_search)
    LinearLayout rightSearch;
    @BindView(R.id.save)
    TextView save;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.delete_space)
    TextView deleteSpace;
    /**
     * Never null after handlerIntent; the same object is edited by save and read by delete.
     */
    private Space space;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Safe before setContentView because it touches no views.
        handlerIntent();
        setContentView(R.layout.activity_add_space);
        ButterKnife.bind(AddSpaceActivity.this);
        initViews();
    }

    /**
     * A missing or wrongly typed "data" extra falls back to a new Space, which puts the screen in
     * create mode.
     */
    private void handlerIntent() {
        try {
            space = (Space) getIntent().getSerializableExtra("data");
        }catch (Exception e){
            e.printStackTrace();
        }
        if (space == null) {
            space = new Space();
        }
    }

    private void initViews() {
        edittext.setText(space==null?"":space.getCapation());
        titleLayout.setTitle(TextUtils.isEmpty(space.getId())?"新增我的空间":"修改我的空间");
        // Delete is offered only for a space that already has an id.
        deleteSpace.setVisibility(TextUtils.isEmpty(space.getId())?View.GONE:View.VISIBLE);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon becomes INVISIBLE rather than GONE when the field is empty, so it
                // keeps its place in the layout.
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
        edittext.setText("");
    }

    @OnClick(R.id.save)
    public void onSaveClicked() {
        // The name and user id are written into space before the empty check, so a rejected blank
        // name still changes the object.
        String spaceName = edittext.getText().toString().trim();
        space.setCapation(spaceName);
        space.setUserId(UserManager.getInstance().getUserId());
        if (TextUtils.isEmpty(spaceName)) {
            showMsg("空间名称不能为空");
        } else {
            showLoadingView();
            flatResult(ApiClient.getApi().appSpaceAddOrUpdateSpace(space)).subscribe(new SubscriberNetWorkWithString<Object>() {
                @Override
                public void onNext(Object o) {

                }

                @Override
                public void onErrorM(String msg, Throwable e) {
                    disMissLoadingView();
                    showMsg(msg);
                }

                @Override
                public void onCompleted() {
                    disMissLoadingView();
                    // The message depends on whether the sent object had an id, so create and edit
                    // show different toasts.
                    if (TextUtils.isEmpty(space.getId())) {
                        showMsg("新增成功");
                    } else {
                        showMsg("修改成功");
                    }

                    finish();
                }
            });
        }
    }

    @OnClick(R.id.delete_space)
    public void onDeleteSpaceClicked() {
       new AlertDialog.Builder(getContext(),R.style.blueDialog).
               setMessage("是否删除空间?").setPositiveButton("是", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
               deleteSpace();
           }
       }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
           }
       }).show();
    }

    /**
     * Sends the space id in a map under "id". On success it posts DeleteSpaceEvent with the
     * deleted space so other listeners can react, then closes.
     */
    private void deleteSpace() {
        showLoadingView();
        final HashMap<String,Object> map = new HashMap<>();
        map.put("id",space.getId());
        flatResult(ApiClient.getApi().appletSpaceDelete(map)).subscribe(new SubscriberNetWorkWithString<Object>() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                showMsg(msg);
            }

            @Override
            public void onCompleted() {
                disMissLoadingView();
                BaseApplication.getEventBus().post(new DeleteSpaceEvent(space));
                showMsg("删除成功");
                finish();
            }
        });
    }
}
