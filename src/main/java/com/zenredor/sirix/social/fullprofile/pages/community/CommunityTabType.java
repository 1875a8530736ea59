/*
 * Lists the four community tabs, each tied to the string resource used as its title; getByValue
 * maps a resource id back to its tab and returns null when none matches.
 */
package com.zenredor.sirix.social.fullprofile.pages.community;

import com.zenredor.sirix.R;

/**
 *  Community tabs and their corresponding string resource
 *
 */
public enum CommunityTabType {
    WATCHERS(R.string.watchers),
    WATCHING(R.string.watching),
    COPIERS(R.string.copiers),
    COPYING(R.string.copying),;

    public int value;

    private CommunityTabType(int value) {
        this.value = value;
    }

    public static CommunityTabType getByValue(int value) {
        for (CommunityTabType t : CommunityTabType.values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }
}
