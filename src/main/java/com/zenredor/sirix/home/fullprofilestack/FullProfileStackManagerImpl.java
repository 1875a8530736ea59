package com.zenredor.sirix.home.fullprofilestack;

import java.util.Deque;
import java.util.LinkedList;

public class FullProfileStackManagerImpl implements FullProfileStackManager {

	private static final String		LOG_TAG			= FullProfileStackManagerImpl.class.getSimpleName();

	private Deque<String>			mStringDeque	= new LinkedList<String>();

	@Override
	public String pollTraderNickname() {
		String trailerNickname = mStringDeque.pollLast();
		return trailerNickname;
	}

    @Override
    public String getTraderNickname() {
        String traderNickname = !mStringDeque.isEmpty() ? mStringDeque.getLast() : null;
        return traderNickname;
    }

	@Override
	public boolean isEmpty() {
		boolean isEmpty = mStringDeque.isEmpty();
		return isEmpty;
	}

	@Override
	public void putTraderNicknameInStack(String nickname) {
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
