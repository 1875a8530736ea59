/*
 * Marks an intent with a boolean extra, then tests for that extra later to tell whether an
 * activity was opened from a notification. A null intent is returned unchanged. A null intent or
 * bundle, or a bundle without the extra, reads as false.
 */
package com.zenredor.sirix.notifications;

import android.content.Intent;
import android.os.Bundle;

public class NotificationTracker {

    private static final String NOTIFICATION_INTENT_TRACK_KEY = "intentByNotification";
    private static final boolean NOTIFICATION_INTENT_TRACK_VALUE = true;
    private static final boolean NOTIFICATION_INTENT_TRACK_DEFAULT_VALUE = false;

    public Intent startTrackingNotification(Intent intent) {
        if (intent != null) {
            intent.putExtra(NOTIFICATION_INTENT_TRACK_KEY, NOTIFICATION_INTENT_TRACK_VALUE);
        }
        return intent;
    }

    public boolean isIntentFromNotification(Bundle bundle) {
        if (bundle != null) {
            return bundle.getBoolean(NOTIFICATION_INTENT_TRACK_KEY, NOTIFICATION_INTENT_TRACK_DEFAULT_VALUE);
        } else {
            return NOTIFICATION_INTENT_TRACK_DEFAULT_VALUE;
        }
    }

    /**
     * getExtras can return null, which the bundle overload treats as false.
     */
    public boolean isIntentFromNotification(Intent intent) {
        if (intent != null) {
            return isIntentFromNotification(intent.getExtras());
        } else {
            return NOTIFICATION_INTENT_TRACK_DEFAULT_VALUE;
        }
    }
}
