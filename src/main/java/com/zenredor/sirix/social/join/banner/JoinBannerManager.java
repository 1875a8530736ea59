/*
 * Shows the wrapped banner only when the broker offers social and the trader has not joined yet;
 * otherwise it is hidden.
 */
package com.zenredor.sirix.social.join.banner;

public class JoinBannerManager implements BannerManager {

    private final Banner mBanner;

    public JoinBannerManager(Banner banner) {
        mBanner = banner;
    }

    @Override
    public void update(boolean isBrokerHasSocial, boolean isTraderJoined) {
        if (isTraderJoined == false && isBrokerHasSocial) {
            mBanner.show();
        } else {
            mBanner.hide();
        }
    }
}
