/*
 * Renaming a constant does not change the text that is reported, because that text lives in value
 * and not in the constant's name.
 */
package com.zenredor.sirix.analytics;

/**
 * Where a tracked action started, or why it failed; value is the text the analytics events carry.
 */
public enum EventSource {
    COPY_CLICK("Copy Click"),
    WATCH_CLICK("Watch Click"),
    JOIN_BANNER("Join Banner"),
    SOCIAL_TRADING_TOGGLE("Social Trading Toggle"),
    SOCIAL_COPY_IN_DEMO("Social Copy In Demo"),
    TRADE_FOR_REAL_BUTTON("Trade For Real Button"),
    GENERAL_ERROR("General Error"),
    INVALID_NICKNAME("Invalid Nickname"),
    NICKNAME_TAKEN("Nickname Taken"),
    INVALID_TOURNAMENT_ID("Invalid Tournament ID"),
    UNABLE_TO_RESOLVE_USER("Unable To Resolve User");

    public final String value;

    EventSource(String value) {
        this.value = value;
    }
}
