/*
 * Margin states; isOk treats both a null status and OK as fine.
 */
package com.zenredor.sirix.model.backend.data;

public enum MarginStatus {

    OK,
    MARGIN_CALL,
    STOP_OUT,
    NOT_CHANGED;

    public static boolean isOk(MarginStatus marginStatus) {
        return marginStatus == null || marginStatus == OK;
    }
}
