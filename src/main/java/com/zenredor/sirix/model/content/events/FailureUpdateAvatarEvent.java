/*
 * Reports a failed avatar update with the nickname and avatar name; ContentEventListener forwards
 * both to onFailUpdateAvatar, for example to retry or show them.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.frontend.uievents.IUiEvent;

public class FailureUpdateAvatarEvent implements IUiEvent {
    private final String mNickname;
    private final String mAvatarName;

    public FailureUpdateAvatarEvent(String nickname, String avatarName) {
        mNickname = nickname;
        mAvatarName = avatarName;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getAvatarName() {
        return mAvatarName;
    }
}
