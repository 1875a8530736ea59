/*
 * Holds the raw trade links for closed positions; the list is kept by reference, so later changes
 * made by whoever built it show through the getter.
 */
package com.zenredor.sirix.model.techservices.network.responses.social;

import com.zenredor.sirix.model.backend.rawdata.social.RawTradeLink;

import java.util.List;

public class GetClosedPositionLinksResponse {


    private List<RawTradeLink> mClosedTradeLinks;

    public GetClosedPositionLinksResponse(List<RawTradeLink> closedTradeLinks) {
        mClosedTradeLinks = closedTradeLinks;
    }

    public List<RawTradeLink> getClosedTradeLinks() {
        return mClosedTradeLinks;
    }



}
