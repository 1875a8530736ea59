/*
 * Serves the countries table on top of the shared SQLite provider base, and every URI maps to that
 * one table. The content URI and authority are built from the application id. createTable builds
 * the table with name and phone-code columns and then seeds it through fillCountryList. That
 * method reads three string-array resources in parallel and turns them into Country objects. The
 * countries facade converts those objects into insertable rows. dropTable removes the table when
 * it exists.
 */
package com.zenredor.sirix.model.content.providers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.R;
import com.zenredor.sirix.model.backend.rawdata.Country;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.facadeimpl.CountriesContentFacadeImpl;

import java.util.ArrayList;
import java.util.List;

import veldedor.core.Global;

public class CountriesContentProvider extends DatabaseContentProvider {

    public static final String COUNTRIES_TABLE = "countries";
    private static final String LOG_TAG = CountriesContentProvider.class.getSimpleName();
    private static Uri sUri;

    public CountriesContentProvider() {
    }

    /**
     * Parsed once on first use and cached in sUri; later calls return the same Uri.
     */
    public static Uri getUri() {
        if (sUri == null) {
            synchronized (PositionsContentProvider.class) {
                if (sUri == null) {
                    sUri = Uri.parse("content://" + getAuthority());
                }
            }
        }
        return sUri;
    }

    public static String getAuthority() {
        return Brand.getApplicationId() + ".model.content.providers.CountriesContentProvider";
    }

    public static void createTable(SQLiteDatabase db) {
        // These columns follow the _id and _state columns that beginCreateTableScript always adds.
        StringBuilder script = beginCreateTableScript(COUNTRIES_TABLE);
        script = appendColumn(script, "name", TEXT);
        script = appendColumn(script, "phoneAreaCode", TEXT);
        script = appendColumn(script, "phoneCountryCode", TEXT);
        String sql = completeCreateTableScript(script).toString();
        db.execSQL(sql);
        // Seeding runs right after creation, so a freshly created table already holds the full
        // country list.
        fillCountryList(db);
    }

    public static void fillCountryList(SQLiteDatabase db) {
        List<Country> countryList = new ArrayList<>();
        String[] countryNamesArray = Global.getResources().getStringArray(R.array.country_names);
        String[] shortCountryNamesArray = Global.getResources().getStringArray(R.array.country_short_names);
        String[] telephoneCodesArray = Global.getResources().getStringArray(R.array.telephone_codes);

        // The loop length comes from the country names array, so the short-name and telephone-code
        // arrays need at least as many entries or indexing throws ArrayIndexOutOfBoundsException.
        for (int i = 0, c = countryNamesArray.length; i < c; ++i) {
            countryList.add(new Country(countryNamesArray[i], shortCountryNamesArray[i], telephoneCodesArray[i]));
        }
        // The cast requires the facade to be CountriesContentFacadeImpl, because getCVCountries is
        // called on that type; any other implementation throws ClassCastException.
        CountriesContentFacadeImpl impl = (CountriesContentFacadeImpl) ContentFacade.getCountriesContentFacade();
        ContentValues[] cvArray = impl.getCVCountries(countryList);
        for (ContentValues cv : cvArray) {
            // Each row is inserted on its own, with no explicit transaction around the loop.
            db.insert(COUNTRIES_TABLE, null, cv);
        }
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + COUNTRIES_TABLE);
    }

    @Override
    protected String getTableName(Uri uri) {
        return COUNTRIES_TABLE;
    }
}
