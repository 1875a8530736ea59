/*
 * Declares one callback that takes the context, the uri and a single row of values.
 */
package com.zenredor.sirix.model.content.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public interface BeforeInsertListener {
    void onBeforeInsert(Context context, Uri uri, ContentValues values);
}
