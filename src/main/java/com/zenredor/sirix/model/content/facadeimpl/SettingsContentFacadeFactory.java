/*
 * Supplies a new SettingsContentFacadeImpl on every newInstance call, for code that depends only
 * on the Factory interface.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import com.zenredor.sirix.model.content.Factory;
import com.zenredor.sirix.model.content.SettingsContentFacade;

public class SettingsContentFacadeFactory implements Factory<SettingsContentFacade> {

    @Override
    public SettingsContentFacade newInstance() {
        return new SettingsContentFacadeImpl();
    }
}
