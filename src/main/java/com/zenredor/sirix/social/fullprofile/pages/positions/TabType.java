/*
 * Position tab kinds: open, pending and closed trades.
 */
package com.zenredor.sirix.social.fullprofile.pages.positions;

public enum TabType {
    OPEN,
    PENDING,
    CLOSE
}
