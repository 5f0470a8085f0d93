/*
 * Shows the current user's spaces in a vertical list and reports a chosen space back to the caller
 * as the activity result under the "data" extra. The space passed in under that same extra marks
 * the current selection. It is handed to SpaceAdapter and kept in the space field, and
 * setResult(Space) overwrites that field whenever a result is set. The list is reloaded from the
 * server on every onResume. A DeleteSpaceEvent for the current space makes the server's
 * replacement space the new result.
 */
package com.zenvora.decoratioprocess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.activity.BaseActivity;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.adapter.SpaceAdapter;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.DeleteSpaceEvent;
import com.zenvora.decoratioprocess.bean.Space;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpaceListActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Handed to SpaceAdapter in initViews; initData clears and refills this same instance instead
     * of assigning a new list, so the adapter's list and this field stay the same object.
     */
    private List<Space> list = new ArrayList<>();
    private SpaceAdapter adapter;
    /**
     * Currently selected space: read from the incoming intent, may be null, and replaced by every
     * call to setResult(Space).
     */
    private Space space;
    @BindView(R.id.add_space_tv)
    TextView addSpaceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews so the adapter is built with the incoming selection; null when the
        // caller passed no "data" extra.
        space = (Space) getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_space_list);
        ButterKnife.bind(this);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen returns to
        // the foreground, for example after the add-space screen opened from onAddSpaceClicked
        // closes.
        initData();
    }

    private void initData() {
        flatResult(ApiClient.getApi().appSpaceListAllSpaceByUserId(UserManager.getInstance().getUserId()))
                .subscribe(new SubscriberNetWorkWithString<List<Space>>() {
                    @Override
                    public void onCompleted() {
                        disMissLoadingView();

                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        disMissLoadingView();
                        showMsg(msg);
                    }

                    @Override
                    public void onNext(List<Space> models) {
                        // Clearing first means a null response leaves an empty list rather than
                        // stale rows.
                        list.clear();
                        if (models != null) {
                            for (Space model : models) {
                                // When the selected space is still on the server, the result is
                                // refreshed with the server's copy, matched by id ignoring case;
                                // e.g. a selected id "a1" matches a returned "A1". With no
                                // selection, no result is set here.
                                if (space != null && model.getId().equalsIgnoreCase(space.getId())) {
                                    setResult(model);
                                }
                                list.add(model);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Acts only when the deleted space is the current selection; the space returned by
     * appSpaceGetLastSpace then becomes the result, so the caller does not get back a removed
     * space.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteSpaceEvent event) {
        if(space==null)return;
        if (event.space.getId().equalsIgnoreCase(space.getId())) {
            showLoadingView();
            flatResult(ApiClient.getApi().appSpaceGetLastSpace(UserManager.getInstance().getUserId()))
                    .subscribe(new SubscriberNetWorkWithString<Space>() {
                        @Override
                        public void onCompleted() {
                            disMissLoadingView();
                        }

                        @Override
                        public void onErrorM(String msg, Throwable e) {
                            disMissLoadingView();
                            showMsg(msg);
                        }

                        @Override
                        public void onNext(Space model) {
                            adapter.notifyDataSetChanged();
                            setResult(model);
                        }
                    });
        }

    }

    private void initViews() {
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        adapter = new SpaceAdapter(getContext(), list, space);
        // Tapping a row sets it as the result and closes the screen at once, so the selection
        // reaches the caller's onActivityResult.
        adapter.setOnSelectSpaceListener(new SpaceAdapter.OnSelectSpaceListener() {
            @Override
            public void onSpaceSelect(Space mSpace) {
                setResult(mSpace);
                finish();
            }
        });
        recyclerview.setAdapter(adapter);
    }

    /**
     * Stores the space as the new selection and puts it in a fresh result intent under "data" with
     * RESULT_OK; the last call before finish decides what the caller receives.
     */
    private void setResult(Space mSpace) {
        this.space = mSpace;
        Intent intent = new Intent();
        intent.putExtra("data", mSpace);
        setResult(RESULT_OK, intent);
    }


    @OnClick(R.id.add_space_tv)
    public void onAddSpaceClicked() {
        IntentManager.startAddSpaceActivity(getContext());
    }


}
