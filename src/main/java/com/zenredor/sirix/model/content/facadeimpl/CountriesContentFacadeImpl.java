/*
 * Maps Country beans to rows of the countries provider and reads them back. getCVCountries builds
 * a ContentValues array through the converter, getCountries returns a loader over the provider
 * sorted by name, and the getters read single columns from a cursor row. Writing and reading use
 * the same three column keys, and the inherited factory must be set before getCVCountries runs.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.zenredor.sirix.model.backend.rawdata.Country;
import com.zenredor.sirix.model.content.CountriesContentFacade;
import com.zenredor.sirix.model.content.providers.CountriesContentProvider;

import java.util.List;

public class CountriesContentFacadeImpl extends BaseContentFacadeImpl implements CountriesContentFacade {

    /**
     * The country's short name is written under the phoneAreaCode key and its telephone code under
     * phoneCountryCode, and getPhoneAreaCode and getPhoneCountryCode read those same keys back.
     */
    private BeanToContentValuesConverter<Country> mCountriesToContentValuesConverter = new BeanToContentValuesConverter<Country>() {
        @Override
        public ContentValues toContentValues(Country object) {
            ContentValues values = getContentValuesFactory().newInstance();
            put(values, "name", object.getName());
            put(values, "phoneAreaCode", object.getShortName());
            put(values, "phoneCountryCode", object.getTelephoneCode());
            return values;
        }
    };

    public ContentValues[] getCVCountries(List<Country> countries) {
        return toContentValuesArray(countries, mCountriesToContentValuesConverter);
    }

    @Override
    public CursorLoader getCountries(Context context) {
        return new CursorLoader(context, CountriesContentProvider.getUri(), new String[] {
                "_id",
                "name",
                "phoneAreaCode",
                "phoneCountryCode"
        }, null, null, "name ASC");
    }

    @Override
    public String getCountryName(Cursor cursor) {
        // getColumnIndex returns -1 for a missing column, so the cursor needs these columns, as
        // the getCountries projection provides, and must be positioned on a row.
        int countryNameColumnIndex = cursor.getColumnIndex("name");
        return cursor.getString(countryNameColumnIndex);
    }

    @Override
    public String getPhoneAreaCode(Cursor cursor) {
        int countryShortNameColumnIndex = cursor.getColumnIndex("phoneAreaCode");
        return cursor.getString(countryShortNameColumnIndex);
    }

    @Override
    public String getPhoneCountryCode(Cursor cursor) {
        int telephoneCodeColumnIndex = cursor.getColumnIndex("phoneCountryCode");
        return cursor.getString(telephoneCodeColumnIndex);
    }
}
