/*
 * Extends the row binder with child-row callbacks for expandable lists, plus one child count
 * shared by all groups.
 */
package com.zenredor.sirix.positions.brief;

import android.view.View;

import veldedor.adapter.ViewBinder;

public interface PositionExpandableBinder<D> extends ViewBinder<D, View> {
    
    void onNewChildView(int position, View view, boolean isControl);

    void onNewChildData(int pos, View view, D data, boolean isControl);

    int getChildrenCount();
}
