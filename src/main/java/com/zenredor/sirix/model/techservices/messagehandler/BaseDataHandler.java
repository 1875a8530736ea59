/*
 * Base class for bus subscribers that turn backend messages into UI events. Subclasses read and
 * update the shared AccountSession, format values through the DataFormatter's RatesFormatter, and
 * hand results to the UI event bus through publish.
 */
package com.zenredor.sirix.model.techservices.messagehandler;

import com.zenredor.sirix.model.backend.IMessageSubscriber;
import com.zenredor.sirix.model.backend.domain.AccountSession;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.uievents.IUiEvent;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.utils.RatesFormatter;

import java.util.Collection;

import veldedor.collections.ArrayListExt;
import veldedor.core.ObjectUtils;

public abstract class BaseDataHandler implements IMessageSubscriber {

    private final IUiEventBus mUiEventBus;
    private final DataFormatter mDataFormatter;
    private final AccountSession mAccountSession;

    protected BaseDataHandler(IUiEventBus uiEventBus, DataFormatter dataFormatter, AccountSession accountSession) {
        // The bus and formatter pass through ObjectUtils.notNull, but the session is stored as
        // given, so every session-based helper below depends on the caller supplying one.
        this.mUiEventBus = ObjectUtils.notNull(uiEventBus);
        this.mDataFormatter = ObjectUtils.notNull(dataFormatter);
        this.mAccountSession = accountSession;
    }

    protected void publish(IUiEvent uiEvent) {
        mUiEventBus.publish(uiEvent);
    }

    protected DataFormatter getDataFormatter() {
        return mDataFormatter;
    }

    protected RatesFormatter getRatesFormatter() {
        return getDataFormatter().getRatesFormatter();
    }

    protected AccountSession getAccountSession() {
        return mAccountSession;
    }

    /**
     * Looks the instrument up by name in the session's instruments map; callers such as
     * RatesDataHandler check the result for null.
     */
    protected Instrument getInstrument(String name) {
        return getAccountSession().getInstruments().get(name);
    }

    /**
     * Fills a fresh ArrayListExt so the published collection is a separate list from the session
     * map's live values view; the element objects themselves are shared.
     */
    protected <T> Collection<T> copy(Collection<T> source) {
        final ArrayListExt<T> copy = new ArrayListExt<>();
        copy.addAll(source);
        return copy;
    }

}
