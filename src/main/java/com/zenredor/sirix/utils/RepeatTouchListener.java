package com.zenredor.sirix.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Get API to emulate repeatable touch on the specified view.
 * For that you need additionally implement {@link #onRepeat(int)} to react on such checks.
 */
public abstract class RepeatTouchListener implements View.OnTouchListener {

    private static final int DEFAULT_REPEAT_INTERVAL = 150;

    private final int mRepeatInterval;
    private int mRepeatIndex;
    private boolean mIsRepeatIndexIncreased;

    private Handler mHandler;

    /**
     * Calls onRepeat with the current index and re-posts itself each interval until stop() clears
     * the handler.
     */
    Runnable mAction = new Runnable() {
        @Override
        public void run() {
            onRepeat(mRepeatIndex++);
            mIsRepeatIndexIncreased = true;
            if (mHandler != null) {
                mHandler.postDelayed(this, getRepeatInterval());
            }
        }
    };

    public RepeatTouchListener() {
        this(DEFAULT_REPEAT_INTERVAL);
    }

    public RepeatTouchListener(int repeatInterval) {
        super();
        mRepeatInterval = repeatInterval;
        mRepeatIndex = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second ACTION_DOWN while repeating is ignored; the first repeat runs right
                // away.
                if (mHandler == null) {
                    mHandler = new Handler();
                    mIsRepeatIndexIncreased = false;
                    mHandler.postDelayed(mAction, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                break;
        }
        // Returns false so the view still gets its normal touch handling, such as clicks.
        return false;
    }

    /**
     * Cancels pending repeats and resets the index to 0; it does nothing if not running.
     */
    public boolean stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mAction);
            mHandler = null;
            //make sure a short touch still produces one repeat call
            if(!mIsRepeatIndexIncreased){
                onRepeat(mRepeatIndex++);
            }
            mRepeatIndex = 0;
        }
        return false;
    }

    /**
     * Called on each repeat while the view is touched, until {@link #stop()}.
     *
     * @param repeatIndex period sequence number
     */
    public abstract void onRepeat(int repeatIndex);

    protected int getRepeatInterval() {
        return mRepeatInterval;
    }

    protected int getRepeatIndex(){
        return mRepeatIndex;
    }
}
