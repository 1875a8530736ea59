package com.zenredor.sirix.model.content.services;

import com.zenredor.sirix.model.backend.data.Position;

/**
 * Service responsible for sending unlink request to the server
 */
public interface IUnlinkTradeService {

    /**
     * Sends request to the server to unlink trade
     * 
     * @param position
     *            {@link Position} trade to unlink
     */
    void unlinkPosition(Position position);
}
