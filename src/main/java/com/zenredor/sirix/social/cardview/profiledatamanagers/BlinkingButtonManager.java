/*
 * Two calls on a card's buttons: onCopyButtonClicked when a copy is asked for, and
 * onServerResponse with the answer read from a cursor.
 */
package com.zenredor.sirix.social.cardview.profiledatamanagers;

import android.database.Cursor;

/**
 * Makes a card's copy and watch buttons blink while a copy or watch request is pending, and stops
 * them when the server's answer arrives.
 */
public interface BlinkingButtonManager {

    void onServerResponse(Cursor cursor);

    void onCopyButtonClicked();
}
