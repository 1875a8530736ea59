/*
 * After every global layout pass, schedules an invalidate of the wrapped view 200 ms later,
 * forcing a redraw after layout.
 */
package com.zenredor.sirix.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public class InvalidaterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View mView;

    /**
     * One Runnable is reused, and each layout pass queues another run of it.
     */
    private Runnable invalidater = new Runnable() {
        @Override
        public void run() {
            mView.invalidate();
        }
    };

    public InvalidaterLayoutListener(View view) {
        mView = view;
    }

    @Override
    public void onGlobalLayout() {
        //invalidate the view shortly after each layout pass
        mView.postDelayed(invalidater, 200);
    }
}
