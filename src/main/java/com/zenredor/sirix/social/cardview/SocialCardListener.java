/*
 * Callbacks for card actions: copy with an amount and CopyType, uncopy, watch with daily P@L,
 * unwatch, and opening a full profile. It also covers a copy press for a position, focus changes
 * and a card about to be removed.
 */
package com.zenredor.sirix.social.cardview;

import com.zenredor.sirix.model.backend.data.social.CopyType;

import java.math.BigDecimal;

public interface SocialCardListener {

    void onCopy(String nickname, BigDecimal amount, CopyType copyType);

    void onUnCopy(String nickname);

    void onWatch(String nickname, double dailyPl);

    void onUnWatch(String nickname);

    void onOpenFullProfile(String nickname);

    boolean onCopyPressed(String positionId, String positionType);

    void onChangeFocus();

    void onCardIsGoingToBeRemoved();
}
