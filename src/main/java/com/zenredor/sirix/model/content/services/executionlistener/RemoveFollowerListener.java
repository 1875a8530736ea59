/*
 * Handles the result of a request to stop following a master trader, identified by the nickname
 * given at construction. On success it resets the master's user row to READY with the error flag
 * off, copy type UN_FOLLOWED and the unwatching flag cleared. It then turns every LINKED trade
 * link for that master to UNLINKED and publishes a SUCCESS RemoveFollowerEvent. On failure it sets
 * the error flag and clears the unwatching flag without touching the copy type, then publishes a
 * FAILED event. The no-argument callbacks call the one-argument versions with null.
 */
package com.zenredor.sirix.model.content.services.executionlistener;

import android.content.ContentValues;
import android.util.Log;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.backend.data.social.TradeLinkType;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.events.BaseFollowerEvent;
import com.zenredor.sirix.model.content.events.RemoveFollowerEvent;
import com.zenredor.sirix.model.content.providers.PositionsContentProvider;
import com.zenredor.sirix.model.techservices.network.responses.social.RemoveFollowerResponse;
import com.zenredor.sirix.v2.Managers.Social.IUnwatchTrader;

import com.zenredor.sirix.model.BuildConfig;

import veldedor.core.Global;

public class RemoveFollowerListener
        extends ServiceRequestExecutionListener<RemoveFollowerResponse>
        implements IUnwatchTrader {
    private static final String LOG_TAG = RemoveFollowerListener.class.getSimpleName();

    /**
     * Nickname of the master whose user row and trade links every callback updates; it is set once
     * by the constructor.
     */
    private String mMasterNickName;

    public RemoveFollowerListener(String masterNickName) {
        mMasterNickName = masterNickName;
    }

    @Override
    public void onRequestSuccessful(RemoveFollowerResponse responseDto) {
        if (BuildConfig.SNAPSHOT) {
            Log.d(LOG_TAG, "onRequestSuccessful: " + responseDto);
        }
        removeCopyStatusForUser(mMasterNickName);
        unlinkAllLinkedPositions(mMasterNickName);
        publishEvent(new RemoveFollowerEvent(mMasterNickName, BaseFollowerEvent.CopyActionResult.SUCCESS));
    }

    @Override
    public void onRequestSuccessful() {
        // Passing null is harmless because the success path uses the response only in the SNAPSHOT
        // log.
        onRequestSuccessful(null);
    }

    @Override
    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
        // The base handler reads the info while logging and may publish an
        // UnknownServiceFailureEvent. A null info from the no-argument callback therefore skips
        // it, and only the FAILED event below is sent.
        if (requestFailedInfo != null) {
            super.onRequestFailed(requestFailedInfo);
        }
        if (BuildConfig.SNAPSHOT) {
            Log.d(LOG_TAG, "onRequestFailed");
        }
        keepCopyStatusForUserTheSame(mMasterNickName);
        publishEvent(new RemoveFollowerEvent(mMasterNickName, BaseFollowerEvent.CopyActionResult.FAILED));
    }

    @Override
    public void onRequestFailed() {
        onRequestFailed(null);
    }

    @Override
    public boolean isRunResultsOnUiThread() {
        return false;
    }

    /**
     * All four columns go in one update, so _state, the error flag, the copy type and the
     * unwatching flag change together on the row the users facade matches by nickname.
     */
    private void removeCopyStatusForUser(String masterNickName) {
        ContentValues values = createReadyContentValues();
        values.put("server_error_status", 0);
        values.put("copyType", CopyType.UN_FOLLOWED.typeValue);
        values.put("start_unwatching_master", 0);
        ContentFacade.getUsersContentFacade().updateContentValuesForUser(values, Global.getContext(), masterNickName);
    }

    /**
     * copyType is left out of the values, so the master keeps its earlier copy state;
     * server_error_status 1 records the failure.
     */
    private void keepCopyStatusForUserTheSame(String masterNickName) {
        ContentValues values = createReadyContentValues();
        values.put("server_error_status", 1);
        values.put("start_unwatching_master", 0);
        ContentFacade.getUsersContentFacade().updateContentValuesForUser(values, Global.getContext(), masterNickName);
    }

    /**
     * The selection matches only this master's rows whose tradeLinkType equals the LINKED ordinal,
     * so rows already UNLINKED or of another type are left alone. Both values are stored and
     * compared as enum ordinals, so reordering TradeLinkType changes which rows match.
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
}
