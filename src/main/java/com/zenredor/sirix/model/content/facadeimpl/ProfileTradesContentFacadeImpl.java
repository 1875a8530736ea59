/*
 * Stores a user profile's open, closed and pending trades, plus a per-nickname loading flag,
 * through ProfileTradesContentProvider, and hands back CursorLoaders and column readers for
 * showing them. Each save method turns raw backend beans into ContentValues with one of three
 * converters and bulk-inserts them. The loader methods select rows by nickName and a tradeType
 * code, so both columns written by the converters must match what the queries filter on.
 * loadTrades asks the profile service for a user's positions and returns nothing itself, and clear
 * deletes from all four URIs.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.backend.rawdata.social.RawProfileClosedTrades;
import com.zenredor.sirix.model.backend.rawdata.social.RawProfileOpenTrades;
import com.zenredor.sirix.model.backend.rawdata.social.RawProfilePendingTrades;
import com.zenredor.sirix.model.content.ProfileTradesContentFacade;
import com.zenredor.sirix.model.content.providers.ProfileTradesContentProvider;
import com.zenredor.sirix.model.content.services.ApiServiceHelper;
import com.zenredor.sirix.model.content.services.ISocialUserProfileService;
import com.zenredor.sirix.model.content.services.SocialUserProfileService;

import java.util.List;

import veldedor.core.Global;

public class ProfileTradesContentFacadeImpl extends BaseContentFacadeImpl implements ProfileTradesContentFacade {

    /**
     * Columns handed to the open-trades loader; getOpenPrice only works on cursors from it, since
     * no other projection here includes openPrice.
     */
    private static final String[] OPEN_TRADES_PROJECTION = {
            "_id",
            "actionType",
            "instrumentName",
            "pl",
            "openPrice"
    };

    /**
     * pendingTYpe must be spelled exactly as the pending converter and getPendingType spell it,
     * since all three address the same column by this string.
     */
    private static final String[] PENDING_TRADES_PROJECTION = {
            "_id",
            "pendingTYpe",
            "instrumentName",
            "price"
    };

    /**
     * The open projection without openPrice, so getColumnIndex returns -1 for openPrice on
     * closed-trade cursors.
     */
    private static final String[] CLOSED_TRADES_PROJECTION = {
            "_id",
            "actionType",
            "instrumentName",
            "pl"
    };

    /**
     * Maps one open trade to a row; nickName and tradeType are written but not projected, because
     * the loaders only use them in their selection.
     */
    private BeanToContentValuesConverter<RawProfileOpenTrades> mRawProfileOpenTradesBeanToContentValuesConverter = new BeanToContentValuesConverter<RawProfileOpenTrades>() {
        @Override
        public ContentValues toContentValues(RawProfileOpenTrades rawProfileOpenTrades) {
            ContentValues contentValues = getContentValuesFactory().newInstance();
            put(contentValues, "actionType", rawProfileOpenTrades.getTradeActionType());
            put(contentValues, "instrumentName", rawProfileOpenTrades.getInstrumentName());
            put(contentValues, "nickName", rawProfileOpenTrades.getNickname());
            put(contentValues, "pl", rawProfileOpenTrades.getPL());
            put(contentValues, "openPrice", rawProfileOpenTrades.getOpenPrice());
            put(contentValues, "tradeType", rawProfileOpenTrades.getTradeType());
            return contentValues;
        }
    };

    /**
     * Same as the open converter minus openPrice, so closed rows carry no price column.
     */
    private BeanToContentValuesConverter<RawProfileClosedTrades> mRawProfileClosedTradesBeanToContentValuesConverter = new BeanToContentValuesConverter<RawProfileClosedTrades>() {
        @Override
        public ContentValues toContentValues(RawProfileClosedTrades rawProfileClosedTrades) {
            ContentValues contentValues = getContentValuesFactory().newInstance();
            put(contentValues, "actionType", rawProfileClosedTrades.getTradeActionType());
            put(contentValues, "instrumentName", rawProfileClosedTrades.getInstrumentName());
            put(contentValues, "nickName", rawProfileClosedTrades.getNickname());
            put(contentValues, "pl", rawProfileClosedTrades.getPL());
            put(contentValues, "tradeType", rawProfileClosedTrades.getTradeType());
            return contentValues;
        }
    };

    /**
     * Pending rows store price and pendingTYpe in place of actionType and pl, matching
     * PENDING_TRADES_PROJECTION.
     */
    private BeanToContentValuesConverter<RawProfilePendingTrades> mRawProfilePendingTradesBeanToContentValuesConverter = new BeanToContentValuesConverter<RawProfilePendingTrades>() {
        @Override
        public ContentValues toContentValues(RawProfilePendingTrades rawProfilePendingTrades) {
            ContentValues contentValues = getContentValuesFactory().newInstance();
            put(contentValues, "instrumentName", rawProfilePendingTrades.getInstrumentName());
            put(contentValues, "nickName", rawProfilePendingTrades.getNickname());
            put(contentValues, "price", rawProfilePendingTrades.getPrice());
            put(contentValues, "pendingTYpe", rawProfilePendingTrades.getPendingType());
            put(contentValues, "tradeType", rawProfilePendingTrades.getTradeType());
            return contentValues;
        }
    };

    /**
     * Converts every bean and inserts them in one bulkInsert call; the nickname and timeFrame
     * arguments are not written, so each row's nickName comes only from its bean's getNickname.
     */
    @Override
    public void saveProfileOpenTrades(String nickname, TimeFrame timeFrame, List<RawProfileOpenTrades> openTradesList) {
        ContentValues[] contentValuesArray = toContentValuesArray(openTradesList, mRawProfileOpenTradesBeanToContentValuesConverter);
        Global.getContext().getContentResolver().bulkInsert(ProfileTradesContentProvider.getOpenTradesUri(), contentValuesArray);
    }

    @Override
    public void saveProfileClosedTrades(String nickname, TimeFrame timeFrame, List<RawProfileClosedTrades> closedTradesList) {
        ContentValues[] contentValuesArray = toContentValuesArray(closedTradesList, mRawProfileClosedTradesBeanToContentValuesConverter);
        Global.getContext().getContentResolver().bulkInsert(ProfileTradesContentProvider.getClosedTradesUri(), contentValuesArray);

    }

    @Override
    public void saveProfilePendingTrades(String nickname, TimeFrame timeFrame, List<RawProfilePendingTrades> pendingTradesList) {
        ContentValues[] contentValuesArray = toContentValuesArray(pendingTradesList, mRawProfilePendingTradesBeanToContentValuesConverter);
        Global.getContext().getContentResolver().bulkInsert(ProfileTradesContentProvider.getPendingTradesUri(), contentValuesArray);
    }

    /**
     * Writes a single row with isLoaded set to 1 for the nickname; a nickname never saved has no
     * row, and getLoadingStatus then yields an empty cursor.
     */
    @Override
    public void saveLoadingStatus(String nickname) {
        ContentValues[] contentValuesArray = new ContentValues[1];
        contentValuesArray[0] = new ContentValues();
        contentValuesArray[0].put("isLoaded", 1);
        contentValuesArray[0].put("nickName", nickname);
        Global.getContext().getContentResolver().bulkInsert(ProfileTradesContentProvider.getLoaderUri(), contentValuesArray);

    }

    /**
     * Selection args are strings, so the trade type code is turned into text; for a nickname N the
     * query matches rows whose nickName is N and whose tradeType equals TradeType.OPEN.type.
     */
    @Override
    public CursorLoader getProfileOpenTrades(String nickname) {
        String selection = "nickName =? AND tradeType =?";
        String[] selectionArgs = {nickname, String.valueOf(TradeType.OPEN.type)};
        return new CursorLoader(Global.getContext(), ProfileTradesContentProvider.getOpenTradesUri(), OPEN_TRADES_PROJECTION, selection, selectionArgs, null);
    }

    /**
     * Filters by the PENDING code and projects the pending-only columns that getPendingType and
     * getPrice read.
     */
    @Override
    public CursorLoader getProfilePendingTrades(String nickname) {
        String selection = "nickName =? AND tradeType =?";
        String[] selectionArgs = {nickname, String.valueOf(TradeType.PENDING.type)};
        return new CursorLoader(Global.getContext(), ProfileTradesContentProvider.getOpenTradesUri(), PENDING_TRADES_PROJECTION, selection, selectionArgs, null);
    }

    @Override
    public CursorLoader getLoadingStatus(String nickname) {
        String selection = "nickName =?";
        return new CursorLoader(Global.getContext(), ProfileTradesContentProvider.getLoaderUri(), new String[]{"isLoaded"}, selection, new String[]{nickname}, null);
    }

    /**
     * The cursor must already sit on a row from getLoadingStatus; only a stored 1 reads as loaded,
     * and any other value reads as not loaded.
     */
    @Override
    public boolean isLoaded(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("isLoaded")) == 1;
    }

    @Override
    public CursorLoader getProfileClosedTrades(String nickname) {
        String selection = "nickName =? AND tradeType =?";
        String[] selectionArgs = {nickname, String.valueOf(TradeType.CLOSE.type)};
        return new CursorLoader(Global.getContext(), ProfileTradesContentProvider.getOpenTradesUri(), CLOSED_TRADES_PROJECTION, selection, selectionArgs, null);
    }

    /**
     * Gets a service client for the current context and asks it for the nickname's positions over
     * the time frame; nothing is returned or saved here.
     */
    @Override
    public void loadTrades(String nickname, TimeFrame timeFrame) {
        ISocialUserProfileService loadersService = ApiServiceHelper.getServiceClient(Global.getContext(), SocialUserProfileService.class);
        loadersService.retrieveUserPositions(nickname, timeFrame);
    }

    /**
     * Each reader looks the column up by name on the cursor's current row, so the cursor must be
     * positioned and must come from a loader whose projection includes that column, for example
     * openPrice only from getProfileOpenTrades.
     */
    @Override
    public String getOpenPrice(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("openPrice"));
    }

    @Override
    public String getPendingType(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("pendingTYpe"));
    }

    @Override
    public String getPrice(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("price"));
    }

    @Override
    public String getActionType(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("actionType"));
    }

    @Override
    public String getInstrumentName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("instrumentName"));
    }

    @Override
    public String getPL(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("pl"));
    }

    /**
     * Deletes with no selection on the loader URI and all three trade URIs, so every nickname's
     * flag and trades go at once.
     */
    @Override
    public void clear() {
        Global.getContext().getContentResolver().delete(ProfileTradesContentProvider.getLoaderUri(), null, null);
        Global.getContext().getContentResolver().delete(ProfileTradesContentProvider.getOpenTradesUri(), null, null);
        Global.getContext().getContentResolver().delete(ProfileTradesContentProvider.getPendingTradesUri(), null, null);
        Global.getContext().getContentResolver().delete(ProfileTradesContentProvider.getClosedTradesUri(), null, null);
    }
}
