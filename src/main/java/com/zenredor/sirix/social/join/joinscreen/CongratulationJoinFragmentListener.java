/*
 * Callback a host activity implements so the congratulation screen can start the social tutorial.
 */
package com.zenredor.sirix.social.join.joinscreen;

public interface CongratulationJoinFragmentListener {

    void startSocialTutorial();
}
