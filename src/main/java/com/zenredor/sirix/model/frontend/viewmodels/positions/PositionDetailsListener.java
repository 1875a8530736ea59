/*
 * Notified by PositionDetailsViewModel when its position updates or no longer exists.
 */
package com.zenredor.sirix.model.frontend.viewmodels.positions;

import com.zenredor.sirix.model.backend.data.Position;

public interface PositionDetailsListener {

    void onPositionUpdated(Position position);

    void onPositionNoLongerExists();
}
