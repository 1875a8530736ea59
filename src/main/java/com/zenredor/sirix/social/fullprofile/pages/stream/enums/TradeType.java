/*
 * Maps a trade's state code to one of three labels by ordinal, so the order of the constants must
 * match the codes in the data.
 */
package com.zenredor.sirix.social.fullprofile.pages.stream.enums;

import android.content.Context;

import com.zenredor.sirix.R;

public enum TradeType {

    OPEN(R.string.open),
    CLOSE(R.string.close),
    PENDING(R.string.pending);

    private int mCorrespondingStringId;

    TradeType(int correspondingStringId) {
        mCorrespondingStringId = correspondingStringId;
    }

    public String getCorrespondingString(Context context) {
        return context.getResources().getString(mCorrespondingStringId);
    }

    /**
     * Codes 0 to 2 are valid; others throw ArrayIndexOutOfBoundsException.
     */
    public static TradeType getByRawCode(int code) {
        return values()[code];
    }
}
