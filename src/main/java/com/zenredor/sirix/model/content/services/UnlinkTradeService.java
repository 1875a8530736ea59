/*
 * Sends a request to unlink one position's trade link and updates the local trade-link row to
 * match the result. unlinkPosition wraps a ServiceRequestExecutionListener in a
 * NetworkResponseListenerImpl and passes it, with an UnlinkTradeDescriptor, to the network
 * executor. On success, the stored link goes through the positions facade's unlink, is marked
 * READY and saved, and then a success event carries the instrument name and action type. On
 * failure, only the row's state is reset to READY by id, and a failure event carries the whole
 * position.
 */
package com.zenredor.sirix.model.content.services;

import android.content.ContentValues;
import android.util.Log;

import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.PositionsContentFacade;
import com.zenredor.sirix.model.content.events.FailureUnlinkPositionEvent;
import com.zenredor.sirix.model.content.events.SuccessUnlinkPositionEvent;
import com.zenredor.sirix.model.content.providers.PositionsContentProvider;
import com.zenredor.sirix.model.content.services.executionlistener.ServiceRequestExecutionListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListenerImpl;
import com.zenredor.sirix.model.techservices.network.requests.social.UnlinkTradeDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.UnlinkTradeResponse;

import veldedor.core.Global;

public class UnlinkTradeService extends BaseSocialService implements IUnlinkTradeService {
    private static final String LOG_TAG = UnlinkTradeService.class.getSimpleName();

    public UnlinkTradeService() {
        super(LOG_TAG);
    }

    @Override
    public void unlinkPosition(final Position position) {
        // The id is read once before the request, so both callbacks key the same trade-link row by
        // this value.
        final long id = position.getId();

        NetworkResponseListener<UnlinkTradeResponse> networkResponseListener = new NetworkResponseListenerImpl<UnlinkTradeResponse>(
                new ServiceRequestExecutionListener<UnlinkTradeResponse>() {
                    @Override
                    public void onRequestSuccessful(UnlinkTradeResponse responseDto) {
                        PositionsContentFacade contentFacade = ContentFacade.getPositionsContentFacade();
                        // The response body is not used; the stored link for this id is read again
                        // and then changed by the facade's unlink.
                        TradeLink tradeLink = contentFacade.getTradeLink(Global.getContext(), id);
                        tradeLink = contentFacade.unlink(tradeLink);
                        // The row is set to READY before saving, which is the same state the
                        // failure path writes, so both outcomes end with the row READY.
                        tradeLink.setLocalState(BaseContentFacade.State.READY);
                        ContentFacade.getPositionsContentFacade().saveTradeLink(Global.getContext(), tradeLink);
                        publishSuccessEvent(position.getInstrumentName(), position.getActionType());
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        // The failure message is resolved through this service's resources.
                        Log.wtf(LOG_TAG, requestFailedInfo.getMessage(UnlinkTradeService.this.getResources()));
                        ContentValues values = createReadyContentValues();
                        // Only the _state column is written, for rows whose id equals the position
                        // id, so the link type stays as it was and the position remains linked
                        // locally.
                        Global.getContext().getContentResolver().update(
                                PositionsContentProvider.getTradeLinksUri(),
                                values,
                                "id=?",
                                new String[] {String.valueOf(id)});
                        publishFailEvent(position);
                    }

                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return false;
                    }
                }
        );

        // The descriptor carries the position id plus the session id and server address from the
        // base service; the listener built above turns the reply into local updates and events.
        getNetworkExecutorWeakReference().execute(new UnlinkTradeDescriptor(id, getSessionId(), getWebServerAddress()), networkResponseListener);
    }

    /**
     * Produces a ContentValues holding only _state set to the READY enum name, so an update with
     * it changes no other column.
     */
    private static ContentValues createReadyContentValues() {
        ContentValues values = new ContentValues();
        values.put("_state", BaseContentFacade.State.READY.name());
        return values;
    }

    private static void publishSuccessEvent(String instrumentName, Integer actionCode) {
        getUiEventBus().publish(new SuccessUnlinkPositionEvent(instrumentName, actionCode));
    }

    private static void publishFailEvent(Position position) {
        getUiEventBus().publish(new FailureUnlinkPositionEvent(position));
    }
}
