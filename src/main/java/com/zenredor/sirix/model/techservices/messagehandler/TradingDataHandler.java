/*
 * Turns incoming trading-data messages into the account session's open positions, pending orders,
 * closed positions, order execution results, balance and margin status, then publishes them to the
 * UI and hands them to the positions content facade. onTradingDataMessage drives one fixed
 * sequence of steps. Deleted open positions are moved into the session's closed-open map, incoming
 * open positions identical to one of those are dropped, and the remaining positions and orders are
 * merged into the session maps and repriced against current rates. Open positions that arrive
 * before rates are loaded are buffered and replayed later, and publishing and facade updates wait
 * until rates exist. Stored checksums decide when trade links are fetched again, and the
 * positions-valid flag chooses between full replacement and incremental update of open positions.
 */
package com.zenredor.sirix.model.techservices.messagehandler;

import android.content.Context;
import android.util.Log;
import android.util.LongSparseArray;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.data.MarginStatus;
import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.PendingOrderType;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.TradeMode;
import com.zenredor.sirix.model.backend.domain.AccountSession;
import com.zenredor.sirix.model.backend.domain.BalanceInfo;
import com.zenredor.sirix.model.backend.domain.Changes;
import com.zenredor.sirix.model.backend.domain.IRateHolder;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.backend.messages.ClearAllDataMessage;
import com.zenredor.sirix.model.backend.messages.ClosedPositionsMessage;
import com.zenredor.sirix.model.backend.messages.TradingDataMessage;
import com.zenredor.sirix.model.backend.rawdata.RawBalanceShort;
import com.zenredor.sirix.model.backend.rawdata.RawOrderExecutionResult;
import com.zenredor.sirix.model.backend.rawdata.RawPendingOrder;
import com.zenredor.sirix.model.backend.rawdata.RawPosition;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.PositionsContentFacade.PositionStatus;
import com.zenredor.sirix.model.content.events.NewTradingDataNotificationEvent;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.data.BalanceShort;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.uievents.TradingDataEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.utils.ForexUtils;
import com.zenredor.sirix.model.frontend.utils.InternalUtils;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.model.techservices.network.error.ErrorConverter;
import com.zenredor.sirix.model.techservices.network.error.ErrorUtils;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import veldedor.collections.Prototypes;
import veldedor.core.Global;

public class TradingDataHandler extends RatesAffectingDataHandler {

	private final static String LOG_TAG = TradingDataHandler.class
			.getSimpleName();
	/**
	 * Passed to every positions content facade call.
	 */
	private Context mContext;
	/**
	 * Checksum of the last open-position collection for which OPEN trade links were requested. It
	 * starts at zero, so the first collection whose checksum is not zero triggers a request.
	 */
	private long mOpenPositionsChecksum;
	/**
	 * Same as the open checksum, but for the closed-position list of each message; a change
	 * triggers a full user trade-link fetch.
	 */
	private long mClosedPositionsChecksum;
	/**
	 * While false, the next message processed with rates loaded replaces all open positions
	 * instead of updating them and fetches all user trade links. The flag is then set back to
	 * true.
	 */
	private boolean mIsPositionsValid = true;

	/**
	 * Raw open positions received before rates were loaded. They are pruned when those ids close,
	 * replayed by handleOpenPositions, and dropped on clear-all or once a non-empty list is
	 * processed with rates loaded.
	 */
	private List<RawPosition> mTempOpenPositions;

	public TradingDataHandler(IUiEventBus eventBus, DataFormatter dataFormatter,
			AccountSession accountSession, Context context) {
		super(eventBus, dataFormatter, accountSession);
		mContext = context;
	}

	/**
	 * Open positions buffered until rates arrive belong to the ended session.
	 */
	@Subscribe
	public void clearAllData(ClearAllDataMessage clearAllDataMessage) {
		mTempOpenPositions = null;
	}

	@Subscribe
	public void newClosedPositionsMessage(ClosedPositionsMessage message) {
		// Emptying the session's closed map makes handleClosedPositions treat every received
		// position as new, so the whole received list goes to the facade.
		getAccountSession().getClosedPositions().clear();

		Collection<Position> closedPositionForDbUpdate = handleClosedPositions(message.closedPositions);
		updateClosedPositions(closedPositionForDbUpdate);
		ContentFacade.getPositionsContentFacade().retrieveTradeLinks(mContext,
				PositionStatus.CLOSED);
	}

	@Subscribe
	public void onTradingDataMessage(TradingDataMessage message) {
		// Closed positions are converted and saved before anything else and regardless of whether
		// rates are loaded. This same list later feeds the event and the closed-position checksum.
		List<Position> closedPositionsList = getPositionsFromRawPositions(message.tradingData
				.getClosedPositions());

		saveNewClosedPositions(closedPositionsList);

		if (closedPositionsList.size() > 0) {
			updateClosedPositions(closedPositionsList);
			ContentFacade.getPositionsContentFacade().retrieveTradeLinks(
					mContext, PositionStatus.CLOSED);
		}

		// Order matters here. Closed open positions must be recorded first so the phantom filter
		// can compare against them, and so the replay buffer is already pruned before
		// handleOpenPositions may use it.
		List<Long> closedOpenPositions = handleClosedOpenPositions(message.tradingData
				.getDeletedOpenPositions());
		filterPhantomOpenPosition(message.tradingData.getOpenPositions());
		// The return value is unused. The call only adds new closed positions to the session map,
		// which handleOpenPositions then uses to remove those ids from the open positions, so it
		// must come before that call.
		handleClosedPositions(message.tradingData.getClosedPositions());
		Collection<Position> openPositions = handleOpenPositions(message.tradingData
				.getOpenPositions());
		Collection<Long> deletedPendingOrderIds = handleDeletedPendingOrders(message.tradingData
				.getDeletedPendingOrders());
		Collection<PendingOrder> pendingOrders = handlePendingOrders(message.tradingData
				.getPendingOrders());
		Collection<OrderExecutionResult> orderExecutionResults = handleOrderExecutionResultMessage(message.tradingData
				.getOrderExecutionResults());
		// The balance summary is computed from the freshly merged and repriced open positions.
		BalanceInfo balanceInfo = handleBalanceInfo(openPositions, message);
		MarginStatus marginStatus = handleMarginStatus(message);

		updateRatesTradability(openPositions, pendingOrders);

		// Without loaded rates the session maps are still updated, but no event is published and
		// nothing is handed to the content facade.
		if (getAccountSession().isRatesLoaded()) {
			publish(new TradingDataEvent(closedOpenPositions, openPositions,
					deletedPendingOrderIds, pendingOrders, closedPositionsList,
					orderExecutionResults, balanceInfo, marginStatus));

			updatePendingOrders(deletedPendingOrderIds, pendingOrders);
			updateOpenedPositions(closedOpenPositions, openPositions);
			retrieveTradeLinksForOpenedPositions(openPositions);
			retrieveTradeLinksForClosedPositions(closedPositionsList);

			// updateOpenedPositions has already done a full replacement for an invalid state; this
			// also refreshes every user trade link before the flag is reset.
			if (!mIsPositionsValid) {
				obtainAllUserTradeLinks();
			}

			sendNewTradingDataNotification();
			setIsPositionsValid(true);
		}
	}

	/**
	 * Every raw position goes through createClosedPosition, so profit comes from the raw
	 * account-currency profit and is not recomputed from rates.
	 */
	private List<Position> getPositionsFromRawPositions(
			List<RawPosition> rawPositions) {
		List<Position> resultList = new ArrayList<>(rawPositions.size());
		for (RawPosition rawPosition : rawPositions) {
			resultList.add(createClosedPosition(rawPosition));
		}
		return resultList;
	}

	private void saveNewClosedPositions(List<Position> closedPositions) {
		ContentFacade.getPositionsContentFacade().saveNewClosedPositions(
				mContext, closedPositions, PositionStatus.CLOSED);
	}

	/**
	 * An invalid state replaces all OPEN positions in the facade; otherwise only the removed ids
	 * and the current list are applied incrementally.
	 */
	private void updateOpenedPositions(Collection<Long> closedOpenPositionIds,
			Collection<Position> openPositions) {
		if (!mIsPositionsValid) {
			ContentFacade.getPositionsContentFacade().replaceAllPositions(
					mContext, closedOpenPositionIds, openPositions,
					PositionStatus.OPEN);
		} else {
			ContentFacade
					.getPositionsContentFacade()
					.updateOpenOrPendingPositions(mContext,
							closedOpenPositionIds, openPositions,
							PositionStatus.OPEN);
		}
	}

	private void updatePendingOrders(Collection<Long> deletedPendingOrderIds,
			Collection<PendingOrder> pendingOrders) {

		ContentFacade
				.getPositionsContentFacade()
				.updateOpenOrPendingPositions(mContext, deletedPendingOrderIds,
						pendingOrders, PositionStatus.PENDING);

	}

	private void updateClosedPositions(Collection<Position> closedPositions) {
		// No removed ids are passed, so closed positions are only added or updated.
		ContentFacade.getPositionsContentFacade().updateClosedPositions(
				mContext, null, closedPositions, PositionStatus.CLOSED);
	}

	private void retrieveTradeLinksForOpenedPositions(
			Collection<?> openedPositions) {
		// Trade links are requested only when the checksum differs from the stored one. If the
		// same positions arrive twice in a row, the second message requests nothing.
		long tmpChecksum = CommonUtils.computeChecksum(openedPositions);
		if (tmpChecksum != mOpenPositionsChecksum) {
			mOpenPositionsChecksum = tmpChecksum;
			// if checksums are not equals, then opened positions were changed
			ContentFacade.getPositionsContentFacade().retrieveTradeLinks(
					mContext, PositionStatus.OPEN);
		}
	}

	private void retrieveTradeLinksForClosedPositions(
			Collection<?> closedPositions) {
		// A change in closed positions triggers a fetch of all the user's trade links rather than
		// a CLOSED-status retrieval.
		long tmpChecksum = CommonUtils.computeChecksum(closedPositions);
		if (tmpChecksum != mClosedPositionsChecksum) {
			mClosedPositionsChecksum = tmpChecksum;
			// if checksums are not equals, then closed positions were changed
			obtainAllUserTradeLinks();
		}
	}

	private void obtainAllUserTradeLinks() {
		ContentFacade.getUsersContentFacade().getTradeLinksFromSocialServer();
	}

	private void sendNewTradingDataNotification() {
		// The notification goes through the UI event bus taken from the global Container, not
		// through the base class publish.
		Container container = Global.getSingleton(Container.class);
		IUiEventBus uiEventBus = container.get(IUiEventBus.class);
		uiEventBus.publish(new NewTradingDataNotificationEvent());
	}

	/**
	 * A rate in CLOSE or NO mode is downgraded to DISABLED only when no open position and no
	 * pending order uses its instrument. For example, a CLOSE rate with one remaining pending
	 * order stays CLOSE. A DISABLED rate is never checked again here, and rate updates are
	 * published at most once per call.
	 */
	private void updateRatesTradability(Collection<Position> openPositions,
			Collection<PendingOrder> pendingOrders) {
		boolean hasDisabledTrading = false;

		Collection<InstrumentRate> rates = getAccountSession().getRates()
				.values();

		for (InstrumentRate rate : rates) {
			if (rate.getTradeMode() == TradeMode.CLOSE
					|| rate.getTradeMode() == TradeMode.NO) {
				boolean hasPositions = false;
				for (Position position : openPositions) {
					if (position.getInstrumentName().equals(rate.getName())) {
						hasPositions = true;
						break;
					}
				}

				if (!hasPositions) {
					for (PendingOrder order : pendingOrders) {
						if (order.getInstrumentName().equals(rate.getName())) {
							hasPositions = true;
							break;
						}
					}

					if (!hasPositions) {
						rate.setTradeMode(TradeMode.DISABLED);
						hasDisabledTrading = true;
					}
				}
			}
		}

		if (hasDisabledTrading) {
			publishRateUpdates();
		}
	}

	/**
	 * Only ids present in the session's open map are moved and returned; unknown ids are ignored.
	 * A null input returns an empty list and leaves the buffer untouched.
	 */
	private List<Long> handleClosedOpenPositions(
			List<Long> rawClosedOpenPositions) {
		List<Long> closedOpenPositions = Prototypes.newArrayList();
		if (rawClosedOpenPositions != null) {
			// move closed positions from Open Positions to Open Positions
			// Closed map
			for (Long closedPositionId : rawClosedOpenPositions) {
				Position closedOpenPosition = getAccountSession()
						.getOpenPositions().get(closedPositionId);

				if (closedOpenPosition != null) {
					// A copy is stored under the position id, and the phantom filter later
					// compares incoming open positions against it.
					getAccountSession().getOpenPositionsClosed().put(
							closedOpenPosition.getId(),
							copyPosition(closedOpenPosition));
					getAccountSession().getOpenPositions().remove(
							closedPositionId);
					closedOpenPositions.add(closedPositionId);
				}
			}
			// delete closed positions from being opened again
			if (mTempOpenPositions != null) {
				// Buffered raw positions with a closed id are removed, so a later replay cannot
				// reopen them.
				Iterator<RawPosition> iterator = mTempOpenPositions.iterator();
				while (iterator.hasNext()) {
					RawPosition position = iterator.next();
					if (rawClosedOpenPositions.contains(position
							.getPlatformID())) {
						iterator.remove();
					}
				}
			}
		}
		return closedOpenPositions;
	}

	/**
	 * The message's list is changed in place, so handleOpenPositions later sees only the filtered
	 * positions. A position is dropped only when its id is in the closed-open map and its amount,
	 * open time in milliseconds, open rate and instrument all match the stored copy.
	 */
	private void filterPhantomOpenPosition(List<RawPosition> rawOpenPositions) {
		if (!rawOpenPositions.isEmpty()) {
			Iterator<RawPosition> iterator = rawOpenPositions.iterator();
			while (iterator.hasNext()) {
				RawPosition rawOpenPosition = iterator.next();

				Position openPositionClosed = getAccountSession()
						.getOpenPositionsClosed().get(
								rawOpenPosition.getPlatformID());

				// remove open positions identical to ones already closed
				if (openPositionClosed != null
						&& rawOpenPosition.getAmount().equals(
								(openPositionClosed.getAmount()))
						&& rawOpenPosition.getOpenTime().getTimeInMillis() == (openPositionClosed
								.getOpenTime().getTimeInMillis())
						&& rawOpenPosition.getOpenRate().equals(
								openPositionClosed.getOpenRate())
						&& rawOpenPosition.getInstrumentName().equals(
								openPositionClosed.getInstrumentName())) {
					Log.d(LOG_TAG,
							"Remove 'phantom' open position: "
									+ rawOpenPosition.toString());
					Log.d(LOG_TAG, "Similar open position that was closed: "
							+ openPositionClosed.toString());
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Merges raw open positions into the session map keyed by platform id, removes ids already in
	 * the closed map, and reprices the rest. It returns every open position in the session, not
	 * just those in this message.
	 */
	private Collection<Position> handleOpenPositions(
			List<RawPosition> rawOpenPositions) {
		LongSparseArray<Position> allPositions = getAccountSession()
				.getOpenPositions();
		Map<Long, Position> allClosedPositions = getAccountSession()
				.getClosedPositions();
		Collection<Position> positionForDbUpdate = null;
		// A missing session map means nothing is buffered or merged.
		if (allPositions == null) {
			return Collections.emptyList();
		}
		// Before rates load, a non-empty list replaces the buffer but is still merged below. Any
		// position whose instrument has no rate in the session is skipped there.
		if (!getAccountSession().isRatesLoaded()) {
			if (rawOpenPositions != null && rawOpenPositions.size() > 0) {
				mTempOpenPositions = rawOpenPositions;
			}
		} else {
			// Replay example: rates are now loaded, the message carries an empty list, the buffer
			// holds three positions and the session map is empty, so the three buffered positions
			// are processed instead. If the map already holds entries, the buffer is ignored.
			if (rawOpenPositions != null && rawOpenPositions.size() == 0
					&& mTempOpenPositions != null && allPositions.size() == 0) {
				rawOpenPositions = mTempOpenPositions;
			}
		}

		if (rawOpenPositions != null) {
			// The buffer is cleared only when a non-empty list is processed with rates loaded, and
			// that includes the replayed buffer itself.
			if (rawOpenPositions.size() > 0
					&& getAccountSession().isRatesLoaded()) {
				mTempOpenPositions = null;
			}
			for (RawPosition rawOpenPosition : rawOpenPositions) {
				InstrumentRate rate = getRate(rawOpenPosition
						.getInstrumentName());
				if (rate == null) {
					continue;
				}

				rawOpenPosition.setLatestRateData(getRate(rawOpenPosition
						.getInstrumentName()));
				// The conversion rate must be stored before createOpenPosition, because the profit
				// calculation reads it through getConversionRate by position id.
				getAccountSession().getConversionRates().put(
						rawOpenPosition.getPlatformID(),
						rawOpenPosition.getProfitAccountCurrencyConversionRate());
				// An existing entry with the same id is replaced by the new position.
				allPositions.put(rawOpenPosition.getPlatformID(),
						createOpenPosition(rawOpenPosition));
			}
		}

		// skip all closed positions
		for (Long closedPositionId : allClosedPositions.keySet()) {
			allPositions.remove(closedPositionId);
		}

		// recalc open positions based on current rates
		for (int i = 0, n = allPositions.size(); i < n; i++) {
			Position position = allPositions.get(allPositions.keyAt(i));
			// obtain latest rate
			InstrumentRate rate = getRate(position.getInstrumentName());

			// check that we've got latest rates already
			if (rate != null) {
				// check that rates changes
				BigDecimal currentCloseRate = position.getCloseRate();
				if (currentCloseRate != null
						&& currentCloseRate.compareTo(ForexUtils.getCloseRate(
								rate, position.isBuy())) != 0) {
					updateProfitAndCloseRate(position, rate);
				}
			}
		}

		// LongSparseArray keeps keys in ascending order, so the result list is ordered by position
		// id.
		List<Position> positionsResultList = Prototypes.newArrayList();
		for (int i = 0; i < allPositions.size(); i++) {
			Position position = allPositions.get(allPositions.keyAt(i));
			positionsResultList.add(position);
		}
		positionForDbUpdate = positionsResultList;
		return positionForDbUpdate;
	}

	/**
	 * Returns null when the session holds no rate for the instrument, and callers treat that as
	 * "rates not yet available".
	 */
	protected InstrumentRate getRate(String instrumentName) {
		return getAccountSession().getRates().get(instrumentName);
	}

	/**
	 * Known ids are removed from the session's pending map and returned; unknown ids are ignored.
	 * Every pending order whose id also exists as an open position is reported as deleted too, but
	 * it stays in the pending map. For example, pending order 7 with open position 7 adds 7 to the
	 * result. Nothing happens when the input is null.
	 */
	private List<Long> handleDeletedPendingOrders(
			List<Long> rawDeletedPendingOrders) {
		List<Long> deletedPendingOrders = new ArrayList<>();
		LongSparseArray<PendingOrder> pendingOrders = getAccountSession()
				.getPendingPositions();
		LongSparseArray<Position> openPositions = getAccountSession()
				.getOpenPositions();
		if (rawDeletedPendingOrders != null) {
			for (Long pendingOrderId : rawDeletedPendingOrders) {
				PendingOrder tmpPendingOrder = getAccountSession()
						.getPendingPositions().get(pendingOrderId);

				if (tmpPendingOrder != null) {

					pendingOrders.remove(pendingOrderId);
					deletedPendingOrders.add(pendingOrderId);
				}

			}
			for (int i = 0; i < pendingOrders.size(); i++) {
				long tmpPendingOrderId = pendingOrders.keyAt(i);
				Position position = openPositions.get(tmpPendingOrderId);
				if (position != null) {
					deletedPendingOrders.add(tmpPendingOrderId);
				}

			}
		}
		return deletedPendingOrders;
	}

	/**
	 * Raw orders get their latest rate before conversion and replace any session entry with the
	 * same id. Every order in the session is then repriced, and all session orders are returned.
	 */
	private Collection<PendingOrder> handlePendingOrders(
			List<RawPendingOrder> pendingPositions) {
		Collection<PendingOrder> positionForDbUpdate = null;
		LongSparseArray<PendingOrder> allPendingOrders = getAccountSession()
				.getPendingPositions();

		if (pendingPositions != null) {
			for (RawPendingOrder pendingOrder : pendingPositions) {
				pendingOrder.setLatestRate(getRate(pendingOrder
						.getInstrumentName()));
				allPendingOrders.put(pendingOrder.getPlatformID(),
						createPendingOrder(pendingOrder));

			}
		}

		for (int i = 0; i < allPendingOrders.size(); i++) {

			// recalc pending orders based on current rates
			PendingOrder position = allPendingOrders
					.get(allPendingOrders.keyAt(i));
			// obtain latest rate
			InstrumentRate rate = getRate(position.getInstrumentName());

			// check that we've got latest rates already
			if (rate != null) {
				// check that rates changes
				BigDecimal currentCloseRate = position.getCurrentRate();
				// An order is repriced and reformatted when it has no current rate yet, or when
				// its current rate differs from the rate's open side for its direction.
				if (currentCloseRate == null
						|| currentCloseRate.compareTo(ForexUtils.getOpenRate(
								rate, position.getType().isBuy())) != 0) {
					updatePendingOrderCloseRate(position, rate);
					formatPending(position);
				}
			}
		}

		Collection<PendingOrder> pendingOrdersResultList = new ArrayList<>();
		PendingOrder pendingOrder;
		for (int i = 0; i < allPendingOrders.size(); i++) {
			pendingOrder = allPendingOrders.get(allPendingOrders.keyAt(i));
			pendingOrdersResultList.add(pendingOrder);
		}

		positionForDbUpdate = pendingOrdersResultList;
		return positionForDbUpdate;

	}

	/**
	 * Only ids not already in the session's closed map are added, and only those are returned. For
	 * example, incoming ids 5 and 6, with 5 already known, return just the position for 6.
	 */
	private Collection<Position> handleClosedPositions(
			List<RawPosition> rawClosedPositions) {
		Collection<Position> positionForDbUpdate = null;
		Map<Long, Position> allClosedPositions = getAccountSession()
				.getClosedPositions();
		Collection<Position> closedPositionForDbUpdate = new ArrayList<>();

		for (RawPosition rawClosedPosition : rawClosedPositions) {
			// check that we have such position in closed positions
			if (!allClosedPositions
					.containsKey(rawClosedPosition.getPlatformID())) {
				Position closedPosition = createClosedPosition(rawClosedPosition);
				allClosedPositions.put(rawClosedPosition.getPlatformID(),
						closedPosition);
				closedPositionForDbUpdate.add(closedPosition);

			}
		}

		positionForDbUpdate = closedPositionForDbUpdate;
		return positionForDbUpdate;
	}

	/**
	 * Without a known instrument or a raw amount, the amount stays unset and formats as the
	 * no-value text.
	 */
	private PendingOrder createPendingOrder(RawPendingOrder rawPendingOrder) {
		PendingOrder result = new PendingOrder();

		Instrument instrument = getAccountSession().getInstruments().get(
				rawPendingOrder.getInstrumentName());
		if (instrument != null) {
			BigDecimal rawAmount = rawPendingOrder.getAmount();
			if (rawAmount != null) {
				// The raw amount is converted to contracts; for example, 100000 with a contract
				// size of 100000 gives 1.
				result.setAmount(rawAmount.divide(instrument.getContractSize(),
						MathContext.DECIMAL128));
			}
		}

		result.setId(rawPendingOrder.getPlatformID());
		result.setInstrumentName(rawPendingOrder.getInstrumentName());

		result.setType(PendingOrderType.valueOf(rawPendingOrder
				.getPendingOrderType()));
		result.setTriggerRate(rawPendingOrder.getPrice());
		result.setStopLossRate(rawPendingOrder.getStopLossRate());
		result.setTakeProfitRate(rawPendingOrder.getTakeProfitRate());
		result.setExpirationTime(rawPendingOrder.getExpirationTime());
		if (rawPendingOrder.getLatestRate() != null) {
			updatePendingOrderCloseRate(result, rawPendingOrder.getLatestRate());
		}

		formatPending(result);
		return result;
	}

	/**
	 * On the first update the previous rate equals the new one, so the change is 0. After that the
	 * sign of the comparison gives the direction; for example, 1.1000 to 1.1005 gives 1.
	 */
	private void updatePendingOrderCloseRate(PendingOrder order,
			IRateHolder latestRateData) {
		BigDecimal newCurrentRate = ForexUtils.getOpenRate(latestRateData, order
				.getType().isBuy());

		BigDecimal previousRate = order.getCurrentRate() != null ? order
				.getCurrentRate() : newCurrentRate;

		order.setCurrentRate(newCurrentRate);
		order.setCurrentRateChanges(Changes.fromCompareResult(newCurrentRate
				.compareTo(previousRate)));
	}

	/**
	 * Each helper returns the no-value text for a null value, so an order without stop loss, take
	 * profit or expiration still formats.
	 */
	private void formatPending(PendingOrder result) {
		result.setTriggerRateFormatted(formatRate(
				result.getInstrumentName(), result
						.getTriggerRate()));
		result.setStopLossRateFormatted(formatRate(
				result.getInstrumentName(), result
						.getStopLossRate()));
		result.setTakeProfitRateFormatted(formatRate(
				result.getInstrumentName(),
				result.getTakeProfitRate()));
		result.setCurrentRateFormatted(formatRate(
				result.getInstrumentName(), result
						.getCurrentRate()));
		result.setExpirationTimeFormatted(formatTime(result
				.getExpirationTime()));
		result.setAmountFormatted(formatAmount(
				result.getInstrumentName(), result.getAmount()));
	}

	/**
	 * Profit uses the latest rate that handleOpenPositions attached to the raw position.
	 */
	private Position createOpenPosition(RawPosition rawPosition) {
		Position position = createPosition(rawPosition);
		updateProfitAndCloseRate(position, rawPosition.getLatestRateData());
		return position;
	}

	private void updateProfitAndCloseRate(Position position,
			IRateHolder rateHolder) {
		// Without a rate, profit is zero and the close rate keeps its raw value, but that value is
		// still formatted below.
		if (rateHolder != null) {
			position.setCloseRate(ForexUtils.getCloseRate(rateHolder,
					position.isBuy()));
			position.setProfit(ForexUtils.calcProfitOfOpenPosition(position,
					getInstrument(position.getInstrumentName()),
					getConversionRate(position)));
		} else {
			position.setProfit(BigDecimal.ZERO);
		}

		position.setCloseRateFormatted(formatRate(
				position.getInstrumentName(), position.getCloseRate()));
	}

	/**
	 * Closed profit is taken from the server's account-currency figure and is not recalculated.
	 */
	private Position createClosedPosition(RawPosition rawPosition) {
		Position position = createPosition(rawPosition);
		position.setProfit(rawPosition.getProfitAccountCurrency());
		return position;
	}

	/**
	 * Builds a new Position from the listed fields, used as the closed-open snapshot that the
	 * phantom filter compares against.
	 */
	private Position copyPosition(Position position) {
		Position newPosition = new Position();
		newPosition.setInstrumentName(position.getInstrumentName());
		newPosition.setAction(position.getActionType());
		newPosition.setAmount(position.getAmount());
		newPosition.setCloseRate(position.getCloseRate());
		newPosition.setCloseRateFormatted(position.getCloseRateFormatted());
		newPosition.setCloseTime(position.getCloseTime());
		newPosition.setCommission(position.getCommission());
		newPosition.setId(position.getId());
		newPosition.setOpenRate(position.getOpenRate());
		newPosition.setOpenRateFormatted(position.getOpenRateFormatted());
		newPosition.setOpenTime(position.getOpenTime());
		newPosition.setProfit(position.getProfit());
		newPosition.setStopLoss(position.getStopLoss());
		newPosition.setSwap(position.getSwap());
		newPosition.setTakeProfit(position.getTakeProfit());
		newPosition.setTradeLink(position.getTradeLink());
		newPosition.setStopLossRateLimit(position.getStopLossRateLimit());
		return newPosition;
	}

	private Position createPosition(RawPosition rawPosition) {
		Position position = new Position();
		// Zero is the fallback amount when the instrument is unknown or the raw amount is null.
		// Otherwise the raw amount is divided by the contract size; for example, 250000 over
		// 100000 gives 2.5.
		position.setAmount(BigDecimal.ZERO);

		Instrument instrument = getInstrument(rawPosition.getInstrumentName());
		if (instrument != null) {
			BigDecimal rawAmount = rawPosition.getAmount();
			if (rawAmount != null) {
				position.setAmount(rawAmount.divide(
						instrument.getContractSize(), MathContext.DECIMAL128));
			}
		}

		position.setId(rawPosition.getPlatformID());
		position.setAction(rawPosition.getActionType());
		position.setInstrumentName(rawPosition.getInstrumentName());
		position.setOpenRate(rawPosition.getOpenRate());
		position.setOpenTime(rawPosition.getOpenTime());
		position.setCloseRate(rawPosition.getCloseRate());
		position.setCloseTime(rawPosition.getCloseTime());
		position.setOpenRateFormatted(formatRate(position.getInstrumentName(),
				rawPosition.getOpenRate()));
		position.setCloseRateFormatted(formatRate(position.getInstrumentName(),
				rawPosition.getCloseRate()));
		position.setSwap(rawPosition.getSwap());
		position.setCommission(rawPosition.getCommission());
		position.setStopLoss(rawPosition.getStopLossRate());
		position.setTakeProfit(rawPosition.getTakeProfitRate());
		position.setStopLossRateLimit(rawPosition.getStopLossRateLimit());
		return position;
	}

	/**
	 * Results are keyed by async request id, so a later result with the same id replaces the
	 * earlier one. The returned list holds every result accumulated in the session, not just this
	 * message's.
	 */
	private Collection<OrderExecutionResult> handleOrderExecutionResultMessage(
			List<RawOrderExecutionResult> rawOrderExecutionResults) {
		for (RawOrderExecutionResult newOrderResult : rawOrderExecutionResults) {
			getAccountSession().getOrderExecutionResults().put(
					newOrderResult.getAsyncRequestID(),
					createOrderExecutionResult(newOrderResult));
		}

		return new ArrayList<>(getAccountSession()
				.getOrderExecutionResults().values());
	}

	/**
	 * Success comes from the result type, and failure info is built from that same type whether or
	 * not the result succeeded.
	 */
	private static OrderExecutionResult createOrderExecutionResult(
			RawOrderExecutionResult rawOrderExecutionResult) {
		return new OrderExecutionResult(
				rawOrderExecutionResult.getAsyncRequestID(),
				rawOrderExecutionResult.getOrderId(),
				rawOrderExecutionResult.getResultType(),
				rawOrderExecutionResult.getExecutionPrice(),
				rawOrderExecutionResult.getExecutionPrice(), ErrorConverter
						.isSuccessful(rawOrderExecutionResult.getResultType()),
				getRequestFailedInfo(ErrorUtils.NEW_ORDER_CONVERTER,
						rawOrderExecutionResult.getResultType()));
	}

	/**
	 * The reason is INSUFFICIENT_MARGIN only when the converter's message id equals that reason's
	 * string id; any other id gives BAD_REQUEST.
	 */
	private static RequestFailedInfo getRequestFailedInfo(
			ErrorConverter errorConverter, int rawErrorCode) {
		int messageId = errorConverter.getMessageId(rawErrorCode);
		RequestFailReason failReason = messageId == RequestFailReason.INSUFFICIENT_MARGIN
				.getStringId() ? RequestFailReason.INSUFFICIENT_MARGIN
				: RequestFailReason.BAD_REQUEST;
		return new RequestFailedInfo(failReason, messageId,
				errorConverter.getAnalyticsMessageId(rawErrorCode));
	}

	private BalanceInfo handleBalanceInfo(Collection<Position> openPositions,
			TradingDataMessage message) {

		BigDecimal creditValue = handleCredit(message);
		BalanceShort balanceShort = handleBalanceShort(message.tradingData
				.getBalanceInfo());

		return ForexUtils.calcAccountSummary(openPositions, balanceShort,
				creditValue);
	}

	/**
	 * A null credit in the message keeps the session's previous credit. Null is returned while the
	 * session reports its credit as default.
	 */
	private BigDecimal handleCredit(TradingDataMessage message) {
		BigDecimal rawCredit = message.tradingData.getCredit();
		if (rawCredit != null) {
			getAccountSession().setCredit(rawCredit);
		}

		return getAccountSession().isCreditDefault() ? null
				: getAccountSession().getCredit();
	}

	/**
	 * A null raw balance keeps the previously stored balance; otherwise null fields are replaced
	 * through fixNull before storing.
	 */
	private BalanceShort handleBalanceShort(RawBalanceShort rawBalanceShort) {
		if (rawBalanceShort != null) {
			BalanceShort balanceShort = new BalanceShort(InternalUtils.fixNull(
					rawBalanceShort.getBalanceAccountCurrency()),
					InternalUtils.fixNull(rawBalanceShort
							.getUsedMarginAccountCurrency()));
			getAccountSession().setBalanceShort(balanceShort);
		}
		return getAccountSession().getBalanceShort();
	}

	/**
	 * A null value yields the no-value text, as do the time and amount helpers below.
	 */
	private String formatRate(String instrumentName, BigDecimal value) {
		return value == null ? CommonUtils.getNoValueText() : getRatesFormatter().format(
				instrumentName, value);
	}

	private String formatTime(Calendar calendar) {
		return calendar == null ? CommonUtils.getNoValueText()
				: getDataFormatter().getTimeDateFormatter()
						.getDateTimeFormatter().format(calendar.getTime());
	}

	private String formatAmount(String instrumentName, BigDecimal amount) {
		return amount == null ? CommonUtils.getNoValueText() : getDataFormatter().getAmountFormatter()
				.format(instrumentName, amount);
	}

	/**
	 * Looks up the rate stored per position id in handleOpenPositions; a missing entry goes
	 * through fixNull.
	 */
	protected BigDecimal getConversionRate(Position position) {
		return InternalUtils.fixNull(getAccountSession().getConversionRates()
				.get(position.getId()));
	}

	private MarginStatus handleMarginStatus(TradingDataMessage message) {
		MarginStatus result;

		// Codes 0, 1 and 2 map to OK, MARGIN_CALL and STOP_OUT; any other code means the status
		// did not change.
		switch (message.tradingData.getMarginStatus()) {
		case 1:
			result = MarginStatus.MARGIN_CALL;
			break;
		case 0:
			result = MarginStatus.OK;
			break;
		case 2:
			result = MarginStatus.STOP_OUT;
			break;
		default:
			result = MarginStatus.NOT_CHANGED;
		}

		return result;
	}

	/**
	 * Setting false makes the next message processed with rates loaded rebuild all open positions
	 * and trade links.
	 */
	public void setIsPositionsValid(boolean isPositionsValid) {
		this.mIsPositionsValid = isPositionsValid;
	}

	public boolean isPositionsValid() {
		return mIsPositionsValid;
	}

}
