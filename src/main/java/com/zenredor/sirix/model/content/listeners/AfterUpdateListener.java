/*
 * Declares one callback that takes the context, the uri, the old row values, the new values, and
 * the selection with its arguments.
 */
package com.zenredor.sirix.model.content.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public interface AfterUpdateListener {
    void onAfterUpdate(Context context, Uri uri, ContentValues[] oldValues, ContentValues values, String selection, String[] selectionArgs);

}
