/*
 * Fills in masterAvatar on positions from the avatar of the user whose nickname equals
 * masterNickname, using one UPDATE with a correlated subquery, and returns null.
 */
package com.zenredor.sirix.model.content.integrators;

import com.zenredor.sirix.model.content.db.DatabaseHelper;

public class UpdatePositionMastersIntegrator extends DatabaseIntegrator<Void> {

    public UpdatePositionMastersIntegrator(DatabaseHelper databaseHelper) {
        super(databaseHelper);
    }

    @Override
    public Void call() {
        StringBuilder sb = new StringBuilder();

        // Only rows that have a master but no avatar yet are touched, so existing avatars are
        // never overwritten. If no user matches, the subquery yields NULL and the row stays as it
        // was, so the statement can run again once that user is stored.
        sb.append("UPDATE ")
                        .append("positions")
                        .append(" SET ")
                        .append("masterAvatar")
                        .append(" = (SELECT ")
                        .append("avatar")
                        .append(" FROM ")
                        .append("users")
                        .append(" WHERE ")
                        .append("nickname")
                        .append(" = ")
                        .append("positions")
                        .append(".")
                        .append("masterNickname")
                        .append(") WHERE ")
                        .append("masterNickname")
                        .append(" IS NOT NULL")
                        .append(" AND ")
                        .append("masterAvatar")
                        .append(" IS NULL ");

        runSql(sb.toString());

        return null;
    }
}
