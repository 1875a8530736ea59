/*
 * Holds the friends data of a user from a response, stored by the constructor and returned
 * unchanged.
 */
package com.zenredor.sirix.model.techservices.network.responses.social.community;

import com.zenredor.sirix.model.backend.rawdata.social.community.Friends;

public class GetUserFriendsResponse {

    private Friends mFriends;

    public GetUserFriendsResponse(Friends friends) {
        mFriends = friends;
    }

    public Friends getFriends() {
        return mFriends;
    }

}
