/*
 * Font icon button that remembers its repeat touch listener so that disabling the button stops any
 * repeat in progress. Only listeners passed with the static type RepeatTouchListener go through
 * the overload below and are remembered.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenredor.sirix.utils.RepeatTouchListener;
import com.shamanland.fonticon.FontIconView;

public class RateFontIconView extends FontIconView {
    private RepeatTouchListener mRepeatTouchListener;

    public RateFontIconView(Context context) {
        super(context);
    }

    public RateFontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateFontIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchListener(RepeatTouchListener l) {
        super.setOnTouchListener(l);
        mRepeatTouchListener = l;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Stopping on disable keeps a held press from stepping on after the button is turned off.
        if (!enabled && mRepeatTouchListener != null) {
            mRepeatTouchListener.stop();
        }
    }

}
