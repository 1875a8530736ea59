/*
 * Makes a button flash while it is disabled. startBlinking saves the current background, swaps in
 * a cross-fading transition drawable and starts a timer that every 250 ms posts one fade,
 * alternately forward and back, to the UI handler. stopBlinking cancels the timer, re-enables the
 * button and puts the saved background back. mIsBlinking stops a second start from stacking
 * timers, and detaching from the window cancels the timer.
 */
package com.zenredor.sirix.view.blinking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenredor.sirix.R;

import java.util.Timer;
import java.util.TimerTask;

import veldedor.core.Global;

public class BlinkingButton extends Button implements BlinkingView {
	private static final String LOG_TAG = BlinkingButton.class.getSimpleName();
	/**
	 * Used both as the timer period in milliseconds and as the length of each fade, so each fade
	 * ends just as the next one begins.
	 */
	private static final int ANIMATION_LENGTH = 250;

	private Timer mTimer;

	private Drawable mDrawable;

	private boolean mIsBlinking;


	public BlinkingButton(Context context) {
		super(context);
		init();
	}

	public BlinkingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BlinkingButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private static void writeLog(String message) {
	}

	private void init() {
		mDrawable = getBackground();
	}

	public void startBlinking() {
		if(!mIsBlinking) {
			writeLog("Start blinking");
			mIsBlinking = true;
			setEnabled(false);
			// Read again here rather than relying on the value from init, because the background
			// may have changed since construction; stopBlinking restores this one.
			mDrawable = getBackground();
			TransitionDrawable transitionDrawable = getTransitionDrawable();
			setBackground(transitionDrawable);
			mTimer = new Timer();
			// The first run has zero delay, so the first forward fade starts at once.
			mTimer.schedule(getTimerTask(transitionDrawable), 0, ANIMATION_LENGTH);
		}
	}

	private TransitionDrawable getTransitionDrawable() {
		TransitionDrawable transitionDrawable = (TransitionDrawable) Global.getContext().getResources().getDrawable(R.drawable.branded_button_small_light_transition);
		transitionDrawable.setCrossFadeEnabled(true);
		return transitionDrawable;
	}

	private TimerTask getTimerTask(final TransitionDrawable transitionDrawable) {
		return new TimerTask() {
			// Only changed inside the posted Runnable, so it is touched on the UI thread alone.
			// Odd steps fade forward and even steps fade back: step 1 starts, step 2 reverses,
			// step 3 starts again.
			private int step = 0;

			@Override
			public void run() {
				// TimerTask.run executes on the timer's own thread, so the drawable is only
				// changed from a Runnable posted to the UI handler.
				Global.getUiHandler().post(new Runnable() {
					@Override
					public void run() {
						step++;
						if(step % 2 == 1) {
							transitionDrawable.startTransition(ANIMATION_LENGTH);
						} else {
							transitionDrawable.reverseTransition(ANIMATION_LENGTH);
						}
					}
				});
			}
		};
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		writeLog("On detached window");
		// Only the timer is stopped here; mIsBlinking, the disabled state and the transition
		// background stay as they are until stopBlinking is called.
		cancelTimer();
	}

	private void cancelTimer() {
		if(mTimer != null) {
			writeLog("Cancel Timer");
			mTimer.cancel();
			// Setting the field to null makes later calls skip the block, so cancelling twice does
			// nothing.
			mTimer.purge();
			mTimer = null;
		}
	}

	@Override
	public void stopBlinking() {
		writeLog("Stop blinking");
		cancelTimer();
		setEnabled(true);
		setBackground(mDrawable);
		mIsBlinking = false;
	}
}
