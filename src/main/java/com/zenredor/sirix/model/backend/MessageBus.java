/*
 * Delivers messages to subscribers asynchronously. publish wraps each message in an Android
 * Message sent to a Handler, and handleMessage later posts that payload to an Otto Bus. The Bus
 * then calls the matching subscriber methods on the Handler's thread rather than the caller's.
 */
package com.zenredor.sirix.model.backend;

import android.os.Handler;
import android.os.Message;

import com.zenredor.sirix.model.backend.messages.IMessage;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import veldedor.core.ObjectUtils;
import veldedor.core.ThreadUtils;

public class MessageBus implements IMessageBus, Handler.Callback {

    /**
     * ThreadEnforcer.ANY lets this bus accept registrations and posts from any thread, including
     * the Handler's thread.
     */
    private final Bus mBus = new Bus(ThreadEnforcer.ANY, MessageBus.class.getSimpleName());
    private final Handler mHandler = ThreadUtils.newThread(MessageBus.class.getSimpleName(), this);

    @Override
    public boolean handleMessage(Message msg) {
        mBus.post(msg.obj);

        return true;
    }

    @Override
    public void register(IMessageSubscriber subscriber) {
        mBus.register(subscriber);
    }

    @Override
    public void unregister(IMessageSubscriber subscriber) {
        mBus.unregister(subscriber);
    }

    @Override
    public void publish(IMessage event) {
        //noinspection ConstantConditions
        Message.obtain(mHandler, 0, ObjectUtils.notNull(event)).sendToTarget();
    }
}
