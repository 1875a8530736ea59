/*
 * Names three network events, with UNKNOWN as the catch-all case.
 */
package com.zenredor.sirix.model.techservices.network.networkexecutor.requests;

public enum NetworkEvent {

    ATTEMPT_TO_NEW_SERVER,

    SESSION_EXPIRED,

    UNKNOWN;
}
