/*
 * Message implementing IMessage that carries a list of RawPosition entries. The constructor keeps
 * the caller's list reference rather than a copy.
 */
package com.zenredor.sirix.model.backend.messages;

import com.zenredor.sirix.model.backend.rawdata.RawPosition;

import java.util.List;

public class ClosedPositionsMessage implements IMessage {
    public final List<RawPosition> closedPositions;


    public ClosedPositionsMessage(List<RawPosition> positions) {
        closedPositions = positions;
    }
}
