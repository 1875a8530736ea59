/*
 * Lets a join screen be handed the nickname of a returning member.
 */
package com.zenredor.sirix.social.join.joinscreen;

public interface RejoinScreen {
    void setRejoinedNickname(String rejoinedNickname);
}
