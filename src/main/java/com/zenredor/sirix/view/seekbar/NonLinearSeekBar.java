/*
 * Maps a list of values onto equal-length sections of the seek bar, each section stepping in its
 * own increment, and shows the current value as a currency-formatted floating label that follows
 * the thumb. setData sizes the sections and setUI builds tappable section labels plus the floating
 * label. finishInflated waits for the first layout pass, then places plus and minus buttons beside
 * the bar. Every progress change goes through seekBarProgressChanged, which converts progress to a
 * display value, recolours the labels, moves the floating label and notifies the listener.
 * seekBarToDisplayValue and displayToSeekBarValue are the two directions of one piecewise-linear
 * mapping.
 */
package com.zenredor.sirix.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.frontend.data.Account;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.MainUtils;
import com.zenredor.sirix.view.TimedImageView;

import java.text.DecimalFormat;

public class NonLinearSeekBar extends LinearSeekBar {

    private TextView mFloatingTextView;
    /**
     * Progress units given to each section: the last value divided by the number of sections,
     * rounded up; e.g. values {0, 100, 600} give ceil(600 / 2) = 300.
     */
    private float mSectionProgressLength;
    /**
     * Number of steps each section is split into; inside a section the display value moves by
     * (next value - section value) / mValueDivider per step.
     */
    private float mValueDivider;
    /**
     * Prefix of the floating label, filled lazily from the account by beautifyLabel.
     */
    private String mCurrencySymbol;
    /**
     * Only a positive level takes effect; the default -1 turns the red highlight off.
     */
    private int mWarningLevel; // value above this level, we highlight the seekbar value

    public NonLinearSeekBar(Context context) {
        super(context);
        mValueDivider = 100;
        mCurrencySymbol = null;
        mWarningLevel = -1;
    }

    public NonLinearSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mValueDivider = 100;
        mCurrencySymbol = null;
        mWarningLevel = -1;
    }

    public NonLinearSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mValueDivider = 100;
        mCurrencySymbol = null;
        mWarningLevel = -1;
    }

    public NonLinearSeekBar(Context context, String[] labels, int[] values) {
        super(context, labels, values);
        mValueDivider = 100;
        mCurrencySymbol = null;
        mWarningLevel = -1;
    }

    @Override
    protected void setData(AttributeSet attrs) {
        super.setData(attrs);
        // Computed after super.setData because it relies on mValues being filled there; it divides
        // by the section count, so at least two values are assumed.
        mSectionProgressLength = (float) Math.ceil((float) mValues[mValues.length - 1] / (mValues.length - 1));

        // read attributes from XML
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LinearSeekBarStyleable);
        // Index 3 of LinearSeekBarStyleable holds a reference to an integer resource; without it
        // the divider falls back to 100.
        int valueDividerId = array.getResourceId(3, 0);
        if (valueDividerId != 0) {
            mValueDivider = getResources().getInteger(valueDividerId);
        } else {
            mValueDivider = 100;
        }
        array.recycle();
    }

    @Override
    protected void setUI() {
        // One equal-weight label per entry, tagged with its index; tapping jumps to the start of
        // that section, e.g. index 1 with section length 300 gives progress 300, whose display
        // value is mValues[1].
        for (int i = 0; i < mLabelsDataSet.length; i++) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            textView.setLayoutParams(layoutParams);
            textView.setText(mLabelsDataSet[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(MainUtils.getColor(getContext(), R.color.join_regulated_gray_color));
            textView.setSingleLine(false);
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSeekBar.isEnabled()) {
                        int index = (int) v.getTag();
                        mSeekBar.setProgress((int) (index * mSectionProgressLength));
                    }
                }
            });
            mLabelsContainer.addView(textView);
        }
        // Max is the last value, so each section covers about the section length in progress.
        mSeekBar.setMax(mValues[mValues.length - 1]);

        LinearLayout containerView = (LinearLayout) findViewById(R.id.linearSeekBarContainer);
        mFloatingTextView = new TextView(getContext());
        mFloatingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mFloatingTextView.setTextColor(MainUtils.getColor(getContext(), R.color.join_regulated_gray_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        params.gravity = Gravity.LEFT;
        // The initial text shows the display value of the current progress.
        mFloatingTextView.setText(beautifyLabel(seekBarToDisplayValue(mSeekBar.getProgress())));

        mFloatingTextView.setLayoutParams(params);
        // Inserted at position 0 so it sits above the other children.
        containerView.addView(mFloatingTextView, 0);

        // Removing and re-adding moves the seek bar and then the label row to the end of the
        // container, below the floating label.
        containerView.removeView(mLabelsContainer);
        containerView.removeView(mSeekBar);
        containerView.addView(mSeekBar);
        containerView.addView(mLabelsContainer);

        // give the labels container a small horizontal margin
        int labelsContainerSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // setMarginFloatingTextView reads these margins when it lines the floating label up.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLabelsContainer.getLayoutParams();
        lp.setMargins(labelsContainerSideMargin, 0, labelsContainerSideMargin, 0);
    }

    @Override
    protected void finishInflated() {
        // Widths and positions are zero until the first layout pass, so button placement and the
        // first label offset wait for it.
        mSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // this listener is called once, after the seekBar is allocated space by its parent.
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass; removing the listener here keeps the
                // buttons from being added more than once.
                mSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                setMarginFloatingTextView();

                RelativeLayout mainView = (RelativeLayout) findViewById(R.id.linearSeekBarMainLayout);

                final TimedImageView plusBtn = new TimedImageView(getContext());
                final TimedImageView minusBtn = new TimedImageView(getContext());
                plusBtn.setImageResource(R.drawable.non_linear_seekbar_plus);
                minusBtn.setImageResource(R.drawable.non_linear_seekbar_minus);
                // The minus image's intrinsic size gives the offsets used to place both buttons.
                Drawable seekBarThumb = ContextCompat.getDrawable(getContext(), R.drawable.non_linear_seekbar_minus);
                int xOffset = 0;
                if (seekBarThumb != null) {
                    xOffset = seekBarThumb.getIntrinsicWidth();
                }
                int yOffset = 0;
                if (seekBarThumb != null) {
                    yOffset = seekBarThumb.getIntrinsicHeight();
                }

                // Puts the button left of where the bar's track starts, by its own width plus 3dp,
                // clamped to 0 so the margin is never negative.
                int sideMargin = mSeekBar.getLeft() + mSeekBar.getPaddingLeft() - mSeekBar.getThumbOffset() - xOffset - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                if (sideMargin < 0) {
                    sideMargin = 0;
                }
                // Vertically centres the button on the bar: title height, its bottom margin and
                // the bar's top give the bar's offset, then half the bar height minus half the
                // button height.
                int topMargin = mTitleTV.getHeight() +
                        ((LinearLayout.LayoutParams) mTitleTV.getLayoutParams()).bottomMargin +
                        mSeekBar.getTop() +
                        mSeekBar.getHeight() / 2 -
                        yOffset / 2;

                if (topMargin < 0) {
                    topMargin = 0;
                }

                // add left button
                RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpLeft.setMargins(sideMargin, topMargin, 0, 0);
                lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                minusBtn.setLayoutParams(lpLeft);

                // One tap moves one mapping step, section length over divider, at least 1; e.g.
                // 300 / 100 = 3 progress units, which in the first section of {0, 100, 600} is 1
                // in display value.
                final int singleProgress = ((int) (mSectionProgressLength / mValueDivider)) == 0 ? 1 : (int) (mSectionProgressLength / mValueDivider);
                minusBtn.setOnPerformActionListener(new TimedImageView.OnPerformActionListener() {
                    @Override
                    public void performAction() {
                        // Ignored while the plus button is held, so the two repeating buttons do
                        // not act against each other.
                        if (mSeekBar.isEnabled() && !plusBtn.isFingerDown()) {
                            int progress = mSeekBar.getProgress();
                            if (progress > 0) {
                                mSeekBar.setProgress(progress - singleProgress);
                            }
                        }
                    }
                });

                RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Mirrors the minus button's margins on the right side.
                lpRight.setMargins(0, topMargin, sideMargin, 0);
                plusBtn.setLayoutParams(lpRight);
                plusBtn.setOnPerformActionListener(new TimedImageView.OnPerformActionListener() {
                    @Override
                    public void performAction() {
                        if (mSeekBar.isEnabled() && !minusBtn.isFingerDown()) {
                            int progress = mSeekBar.getProgress();
                            if (progress < mSeekBar.getMax()) {
                                mSeekBar.setProgress(progress + singleProgress);
                            }
                        }
                    }
                });

                mainView.addView(minusBtn);
                mainView.addView(plusBtn);
            }
        });
    }

    @Override
    protected void seekBarProgressChanged(int progress, boolean fromUser) {
        updateInitThumbnailColor();
        float value = seekBarToDisplayValue(progress);
        updateLabels(value);
        mFloatingTextView.setText(beautifyLabel(value));

        // Red above the warning level, white otherwise; the same rule as updateInitThumbnailColor.
        if (mWarningLevel > 0 && value > mWarningLevel) {
            mFloatingTextView.setTextColor(MainUtils.getColor(getContext(), R.color.red));
        } else {
            mFloatingTextView.setTextColor(MainUtils.getColor(getContext(), android.R.color.white));
        }

        // Repositioned after the text changes, since the text width enters the centring.
        setMarginFloatingTextView();

        if (valueSelectedListener != null) {
            // The listener gets getValue(), not the raw progress.
            valueSelectedListener.valueSelected(getValue());
        }
    }

    private void updateLabels(float progressValue) {
        for (int i = 0; i < mLabelsContainer.getChildCount(); i++) {
            TextView label = (TextView) mLabelsContainer.getChildAt(i);
            // Only a label whose value equals the display value exactly is highlighted, so
            // mid-section values leave all labels grey; one label per mValues entry is assumed.
            label.setTextColor(MainUtils.getColor(getContext(), progressValue == mValues[i] ? android.R.color.white : R.color.join_regulated_gray_color));
        }
    }

    private void setMarginFloatingTextView() {
        float leftMargin;
        // Thumb position as progress over max times the track width; e.g. progress 300 of 600 over
        // a 400px track gives 200.
        leftMargin = ((float) mSeekBar.getProgress() / (float) mSeekBar.getMax()) * (mSeekBar.getWidth() - mSeekBar.getPaddingRight() - mSeekBar.getPaddingRight());
        // Measured with no constraints to get the text's natural width before it is laid out.
        mFloatingTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int floatingTextViewWidth = mFloatingTextView.getMeasuredWidth();
        int sectionsWidth = mLabelsContainer.getWidth() + ((LinearLayout.LayoutParams) mLabelsContainer.getLayoutParams()).leftMargin;
        // The label row's full span with both margins, minus the bar width; half of it is added
        // below as an offset.
        int sideMarginsSum = ((LinearLayout.LayoutParams) mLabelsContainer.getLayoutParams()).rightMargin + sectionsWidth - mSeekBar.getWidth();
        float displacement = sideMarginsSum / 2.0F;
        // Subtracting half the text width centres the label over the thumb position.
        float leftMarginSum = displacement + mSeekBar.getPaddingLeft() - floatingTextViewWidth / 2 + leftMargin;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFloatingTextView.getLayoutParams();
        layoutParams.leftMargin = (int) leftMarginSum;
        // Needed for the changed margin to take effect.
        mFloatingTextView.requestLayout();
    }

    private String beautifyLabel(float value) {

        // change currency symbol according to account's currency
        if (TextUtils.isEmpty(mCurrencySymbol)) {
            Account account = AppSingletons.getAccountProvider().getAccount();
            if (account != null) {
                mCurrencySymbol = account.getBaseCurrencySymbol();
            }
        }
        // Groups thousands and keeps up to two decimals, e.g. 1234.5 becomes 1,234.5 after the
        // symbol.
        DecimalFormat df = new DecimalFormat("#,###,###.##");
        df.setMaximumFractionDigits(2);
        return mCurrencySymbol + df.format(value);
    }

    @Override
    protected void updateInitThumbnailColor() {
        if (isSeekBarInitiated) { // go over the logic of setting seekbar progress from the parent class
            // Repeats the warning colouring before the parent's own thumb update.
            if (mWarningLevel > 0 && seekBarToDisplayValue(mSeekBar.getProgress()) > mWarningLevel) {
                mFloatingTextView.setTextColor(MainUtils.getColor(getContext(), R.color.red));
            } else {
                mFloatingTextView.setTextColor(MainUtils.getColor(getContext(), android.R.color.white));
            }
        }
        super.updateInitThumbnailColor();
    }

    @Override
    public int getValue() {
        // -1 while isSeekBarInitiated is set; otherwise the display value of the current progress,
        // truncated to an int.
        return isSeekBarInitiated ? -1 : (int) seekBarToDisplayValue(mSeekBar.getProgress());
    }

    @Override
    public void setInitValue(int initValue) {
        // Values above the last entry map to -1 and are ignored; seekBarProgressChanged is called
        // directly so the label and listener update even when the progress does not change.
        int seekBarValue = displayToSeekBarValue(initValue);
        if (mSeekBar != null && seekBarValue > -1) {
            mSeekBar.setProgress(seekBarValue);
            seekBarProgressChanged(seekBarValue, true);
        }
    }

    public void setWarningLevel(int warningLevel) {
        mWarningLevel = warningLevel;
    }


    // ============= auxiliary methods ================

    private float seekBarToDisplayValue(int seekBarValue) {
        // Section index by integer division of progress by the section length.
        int currentSection = (int) (seekBarValue / mSectionProgressLength);
        // m is the display increment per step; progress in the final position past the last
        // section gets 0, so the result is the last value.
        float m = currentSection >= mValues.length - 1 ? 0 : (float) (mValues[currentSection + 1] - mValues[currentSection]) / mValueDivider;
        float sectionProgress = (seekBarValue - currentSection * mSectionProgressLength);
        // Steps are whole, so values move in increments of m: with {0, 100, 600} and divider 100,
        // progress 450 is section 1, m 5, 150 / 3 = 50 steps, giving 100 + 250 = 350.
        return mValues[currentSection] + (int) (sectionProgress / (mSectionProgressLength / mValueDivider)) * m;
    }

    private int displayToSeekBarValue(float displayValue) {
        int seekBarValue = -1;
        int currentSection = -1;
        // The first boundary at or above the value picks the section; a value above the last entry
        // leaves currentSection at -1, so the result is -1.
        for (int i = 1; i < mValues.length; i++) {
            if (displayValue <= mValues[i]) {
                currentSection = i - 1;
                break;
            }
        }
        if (currentSection > -1) {
            float previousSectionsProgress = mSectionProgressLength * currentSection;
            float m = currentSection >= mValues.length - 1 ? 0 : (float) (mValues[currentSection + 1] - mValues[currentSection]) / mValueDivider;
            float sectionDisplayValue = displayValue - mValues[currentSection];
            // Inverse of seekBarToDisplayValue: 350 in {0, 100, 600} is section 1, 250 / 5 = 50
            // steps, times 3 progress per step is 150, plus 300 for earlier sections gives 450.
            float sectionProgress = (sectionDisplayValue / m) * (mSectionProgressLength / mValueDivider);
            seekBarValue = (int) (previousSectionsProgress + sectionProgress);
        }
        return seekBarValue;
    }
}
