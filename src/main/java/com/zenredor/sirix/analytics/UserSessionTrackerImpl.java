/*
 * Turns login state and activity pause and resume into session start and end events on the shared
 * EventTracker. A pause schedules a Timer task that fires after a 500 ms grace period, and a
 * resume that arrives first cancels it, so moving from one activity to the next does not end the
 * session. If the task fires, the app counts as backgrounded, and the next resume starts a new
 * session when logged in.
 */
package com.zenredor.sirix.analytics;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserSessionTrackerImpl implements UserSessionTracker {

    private static final String LOG_TAG = UserSessionTrackerImpl.class.getSimpleName();
    private static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 500;
    private TimerTask mActivityTransitionTimerTask;
    private Timer mTimer = new Timer();

    /**
     * Written from both the Timer thread and the caller's thread, hence atomic. It starts true so
     * the first resume counts as coming to the foreground.
     */
    private volatile AtomicBoolean mInBackground = new AtomicBoolean(true);
    private volatile AtomicBoolean mLoggedIn = new AtomicBoolean(false);

    @Override
    public void handleLogIn() {
        mLoggedIn.set(true);
        mInBackground.set(false);
        log("logIn, track sessionStarted");
        SirixAnalytics.getEventTracker().sessionStarted();
    }

    @Override
    public void handleLogOut() {
        mLoggedIn.set(false);
        log("logOut, track sessionEnded");
        SirixAnalytics.getEventTracker().sessionEnded();
    }

    @Override
    public void handleActivityPaused() {
        cancelTimerTask();

        // Example: a pause at 0 ms followed by a resume at 300 ms cancels this task and nothing is
        // sent. A resume at 800 ms finds the task already run, so sessionEnded or
        // sessionEndedWithoutLogin was sent, and the resume then sends sessionStarted if logged
        // in.
        mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                mInBackground.set(true);
                if (mLoggedIn.get()) {
                    SirixAnalytics.getEventTracker().sessionEnded();
                } else {
                    SirixAnalytics.getEventTracker().sessionEndedWithoutLogin();
                }
            }
        };

        mTimer.schedule(mActivityTransitionTimerTask, MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    @Override
    public void handleActivityResumed() {
        cancelTimerTask();

        if (mInBackground.get()) {
            mInBackground.set(false);
            if (mLoggedIn.get()) {
                log("to foreground, track sessionStarted");
                SirixAnalytics.getEventTracker().sessionStarted();
            } else {
                log("to foreground");
            }
        }
    }

    /**
     * cancel only marks the task; purge then drops cancelled tasks from the timer queue so that
     * repeated pauses do not pile them up.
     */
    private void cancelTimerTask() {
        if (mActivityTransitionTimerTask != null) {
            mActivityTransitionTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.purge();
        }
    }

    private void log(String message) {
    }
}
