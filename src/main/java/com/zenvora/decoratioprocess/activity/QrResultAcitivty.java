/*
 * Takes the scanned equipment id and an optional stationId from the extras, then asks the server
 * for the device's status with the loading dialog up. Status 0 goes to next, which opens the add
 * or edit screen and finishes. Any other answer, or an error, keeps this page and writes the
 * reason into msgTv. The request goes through flatResult, so it ends with the activity.
 */
package com.zenvora.decoratioprocess.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.chen.library.activity.BaseActivity;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.manager.UserManager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 扫描结果：查询扫到的设备状态。空闲设备进入添加设备页，带 stationId 时进入该站点的绑定设备页，
 * 然后关闭本页；否则在页面上显示原因。
 */
public class QrResultAcitivty extends BaseActivity {
    private TextView msgTv;
    private String equipmentId;
    private String stationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_result);
        ((TitleLayout) findViewById(R.id.title_layout)).setTitle("扫描结果");
        msgTv = findViewById(R.id.qr_result_msg);
        // May be null when the extra is missing. Then the label reads "设备编号：null" and the request
        // is sent with a null equipmentId.
        equipmentId = getIntent().getStringExtra("data");
        stationId = getIntent().getStringExtra("stationId");
        ((TextView) findViewById(R.id.qr_result_equipment)).setText("设备编号：" + equipmentId);
        loadStatus();
    }

    private void loadStatus() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("equipmentId", equipmentId);
        params.put("userId", UserManager.getInstance().getUserId());
        showLoadingView();
        flatResult(ApiClient.getApi().appStationEquipmentStatus(params))
                .subscribe(new SubscriberNetWorkWithString<EquipmentStatusDTO>() {
                    @Override
                    public void onNext(EquipmentStatusDTO status) {
                        // A null body counts as not found. Status 1, or any value other than 0, is
                        // shown as already bound.
                        if (status != null && status.getStatus() == 0) {
                            next();
                        } else {
                            msgTv.setText(status == null ? "没有找到该设备" : "该设备已被绑定");
                        }
                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        // onCompleted does not follow an error, so the dialog has to be closed
                        // here as well.
                        disMissLoadingView();
                        msgTv.setText(msg);
                    }

                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                    }
                });
    }

    private void next() {
        if (TextUtils.isEmpty(stationId)) {
            EquipmentAddDTO equipment = new EquipmentAddDTO();
            equipment.setEquipmentId(equipmentId);
            IntentManager.startAddDeviceActivity(this, equipment);
        } else {
            Uri uri = new Uri.Builder().scheme("waming").authority("decoration").path("/editDevice")
                    .appendQueryParameter("stationId", stationId)
                    .appendQueryParameter("equipmentId", equipmentId).build();
            startActivity(new Intent(this, EditDeviceActivity.class).setData(uri));
        }
        // Finishing removes this page, so going back from the next screen does not return here.
        finish();
    }

    /**
     * 设备状态：status 0 空闲、1 已绑定
     */
    public static class EquipmentStatusDTO implements Serializable {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
