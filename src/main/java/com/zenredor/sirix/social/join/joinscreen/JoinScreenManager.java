/*
 * Entry points for opening join or rejoin screens, where the copied or watched nickname is
 * optional in each pair of overloads.
 */
package com.zenredor.sirix.social.join.joinscreen;

public interface JoinScreenManager {

    void showJoinScreen(JoinScreenType type);

    void showJoinScreen(JoinScreenType type, String copiedOrWatchedNickname);

    void showRejoinScreen(String nickname, String avatarFileName);

    void showRejoinScreen(JoinScreenType type, String nickname, String avatarFileName, String copiedOrWatchedNickname);

}
