/*
 * Shows a stepped slider: a SeekBar above one clickable label per entry of a labels array, where
 * the step index also picks from a parallel array of int values. The arrays come from the
 * constructor or from XML attributes. After the first layout, the bar is resized so its ends sit
 * under the first and last label centres, the change listener is attached, the thumb is sized and
 * the finishInflated hook runs. It starts disabled, and getValue returns -1 until the first
 * progress change.
 */
package com.zenredor.sirix.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.MainUtils;
import com.zenredor.sirix.view.OnValueSelectedListener;

public class LinearSeekBar extends RelativeLayout {

    protected SeekBar mSeekBar;
    protected LinearLayout mLabelsContainer;
    protected TextView mTitleTV;
    protected String[] mLabelsDataSet;
    protected int[] mValues;
    /**
     * True until the first progress change; while it is true, getValue returns -1 and the bar is
     * not yet marked selected.
     */
    protected boolean isSeekBarInitiated = true;
    protected OnValueSelectedListener valueSelectedListener;

    /**
     * Labels and values are parallel: values[i] belongs to step i. Both are assigned before init
     * because setUI builds one label per entry.
     */
    public LinearSeekBar(Context context, String[] labelsDataSet, int[] valuesDataSet) {
        super(context);

        mLabelsDataSet = labelsDataSet;
        mValues = valuesDataSet;

        init(null);
    }

    public LinearSeekBar(Context context) {
        super(context);
        // Throws so that the view cannot exist without its labels and values.
        throw new IllegalStateException("Use constructor with values");
    }

    public LinearSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LinearSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void setData(AttributeSet attrs) {
        // Styleable entries are read by index: 0 is the title string, 1 the labels array, 2 the
        // values array.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LinearSeekBarStyleable);

        int labelsDataSetId = ta.getResourceId(1, 0);
        int valuesId = ta.getResourceId(2, 0);

        int titleViewId = ta.getResourceId(0, 0);

        // Labels and values are both required, and a missing one throws, while the title is
        // optional.
        if (labelsDataSetId == 0) {
            throw new IllegalStateException("Not found labelsArray on the xml file");
        }

        mLabelsDataSet = getResources().getStringArray(labelsDataSetId);

        if (valuesId == 0) {
            throw new IllegalStateException("Not found valuesArray on the xml file");
        }

        mValues = getResources().getIntArray(valuesId);

        if (titleViewId != 0) {
            mTitleTV.setText(getResources().getString(titleViewId));
        }

        ta.recycle();
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.linear_seekbar_layout, this);

        // Looked up before setData, because setData may write the title text into it.
        mTitleTV = (TextView) findViewById(R.id.linearSeekBarTitle);

        if (attrs != null) {
            setData(attrs);
        }

        mSeekBar = (SeekBar) findViewById(R.id.linearSeekBarComponent);
        // Stays disabled until enableView; label clicks check the same flag.
        mSeekBar.setEnabled(false);

        mLabelsContainer = (LinearLayout) findViewById(R.id.linearSeekBarLabelsContainer);

        setUI();

        // Widths are known only after layout, so sizing waits for the first global layout and the
        // listener removes itself to run once.
        mSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    mSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Each label gets 1/N of the container, so the first and last label centres
                    // are (N-1)/N of its width apart, and the padding is added back. With 5
                    // labels, a 500px container and 20px padding each side: 4/5*500 + 40 = 440.
                    float seekBarWidth = ((float) (mLabelsDataSet.length - 1) / mLabelsDataSet.length) * mLabelsContainer.getWidth() + mSeekBar.getPaddingLeft() + mSeekBar.getPaddingRight();

                    LinearLayout.LayoutParams seekBarParams = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
                    seekBarParams.width = (int) seekBarWidth;
                    mSeekBar.setLayoutParams(seekBarParams);

                    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            seekBarProgressChanged(progress, fromUser);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            seekBarProgressChanged(seekBar.getProgress(), false);
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                    // 16dp square thumb, offset by half the bar's left padding.
                    int widthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                    setThumbnail(widthAndHeight, widthAndHeight, mSeekBar.getPaddingLeft() / 2);

                    finishInflated();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void setThumbnail(int width, int height, int offset) {
        // mutate keeps the size changes from reaching other users of the same drawable. The thumb
        // must be a DrawableContainer whose first two children are LayerDrawables, each with
        // GradientDrawable layers 0 and 1.
        Drawable thumbDrawable = mSeekBar.getThumb().mutate();
        DrawableContainer.DrawableContainerState thumbStateDrawable = (DrawableContainer.DrawableContainerState) thumbDrawable.getConstantState();
        Drawable[] thumbDrawableArray = thumbStateDrawable.getChildren();
        LayerDrawable selectedLayerDrawable = (LayerDrawable) thumbDrawableArray[0];
        LayerDrawable notSelectedLayerDrawable = (LayerDrawable) thumbDrawableArray[1];

        GradientDrawable selectedLayerGradientDrawable2 = (GradientDrawable) selectedLayerDrawable.getDrawable(0);
        GradientDrawable selectedLayerGradientDrawable1 = (GradientDrawable) selectedLayerDrawable.getDrawable(1);
        GradientDrawable notSelectedLayerGradientDrawable2 = (GradientDrawable) notSelectedLayerDrawable.getDrawable(0);
        GradientDrawable notSelectedLayerGradientDrawable1 = (GradientDrawable) notSelectedLayerDrawable.getDrawable(1);

        selectedLayerGradientDrawable2.setSize(width, height);
        selectedLayerGradientDrawable1.setSize(width, height);
        notSelectedLayerGradientDrawable2.setSize(width, height);
        notSelectedLayerGradientDrawable1.setSize(width, height);

        mSeekBar.setThumbOffset(offset);
    }

    /**
     * Hook run once after the post-layout sizing and listener setup; empty here.
     */
    protected void finishInflated() {

    }

    protected void setUI() {
        for (int i = 0; i < mLabelsDataSet.length; i++) {
            TextView textView = new TextView(getContext());
            // Width 0 with weight 1 gives every label an equal share of the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            layoutParams.setMargins(0, 0, 0, bottomMargin);

            textView.setLayoutParams(layoutParams);
            textView.setText(mLabelsDataSet[i]);
            textView.setSingleLine(false);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(MainUtils.getColor(getContext(), R.color.join_regulated_gray_color));
            // The index is stored so a click can set the matching progress.
            textView.setTag(i);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSeekBar.isEnabled()) {
                        int progress = (Integer) v.getTag();

                        mSeekBar.setProgress(progress);
                        // Called directly with fromUser false, although a click comes from the
                        // user.
                        seekBarProgressChanged(progress, false);
                    }
                }
            });

            mLabelsContainer.addView(textView);
        }

        // Max of N-1 keeps progress in 0..N-1, a valid index into both labels and values.
        mSeekBar.setMax(mLabelsDataSet.length - 1);
    }

    protected void seekBarProgressChanged(int progress, boolean fromUser) {
        updateInitThumbnailColor();

        for (int i = 0; i < mLabelsContainer.getChildCount(); i++) {
            TextView textView = (TextView) mLabelsContainer.getChildAt(i);

            // Only the label at the current step is white; all others turn gray.
            int colorId = i == progress ? android.R.color.white : R.color.join_regulated_gray_color;
            textView.setTextColor(MainUtils.getColor(getContext(), colorId));
        }

        if (valueSelectedListener != null) {
            valueSelectedListener.valueSelected(progress);
        }
    }

    protected void updateInitThumbnailColor() {
        if (isSeekBarInitiated) {
            isSeekBarInitiated = false;
            mSeekBar.setSelected(true);
        }
    }

    public int getValue() {
        // With values [10, 20, 30] and progress 2 this returns 30.
        return isSeekBarInitiated ? -1 : mValues[mSeekBar.getProgress()];
    }

    /**
     * initValue is a step index, not a value; it runs the change handling directly with fromUser
     * true, which also ends the -1 state of getValue.
     */
    public void setInitValue(int initValue) {
        if (mSeekBar != null) {
            mSeekBar.setProgress(initValue);
            seekBarProgressChanged(initValue, true);
        }
    }

    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        valueSelectedListener = listener;
    }

    /**
     * Enabling the bar also enables label clicks.
     */
    public void enableView() {
        mTitleTV.setTextColor(Color.WHITE);
        mSeekBar.setEnabled(true);
    }
}
