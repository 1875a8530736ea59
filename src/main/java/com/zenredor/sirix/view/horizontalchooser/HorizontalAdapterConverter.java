package com.zenredor.sirix.view.horizontalchooser;

import android.widget.BaseAdapter;

/**
 * Converts the data into a {@link android.widget.ListAdapter}
 */
public interface HorizontalAdapterConverter {
    /**
     * Called before getPosition, which looks up tags in the data from the latest call.
     */
    BaseAdapter getAdapter(HorizontalChooserData data);
    int getPosition(Object tag);
}
