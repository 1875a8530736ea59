/*
 * A horizontal EcoGallery picker that styles its text items and can jump by a large step. Each
 * item's text is compared with mStringOfSelectedItem: a match is drawn in the selected color at
 * full scale, and other items are recolored and shrunk. scrollRight and scrollLeft set a target
 * position, fling at a fixed speed, and raise a direction flag. handleStopScrolling then stops the
 * fling once a selection callback reaches or passes the target, and those callbacks come through
 * the wrapper that setOnItemSelectedListener installs.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.view.ecogallery.EcoGallery;
import com.zenredor.sirix.view.ecogallery.EcoGalleryAdapterView;

public class HorizontalChooser extends EcoGallery {

    /**
     * Multiplied by the smaller screen dimension to give the jump fling speed.
     */
    private final static int VELOCITY_FACTOR = 9;
    /**
     * The adapter count is divided by this to get the jump step.
     */
    private final static int STEP_TO_JUMP = 20;
    private int mSelectedColor;
    private int mUnselectedColor;
    private float mUnselectedScale; // the end zoom of the unselected items
    /**
     * The target position of the current jump; it is valid only while one of the jump flags is
     * set.
     */
    private int mPositionToScroll;
    private int mCount, mStep, mVelocity;
    private boolean mIsIncreasedJump, mIsDecreasedJump;
    private String mStringOfSelectedItem;

    /**
     * Items are recolored and scaled only while this is non-null; it is compared with each item's
     * text, not with its position.
     */
    public void setStringOfSelectedItem(String stringOfSelectedItem) {
        mStringOfSelectedItem = stringOfSelectedItem;
    }

    public HorizontalChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Selection callbacks must fire during a fling, so that handleStopScrolling sees the
        // positions it passes and can stop at the target.
        setCallbackDuringFling(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalChooser, 0, 0);

            try {
                // If no attributes are given these fields stay at zero, not at the defaults shown
                // here.
                mUnselectedScale = a.getFloat(1, 0.7F);
                mSelectedColor = a.getColor(2, Color.WHITE);
                mUnselectedColor = a.getColor(3, Color.WHITE);
            } finally {
                a.recycle();
            }
        }
        initVelocity();
    }

    private void initVelocity() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: on a 1080x1920 screen, 1080 × 9 gives a fling velocity of 9720.
        mVelocity = Math.round(Math.min(dm.widthPixels, dm.heightPixels) * VELOCITY_FACTOR);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        // Example: 100 items give a step of 5; 39 items or fewer give a step of at most 1, and the
        // scroll methods then fall back to single D-pad moves.
        mCount = adapter.getCount();
        mStep = mCount / STEP_TO_JUMP;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        super.getChildStaticTransformation(child, t);
        final TextView textView = (TextView) child.findViewById(android.R.id.text1);
        if (textView != null) {
            manageTextViewColor(textView);
        }
        // Returning true tells the gallery to apply the transformation, and the color is refreshed
        // on every call.
        return true;
    }

    private void manageTextViewColor(TextView view) {
        if (mStringOfSelectedItem != null) {
            TextView tv = view;
            String text = tv.getText().toString();
            if (text.equals(mStringOfSelectedItem)) {
                tv.setTextColor(mSelectedColor);
            } else {
                tv.setTextColor(mUnselectedColor);
            }
        }
    }

    @Override
    protected float getTranslateY(View child) {
        // Returns half the child's height as the vertical offset this base-class hook asks for.
        return child.getHeight() / 2f;
    }

    @Override
    protected void scale(View child, Transformation t) {
        TextView tv = (TextView) child;
        // Example: with mUnselectedScale 0.7 and an effects amount of 0.5, amount is 1 − 0.35 =
        // 0.65. A non-selected item is then clamped up to 0.7, while the selected item keeps 0.65.
        float amount = (-mUnselectedScale * Math.abs(getEffectsAmount(child)) + 1);
        if (mStringOfSelectedItem != null) {
            String text = tv.getText().toString();
            if (text.equals(mStringOfSelectedItem)) {
                t.getMatrix().postScale(amount, amount);
            } else {
                amount = Math.max(mUnselectedScale, amount);
                t.getMatrix().postScale(amount, amount);
            }
        }
    }

    private void handleStopScrolling(int position) {
        boolean isReachedEnd;

        // The fling stops once the selection reaches or passes the target in the direction of the
        // jump; clearing the flag first makes later callbacks ignore this jump.
        if (mIsIncreasedJump && position >= mPositionToScroll) {
            mIsIncreasedJump = false;
            isReachedEnd = position == mCount;
            stopFling(isReachedEnd);
        } else if (mIsDecreasedJump && position <= mPositionToScroll) {
            mIsDecreasedJump = false;
            isReachedEnd = position == 0;
            stopFling(isReachedEnd);
        }
    }

    public void scrollRight() {
        if (mStep <= 1) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        } else {
            mIsIncreasedJump = true;
            mIsDecreasedJump = false;
            // Any running fling is stopped before the new target is computed.
            stopFling(false);
            int currentPos = getSelectedItemPosition();
            mPositionToScroll = currentPos + mStep;

            if (mPositionToScroll >= mCount) {
                mPositionToScroll = mCount;
            } else if (mPositionToScroll < 0) {
                mPositionToScroll = getAdapter().getCount() - 1;
            }

            int position;

            // If the target is more than 10 items away, the selection is moved in a posted step to
            // 10 short of the target, so the fling only covers the last 10. Example: current 3 and
            // step 25 give target 28 and a jump to 18.
            if (mPositionToScroll - currentPos <= 10) {
                position = currentPos;
            } else {
                position = mPositionToScroll - 10;
            }

            // The fling starts at once, and the posted setSelection runs on a later pass of the
            // message queue.
            fling(mVelocity);

            if (position != currentPos) {
                final int positionFinal = position;
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSelection(positionFinal);
                    }
                });
            }
        }
    }

    public void scrollLeft() {
        if (mStep <= 1) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else {
            mIsIncreasedJump = false;
            mIsDecreasedJump = true;
            stopFling(false);
            int currentPos = getSelectedItemPosition();
            mPositionToScroll = currentPos - mStep;

            // The target is clamped at the first item. Example: current 40 and step 25 give target
            // 15, so the selection jumps to 25 and then flings left.
            if (mPositionToScroll <= 0) {
                mPositionToScroll = 0;
            }

            int position;

            if (currentPos - mPositionToScroll <= 10) {
                position = currentPos;
            } else {
                position = mPositionToScroll + 10;
            }

            fling(-mVelocity);

            if (position != currentPos) {
                final int positionFinal = position;
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSelection(positionFinal);
                    }
                });
            }
        }
    }

    @Override
    public void setOnItemSelectedListener(final EcoGalleryAdapterView.OnItemSelectedListener listener) {
        // Wraps the given listener so that handleStopScrolling runs on every selection first.
        // Passing null still installs the wrapper, so a jump can stop at its target without any
        // outside listener.
        super.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id, boolean isFromUser) {
                handleStopScrolling(position);
                if (listener != null) {
                    listener.onItemSelected(parent, view, position, id, isFromUser);
                }
            }

            @Override
            public void onNothingSelected(EcoGalleryAdapterView<?> parent, boolean isFromUser) {
                if (listener != null) {
                    listener.onNothingSelected(parent, isFromUser);
                }
            }

            @Override
            public void onContentDisplaying(int displayedContentPosition) {
                if (listener != null) {
                    listener.onContentDisplaying(displayedContentPosition);
                }
            }

            @Override
            public void onPositionScroll(float position) {
                if (listener != null) {
                    listener.onPositionScroll(position);
                }
            }
        });
    }
}
