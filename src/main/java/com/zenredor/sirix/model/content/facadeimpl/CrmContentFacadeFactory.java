/*
 * Creates a new CrmContentFacadeImpl on each newInstance call and returns it as its
 * CrmContentFacade interface.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import com.zenredor.sirix.model.content.CrmContentFacade;
import com.zenredor.sirix.model.content.Factory;

public class CrmContentFacadeFactory implements Factory<CrmContentFacade> {

    @Override
    public CrmContentFacade newInstance() {
        return new CrmContentFacadeImpl();
    }

}
