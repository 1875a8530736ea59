/*
 * Declares one callback that takes the context, the uri, the matched rows' old values, the new
 * values, and the update's selection with its arguments.
 */
package com.zenredor.sirix.model.content.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public interface BeforeUpdateListener {
    void onBeforeUpdate(Context context, Uri uri,
                        ContentValues[] oldValues, ContentValues values,
                        String selection, String[] selectionArgs);
}
