/*
 * The two popup styles, success or failure, that a message carries through getUiType and that
 * PopupMessage.equals compares by identity.
 */
package com.zenredor.sirix.widgets.popup;

public enum PopupUiType {
    SUCCESS,
    FAIL;
}
