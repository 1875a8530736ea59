/*
 * Horizontal carousel chooser that colours the item whose text matches a given string and offers
 * coarse left and right jumps. setAdapter derives a step size from the item count. scrollRight and
 * scrollLeft use that step to pick a target and fling at a speed derived from the screen size. For
 * far targets they also post a setSelection that jumps most of the way first. Colouring is applied
 * to each child whenever the carousel asks for that child's static transformation, so a new
 * setStringOfSelectedItem shows on the next such pass.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.carousel.CarouselView;

public class CarouselHorizontalChooser extends CarouselView {

    // The string of currently selected dial
    private String mStringOfSelectedItem;

    /**
     * Colours for the matching item and for all others, read from styleable indexes 2 and 3 of the
     * XML attributes; both default to white, and both stay 0 when the view is built without
     * attributes.
     */
    private int mSelectedColor;
    private int mUnselectedColor;

    /**
     * Fling speed passed to fling, set once from the screen's shorter side times VELOCITY_FACTOR;
     * e.g. a 1080-pixel short side gives 9720.
     */
    private int mVelocity;
    private static final int STEP_TO_JUMP = 10;
    private static final int VELOCITY_FACTOR = 9;
    /**
     * Items moved per scroll call, computed as (count - 1) / 10 with integer division. For
     * example, 21 items give 2, and any count under 21 gives at most 1, which sends the scroll
     * methods to a single d-pad step.
     */
    private int mStep;
    private int mCount;
    /**
     * Holds the target computed by the most recent scroll call; shared by both scroll methods.
     */
    private int mPositionToScroll;

    public void setStringOfSelectedItem(String mStringOfSelectedItem) {
        this.mStringOfSelectedItem = mStringOfSelectedItem;
    }

    public CarouselHorizontalChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CarouselHorizontalChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalChooser, 0, 0);
            try {
                mSelectedColor = typedArray.getColor(2,
                        Color.WHITE);

                mUnselectedColor = typedArray.getColor(3,
                        Color.WHITE);
            } finally {
                typedArray.recycle();
            }
        }
        initVelocity();
    }

    private void initVelocity() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mVelocity = Math.round(Math.min(dm.widthPixels,dm.heightPixels) * VELOCITY_FACTOR);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Needs a non-null adapter; the count is captured only here, so a later change in the
        // adapter's size does not change mStep until setAdapter is called again.
        mCount = adapter.getItemCount();
        mStep = (int)((mCount-1)/STEP_TO_JUMP);

    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // The super result is ignored and true is returned, so the framework always applies t to
        // this child; the colour is set here because this hook runs for each child.
        super.getChildStaticTransformation(child, t);
        TextView textView = (TextView) child.findViewById(android.R.id.text1);
        if (textView != null) {
            manageTextViewColor(textView);
        }
        return true;
    }

    private void manageTextViewColor(TextView textView) {
        // With no selected string set, the text keeps whatever colour it already had.
        if (mStringOfSelectedItem != null) {
            if (textView.getText().toString().equals(mStringOfSelectedItem)) {
                textView.setTextColor(mSelectedColor);
            } else {
                textView.setTextColor(mUnselectedColor);
            }
        }
    }

    public void scrollRight() {
        // With a step of one item or less, a single d-pad key event moves one item; a null event
        // is passed straight to onKeyDown.
        if (mStep <= 1) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        } else {
            // Stops any running scroll before the current position is read.
            stopScroll();
            final int current = getSelectedItemPosition();
            int dstPosition; // Destination selectedPosition
            int position; // Jump selectedPosition
            int velocity;
            mPositionToScroll = current + mStep;
            // Targets past the end are held at mCount; a negative sum goes to the last index.
            if (mPositionToScroll >= mCount) {
                mPositionToScroll = mCount;
            } else if (mPositionToScroll < 0) {
                mPositionToScroll = getAdapter().getItemCount() - 1;
            }

            dstPosition = mPositionToScroll;
            // Near targets fling from the current item. Farther ones can only occur when mStep
            // exceeds 10, that is, with more than 111 items, and they first jump the selection to
            // 10 items short of the target. E.g. 201 items give a step of 20, so from 5 the target
            // is 25, the jump goes to 15, and the fling covers the rest.
            if (dstPosition - current <= STEP_TO_JUMP) {
                velocity = mVelocity;
                position = current;
            } else {
                velocity = mVelocity;
                position = dstPosition - STEP_TO_JUMP;
            }
            fling(velocity, 0);
            // The jump is posted, so it runs on the UI thread after fling has been called.
            if (position != current) {
                final int finalPosition = position;
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSelection(finalPosition);
                    }
                });
            }
        }
    }

    public void scrollLeft() {
        if (mStep <= 1) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else {
            stopScroll();
            final int current = getSelectedItemPosition();
            int dstPosition; // Destination selectedPosition
            int position; // Jump selectedPosition
            int velocity;
            mPositionToScroll = current - mStep;

            // Left targets clamp at index 0; otherwise this mirrors scrollRight with a negative
            // velocity and a jump to 10 items past the target.
            if (mPositionToScroll <= 0) {
                mPositionToScroll = 0;
            }

            dstPosition = mPositionToScroll;

            if (current - dstPosition <= STEP_TO_JUMP) {
                velocity = -mVelocity;
                position = current;
            } else {
                velocity = -mVelocity;
                position = dstPosition + STEP_TO_JUMP;
            }

            fling(velocity, 0);
            if (position != current) {
                final int finalPosition = position;
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSelection(finalPosition);
                    }
                });
            }
        }
    }
}
