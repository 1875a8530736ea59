/*
 * Enumerates following, follower, copying and copier, with codes 0 to 3.
 */
package com.zenredor.sirix.model.backend.data.social;

public enum FriendsRequest {
    FOLLOWING(0), FOLLOWER(1), COPYING(2), COPIER(3);

    public int value;

    FriendsRequest(int value) {
        this.value = value;
    }
}
