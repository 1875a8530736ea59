/*
 * Persists trading positions, pending orders and social trade links through the Android content
 * resolver at `PositionsContentProvider` URIs, and rebuilds those beans from the cursors that come
 * back. Writes first turn each bean into `ContentValues` through one of the converter fields, then
 * send them in a single `bulkInsert`, `update` or `insert` call. Reads either hand out
 * `CursorLoader`s filtered by the `positionStatus` column or map an already-queried cursor row by
 * row into `Position`, `PendingOrder` or `TradeLink` objects. Open, pending and closed items share
 * one table design and are told apart by the `positionStatus` value stamped on write. Apart from
 * the stateless converters, the class holds no state between calls.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.IMarketActionExecutorService;
import com.zenredor.sirix.model.backend.data.Identifiable;
import com.zenredor.sirix.model.backend.data.OnFailureListener;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.PendingOrderType;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.TradeOperationType;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.backend.data.social.TradeLinkType;
import com.zenredor.sirix.model.backend.domain.Changes;
import com.zenredor.sirix.model.backend.rawdata.social.RawTradeLink;
import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.PositionsContentFacade;
import com.zenredor.sirix.model.content.providers.PositionsContentProvider;
import com.zenredor.sirix.model.content.services.ApiServiceHelper;
import com.zenredor.sirix.model.content.services.ISocialStreamService;
import com.zenredor.sirix.model.content.services.SocialStreamService;
import com.zenredor.sirix.model.frontend.providers.AccountProvider;
import com.zenredor.sirix.model.techservices.Container;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Indexed;
import veldedor.core.Global;

public class PositionsContentFacadeImpl extends BaseContentFacadeImpl implements PositionsContentFacade {

    private static final String LOG_TAG = PositionsContentFacadeImpl.class.getSimpleName();

    /**
     * Maps a `Position` to a row. The key names here are the same column names that
     * `getPositionFromCursor` reads back, so renaming one side breaks the round trip. Each call
     * gets a fresh `ContentValues` from the factory, so callers may add extra keys such as
     * `positionStatus` without affecting other rows.
     */
    private BeanToContentValuesConverter<Position> mPositionToContentValuesConverter = new BeanToContentValuesConverter<Position>() {
        @Override
        public ContentValues toContentValues(Position bean) {
            ContentValues values = (ContentValues) getContentValuesFactory().newInstance();
            put(values, "id", Long.valueOf(bean.getId()));
            put(values, "action", Integer.valueOf(bean.getActionType()));
            put(values, "instrumentName", bean.getInstrumentName());
            put(values, "amount", bean.getAmount());
            put(values, "profit", bean.getProfit());
            put(values, "stopLoss", bean.getStopLoss());
            put(values, "takeProfit", bean.getTakeProfit());
            put(values, "openRate", bean.getOpenRate());
            put(values, "openRateFormatted", bean.getOpenRateFormatted());
            // The open time is required: `getOpenTime()` is read without a null check and stored
            // as epoch milliseconds.
            put(values, "openTime", Long.valueOf(bean.getOpenTime().getTimeInMillis()));
            put(values, "closeRate", bean.getCloseRate());
            put(values, "closeRateFormatted", bean.getCloseRateFormatted());
            // The close time is optional. For open positions the `closeTime` key is simply left
            // out of the row.
            if (bean.getCloseTime() != null) {
                put(values, "closeTime", Long.valueOf(bean.getCloseTime().getTimeInMillis()));
            }
            put(values, "swap", bean.getSwap());
            put(values, "commission", bean.getCommission());
            // The stop-loss rate limit is stored under the short column name `SLRateLimit`, which
            // `getPositionFromCursor` also uses.
            put(values, "SLRateLimit", bean.getStopLossRateLimit());
            return values;
        }
    };

    /**
     * Builds a row that holds only the position id. `updateItems` uses it to create deletion
     * markers, which it then tags with the DELETING state.
     */
    private BeanToContentValuesConverter<Long> mPositionIdToContentValuesConverter = new BeanToContentValuesConverter<Long>() {
        @Override
        public ContentValues toContentValues(Long bean) {
            ContentValues values = (ContentValues) getContentValuesFactory().newInstance();
            put(values, "id", bean);
            return values;
        }
    };

    /**
     * Maps a trade link as received from the server. The position id goes into the `id` column, so
     * link rows key on the same id as position rows. Here `tradeLinkType` is passed as the raw
     * bean value, while the `TradeLink` converter below stores an enum ordinal.
     */
    private BeanToContentValuesConverter<RawTradeLink> mRawTradeLinkToContentValuesConverter = new BeanToContentValuesConverter<RawTradeLink>() {
        @Override
        public ContentValues toContentValues(RawTradeLink bean) {
            ContentValues values = (ContentValues) getContentValuesFactory().newInstance();
            put(values, "id", bean.getPositionID());
            put(values, "masterNickname", bean.getMasterNickname());
            put(values, "tradeLinkType", bean.getTradeLinkType());
            put(values, "masterStopLossRate", bean.getMasterStopLossRate());
            put(values, "masterTakeProfitRate", bean.getMasterTakeProfitRate());
            put(values, "guruNickname", bean.getGuruNickname());
            put(values, "masterAvatar", bean.getMasterAvatar());
            return values;
        }
    };

    /**
     * Maps a locally held `TradeLink`, including its local `_id` and `_state`, so that
     * `saveTradeLink` can update the exact row it was read from. The link type is stored as its
     * enum ordinal, which `getTradeLinkFromCursor` reads back as an int. Reordering the
     * `TradeLinkType` constants would therefore change the meaning of stored rows.
     */
    private BeanToContentValuesConverter<TradeLink> mTradeLinkToContentValuesConverter = new BeanToContentValuesConverter<TradeLink>() {
        @Override
        public ContentValues toContentValues(TradeLink bean) {
            ContentValues values = (ContentValues) getContentValuesFactory().newInstance();
            put(values, "_id", bean.getLocalId());
            put(values, "_state", bean.getLocalState());
            put(values, "id", bean.getPositionID());
            put(values, "masterAvatar", bean.getMasterAvatar());
            put(values, "masterNickname", bean.getMasterNickname());
            put(values, "tradeLinkType", Integer.valueOf(bean.getTradeLinkType().ordinal()));
            put(values, "masterStopLossRate", bean.getMasterStopLossRate());
            put(values, "masterTakeProfitRate", bean.getMasterTakeProfitRate());
            put(values, "guruNickname", bean.getGuruNickname());
            return values;
        }
    };

    /**
     * Maps a `PendingOrder`. The order type and the rate-change marker are stored as text and read
     * back with `valueOf` in `getPendingOrderFromCursor`, so the stored text must be the enum
     * constant's name.
     */
    private BeanToContentValuesConverter<PendingOrder> mPendingOrderToContentValuesConverter = new BeanToContentValuesConverter<PendingOrder>() {
        @Override
        public ContentValues toContentValues(PendingOrder bean) {
            ContentValues values = (ContentValues) getContentValuesFactory().newInstance();
            put(values, "id", Long.valueOf(bean.getId()));
            put(values, "instrumentName", bean.getInstrumentName());
            put(values, "pendingOrderType", bean.getType().toString());
            put(values, "amount", bean.getAmount());
            put(values, "amountFormatted", bean.getAmountFormatted());
            put(values, "triggerRate", bean.getTriggerRate());
            put(values, "triggerRateFormatted", bean.getTriggerRateFormatted());
            put(values, "stopLoss", bean.getStopLossRate());
            put(values, "stopLossRateFormatted", bean.getStopLossRateFormatted());
            put(values, "takeProfit", bean.getTakeProfitRate());
            put(values, "takeProfitRateFormatted", bean.getTakeProfitRateFormatted());
            put(values, "currentRate", bean.getCurrentRate());
            put(values, "currentRateFormatted", bean.getCurrentRateFormatted());
            // The rate-change marker is only written when present. On read, a null or empty value
            // becomes a null `Changes`.
            if (bean.getCurrentRateChanges() != null) {
                put(values, "currentRateChanges", bean.getCurrentRateChanges().toString());
            }
            // Unlike the position close time, a missing expiration is written as an explicit null
            // instead of being left out of the row.
            if (bean.getExpirationTime() != null) {
                put(values, "expirationTime", Long.valueOf(bean.getExpirationTime().getTimeInMillis()));
            } else {
                putNull(values, "expirationTime");
            }
            put(values, "expirationTimeFormatted", bean.getExpirationTimeFormatted());
            return values;
        }
    };

    /**
     * Sends the whole batch to the replace URI. The other two update methods below build the same
     * rows and differ only in the URI, so the provider decides, by URI, how the batch is applied.
     */
    @Override
    public void replaceAllPositions(Context context, Collection<Long> deletedPositionsIds, Collection<Position> positions,
                                    PositionStatus positionStatus) {
        updateItems(context, deletedPositionsIds, positions, positionStatus, PositionsContentProvider.getPositionsReplaceUri());
    }

    @Override
    public <T extends Identifiable> void updateOpenOrPendingPositions(Context context, Collection<Long> deletedPositionsIds, Collection<T> positions,
                                                                      PositionStatus positionStatus) {
        updateItems(context, deletedPositionsIds, positions, positionStatus, PositionsContentProvider.getPositionsUri());
    }

    @Override
    public <T extends Identifiable> void updateClosedPositions(Context context, Collection<Long> deletedPositionsIds, Collection<T> positions,
                                                               PositionStatus positionStatus) {
        updateItems(context, deletedPositionsIds, positions, positionStatus, PositionsContentProvider.getClosedPositionsUri());
    }

    /**
     * Asks the market action service for closed positions in the window from 0 up to the current
     * server time plus one day. For example, 24 * 3600 * 1000 = 86,400,000 ms past now. Any
     * results arrive through that service; this method neither returns nor stores anything itself.
     */
    @Override
    public void loadClosedPositionsHistory(Context context) {
        Container container = Global.getSingleton(Container.class);
        container.get(IMarketActionExecutorService.class).loadClosedPositions(0L,
                container.get(AccountProvider.class).convertToServerTime(System.currentTimeMillis()) + 24 * 3600 * 1000L,
                new OnFailureListener() {
                    @Override
                    public void onFailed(RequestFailedInfo failedInfo) {
                    }
                });
    }

    @Override
    public void clearClosedPositionsHistory(final Context context) {
        // The delete runs on a new thread and this method returns before it finishes. A call to
        // `isClosedPositionsHistoryLoaded` made right afterwards may still see the old flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                context.getContentResolver().delete(PositionsContentProvider.getClosedPositionsLoadedStatusUri(), null, null);
            }
        }).start();
    }

    /**
     * Reads the `isClosedPositionsLoaded` flag from the first row of the status URI. A null
     * cursor, an empty result or any exception leaves the value at 0, and only the exact value 1
     * yields true.
     */
    @Override
    public boolean isClosedPositionsHistoryLoaded(Context context) {
        Cursor closedPositionStatusCursor = null;
        int closedPositionsLoadedState = 0;
        try {
            closedPositionStatusCursor = context.getContentResolver().query(PositionsContentProvider.getClosedPositionsLoadedStatusUri(), null, null, null, null);
            if (closedPositionStatusCursor != null && closedPositionStatusCursor.moveToFirst()) {
                closedPositionsLoadedState = closedPositionStatusCursor.getInt(closedPositionStatusCursor.getColumnIndex("isClosedPositionsLoaded"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            closedPositionsLoadedState = 0;
        } finally {
            // The cursor is closed on every path, including after an exception in the query or the
            // read.
            if (closedPositionStatusCursor != null) {
                closedPositionStatusCursor.close();
            }
        }
        return closedPositionsLoadedState == 1;
    }

    /**
     * Inserts closed positions into the last-closed URI with `isNew` = 1.
     * `getNewClosedPositionsLoader` then picks them up until `markClosedPositionNotNew` clears the
     * flag. A null or empty collection sends nothing to the resolver.
     */
    @Override
    public void saveNewClosedPositions(Context context, Collection<Position> positions, PositionStatus positionStatus) {
        int positionsCount = 0;
        if (positions != null) {
            positionsCount = positions.size();
        }

        if (positionsCount > 0) {
            int valuesCount = 0;

            // The array is sized to the collection, one slot per position.
            ContentValues[] valuesArray = new ContentValues[positionsCount];

            for (Position position : positions) {
                ContentValues values = mPositionToContentValuesConverter.toContentValues(position);
                if (values != null) {
                    values.put("positionStatus", positionStatus.toString());
                    values.put("isNew", Integer.valueOf(1));
                    valuesArray[valuesCount++] = values;
                }
            }
            context.getContentResolver().bulkInsert(PositionsContentProvider.getLastClosedPositionsUri(), valuesArray);
        }
    }

    /**
     * Clears the new flag for one position and sets its row state back to READY. The filter is on
     * the server position `id`, not the local `_id`.
     */
    @Override
    public void markClosedPositionNotNew(Context context, long positionId) {
        ContentValues values = (ContentValues) getContentValuesFactory().newInstance();
        values.put("isNew", Integer.valueOf(0));
        values.put("_state", BaseContentFacade.State.READY.toString());
        String where = "id=?";
        String[] whereArgs = {String.valueOf(positionId)};
        context.getContentResolver().update(PositionsContentProvider.getLastClosedPositionsUri(), values, where, whereArgs);
    }

    /**
     * Combines updated items and deletions into one `bulkInsert` so the provider receives them as
     * a single batch. Item rows come first, then deletion markers. For example, 3 items and 2
     * deleted ids give an array of 5: indexes 0 to 2 hold items, and 3 to 4 hold markers. When
     * both inputs are null or empty, the array is empty and `bulkInsert` is still called.
     */
    private <T extends Identifiable> void updateItems(Context context, Collection<Long> deletedItemsIds, Collection<T> items, PositionStatus positionStatus, Uri uri) {
        int deletedItemsCount = 0;
        if (deletedItemsIds != null) {
            deletedItemsCount = deletedItemsIds.size();
        }

        int itemsCount = 0;
        if (items != null) {
            itemsCount = items.size();
        }

        ContentValues[] valuesArray = new ContentValues[deletedItemsCount + itemsCount];

        int valuesCount = 0;

        if (itemsCount > 0) {
            // Items whose operation type maps to no converter get null from `getContentValues` and
            // are not written.
            for (T item : items) {
                ContentValues values = getContentValues(item);
                if (values != null) {
                    // Every item row is stamped with the status, because the loaders below filter
                    // on `positionStatus` to separate open, pending and closed rows sharing a URI.
                    values.put("positionStatus", positionStatus.toString());
                    valuesArray[valuesCount++] = values;
                }
            }
        }

        // Deletion markers carry only the id and the DELETING state, without a `positionStatus`.
        if (deletedItemsCount > 0) {
            for (Long id : deletedItemsIds) {
                ContentValues values = mPositionIdToContentValuesConverter.toContentValues(id);
                if (values != null) {
                    values.put("_state", BaseContentFacade.State.DELETING.toString());
                    valuesArray[valuesCount++] = values;
                }
            }
        }

        context.getContentResolver().bulkInsert(uri, valuesArray);
    }

    /**
     * Chooses the converter from the item's own operation type tag. The casts rely on a
     * POSITION-tagged item really being a `Position`, and a PENDING_ORDER-tagged one being a
     * `PendingOrder`. Any other tag returns null.
     */
    private <T extends Identifiable> ContentValues getContentValues(T item) {
        ContentValues result = null;
        if (item.getTradeOperationType() == TradeOperationType.POSITION) {
            result = mPositionToContentValuesConverter.toContentValues((Position) item);
        } else if (item.getTradeOperationType() == TradeOperationType.PENDING_ORDER) {
            result = mPendingOrderToContentValuesConverter.toContentValues((PendingOrder) item);
        }
        return result;
    }

    /**
     * Writes the server's open trade links to the open-links URI in one batch, converting them
     * with the raw-link converter.
     */
    @Override
    public void replaceOpenTradeLinks(Context context, List<RawTradeLink> tradeLinks) {
        ContentValues[] linkToSave = toContentValuesArray(tradeLinks, mRawTradeLinkToContentValuesConverter);
        context.getContentResolver().bulkInsert(PositionsContentProvider.getOpenTradeLinksUri(), linkToSave);
    }

    @Override
    public void saveTradeLinks(Context context, List<RawTradeLink> tradeLinks) {
        ContentValues[] linkToSave = toContentValuesArray(tradeLinks, mRawTradeLinkToContentValuesConverter);
        context.getContentResolver().bulkInsert(PositionsContentProvider.getTradeLinksUri(), linkToSave);
    }

    /**
     * Closed trade links are written to the closed-positions URI, each row keyed by its position
     * id in `id`.
     */
    @Override
    public void saveClosedTradeLinks(Context context, List<RawTradeLink> tradeLinks) {
        ContentValues[] linkToSave = toContentValuesArray(tradeLinks, mRawTradeLinkToContentValuesConverter);
        context.getContentResolver().bulkInsert(PositionsContentProvider.getClosedPositionsUri(), linkToSave);
    }

    /**
     * Returns trade-link rows that have a master nickname, for positions with the given status,
     * using the `POSITION_SOCIAL_LINK_VIEW` projection and the provider's default order.
     */
    @Override
    public Cursor getMasterNicknamesForPositions(Context context, PositionStatus positionStatus) {
        return getTradeLinks(context,
                POSITION_SOCIAL_LINK_VIEW,
                "masterNickname IS NOT NULL AND positionStatus = ?",
                new String[]{positionStatus.toString()},
                null);
    }

    /**
     * Plain pass-through query on the trade-links URI. The caller owns the returned cursor and
     * must close it.
     */
    @Override
    public Cursor getTradeLinks(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(
                PositionsContentProvider.getTradeLinksUri(),
                projection,
                selection,
                selectionArgs,
                sortOrder);
    }

    /**
     * Selects the link rows for one position id with the `TRADE_LINK_VIEW` projection.
     */
    @Override
    public Cursor getTradeLinkCursor(Context context, long positionId) {
        String selection = "id=?";
        String[] selectionArgs = new String[]{Long.toString(positionId)};
        return getTradeLinks(
                context,
                TRADE_LINK_VIEW,
                selection,
                selectionArgs,
                null
        );
    }

    /**
     * Returns the first matching link, or null when no row matches. When a row is found, the
     * cursor is closed after it has been mapped.
     */
    @Override
    public TradeLink getTradeLink(Context context, long positionId) {
        TradeLink tradeLink = null;
        Cursor tradeLinkCursor = getTradeLinkCursor(context, positionId);
        if (tradeLinkCursor != null && tradeLinkCursor.moveToFirst()) {
            try {
                tradeLink = getTradeLinkFromCursor(tradeLinkCursor);
            } finally {
                tradeLinkCursor.close();
            }
        }
        return tradeLink;
    }

    @Override
    public void retrieveTradeLinks(Context context, PositionStatus positionStatus) {
        ISocialStreamService socialStreamService = ApiServiceHelper.getServiceClient(context, SocialStreamService.class);
        // OPEN and CLOSED trigger different service requests. Any other status, such as PENDING,
        // throws `UnsupportedOperationException`.
        switch (positionStatus) {
            case OPEN:
                socialStreamService.retrieveTradeLinks();
                break;
            case CLOSED:
                socialStreamService.retrieveClosedTradeLinks(0L);
                break;
            default:
                throw new UnsupportedOperationException("Allowed to retrieve OPEN and CLOSED positions only");
        }
    }

    /**
     * Builds a `TradeLink` from the cursor's current row. `getPositionFromCursor` also calls it on
     * position rows that carry link columns, so the column names must match in both queries.
     */
    @Override
    public TradeLink getTradeLinkFromCursor(Cursor tradeLinkCursor) {
        TradeLink tradeLink = new TradeLink();
        tradeLink.setLocalId(longFromCursor(tradeLinkCursor, "_id"));
        tradeLink.setLocalState(BaseContentFacade.State.get(tradeLinkCursor));
        tradeLink.setPositionID(longFromCursor(tradeLinkCursor, "id"));
        tradeLink.setMasterNickname(stringFromCursor(tradeLinkCursor, "masterNickname"));
        tradeLink.setTradeLinkType(intFromCursor(tradeLinkCursor, "tradeLinkType"));
        tradeLink.setMasterStopLossRate(bigDecimalFromCursor(tradeLinkCursor, "masterStopLossRate"));
        tradeLink.setMasterTakeProfitRate(bigDecimalFromCursor(tradeLinkCursor, "masterTakeProfitRate"));
        tradeLink.setGuruNickname(stringFromCursor(tradeLinkCursor, "guruNickname"));
        tradeLink.setMasterAvatar(stringFromCursor(tradeLinkCursor, "masterAvatar"));
        return tradeLink;
    }

    /**
     * Changes only the type on the given object and returns that same instance. Nothing is stored
     * until the link is passed to `saveTradeLink`.
     */
    @Override
    public TradeLink unlink(TradeLink linkToDelete) {
        linkToDelete.setTradeLinkType(TradeLinkType.UNLINKED.ordinal());
        return linkToDelete;
    }

    /**
     * Acts as an upsert. It updates by local `_id` when that is known, otherwise by position `id`,
     * and inserts when no row was updated or neither key is set. For example, a new link with
     * position id 42 and no local id first runs an update where `id`=42; if 0 rows change, it is
     * inserted.
     */
    @Override
    public void saveTradeLink(Context context, TradeLink tradeLink) {
        ContentValues values = mTradeLinkToContentValuesConverter.toContentValues(tradeLink);
        int updatedCount = 0;
        if (tradeLink.getLocalId() != null) {
            String where = "_id=?";
            updatedCount = context.getContentResolver().update(
                    PositionsContentProvider.getTradeLinksUri(),
                    values,
                    where,
                    new String[]{String.valueOf(tradeLink.getLocalId())}
            );

        } else if (tradeLink.getPositionID() != null) {
            String where = "id=?";
            updatedCount = context.getContentResolver().update(
                    PositionsContentProvider.getTradeLinksUri(),
                    values,
                    where,
                    new String[]{String.valueOf(tradeLink.getPositionID())}
            );
        }

        if (updatedCount == 0) {
            context.getContentResolver().insert(PositionsContentProvider.getTradeLinksUri(), values);
        }
    }

    /**
     * Open positions only, newest open time first. The loader queries the positions URI that the
     * open and pending update method writes to.
     */
    @Override
    public CursorLoader loadAllOpenedPositionsSortedByOpenTime(Context context) {
        String where = "positionStatus =?";
        String[] whereArgs = {PositionStatus.OPEN.toString()};
        return new CursorLoader(context, PositionsContentProvider.getPositionsUri(), null, where, whereArgs, "openTime DESC");
    }

    /**
     * Same as the loader above, further limited to one instrument by exact name match.
     */
    @Override
    public CursorLoader loadAllOpenedPositionsSortedByOpenTime(Context context, String instrumentName) {
        String where = "positionStatus =? AND instrumentName =?";
        String[] whereArgs = {PositionStatus.OPEN.toString(), instrumentName};
        return new CursorLoader(context, PositionsContentProvider.getPositionsUri(), null, where, whereArgs, "openTime DESC");
    }

    /**
     * No sort order is passed, so rows come in the provider's default order.
     */
    @Override
    public CursorLoader loadAllOpenedPositions(Context context) {
        String where = "positionStatus =?";
        String[] whereArgs = {PositionStatus.OPEN.toString()};
        return new CursorLoader(context, PositionsContentProvider.getPositionsUri(), null, where, whereArgs, null);
    }

    @Override
    public CursorLoader loadAllClosedPositionsSortedByCloseTime(Context context) {
        String where = "positionStatus =?";
        String[] whereArgs = {PositionStatus.CLOSED.toString()};

        return new CursorLoader(context, PositionsContentProvider.getClosedPositionsUri(), null, where, whereArgs, "closeTime DESC");
    }

    /**
     * Only closed positions whose close time in epoch milliseconds is at or after `fromCloseTime`
     * are included, newest first.
     */
    @Override
    public CursorLoader loadAllClosedPositionsSortedByCloseTime(Context context, long fromCloseTime) {
        String where = "positionStatus =? AND closeTime >=?";
        String[] whereArgs = {PositionStatus.CLOSED.toString(), String.valueOf(fromCloseTime)};

        return new CursorLoader(context, PositionsContentProvider.getClosedPositionsUri(), null, where, whereArgs, "closeTime DESC");
    }

    /**
     * The projection holds only `id`, so the loader only shows whether a row with that id exists.
     */
    @Override
    public CursorLoader loadOpenAndPendingPositionWithGivenId(Context context, long positionId) {
        String[] projection = {"id"};
        String where = "id =?";
        String[] whereArgs = {String.valueOf(positionId)};
        return new CursorLoader(context, PositionsContentProvider.getPositionsUri(), projection, where, whereArgs, null);
    }

    /**
     * Starts at the cursor's current row and walks forward until `moveToNext` fails, so the caller
     * positions the cursor first. A null or empty cursor yields an empty list.
     */
    @Override
    public Indexed<Position> getPositionsFromCursor(Cursor lastOpenedPositionCursor) {
        ArrayListExt<Position> positions = new ArrayListExt<Position>();
        if (lastOpenedPositionCursor == null || lastOpenedPositionCursor.getCount() == 0) {
            return positions;
        }
        do {
            Position position = getPositionFromCursor(lastOpenedPositionCursor);
            positions.add(position);
        } while (lastOpenedPositionCursor.moveToNext());
        return positions;
    }

    /**
     * Unlike `getPositionsFromCursor`, this moves to the first row itself, so a cursor in any
     * position is read from the start.
     */
    @Override
    public List<Position> getPositionsListFromCursor(Cursor lastOpenedPositionCursor) {
        List<Position> positions = new ArrayList<>();
        if (lastOpenedPositionCursor == null || lastOpenedPositionCursor.getCount() == 0 || !lastOpenedPositionCursor.moveToFirst()) {
            return positions;
        }
        do {
            Position position = getPositionFromCursor(lastOpenedPositionCursor);
            positions.add(position);
        } while (lastOpenedPositionCursor.moveToNext());
        return positions;
    }

    /**
     * Columns that are null leave the `Position` defaults untouched for id and action. The other
     * fields are set directly from possibly null values.
     */
    private Position getPositionFromCursor(Cursor lastOpenedPositionCursor) {
        Position position = new Position();

        Long id = longFromCursor(lastOpenedPositionCursor, "id");
        if (id != null) {
            position.setId(id);
        }

        Integer action = intFromCursor(lastOpenedPositionCursor, "action");
        if (action != null) {
            position.setAction(action);
        }

        position.setInstrumentName(stringFromCursor(lastOpenedPositionCursor, "instrumentName"));
        position.setAmount(bigDecimalFromCursor(lastOpenedPositionCursor, "amount"));
        position.setProfit(bigDecimalFromCursor(lastOpenedPositionCursor, "profit"));

        position.setStopLoss(bigDecimalFromCursor(lastOpenedPositionCursor, "stopLoss"));
        position.setTakeProfit(bigDecimalFromCursor(lastOpenedPositionCursor, "takeProfit"));

        position.setOpenRate(bigDecimalFromCursor(lastOpenedPositionCursor, "openRate"));
        position.setOpenRateFormatted(stringFromCursor(lastOpenedPositionCursor, "openRateFormatted"));

        // The open time always receives a calendar. If the column is null, it keeps whatever time
        // `CommonUtils.getCalendar()` starts with.
        Calendar calendar = CommonUtils.getCalendar();
        Long openTimeMilSec = longFromCursor(lastOpenedPositionCursor, "openTime");
        if (openTimeMilSec != null) {
            calendar.setTimeInMillis(openTimeMilSec);
        }
        position.setOpenTime(calendar);

        position.setCloseRate(bigDecimalFromCursor(lastOpenedPositionCursor, "closeRate"));
        position.setCloseRateFormatted(stringFromCursor(lastOpenedPositionCursor, "closeRateFormatted"));

        Long closedTimeMilSec = longFromCursor(lastOpenedPositionCursor, "closeTime");
        if (closedTimeMilSec != null) {
            // A new calendar is needed here because the first one now belongs to the position as
            // its open time. Reusing it would overwrite the open time with the close time.
            calendar = CommonUtils.getCalendar();
            calendar.setTimeInMillis(closedTimeMilSec);
            position.setCloseTime(calendar);
        }

        position.setSwap(bigDecimalFromCursor(lastOpenedPositionCursor, "swap"));
        position.setCommission(bigDecimalFromCursor(lastOpenedPositionCursor, "commission"));

        // A trade link is only attached when the row carries a non-empty link type, which is the
        // case when the query joins link columns onto position rows.
        String tradeLinkType = stringFromCursor(lastOpenedPositionCursor, "tradeLinkType");
        if (!CommonUtils.isEmpty(tradeLinkType)) {
            TradeLink tradeLink = getTradeLinkFromCursor(lastOpenedPositionCursor);
            position.setTradeLink(tradeLink);
        }
        position.setStopLossRateLimit(bigDecimalFromCursor(lastOpenedPositionCursor, "SLRateLimit"));
        return position;
    }

    /**
     * Mirrors the pending-order converter, reading each column back under the same name it was
     * written with.
     */
    private PendingOrder getPendingOrderFromCursor(Cursor lastOpenedPositionCursor) {
        PendingOrder pendingOrder = new PendingOrder();

        Long id = longFromCursor(lastOpenedPositionCursor, "id");
        if (id != null) {
            pendingOrder.setId(id);
        }

        pendingOrder.setInstrumentName(stringFromCursor(lastOpenedPositionCursor, "instrumentName"));
        // `valueOf` throws when the stored type text is missing or not a constant name, so each
        // pending row must have a valid `pendingOrderType`.
        pendingOrder.setType(PendingOrderType.valueOf(stringFromCursor(lastOpenedPositionCursor, "pendingOrderType")));
        pendingOrder.setAmount(bigDecimalFromCursor(lastOpenedPositionCursor, "amount"));
        pendingOrder.setAmountFormatted(stringFromCursor(lastOpenedPositionCursor, "amountFormatted"));

        pendingOrder.setTriggerRate(bigDecimalFromCursor(lastOpenedPositionCursor, "triggerRate"));
        pendingOrder.setTriggerRateFormatted(stringFromCursor(lastOpenedPositionCursor, "triggerRateFormatted"));

        pendingOrder.setStopLossRate(bigDecimalFromCursor(lastOpenedPositionCursor, "stopLoss"));
        pendingOrder.setStopLossRateFormatted(stringFromCursor(lastOpenedPositionCursor, "stopLossRateFormatted"));

        pendingOrder.setTakeProfitRate(bigDecimalFromCursor(lastOpenedPositionCursor, "takeProfit"));
        pendingOrder.setTakeProfitRateFormatted(stringFromCursor(lastOpenedPositionCursor, "takeProfitRateFormatted"));

        pendingOrder.setCurrentRate(bigDecimalFromCursor(lastOpenedPositionCursor, "currentRate"));
        pendingOrder.setCurrentRateFormatted(stringFromCursor(lastOpenedPositionCursor, "currentRateFormatted"));
        String currentRateChanges = stringFromCursor(lastOpenedPositionCursor, "currentRateChanges");
        // A null or empty stored value gives a null change marker. Any other text must be a
        // `Changes` constant name.
        pendingOrder.setCurrentRateChanges(currentRateChanges != null && currentRateChanges.length() > 0 ? Changes.valueOf(currentRateChanges) : null);

        Long expirationTime = longFromCursor(lastOpenedPositionCursor, "expirationTime");
        // A null expiration, as stored by the converter for orders without one, leaves the
        // expiration time unset.
        if (expirationTime != null) {
            Calendar calendar = CommonUtils.getCalendar();
            calendar.setTimeInMillis(expirationTime);
            pendingOrder.setExpirationTime(calendar);
        }
        pendingOrder.setExpirationTimeFormatted(stringFromCursor(lastOpenedPositionCursor, "expirationTimeFormatted"));
        return pendingOrder;
    }

    /**
     * Pending orders live in the same positions URI as open positions and are told apart only by
     * the PENDING status. They are listed newest id first.
     */
    @Override
    public CursorLoader loadPendingOrdersSortedById(Context context) {
        String where = "positionStatus =?";
        String[] whereArgs = {PositionStatus.PENDING.toString()};
        return new CursorLoader(context, PositionsContentProvider.getPositionsUri(), null, where, whereArgs, "id DESC");
    }

    /**
     * Reads from the current row onward. The caller passes a non-null cursor already positioned on
     * its first row. A cursor with zero rows yields an empty result.
     */
    @Override
    public Indexed<PendingOrder> getPendingOrdersFromCursor(Cursor pendingCursor) {

        ArrayListExt<PendingOrder> result = new ArrayListExt<PendingOrder>();

        if (pendingCursor.getCount() != 0) {
            do {
                PendingOrder pendingOrder;
                pendingOrder = getPendingOrderFromCursor(pendingCursor);
                result.add(pendingOrder);
            } while (pendingCursor.moveToNext());
        }
        return result;
    }

    /**
     * Loads last-closed rows still flagged new. The `"1"` matches the `isNew` value written by
     * `saveNewClosedPositions`.
     */
    @Override
    public CursorLoader getNewClosedPositionsLoader(Context context) {
        String where = "isNew =?";
        String[] whereArgs = {"1"};
        return new CursorLoader(context, PositionsContentProvider.getLastClosedPositionsUri(), null, where, whereArgs, null);
    }

    /**
     * Counts open and pending rows for the instrument with `count(*)` and reads the single result
     * column. A null cursor, no row or any exception counts as 0, so the method returns false.
     */
    @Override
    public boolean hasOpenOrPendingPositions(Context context, String instrumentName) {
        String[] projection = {"count(*)"};
        String where = "instrumentName =? AND (positionStatus =? OR positionStatus =?)";
        String[] whereArgs = {instrumentName, PositionStatus.OPEN.toString(), PositionStatus.PENDING.toString()};
        Cursor positionsInfo = null;
        int count = 0;
        try {
            positionsInfo = context.getContentResolver().query(PositionsContentProvider.getPositionsUri(), projection, where, whereArgs, "closeTime DESC");
            if (positionsInfo != null && positionsInfo.moveToFirst()) {
                count = positionsInfo.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            // The cursor is closed on every path, including when the query or the read throws.
            if (positionsInfo != null) {
                positionsInfo.close();
            }
        }
        return count > 0;
    }
}
