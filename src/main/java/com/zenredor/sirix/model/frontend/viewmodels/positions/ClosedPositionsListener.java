/*
 * Receives closed positions as a loaded indexed list, a bare closed-position event signal, or the
 * failure info when loading them fails.
 */
package com.zenredor.sirix.model.frontend.viewmodels.positions;

import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

import veldedor.collections.Indexed;

public interface ClosedPositionsListener {

    void onNewClosedPositions(Indexed<Position> closedPositions);

    void onNewClosedPositionsEvent();

    void onFailedToLoadClosedPositions(RequestFailedInfo info);

}
