/*
 * Shows every country in a list fed by a cursor loader and reports the tapped country to the host
 * activity. The loader is started in onCreate, but the adapter is only made in onCreateView, so
 * both loader callbacks skip the swap while no adapter exists. A finished load swaps the cursor
 * into the adapter, and a reset swaps in null. A tap reads the row under the cursor through the
 * countries facade and builds a Country from it.
 */
package com.zenredor.sirix.selfregistration;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.model.backend.rawdata.Country;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.CountriesContentFacade;

/**
 * Full-screen list of the countries from the countries content facade. A tap hands the chosen
 * country to the host activity, which must implement CountryListener.
 */
public class ChooseCountryListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Only one loader runs here, so id 0 just has to be unique within this fragment's loader
     * manager.
     */
    private static final int LOADER_ID = 0;

    private CountriesCursorAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLoader reuses an existing loader with this id and its last result, for example after
        // a configuration change, instead of querying again.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain list is the whole screen, so it is built here rather than inflated.
        ListView list = new ListView(inflater.getContext());
        // Starts with no cursor; rows appear once onLoadFinished swaps the loaded cursor in.
        mAdapter = new CountriesCursorAdapter(inflater.getContext(), null);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a cursor adapter the item is the shared cursor already moved to that row, so
                // the facade getters below read this country.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {
                    onCountryClicked(cursor);
                }
            }
        });
        return list;
    }

    private void onCountryClicked(Cursor cursor) {
        // The cast of the host activity below throws ClassCastException if it does not implement
        // CountryListener.
        CountriesContentFacade facade = ContentFacade.getCountriesContentFacade();
        // Country keeps the area code as its short name, the same way the countries table was
        // filled from it.
        Country country = new Country(facade.getCountryName(cursor), facade.getPhoneAreaCode(cursor),
                facade.getPhoneCountryCode(cursor));
        ((CountryListener) getActivity()).onCountryChosen(country);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id is not checked, since this fragment only starts LOADER_ID.
        return ContentFacade.getCountriesContentFacade().getCountries(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mAdapter != null) {
            // swapCursor does not close the cursor it replaces; the loader owns and closes its
            // cursors.
            mAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mAdapter != null) {
            // Dropping the cursor keeps the list from reading a cursor the loader is about to
            // close.
            mAdapter.swapCursor(null);
        }
    }
}
