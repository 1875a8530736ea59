/*
 * Shows popup messages as SuperToasts in the current activity and relays toast events back to it.
 * With no activity set, the last message sent is kept and shown by setActivity if it comes within
 * two seconds. Clearing the activity schedules a cancel of all queued toasts after the same two
 * seconds, which a new setActivity call aborts. The constructor registers this manager with
 * ManagerSuperToast, and clean() unregisters it. Show, dismiss, view and click events go to the
 * activity only if it implements OnPopupManagerListener, and dismissal also goes to the message's
 * own callback.
 */
package com.zenredor.sirix.widgets.popup;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.zenredor.sirix.widgets.supertoast.ManagerSuperToast;
import com.zenredor.sirix.widgets.supertoast.SuperToast;

import java.lang.ref.WeakReference;

import veldedor.core.Global;

public class PopupManager implements
        IPopupManager,
        ManagerSuperToast.OnClickListener,
        ManagerSuperToast.OnSuperToastListener {

    /**
     * Implemented by an activity passed to setActivity in order to receive popup events.
     */
    public interface OnPopupManagerListener {
        void onPopupShow(String aMessage);

        void onPopupDismiss(boolean aIsByUserActionPerform);

        void onPopupActionPerform(IPopupAction aPopupAction);

        void onAddPopupView(View aView, boolean aStartActor);

        void onRemovePopupView(View aView, boolean aStartActor);
    }

    /**
     * Waiting time to clean the queue when the activity is not set
     */
    private static final long WAITING_TIME_TO_CLEAN_POPUP_QUEUE = 2000L;

    /**
     * Weak references keep this manager from holding an activity, listener or message in memory.
     */
    private WeakReference<Activity> mActivityWeakReference;
    private WeakReference<OnPopupManagerListener> mOnPopupManagerListenerWeakReference;
    /**
     * Cancels every queued toast; posted on the UI handler when the activity is cleared.
     */
    private Runnable mQueueCleanerRunnable;
    private String mLastMessage;
    /**
     * Wall-clock time of the last stored message, compared in sendPendingMessage; it stays 0 until
     * a message is stored.
     */
    private long mPendingMessageTime;
    /**
     * Single pending slot, so a later message sent without an activity replaces the earlier one;
     * if nothing else holds the message, it may be collected and never shown.
     */
    private WeakReference<IPopupMessage> mMessageWeakReference;

    public PopupManager() {
        ManagerSuperToast.getInstance().setClickListener(this);
        ManagerSuperToast.getInstance().setOnSuperToastListener(this);


        mQueueCleanerRunnable = new Runnable() {
            @Override
            public void run() {
                ManagerSuperToast.getInstance().cancelAllSuperToasts();
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendMessage(IPopupMessage aMessage) {
        Activity activity = mActivityWeakReference != null ? mActivityWeakReference.get() : null;
        if (activity != null) {
            // show currentActivity
            SuperToast toast = new SuperToast(aMessage);
            toast.show(activity);
        } else {
            // storage message just one message can be storage
            mPendingMessageTime = System.currentTimeMillis();
            mMessageWeakReference = new WeakReference<>(aMessage);
        }
    }

    /**
     * set activity and clean que if it has stopped
     *
     * @param aActivity or null
     */
    @Override
    public void setActivity(Activity aActivity) {
        // Removing the cleaner first means an activity set within two seconds of being cleared
        // keeps the queued toasts.
        Global.getUiHandler().removeCallbacks(mQueueCleanerRunnable);
        if (aActivity != null) {
            // show storage message if no pass more than  WAITING_TIME_TO_CLEAN_POPUP_QUEUE
            sendPendingMessage(aActivity);

            mActivityWeakReference = new WeakReference<>(aActivity);
            if (aActivity instanceof OnPopupManagerListener) {
                mOnPopupManagerListenerWeakReference = new WeakReference<>((OnPopupManagerListener) aActivity);
            }
        } else {
            // send clean que it not is empty
            if (!ManagerSuperToast.getInstance().isEmpty()) {
                // Runs two seconds of uptime later on the UI handler, unless setActivity removes
                // it first.
                Global.getUiHandler().postAtTime(mQueueCleanerRunnable,
                        SystemClock.uptimeMillis() + WAITING_TIME_TO_CLEAN_POPUP_QUEUE);
            }
            mActivityWeakReference = null;
            mOnPopupManagerListenerWeakReference = null;
        }
    }

    /**
     * send pending a pending message if it not take more time to show it
     *
     * @param aActivity activity to show the message in
     */
    private void sendPendingMessage(Activity aActivity) {
        // Example: a message stored at t=1000 and an activity set at t=2500 gives 1500 < 2000, so
        // it is shown; at t=3200 the gap is 2200 and it is skipped.
        if ((System.currentTimeMillis() - mPendingMessageTime) < WAITING_TIME_TO_CLEAN_POPUP_QUEUE &&
                mMessageWeakReference != null &&
                mMessageWeakReference.get() != null) {
            // show currentActivity
            SuperToast toast = new SuperToast(mMessageWeakReference.get());
            toast.show(aActivity);
            // Clearing the slot keeps the same message from showing again on the next setActivity.
            mMessageWeakReference = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clean() {
        // Cancelling the toasts, then dropping both listeners and every reference, means this
        // manager gets no more toast events until a new one is constructed.
        ManagerSuperToast.getInstance().cancelAllSuperToasts();
        ManagerSuperToast.getInstance().setClickListener(null);
        ManagerSuperToast.getInstance().setOnSuperToastListener(null);
        mActivityWeakReference = null;
        mOnPopupManagerListenerWeakReference = null;
        mMessageWeakReference = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(IPopupAction aPopupAction) {
        OnPopupManagerListener listener = getManagerListener();
        // Clicks with a null action, or with no live listener, are ignored.
        if (listener != null && aPopupAction != null) {
            listener.onPopupActionPerform(aPopupAction);
        }
    }

    private OnPopupManagerListener getManagerListener() {
        return mOnPopupManagerListenerWeakReference != null ? mOnPopupManagerListenerWeakReference.get() : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onShow(String aMessage) {
        OnPopupManagerListener listener = getManagerListener();
        // Stored even when no listener is set, so getLastMessage still reflects it.
        mLastMessage = aMessage;
        if (listener != null) {
            listener.onPopupShow(aMessage);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDismiss(IPopupMessage aPopupMessage, boolean aIsByUserActionPerform) {
        OnPopupManagerListener listener = getManagerListener();
        if (listener != null) {
            listener.onPopupDismiss(aIsByUserActionPerform);
        }
        // The activity listener is told first, then the message's own callback; a null message
        // skips the callback.
        if (aPopupMessage != null) {
            IPopupCallback popupCallback = aPopupMessage.getPopupCallback();
            if (popupCallback != null) {
                popupCallback.onPopupDismiss(aIsByUserActionPerform);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAddView(View aViewPopup) {
        OnPopupManagerListener listener = getManagerListener();
        if (listener != null) {
            listener.onAddPopupView(aViewPopup, true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRemoveView(View aViewPopup) {
        OnPopupManagerListener listener = getManagerListener();
        if (listener != null) {
            listener.onRemovePopupView(aViewPopup, true);
        }
    }

    /**
     * Text from the most recent onShow, or null before any toast has shown.
     */
    public String getLastMessage() {
        return mLastMessage;
    }

}
