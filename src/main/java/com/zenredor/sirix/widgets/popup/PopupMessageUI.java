/*
 * Mutable styling holder for a popup: body, text and icon colors, an icon font string id, an icon
 * background and drawable arrays for the action and deposit buttons. It is filled through setters
 * and read back through the IPopupMessageUI getters. Value equality over all ten fields lets
 * PopupMessage.equals compare two styles by content rather than identity.
 */
package com.zenredor.sirix.widgets.popup;

import android.graphics.drawable.Drawable;

import java.util.Arrays;

public class PopupMessageUI implements IPopupMessageUI {

    /**
     * Int fields stay 0 until their setters are called.
     */
    private int mBodyBackgroundColor;
    /**
     * Stays null until set, which the interface describes as having no button backgrounds.
     */
    private Drawable[] mButtonsBackgrounds;
    private int mMessageTextColor;
    private int mHintTextColor;
    private int mButtonTextColor;
    private Drawable[] mDepositButtonsBackgrounds;
    private int mDepositIconResource;
    private int mFontIconStringId;
    private int mFontIconColor;
    private Drawable mIconBackgroundDrawable;

    /**
     * Leaves every field at its default: 0 for ints and null for drawables and arrays.
     */
    public PopupMessageUI() {
    }

    /**
     * @param aDepositButtonsBackgrounds drawables list to set a background on each button
     */
    public void setDepositButtonsBackgrounds(Drawable[] aDepositButtonsBackgrounds) {
        // Keeps the caller's array itself, so later changes to its elements show through
        // getDepositButtonBackgrounds and equals.
        mDepositButtonsBackgrounds = aDepositButtonsBackgrounds;
    }

    /**
     * @param aDepositIconResource resource of deposit icon
     */
    public void setDepositIconResource(int aDepositIconResource) {
        mDepositIconResource = aDepositIconResource;
    }

    /**
     * @param aIconBackgroundDrawable background for icon view send null for no background drawable
     */
    public void setIconBackgroundDrawable(Drawable aIconBackgroundDrawable) {
        mIconBackgroundDrawable = aIconBackgroundDrawable;
    }

    /**
     * @param aBodyBackgroundColor background color for popup body
     */
    public void setBodyBackgroundColor(int aBodyBackgroundColor) {
        mBodyBackgroundColor = aBodyBackgroundColor;
    }

    /**
     * @param aButtonsBackgrounds drawables list to set a background on each button
     */
    public void setButtonsBackgrounds(Drawable[] aButtonsBackgrounds) {
        mButtonsBackgrounds = aButtonsBackgrounds;
    }

    /**
     * @param aMessageTextColor color for popup body text message
     */
    public void setMessageTextColor(int aMessageTextColor) {
        mMessageTextColor = aMessageTextColor;
    }

    /**
     * @param aHintTextColor color for popup hint text message
     */
    public void setHintTextColor(int aHintTextColor) {
        mHintTextColor = aHintTextColor;
    }

    /**
     * @param aButtonTextColor color for action buttons text message
     */
    public void setButtonTextColor(int aButtonTextColor) {
        mButtonTextColor = aButtonTextColor;
    }

    /**
     * Stored as given and returned by getFontIconStringId; it takes part in equals and hashCode.
     */
    public void setFontIconStringId(int aFontIconString) {
        mFontIconStringId = aFontIconString;
    }

    public void setFontIconColor(int aFontIconColor) {
        mFontIconColor = aFontIconColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Drawable getIconBackgroundDrawable() {
        return mIconBackgroundDrawable;
    }

    @Override
    public int getFontIconColor() {
        return mFontIconColor;
    }

    @Override
    public int getFontIconStringId() {
        return mFontIconStringId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBodyBackgroundColor() {
        return mBodyBackgroundColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Drawable[] getButtonBackgrounds() {
        return mButtonsBackgrounds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMessageTextColor() {
        return mMessageTextColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHintTextColor() {
        return mHintTextColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getButtonTextColor() {
        return mButtonTextColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Drawable[] getDepositButtonBackgrounds() {
        return mDepositButtonsBackgrounds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDepositIconResource() {
        return mDepositIconResource;
    }

    @Override
    public boolean equals(Object aO) {
        // Matches any IPopupMessageUI implementation through its getters.
        if (aO instanceof IPopupMessageUI) {
            IPopupMessageUI messageUI = (IPopupMessageUI) aO;
            // Drawable does not override equals, so icon backgrounds match only when they are the
            // same instance or both null.
            boolean isIconBackgroundDrawableEqual = mIconBackgroundDrawable == null ?
                    messageUI.getIconBackgroundDrawable() == null :
                    mIconBackgroundDrawable.equals(messageUI.getIconBackgroundDrawable());
            boolean isBodyBackgroundColorEqual = mBodyBackgroundColor == messageUI.getBodyBackgroundColor();
            // Element-wise on the drawables, so arrays match only with the same instances in the
            // same order; null equals only null.
            boolean isButtonBackgroundEqual = Arrays.equals(mButtonsBackgrounds, messageUI.getButtonBackgrounds());
            boolean isMessageTextColorEqual = mMessageTextColor == messageUI.getMessageTextColor();
            boolean isHintTextColorEqual = mHintTextColor == messageUI.getHintTextColor();
            boolean isButtonTextColorEqual = mButtonTextColor == messageUI.getButtonTextColor();
            boolean isFontIconStringIdEqual = mFontIconStringId == messageUI.getFontIconStringId();
            boolean isFontIconColorEqual = mFontIconColor == messageUI.getFontIconColor();
            boolean isDepositButtonBackgroundEqual = Arrays.equals(mDepositButtonsBackgrounds, messageUI.getDepositButtonBackgrounds());
            boolean isDepIconResEqual = mDepositIconResource == messageUI.getDepositIconResource();
            // All ten fields must match.
            return isIconBackgroundDrawableEqual && isBodyBackgroundColorEqual &&
                    isButtonBackgroundEqual && isMessageTextColorEqual &&
                    isHintTextColorEqual && isButtonTextColorEqual &&
                    isFontIconStringIdEqual && isFontIconColorEqual &&
                    isDepositButtonBackgroundEqual && isDepIconResEqual;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Uses the same ten fields as equals, so equal styles hash alike.
        result = 31 * result + (mIconBackgroundDrawable != null ? mIconBackgroundDrawable.hashCode() : 0);
        result = 31 * result + mBodyBackgroundColor;
        // Arrays.hashCode already returns 0 for null, so this check does not change the result.
        result = 31 * result + (mButtonsBackgrounds != null ? Arrays.hashCode(mButtonsBackgrounds) : 0);
        result = 31 * result + mMessageTextColor;
        result = 31 * result + mHintTextColor;
        result = 31 * result + mButtonTextColor;
        result = 31 * result + mFontIconStringId;
        result = 31 * result + mFontIconColor;
        result = 31 * result + (mDepositButtonsBackgrounds != null ? Arrays.hashCode(mDepositButtonsBackgrounds) : 0);
        result = 31 * result + mDepositIconResource;
        return result;
    }
}
