/*
 * Text button that, on click, disables itself and counts down once a second on the main thread,
 * then restores the label it had before. The tick runnable reposts itself through one Handler, and
 * stopCountDown cancels pending ticks and restores the label; it runs both when the count reaches
 * zero and on detach.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 获取验证码按钮：onClick 开始 60 秒倒计时，期间不可点并显示剩余秒数，结束后恢复原文字
 */
public class CountDownButton extends TextView implements View.OnClickListener {
    private static final int COUNT_DOWN_SECONDS = 60;

    /**
     * Bound to the main looper so setText inside tick always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence normalText;
    private int secondsLeft;
    /**
     * Keeps a second click from starting another chain of ticks while one is running.
     */
    private boolean counting = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Shows 60s, 59s, down to 1s; on the 61st run the count is 0 and the button resets, so
            // a full run lasts about 60 seconds.
            if (secondsLeft <= 0) {
                stopCountDown();
                return;
            }
            setText(secondsLeft + "s");
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only once this button is registered as a click listener; the class does not register
     * itself.
     */
    @Override
    public void onClick(View v) {
        if (counting) {
            return;
        }
        counting = true;
        // Saved so stopCountDown can put the original label back.
        normalText = getText();
        secondsLeft = COUNT_DOWN_SECONDS;
        setEnabled(false);
        tick.run();
    }

    private void stopCountDown() {
        handler.removeCallbacks(tick);
        // Without this check, a detach before any click would set the text to the still-null
        // normalText.
        if (counting) {
            counting = false;
            setText(normalText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending ticks so the handler stops posting to a view that is off screen.
        stopCountDown();
        super.onDetachedFromWindow();
    }
}
