/*
 * Contract for a banner that can be shown, hidden and asked whether it is visible.
 */
package com.zenredor.sirix.social.join.banner;

public interface Banner {
    void hide();

    void show();

    boolean isShown();
}
