package com.zenredor.sirix.model.content.services;

public interface ISocialStreamService {

    /**
     * Retrieve latest trade links from the community
     */
    void retrieveTradeLinks();

    /**
     * Retrieve previous trade links from the community
     * 
     * @param token
     *            Token indicating the first element to be retrieved
     */
    void retrieveClosedTradeLinks(Long token);
}
