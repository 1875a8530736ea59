package com.zenredor.sirix.v2.Managers.Social;

/**
 * Interface for updating follower status.
 */

public interface IUpdateFollower {
    void onRequestSuccessful();
    void onRequestFailed();
}
