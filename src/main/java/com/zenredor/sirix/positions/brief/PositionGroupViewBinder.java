/*
 * Binds a PositionGroupAdapter.Data to a row by writing its mTitle into the android.R.id.text1
 * text view.
 */
package com.zenredor.sirix.positions.brief;

import android.view.View;
import android.widget.TextView;

import veldedor.adapter.ViewBinder;

/**
 * Shows each positions page title, with its count when there is one, in the row's android:text1.
 */
public class PositionGroupViewBinder implements ViewBinder<PositionGroupAdapter.Data, View> {

    /**
     * Nothing is cached per view; all the work happens in onNewData.
     */
    @Override
    public void onNewView(int position, View view) {

    }

    @Override
    public void onNewData(int position, View view, PositionGroupAdapter.Data data) {
        // findViewById also matches the row itself when the row is the text view.
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        title.setText(data.mTitle);
    }
}
