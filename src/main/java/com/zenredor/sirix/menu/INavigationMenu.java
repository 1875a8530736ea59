/*
 * Contract for a navigation menu: a listener for item and avatar clicks, plus setting or resetting
 * the shown user name and avatar.
 */
package com.zenredor.sirix.menu;

public interface INavigationMenu {

    public interface NavigationMenuListener {
        public void onNavigationMenuItemClicked();
        public void onNavigationMenuAvatarClicked(String username);
    }

    public void setNavigationMenuListener(INavigationMenu.NavigationMenuListener listener);
    void setUserData(String username, String avatarUrl);
    void resetUserData();

}
