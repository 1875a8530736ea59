/*
 * Finds the master nicknames that positions refer to but that have no matching row in users, and
 * returns them as a set, or null when the query yields no cursor. The left outer join keeps every
 * position, so rows whose users side is null are exactly the unmatched masters.
 */
package com.zenredor.sirix.model.content.integrators;

import android.database.Cursor;

import com.zenredor.sirix.model.content.db.DatabaseHelper;

import java.util.HashSet;
import java.util.Set;

public class GetUnknownPositionMastersIntegrator extends DatabaseIntegrator<Set<String>> {

    public GetUnknownPositionMastersIntegrator(DatabaseHelper databaseHelper) {
        super(databaseHelper);
    }

    @Override
    public Set<String> call() {

        Set<String> masters = null;

        // The table argument is a join expression, which query() places after FROM as it stands.
        StringBuilder sb = new StringBuilder()
                .append("positions")
                .append(" p ")
                .append("  LEFT OUTER JOIN ")
                .append("users")
                .append(" u ")
                .append("    ON p.")
                .append("masterNickname")
                .append("       = u.")
                .append("nickname");

        String[] projection = new String[]{
                "masterNickname"
        };

        // Positions without a master are excluded, so a null nickname never enters the set.
        String selection = "u." + "nickname" + " IS NULL AND " +
                "p." + "masterNickname" + " IS NOT NULL";

        // With distinct set to true, each unknown nickname comes back once even when several
        // positions share it.
        final Cursor cursor = getDatabase().query(true, sb.toString(), projection,
                selection, null, null, null, null, null);

        if (cursor != null) {
            masters = new HashSet<String>(cursor.getCount());
            while (cursor.moveToNext()) {
                masters.add(cursor.getString(0));
            }
            cursor.close();
        }

        return masters;
    }
}
