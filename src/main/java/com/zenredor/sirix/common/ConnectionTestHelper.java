/*
 * Simulates a network outage for testing: connectionProblem sets an uptime deadline, and
 * checkConnection throws IOException until that deadline passes.
 */
package com.zenredor.sirix.common;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

public class ConnectionTestHelper {
	private static final String LOG_TAG = null;

	private static long sConnectionProblemTill;

	static {
		// Class initialization always fails, so the helper is unusable in this build
		if (true) {
			throw new AssertionError();
		}
	}

	public static void connectionProblem(long timeoutMillis) {
		// Uses the uptime clock: a timeout of 5000 at uptime 10000 makes checks fail until uptime
		// 15000.
		sConnectionProblemTill = SystemClock.uptimeMillis() + timeoutMillis;
		Log.i(LOG_TAG, "connection problem till: " + sConnectionProblemTill);
	}

	public static void checkConnection() throws IOException {
		if (SystemClock.uptimeMillis() < sConnectionProblemTill) {
			throw new IOException("Synthetic connection problem");
		}
	}
}
