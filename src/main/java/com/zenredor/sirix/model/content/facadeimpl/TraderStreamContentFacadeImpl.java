/*
 * Caches each trader's social event stream as one serialized blob per nickname through
 * TraderSocialStreamProvider. saveTraderSocialStream replaces the nickname's row,
 * getTraderSocialStreamLoader selects it, and getTraderStream turns the loaded cursor's blob back
 * into the event list with the same Serializer.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.zenredor.sirix.model.backend.rawdata.social.RawSocialEvent;
import com.zenredor.sirix.model.backend.utils.Serializer;
import com.zenredor.sirix.model.content.TraderStreamContentFacade;
import com.zenredor.sirix.model.content.providers.TraderSocialStreamProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TraderStreamContentFacadeImpl extends BaseContentFacadeImpl implements TraderStreamContentFacade {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = TraderStreamContentFacadeImpl.class.getSimpleName();

    /**
     * A null list changes nothing. Serialization runs before the delete, so if it fails the old
     * stream row stays; the delete then insert leaves one row for the nickname.
     */
    @Override
    public void saveTraderSocialStream(Context context, String nickname, List<RawSocialEvent> rawSocialEventList) {
        if (rawSocialEventList != null) {
            ContentValues contentValues = getContentValuesFactory().newInstance();
            contentValues.put("NICKNAME", nickname);
            try {
                contentValues.put("TRADER_STREAM", Serializer.serialize(rawSocialEventList));
            } catch (IOException e) {
                return;
            }

            context.getContentResolver().delete(TraderSocialStreamProvider.getUri(), "NICKNAME =?", new String[]{nickname});
            context.getContentResolver().insert(TraderSocialStreamProvider.getUri(), contentValues);
        }
    }

    @Override
    public CursorLoader getTraderSocialStreamLoader(Context context, String nickname) {
        if (nickname == null) {
            throw new NullPointerException("nickname cannot be null");
        }
        String selection = "NICKNAME =?";
        String[] selectionArgs = {nickname};
        return new CursorLoader(context, TraderSocialStreamProvider.getUri(), null, selection, selectionArgs, null);
    }

    @Override
    public List<RawSocialEvent> getTraderStream(Cursor cursor) {
        // The cursor must already be on a row; the blob holds the whole list written by
        // saveTraderSocialStream, cast back without a type check.
        byte[] bytes = cursor.getBlob(cursor.getColumnIndex("TRADER_STREAM"));
        List<RawSocialEvent> rawSocialEvents;
        try {
            rawSocialEvents = (List<RawSocialEvent>) Serializer.deserialize(bytes);
        } catch (IOException | ClassNotFoundException e) {
            // unreadable stream data yields an empty list
            rawSocialEvents = new ArrayList<>();
        }

        return rawSocialEvents;
    }
}
