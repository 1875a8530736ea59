/*
 * Declares the cache of a trader profile's trades, kept per nickname. Open, closed and pending
 * trades each have a save method taking a nickname, a TimeFrame and the raw backend rows, and a
 * loader keyed by nickname only. A per-nickname loading status is saved and loaded separately, and
 * row fields are read back as strings through the cursor accessors.
 */
package com.zenredor.sirix.model.content;

import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.backend.rawdata.social.RawProfileClosedTrades;
import com.zenredor.sirix.model.backend.rawdata.social.RawProfileOpenTrades;
import com.zenredor.sirix.model.backend.rawdata.social.RawProfilePendingTrades;

import java.util.List;

/**
 * Фасад для работы с кэшом сделок профиля трейдера.
 */
public interface ProfileTradesContentFacade extends BaseContentFacade {

	/**
	 * Each constant carries an int code equal to its position: OPEN is 0, CLOSE is 1, PENDING is
	 * 2.
	 */
	public enum TradeType {
		OPEN(0), CLOSE(1), PENDING(2);
		public int type;

		private TradeType(int type) {
			this.type = type;
		}
	}
	/**
	 * Codes are strings ("0" for BUY, "1" for SELL), the same type that getActionType returns.
	 */
	public enum ActionType {
		BUY("0"), SELL("1");

		public String type;

		private ActionType(String type) {
			this.type = type;
		}
	}

	class Columns extends BaseContentFacade.Columns {
		public static final String NICKNAME = "nickName";
		public static final String IS_LOADED = "isLoaded";
		public static final String TRADE_TYPE = "tradeType";
		public static final String PRICE = "price";
		public static final String PL = "pl";
		public static final String OPEN_PRICE = "openPrice";
		public static final String INSTRUMENT_NAME = "instrumentName";
		public static final String PENDING_TYPE = "pendingTYpe";
		public static final String ACTION_TYPE = "actionType";
	}
	
	/**
	 * All trade fields, price and P/L included, come back as strings; only the loaded flag is a
	 * boolean.
	 */
	public String getPrice(Cursor cursor);
	public String getPL(Cursor cursor);
	public String getOpenPrice(Cursor cursor);
	public String getInstrumentName(Cursor cursor);
	public String getPendingType(Cursor cursor);
	public String getActionType(Cursor cursor);
	public boolean isLoaded(Cursor cursor);
	
	/**
	 * The loading status is kept per nickname and, unlike the other facades' methods, needs no
	 * Context.
	 */
	public CursorLoader getLoadingStatus(String nickName);
	public void saveLoadingStatus(String nickName);
	
	public CursorLoader getProfileClosedTrades(String nickName);
	public void saveProfileClosedTrades(String nickName, TimeFrame timeFrame,
			List<RawProfileClosedTrades> trades);
		
	public CursorLoader getProfileOpenTrades(String nickName);
	public void saveProfileOpenTrades(String nickName, TimeFrame timeFrame,
			List<RawProfileOpenTrades> trades);
	
	public CursorLoader getProfilePendingTrades(String nickName);
	public void saveProfilePendingTrades(String nickName, TimeFrame timeFrame,
			List<RawProfilePendingTrades> trades);
	/**
	 * Takes the same nickname and TimeFrame pair that the three save methods receive.
	 */
	public void loadTrades(String nickName, TimeFrame timeFrame);
	public void clear();
}
