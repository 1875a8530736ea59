/*
 * Contract for objects carrying a settable local id and BaseContentFacade.State, such as
 * TradeLink.
 */
package com.zenredor.sirix.model.backend.data.social;

import com.zenredor.sirix.model.content.BaseContentFacade;

public interface Stateful {
    Long getLocalId();

    void setLocalId(Long id);

    BaseContentFacade.State getLocalState();

    void setLocalState(BaseContentFacade.State localState);
}
