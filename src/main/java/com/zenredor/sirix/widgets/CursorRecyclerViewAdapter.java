/*
 * Adapts a Cursor to RecyclerView. The item count is the cursor's row count while the data is
 * valid, each item's id comes from the _id column, and binding moves the cursor to the row before
 * calling the subclass's cursor-based onBindViewHolder. swapCursor is the one place where the
 * cursor, its observer registration, the id column and the valid flag change together. The
 * observer flips the flag on a change or an invalidation and refreshes the list. changeCursor is
 * swapCursor plus closing the old cursor.
 */
package com.zenredor.sirix.widgets;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a cursor: one item per row, with the row's _id column as the stable
 * item id. The cursor is watched, so a requery or invalidation updates the list.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;
    /**
     * False when there is no cursor or the cursor was invalidated; the item count is then 0, so
     * the list shows nothing.
     */
    private boolean mDataValid;
    private int mRowIdColumn;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }
    };

    public CursorRecyclerViewAdapter(Cursor cursor) {
        // Set in the constructor, before any RecyclerView observes the adapter, because
        // RecyclerView refuses a change of stable ids once the adapter has observers.
        setHasStableIds(true);
        swapCursor(cursor);
    }

    /**
     * Binds the row the cursor has been moved to.
     */
    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        return mDataValid && mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns NO_ID when there is no _id column (index -1) or the position can't be reached.
        // Moving the cursor here also changes its position for any other reader.
        if (mDataValid && mCursor != null && mRowIdColumn >= 0 && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(viewHolder, mCursor);
    }

    /**
     * Replaces the cursor and closes the old one.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Replaces the cursor and returns the old one without closing it; null when the cursor is the
     * same.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == mCursor) {
            // Swapping in the current cursor changes nothing and returns null, so changeCursor on
            // the same cursor never closes it.
            return null;
        }
        final Cursor oldCursor = mCursor;
        if (oldCursor != null) {
            // The observer is taken off the old cursor first, so that cursor's later changes can't
            // touch this adapter's flag or refresh the list.
            oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = newCursor;
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
            // getColumnIndex gives -1 when there is no _id column; getItemId then returns NO_ID
            // for every row.
            mRowIdColumn = newCursor.getColumnIndex("_id");
            mDataValid = true;
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
        }
        notifyDataSetChanged();
        return oldCursor;
    }
}
