/*
 * Abstract base for the join steps: it holds an optional listener that subclasses notify when the
 * step is complete, and it requires each step to give a title.
 */
package com.zenredor.sirix.social.join.regulated;

import android.support.v4.app.Fragment;

public abstract class JoinRegulatedBaseFragment extends Fragment {

	protected OnFragmentFilledOutListener fragmentFilledOutListener;

	public void setOnFragmentFilledOutListener(OnFragmentFilledOutListener onFragmentFilledOutListener){
		fragmentFilledOutListener = onFragmentFilledOutListener;
	}

	protected abstract String getCurrentFragmentTitle();

	public static interface OnFragmentFilledOutListener {
		public void fragmentFilledOut();
	}
}
