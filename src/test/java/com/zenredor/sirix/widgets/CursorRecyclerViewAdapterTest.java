/*
 * Checks CursorRecyclerViewAdapter on MatrixCursors built by countries. An observer counts
 * onChanged calls while the test swaps cursors in and out. It checks the item count, the ids, the
 * bound text, which cursor is handed back, which one is still watched and which one is closed.
 * NamesAdapter binds the name column into a bare TextView holder and starts with a null cursor.
 */
package com.zenredor.sirix.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cursor adapter follows the cursor a loader hands it (swapCursor) and the changes of that cursor. */
@RunWith(RobolectricTestRunner.class)
public class CursorRecyclerViewAdapterTest {

    private static class Holder extends RecyclerView.ViewHolder {
        Holder() {
            super(new TextView(RuntimeEnvironment.getApplication()));
        }
    }

    private static class NamesAdapter extends CursorRecyclerViewAdapter<Holder> {
        NamesAdapter() {
            // With no cursor the count is 0 until the first swap, as the first assertion checks.
            super(null);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder();
        }

        @Override
        public void onBindViewHolder(Holder holder, Cursor cursor) {
            ((TextView) holder.itemView).setText(cursor.getString(cursor.getColumnIndex("name")));
        }
    }

    /**
     * Ids start at 100 and rise by one per name, so for Cyprus and Malta, Malta at position 1 has
     * id 101.
     */
    private static MatrixCursor countries(String... names) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
        for (int i = 0; i < names.length; i++) {
            cursor.addRow(new Object[] {100 + i, names[i]});
        }
        return cursor;
    }

    @Test
    public void followsSwappedCursorsAndTheirChanges() {
        NamesAdapter adapter = new NamesAdapter();
        // A one-element array lets the anonymous observer change a count that the test can read.
        final int[] changes = new int[1];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        assertEquals(0, adapter.getItemCount());

        MatrixCursor first = countries("Cyprus", "Malta");
        // swapCursor returns the cursor it replaced, null the first time, and notifies observers
        // exactly once.
        assertNull(adapter.swapCursor(first));
        assertEquals(1, changes[0]);
        assertEquals(2, adapter.getItemCount());
        assertEquals(101, adapter.getItemId(1));
        // RecyclerView's public createViewHolder and bindViewHolder call the overridden methods;
        // the parent may be null because NamesAdapter ignores it.
        Holder holder = adapter.createViewHolder(null, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("Malta", ((TextView) holder.itemView).getText().toString());

        // Swapping the same cursor changes nothing; a new one hands the old back, still open.
        assertNull(adapter.swapCursor(first));
        MatrixCursor second = countries("Spain");
        assertSame(first, adapter.swapCursor(second));
        assertFalse(first.isClosed());
        assertEquals(1, adapter.getItemCount());

        // The old cursor is no longer watched; the current one is.
        int before = changes[0];
        // Requerying notifies every observer the cursor still has; the count staying the same
        // shows that the adapter stopped watching first.
        first.requery();
        assertEquals(before, changes[0]);
        // deactivate must reach the observer as one change and leave the count at 0, and requery
        // must bring the single row back.
        second.deactivate();
        assertEquals(before + 1, changes[0]);
        assertEquals(0, adapter.getItemCount());
        second.requery();
        assertEquals(1, adapter.getItemCount());

        // A loader reset hands null: the list empties; changeCursor closes the cursor it replaces.
        adapter.swapCursor(null);
        assertEquals(0, adapter.getItemCount());
        // With no cursor, getItemId gives NO_ID for any position.
        assertEquals(RecyclerView.NO_ID, adapter.getItemId(0));
        // changeCursor closes the cursor it replaces, so first is closed once second takes its
        // place, and second stays current with its one row.
        adapter.changeCursor(first);
        adapter.changeCursor(second);
        assertTrue(first.isClosed());
        assertEquals(1, adapter.getItemCount());
    }
}
