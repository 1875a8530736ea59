/*
 * Persists each tutorial's status, keyed by its canonical class name, in an app-wide private
 * SharedPreferences file, alongside the time of its last change so that a stale RUNNING status
 * reads back as NEW.
 */
package com.zenredor.sirix.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

import veldedor.core.Global;

public class TutorialPreferences {


	/**
	 * Five minutes: 1000 × 60 × 5 = 300000 ms.
	 */
	private static final long RUNNING_TIMEOUT = 1000 * 60 * 5;
	private static final String STATUS_TIME = ".statusTime";

	public static TutorialStatus getTutorialStatus(String tutorial) {
		TutorialStatus status = TutorialStatus.valueOf(getPrefs().getString(tutorial, TutorialStatus.NEW.name()));
		if (status == TutorialStatus.RUNNING) {
			long time = getPrefs().getLong(tutorial + STATUS_TIME, 0);
			// Because of abs, a stamp far in the future also counts as stale; a missing stamp of 0
			// always does.
			if (Math.abs(System.currentTimeMillis() - time) > RUNNING_TIMEOUT) {
				status = TutorialStatus.NEW;
			}
		}
		return status;
	}

	public static void setTutorialStatus(String tutorial, TutorialStatus status) {
		getPrefs().edit()
				.putString(tutorial, status.name())
				.putLong(tutorial + STATUS_TIME, System.currentTimeMillis())
				.apply();
	}

	public enum TutorialStatus {
		NEW,
		RUNNING,
		COMPLETED,
		SKIPPED
	}

	public static SharedPreferences getPrefs() {
		return Global.getContext().getSharedPreferences(TutorialPreferences.class.getCanonicalName(), Context.MODE_PRIVATE);
	}
}
