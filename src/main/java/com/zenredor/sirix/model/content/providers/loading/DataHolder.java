package com.zenredor.sirix.model.content.providers.loading;

import android.content.ContentValues;

/**
 * Defines methods for loading data into content provider
 */
public interface DataHolder {

    /**
     * Saves data into content provider
     */
    void setValue(ContentValues values);

    /**
     * Reads data from content provider
     */
    Object getValue(String columnName);

    /**
     * Clears all data from the current holder
     */
    void clear();
}
