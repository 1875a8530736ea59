/*
 * Details screen base that watches the shown item through a cursor loader and closes the hosting
 * activity once that item no longer appears among open or pending positions. Subclasses supply the
 * item through getData, whose id keys the query.
 */
package com.zenredor.sirix.positions;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.model.backend.data.Identifiable;
import com.zenredor.sirix.model.content.ContentFacade;

public abstract class BaseDetailsFragment<T extends Identifiable> extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final int LOADER_ID = 0;

	@Override
    public void onResume() {
        super.onResume();
		// The loader is set up on every resume, and initLoader reuses an existing loader with the
		// same id.
		initLoader();
    }

	private void initLoader() {
		final LoaderManager loaderManager = getLoaderManager();
		loaderManager.initLoader(LOADER_ID, null, this);
	}	

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		return ContentFacade.getPositionsContentFacade().loadOpenAndPendingPositionWithGivenId(getContext(), getData().getId());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
		// An empty cursor means the position is gone; isAdded keeps finish from running while
		// detached.
		if((data.getCount() == 0) && isAdded()) {
			getActivity().finish();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {

	}

	protected abstract T getData();

}
