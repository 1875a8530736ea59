/*
 * Base for content facades: fixed local id and state column names, and a row State stored as its
 * enum name.
 */
package com.zenredor.sirix.model.content;

import android.content.ContentValues;
import android.database.Cursor;

public interface BaseContentFacade extends ContentValuesFactoryHolder {

    enum State {
        READY,
        INSERTING,
        UPDATING,
        DELETING;

        public static State get(ContentValues contentValues) {
            final String stateStr = contentValues.getAsString(BaseContentFacade.Columns.LOCAL_STATE);
            // A missing value gives null; an unknown name makes valueOf throw
            // IllegalArgumentException.
            return stateStr!=null ? valueOf(stateStr) : null;
        }

        public static State get(Cursor cursor) {
            final int index = cursor.getColumnIndex(BaseContentFacade.Columns.LOCAL_STATE);
            // getColumnIndex gives -1 when the cursor lacks the column, which also yields null.
            if (index >= 0 && !cursor.isNull(index)) {
                final String stateStr = cursor.getString(index);
                return stateStr!=null ? valueOf(stateStr) : null;
            } else {
                return null;
            }
        }
    }

    class Columns {
        public static final String LOCAL_ID = "_id";
        public static final String LOCAL_STATE = "_state";
    }
}
