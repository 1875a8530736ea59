/*
 * Contract for a join screen: callers give it avatar, screen type, watched or copied nickname,
 * terms text and a join button listener, toggle its loader, and read back the chosen avatar,
 * nickname, nickname validity and whether defaults changed.
 */
package com.zenredor.sirix.social.join.joinscreen;

import android.text.SpannableStringBuilder;
import android.view.View;

public interface CommonJoinScreen {

    void setAvatarFileName(String avatarFileName);

    void showLoader();

    void hideLoader();

    void setScreenType(JoinScreenType screenType);

    void setOnJoinButtonClickListener(View.OnClickListener onClickListener);

    void setCopiedOrWatchedNickname(String copiedOrWatchedNickname);

    void setSpannableTermOfUse(SpannableStringBuilder termOfUse);

    String getAvatarName();

    String getNickname();

    boolean isNicknameValid();

    boolean isDefaultAvatarChanged();

    boolean isDefaultNicknameChanged();
}
