/*
 * Loads a device record for the station named in the launching link, shows it through a top
 * fragment plus a sharer list, and saves edits back to the server. onCreate reads the link, then
 * initViews adds the fragment and initData fetches the record; the fetch's doOnNext stores it in
 * equipmentAddDTO and calls updateViews, which builds the adapter over that record's sharer list.
 * The same record is read by the add-sharer click, merged in place by the adapter's refresh
 * callback and filled from the fragment on save. A successful add-sharer result reruns initData.
 */
package com.zenvora.decoratioprocess.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.activity.BaseActivity;
import com.chen.library.decoration.FullyLinearLayoutManager;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.adapter.EditSharerAdapter;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.bean.Sharer;
import com.zenvora.decoratioprocess.bean.Space;
import com.zenvora.decoratioprocess.fragment.DeviceTopFragment;
import com.zenvora.decoratioprocess.manager.UserManager;
import com.zenvora.decoratioprocess.mvp.presenter.DeivcePresenter;
import com.zenvora.decoratioprocess.mvp.view.IDeviceView;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;

public class EditDeviceActivity extends BaseActivity implements IDeviceView {
    /**
     * Request code for AddSharerActivity; onActivityResult reloads only for this code.
     */
    private static final int REQUEST_ADD_SHARER = 61746;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.add_sharer_tv)
    TextView addSharerTv;
    @BindView(R.id.sharer_right)
    ImageView sharerRight;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.save_submit)
    TextView saveSubmit;
    @BindView(R.id.equipment_id)
    TextView equipmentIdView;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.already_foot)
    TextView alreadyFoot;
    DeivcePresenter deivcePresenter = new DeivcePresenter(this);

    /**
     * Set by every load's doOnNext, including to null when the server returns nothing; the
     * add-sharer click returns early while it is null.
     */
    private EquipmentAddDTO equipmentAddDTO;//数据
    private DeviceTopFragment fragment;
    private EditSharerAdapter adapter;
    private String stationId;//传递过来的stationId
    private String equipmentId;//传递过来的equipmentId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the stationId check, since it is the only place stationId and
        // equipmentId are read.
        handlerIntent();
        // With no stationId the confirm dialog's button finishes the activity, and the return
        // skips setContentView and binding, so no bound view or fragment is ever used.
        if (TextUtils.isEmpty(stationId)) {
            showConfirmDialog("没有找到该设备", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        }
        setContentView(R.layout.activity_edit_device);
        ButterKnife.bind(this);
        initViews();
        initData();

    }

    private void initData() {
        // The loading view is dismissed on either error or completion; onNext is empty because the
        // record is handled in the observable's doOnNext.
        showLoadingView();
        getEquipmentAddDTOObservable().subscribe(new SubscriberNetWorkWithString<Object>() {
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
            }
        });

    }

    /**
     * Fetches the record by stationId and, before subscribers see it, stores it and refreshes the
     * screen from it.
     */
    @NonNull
    private Observable<EquipmentAddDTO> getEquipmentAddDTOObservable() {
        return flatResult(ApiClient.getApi().appStationGetEquipmentById(stationId))
                .doOnNext(new Action1<EquipmentAddDTO>() {
                    @Override
                    public void call(EquipmentAddDTO equipmentAddDTO) {
                        EditDeviceActivity.this.equipmentAddDTO = equipmentAddDTO;
                        // A null record shows the same not-found dialog and leaves the field null.
                        if (equipmentAddDTO == null) {
                            showConfirmDialog("没有找到该设备", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                        } else {
                            // A passed equipmentId replaces the id the server returned, so the
                            // bind flow shows and later saves the passed id.
                            if (!TextUtils.isEmpty(equipmentId)){
                                EditDeviceActivity.this.equipmentAddDTO.setEquipmentId(equipmentId);
                            }
                            // When the fragment reports a latest space, its id and caption replace
                            // the server's, so a reload keeps the fragment's space instead of the
                            // loaded one.
                            Space space = fragment.getLatestSpace();
                            if (space != null) {
                                EditDeviceActivity.this.equipmentAddDTO.setMoId(space.getId());
                                EditDeviceActivity.this.equipmentAddDTO.setMoName(space.getCapation());
                            }
                            updateViews(equipmentAddDTO);
                        }
                    }
                });
    }

    private void updateViews(EquipmentAddDTO data) {
        if (data == null) {
            return;
        }
        // Swapping a null list for an empty one means the adapter and the refresh merge below
        // always get a list to work on.
        if (data.getShares() == null) {
            data.setShares(new ArrayList<Sharer>());
        }
        equipmentIdView.setText(data.getEquipmentId());
        // The fragment gets a space built from the record's moId and moName, plus the station
        // name.
        Space space = new Space();
        space.setId(data.getMoId());
        space.setCapation(data.getMoName());
        fragment.setSpace(space);
        fragment.setSpaceName(space);
        fragment.setStationName(data.getStationName());
        // A new layout manager and adapter are made on each load, so a reload after adding a
        // sharer replaces the whole list.
        recyclerview.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.VERTICAL, false));
        ArrayList<Sharer> shares = data.getShares();
        adapter = new EditSharerAdapter(getContext(), shares, stationId);
        // Runs after the adapter is assigned because updateAlreadyFootView calls
        // notifyDataSetChanged on it.
        updateAlreadyFootView(shares);
        adapter.setOnEditSharerListener(new EditSharerAdapter.OnEditSharerListener() {
            @Override
            public Observable<EquipmentAddDTO> onUpdateList() { //更新列表
                return flatResult(ApiClient.getApi().appStationGetEquipmentById(stationId))
                        .doOnNext(new Action1<EquipmentAddDTO>() {
                            @Override
                            public void call(EquipmentAddDTO equipmentAddDTO) {
                                ArrayList<Sharer> oldData = EditDeviceActivity.this.equipmentAddDTO.getShares();
                                if (equipmentAddDTO != null && equipmentAddDTO.getShares() != null) {//新数据存在
                                    ArrayList<Sharer> newShares = equipmentAddDTO.getShares();
                                    for (Sharer newShare : newShares) {
                                        // Matching uses Sharer's equals; for old [A, B] and new
                                        // [A2, C] where A2 equals A, A2 takes A's edit status and
                                        // privilege cache, C keeps its own, and B is dropped.
                                        int index = oldData.indexOf(newShare);
                                        if (index >= 0) {
                                            Sharer oldShare = oldData.get(index);
                                            //将修改的一些属性重新进行赋值，否则就没法同步数据
                                            newShare.setEditStatus(oldShare.getEditStatus());
                                            newShare.setPrivilegeCache(oldShare.getPrivilegeCache());
                                        }
                                    }
                                    // The list is cleared and refilled in place, so the same list
                                    // object that was passed to the adapter holds the new entries.
                                    oldData.clear();
                                    oldData.addAll(newShares);

                                } else {//新数据不存在
                                    // No record or no sharers from the server empties the list.
                                    oldData.clear();
                                }
                                updateAlreadyFootView(oldData);
                            }
                        });
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private void updateAlreadyFootView(ArrayList<Sharer> shares) {
        // The footer shows from five sharers up: 5 shows it, 4 or a null list hides it.
        if (shares != null && shares.size() >= 5) {
            alreadyFoot.setVisibility(View.VISIBLE);
        } else {
            alreadyFoot.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void handlerIntent() {
        Intent intent = getIntent();
        // With no data URI the call throws, the catch swallows it, and both ids stay null, which
        // sends onCreate to the not-found dialog.
        Uri uri = intent.getData();
        try {
            stationId = uri.getQueryParameter("stationId");
            equipmentId = uri.getQueryParameter("equipmentId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initViews() {
        // A passed equipmentId selects the binding title; otherwise the screen is in edit mode.
        if (!TextUtils.isEmpty(equipmentId)){
            titleLayout.setTitle("绑定设备");
        }else {
            titleLayout.setTitle("编辑设备");
        }
        fragment = new DeviceTopFragment();
        // The fragment placed here is used later for the latest space, for the fields shown in
        // updateViews and by injectData on save.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @OnClick({R.id.add_sharer_tv, R.id.sharer_right})
    public void onSharerlicked(View view) {
        // Nothing is counted before a record has loaded.
        if (equipmentAddDTO == null) {
            return;
        }
        ArrayList<Sharer> mData = equipmentAddDTO.getShares();
        int addCount = 0;
        if (mData != null) {//计算数量
            for (Sharer sharer : mData) {
                // Counts only sharers with ownStatus 0 and shareStatus 0 or 1; for six sharers
                // where one has ownStatus 1 and one has shareStatus 2, the count is 4 and adding
                // is allowed.
                if (sharer != null && sharer.getOwnStatus() == 0 &&
                        (sharer.getShareStatus() == 0 || sharer.getShareStatus() == 1)) {
                    addCount++;
                }
            }
        }
        // Five or more counted sharers block the add screen.
        if (addCount >= 5) {
            showMsg("最多只能添加5个分享人");
            return;
        }
        Intent intent = new Intent(getContext(), AddSharerActivity.class);
        // The current count and stationId go to AddSharerActivity inside the request.
        intent.putExtra("data", new AddSharerActivity.AddShareRequest(1, null, addCount, stationId));
        startActivityForResult(intent, REQUEST_ADD_SHARER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without an Intent leaves the list as is.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADD_SHARER:
                // A full reload rebuilds the adapter with the new sharer.
                initData();
                break;
        }
    }


    @OnClick(R.id.save_submit)
    public void onSaveClicked() {
        // injectData returns the record that replaces the field, carrying the fragment's inputs.
        equipmentAddDTO = fragment.injectData(equipmentAddDTO);
        equipmentAddDTO.setUserId(UserManager.getInstance().getUserId());
        // A passed equipmentId replaces the loaded one; without one the loaded id is sent.
        if (!TextUtils.isEmpty(equipmentId)) {
            equipmentAddDTO.setEquipmentId(equipmentId);
        }
        // Either a space id or a space name is enough; only both being empty stops the save.
        if (TextUtils.isEmpty(equipmentAddDTO.getMoId()) && TextUtils.isEmpty(equipmentAddDTO.getMoName())) {
            showMsg("请输入空间名称");
            return;
        }
        if (TextUtils.isEmpty(equipmentAddDTO.getStationName())) {
            showMsg("请输入站点名称");
            return;
        }
        showLoadingView();
        flatResult(ApiClient.getApi().appStationAddOrUpdateEquipment(equipmentAddDTO)).subscribe(new SubscriberNetWorkWithString<Object>() {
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
                // RESULT_OK tells the caller the device was saved before this screen closes.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
