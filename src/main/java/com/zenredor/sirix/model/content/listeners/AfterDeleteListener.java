/*
 * Declares one callback that takes the context, the uri, the delete selection and its arguments,
 * and the rows' values as an array.
 */
package com.zenredor.sirix.model.content.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public interface AfterDeleteListener {
    void onAfterDelete(Context context, Uri uri, String selection, String[] selectionArgs, ContentValues[] oldValues);

}
