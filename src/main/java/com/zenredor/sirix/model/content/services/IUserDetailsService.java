package com.zenredor.sirix.model.content.services;

/**
 * User details service interface declaration
 */
public interface IUserDetailsService {

    /**
     * Arguments are passed as given; validation is up to the implementation.
     */
    void joinUser(String nickname, String password);

    void leaveCommunity();

    /*
     * Retrieves user's linked trades
     */
    void obtainTradeLinks();

    void updateAvatar(String userId, String base64Avatar);

    void startSocial();
}
