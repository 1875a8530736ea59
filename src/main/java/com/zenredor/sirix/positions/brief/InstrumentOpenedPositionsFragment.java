/*
 * Narrows the inherited opened-positions list to one instrument by passing that instrument to the
 * positions query. A flag records that the instrument changed since the loader was last created,
 * so the next start restarts the loader instead of reusing the old one's cursor.
 */
package com.zenredor.sirix.positions.brief;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.zenredor.sirix.model.content.ContentFacade;

/**
 * Opened positions list limited to one instrument, the one last set through setInstrument.
 */
public class InstrumentOpenedPositionsFragment extends OpenedPositionsFragment {

    private String mInstrument;
    /**
     * Set by setInstrument and cleared in onCreateLoader.
     */
    private boolean mInstrumentChanged;

    public void setInstrument(String instrument) {
        mInstrument = instrument;
        mInstrumentChanged = true;
        // Restarted only when resumed; otherwise onResume starts the loader with the new
        // instrument.
        if (isResumed() && mInstrument != null) {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until an instrument is set, the last one shown is used.
        if (mInstrument == null) {
            mInstrument = restoreLastInstrument();
        }
    }

    @Override
    protected void initLoader() {
        // Without an instrument no loader starts.
        if (mInstrument != null && mInstrumentChanged) {
            // Restarting discards the loader that still holds the previous instrument's cursor.
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        } else if (mInstrument != null) {
            // The instrument is unchanged, so the existing loader and its data are reused.
            getLoaderManager().initLoader(LOADER_ID, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Cleared here because every new loader already uses the current instrument.
        mInstrumentChanged = false;
        return ContentFacade.getPositionsContentFacade().loadAllOpenedPositionsSortedByOpenTime(getContext(), mInstrument);
    }
}
