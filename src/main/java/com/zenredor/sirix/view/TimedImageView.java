/*
 * Repeats an action for as long as the image is held and speeds it up over time. On touch down, a
 * java.util.Timer calls the listener right away and then every 100 ms. Once more than a second has
 * passed since the last (re)start, the timer is restarted 50 ms faster, down to a 50 ms floor.
 * Release or cancel stops the timer. Timer tasks run on the timer's own background thread, not the
 * UI thread.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class TimedImageView extends ImageView implements View.OnTouchListener {

    public interface OnPerformActionListener {
        public void performAction();
    }

    /**
     * Replaced on each startTimer and set to null by cancelTimer, so it is non-null only while a
     * repeat is running or before the first touch.
     */
    private Timer timer = new Timer();
    private static final int TIME_SPEED_INTERVAL = 50;
    private static final int SWITCH_TIME_PERIOD = 1000;
    private OnPerformActionListener onPerformActionListener;
    private long mStartingTime;
    private boolean mFingerIsDown = false;
    private static int STARTING_SPEED = 100;
    private int mTimeSpeed = STARTING_SPEED;


    public TimedImageView(Context context) {
        super(context);
        init();
    }

    public TimedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    /**
     * Cancels any previous timer, resets the start time and schedules a new task with the current
     * period and no initial delay. timerTask calls this from the timer thread to switch speed.
     */
    private void startTimer() {
        cancelTimer();
        mStartingTime = System.currentTimeMillis();
        timer = new Timer();
        timer.scheduleAtFixedRate(new timerTask(), 0, mTimeSpeed);
    }


    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean res = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A repeated ACTION_DOWN while the finger is already down does not restart the
                // timer or reset the speed.
                if (!mFingerIsDown){
                    mFingerIsDown = true;
                    mTimeSpeed = STARTING_SPEED;
                    startTimer();
                }
                res = true;
                break;
            // ACTION_UP and ACTION_CANCEL both stop the timer, so the repeat ends when the
            // gesture finishes or is cancelled.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFingerIsDown = false;
                cancelTimer();
                res = true;
                break;
        }
        return res;
    }

    class timerTask extends TimerTask {
        @Override
        public void run() {
            // after each period, restart the timer with a shorter interval until it can no longer shrink
            if ((System.currentTimeMillis() - mStartingTime > SWITCH_TIME_PERIOD) && (mTimeSpeed - TIME_SPEED_INTERVAL > 0)) {
                // Trace: the action runs every 100 ms for the first second. On the next tick the
                // period drops to 50 ms and that tick skips the action. From then on 50 - 50 = 0
                // fails the check, so the period stays at 50 ms.
                mTimeSpeed -= TIME_SPEED_INTERVAL;
                startTimer();
            } else if (onPerformActionListener != null) {
                onPerformActionListener.performAction();
            }
        }
    }

    /**
     * Set on touch down and cleared on up or cancel.
     */
    public boolean isFingerDown() {
        return mFingerIsDown;
    }

    public void setOnPerformActionListener(OnPerformActionListener onPerformActionListener) {
        this.onPerformActionListener = onPerformActionListener;
    }
}
