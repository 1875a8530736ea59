/*
 * Contract for deciding a banner's visibility from broker social support and the trader's join
 * state.
 */
package com.zenredor.sirix.social.join.banner;

public interface BannerManager {
    void update(boolean isBrokerHasSocial, boolean isTraderJoined);
}
