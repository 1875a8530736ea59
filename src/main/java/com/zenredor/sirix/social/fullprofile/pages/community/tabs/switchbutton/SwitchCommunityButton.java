/*
 * Exposes the community tab type that a switch button stands for.
 */
package com.zenredor.sirix.social.fullprofile.pages.community.tabs.switchbutton;

import com.zenredor.sirix.social.fullprofile.pages.community.CommunityTabType;

public interface SwitchCommunityButton {
    CommunityTabType getCommunityTabType();
}
