/*
 * One screen of the profile pager, with its view, title, type key, data loading and a gesture
 * detector hook.
 */
package com.zenredor.sirix.social.fullprofile.pages;

import android.view.View;

import com.zenredor.sirix.social.fullprofile.swipe.GestureDetectorProvider;

public interface Page<T> {

    View getView();

    String getName();

    T getType();

    void loadData();

    void setGestureDetectorProvider(GestureDetectorProvider gestureDetector);
}
