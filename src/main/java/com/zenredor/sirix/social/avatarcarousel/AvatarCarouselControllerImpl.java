/*
 * Fills a CarouselView with a fixed list of avatar names and tracks which one the user picks.
 * initAvatarCarousel must run first: it creates the adapter, loads the list and selects the
 * starting item. It also records that index so isInitialAvatarChanged can compare the current
 * selection against it.
 */
package com.zenredor.sirix.social.avatarcarousel;

import android.support.annotation.Nullable;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.carousel.CarouselView;

import java.util.ArrayList;

import veldedor.collections.ArrayListExt;

public class AvatarCarouselControllerImpl implements AvatarCarouselController {

    /**
     * Carousel order follows this array, and the carousel selects items by their index in it.
     */
    private static final String[] AVATARS = {
            "defaultavatar",
            "defaultavatar5",
            "defaultavatar29",
            "defaultavatar3",
            "defaultavatar23",
            "defaultavatar4",
            "defaultavatar2",
            "defaultavatar25",
            "defaultavatar6",
            "defaultavatar24",
            "defaultavatar7",
            "defaultavatar8",
            "defaultavatar26",
            "defaultavatar27",
            "defaultavatar9",
            "defaultavatar10",
            "defaultavatar22",
            "defaultavatar12",
            "defaultavatar20",
            "defaultavatar14",
            "defaultavatar16",
            "defaultavatar19",
            "defaultavatar21",
            "defaultavatar28"
    };

    /**
     * Index used when no known starting name is given; here it is the second entry,
     * "defaultavatar5".
     */
    private static final int DEFAULT_ITEM_POSITION = 1;

    private CarouselView mAvatarCarousel;
    private AvatarCarouselAdapter mAvatarCarouselAdapter;
    private int mInitialAvatarIndex;

    @Override
    public void initAvatarCarousel(CarouselView avatarCarousel, @Nullable String initialAvatarName) {
        this.mAvatarCarousel = avatarCarousel;

        mAvatarCarouselAdapter = new AvatarCarouselAdapter(avatarCarousel.getContext());
        mAvatarCarouselAdapter.setLayoutId(R.layout.v_avatar_carousel_item);

        ArrayListExt<String> avatarsList = new ArrayListExt<>(AVATARS.length);
        avatarsList.addAll(AVATARS);
        mAvatarCarouselAdapter.setData(avatarsList);
        mAvatarCarousel.setAdapter(mAvatarCarouselAdapter);
        
        // Matching is exact and case-sensitive, so a name in another case or outside the list,
        // such as "defaultavatar1", falls back to position 1.
        if ((initialAvatarName != null) && (avatarsList.contains(initialAvatarName))) {
            mInitialAvatarIndex = avatarsList.indexOf(initialAvatarName);
            mAvatarCarousel.setSelection(mInitialAvatarIndex);

        } else {
            mInitialAvatarIndex = DEFAULT_ITEM_POSITION;
            mAvatarCarousel.setSelection(mInitialAvatarIndex);
        }
    }

    @Override
    public String getSelectedAvatar() {
        // Returns null until initAvatarCarousel has run.
        if (mAvatarCarousel != null && mAvatarCarouselAdapter != null) {
            return mAvatarCarouselAdapter.getItem(mAvatarCarousel.getSelectedItemPosition());
        } else {
            return null;
        }
    }

    @Override
    public void selectAvatarByName(String avatarGivenName) {
        // Relies on initAvatarCarousel having set the adapter and its ArrayListExt data; an
        // unknown name leaves both the selection and the recorded index unchanged.
        ArrayList<String> avatarsList = (ArrayListExt<String>) mAvatarCarouselAdapter.getData();
        int itemPosition = avatarsList.indexOf(avatarGivenName);
        if (itemPosition >= 0) {
            // The recorded index moves along with the selection, so a programmatic selection does
            // not count as a change in isInitialAvatarChanged.
            mInitialAvatarIndex = avatarsList.indexOf(avatarGivenName);
            mAvatarCarousel.setSelection(mInitialAvatarIndex);
        }
    }

    @Override
    public boolean isInitialAvatarChanged() {
        if (mAvatarCarousel != null && mAvatarCarouselAdapter != null) {
            return mAvatarCarousel.getSelectedItemPosition() != mInitialAvatarIndex;
        } else {
            return false;
        }
    }


}
