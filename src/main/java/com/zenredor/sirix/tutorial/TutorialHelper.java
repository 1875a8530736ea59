/*
 * Supplies the account id and real-account flag that TutorialManager passes to HelloTutorial.
 */
package com.zenredor.sirix.tutorial;

public interface TutorialHelper {
	String getAccountId();

	boolean isRealAccount();
}
