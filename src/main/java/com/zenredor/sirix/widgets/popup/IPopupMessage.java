package com.zenredor.sirix.widgets.popup;

/**
 * Message shown
 */
public interface IPopupMessage {
    String getBodyMessage();

    String getHintMessage();

    long getDuration();

    boolean isCancelable();

    /**
     * Compared element by element in PopupMessage.equals.
     */
    IPopupAction[] getActions();

    IPopupMessageUI getMessageUI();

    PopupUiType getUiType();

    IPopupCallback getPopupCallback();

    boolean isAutoHide();

    boolean isInsufficientMargin();

    /**
     * @return is left button of popup is enabled or not
     */
    boolean isLeftButtonEnabled();
}
