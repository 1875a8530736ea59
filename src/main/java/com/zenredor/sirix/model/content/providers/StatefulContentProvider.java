/*
 * Base for providers whose rows carry a _state column holding a BaseContentFacade.State name,
 * which moves each row through INSERTING, UPDATING, DELETING and READY. Subclasses supply storage
 * through onInsert, onUpdate, onDelete and onQuery. The public ContentProvider methods wrap those
 * calls, stamp or check the state, and then call the listener sets. The before set is called while
 * a change is pending; the after set is called once a row is READY or removed. Every changing call
 * ends with notifyChange, and query registers its cursor on that URI.
 */
package com.zenredor.sirix.model.content.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.facadeimpl.BaseContentFacadeImpl;
import com.zenredor.sirix.model.content.listeners.AfterDeleteListener;
import com.zenredor.sirix.model.content.listeners.AfterInsertListener;
import com.zenredor.sirix.model.content.listeners.AfterUpdateListener;
import com.zenredor.sirix.model.content.listeners.BeforeDeleteListener;
import com.zenredor.sirix.model.content.listeners.BeforeInsertListener;
import com.zenredor.sirix.model.content.listeners.BeforeQueryListener;
import com.zenredor.sirix.model.content.listeners.BeforeUpdateListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class StatefulContentProvider extends ContentProvider {

    /**
     * One set per hook. A HashSet ignores a listener added twice, and it runs listeners in no
     * defined order.
     */
    private Set<BeforeQueryListener> mBeforeQueryListeners;

    private Set<BeforeInsertListener> mBeforeInsertListeners;
    private Set<AfterInsertListener> mAfterInsertListeners;

    private Set<BeforeUpdateListener> mBeforeUpdateListeners;
    private Set<AfterUpdateListener> mAfterUpdateListeners;

    private Set<BeforeDeleteListener> mBeforeDeleteListeners;
    private Set<AfterDeleteListener> mAfterDeleteListeners;


    @Override
    public boolean onCreate() {
        mBeforeQueryListeners = new HashSet<BeforeQueryListener>();

        mBeforeInsertListeners = new HashSet<BeforeInsertListener>();
        mAfterInsertListeners = new HashSet<AfterInsertListener>();

        mBeforeUpdateListeners = new HashSet<BeforeUpdateListener>();
        mAfterUpdateListeners = new HashSet<AfterUpdateListener>();

        mBeforeDeleteListeners = new HashSet<BeforeDeleteListener>();
        mAfterDeleteListeners = new HashSet<AfterDeleteListener>();

        return true;
    }

    /**
     * Before-query listeners run ahead of the subclass query. The cursor from onQuery must not be
     * null, since its notification URI is set here.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        for (BeforeQueryListener l : mBeforeQueryListeners) {
            l.onBeforeQuery(getContext(), uri, projection, selection, selectionArgs, sortOrder);
        }

        Cursor c = onQuery(uri, projection, selection, selectionArgs, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "nd.android.cursor.dir/";
    }

    /**
     * The values must be non-null and must carry no _id. A missing _state is written into the
     * values as INSERTING, so onInsert and the listeners see it. A negative id from onInsert makes
     * this return null, with no listener call and no notification. For example, an insert without
     * _state that gets id 7 tells the before-insert listeners about uri/7; a READY insert tells
     * the after-insert listeners instead.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (hasId(values)) {
            throw new IllegalArgumentException("_id should be null " +
                    "when calling the insert method. ContentValues: " + values);
        }

        boolean beforeInsert;

        BaseContentFacade.State state = BaseContentFacade.State.get(values);
        beforeInsert =
                state == null || BaseContentFacade.State.INSERTING == state;

        if (state == null) {
            state = BaseContentFacade.State.INSERTING;
            values.put("_state", state.name());
        } else if (state != BaseContentFacade.State.READY && state != BaseContentFacade.State.INSERTING) {
            throw new IllegalArgumentException("Valid _state values for insert are: null, INSERTING, READY. Current is: " + state.name());
        }

        long id = onInsert(uri, values);
        Uri uriWithId;

        if (id < 0) {
            uriWithId = null;
        } else {
            uriWithId = ContentUris.withAppendedId(uri, id);

            if (beforeInsert) {
                for (BeforeInsertListener l : mBeforeInsertListeners) {
                    l.onBeforeInsert(getContext(), uriWithId, values);
                }
            } else {
                for (AfterInsertListener l : mAfterInsertListeners) {
                    l.onAfterInsert(getContext(), uriWithId, values);
                }
            }

            getContext().getContentResolver().notifyChange(uriWithId, null);
        }

        return uriWithId;
    }

    /**
     * Runs onBulkInsert inside a try, with overridable hooks around it. The default failure hook
     * rethrows, so the exception reaches the caller and no notification is sent. Bulk rows never
     * reach the per-row listeners. A null array returns 0 before any hook runs.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        if (valuesArray == null) {
            return 0;
        }

        int processedCount = 0;

        onBeforeBulkInsert(uri, valuesArray);

        try {
            processedCount = onBulkInsert(uri, valuesArray);
            onAfterBulkInsert(uri, valuesArray, processedCount);
        } catch (RuntimeException e) {
            onBulkInsertFailed(uri, valuesArray, e);
        }

        return processedCount;
    }


    /**
     * A missing _state is written into the caller's values as UPDATING. While UPDATING, only the
     * _state column is written, and the requested values go to the before-update listeners with
     * the old rows. With READY, the values themselves are written and the after-update listeners
     * are told.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        BaseContentFacade.State state = BaseContentFacade.State.get(values);
        boolean fireBeforeUpdate = true;

        if (state == null) {
            state = BaseContentFacade.State.UPDATING;
            values.put("_state", state.name());
        } else if (state != BaseContentFacade.State.READY && state != BaseContentFacade.State.UPDATING) {
            throw new IllegalArgumentException("Valid _state values for update are: null, UPDATING, READY. Current is: " + state.name());
        }

        ContentValues valuesWithState;

        if (state == BaseContentFacade.State.READY) {
            fireBeforeUpdate = false;
            valuesWithState = values;
        } else {
            // A fresh ContentValues, so that only the state column is written while the change is
            // pending.
            valuesWithState = new ContentValues();
        }

        valuesWithState.put("_state", state.name());
        // Rows are read before onUpdate so listeners receive their earlier contents. A selection
        // matching no rows returns 0, with nothing written or notified. The returned count is the
        // number of rows read, not onUpdate's result.
        ContentValues[] oldRows = readRows(uri, selection, selectionArgs);
        int count = (oldRows == null) ? 0 : oldRows.length;

        if (count == 0) {
            return 0;
        }

        onUpdate(uri, valuesWithState, selection, selectionArgs);

        if (fireBeforeUpdate) {
            for (BeforeUpdateListener l : mBeforeUpdateListeners) {
                l.onBeforeUpdate(getContext(), uri, oldRows, values, selection, selectionArgs);
            }
        } else {
            for (AfterUpdateListener l : mAfterUpdateListeners) {
                l.onAfterUpdate(getContext(), uri, oldRows, values, selection, selectionArgs);
            }
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Deletes in two phases. Each matched row that is already DELETING or still INSERTING is
     * removed by its _id and reported to the after-delete listeners. Any other row is only flagged
     * DELETING and reported to the before-delete listeners. For example, rows in READY, DELETING
     * and INSERTING give one flagged row and two removed ones, and 3 is returned.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues[] contentValues = readRows(uri, selection, selectionArgs);
        int rowCount = contentValues == null ? 0 : contentValues.length;

        if (rowCount == 0) {
            return 0;
        }

        List<ContentValues> deletedFlaggedRecords = new ArrayList<ContentValues>(rowCount);
        List<ContentValues> toBeDeletedFlaggedRecords = new ArrayList<ContentValues>(rowCount);

        for (int i = 0; i < rowCount; i++) {
            BaseContentFacade.State state = BaseContentFacade.State.get(contentValues[i]);

            ContentValues stateValue;

            if (state == BaseContentFacade.State.DELETING || state == BaseContentFacade.State.INSERTING) {
                deletedFlaggedRecords.add(contentValues[i]);

                onDelete(uri, getIdSelection(), getIdSelectionArgs(contentValues[i]));
            } else {
                toBeDeletedFlaggedRecords.add(contentValues[i]);

                stateValue = new ContentValues(1);
                stateValue.put("_state", BaseContentFacade.State.DELETING.name());

                onUpdate(uri, stateValue, getIdSelection(), getIdSelectionArgs(contentValues[i]));
            }
        }

        // Each listener is called once per delete with all its rows, and only when there are rows
        // for it.
        if (toBeDeletedFlaggedRecords.size() > 0) {
            for (BeforeDeleteListener del : mBeforeDeleteListeners) {
                del.onBeforeDelete(getContext(), uri, selection, selectionArgs, toBeDeletedFlaggedRecords.toArray(new ContentValues[toBeDeletedFlaggedRecords.size()]));
            }
        }

        if (deletedFlaggedRecords.size() > 0) {
            for (AfterDeleteListener del : mAfterDeleteListeners) {
                del.onAfterDelete(getContext(), uri, selection, selectionArgs, deletedFlaggedRecords.toArray(new ContentValues[deletedFlaggedRecords.size()]));
            }
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return rowCount;
    }

    /**
     * Returns the new row id. A negative value makes insert return null without notifying.
     */
    protected abstract long onInsert(Uri uri, ContentValues values);

    /**
     * Adds up bulkProcessRow over the rows in array order; the array is non-null here because
     * bulkInsert checks it.
     */
    protected int onBulkInsert(Uri uri, ContentValues[] valuesArray) {
        int processedCount = 0;
        int count = valuesArray.length;

        for (int i = 0; i < count; ++i) {
            processedCount += bulkProcessRow(uri, valuesArray[i]);
        }

        return processedCount;
    }

    protected abstract int onUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    protected abstract int onDelete(Uri uri, String selection, String[] selectionArgs);

    protected abstract Cursor onQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    protected void onBeforeBulkInsert(Uri uri, ContentValues[] values) {
    }

    /**
     * By default notifies once for the whole batch, since bulk rows send no per-row notification.
     */
    protected void onAfterBulkInsert(Uri uri, ContentValues[] values, int processedRowCount) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * By default rethrows. An override that swallows e makes bulkInsert return 0, because the
     * count is assigned only on success.
     */
    protected void onBulkInsertFailed(Uri uri, ContentValues[] values, RuntimeException e) {
        throw e;
    }

    /**
     * The sets are created in onCreate, so adding or removing a listener before onCreate runs
     * throws NullPointerException.
     */
    public void addBeforeQueryListener(BeforeQueryListener l) {
        mBeforeQueryListeners.add(l);
    }

    public void removeBeforeQueryListener(BeforeQueryListener l) {
        mBeforeQueryListeners.remove(l);
    }

    public void addBeforeInsertListener(BeforeInsertListener l) {
        mBeforeInsertListeners.add(l);
    }

    public void removeBeforeInsertListener(BeforeInsertListener l) {
        mBeforeInsertListeners.remove(l);
    }

    public void addAfterInsertListener(AfterInsertListener l) {
        mAfterInsertListeners.add(l);
    }

    public void removeAfterInsertListener(AfterInsertListener l) {
        mAfterInsertListeners.remove(l);
    }

    public void addBeforeUpdateListener(BeforeUpdateListener l) {
        mBeforeUpdateListeners.add(l);
    }

    public void removeBeforeUpdateListener(BeforeUpdateListener l) {
        mBeforeUpdateListeners.remove(l);
    }

    public void addAfterUpdateListener(AfterUpdateListener l) {
        mAfterUpdateListeners.add(l);
    }

    public void removeAfterUpdateListener(AfterUpdateListener l) {
        mAfterUpdateListeners.remove(l);
    }

    public void addBeforeDeleteListener(BeforeDeleteListener l) {
        mBeforeDeleteListeners.add(l);
    }

    public void removeBeforeDeleteListener(BeforeDeleteListener l) {
        mBeforeDeleteListeners.remove(l);
    }

    public void addAfterDeleteListener(AfterDeleteListener l) {
        mAfterDeleteListeners.add(l);
    }

    public void removeAfterDeleteListener(AfterDeleteListener l) {
        mAfterDeleteListeners.remove(l);
    }

    /**
     * Applies one bulk row without listeners. A row with no _id is inserted as READY and counted
     * as 1, whatever onInsert returns. A row whose _id has state DELETING is deleted. Any other
     * row is marked READY and updated, and counted as the subclass reports. The URI gets the _id
     * appended, and the selection also matches on _id.
     */
    private int bulkProcessRow(Uri uri, ContentValues values) {
        int rowCount;

        if (!hasId(values)) {
            values.put("_state", BaseContentFacade.State.READY.name());
            onInsert(uri, values);

            rowCount = 1;
        } else {
            BaseContentFacade.State state = BaseContentFacade.State.get(values);
            Uri uriWithId = ContentUris.withAppendedId(uri, values.getAsLong("_id"));

            if (state == BaseContentFacade.State.DELETING) {
                rowCount = onDelete(uriWithId, getIdSelection(), getIdSelectionArgs(values));
            } else {
                values.put("_state", BaseContentFacade.State.READY.name());
                rowCount = onUpdate(uriWithId, values, getIdSelection(), getIdSelectionArgs(values));
            }
        }

        return rowCount;
    }

    /**
     * Takes a snapshot of every column of each matched row as ContentValues, in an array sized by
     * getCount. Returns null when onQuery gives no cursor, and an empty array when nothing
     * matches. The cursor is closed even if conversion throws.
     */
    private ContentValues[] readRows(Uri uri, String selection, String[] selectionArgs) {
        ContentValues[] contentValues = null;

        // a null projection retrieves all columns of each row
        Cursor cursor = onQuery(uri, null, selection, selectionArgs, null);

        if (cursor == null) {
            return null;
        }

        try {
            contentValues = new ContentValues[cursor.getCount()];
            int i = 0;

            while (cursor.moveToNext()) {
                contentValues[i++] = BaseContentFacadeImpl.fromCursor(cursor);
            }

        } finally {
            cursor.close();
        }

        return contentValues;
    }

    /**
     * An _id counts as present only when getAsLong gives a value; the values must not be null.
     */
    private static boolean hasId(ContentValues values) {
        return values.getAsLong("_id") != null;
    }

    /**
     * Reads the _state of the first row the URI selects. Returns null for no cursor, no row or a
     * null value; valueOf throws on a name that is not a State.
     */
    private BaseContentFacade.State getState(Uri uri) {
        BaseContentFacade.State state = null;

        Cursor c = onQuery(uri, new String[]{"_state"}, null, null, null);

        if (c == null) {
            return state;
        }

        try {
            if (c.moveToFirst()) {
                if (c.isNull(0)) {
                    return state;
                }

                state = BaseContentFacade.State.valueOf(c.getString(0));
            }
        } finally {
            c.close();
        }

        return state;
    }

    /**
     * Paired with getIdSelectionArgs to target one row by its _id.
     */
    public static String getIdSelection() {
        return "_id=?";
    }

    public static String[] getIdSelectionArgs(long _id) {
        return new String[]{Long.toString(_id)};
    }

    /**
     * The values must hold an _id, as it is unboxed to a long.
     */
    public static String[] getIdSelectionArgs(ContentValues values) {
        return getIdSelectionArgs(values.getAsLong("_id"));
    }

}
