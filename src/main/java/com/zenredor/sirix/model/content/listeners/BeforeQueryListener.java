/*
 * Declares one callback that takes the context, the uri, and the query's projection, selection,
 * arguments and sort order.
 */
package com.zenredor.sirix.model.content.listeners;

import android.content.Context;
import android.net.Uri;

public interface BeforeQueryListener {
    void onBeforeQuery(Context context, Uri uri, String[] projection,
                       String selection, String[] selectionArgs, String sortOrder);
}
