/*
 * A FrameLayout that catches any Throwable raised while drawing, laying out, or dispatching touch
 * and key events to itself or its children. Instead of letting it propagate, handleException calls
 * AppUtils.restartApp and shows the unexpected-error toast.
 */
package com.zenredor.sirix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.AppUtils;

public class NoThrowFrameLayout extends FrameLayout {
    private static final String LOG_TAG = NoThrowFrameLayout.class.getSimpleName();

    public NoThrowFrameLayout(Context context) {
        super(context);
    }

    public NoThrowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoThrowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NoThrowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns true, so a dispatch that threw is reported as consumed.
     */
    private boolean handleException(Throwable t) {
        AppUtils.restartApp(getContext());
        AppUtils.toast(R.string.unexpected_error_occurred);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The catch takes Errors as well as exceptions, thrown anywhere in this layout's or its
        // children's drawing.
        try {
            super.draw(canvas);
        }catch (Throwable t){
            handleException(t);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            super.onLayout(changed, left, top, right, bottom);
        }catch (Throwable t){
            handleException(t);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the super call throws, ret becomes the true from handleException, so the event counts
        // as handled.
        boolean ret = true;
        try {
            ret = super.dispatchTouchEvent(ev);
        }catch (Throwable t){
            ret = handleException(t);
        }
        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        try {
            ret = super.dispatchKeyEvent(event);
        }catch (Throwable t){
            ret = handleException(t);
        }
        return ret;
    }
}
