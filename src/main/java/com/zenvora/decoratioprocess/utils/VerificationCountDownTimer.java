package com.zenvora.decoratioprocess.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the get-code view: disabled while it shows the seconds left, then its own text
 * again and enabled.
 */
public class VerificationCountDownTimer extends CountDownTimer {
    private final TextView view;
    private final CharSequence text;

    public VerificationCountDownTimer(long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.text = view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        // Rounded up, so the first tick shows the whole count and the last shows 1s.
        view.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setEnabled(true);
    }
}
