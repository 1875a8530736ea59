/*
 * Lets a screen read the chosen country and report a new choice.
 */
package com.zenredor.sirix.selfregistration;

import com.zenredor.sirix.model.backend.rawdata.Country;

interface CountryListener {
    Country getCountry();

    void onCountryChosen(Country country);
}
