/*
 * Contract for showing and closing call-to-action popups, letting them handle back presses, and
 * showing or hiding a progress overlay.
 */
package com.zenredor.sirix.basics;

import com.zenredor.sirix.model.backend.data.Position;

public interface  CtaDialogController {

    void handleTradeForRealClick();

    boolean handleCopyTraderClick(String masterNickname, String masterAvatar);

    void handleClosedPosition(Position position);

    void closeCTA();

    boolean handleBackPress();

    void showProgressBar();

    boolean isProgressBarShown();

    boolean isCtaDialogShown();

    void hideProgressBar();

}
