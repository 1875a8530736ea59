/*
 * Turns each GaEventHandler call into a single GaHelper.trackEvent call with a fixed category and
 * action. A string argument is passed through as the label and a number as the value. The only
 * state is the injected helper, which decides whether a hit is actually sent. Execution events
 * encode the undo-popup flag as a numeric value, and deposit events encode the margin-call flag as
 * one of two label texts.
 */
package com.zenredor.sirix.analytics.ga;

import static com.zenredor.sirix.analytics.ga.GaAction.*;
import static com.zenredor.sirix.analytics.ga.GaCategory.*;

public class GaEventHandlerImpl implements GaEventHandler {

	/**
	 * These are the deposit labels: depositIconClicked picks one by its flag, while
	 * marginCallPanelClicked always sends the margin-call text.
	 */
	public static final String NOT_ON_MARGIN_CALL_LABEL = "Not on margin call";
	public static final String ON_MARGIN_CALL_LABEL = "On margin call or stop out";
	/**
	 * Values for the undo-popup flag on execution events; they are boxed to Long when passed to
	 * trackEvent.
	 */
	public static final long POPUP_CLICKED = 1;
	public static final long POPUP_NOT_CLICKED = 0;
	/**
	 * Set once by the constructor and used by every method, so it must not be null.
	 */
	private GaHelper mGaHelper;

	public GaEventHandlerImpl(GaHelper gaHelper) {
		this.mGaHelper = gaHelper;
	}

	@Override
	public void loginSuccess(Long loginDuration) {
		// A null duration reaches the helper unchanged, and GaHelperImpl then sends the event
		// without a value.
		mGaHelper.trackEvent(LOGIN, LOGIN_SUCCESS, null, loginDuration);
	}

	@Override
	public void loginFail(String code, Long loginDuration) {
		// The failure code is the label, so a null code gives an unlabelled event in GaHelperImpl.
		mGaHelper.trackEvent(LOGIN, LOGIN_FAIL, code, loginDuration);
	}

	@Override
	public void depositIconClicked(boolean isMarginCallOrStopOut) {
		// For example, depositIconClicked(true) sends category Deposit, action Deposit navigation
		// bar icon and label On margin call or stop out, with no value.
		mGaHelper.trackEvent(DEPOSIT, DEPOSIT_NAVBAR, isMarginCallOrStopOut ? ON_MARGIN_CALL_LABEL : NOT_ON_MARGIN_CALL_LABEL, null);
	}

	@Override
	public void marginCallPanelClicked() {
		mGaHelper.trackEvent(DEPOSIT, DEPOSIT_POPUP, ON_MARGIN_CALL_LABEL, null);
	}

	@Override
	public void tradeForReal() {
		// Both enums define TRADE_FOR_REAL and both are imported statically, so the bare name
		// would be ambiguous and would not compile. Qualifying each one picks the category and the
		// action.
		mGaHelper.trackEvent(GaCategory.TRADE_FOR_REAL, GaAction.TRADE_FOR_REAL, null, null);
	}

	@Override
	public void openPositionSuccess(boolean isUndoPopupClicked) {
		mGaHelper.trackEvent(EXECUTION, EXECUTION_OPEN_POSITION_SUCCESS, null, isUndoPopupClicked ? POPUP_CLICKED : POPUP_NOT_CLICKED);
	}

	@Override
	public void openPositionFail(String errorCode, boolean isUndoPopupClicked) {
		// For example, openPositionFail(code, true) sends category Execution, action Open position
		// fail, the code as label and value 1. With false the value is 0, so every execution event
		// carries a value.
		mGaHelper.trackEvent(EXECUTION, EXECUTION_OPEN_POSITION_FAIL, errorCode, isUndoPopupClicked ? POPUP_CLICKED : POPUP_NOT_CLICKED);
	}

	@Override
	public void editPositionSuccess(boolean isUndoPopupClicked) {
		mGaHelper.trackEvent(EXECUTION, EXECUTION_EDIT_POSITION_SUCCESS, null, isUndoPopupClicked ? POPUP_CLICKED : POPUP_NOT_CLICKED);
	}

	@Override
	public void editPositionFail(String errorCode, boolean isUndoPopupClicked) {
		mGaHelper.trackEvent(EXECUTION, EXECUTION_EDIT_POSITION_FAIL, errorCode, isUndoPopupClicked ? POPUP_CLICKED : POPUP_NOT_CLICKED);
	}

	@Override
	public void closePositionSuccess(boolean isUndoPopupClicked) {
		mGaHelper.trackEvent(EXECUTION, EXECUTION_CLOSE_POSITION_SUCCESS, null, isUndoPopupClicked ? POPUP_CLICKED : POPUP_NOT_CLICKED);
	}

	@Override
	public void closePositionFail(String errorCode, boolean isUndoPopupClicked) {
		mGaHelper.trackEvent(EXECUTION, EXECUTION_CLOSE_POSITION_FAIL, errorCode, isUndoPopupClicked ? POPUP_CLICKED : POPUP_NOT_CLICKED);
	}

	@Override
	public void createPendingSuccess(boolean isUndoPopupClicked) {
		// Creating a pending order uses the OPEN_PENDING action, whose text reads Create pending
		// success.
		mGaHelper.trackEvent(EXECUTION, EXECUTION_OPEN_PENDING_SUCCESS, null, isUndoPopupClicked ? POPUP_CLICKED : POPUP_NOT_CLICKED);
	}

	@Override
	public void createPendingFail(String errorCode, boolean isUndoPopupClicked) {
		mGaHelper.trackEvent(EXECUTION, EXECUTION_OPEN_PENDING_FAIL, errorCode, isUndoPopupClicked ? POPUP_CLICKED : POPUP_NOT_CLICKED);
	}

	@Override
	public void editPendingSuccess(boolean isUndoPopupClicked) {
		mGaHelper.trackEvent(EXECUTION, EXECUTION_EDIT_PENDING_SUCCESS, null, isUndoPopupClicked ? POPUP_CLICKED : POPUP_NOT_CLICKED);
	}

	@Override
	public void editPendingFail(String errorCode, boolean isUndoPopupClicked) {
		mGaHelper.trackEvent(EXECUTION, EXECUTION_EDIT_PENDING_FAIL, errorCode, isUndoPopupClicked ? POPUP_CLICKED : POPUP_NOT_CLICKED);
	}

	@Override
	public void clickPlusButtonInHomeScreen() {
		mGaHelper.trackEvent(NEW_ORDER_SOURCE, CLICK_ON_PLUS_BUTTON_IN_HOME_SCREEN, null, null);
	}

	@Override
	public void clickOnInstrument() {
		mGaHelper.trackEvent(NEW_ORDER_SOURCE, CLICK_ON_INSTRUMENT, null, null);
	}

	@Override
	public void openPositions() {
		mGaHelper.trackEvent(MY_ACCOUNT, OPEN_POSITIONS, null, null);
	}

	@Override
	public void pendingPositions() {
		mGaHelper.trackEvent(MY_ACCOUNT, PENDING_POSITIONS, null, null);
	}

	@Override
	public void closedPositions(String timeFrameLabel) {
		mGaHelper.trackEvent(MY_ACCOUNT, CLOSED_POSITIONS, timeFrameLabel, null);
	}

	@Override
	public void tradersICopy() {
		mGaHelper.trackEvent(MY_ACCOUNT, TRADERS_I_COPY, null, null);
	}

	@Override
	public void fromTraderToSocial() {
		mGaHelper.trackEvent(SOCIAL, FROM_TRADER_TO_SOCIAL, null, null);
	}

	@Override
	public void fromSocialToTrader() {
		mGaHelper.trackEvent(SOCIAL, FROM_SOCIAL_TO_TRADER, null, null);
	}

	@Override
	public void copyClicked(String cardType) {
		// Social methods that take a string pass it through unchanged as the label; a null string
		// leaves the label unset in GaHelperImpl.
		mGaHelper.trackEvent(SOCIAL, COPY_CLICKED, cardType, null);
	}

	@Override
	public void activityAreaPositions(String googleAnalyticLabel) {
		mGaHelper.trackEvent(SOCIAL, ACTIVITY_AREA_POSITIONS, googleAnalyticLabel, null);
	}

	@Override
	public void activityAreaTabs(String googleAnalyticLabel) {
		mGaHelper.trackEvent(SOCIAL, ACTIVITY_AREA_TABS, googleAnalyticLabel, null);
	}

	@Override
	public void doneClicked(String actionLabel) {
		mGaHelper.trackEvent(SOCIAL, DONE_CLICKED, actionLabel, null);
	}

	@Override
	public void positionsUnlinked(String actionLabel) {
		mGaHelper.trackEvent(SOCIAL, POSITION_UNLINKED, actionLabel, null);
	}

	@Override
	public void amountChange(String title, long plusMinusClickCount) {
		// The primitive count is boxed, so this event always carries a value, even when the count
		// is 0.
		mGaHelper.trackEvent(NEW_ORDER, AMOUNT_CHANGE, title, plusMinusClickCount);
	}

	@Override
	public void notificationClicked() {
		mGaHelper.trackEvent(NOTIFICATIONS, NOTIFICATION_CLICKED, null, null);
	}

	@Override
	public void linkAppeared() {
		mGaHelper.trackEvent(IN_APP_REG, LINK_APPEARED, null, null);
	}

	@Override
	public void linkClicked() {
		mGaHelper.trackEvent(IN_APP_REG, LINK_CLICKED, null, null);
	}

	@Override
	public void submitDemo(String googleAnalyticLabel) {
		mGaHelper.trackEvent(IN_APP_REG, SUBMIT_DEMO, googleAnalyticLabel, null);
	}

	@Override
	public void submitLive(String googleAnalyticLabel) {
		mGaHelper.trackEvent(IN_APP_REG, SUBMIT_LIVE, googleAnalyticLabel, null);
	}

	@Override
	public void submitLead(String googleAnalyticLabel) {
		mGaHelper.trackEvent(IN_APP_REG, SUBMIT_LEAD, googleAnalyticLabel, null);
	}

	@Override
	public void firstAppLaunch() {
		// DOWNLOADS is used by this first-launch event alone.
		mGaHelper.trackEvent(DOWNLOADS, FIRST_LAUNCH, null, null);
	}

    @Override
    public void clickOnTraderInCommunity(String label) {
        // The argument is passed through as the label of a Social event, as in the other Social
        // methods.
        mGaHelper.trackEvent(SOCIAL, COMMUNITY, label, null);
    }
    
    @Override
    public void openFullProfile(String source) {
        mGaHelper.trackEvent(SOCIAL, FULL_PROFILE_SOURCE, source, null);
    }

    @Override
    public void endOfSocialExploreList() {
        mGaHelper.trackEvent(SOCIAL, END_OF_EXPLORE_LIST, null, null);
    }
}
