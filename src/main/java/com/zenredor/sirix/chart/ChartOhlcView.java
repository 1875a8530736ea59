/*
 * Grid showing one bar's open, high, low and close values as text in four child TextViews, which
 * are looked up by id once inflation finishes.
 */
package com.zenredor.sirix.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;

public class ChartOhlcView extends GridLayout {

	private TextView mOpen;

	private TextView mHigh;

	private TextView mLow;

	private TextView mClose;

	public ChartOhlcView(Context context) {
		super(context);
	}

	public ChartOhlcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartOhlcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The setters need these fields, so they work only on a view inflated with all four ids; a
	 * view built in code with the plain constructors leaves them null.
	 */
	@Override protected void onFinishInflate() {
		super.onFinishInflate();

		mOpen = (TextView) findViewById(R.id.open_value);
		mHigh = (TextView) findViewById(R.id.high_value);
		mLow = (TextView) findViewById(R.id.low_value);
		mClose = (TextView) findViewById(R.id.close_value);
	}

	public void setOpenText(CharSequence text) {
		mOpen.setText(text);
	}

	public void setHighText(CharSequence text) {
		mHigh.setText(text);
	}

	public void setLowText(CharSequence text) {
		mLow.setText(text);
	}

	public void setCloseText(CharSequence text) {
		mClose.setText(text);
	}

}
