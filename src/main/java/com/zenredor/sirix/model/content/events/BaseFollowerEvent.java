/*
 * Base UI event that holds a master's nickname and a SUCCESS or FAILED result; RemoveFollowerEvent
 * and UpdateFollowerEvent reuse it, and ContentEventListener forwards both values to the matching
 * follower callbacks.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

public class BaseFollowerEvent implements IUiEvent {

    private String mMasterNickName;

    private CopyActionResult mCopyActionResult;

    public BaseFollowerEvent(String masterNickName, CopyActionResult copyActionResult) {
        mMasterNickName = masterNickName;
        mCopyActionResult = copyActionResult;
    }

    public String  getMasterNickName() {
        return mMasterNickName;
    }

    public CopyActionResult getCopyActionResult() {
        return mCopyActionResult;
    }

    /**
     * Only two outcomes exist, so the Listener learns success or failure but no failure reason.
     */
    public static enum CopyActionResult {
        SUCCESS,
        FAILED
    }
}
