/*
 * A single shared touch listener that turns press and release on any view into event-bus messages
 * sent through that view's context.
 */
package com.zenredor.sirix.utils;

import android.view.MotionEvent;
import android.view.View;

import com.zenredor.sirix.R;

import veldedor.eventbus.EventBus;

public class TouchNotifier implements View.OnTouchListener {
    public static final TouchNotifier INSTANCE = new TouchNotifier();

    private TouchNotifier() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN posts touch-down, while both UP and CANCEL post touch-up, so an interrupted
                // gesture still closes the pair.
                EventBus.send(v.getContext(), R.id.ev_touch_down);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                EventBus.send(v.getContext(), R.id.ev_touch_up);
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
