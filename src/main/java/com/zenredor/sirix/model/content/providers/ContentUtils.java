/*
 * Static helpers for content providers: choosing between a new and a prior value of a column, and
 * wrapping values in a single-row in-memory cursor.
 */
package com.zenredor.sirix.model.content.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

public class ContentUtils {
	/**
	 * Prefers the new value and falls back to the first old row only when the new one is absent or
	 * null. For example, new {} with old [{name:"A"}] gives "A"; an empty old array gives null.
	 */
	public static String getFinalValue(ContentValues[] oldValues,
			ContentValues newValues, String columnName) {
		String value = newValues.getAsString(columnName);
		if (value == null && oldValues.length > 0) {
			value = oldValues[0].getAsString(columnName);
		}
		return value;
	}

	/**
	 * The cursor has exactly one row, so keys and values must be the same length.
	 */
	public static Cursor createKeyValueCursor(String[] keys, Object[] values) {
		MatrixCursor m = new MatrixCursor(keys);
		m.addRow(values);
		return m;
	}

	public static Cursor createKeyValueCursor(String key, Object value) {
		return createKeyValueCursor(new String[] { key },
				new Object[] { value });
	}
}
