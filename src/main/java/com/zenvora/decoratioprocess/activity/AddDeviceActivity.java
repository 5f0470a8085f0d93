/*
 * Screen for registering a device from an EquipmentAddDTO passed as the intent extra "data". It
 * shows the device id, hosts a DeviceTopFragment for the space and station fields, and lets the
 * user attach sharers through AddSharerActivity. The DTO is the shared state: onActivityResult
 * writes the sharer list into it, and onSaveClicked has the fragment fill it in before posting it
 * to the server. A successful save opens a non-cancelable dialog whose SuccessHolder closes the
 * screen, starts QR scanning, or opens event publishing for the returned station.
 */
package com.zenvora.decoratioprocess.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.activity.BaseActivity;
import com.chen.library.decoration.FullyLinearLayoutManager;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.adapter.ReadSharerAdapter;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.application.MyApplication;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.bean.Sharer;
import com.zenvora.decoratioprocess.bean.Space;
import com.zenvora.decoratioprocess.event.RefreshWebDataEvent;
import com.zenvora.decoratioprocess.fragment.DeviceTopFragment;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.manager.UserManager;

import java.util.ArrayList;

public class AddDeviceActivity extends BaseActivity {

    private static final int REQUEST_ADD_SHARER = 61763;
    @BindView(R.id.add_sharer_tv)
    TextView addSharerTv;
    @BindView(R.id.sharer_right)
    ImageView sharerRight;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.save_bt)
    TextView saveBt;
    @BindView(R.id.equipment_id)
    TextView equipmentId;
    @BindView(R.id.already_foot)
    TextView alreadyFoot;
    private DeviceTopFragment fragment;
    private EquipmentAddDTO equipmentAddDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        ButterKnife.bind(this);
        equipmentAddDTO = initIntent();
        // Without a DTO, initViews and initData never run, so fragment stays null and the dialog's
        // only action is to finish.
        if (equipmentAddDTO == null) {
            showConfirmDialog("没有该设备", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            initViews();
            initData();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the user's last space and hands it to the fragment created in initViews, which
     * onCreate runs first. The loading view is hidden on completion or on error, and an error also
     * shows its message.
     */
    private void initData() {
        showLoadingView();
        flatResult(ApiClient.getApi().appSpaceGetLastSpace(UserManager.getInstance().getUserId()))
                .subscribe(new SubscriberNetWorkWithString<Space>() {
                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                    }

                    @Override
                    public void onNext(Space space) {
                        fragment.setSpace(space);
                    }

                    @Override
                    public void onErrorM(String msg, Throwable throwable) {
                        disMissLoadingView();
                        showMsg(msg);
                    }
                });
    }

    /**
     * Returns null when there is no intent or no "data" extra, and the cast assumes any extra
     * present is an EquipmentAddDTO.
     */
    private EquipmentAddDTO initIntent() {
        return getIntent() != null ? (EquipmentAddDTO) getIntent().getSerializableExtra("data") : null;
    }

    private void initViews() {
        equipmentId.setText(equipmentAddDTO.getEquipmentId());
        fragment = new DeviceTopFragment();
        // replace() removes whatever was in the container, so this is the only fragment there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * The text and the arrow both open AddSharerActivity with the current sharers and their count
     * (0 when the list is null); the chosen list returns in onActivityResult under
     * REQUEST_ADD_SHARER.
     */
    @OnClick({R.id.add_sharer_tv, R.id.sharer_right})
    public void onSharerClicked(View v) {
        Intent intent = new Intent(getContext(), AddSharerActivity.class);
        ArrayList<Sharer> shares = equipmentAddDTO.getShares();
        intent.putExtra("data", new AddSharerActivity.AddShareRequest(0, shares, shares == null ? 0 : shares.size()));
        startActivityForResult(intent, REQUEST_ADD_SHARER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data is handled, so a cancelled pick leaves the DTO's
        // sharers unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_ADD_SHARER) {
                // The returned list replaces the DTO's sharers wholesale, and the layout manager
                // and adapter are set anew on every result.
                ArrayList<Sharer> list = (ArrayList<Sharer>) data.getSerializableExtra("list");
                equipmentAddDTO.setShares(list);
                recyclerview.setLayoutManager(new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                recyclerview.setAdapter(new ReadSharerAdapter(getContext(), list));
                // The footer shows once there are five or more sharers, so 5 shows it and 4 hides
                // it; a null list hides it.
                if (list != null && list.size() >= 5) {
                    alreadyFoot.setVisibility(View.VISIBLE);
                } else {
                    alreadyFoot.setVisibility(View.GONE);
                }
            }
        }
    }

    @OnClick(R.id.save_bt)
    public void onSaveClicked() {
        // injectData returns the DTO to keep, which replaces the field before the user id is set
        // on it.
        equipmentAddDTO = fragment.injectData(equipmentAddDTO);
        equipmentAddDTO.setUserId(UserManager.getInstance().getUserId());
        // Validation requires a space id or a space name, and then a station name; each failure
        // shows a message and sends nothing.
        if (TextUtils.isEmpty(equipmentAddDTO.getMoId()) && TextUtils.isEmpty(equipmentAddDTO.getMoName())) {
            showMsg("请输入空间名称");
            return;
        }
        if (TextUtils.isEmpty(equipmentAddDTO.getStationName())) {
            showMsg("请输入站点名称");
            return;
        }
        // The loading view is hidden in onCompleted or onErrorM, and the refresh event is posted
        // only on completion.
        showLoadingView();
        flatResult(ApiClient.getApi().appStationAddOrUpdateEquipment(equipmentAddDTO))
                .subscribe(new SubscriberNetWorkWithString<String>() {
                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                        MyApplication.getEventBus().post(new RefreshWebDataEvent());
                    }

                    @Override
                    public void onNext(String string) {
                        // The response string becomes the station id used in the publish-event
                        // link.
                        showAddDeviceSuccessDialog(string);
                    }

                    @Override
                    public void onErrorM(String msg, Throwable throwable) {
                        disMissLoadingView();
                        showMsg(msg);
                    }
                });
    }

    /**
     * SuccessHolder binds itself to the inflated view and keeps the dialog so that any button can
     * dismiss it.
     */
    private void showAddDeviceSuccessDialog(String station) {
        final Dialog mAlertDialog = new Dialog(this, R.style.customTransparentDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_device_success, null);
        new SuccessHolder(mAlertDialog, view, station);
        mAlertDialog.setContentView(view);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = mAlertDialog.getWindow();
        params.copyFrom(window.getAttributes());
        // Applied after show() onto a copy of the window's existing attributes.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mAlertDialog.show();
        window.setAttributes(params);
        // Because back does not dismiss the dialog, its three buttons are the only way out.
        mAlertDialog.setCancelable(false);
    }

    /**
     * An inner, non-static class, so its handler can call finish and start activities on the
     * enclosing AddDeviceActivity.
     */
    class SuccessHolder {
        @BindView(R.id.dialog_cancel)
        ImageView dialogCancel;
        @BindView(R.id.continue_add)
        TextView continueAdd;
        @BindView(R.id.publish_event)
        TextView publishEvent;
        private final Dialog mDialog;
        private final String stationId;

        public SuccessHolder(Dialog dialog, View view, String stationId) {
            ButterKnife.bind(this, view);
            mDialog = dialog;
            this.stationId = stationId;
        }

        @OnClick({R.id.dialog_cancel, R.id.continue_add, R.id.publish_event})
        public void onViewClicked(View view) {
            // The dialog closes for every button, but only dialog_cancel finishes the activity
            // immediately.
            mDialog.dismiss();
            switch (view.getId()) {
                case R.id.dialog_cancel:
                    finish();
                    break;
                case R.id.continue_add:
                    RxPermissions permissions = new RxPermissions(AddDeviceActivity.this);
                    // The camera request is asynchronous: the activity finishes only after
                    // permission is granted and scanning starts. On denial it stays open with a
                    // toast, and the dialog is already gone.
                    permissions.request(Manifest.permission.CAMERA).subscribe(aBoolean -> {
                        if (aBoolean) {
                            IntentManager.startQrScanActivity(AddDeviceActivity.this);
                            finish();
                        } else {
                            ToastUtils.showShort("请打开调用摄像头权限");
                        }
                    });
                    break;
                case R.id.publish_event:
                    // The event URI carries stationId as its query parameter, and the activity
                    // finishes right after starting the publish screen.
                    startActivity(IntentManager.genneratePublishEventAcitivityIntent(getContext(), Uri.parse("waming://decoration/addEvent?stationId=" + stationId)));
                    finish();
                    break;
            }
        }
    }
}
