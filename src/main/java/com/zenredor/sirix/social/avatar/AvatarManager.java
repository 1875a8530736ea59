/*
 * Contract for putting a user's avatar image, or a fallback default image, into an ImageView.
 */
package com.zenredor.sirix.social.avatar;

import android.content.Context;
import android.widget.ImageView;

import com.zenredor.sirix.model.backend.data.TradingSession;

public interface AvatarManager {

    void loadAvatar(ImageView imageView, Context context, String avatarName, TradingSession session);
    void loadDefaultAvatar(ImageView imageView);
}
