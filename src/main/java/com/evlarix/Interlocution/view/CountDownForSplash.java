/*
 * Circular skip badge for a splash screen that counts seconds down on the main thread.
 * startCountDown sets the count and listener, shows the text and schedules a message. Each message
 * decrements the count, then either refreshes the text and reschedules or, at zero, tells the
 * listener. cancelCountDown drops the pending message, ending the chain without notifying.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.evlarix.Interlocution.R;

public class CountDownForSplash extends AppCompatTextView {
    public final CountDownHandler handler;
    public int remainingSeconds = 3;
    public final Context context;
    public CountDownListener listener;

    public CountDownForSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new CountDownHandler();
        setBackgroundResource(R.drawable.circle_for_splash);
        setGravity(Gravity.CENTER);//居中
        setTextColor(Color.WHITE);//颜色
        setTextSize(12.f);
    }

    public final void updateText() {
        String text = context.getString(R.string.jump) + "(" + remainingSeconds + ")";
        setText(text);
    }

    public void setOnCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Counts down from seconds, showing the remaining count each second; at zero the listener is
     * told once.
     */
    public void startCountDown(int seconds, CountDownListener listener) {
        this.listener = listener;
        remainingSeconds = seconds;
        // Clearing pending messages first keeps a restart from running two chains at once.
        handler.removeCallbacksAndMessages(null);
        updateText();
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public void cancelCountDown() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface CountDownListener {
        void onFinish();
    }

    // 每秒倒数一次，倒数结束时通知闪屏页跳转
    public final class CountDownHandler extends Handler {
        public CountDownHandler(){
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Example with 3: the text shows (3), (2) and (1) a second apart, then at 0 the
            // listener fires while (1) stays shown. A start of 0 shows (0) and fires one second
            // later.
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                // With no listener, the countdown just ends.
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                updateText();
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }

    }

}
