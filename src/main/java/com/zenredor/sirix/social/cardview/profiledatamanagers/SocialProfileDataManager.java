/*
 * Cursor-based contract for a social card's data source: create a view by type, bind it from one
 * cursor or from instrument and stock cursors, swap the backing cursor, read a nickname from a
 * cursor, and supply the view type and tracking label.
 */
package com.zenredor.sirix.social.cardview.profiledatamanagers;

import android.database.Cursor;
import android.view.View;

import com.zenredor.sirix.social.cardview.SocialCardListener;
import com.zenredor.sirix.social.cardview.ViewType;
import com.zenredor.sirix.social.cardview.cardviews.SocialCardView;

public interface SocialProfileDataManager {

    SocialCardView onCreateView(View view, ViewType viewType);

    void onBindData(SocialCardView socialCardView, Cursor cursor);

    void onBindData(SocialCardView socialViewHolder, Cursor instrumentsCursor, Cursor stocksCursor);

    Cursor swapCursor(Cursor newCursor);

    String getNickname(Cursor cursor);

    void setSocialCardListener(SocialCardListener socialCardListener);

    int getItemViewType(int position);

    String getTrackingString();
}
