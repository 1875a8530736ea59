/*
 * Defines how the countries data is loaded through a CursorLoader and how each country row's name
 * and phone codes are read from a Cursor.
 */
package com.zenredor.sirix.model.content;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

/**
 * Facade It defines access methods for the Countries data source.
 */
public interface CountriesContentFacade extends BaseContentFacade {

    CursorLoader getCountries(Context context);

    String getCountryName(Cursor cursor);

    String getPhoneCountryCode(Cursor cursor);

    String getPhoneAreaCode(Cursor cursor);

    /**
     * Extends the base columns, so LOCAL_ID and LOCAL_STATE are reachable here next to the country
     * fields.
     */
    class Columns extends BaseContentFacade.Columns {
        public static final String COUNTRY_NAME = "name";
        public static final String PHONE_COUNTRY_CODE = "phoneCountryCode";
        public static final String PHONE_AREA_CODE = "phoneAreaCode";
    }
}
