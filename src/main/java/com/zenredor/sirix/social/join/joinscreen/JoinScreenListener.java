/*
 * Callbacks that a join screen host implements for completion, terms and tutorial requests.
 */
package com.zenredor.sirix.social.join.joinscreen;

public interface JoinScreenListener {

    void onJoined(String nickname, String avatarFilename);

    void onTermsOfUse();

    void startSocialTutorial();

}
