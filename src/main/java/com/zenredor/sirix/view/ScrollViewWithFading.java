/*
 * A ScrollView that fades its top and bottom edges over a small fixed length, optionally toward a
 * color from XML, and pulls focus to itself on every touch. Only the two constructors that take
 * attributes run initialize; the context-only one keeps plain ScrollView behavior.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zenredor.sirix.R;

public class ScrollViewWithFading extends ScrollView {

    private int mFadingColor;

    public ScrollViewWithFading(Context context) {
        super(context);
    }

    public ScrollViewWithFading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, R.attr.scrollViewWithFading);
    }

    public ScrollViewWithFading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, R.attr.scrollViewWithFading);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyle) {

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollViewWithFading, defStyle, 0);

            try {
                // A missing fadingColor leaves 0, which getSolidColor returns so the edges fade by
                // transparency instead of into a solid color.
                mFadingColor = a.getColor(R.styleable.ScrollViewWithFading_fadingColor, 0);
            } finally {
                a.recycle();
            }
        }

        setFadingEdgeLength(getContext().getResources().
                getDimensionPixelOffset(R.dimen.space_micro));

        setVerticalFadingEdgeEnabled(true);

        // Lets this view take focus ahead of its children, so a touch can move focus off a focused
        // child.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // take focus on every touch without consuming the event
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                (v).requestFocusFromTouch();
                return false;
            }
        });
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getSolidColor() {
        return mFadingColor;
    }

}
