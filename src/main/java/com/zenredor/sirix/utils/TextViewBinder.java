/*
 * Fills a list row's text with its string item, writing into the row itself or into its text1
 * child.
 */
package com.zenredor.sirix.utils;

import android.view.View;
import android.widget.TextView;

import veldedor.adapter.ViewBinder;

/**
 * Binds a string item to the row's text: the row itself when it is a TextView, otherwise its
 * child with id android.R.id.text1.
 */
public class TextViewBinder implements ViewBinder<String, View> {

    @Override
    public void onNewView(int position, View view) {

    }

    @Override
    public void onNewData(int position, View view, String data) {
        final TextView textView = view instanceof TextView
                ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
        // findViewById gives null when the row has no text1 child, so such a row keeps whatever
        // text it had.
        if (textView != null) {
            textView.setText(data);
        }
    }
}
