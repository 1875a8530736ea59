/*
 * Enumerates the category texts for analytics events; GaHelperImpl.trackEvent sends getValue of
 * the chosen constant as the event category.
 */
package com.zenredor.sirix.analytics.ga;

public enum GaCategory {

	DEPOSIT("Deposit"),
	TRADE_FOR_REAL("Trade for real"),
	EXECUTION("Execution"),
	LOGIN("Login"),
	NEW_ORDER_SOURCE("New order source"),
	MY_ACCOUNT("My account"),
	SOCIAL("Social"),
	NEW_ORDER("New order"),
	NOTIFICATIONS("Notifications"),
	IN_APP_REG("In App Reg"),
	DOWNLOADS("Downloads")
	;

	private String mValue;

	private GaCategory(String value) {
		mValue = value;
	}

	public String getValue() {
		return mValue;
	}
}
