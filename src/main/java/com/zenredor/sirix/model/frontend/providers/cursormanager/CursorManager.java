/*
 * Holds one Cursor obtained from a CursorRetriever and reloads it whenever that cursor reports a
 * content change, passing each new cursor back to the retriever. load fetches only when no cursor
 * is held, and free closes and drops the held one.
 */
package com.zenredor.sirix.model.frontend.providers.cursormanager;

import android.database.ContentObserver;
import android.database.Cursor;

import veldedor.core.Global;

public class CursorManager {
    private Cursor mCursor;
    private CursorRetriever mCursorRetriever;
    /**
     * Change callbacks are delivered through the handler from Global.getUiHandler, so reloads
     * caused by data changes run there.
     */
    private ContentObserver mContentObserver = new ContentObserver(Global.getUiHandler()) {
        @Override
        public void onChange(boolean selfChange) {
            forceLoad();
        }
    };

    public CursorManager(CursorRetriever cursorRetriever) {
        mCursorRetriever = cursorRetriever;
    }

    public void load() {
        if(mCursor == null) {
            forceLoad();
        }
    }

    public void free() {
        if(mCursor != null) {
            mCursor.close();
            mCursor.unregisterContentObserver(mContentObserver);
            mCursor = null;
        }
    }

    public void forceLoad() {
        // The replacement is fetched before the old cursor is freed, so mCursor is not cleared
        // until a new cursor exists.
        Cursor cursor = mCursorRetriever.loadCursor();
        free();
        cursor.registerContentObserver(mContentObserver);
        mCursor = cursor;

        mCursorRetriever.onCursorReady(cursor);
    }

    public interface CursorRetriever {
        Cursor loadCursor();
        void onCursorReady(Cursor cursor);
    }
}
