/*
 * Keeps trader nicknames in a deque used as a stack, adding to and reading from the tail.
 */
package com.zenredor.sirix.home.fullprofilestack;

import java.util.Deque;
import java.util.LinkedList;

public class FullProfileStackManagerImpl implements FullProfileStackManager {

	private static final String		LOG_TAG			= FullProfileStackManagerImpl.class.getSimpleName();

	private Deque<String>			mStringDeque	= new LinkedList<String>();

	@Override
	public String pollTraderNickname() {
		return mStringDeque.pollLast();
	}

    @Override
    public String getTraderNickname() {
        // Peeks without removing and gives null when empty, where getLast alone would throw.
        return !mStringDeque.isEmpty() ? mStringDeque.getLast() : null;
    }

	@Override
	public boolean isEmpty() {
		return mStringDeque.isEmpty();
	}

	@Override
	public void putTraderNicknameInStack(String nickname) {
		// Because isMoreThanOneItemAllowedInStack returns false, a nickname is stored only when
		// the stack is empty: put "a", then put "b", then poll gives "a", and a second poll gives
		// null.
		if (isMoreThanOneItemAllowedInStack() || mStringDeque.size() == 0) {
			mStringDeque.addLast(nickname);
		}
	}

	@Override
	public void clear() {
		mStringDeque.clear();
	}

	private boolean isMoreThanOneItemAllowedInStack() {
		return false;
	}

}
