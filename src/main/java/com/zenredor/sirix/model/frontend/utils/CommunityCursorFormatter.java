/*
 * Reads a list of FriendDetails stored as one serialized blob in the first row of a Cursor. The
 * column comes from the CommunityColumn given to the constructor; its bytes go to
 * Serializer.deserialize and the result is cast to the list type. A null cursor, a missing column,
 * an empty cursor, a null blob, or an IOException or ClassNotFoundException leaves the returned
 * list as a new empty ArrayList.
 */
package com.zenredor.sirix.model.frontend.utils;

import android.database.Cursor;

import com.zenredor.sirix.model.backend.rawdata.social.community.FriendDetails;
import com.zenredor.sirix.model.backend.utils.Serializer;
import com.zenredor.sirix.model.content.UsersContentFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommunityCursorFormatter implements CursorFormatter<FriendDetails> {

    private UsersContentFacade.CommunityColumn mColumnName;

    public CommunityCursorFormatter(UsersContentFacade.CommunityColumn columnName) {
        this.mColumnName = columnName;
    }

    @Override
    public List<FriendDetails> parseListfromCursor(Cursor cursor) {
        List<FriendDetails> result = new ArrayList<>();

        if (cursor != null) {
            int colIndex = cursor.getColumnIndex(mColumnName.columnName);
            if (colIndex != -1 && cursor.moveToFirst()) {

                byte[] friendDetailsBytes = cursor.getBlob(colIndex);

                if (friendDetailsBytes != null) {
                    try {

                        result = (List<FriendDetails>) Serializer.deserialize(friendDetailsBytes);

                    } catch (IOException | ClassNotFoundException ignored) {
                    }
                }
            }
        }

        return result;
    }
}
