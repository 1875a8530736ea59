/*
 * Contract for turning a Cursor into a list of typed values.
 */
package com.zenredor.sirix.model.frontend.utils;

import android.database.Cursor;

import java.util.List;

public interface CursorFormatter<T> {
    List<T> parseListfromCursor(Cursor cursor);
}
