package com.cydavex.viscene.logic.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on the "send code" button: disabled and counting down until the time is up, then
 * enabled again with its own text.
 */
public class TimeCount extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The text at construction is restored when the countdown ends.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Whole seconds left, rounded down: 59400 ms shows 59秒后重新获取.
        button.setText((millisUntilFinished / 1000) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
