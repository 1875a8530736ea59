/*
 * Follower event for removal; ContentEventListener routes it to onRemoveFollower.
 */
package com.zenredor.sirix.model.content.events;

public class RemoveFollowerEvent extends BaseFollowerEvent {

    public RemoveFollowerEvent(String masterNickName, CopyActionResult copyActionResult) {
        super(masterNickName, copyActionResult);
    }
}
