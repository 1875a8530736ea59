/*
 * Hands UI events from any thread to an Otto bus bound to the main thread: publish queues each
 * event as a message on a main-looper handler, and handleMessage posts it to the bus there, so
 * subscribers receive it on the main thread after publish returns.
 */
package com.zenredor.sirix.model.frontend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import veldedor.core.ObjectUtils;

public class UiEventBus implements IUiEventBus, Handler.Callback {

    private static final String LOG_TAG = UiEventBus.class.getSimpleName();

    /**
     * ThreadEnforcer.MAIN makes the bus reject calls made off the main thread.
     */
    private final Bus mBus = new Bus(ThreadEnforcer.MAIN, UiEventBus.class.getSimpleName());
    private final Handler mUiHandler = new Handler(Looper.getMainLooper(), this);

    public UiEventBus() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        mBus.post(msg.obj);
        return true;
    }

    @Override
    public void publish(IUiEvent event) {
        Message.obtain(mUiHandler, 0, ObjectUtils.notNull(event)).sendToTarget();
    }

    @Override
    public void register(final IUiEventSubscriber obj) {
        try {
            mBus.register(obj);
        } catch (Throwable t) {
            // Ignored
        }
    }

    @Override
    public void unregister(final IUiEventSubscriber obj) {
        try {
            mBus.unregister(obj);
        } catch (Throwable t) {
            // Ignored
        }
    }

}
