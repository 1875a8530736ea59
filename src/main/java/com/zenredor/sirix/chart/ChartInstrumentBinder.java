/*
 * Puts the instrument name from cursor column 1 into each row's TextView; new views need no setup.
 */
package com.zenredor.sirix.chart;

import android.database.Cursor;
import android.widget.TextView;

import veldedor.adapter.ViewBinder;

public class ChartInstrumentBinder implements ViewBinder<Cursor, TextView> {

	@Override public void onNewView(int position, TextView textView) {

	}

	@Override public void onNewData(int position, TextView textView, Cursor data) {
		textView.setText(data.getString(1));
	}
}
