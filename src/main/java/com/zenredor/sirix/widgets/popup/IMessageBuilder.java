/*
 * Read and write contract for assembling popup settings. PopupMessage.getInstance reads every
 * getter here once to fill a message that has no setters. UI type, auto-hide and
 * insufficient-margin have getters only, so an implementation decides them itself.
 */
package com.zenredor.sirix.widgets.popup;

public interface IMessageBuilder {
    String getBodyMessage();

    void setBodyMessage(String aBodyMessage);

    String getHintMessage();

    void setHintMessage(String aHintMessage);

    long getDuration();

    void setDuration(long aDuration);

    boolean isCancelable();

    void setCancelable(boolean aIsCancelable);

    IPopupAction[] getActions();

    void setActions(IPopupAction[] aActions);

    IPopupMessageUI getMessageUI();

    void setMessageUI(IPopupMessageUI aMessageUI);

    PopupUiType getUiType();

    IPopupCallback getPopupCallback();

    void setPopupCallback(IPopupCallback aPopupCallback);

    boolean isAutoHide();

    /**
     * @return is left button of popup is enabled or not
     */
    boolean isLeftButtonEnabled();

    void setLeftButtonEnabled(boolean aIsLeftButtonEnabled);

    boolean isInsufficientMargin();
}
