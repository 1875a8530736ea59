/*
 * Callbacks for a card that changed, found by list position or by view type, for a removed card,
 * and for a full data reload.
 */
package com.zenredor.sirix.social.cardview;

public interface SocialCardChangeListener {

    void notifyCardChanged(int position);

    void notifyCardChanged(ViewType viewType);

    void notifyCardRemoved(int position);

    void refreshData();
}
