/*
 * Defines what a card header can do: set the nickname and copier count, show or hide the badge,
 * its first line and the pencil icon, set the badge icon and second-line text, and attach a
 * listener and tags to the avatar.
 */
package com.zenredor.sirix.social.cardview;

import android.view.View;
import android.widget.ImageView;

public interface HeaderSocialCard {

    void setNickName(String nickname);

    String getNickName();

    void setCopiersCount(String copiersCount);

    void showFirstBadgeLine();

    void hideFirstBadgeLine();

    void setSecondBadgeLineText(String text);

    void showPencilIcon();

    void hidePencilIcon();

    void setBadgeIcon(String value);

    ImageView getAvatarView();

    void showBadge();

    void hideBadge();

    void setAvatarClickListener(View.OnClickListener listener);

    void setAvatarTag(int key, Object tag);
}
