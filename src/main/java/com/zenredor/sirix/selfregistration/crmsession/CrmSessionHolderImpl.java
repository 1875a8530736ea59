/*
 * Reads the CRM session state from the cursor's current row, in the sessionIdStatus column: 1
 * means obtained and 0 means failed. A missing column makes both checks false, as does any other
 * value, so a pending state reports neither.
 */
package com.zenredor.sirix.selfregistration.crmsession;

import android.database.Cursor;

public class CrmSessionHolderImpl implements CrmSessionHolder {


    private Cursor mCursor;

    public CrmSessionHolderImpl(Cursor cursor) {
        mCursor = cursor;
    }

    public boolean isSessionObtained() {
        int sessionIdStatusColumnIndex = mCursor.getColumnIndex("sessionIdStatus");
        return sessionIdStatusColumnIndex != -1
                && mCursor.getInt(sessionIdStatusColumnIndex)
                == 1;
    }

    @Override
    public boolean isFailObtainingSession() {
        int sessionIdStatusColumnIndex = mCursor.getColumnIndex("sessionIdStatus");
        return sessionIdStatusColumnIndex != -1
                && mCursor.getInt(sessionIdStatusColumnIndex)
                == 0;
    }

}
