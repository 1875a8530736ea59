/*
 * Declares a stack of trader nicknames with push, pop, peek, emptiness check and reset.
 */
package com.zenredor.sirix.home.fullprofilestack;

public interface FullProfileStackManager {

	/**
	 * put just trader nick name.
	 */
	void putTraderNicknameInStack(String nickname);

	/**
	 * pop the latest nickname from stack.Can be null
	 */
	String pollTraderNickname();

    /**
     * Returns the latest nickname without removing it.
     */
    String getTraderNickname();

	/**
	 * return true if stack has no records
	 */
	boolean isEmpty();

	void clear();
}
