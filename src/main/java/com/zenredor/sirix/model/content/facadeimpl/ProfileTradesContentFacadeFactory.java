/*
 * Creates a new ProfileTradesContentFacadeImpl on each newInstance call and returns it as its
 * ProfileTradesContentFacade interface.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import com.zenredor.sirix.model.content.Factory;
import com.zenredor.sirix.model.content.ProfileTradesContentFacade;

public class ProfileTradesContentFacadeFactory implements Factory<ProfileTradesContentFacade> {

    @Override
    public ProfileTradesContentFacade newInstance() {
        return new ProfileTradesContentFacadeImpl();
    }

}
