/*
 * Pairs each copy type with an integer code and a string resource id, where -1 means no resource;
 * getByTypeValue maps a code back to its constant, or null if none matches.
 */
package com.zenredor.sirix.model.backend.data.social;

import android.content.Context;

import com.zenredor.sirix.model.R;

public enum CopyType {

    COPY_BY_FIX_LOTS(1, R.string.mp_fixed),
    COPY_BY_MARGINAL_LOCATION(2, R.string.mp_equity),
    UNCOPY(3, -1),
    FOLLOW(4, -1),
    /**
     * Code -1 belongs only to UN_FOLLOWED, so getByTypeValue(-1) returns it.
     */
    UN_FOLLOWED(-1, -1);

    public int typeValue;
    int mMixpanelStringId;

    CopyType(int typeValue, int mixpanelStringId) {
        this.typeValue = typeValue;
        mMixpanelStringId = mixpanelStringId;
    }

    public static CopyType getByTypeValue(int typeValue) {
        for (CopyType e : values()) {
            if (e.typeValue == typeValue) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns an empty string for UNCOPY, FOLLOW and UN_FOLLOWED, whose id -1 is never resolved.
     */
    public String getMixpanelString(Context context) {
        return mMixpanelStringId != -1 ? context.getResources().getString(mMixpanelStringId) : "";
    }
}
