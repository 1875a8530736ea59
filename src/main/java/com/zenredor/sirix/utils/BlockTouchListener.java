/*
 * Shared stateless touch listener that consumes every touch event, so the view's own touch
 * handling and click listeners never run.
 */
package com.zenredor.sirix.utils;

import android.view.MotionEvent;
import android.view.View;

public final class BlockTouchListener implements View.OnTouchListener {

    private static final BlockTouchListener sInstance = new BlockTouchListener();

    public static BlockTouchListener getInstance() {
        return sInstance;
    }

    private BlockTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
