/*
 * Screen for creating a new event or editing an existing one, driven by the eventId and stationId
 * query parameters of the launching intent's data URI. onCreate runs handlerData, then binds
 * views, then initViews, then initData. initData loads either the event's details or the station's
 * data, and on success or failure updateViews copies the single event object into the form. That
 * step needs the upload fragment that initViews creates. onSaveClicked reads the form back into
 * the same event, validates it and sends it; a new event ends in a dialog offering to add another,
 * while an edit just closes the screen.
 */
package com.zenvora.decoratioprocess.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chen.library.activity.BaseActivity;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.Event;
import com.zenvora.decoratioprocess.bean.Staion;
import com.zenvora.decoratioprocess.manager.Constants;
import com.zenvora.decoratioprocess.manager.UserManager;
import com.zenvora.decoratioprocess.upload_file.FileUploadFragment;
import com.zenvora.decoratioprocess.views.TimePickPopouWindow;

import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.functions.Func1;

/*
 * 发布事件和修改事件
 */
public class PublishEventActivity extends BaseActivity {

    @BindView(R.id.radio_zhengzhuang)
    RadioButton radioWholeRenovation;
    @BindView(R.id.radio_bufengaizao)
    RadioButton radioPartialRenovation;
    @BindView(R.id.radio_xinjiaju)
    RadioButton radioNewFurniture;
    @BindView(R.id.radio_kongqijinghua)
    RadioButton radioAirPurification;
    @BindView(R.id.radio_other)
    RadioButton radioOther;
    @BindView(R.id.warm_radiogroup1)
    RadioGroup warmRadiogroup1;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.fragment_file_updaload)
    FrameLayout fragmentFileUpdaload;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.equipment_id)
    TextView equipmentId;
    @BindView(R.id.event_overview)
    EditText eventOverview;
    @BindView(R.id.event_description)
    TextView eventDescription;
    @BindView(R.id.save_bt)
    TextView saveBt;
    @BindView(R.id.device_num_hint)
    TextView deviceNumHint;

    /**
     * The one object shared by loading, the form and saving; initData's onNext replaces it with
     * the copy the server emits.
     */
    private Event event;

    private FileUploadFragment fileUploadFragment;

    /**
     * Created on the first tap of the time field and kept, so a non-null value tells onSaveClicked
     * that the picker was opened.
     */
    private TimePickPopouWindow timePickPopouWindow;

    /**
     * Set by updateViews from whether the loaded event has an id, and read after a save to choose
     * between the success dialog and finishing.
     */
    private boolean isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerData();
        setContentView(R.layout.activity_publish_event);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void initData() {
        showLoadingView();
        // Wrapping the event with just lets both branches return the same observable type to one
        // subscriber.
        Observable.just(event).flatMap(new Func1<Event, Observable<Event>>() {
            @Override
            public Observable<Event> call(final Event event) {
                // An id means editing: the server's full event details replace the local object.
                if (!TextUtils.isEmpty(event.getId())) {//修改事件
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", event.getId());
                    map.put("userId", UserManager.getInstance().getUserId());
                    return flatResult(ApiClient.getApi().eventGetEventDetails(map));
                } else {//添加事件
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("stationId", event.getStationId());
                    map.put("userId", UserManager.getInstance().getUserId());
                    // Without an id the local event is kept and only filled with the station's
                    // equipment id, station id and name; a null station leaves it as handlerData
                    // built it.
                    return flatResult(ApiClient.getApi().eventFindStation(map))
                            .map(new Func1<Staion, Event>() {
                                @Override
                                public Event call(Staion station) {
                                    if (station != null) {//找到站点信息
                                        event.setEquipmentId(station.getEquipmentId());
                                        event.setStationId(station.getStationId());
                                        event.setStationName(station.getStationName());
                                    }
                                    return event;
                                }
                            });
                }
            }
        }).subscribe(new SubscriberNetWorkWithString<Event>() {
            @Override
            public void onErrorM(String error, Throwable e) {
                disMissLoadingView();
                showMsg(error);
                // The form is still filled on failure, from whatever event the field holds at that
                // point.
                updateViews();
            }

            @Override
            public void onCompleted() {
                disMissLoadingView();
                updateViews();
            }

            @Override
            public void onNext(Event event) {
                PublishEventActivity.this.event = event;
            }
        });
    }

    private void updateViews() {
        // isModify is worked out here, after loading, so the id of the event actually shown
        // decides the save path.
        isModify = !TextUtils.isEmpty(event.getId());
        titleLayout.setTitle(isModify ? "编辑事件" : "发布事件");
        saveBt.setText(isModify ? "保存" : "发布");
        equipmentId.setText(event.getEquipmentId());
        timeTv.setText(event.getTimeText());
        deviceNumHint.setText(event.getStationName());
        // kindId 1 to 5 checks the matching radio button; any other value, such as 0, checks
        // radio_bufengaizao, which onSaveClicked then stores as 2.
        switch (event.getKindId()) {
            case 1:
                warmRadiogroup1.check(R.id.radio_zhengzhuang);
                break;
            case 2:
                warmRadiogroup1.check(R.id.radio_bufengaizao);
                break;
            case 3:
                warmRadiogroup1.check(R.id.radio_xinjiaju);
                break;
            case 4:
                warmRadiogroup1.check(R.id.radio_kongqijinghua);
                break;
            case 5:
                warmRadiogroup1.check(R.id.radio_other);
                break;
            default:
                warmRadiogroup1.check(R.id.radio_bufengaizao);
                break;
        }
        eventOverview.setText(event.getOverview());
        eventDescription.setText(event.getDescription());
        // Needs fileUploadFragment, which initViews creates before initData runs.
        fileUploadFragment.setList(event.getEventFileDTOS());
    }

    private void handlerData() {
        event = new Event();
        // With no data URI, getData returns null and the resulting exception is swallowed, leaving
        // an event with no id, station id or user id, which initData then treats as adding.
        try {
            event.setId(getIntent().getData().getQueryParameter("eventId"));
            event.setStationId(getIntent().getData().getQueryParameter("stationId"));
            event.setUserId(UserManager.getInstance().getUserId());
        } catch (Exception ignored) {

        }
    }

    private void initViews() {
        // Cleared so the station hint stays empty until the station name arrives.
        deviceNumHint.setText(null);
        fileUploadFragment = new FileUploadFragment();
        try {
            // The intent's extras become the upload fragment's arguments.
            fileUploadFragment.setArguments(getIntent().getExtras());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_file_updaload, fileUploadFragment).commit();
    }

    @OnClick(R.id.time_tv)
    public void onTimeClicked() {
        // The keyboard is hidden first so it does not sit over the picker.
        KeyboardUtils.hideSoftInput(this);
        if (timePickPopouWindow == null) {
            // The picker is seeded with the event's time only once; later taps reuse it, so it
            // reopens on the last picked date.
            timePickPopouWindow = new TimePickPopouWindow(this, event.getEventTime(), new TimePickPopouWindow.onTimeCheckListener() {
                @Override
                public void onTimeCheck(Date date) {
                    // The machine format goes into the event for saving, and the text format is
                    // only shown on screen.
                    event.setEventTime(Constants.YYYYMMDDHHMM_FORMATTER.format(date));
                    timeTv.setText(Constants.YYYYMMDDHHMM_TEXT_FORMATTER.format(date));
                    timePickPopouWindow.dismiss();
                }
            });
        }
        timePickPopouWindow.showPopupWindow();
    }

    @OnClick(R.id.save_bt)
    public void onSaveClicked() {
        // Reverse of updateViews' mapping, for example radio_xinjiaju stores 3; with no button
        // checked the kind falls back to 1.
        switch (warmRadiogroup1.getCheckedRadioButtonId()) {
            case R.id.radio_bufengaizao:
                event.setKindId(2);
                break;
            case R.id.radio_kongqijinghua:
                event.setKindId(4);
                break;
            case R.id.radio_other:
                event.setKindId(5);
                break;
            case R.id.radio_xinjiaju:
                event.setKindId(3);
                break;
            case R.id.radio_zhengzhuang:
                event.setKindId(1);
                break;
            default:
                event.setKindId(1);
                break;
        }
        event.setOverview(eventOverview.getText().toString());
        event.setDescription(eventDescription.getText().toString());
        // Only overwritten when the picker exists; otherwise the loaded time stays, and an unset
        // time fails the check below.
        if (timePickPopouWindow != null) {
            event.setEventTime(timePickPopouWindow.getFullTime());
        }
        event.setEventFileDTOS(fileUploadFragment.getFilePath());

        // Checks run in this order and only the first failure is shown.
        if (StringUtils.isBlank(event.getOverview())) {
            showMsg("请输入事件概述");
        } else if (StringUtils.isBlank(event.getEventTime())) {
            showMsg("请选择事件时间");
        } else if (StringUtils.isBlank(event.getDescription())) {
            showMsg("请输入事件描述");
        } else if (event.getDescription().length() > 200) {
            showMsg("事件描述最大200汉字");
        } else {
            showLoadingView();
            // The event object itself is the request for both adding and editing.
            flatResult(ApiClient.getApi().eventSetEvent(event)).subscribe(new SubscriberNetWorkWithString<Object>() {
                @Override
                public void onErrorM(String error, Throwable e) {
                    disMissLoadingView();
                    showMsg(error);
                }

                @Override
                public void onNext(Object o) {
                }

                @Override
                public void onCompleted() {
                    disMissLoadingView();
                    showMsg("保存成功");
                    // RESULT_OK is set before either branch, so the caller learns of the save even
                    // on the dialog path.
                    setResult(RESULT_OK);
                    if (!isModify) {
                        showSuccessDialog();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Shown only after a new event is saved; setCancelable(false) stops back from closing it, so
     * the user must pick one of its two buttons.
     */
    private void showSuccessDialog() {
        Dialog dialog = new Dialog(this, R.style.customTransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_publish_event_success, null);
        // The holder binds the dialog's buttons; it is not stored, and its listeners keep it
        // reachable.
        new ViewHolder(dialog, view);

        //将布局设置给Dialog
        dialog.setContentView(view);

        //获取Dialog的窗体
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        // Copies the window's current attributes so only the size changes: full width, and height
        // fitting the content.
        layoutParams.copyFrom(dialogWindow.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // The new attributes are applied once the dialog is showing.
        dialogWindow.setAttributes(layoutParams);
        dialog.setCancelable(false);
    }

    class ViewHolder {
        private final Dialog dialog;

        ViewHolder(Dialog dialog, View view) {
            ButterKnife.bind(this, view);
            this.dialog = dialog;
        }

        @OnClick({R.id.add_event, R.id.dialog_cancel})
        public void onViewClicked(View view) {
            // Either button dismisses the dialog before acting on its id.
            dialog.dismiss();
            switch (view.getId()) {
                case R.id.dialog_cancel:
                    finish();
                    break;
                case R.id.add_event:
                    dialog.dismiss();
                    // Starts a fresh screen whose URI carries the same stationId and no eventId,
                    // so it takes the adding path, then closes this one.
                    Intent intent = new Intent(getContext(), PublishEventActivity.class);
                    intent.setData(Uri.parse("waming://decoration/addEvent?stationId=" + event.getStationId()));
                    getContext().startActivity(intent);
                    finish();
                    break;
            }
        }
    }


    /**
     * Each constant carries a public mutable event; enum constants are single instances, so
     * anything stored there is shared by every user of ADD or MODIFY.
     */
    public enum EventData {
        ADD, MODIFY;//添加，修改

        public Event event;//事件
    }
}
