/*
 * Maps a buy or sell code to its label string, using the code as the ordinal, so 0 is BUY and 1 is
 * SELL.
 */
package com.zenredor.sirix.social.fullprofile.pages.stream.enums;

import android.content.Context;

import com.zenredor.sirix.R;

public enum TradeActionType {

    BUY(R.string.buy),
    SELL(R.string.sell);

    private int mCorrespondingStringId;

    TradeActionType(int correspondingStringId) {
        mCorrespondingStringId = correspondingStringId;
    }

    public String getCorrespondingString(Context context) {
        return context.getResources().getString(mCorrespondingStringId);
    }

    /**
     * Any other code throws an index error.
     */
    public static TradeActionType getByRawCode(int code) {
        return values()[code];
    }
}
