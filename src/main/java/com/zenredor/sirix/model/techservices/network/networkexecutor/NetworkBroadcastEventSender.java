/*
 * Contract that turns a NetworkEvent into a broadcast elsewhere in the app.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor;

import com.zenredor.sirix.model.techservices.network.networkexecutor.requests.NetworkEvent;

public interface NetworkBroadcastEventSender {

    void handleEvent(NetworkEvent networkEvent);
}
