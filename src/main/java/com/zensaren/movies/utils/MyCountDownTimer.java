package com.zensaren.movies.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The SMS code button's countdown: while it runs the button is disabled and shows the seconds
 * left; when it ends the button is enabled again with "重新获取".
 */
public class MyCountDownTimer extends CountDownTimer {

    private final Button button;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Rounds up so "0s" never shows while time is left, e.g. 59001 ms shows 60s and 1 ms shows
        // 1s.
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
