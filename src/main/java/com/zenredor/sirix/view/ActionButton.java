/*
 * Inflates a layout holding an action label and a rate text, applies two boolean XML attributes to
 * those children, and passes text and size setters through to them. The three constructors chain
 * to the last one, which inflates before it reads attributes. On each layout pass that reports a
 * change, the widget compares the new bottom edge with the stored one and tells an optional
 * listener how far it moved up.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;

public class ActionButton extends RelativeLayout {
    private static final String LOG_TAG = ActionButton.class.getSimpleName();

    private TextView mSubmitText;
    private RateTextView mSubmitRateText;
    private OnButtonJumpUpListener mJumpUpListener;
    /**
     * Bottom edge from the last changed layout pass; it starts at 0, so the first layout can never
     * be reported as a jump.
     */
    private int mBottom;

    public ActionButton(Context context) {
        this(context, null);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation must come first, because the attributes are applied to the child views found
        // in it.
        initViews();
        loadStyledAttributes(context, attrs);
    }

    private void initViews() {
        inflate(getContext(), R.layout.v_action_button, this);

        mSubmitText = (TextView) findViewById(R.id.submit);
        mSubmitRateText = (RateTextView) findViewById(R.id.submit_rate);
    }

    private void loadStyledAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.ActionButton, 0, 0);
            try {
                // index 0: all caps flag, index 1: show rate flag
                mSubmitText.setAllCaps(a.getBoolean(0, false));

                // A missing attribute keeps the rate text visible; only an explicit false hides
                // it.
                boolean showRate = a.getBoolean(1, true);
                if(!showRate) {
                    mSubmitRateText.setVisibility(GONE);
                }
            }
            finally {
                // Recycling sits in finally, so the TypedArray is released even if reading an
                // attribute throws.
                a.recycle();
            }
        }
    }

    public void setActionFontSize(int fontsize) {
        // The size is read in scaled pixels, so it follows the user's font scale setting.
        mSubmitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);
    }

    public void setActionName(String actionString) {
        mSubmitText.setText(actionString);
    }

    public void setRateText(String rateString, UpperDigitsSettings rateUpperDigitsSettings) {
        mSubmitRateText.setText(rateString, rateUpperDigitsSettings);
    }

    public void setRateText(String rateString) {
        mSubmitRateText.setText(rateString);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Example: bottom moving from 900 to 600 reports 300 px, while moving down to 1000 reports
        // nothing and only stores 1000.
        if (changed) {
            if (bottom < mBottom && mJumpUpListener != null) {
                mJumpUpListener.onJumpUp(mBottom - bottom);
            }
            mBottom = bottom;
        }
    }

    //region OnButtonJumpUpListener
    public interface OnButtonJumpUpListener {
        void onJumpUp(int jumpUpInPx);
    }

    public void setJumpUpListener(OnButtonJumpUpListener listener) {
        mJumpUpListener = listener;
    }
    //endregion
}
