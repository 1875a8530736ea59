/*
 * Makes the thumb select a span between two neighbouring labels rather than a point: progress p
 * stands for the span from label p to label p + 1. setUI builds one column per label with a
 * tappable left side, the label and a tappable right side. setThumbnail widens the thumb to one
 * column, and seekBarProgressChanged highlights the two labels bounding the chosen span and
 * reports the span index to the listener.
 */
package com.zenredor.sirix.view.seekbar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.MainUtils;

public class RangeSeekBar extends LinearSeekBar {

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, String[] labels, int[] values) {
        super(context, labels, values);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setUI() {

        // Each column holds a left filler tagged i - 1, the label tagged i - 1 and a right filler
        // tagged i, so the label or its left side picks the span ending at label i and the right
        // side picks the span starting there.
        for (int i = 0; i < mLabelsDataSet.length; i++) {
            LinearLayout ll = new LinearLayout(getContext());
            ll.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            ll.setOrientation(LinearLayout.HORIZONTAL);

            TextView leftTV = new TextView(getContext());
            leftTV.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            leftTV.setTag(i - 1);
            leftTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSeekBar.isEnabled()) {
                        int index = (int) v.getTag();
                        // The first label's left side has tag -1 and is ignored.
                        if (index >= 0) {
                            mSeekBar.setProgress(index);
                            seekBarProgressChanged(index, false);
                        }
                    }
                }
            });
            TextView rightTV = new TextView(getContext());
            rightTV.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            rightTV.setTag(i);
            rightTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // The last label's right side would start a span past the end, so it is
                    // ignored.
                    if (mSeekBar.isEnabled() && index < mLabelsDataSet.length - 1) {
                        mSeekBar.setProgress(index);
                        seekBarProgressChanged(index, false);
                    }
                }
            });

            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            textView.setText(mLabelsDataSet[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(MainUtils.getColor(getContext(), R.color.join_regulated_gray_color));
            textView.setSingleLine(false);
            textView.setTag(i - 1);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSeekBar.isEnabled()) {
                        int index = (int) v.getTag();
                        if (index >= 0) {
                            mSeekBar.setProgress(index);
                            seekBarProgressChanged(index, false);
                        }
                    }
                }
            });

            ll.addView(leftTV);
            ll.addView(textView);
            ll.addView(rightTV);
            mLabelsContainer.addView(ll);
        }

        // n labels give n - 1 spans, hence max n - 2; e.g. 4 labels give progress 0 to 2, and
        // progress 1 covers labels 1 and 2.
        mSeekBar.setMax(mLabelsDataSet.length - 2);
        mSeekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.linear_seekbar_no_progress));
    }

    @Override
    protected void seekBarProgressChanged(int progress, boolean fromUser) {

        updateInitThumbnailColor();

        for (int i = 0; i < mLabelsDataSet.length; i++) {
            // Child 1 of each column is the label itself; this relies on the row order built in
            // setUI.
            TextView label = (TextView) ((LinearLayout) mLabelsContainer.getChildAt(i)).getChildAt(1);
            label.setTextColor(MainUtils.getColor(getContext(), (i == progress || i == progress + 1) ? android.R.color.white : R.color.join_regulated_gray_color));
        }

        if (valueSelectedListener != null) {
            // Reports the span index, not a value from mValues; getValue does that lookup.
            valueSelectedListener.valueSelected(progress);
        }
    }

    @Override
    protected void setThumbnail(int thumbWidth, int thumbHeight, int thumbOffset) {
        // Thumb width becomes one column's share of the label row and the offset 0, ignoring the
        // passed width and offset; e.g. a 400px row with 4 labels gives a 100px thumb.
        super.setThumbnail(mLabelsContainer.getWidth() / mLabelsDataSet.length, thumbHeight, 0);
    }

    @Override
    public int getValue() {
        // -1 while isSeekBarInitiated is set; otherwise the mValues entry at the span index, so
        // mValues needs at least n - 1 entries.
        return isSeekBarInitiated ? -1 : mValues[mSeekBar.getProgress()];
    }
}
