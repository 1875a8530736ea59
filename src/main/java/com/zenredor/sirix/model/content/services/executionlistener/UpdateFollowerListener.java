/*
 * Handles the result of a request that changes how the current user follows a master: watching,
 * copying or stopping a copy, as given by the copy type and amount passed at construction. On
 * success it writes the new amount and copy type to the master's user row with the pending flags
 * cleared. For UNCOPY it also unlinks that master's LINKED trade links, then it publishes a
 * SUCCESS UpdateFollowerEvent and reloads the list of traders the current user copies. On failure
 * it sets the error flag and clears the pending flags without changing amount or copy type, then
 * publishes a FAILED event with the same update type.
 */
package com.zenredor.sirix.model.content.services.executionlistener;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.backend.data.social.FriendsRequest;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.backend.data.social.TradeLinkType;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.events.BaseFollowerEvent;
import com.zenredor.sirix.model.content.events.UpdateFollowerEvent;
import com.zenredor.sirix.model.content.providers.PositionsContentProvider;
import com.zenredor.sirix.model.techservices.network.responses.social.AddFollowerResponse;
import com.zenredor.sirix.v2.Managers.Social.IUpdateFollower;
import com.zenredor.sirix.v2.Models.SocialModel;

import java.math.BigDecimal;

import com.zenredor.sirix.model.BuildConfig;

import veldedor.core.Global;

public class UpdateFollowerListener
        extends ServiceRequestExecutionListener<AddFollowerResponse>
        implements IUpdateFollower {
    private static final String LOG_TAG = UpdateFollowerListener.class.getSimpleName();

    private String mMasterNickname;
    /**
     * A null amount has meaning here: it writes a NULL amount column and, together with FOLLOW,
     * makes the update type WATCH.
     */
    private BigDecimal mAmount;
    private CopyType mCopyType;

    public UpdateFollowerListener(String masterNickname, BigDecimal amount, CopyType copyType) {
        mMasterNickname = masterNickname;
        mAmount = amount;
        mCopyType = copyType;
    }

    @Override
    public void onRequestSuccessful() {
        // The response is used only in the SNAPSHOT log, so passing null changes nothing else.
        onRequestSuccessful(null);
    }

    @Override
    public void onRequestSuccessful(AddFollowerResponse responseDto) {
        if (BuildConfig.SNAPSHOT) {
            Log.d(LOG_TAG, "onRequestSuccessful: " + responseDto);
        }
        updateContentValuesAfterUpdatingFollower(mMasterNickname, mAmount, mCopyType);
        // Both local writes are issued before the event is published.
        unlinkAllLinkedPositionsAfterUncopy();
        publishEvent(new UpdateFollowerEvent(mMasterNickname, BaseFollowerEvent.CopyActionResult.SUCCESS, getUpdateType(mAmount, mCopyType)));
        // Refresh the list of traders the current user copies
        try {
            // The reload comes after the event and sits inside a try, so a missing social user or
            // a load error is printed and swallowed without undoing the stored row or the event
            // already sent. An empty nickname skips the reload.
            final String myNickName = SocialModel.getInstance().getSocialUserDetailsDataObject().getNickname();
            if (!TextUtils.isEmpty(myNickName)) {
                ContentFacade.getUsersContentFacade().loadCommunityFromServer(myNickName, FriendsRequest.COPYING,
                        null, 1000, TimeFrame.ONE_YEAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cases: FOLLOW with a null amount gives WATCH, UNCOPY gives UN_COPY, and COPY_BY_FIX_LOTS or
     * COPY_BY_MARGINAL_LOCATION gives COPY. Anything else, such as FOLLOW with an amount of 10,
     * returns null, and that null is passed into the event unchanged.
     */
    private UpdateFollowerEvent.UpdateType getUpdateType(BigDecimal amount, CopyType copyType) {
        UpdateFollowerEvent.UpdateType updateType = null;
        if (copyType == CopyType.FOLLOW && amount == null) {
            updateType = UpdateFollowerEvent.UpdateType.WATCH;
        } else if (copyType == CopyType.UNCOPY) {
            updateType = UpdateFollowerEvent.UpdateType.UN_COPY;
        } else if (copyType == CopyType.COPY_BY_FIX_LOTS || copyType == CopyType.COPY_BY_MARGINAL_LOCATION){
            updateType = UpdateFollowerEvent.UpdateType.COPY;
        }
        return updateType;
    }

    private void unlinkAllLinkedPositionsAfterUncopy() {
        // UNCOPY means copying stopped, so positions linked to the master are
        // unlinked; other types keep their links.
        if (mCopyType == CopyType.UNCOPY) {
            unlinkAllLinkedPositions(mMasterNickname);
        }
    }

    /**
     * Only this master's rows whose tradeLinkType equals the LINKED ordinal are matched and set to
     * the UNLINKED ordinal, so other rows keep their links.
     */
    private void unlinkAllLinkedPositions(String masterNickName) {
        ContentValues values = createReadyContentValues();
        values.put("tradeLinkType", TradeLinkType.UNLINKED.ordinal());

        Global.getContext().getContentResolver().update(
                PositionsContentProvider.getTradeLinksUri(),
                values,
                "masterNickname=? AND tradeLinkType=?",
                new String[] {masterNickName, String.valueOf(TradeLinkType.LINKED.ordinal())});
    }

    @Override
    public void onRequestFailed() {
        onRequestFailed(null);
    }

    @Override
    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
        // The base handler reads the info while logging and may publish an
        // UnknownServiceFailureEvent, so a null info skips it and only the FAILED event below is
        // sent.
        if (requestFailedInfo != null) {
            super.onRequestFailed(requestFailedInfo);
        }
        if (BuildConfig.SNAPSHOT) {
            Log.d(LOG_TAG, "onRequestFailed");
        }
        updateContentValuesAfterFailedUpdatingFollower(mMasterNickname);
        publishEvent(new UpdateFollowerEvent(mMasterNickname, BaseFollowerEvent.CopyActionResult.FAILED, getUpdateType(mAmount, mCopyType)));
    }

    @Override
    public boolean isRunResultsOnUiThread() {
        return false;
    }

    /**
     * The amount is stored as its BigDecimal string, so 2.50 is written as "2.50" with its scale
     * kept, while a null amount writes NULL and replaces any earlier value. copyType is written as
     * its typeValue.
     */
    private void updateContentValuesAfterUpdatingFollower(String masterNickName, BigDecimal watchAmount, CopyType copyType) {
        ContentValues values = createReadyContentValues();

        if (watchAmount != null) {
            values.put("amount", watchAmount.toString());
        } else {
            values.putNull("amount");
        }
        values.put("server_error_status", 0);
        values.put("start_uncopying_master", 0);
        values.put("start_watching_master", 0);
        values.put("copyType", copyType.typeValue);

        ContentFacade.getUsersContentFacade().updateContentValuesForUser(values, Global.getContext(), masterNickName);
    }

    /**
     * amount and copyType are left out, so the row keeps its earlier copy state;
     * server_error_status 1 records the failure and both start_ flags are reset to 0.
     */
    private void updateContentValuesAfterFailedUpdatingFollower(String masterNickName) {
        ContentValues values = createReadyContentValues();
        values.put("server_error_status", 1);
        values.put("start_uncopying_master", 0);
        values.put("start_watching_master", 0);
        ContentFacade.getUsersContentFacade().updateContentValuesForUser(values, Global.getContext(), masterNickName);
    }
}
