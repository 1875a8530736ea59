/*
 * Creates a new PositionsContentFacadeImpl on each newInstance call and returns it as its
 * PositionsContentFacade interface.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import com.zenredor.sirix.model.content.Factory;
import com.zenredor.sirix.model.content.PositionsContentFacade;

public class PositionsContentFacadeFactory implements Factory<PositionsContentFacade> {

    @Override
    public PositionsContentFacade newInstance() {
        return new PositionsContentFacadeImpl();
    }

}
