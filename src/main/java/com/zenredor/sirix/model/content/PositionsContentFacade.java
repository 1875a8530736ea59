/*
 * Declares the cache of open, pending and closed positions and of the trade links attached to
 * them. Callers receive data in three forms: CursorLoader instances for screens, plain Cursor
 * objects for direct queries, and converters from a Cursor to Position, PendingOrder or TradeLink
 * objects. Write methods take a PositionStatus to say which group of positions they change.
 * Closed-position history has its own load, check and clear methods, plus a separate stream of
 * newly closed positions that can be marked as not new.
 */
package com.zenredor.sirix.model.content;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.zenredor.sirix.model.backend.data.Identifiable;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.backend.rawdata.social.RawTradeLink;

import java.util.Collection;
import java.util.List;

import veldedor.collections.Indexed;

/**
 * Фасад для работы с кэшом открытых/закрытых позиций и отложенных ордеров.
 */
public interface PositionsContentFacade extends BaseContentFacade {

	/**
	 * The three groups a cached position can belong to; the update, replace and save methods and
	 * the nickname and trade-link queries take one of them to choose the group they act on.
	 */
	public enum PositionStatus {
		OPEN, PENDING, CLOSED
	}
	
	/**
	 * Column names for position rows, added to those of the base facade; the projections below are
	 * built from them.
	 */
	class Columns extends BaseContentFacade.Columns {
		public static final String POSITION_ID = "id";
		public static final String AMOUNT = "amount";
		public static final String AMOUNT_FORMATTED = "amountFormatted";
		public static final String CURRENT_RATE = "currentRate";
		public static final String CURRENT_RATE_FORMATTED = "currentRateFormatted";
		public static final String OPEN_RATE = "openRate";
		public static final String OPEN_RATE_FORMATTED = "openRateFormatted";
		public static final String CLOSE_RATE = "closeRate";
		public static final String CLOSE_RATE_FORMATTED = "closeRateFormatted";
		public static final String OPEN_TIME = "openTime";
		public static final String CLOSE_TIME = "closeTime";
		public static final String ACTION = "action";
		public static final String EXPIRATION_TIME_FORMATTED = "expirationTimeFormatted";
		public static final String CURRENT_RATE_CHANGES = "currentRateChanges";
		public static final String EXPIRATION_TIME = "expirationTime";
		public static final String STOP_LOSS = "stopLoss";
		public static final String TAKE_PROFIT = "takeProfit";
		public static final String SWAP = "swap";
		public static final String COMMISSION = "commission";
		public static final String GURU_NICKNAME = "guruNickname";
		public static final String TRADE_LINK_TYPE = "tradeLinkType";
		public static final String SL_RATE_LIMIT ="SLRateLimit";
		public static final String IS_CLOSED_POSITIONS_LOADED = "isClosedPositionsLoaded";
		public static final String INSTRUMENT_NAME ="instrumentName";
		public static final String STOP_LOSS_RATE_FORMATTED ="stopLossRateFormatted";
		public static final String TAKE_PROFIT_RATE_FORMATTED ="takeProfitRateFormatted";
		public static final String MASTER_NICKNAME ="masterNickname";
		public static final String MASTER_AVATAR ="masterAvatar";
		public static final String MASTER_STOP_LOSS_RATE ="masterStopLossRate";
		public static final String MASTER_TAKE_PROFIT_RATE ="masterTakeProfitRate";
		public static final String TRIGGER_RATE_FORMATTED ="triggerRateFormatted";
		public static final String TRIGGER_RATE ="triggerRate";
		public static final String PENDING_ORDER_TYPE ="pendingOrderType";
		/**
		 * Flag column that markClosedPositionNotNew is documented to set to false for a single
		 * position.
		 */
		public static final String IS_NEW = "isNew";
		public static final String POSITION_STATUS = "positionStatus";
		public static final String PROFIT ="profit";
	}
	
	/**
	 * Projection holding the social-link fields of a position: its id, the master's nickname,
	 * avatar and link type, and the master's stop-loss and take-profit rates.
	 */
	final public static String[] POSITION_SOCIAL_LINK_VIEW = new String[] {
			Columns.POSITION_ID, Columns.MASTER_NICKNAME, Columns.MASTER_AVATAR,
			Columns.TRADE_LINK_TYPE, Columns.MASTER_STOP_LOSS_RATE,
			Columns.MASTER_TAKE_PROFIT_RATE };

	/**
	 * Interface fields are implicitly public static final; unlike the projection above, this one
	 * adds the "_id" and "_state" columns and the guru nickname.
	 */
	final String[] TRADE_LINK_VIEW = new String[] {
			"_id", "_state", Columns.POSITION_ID,
			Columns.TRADE_LINK_TYPE,Columns.GURU_NICKNAME, Columns.MASTER_NICKNAME, Columns.MASTER_AVATAR, Columns.MASTER_STOP_LOSS_RATE, Columns.MASTER_TAKE_PROFIT_RATE };

	/**
	 * Looks up one position id in the open and pending groups together.
	 */
	public CursorLoader loadOpenAndPendingPositionWithGivenId(Context context,
			long positionId);

	public CursorLoader loadAllOpenedPositions(Context context);

	public CursorLoader loadAllOpenedPositionsSortedByOpenTime(Context context);

	/**
	 * Builds the same Position objects as the list variant below, but returns them in an Indexed
	 * collection.
	 */
	public Indexed<Position> getPositionsFromCursor(Cursor cursor);

	public List<Position> getPositionsListFromCursor(Cursor cursor);

	public Indexed<PendingOrder> getPendingOrdersFromCursor(Cursor cursor);

	/**
	 * requestedPositions holds ids and positions holds the fetched objects; the Identifiable bound
	 * lets one method take Position or PendingOrder, and status names the group being updated.
	 */
	public <T extends Identifiable> void updateOpenOrPendingPositions(
			Context context, Collection<Long> requestedPositions,
			Collection<T> positions, PositionStatus status);

	/**
	 * Same shape as the open/pending update, but for the closed group.
	 */
	public <T extends Identifiable> void updateClosedPositions(Context context,
			Collection<Long> requestedPositions,
			Collection<T> positions,
			PositionStatus status);

	/**
	 * Unlike the generic updates, this takes only Position objects, together with the ids they
	 * belong to and the group they replace.
	 */
	public void replaceAllPositions(Context ctx, Collection<Long> positionsIds,
			Collection<Position> positions, PositionStatus status);

	/**
	 * Сохраняет новые закрытые позиции.
	 */
	public void saveNewClosedPositions(final Context ctx,
			Collection<Position> newClosedPositions,
			PositionStatus status);

	/**
	 * Loader for the positions stored by saveNewClosedPositions; markClosedPositionNotNew clears a
	 * single entry's isNew flag.
	 */
	public CursorLoader getNewClosedPositionsLoader(Context context);

	/**
	 * Загружает историю закрытых позиций.
	 */
	public void loadClosedPositionsHistory(final Context ctx);

	/**
	 * Reports whether the history requested by loadClosedPositionsHistory is present;
	 * clearClosedPositionsHistory resets it.
	 */
	public boolean isClosedPositionsHistoryLoaded(final Context ctx);

	/**
	 * Очищает историю закрытых позиций.
	 */
	public void clearClosedPositionsHistory(final Context ctx);

	/**
	 * Загружает историю закрытых позиций курсором.
	 * 
	 * @see #loadClosedPositionsHistory(Context)
	 */
	public CursorLoader loadAllClosedPositionsSortedByCloseTime(Context c);

	/**
	 * Загружает историю закрытых позиций курсором.
	 * 
	 * @see #loadClosedPositionsHistory(Context)
	 */
	public CursorLoader loadAllClosedPositionsSortedByCloseTime(Context c, long tradeLinkId);
	
	/**
	 * Загружает информацию по связке позиции для позиции
	 */
	public Cursor getTradeLinkCursor(final Context c, final long positionId);

	/**
	 * Overload of the open-time sorted loader that limits the rows to one master nickname.
	 */
	public CursorLoader loadAllOpenedPositionsSortedByOpenTime(Context c, String masterNickname);

	/**
	 * Returns a Cursor directly rather than a loader, listing master nicknames for the positions
	 * of the given group.
	 */
	public Cursor getMasterNicknamesForPositions(Context c, PositionStatus status);

	/**
	 * Checks for open or pending positions tied to one guru nickname.
	 */
	public boolean hasOpenOrPendingPositions(
			final Context ctx, final String guruNickname);

	/**
	 * Parameters follow the ContentResolver.query order: projection, selection, selection
	 * arguments, sort order.
	 */
	public Cursor getTradeLinks(Context context,
			String[] projection, String selection,
			String[] selectionArgs, String sortOrder);

	/**
	 * Stores raw trade links from the backend; saveTradeLink below stores a single link object.
	 */
	public void saveTradeLinks(Context context, List<RawTradeLink> rawTradeLinks);

	public void saveTradeLink(Context context, TradeLink tradeLink);

	public void retrieveTradeLinks(Context context, PositionStatus positionStatus);

	public TradeLink getTradeLink(Context context, long tradeLinkId);

	public TradeLink getTradeLinkFromCursor(Cursor data);

	/**
	 * Replaces the stored open trade links, whereas saveClosedTradeLinks only saves the closed
	 * ones.
	 */
	public void replaceOpenTradeLinks(Context context, List<RawTradeLink> rawTradeLinks);

	public void saveClosedTradeLinks(Context context, List<RawTradeLink> rawTradeLinks);

	/**
	 * Pending orders get their own loader, sorted by id rather than by time.
	 */
	public CursorLoader loadPendingOrdersSortedById(Context context);

	/**
	 * Установка флага isNew в false для позиции с indId
	 */
	public void markClosedPositionNotNew(Context ctx, long indId);

	public TradeLink unlink(TradeLink tradeLink);
	
}
