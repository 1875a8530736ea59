/*
 * Declares the analytics callbacks the app fires on user actions such as account creation, login,
 * joining and leaving the social community, copy trading, order submission, and session start and
 * end. Each method takes only the facts its event needs, such as success flags, an EventSource or
 * nicknames. MpEventHandlerImpl turns those facts into named events with string properties.
 * sessionStarted must come before sessionEnded, because the duration is measured from it.
 */
package com.zenredor.sirix.analytics.mixpanel;

import com.zenredor.sirix.analytics.EventSource;

public interface MpEventHandler {

    void firstAppLaunch();

    void createLeadAccountFinished(boolean success);

    void depositIconClicked(boolean isMarginCallOn);

    void marginCallPanelClicked();

    /**
     * @param accountType account type as string; a value starting with "D" is reported as demo, anything else as real
     */
    void createAccountFinished(boolean success, String accountType);

    void createAccountFormOpened();

    void createAccountFormOpenedFromWebView();

    void loginSuccess(boolean isSSO);

    void tradeForRealFormOpened(EventSource eventSource);

    void tradeForRealRequestFinished(EventSource eventSource, boolean success);

    void joinSocialFormOpened(EventSource eventSource, boolean isRejoin);

    void joinSocialFormFinishedWithoutJoining();

    /**
     * In MpEventHandlerImpl a null eventSource is accepted here and only leaves out the Status
     * Reason property. The same holds for the rejoining variant and for leaveCommunityFailed.
     */
    void joinSocialFormFinishedFailed(EventSource eventSource, boolean isDefaultNicknameChanged, boolean isDefaultAvatarChanged);

    void joinSocialFormFinishedFailedAfterRejoining(EventSource eventSource, boolean isDefaultAvatarChanged);

    void joinSocialFormFinishedSuccess(boolean isDefaultNicknameChanged, boolean isDefaultAvatarChanged);

    void joinSocialFormFinishedSuccessAfterRejoining(boolean isDefaultAvatarChanged);

    void editProfileFormOpened();

    void closeLeaveCommunityWithoutPressingYes();

    void leaveCommunitySuccess();

    void leaveCommunityFailed(EventSource eventSource);

    void copyDoneButtonClicked(String masterNickname, double masterRank, String socialServerUrl, String copyType, double amount, boolean isSelectedInstruments);

    void watchClicked(String masterNickname, double masterRank);

    void openFullProfile(String source, String nickname, String socialServerUrl, boolean isMyProfile);

    void regulatedSuitabilityTestCompleted();

    void regulatedSuitabilityTestNotCompleted(String lastScreenName);

    void copyButtonClicked();

    /**
     * Records the start time that sessionEnded later subtracts from. Calling sessionEnded without
     * it first measures from zero.
     */
    void sessionStarted();

    void sessionEnded();

    void toggleAppMode(String appModeSwitchTo);

    void viewAccountSummary();

    void orderFormOpened();

    void newOrderSubmission(String orderType);

    void pendingOrderSubmission(String pendingOrderType);

    void updatePositionButtonClick();

    void updatePendingOrderButtonClick();

    void qqChatClick();

    void sessionEndedWithoutLogin();

}
