package com.zenredor.sirix.widgets.popup;

import android.app.Activity;

/**
 * Shows popups in whatever activity is currently set.
 */
public interface IPopupManager {

    /**
     * init manager
     *
     * @param aActivity or null
     */
    void setActivity(Activity aActivity);

    /**
     * reset manager to clean action
     */
    void clean();

    /**
     * Send Popup Message to show itself in current activity
     *
     * @param aMessage Message to send
     */
    void sendMessage(IPopupMessage aMessage);

}
