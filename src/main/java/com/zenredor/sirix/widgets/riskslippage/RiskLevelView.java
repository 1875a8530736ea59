/*
 * Combines a RiskLevelChart with three text labels inflated from a layout, taking the label texts
 * from custom XML attributes that must all be present and non-empty. setRiskLevel forwards the
 * value to the chart, and the view registers itself as the chart's listener so the high label
 * turns red when all sectors are colored and returns to its original color otherwise.
 */
package com.zenredor.sirix.widgets.riskslippage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.sirix.widgets.R;

public class RiskLevelView extends RelativeLayout implements RiskLevelChart.ChartChangeListener {

    private static final int TEXT_COLOR_RED = Color.parseColor("#d73611");

    private RiskLevelChart mRiskLevelChart;
    private TextView mTextHigh;
    private int mNormalTextColor;

    /**
     * Both constructors require attributes, since init needs the three label texts from XML.
     */
    public RiskLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RiskLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){

        String textLow = null;
        String textMedium = null;
        String textHigh = null;
        // Without attrs all three texts remain null, so the check below throws.
        if (attrs != null) {
            // Extract custom attributes
            TypedArray attributes = null;
            try {
                attributes = getContext().obtainStyledAttributes(attrs, R.styleable.RiskLevelView);
                textLow = attributes.getString(R.styleable.RiskLevelView_text_low);
                textMedium = attributes.getString(R.styleable.RiskLevelView_text_medium);
                textHigh = attributes.getString(R.styleable.RiskLevelView_text_high);
            } finally {
                if (attributes != null) {
                    // Recycling in finally returns the TypedArray even if reading a string throws.
                    attributes.recycle();
                }
            }
        }

        // Fails at construction rather than showing blank labels.
        if (textLow == null || textLow.isEmpty() || textMedium == null || textMedium.isEmpty() ||
                textHigh == null || textHigh.isEmpty()) {
            throw new IllegalArgumentException("Some of attributes are null or empty!");
        }

        inflate(getContext(), R.layout.risk_level_view, this);

        TextView textLowView = (TextView)findViewById(R.id.text_low);
        TextView textMediumView = (TextView)findViewById(R.id.text_medium);
        mTextHigh = (TextView)findViewById(R.id.text_high);

        textLowView.setText(textLow);
        textMediumView.setText(textMedium);
        mTextHigh.setText(textHigh);

        // Captured before the chart can call back, so chartChanged can restore the layout's own
        // color.
        mNormalTextColor = mTextHigh.getCurrentTextColor();

        mRiskLevelChart = (RiskLevelChart) findViewById(R.id.risk_level_chart);
        // Registered only after mTextHigh is assigned, because chartChanged writes to it.
        mRiskLevelChart.setChartChangeListener(this);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setRiskLevel(float riskValue){
        mRiskLevelChart.setRiskLevel(riskValue);
    }

    @Override
    public void chartChanged(boolean isMaxValue) {
        // Only the high label changes color; the low and medium labels keep their layout colors.
        if(isMaxValue){
            mTextHigh.setTextColor(TEXT_COLOR_RED);
        } else{
            mTextHigh.setTextColor(mNormalTextColor);
        }
    }
}
