/*
 * Callers report through this interface without knowing which services receive each event. Each
 * parameter carries only what some receiving service needs: labels, error codes, sources,
 * durations or undo-popup flags.
 */
package com.zenredor.sirix.analytics;

/**
 * The user actions the app reports, one method per action; each is forwarded to the analytics
 * services that track it.
 */
public interface EventTracker {

    void firstAppLaunch();

    void notificationClicked();

    void sessionStarted();

    void sessionEnded();

    void sessionEndedWithoutLogin();

    /**
     * loginDuration is in milliseconds, or null when unknown.
     */
    void loginSuccess(Long loginDuration, boolean isSSO);

    /**
     * code is the failure code. loginDuration follows the same rule as in loginSuccess.
     */
    void loginFail(String code, Long loginDuration);

    void linkAppeared();

    void linkClicked();

    void createAccountFormOpened();

    void createAccountFormOpenedFromWebView();

    /**
     * The three submit methods each take the label sent with the event.
     */
    void submitDemo(String googleAnalyticLabel);

    void submitLive(String googleAnalyticLabel);

    void submitLead(String googleAnalyticLabel);

    void successfulSignUp();

    /**
     * accountType is the account type name, e.g. "DEMO" or "LIVE".
     */
    void createAccountFinished(boolean success, String accountType);

    void createLeadAccountFinished(boolean success);

    void depositIconClicked(boolean isUserOnMarginCallOrStopOut);

    void marginCallPanelClicked();

    void tradeForReal();

    void tradeForRealFormOpened(EventSource eventSource);

    void tradeForRealRequestFinished(EventSource eventSource, boolean success);

    void viewAccountSummary();

    void orderFormOpened();

    void newOrderSubmission(String orderType);

    void pendingOrderSubmission(String pendingOrderType);

    /**
     * title and plusMinusClickCount are passed through as given. No range is enforced at this
     * level.
     */
    void amountChange(String title, int plusMinusClickCount);

    /**
     * isUndoPopupClicked comes with every position and pending-order outcome, whether success or
     * failure. Each failure also takes its error code.
     */
    void openPositionSuccess(boolean isUndoPopupClicked);

    void openPositionFail(String errorCode, boolean isUndoPopupClicked);

    void editPositionSuccess(boolean isUndoPopupClicked);

    void editPositionFail(String errorCode, boolean isUndoPopupClicked);

    void closePositionSuccess(boolean isUndoPopupClicked);

    void closePositionFail(String errorCode, boolean isUndoPopupClicked);

    void createPendingSuccess(boolean isUndoPopupClicked);

    void createPendingFail(String errorCode, boolean isUndoPopupClicked);

    void editPendingSuccess(boolean isUndoPopupClicked);

    void editPendingFail(String errorCode, boolean isUndoPopupClicked);

    void updatePositionButtonClick();

    void updatePendingOrderButtonClick();

    void openPositions();

    void pendingPositions();

    /**
     * timeFrameLabel names the time frame chosen for the closed positions list.
     */
    void closedPositions(String timeFrameLabel);

    void tradersICopy();

    void fromTraderToSocial();

    void fromSocialToTrader();

    void toggleAppMode(String appModeSwitchTo);

    void activityAreaPositions(String googleAnalyticLabel);

    void activityAreaTabs(String googleAnalyticLabel);

    void clickOnTraderInCommunity(String findBy);

    /**
     * gaSource is the source as Google Analytics names it, mpSource as Mixpanel names it.
     */
    void openFullProfile(String gaSource, String mpSource, String nickname, String socialServerUrl, boolean isMyProfile);

    void endOfSocialExploreList();

    void copyButtonClicked();

    /**
     * masterNickname and masterRank describe the watched trader.
     */
    void watchClicked(String masterNickname, double masterRank);

    void joinSocialFormOpened(EventSource eventSource, boolean isRejoin);

    void joinSocialFormFinishedWithoutJoining();

    /**
     * The two flags tell whether the default nickname and avatar were changed. The rejoin variants
     * carry only the avatar flag.
     */
    void joinSocialFormFinishedFailed(EventSource eventSource, boolean isDefaultNicknameChanged, boolean isDefaultAvatarChanged);

    void joinSocialFormFinishedFailedAfterRejoining(EventSource eventSource, boolean isDefaultAvatarChanged);

    void joinSocialFormFinishedSuccess(boolean isDefaultNicknameChanged, boolean isDefaultAvatarChanged);

    void joinSocialFormFinishedSuccessAfterRejoining(boolean isDefaultAvatarChanged);

    void editProfileFormOpened();

    void closeLeaveCommunityWithoutPressingYes();

    void regulatedSuitabilityTestCompleted();

    /**
     * lastScreenName is the name of the screen the test stopped on.
     */
    void regulatedSuitabilityTestNotCompleted(String lastScreenName);

    void qqChatClick();
}
