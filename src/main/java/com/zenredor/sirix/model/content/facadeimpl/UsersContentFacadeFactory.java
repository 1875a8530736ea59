/*
 * Supplies a new UsersContentFacadeImpl on each newInstance call, for code that depends only on
 * Factory.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import com.zenredor.sirix.model.content.Factory;
import com.zenredor.sirix.model.content.UsersContentFacade;

public class UsersContentFacadeFactory implements Factory<UsersContentFacade> {

    @Override
    public UsersContentFacade newInstance() {
        return new UsersContentFacadeImpl();
    }
}
