/*
 * Stores column values merged in from ContentValues in a map guarded by the object's lock, so each
 * setValue, getValue and clear runs whole with respect to the others. Repeated setValue calls
 * merge into the stored values rather than replacing the whole set.
 */
package com.zenredor.sirix.model.content.providers.loading;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the values in memory, one per column name; a value set later replaces the earlier one, and
 * a null value is kept as null. Safe to use from several threads.
 */
public class DataHolderImpl implements DataHolder {

    private final Map<String, Object> mValues = new HashMap<String, Object>();

    @Override
    public synchronized void setValue(ContentValues values) {
        // A null ContentValues leaves the stored values untouched.
        if (values != null) {
            for (String key : values.keySet()) {
                mValues.put(key, values.get(key));
            }
        }
    }

    /**
     * Null when the column was never set.
     */
    @Override
    public synchronized Object getValue(String columnName) {
        return mValues.get(columnName);
    }

    @Override
    public synchronized void clear() {
        mValues.clear();
    }
}
