/*
 * Immutable holder for a country's full name, short name and telephone code, each set once in the
 * constructor and returned by getters. It has no equals or hashCode override, so instances compare
 * by identity.
 */
package com.zenredor.sirix.model.backend.rawdata;

public class Country {
    private final String mName;
    private final String mShortName;
    private final String mTelephoneCode;

    public Country(String name, String shortName, String telephoneCode) {
        mName = name;
        mShortName = shortName;
        mTelephoneCode = telephoneCode;
    }

    public String getName() {
        return mName;
    }

    public String getShortName() {
        return mShortName;
    }

    public String getTelephoneCode() {
        return mTelephoneCode;
    }
}
