/*
 * Declares one method per user interaction the app reports to analytics, so callers name the event
 * instead of assembling its category, action, label and value. GaEventHandlerImpl maps each method
 * to a fixed GaCategory and GaAction pair and forwards it to GaHelper.
 */
package com.zenredor.sirix.analytics.ga;

public interface GaEventHandler {

	void loginSuccess(Long loginDuration);

	void loginFail(String code, Long loginDuration);

	void depositIconClicked(boolean isUserOnMarginCallOrStopOut);

	void marginCallPanelClicked();

	void tradeForReal();

	/**
	 * In GaEventHandlerImpl the undo flag becomes the event value, 1 when clicked and 0 otherwise.
	 * The error code of each fail variant becomes the label.
	 */
	void openPositionSuccess(boolean isUndoPopupClicked);

	void openPositionFail(String errorCode, boolean isUndoPopupClicked);

	void editPositionSuccess(boolean isUndoPopupClicked);

	void editPositionFail(String errorCode, boolean isUndoPopupClicked);

	void closePositionSuccess(boolean isUndoPopupClicked);

	void closePositionFail(String errorCode, boolean isUndoPopupClicked);

	void createPendingSuccess(boolean isUndoPopupClicked);

	void createPendingFail(String errorCode, boolean isUndoPopupClicked);

	void editPendingSuccess(boolean isUndoPopupClicked);

	void editPendingFail(String errorCode, boolean isUndoPopupClicked);

	void clickPlusButtonInHomeScreen();

	void clickOnInstrument();

	void openPositions(); 
	void pendingPositions();
	void closedPositions(String timeFrameLabel);
	void tradersICopy();
	
	void fromTraderToSocial();
	void fromSocialToTrader();
	void copyClicked(String cardType);
	void activityAreaPositions(String googleAnalyticLabel);
	void activityAreaTabs(String googleAnalyticLabel);
	void doneClicked(String actionLabel);
	void positionsUnlinked(String actionLabel);

	void clickOnTraderInCommunity(String findBy);
	void openFullProfile(String openFrom);
	void endOfSocialExploreList();

	/**
	 * In GaEventHandlerImpl the title becomes the label and the click count becomes the value.
	 */
	void amountChange(String title, long plusMinusClickCount);

	void notificationClicked();

	void linkAppeared();
	void linkClicked();
	
	void submitDemo(String googleAnalyticLabel);
	void submitLive(String googleAnalyticLabel);
	void submitLead(String googleAnalyticLabel);
	void firstAppLaunch();
}
