/*
 * Holds a session id with the current and the previous device token as plain mutable fields; each
 * setter stores its argument unchanged, null included, with no checks.
 */
package com.zenredor.sirix.model.frontend.data;

public class NotificationSubscription {
	private String mSessionId;
	private String mDeviceToken;
	private String mOldDeviceToken;

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	public String getDeviceToken() {
		return mDeviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		mDeviceToken = deviceToken;
	}

	public String getOldDeviceToken() {
		return mOldDeviceToken;
	}

	public void setOldDeviceToken(String oldDeviceToken) {
		mOldDeviceToken = oldDeviceToken;
	}
}
