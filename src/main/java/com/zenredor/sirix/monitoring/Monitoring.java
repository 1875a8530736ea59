/*
 * Keeps three maps: live activities, live fragments and selected fragments. Each is keyed by the
 * object's identity hash in hex and holds its simple class name. After every change the whole map
 * is written as a string into a Crashlytics custom key, so a crash report shows which screens
 * existed at that moment. Each created or selected call needs a matching destroyed or deselected
 * call, or the entry stays in its map. loggedIn records the account under its own key the same
 * way.
 */
package com.zenredor.sirix.monitoring;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

import veldedor.collections.Prototypes;

public final class Monitoring {

    private static final Map<String, String> sActivitiesAlive = Prototypes.newHashMap();
    private static final Map<String, String> sFragmentsAlive = Prototypes.newHashMap();
    private static final Map<String, String> sFragmentsSelected = Prototypes.newHashMap();

    public static void activityCreated(Activity activity) {
        sActivitiesAlive.put(hash(activity), activity.getClass().getSimpleName());
        updateActivitiesAlive();
    }

    public static void activityDestroyed(Activity activity) {
        sActivitiesAlive.remove(hash(activity));
        updateActivitiesAlive();
    }

    public static void fragmentCreated(Fragment fragment) {
        sFragmentsAlive.put(hash(fragment), fragment.getClass().getSimpleName());
        updateFragmentsAlive();
    }

    public static void fragmentDestroyed(Fragment fragment) {
        sFragmentsAlive.remove(hash(fragment));
        updateFragmentsAlive();
    }

    @SuppressWarnings("WeakerAccess")
    public static void fragmentSelected(Fragment fragment) {
        sFragmentsSelected.put(hash(fragment), fragment.getClass().getSimpleName());
        updateFragmentsSelected();
    }

    @SuppressWarnings("WeakerAccess")
    public static void fragmentDeselected(Fragment fragment) {
        sFragmentsSelected.remove(hash(fragment));
        updateFragmentsSelected();
    }

    /**
     * Uses the identity hash, not hashCode, so two instances of one class get separate entries; if
     * two live objects share an identity hash, they share one entry.
     */
    private static String hash(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }

    private static void updateActivitiesAlive() {
        Crashlytics.setString("activities.alive", sActivitiesAlive.toString());
    }

    private static void updateFragmentsAlive() {
        Crashlytics.setString("fragments.alive", sFragmentsAlive.toString());
    }

    private static void updateFragmentsSelected() {
        Crashlytics.setString("fragments.selected", sFragmentsSelected.toString());
    }

    public static void loggedIn(String account) {
        Crashlytics.setString("account", account);
    }

}
