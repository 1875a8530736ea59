/*
 * Maps a pending-order code to one of four labels by ordinal, so the declaration order of the
 * constants defines the code mapping.
 */
package com.zenredor.sirix.social.fullprofile.pages.stream.enums;

import android.content.Context;

import com.zenredor.sirix.R;

public enum PendingTradeActionType {

    BUY_LIMIT(R.string.buy_limit),
    SELL_LIMIT(R.string.sell_limit),
    BUY_STOP(R.string.buy_stop),
    SELL_STOP(R.string.sell_stop);

    private int mCorrespondingStringId;

    PendingTradeActionType(int correspondingStringId) {
        mCorrespondingStringId = correspondingStringId;
    }

    public String getCorrespondingString(Context context) {
        return context.getResources().getString(mCorrespondingStringId);
    }

    /**
     * Code 0 gives BUY_LIMIT and 3 gives SELL_STOP; codes outside 0 to 3 throw.
     */
    public static PendingTradeActionType getByRawCode(int code) {
        return values()[code];
    }
}
