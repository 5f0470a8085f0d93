/*
 * Shows a date and time picker in a popup and returns the chosen minute. The constructor parses
 * the starting time once, and onCreatePopupView sets the pickers from it in 24-hour mode. getTime
 * reads the pickers back into a Date with seconds and milliseconds at zero; the confirm button
 * hands that Date to the listener, and getFullTime formats it for submitting.
 */
package com.zenvora.decoratioprocess.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.manager.Constants;
import com.zenvora.decoratioprocess.upload_file.MyPopuwindow;

import java.util.Calendar;
import java.util.Date;

/**
 * 事件时间选择：日期和时间，初始为传入的事件时间（YYYYMMDDHHMM_FORMATTER 格式，空或无法解析时为
 * 当前时间），确定时把选中的时间交给监听。
 */
public class TimePickPopouWindow extends MyPopuwindow {
    private final Date initTime;
    /**
     * Called on confirm without a null check, so a non-null listener is required.
     */
    private final onTimeCheckListener onTimeCheckListener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickPopouWindow(Activity context, String eventTime, onTimeCheckListener onTimeCheckListener) {
        super(context);
        this.onTimeCheckListener = onTimeCheckListener;
        Date time = new Date();
        try {
            // A failed parse never reaches the assignment, so the current time set just above is
            // kept.
            time = Constants.YYYYMMDDHHMM_FORMATTER.parse(eventTime);
        } catch (Exception e) {
            // empty or unparseable: now
        }
        initTime = time;
    }

    @Override
    public View onCreatePopupView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_time_pick, null);
        datePicker = view.findViewById(R.id.time_pick_date);
        timePicker = view.findViewById(R.id.time_pick_time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(initTime);
        // Calendar months count from 0, as DatePicker expects, so the month passes through
        // unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        view.findViewById(R.id.time_pick_cancel).setOnClickListener(v -> dismiss());
        // Confirm does not dismiss the popup; only cancel does here.
        view.findViewById(R.id.time_pick_confirm).setOnClickListener(v -> onTimeCheckListener.onTimeCheck(getTime()));
        return view;
    }

    private Date getTime() {
        // Builds the pickers first when the popup has not been shown yet.
        getPopupWindowView();
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes seconds and milliseconds, so a pick of 9:05 gives exactly
        // 9:05:00.000 instead of carrying over the current second.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        return calendar.getTime();
    }

    public String getFullTime() {
        // Formats with the submit pattern yyyy-MM-dd HH:mm, the same one the constructor parses,
        // so the result can be passed back in as eventTime.
        return Constants.YYYYMMDDHHMM_FORMATTER.format(getTime());
    }

    public interface onTimeCheckListener {
        void onTimeCheck(Date date);
    }
}
