/*
 * Popup message whose values are read once from an IMessageBuilder by the private constructor,
 * reached only through getInstance, and which has no setters afterwards. PopupManager wraps it in
 * a SuperToast and later passes it back on dismissal so its callback can run. equals and hashCode
 * cover eight of its eleven values.
 */
package com.zenredor.sirix.widgets.popup;

import java.util.Arrays;

/**
 * Message went sent to Popup Manager
 */
public class PopupMessage implements IPopupMessage {

    private String mBodyMessage;
    private String mHintMessage;
    private long mDuration;
    private boolean mIsCancelable;
    private IPopupAction[] mActions;
    private IPopupMessageUI mMessageUI;
    private PopupUiType mUiType;
    private boolean mIsInsufficientMargin;
    private IPopupCallback mPopupCallback;
    private boolean mIsAutoHide;
    private boolean mIsLeftButtonEnabled = false;

    private PopupMessage(IMessageBuilder aMessageBuilder) {
        mBodyMessage = aMessageBuilder.getBodyMessage();
        mHintMessage = aMessageBuilder.getHintMessage();
        mDuration = aMessageBuilder.getDuration();
        mIsCancelable = aMessageBuilder.isCancelable();
        mActions = aMessageBuilder.getActions();
        mMessageUI = aMessageBuilder.getMessageUI();
        mUiType = aMessageBuilder.getUiType();
        mIsInsufficientMargin = aMessageBuilder.isInsufficientMargin();
        mPopupCallback = aMessageBuilder.getPopupCallback();
        mIsAutoHide = aMessageBuilder.isAutoHide();
        mIsLeftButtonEnabled = aMessageBuilder.isLeftButtonEnabled();
    }

    /**
     * Each call builds a new message from the builder's current values.
     */
    public static PopupMessage getInstance(IMessageBuilder aMessageBuilder) {
        return new PopupMessage(aMessageBuilder);
    }

    @Override
    public String getBodyMessage() {
        return mBodyMessage;
    }

    @Override
    public String getHintMessage() {
        return mHintMessage;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public boolean isCancelable() {
        return mIsCancelable;
    }

    @Override
    public IPopupAction[] getActions() {
        return mActions;
    }

    @Override
    public IPopupMessageUI getMessageUI() {
        return mMessageUI;
    }

    @Override
    public PopupUiType getUiType() {
        return mUiType;
    }

    @Override
    public boolean isInsufficientMargin() {
        return mIsInsufficientMargin;
    }

    @Override
    public boolean isLeftButtonEnabled() {
        return mIsLeftButtonEnabled;
    }

    @Override
    public IPopupCallback getPopupCallback() {
        return mPopupCallback;
    }

    @Override
    public boolean isAutoHide() {
        return mIsAutoHide;
    }

    @Override
    public boolean equals(Object aO) {
        // Matches any IPopupMessage implementation, not only this class.
        if (aO instanceof IPopupMessage) {
            IPopupMessage message = (IPopupMessage) aO;
            boolean isBodyMessageEqual = mBodyMessage == null ? message.getBodyMessage() == null : mBodyMessage.equals(message.getBodyMessage());
            boolean isHintMessageEqual = mHintMessage == null ? message.getHintMessage() == null : mHintMessage.equals(message.getHintMessage());
            // For longs this is the same as ==.
            boolean isDurationEqual = Long.compare(mDuration, message.getDuration()) == 0;
            boolean isCancelableEqual = mIsCancelable == message.isCancelable();
            // Compares element by element with each action's equals, so PopupAction's value
            // equality applies; two null arrays are equal.
            boolean isActionsEqual = Arrays.equals(mActions, message.getActions());
            boolean isMessageUIEqual = mMessageUI == null ? message.getMessageUI() == null : mMessageUI.equals(message.getMessageUI());
            // Enum constants are singletons, so identity comparison suffices.
            boolean isUiTypeEqual = mUiType == null ? message.getUiType() == null : message.getUiType() == mUiType;
            boolean isInsufficientMargin = mIsInsufficientMargin == message.isInsufficientMargin();
            // The popup callback, auto-hide and left-button flags are left out, so two messages
            // differing only in those are equal.
            return isBodyMessageEqual && isHintMessageEqual && isDurationEqual
                    && isCancelableEqual && isActionsEqual && isMessageUIEqual
                    && isUiTypeEqual && isInsufficientMargin;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (mBodyMessage != null ? mBodyMessage.hashCode() : 0);
        result = 31 * result + (mHintMessage != null ? mHintMessage.hashCode() : 0);
        // Folds the high and low 32 bits of the long together, as Long.hashCode does; a duration
        // of 3000 has zero high bits and adds 3000.
        result = 31 * result + (int) (mDuration ^ (mDuration >>> 32));
        result = 31 * result + (mIsCancelable ? 1 : 0);
        // Arrays.hashCode returns 0 for a null array.
        result = 31 * result + Arrays.hashCode(mActions);
        result = 31 * result + (mMessageUI != null ? mMessageUI.hashCode() : 0);
        result = 31 * result + (mUiType != null ? mUiType.hashCode() : 0);
        result = 31 * result + (mIsInsufficientMargin ? 1 : 0);
        return result;
    }

}
