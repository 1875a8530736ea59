/*
 * Per-message dismissal hook that PopupManager.onDismiss calls, passing whether a user action
 * caused the dismissal.
 */
package com.zenredor.sirix.widgets.popup;

public interface IPopupCallback {
    public void onPopupDismiss(boolean aIsByUserActionPerform);
}
