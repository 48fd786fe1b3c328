/*
 * Disables the button while it shows the remaining seconds once a second for 60 seconds, then
 * restores the original text and enables the button again.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button: disabled for a minute once a code was sent.
 */
public class CountDownTimerButton extends Button {
    private static final long COUNT_DOWN = 60000;
    private final CharSequence mText;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once from the layout text so that onFinish can restore it.
        mText = getText();
    }

    public void startTimer() {
        setEnabled(false);
        new CountDownTimer(COUNT_DOWN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,990 ms left shows "60s" and 1 ms left shows "1s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(mText);
                setEnabled(true);
            }
        }.start();
    }
}
