/*
 * Callback receiving each new indexed list of open positions.
 */
package com.zenredor.sirix.model.frontend.viewmodels.positions;

import com.zenredor.sirix.model.backend.data.Position;

import veldedor.collections.Indexed;

public interface OpenedPositionsListener {

    void onNewOpenedPositions(Indexed<Position> openPositions);
}
