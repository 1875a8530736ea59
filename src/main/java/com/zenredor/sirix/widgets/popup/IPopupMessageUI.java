package com.zenredor.sirix.widgets.popup;

import android.graphics.drawable.Drawable;

/**
 * Colors and drawables a popup is styled with. Int colors are compared by value in equals.
 */
public interface IPopupMessageUI {
    /**
     * @return background drawable for icon view of popup or null
     */
    Drawable getIconBackgroundDrawable();

    int getFontIconStringId();

    int getFontIconColor();

    /**
     * @return body background color
     */
    int getBodyBackgroundColor();

    /**
     * @return Action background drawables or null if no backgrounds
     */
    Drawable[] getButtonBackgrounds();

    /**
     * @return text message color
     */
    int getMessageTextColor();

    /**
     * @return text hint color
     */
    int getHintTextColor();

    /**
     * @return text action button color
     */
    int getButtonTextColor();

    /**
     * @return deposit action button backgrounds or null if no backgrounds
     */
    Drawable[] getDepositButtonBackgrounds();

    /**
     * @return deposit icon resource on drawable
     */
    int getDepositIconResource();
}
