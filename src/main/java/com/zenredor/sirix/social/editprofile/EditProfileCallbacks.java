/*
 * Events EditProfileFragment reports to its host activity, which must implement them.
 */
package com.zenredor.sirix.social.editprofile;

public interface EditProfileCallbacks {
    void onAvatarUpdate();

    void onLeaveCommunity();

    void onLeaveCommunityCancel();
}
