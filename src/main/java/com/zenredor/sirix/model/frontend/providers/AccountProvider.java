/*
 * Keeps one Account in memory, backed by a JSON string under the key "account" in private shared
 * preferences named after the class. getAccount restores it lazily. A session-start event replaces
 * both the cache and the stored copy. The time conversions apply the account's server time
 * difference.
 */
package com.zenredor.sirix.model.frontend.providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.frontend.IUiEventSubscriber;
import com.zenredor.sirix.model.frontend.data.Account;
import com.zenredor.sirix.model.frontend.uievents.SessionStartedEvent;
import com.zenredor.sirix.model.frontend.utils.InternalUtils;
import com.squareup.otto.Subscribe;

import veldedor.core.Global;

/**
 * Provides access to the account information,
 * persisted in shared preferences as JSON
 */
public class AccountProvider implements IUiEventSubscriber, ITimeConverter {
    private Account mAccount;

    private SharedPreferences getPrefs() {
        return Global.getContext().getSharedPreferences(AccountProvider.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public Account getAccount() {
        if (mAccount == null) {
            // With nothing stored, "{}" parses to an Account whose fields keep their defaults, so
            // an empty store still yields an object.
            String json = getPrefs().getString("account", "{}");
            mAccount = new Gson().fromJson(json, Account.class);
        }
        return mAccount;
    }

    @Subscribe
    public void onSessionStartedEvent(SessionStartedEvent event) {
        // Clearing wipes every key in these preferences and nulls the cache, so the new account
        // must be assigned after it.
        clearAllData();
        mAccount = event.account;
        String json = new Gson().toJson(mAccount);
        // apply writes in the background, but mAccount already holds the new value for readers.
        getPrefs().edit()
                .putString("account", json)
                .apply();
    }

    public void clearAllData() {
        mAccount = null;
        getPrefs().edit().clear().apply();
    }

    @Override
    public long convertToServerTime(long clientTime) {
        // Goes through getAccount, so a conversion before any session event reads the account from
        // preferences.
        return InternalUtils.convertToServerTime(clientTime, getAccount().getDiffWithServerTime());
    }

    @Override
    public long convertToClientTime(long serverTime) {
        return InternalUtils.convertToClientTime(serverTime, getAccount().getDiffWithServerTime());
    }
}
