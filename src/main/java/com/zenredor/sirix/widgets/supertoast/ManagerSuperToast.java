/*
 * Process-wide singleton that shows super toasts one at a time: the head of mQueue is the one on
 * screen and the others wait. add shows a toast only when it is the sole entry. Every removal path
 * goes through remove, which takes the toast out of the queue, cancels its timer, detaches its
 * view, reports the dismissal and then shows the new head. The click and lifecycle listeners are
 * single fields, so setting one replaces the earlier one. The handler uses the main looper, so
 * auto-hide runs on the UI thread.
 */
package com.zenredor.sirix.widgets.supertoast;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.IPopupMessage;

import java.util.LinkedList;

/**
 * Queue of super toasts shown one at a time. The first toast of the queue is added to its window
 * manager; it leaves on an action click, an upward swipe or, when auto-hiding, after its duration,
 * and then the next one is shown.
 */
public class ManagerSuperToast {

    /**
     * Told when the user clicks an action of a toast.
     */
    public interface OnClickListener {
        void onClick(IPopupAction popupAction);
    }

    /**
     * Told when a toast is shown and removed.
     */
    public interface OnSuperToastListener {
        void onShow(String message);

        /**
         * @param byUserActionPerform true when the toast left because the user clicked its action
         */
        void onDismiss(IPopupMessage popupMessage, boolean byUserActionPerform);

        void onAddView(View view);

        void onRemoveView(View view);
    }

    /**
     * Created lazily under the class lock; the queue and listeners it holds outlive any one
     * screen.
     */
    private static ManagerSuperToast sInstance;

    private final LinkedList<SuperToast> mQueue = new LinkedList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnClickListener mClickListener;
    private OnSuperToastListener mOnSuperToastListener;
    /**
     * Timer for the toast showing now; only one exists at a time, because only the head is ever
     * shown.
     */
    private Runnable mHideRunnable;

    private ManagerSuperToast() {
    }

    public static synchronized ManagerSuperToast getInstance() {
        if (sInstance == null) {
            sInstance = new ManagerSuperToast();
        }
        return sInstance;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setOnSuperToastListener(OnSuperToastListener onSuperToastListener) {
        mOnSuperToastListener = onSuperToastListener;
    }

    /**
     * Queues the toast; it is shown at once when no other toast is showing.
     */
    public void add(SuperToast superToast) {
        mQueue.add(superToast);
        // A size of 1 means the queue was empty, so nothing is on screen yet; otherwise the toast
        // waits until remove shows it.
        if (mQueue.size() == 1) {
            showFirst();
        }
    }

    public boolean isEmpty() {
        return mQueue.isEmpty();
    }

    /**
     * Removes the toast's view, as on an upward swipe; this is not a click on its action.
     */
    public void removeView(WindowManager windowManager, View view, SuperToast superToast) {
        remove(superToast, false);
    }

    /**
     * Drops every queued toast and takes the showing one off the screen without dismiss
     * callbacks.
     */
    public void cancelAllSuperToasts() {
        cancelHide();
        // The head is the toast on screen. It is taken before the queue is cleared so that its
        // view can still be detached.
        SuperToast showing = mQueue.peek();
        mQueue.clear();
        if (showing != null) {
            // detach still calls onRemoveView, but onDismiss is never sent for the cleared toasts.
            detach(showing);
        }
    }

    private void showFirst() {
        final SuperToast superToast = mQueue.peek();
        // A toast already showing is not added to the window manager a second time.
        if (superToast == null || superToast.isShowing()) {
            return;
        }
        // The click listener is set when the toast is shown, so a clicked action removes exactly
        // this toast and reports it as a user action.
        superToast.setClickListener(new SuperToast.OnClickListener() {
            @Override
            public void onActionPerform(IPopupAction popupClickAction) {
                if (mClickListener != null) {
                    mClickListener.onClick(popupClickAction);
                }
                remove(superToast, true);
            }
        });
        View view = superToast.getView();
        // Each toast brings its own window manager and layout params; the view is added before the
        // listeners hear onAddView and onShow.
        superToast.getWindowManager().addView(view, superToast.getWindowManagerParams());
        if (mOnSuperToastListener != null) {
            mOnSuperToastListener.onAddView(view);
            mOnSuperToastListener.onShow(superToast.getPopupMessage());
        }
        if (superToast.isAutoHide()) {
            mHideRunnable = new Runnable() {
                @Override
                public void run() {
                    remove(superToast, false);
                }
            };
            // getDuration is taken as milliseconds, which is the unit Handler.postDelayed uses.
            mHandler.postDelayed(mHideRunnable, superToast.getDuration());
        }
    }

    private void remove(SuperToast superToast, boolean byUserActionPerform) {
        // Only a queued toast is removed, so a second removal of the same toast does nothing.
        if (!mQueue.remove(superToast)) {
            return;
        }
        // The pending hide is cancelled before showFirst can set a new one, so the old timer never
        // removes the next toast.
        cancelHide();
        detach(superToast);
        if (mOnSuperToastListener != null) {
            mOnSuperToastListener.onDismiss(superToast.getIPopupMessage(), byUserActionPerform);
        }
        showFirst();
    }

    private void detach(SuperToast superToast) {
        View view = superToast.getView();
        // A view with no parent is not in a window, so removeView is called only for a view that
        // is still attached.
        if (view != null && view.getParent() != null) {
            superToast.getWindowManager().removeView(view);
        }
        if (view != null && mOnSuperToastListener != null) {
            mOnSuperToastListener.onRemoveView(view);
        }
    }

    private void cancelHide() {
        if (mHideRunnable != null) {
            mHandler.removeCallbacks(mHideRunnable);
            mHideRunnable = null;
        }
    }
}
