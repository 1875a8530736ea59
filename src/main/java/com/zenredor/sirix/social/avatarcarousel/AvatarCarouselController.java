/*
 * Contract for an avatar-picking carousel: set it up with an optional starting avatar, read or
 * change the selection, and detect a change.
 */
package com.zenredor.sirix.social.avatarcarousel;

import android.support.annotation.Nullable;

import com.zenredor.sirix.widgets.carousel.CarouselView;

public interface AvatarCarouselController {

    void initAvatarCarousel(CarouselView carousel, @Nullable String initialAvatarName);

    String getSelectedAvatar();

    void selectAvatarByName(String avatarName);

    boolean isInitialAvatarChanged();
}
