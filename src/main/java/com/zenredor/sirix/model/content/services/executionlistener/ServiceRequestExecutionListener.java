/*
 * Base for service-request callbacks that share failure reporting and event publishing. The
 * default onRequestFailed logs the failure only in SNAPSHOT builds and publishes an
 * UnknownServiceFailureEvent unless the reason is NO_INTERNET_CONNECTION. Subclasses reach the UI
 * event bus through publishEvent and build READY-state row updates through
 * createReadyContentValues. onSilentRelogin does nothing by default.
 */
package com.zenredor.sirix.model.content.services.executionlistener;

import android.content.ContentValues;
import android.util.Log;

import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.events.UnknownServiceFailureEvent;
import com.zenredor.sirix.model.frontend.IUiEventBus;
import com.zenredor.sirix.model.frontend.uievents.IUiEvent;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.model.techservices.network.RequestExecutionListener;

import com.zenredor.sirix.model.BuildConfig;

import veldedor.core.Global;

public abstract class ServiceRequestExecutionListener<Resp> implements RequestExecutionListener<Resp> {
    private static final String LOG_TAG = ServiceRequestExecutionListener.class.getSimpleName();

    @Override
    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
        if (BuildConfig.SNAPSHOT) {
            Log.wtf(LOG_TAG, "Service request error: " + requestFailedInfo.getMessage(Global.getResources()));
        }
        // Loss of connection is left out of the generic failure event; every other fail reason is
        // published.
        if (!isNetworkConnectionProblem(requestFailedInfo)) {
            getUiEventBus().publish(new UnknownServiceFailureEvent(requestFailedInfo));
        }
    }

    protected boolean isNetworkConnectionProblem(RequestFailedInfo requestFailedInfo) {
        return requestFailedInfo != null
                && requestFailedInfo.getFailReason() == RequestFailReason.NO_INTERNET_CONNECTION;
    }

    @Override
    public void onSilentRelogin() {
    }

    private IUiEventBus getUiEventBus() {
        // The bus is looked up from the Container singleton on each call rather than kept in a
        // field.
        return Global.getSingleton(Container.class).get(IUiEventBus.class);
    }

    /**
     * Subclasses start every row update from this, so each outcome leaves the row's _state at
     * READY; callers add the other columns.
     */
    protected ContentValues createReadyContentValues() {
        ContentValues values = new ContentValues();
        values.put("_state", BaseContentFacade.State.READY.name());
        return values;
    }

    protected void publishEvent(IUiEvent event) {
        getUiEventBus().publish(event);
    }
}
