/*
 * Reports on the active network through ConnectivityManager, treating a missing service or no
 * active network as offline.
 */
package com.zenredor.sirix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import veldedor.core.Global;

public class NetworkUtils {
    private static final String LOG_TAG = NetworkUtils.class.getSimpleName();

    public static boolean isNetworkUp() {
        NetworkInfo networkInfo = getNetworkInfo();
        // Also true while a connection is still being set up, unlike isConnected.
        return networkInfo == null ? false : networkInfo.isConnectedOrConnecting();
    }

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Global.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network, the platform returns null, so both public checks return
        // false.
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo networkInfo = getNetworkInfo();
        // True only once the connection is fully established.
        return networkInfo == null ? false : networkInfo.isConnected();
    }
}
