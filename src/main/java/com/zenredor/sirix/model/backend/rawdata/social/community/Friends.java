/*
 * Holds the two parts of a friends response and hands them out unchanged through its getters.
 */
package com.zenredor.sirix.model.backend.rawdata.social.community;

import java.util.List;

/**
 * The "Data" object of a friends response: the friends of the trader asked about, and how that
 * trader and the current user follow each other. Gson fills the fields (JSON keys "UserFriends"
 * and "TraderFollowingDetails").
 */
public class Friends {

    /**
     * Only the deserializer sets these fields, so either may be null when its key is absent.
     */
    private List<FriendDetails> mUserFriends;
    private TraderFollowingDetails mTraderFollowingDetails;

    public List<FriendDetails> getUserFriends() {
        return mUserFriends;
    }

    public TraderFollowingDetails getTraderFollowingDetails() {
        return mTraderFollowingDetails;
    }
}
