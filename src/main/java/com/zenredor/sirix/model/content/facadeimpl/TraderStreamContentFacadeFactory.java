/*
 * Supplies a new TraderStreamContentFacadeImpl on each newInstance call, so callers depend only on
 * the Factory interface.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import com.zenredor.sirix.model.content.Factory;
import com.zenredor.sirix.model.content.TraderStreamContentFacade;

public class TraderStreamContentFacadeFactory implements Factory<TraderStreamContentFacade> {
    @Override
    public TraderStreamContentFacade newInstance() {
        return new TraderStreamContentFacadeImpl();
    }
}
