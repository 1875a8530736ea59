/*
 * Holds one handler per service, all given in the constructor and never replaced. Every
 * EventTracker call is routed to a fixed subset of them: one service, or two. Arguments are passed
 * through or narrowed to what each handler takes, so a single call can send different data to each
 * service. Nothing is buffered, filtered or checked here; any condition or failure handling
 * belongs to the handlers.
 */
package com.zenredor.sirix.analytics;

import com.zenredor.sirix.analytics.appsflyer.AppsflyerEventHandler;
import com.zenredor.sirix.analytics.ga.GaEventHandler;
import com.zenredor.sirix.analytics.mixpanel.MpEventHandler;

/**
 * Forwards each tracked action to the handlers that report it: Mixpanel, Google Analytics and
 * AppsFlyer, each only for the events its handler declares.
 */
public class EventTrackerImpl implements EventTracker {

    /**
     * Set once by the constructor and used directly by every method below.
     */
    private final MpEventHandler mMpEventHandler;
    private final GaEventHandler mGaEventHandler;
    private final AppsflyerEventHandler mAppsflyerEventHandler;

    public EventTrackerImpl(MpEventHandler mpEventHandler, GaEventHandler gaEventHandler, AppsflyerEventHandler appsflyerEventHandler) {
        mMpEventHandler = mpEventHandler;
        mGaEventHandler = gaEventHandler;
        mAppsflyerEventHandler = appsflyerEventHandler;
    }

    @Override
    public void firstAppLaunch() {
        // A first launch goes to both Google Analytics and Mixpanel with no arguments.
        mGaEventHandler.firstAppLaunch();
        mMpEventHandler.firstAppLaunch();
    }

    @Override
    public void notificationClicked() {
        // Notification taps go to Google Analytics only.
        mGaEventHandler.notificationClicked();
    }

    @Override
    public void sessionStarted() {
        // The three session events go to Mixpanel only.
        mMpEventHandler.sessionStarted();
    }

    @Override
    public void sessionEnded() {
        mMpEventHandler.sessionEnded();
    }

    @Override
    public void sessionEndedWithoutLogin() {
        mMpEventHandler.sessionEndedWithoutLogin();
    }

    @Override
    public void loginSuccess(Long loginDuration, boolean isSSO) {
        // The duration goes only to Google Analytics and the SSO flag only to Mixpanel, so neither
        // service receives both.
        mGaEventHandler.loginSuccess(loginDuration);
        mMpEventHandler.loginSuccess(isSSO);
    }

    @Override
    public void loginFail(String code, Long loginDuration) {
        // Failed logins reach Google Analytics alone, with both the code and the duration.
        mGaEventHandler.loginFail(code, loginDuration);
    }

    @Override
    public void linkAppeared() {
        mGaEventHandler.linkAppeared();
    }

    @Override
    public void linkClicked() {
        mGaEventHandler.linkClicked();
    }

    @Override
    public void createAccountFormOpened() {
        // The two form-opened events go to Mixpanel, while the submit labels below go to Google
        // Analytics.
        mMpEventHandler.createAccountFormOpened();
    }

    @Override
    public void createAccountFormOpenedFromWebView() {
        mMpEventHandler.createAccountFormOpenedFromWebView();
    }

    @Override
    public void submitDemo(String googleAnalyticLabel) {
        mGaEventHandler.submitDemo(googleAnalyticLabel);
    }

    @Override
    public void submitLive(String googleAnalyticLabel) {
        mGaEventHandler.submitLive(googleAnalyticLabel);
    }

    @Override
    public void submitLead(String googleAnalyticLabel) {
        mGaEventHandler.submitLead(googleAnalyticLabel);
    }

    @Override
    public void successfulSignUp() {
        // A successful sign-up is reported to AppsFlyer only.
        mAppsflyerEventHandler.successfulSignUp();
    }

    @Override
    public void createAccountFinished(boolean success, String accountType) {
        // Mixpanel and AppsFlyer both receive the success flag and the account type. The lead
        // variant below reaches Mixpanel only.
        mMpEventHandler.createAccountFinished(success, accountType);
        mAppsflyerEventHandler.createAccountFinished(success, accountType);
    }

    @Override
    public void createLeadAccountFinished(boolean success) {
        mMpEventHandler.createLeadAccountFinished(success);
    }

    @Override
    public void depositIconClicked(boolean isUserOnMarginCallOrStopOut) {
        // Both services receive the same margin-call flag.
        mGaEventHandler.depositIconClicked(isUserOnMarginCallOrStopOut);
        mMpEventHandler.depositIconClicked(isUserOnMarginCallOrStopOut);
    }

    @Override
    public void marginCallPanelClicked() {
        mGaEventHandler.marginCallPanelClicked();
        mMpEventHandler.marginCallPanelClicked();
    }

    @Override
    public void tradeForReal() {
        // The trade-for-real tap goes to Google Analytics. The form and request events below go to
        // Mixpanel together with their EventSource.
        mGaEventHandler.tradeForReal();
    }

    @Override
    public void tradeForRealFormOpened(EventSource eventSource) {
        mMpEventHandler.tradeForRealFormOpened(eventSource);
    }

    @Override
    public void tradeForRealRequestFinished(EventSource eventSource, boolean success) {
        mMpEventHandler.tradeForRealRequestFinished(eventSource, success);
    }

    @Override
    public void viewAccountSummary() {
        // Account summary and order form events are reported to Mixpanel only.
        mMpEventHandler.viewAccountSummary();
    }

    @Override
    public void orderFormOpened() {
        mMpEventHandler.orderFormOpened();
    }

    @Override
    public void newOrderSubmission(String orderType) {
        mMpEventHandler.newOrderSubmission(orderType);
    }

    @Override
    public void pendingOrderSubmission(String pendingOrderType) {
        mMpEventHandler.pendingOrderSubmission(pendingOrderType);
    }

    @Override
    public void amountChange(String title, int plusMinusClickCount) {
        // Amount changes reach Google Analytics only, with the title and the tap count.
        mGaEventHandler.amountChange(title, plusMinusClickCount);
    }

    @Override
    public void openPositionSuccess(boolean isUndoPopupClicked) {
        mGaEventHandler.openPositionSuccess(isUndoPopupClicked);
        // AppsFlyer receives the success without the undo flag. The matching failure goes to
        // Google Analytics alone.
        mAppsflyerEventHandler.openPositionSuccess();
    }

    @Override
    public void openPositionFail(String errorCode, boolean isUndoPopupClicked) {
        mGaEventHandler.openPositionFail(errorCode, isUndoPopupClicked);
    }

    @Override
    public void editPositionSuccess(boolean isUndoPopupClicked) {
        // Edits of positions and pending orders are reported to Google Analytics only, with no
        // AppsFlyer event for either outcome.
        mGaEventHandler.editPositionSuccess(isUndoPopupClicked);
    }

    @Override
    public void editPositionFail(String errorCode, boolean isUndoPopupClicked) {
        mGaEventHandler.editPositionFail(errorCode, isUndoPopupClicked);
    }

    @Override
    public void closePositionSuccess(boolean isUndoPopupClicked) {
        mGaEventHandler.closePositionSuccess(isUndoPopupClicked);
        // Same split as openPositionSuccess: Google Analytics gets the flag, and AppsFlyer gets a
        // bare success.
        mAppsflyerEventHandler.closePositionSuccess();
    }

    @Override
    public void closePositionFail(String errorCode, boolean isUndoPopupClicked) {
        mGaEventHandler.closePositionFail(errorCode, isUndoPopupClicked);
    }

    @Override
    public void createPendingSuccess(boolean isUndoPopupClicked) {
        mGaEventHandler.createPendingSuccess(isUndoPopupClicked);
        // Creating a pending order follows the same split as opening and closing a position.
        mAppsflyerEventHandler.createPendingSuccess();
    }

    @Override
    public void createPendingFail(String errorCode, boolean isUndoPopupClicked) {
        mGaEventHandler.createPendingFail(errorCode, isUndoPopupClicked);
    }

    @Override
    public void editPendingSuccess(boolean isUndoPopupClicked) {
        mGaEventHandler.editPendingSuccess(isUndoPopupClicked);
    }

    @Override
    public void editPendingFail(String errorCode, boolean isUndoPopupClicked) {
        mGaEventHandler.editPendingFail(errorCode, isUndoPopupClicked);
    }

    @Override
    public void updatePositionButtonClick() {
        // Taps on the update buttons go to Mixpanel, while the edit outcomes above go to Google
        // Analytics.
        mMpEventHandler.updatePositionButtonClick();
    }

    @Override
    public void updatePendingOrderButtonClick() {
        mMpEventHandler.updatePendingOrderButtonClick();
    }

    @Override
    public void openPositions() {
        // The activity-area and positions-list views are reported to Google Analytics only.
        mGaEventHandler.openPositions();
    }

    @Override
    public void pendingPositions() {
        mGaEventHandler.pendingPositions();
    }

    @Override
    public void closedPositions(String timeFrameLabel) {
        mGaEventHandler.closedPositions(timeFrameLabel);
    }

    @Override
    public void tradersICopy() {
        mGaEventHandler.tradersICopy();
    }

    @Override
    public void fromTraderToSocial() {
        mGaEventHandler.fromTraderToSocial();
    }

    @Override
    public void fromSocialToTrader() {
        mGaEventHandler.fromSocialToTrader();
    }

    @Override
    public void toggleAppMode(String appModeSwitchTo) {
        // The mode toggle goes to Mixpanel with the mode switched to. The two direction events
        // above go to Google Analytics.
        mMpEventHandler.toggleAppMode(appModeSwitchTo);
    }

    @Override
    public void activityAreaPositions(String googleAnalyticLabel) {
        mGaEventHandler.activityAreaPositions(googleAnalyticLabel);
    }

    @Override
    public void activityAreaTabs(String googleAnalyticLabel) {
        mGaEventHandler.activityAreaTabs(googleAnalyticLabel);
    }

    @Override
    public void clickOnTraderInCommunity(String findBy) {
        // findBy is passed to Google Analytics unchanged.
        mGaEventHandler.clickOnTraderInCommunity(findBy);
    }

    @Override
    public void openFullProfile(String gaSource, String mpSource, String nickname, String socialServerUrl, boolean isMyProfile) {
        // Each service gets its own source name. Only Mixpanel receives the nickname, the server
        // URL and the own-profile flag.
        mGaEventHandler.openFullProfile(gaSource);
        mMpEventHandler.openFullProfile(mpSource, nickname, socialServerUrl, isMyProfile);
    }

    @Override
    public void endOfSocialExploreList() {
        mGaEventHandler.endOfSocialExploreList();
    }

    @Override
    public void copyButtonClicked() {
        // The copy and watch taps go to Mixpanel. The watch event carries the trader's nickname
        // and rank.
        mMpEventHandler.copyButtonClicked();
    }

    @Override
    public void watchClicked(String masterNickname, double masterRank) {
        mMpEventHandler.watchClicked(masterNickname, masterRank);
    }

    @Override
    public void joinSocialFormOpened(EventSource eventSource, boolean isRejoin) {
        // Every join-form event, including its failure sources and flags, goes to Mixpanel only.
        mMpEventHandler.joinSocialFormOpened(eventSource, isRejoin);
    }

    @Override
    public void joinSocialFormFinishedWithoutJoining() {
        mMpEventHandler.joinSocialFormFinishedWithoutJoining();
    }

    @Override
    public void joinSocialFormFinishedFailed(EventSource eventSource, boolean isDefaultNicknameChanged, boolean isDefaultAvatarChanged) {
        mMpEventHandler.joinSocialFormFinishedFailed(eventSource, isDefaultNicknameChanged, isDefaultAvatarChanged);
    }

    @Override
    public void joinSocialFormFinishedFailedAfterRejoining(EventSource eventSource, boolean isDefaultAvatarChanged) {
        mMpEventHandler.joinSocialFormFinishedFailedAfterRejoining(eventSource, isDefaultAvatarChanged);
    }

    @Override
    public void joinSocialFormFinishedSuccess(boolean isDefaultNicknameChanged, boolean isDefaultAvatarChanged) {
        mMpEventHandler.joinSocialFormFinishedSuccess(isDefaultNicknameChanged, isDefaultAvatarChanged);
    }

    @Override
    public void joinSocialFormFinishedSuccessAfterRejoining(boolean isDefaultAvatarChanged) {
        mMpEventHandler.joinSocialFormFinishedSuccessAfterRejoining(isDefaultAvatarChanged);
    }

    @Override
    public void editProfileFormOpened() {
        // Profile editing and leaving the community without confirming are reported to Mixpanel
        // only.
        mMpEventHandler.editProfileFormOpened();
    }

    @Override
    public void closeLeaveCommunityWithoutPressingYes() {
        mMpEventHandler.closeLeaveCommunityWithoutPressingYes();
    }

    @Override
    public void regulatedSuitabilityTestCompleted() {
        // Suitability test results go to Mixpanel only. The not-completed case carries the last
        // screen name.
        mMpEventHandler.regulatedSuitabilityTestCompleted();
    }

    @Override
    public void regulatedSuitabilityTestNotCompleted(String lastScreenName) {
        mMpEventHandler.regulatedSuitabilityTestNotCompleted(lastScreenName);
    }

    @Override
    public void qqChatClick() {
        // Chat taps are reported to Mixpanel only.
        mMpEventHandler.qqChatClick();
    }
}
