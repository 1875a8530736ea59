/*
 * Creates a new CountriesContentFacadeImpl on each newInstance call and returns it as its
 * CountriesContentFacade interface.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import com.zenredor.sirix.model.content.CountriesContentFacade;
import com.zenredor.sirix.model.content.Factory;

public class CountriesContentFacadeFactory implements Factory<CountriesContentFacade> {

    @Override
    public CountriesContentFacade newInstance() {
        return new CountriesContentFacadeImpl();
    }

}
