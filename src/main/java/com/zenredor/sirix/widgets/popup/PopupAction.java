/*
 * Mutable IPopupAction filled through setters, with value equality over name, event id, bundle and
 * type, so actions can be compared as elements of a message's action array.
 */
package com.zenredor.sirix.widgets.popup;

import android.os.Bundle;

public class PopupAction implements IPopupAction {
    private Type mType;
    private String mActionName;
    private int mEventId;
    private Bundle mBundle;

    public PopupAction() {
        // getType is never null unless setType(null) is called.
        mType = Type.DEFAULT;
    }

    public void setActionName(String aActionName) {
        mActionName = aActionName;
    }

    public void setEventId(int aEventId) {
        mEventId = aEventId;
    }

    public void setBundle(Bundle aBundle) {
        mBundle = aBundle;
    }

    public void setType(Type aType) {
        mType = aType;
    }

    @Override
    public String getActionName() {
        return mActionName;
    }

    @Override
    public Type getType() {
        return mType;
    }

    @Override
    public int getEventId() {
        return mEventId;
    }

    @Override
    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public boolean equals(Object aO) {
        // Matches any IPopupAction implementation, comparing each field null-safely; Bundle does
        // not override equals, so two separate bundles with the same extras make the actions
        // unequal.
        if (aO instanceof IPopupAction) {
            IPopupAction popupAction = (IPopupAction) aO;
            boolean isActionEqual = mActionName == null ? popupAction.getActionName() == null :
                    mActionName.equals(popupAction.getActionName());
            boolean isEventIdEqual = mEventId == popupAction.getEventId();
            boolean isBundleEqual = mBundle == null ? popupAction.getBundle() == null : mBundle.equals(popupAction.getBundle());
            boolean isTypeEqual = mType == null ? popupAction.getType() == null : mType.equals(popupAction.getType());
            return isActionEqual && isEventIdEqual && isBundleEqual && isTypeEqual;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, so equal actions hash alike; null fields
        // add 0.
        int result = 17;
        result = 31 * result + (mActionName != null ? mActionName.hashCode() : 0);
        result = 31 * result + mEventId;
        result = 31 * result + (mBundle != null ? mBundle.hashCode() : 0);
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return PopupAction.class.getSimpleName() + "Action: " + mActionName + ", eventId: " + mEventId + ", Bundle: " + mBundle + ", Type: " + mType;
    }
}
