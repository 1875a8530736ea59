/*
 * Turns MpEventHandler callbacks into analytics events and hands them to the injected MpHelper.
 * Three private enums supply the event names, property keys and fixed property values as display
 * strings. Most methods build an insertion-ordered property map from their arguments and those
 * strings, then call one trackEvent overload. The four join-confirmed social outcomes share
 * setJoinSocialFormFinishedCommonParams, which appends the common keys and sends the event. The
 * only mutable state is the session start time: sessionStarted writes it, and sessionEnded reads
 * it to report the session length in minutes.
 */
package com.zenredor.sirix.analytics.mixpanel;

import com.zenredor.sirix.analytics.EventSource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

public class MpEventHandlerImpl implements MpEventHandler {

    /**
     * Maps each tracked event to the display name sent as the event name. Several methods share
     * one constant: DEPOSIT_FORM_OPENED serves both deposit-icon and margin-call-panel clicks, and
     * LEAVE_COMMUNITY serves dismissal, success and failure.
     */
    private enum Event {
        LOGIN("Login"),
        DEPOSIT_FORM_OPENED("Deposit Form Opened"),
        CREATE_ACCOUNT_FINISHED("Create Account Finished"),
        CREATE_ACCOUNT_FORM_OPENED("Create Account Form Opened"),
        REGISTRATION_ABANDONMENT_AFTER_MINIMUM_FIELDS("Registration Abandonment after minimum fields"),
        TRADE_FOR_REAL_FORM_OPENED("Trade For Real Form Opened"),
        TRADE_FOR_REAL_FORM_FINISHED("Trade For Real Form Finished"),
        JOIN_SOCIAL_FORM_OPENED("Join Social Form Opened"),
        JOIN_SOCIAL_FORM_FINISHED("Join Social Form Finished"),
        EDIT_PROFILE_FORM_OPENED("Edit Profile Form Opened"),
        LEAVE_COMMUNITY("Leave Community"),
        SESSION_ENDED("Session Ended"),
        SESSION_ENDED_WITHOUT_LOGIN("Session Ended w/o Login"),
        COPY_DONE_BUTTON_CLICK("Copy Done Button Click"),
        WATCH_CLICK("Watch Click"),
        OPEN_PROFILE_FOR_VIEW("Open Profile For View"),
        DOWNLOAD_AND_OPEN("Mobile Download and Open"),
        SUITABILIY_TEST_COMPLETED("Regulated suitability test completed"),
        SUITABILIY_TEST_NOT_COMPLETED("Regulated suitability test not completed"),
        COPY_BUTTON_CLICK("Copy Button Click"),
        TOGGLE_APP_MODE("Trading/Social Toggle"),
        VIEW_ACCOUNT_SUMMARY("View Account Summary"),
        ORDER_FORM_OPENED("Order Form Opened"),
        NEW_ORDER_SUBMISSION("New Order Submission"),
        PENDING_ORDER_SUBMISSION("Pending Order Submission"),
        UPDATE_POSITION_BUTTON_CLICK("Update Position Button Click"),
        UPDATE_PENDING_ORDER_BUTTON_CLICK("Update Pending Order Button Click"),
        QQ_CHAT_CLICK("QQ Chat Click");

        /**
         * Display string passed to MpHelper.trackEvent. The constructor sets it, and nothing in
         * this class changes it afterwards.
         */
        String eventName;

        Event(String eventName) {
            this.eventName = eventName;
        }
    }

    /**
     * Property keys as they appear in the sent maps. The same key, such as Source or Status, is
     * reused across unrelated events.
     */
    private enum Property {
        SOURCE("Source"),
        STATUS("Status"),
        MARGIN_CALL("Margin Call"),
        ACCOUNT_TYPE("Account Type"),
        REGISTRATION_FORM_TYPE("Registration Form Type"),
        REJOIN("Rejoin"),
        DID_USER_CHOOSE_TO_JOIN("Did User Choose to Join"),
        STATUS_REASON("Status Reason"),
        DEFAULT_NICKNAME_CHANGED("Default Nickname Changed"),
        DEFAULT_AVATAR_CHANGED("Default Avatar Changed"),
        DID_USER_CHOOSE_TO_LEAVE("Did User Choose to Leave"),
        SSO("SSO"),
        SESSION_DURATION("Session Duration"),
        MASTER_ID("Master ID"),
        MASTERS_RANK("Masters Rank"),
        COMMUNITY("Community"),
        COPY_TYPE("Copy Type"),
        AMOUNT("Amount"),
        IS_SELECTED_INSTRUMENTS("Is Selected Instruments"),
        IS_MY_PROFILE("Is My Profile"),
        SUITABILITY_LAST_SCREEN_NAME_EDITED("Last Screen Name Edited"),
        SWITCH_TO("Switch To"),
        TYPE("Type");

        String value;

        Property(String property) {
            this.value = property;
        }
    }

    /**
     * Fixed property values. The ON/OFF, YES/NO and SUCCESS/FAIL pairs are chosen from boolean
     * arguments by the methods below.
     */
    private enum PropertyValue {
        ON("on"),
        OFF("off"),
        DEPOSIT_BUTTON_CLICKED("Deposit Button Clicked"),
        MARGIN_CALL("Margin Call"),
        LOGIN_SIGN_UP("Login Sign Up"),
        SUCCESS("Success"),
        FAIL("Fail"),
        ACCOUNT_OPENED_SUCCESSFULLY("Account opened successfully"),
        FAILED_TO_CREATE_ACCOUNT("Failed to create account"),
        DEMO("Demo"),
        REAL("Real"),
        BROKER_IN_APP("Broker In-App Registration Page"),
        ZENREDOR_IN_APP("Zenredor In-App Registration Page"),
        YES("Yes"),
        NO("No");

        String value;

        PropertyValue(String property) {
            value = property;
        }
    }

    /**
     * Receives every tracked event. This class only builds names and property maps and leaves the
     * sending to the helper.
     */
    private MpHelper mMpHelper;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, set by sessionStarted. It stays 0
     * until then, and sessionEnded does not reset it, so a second sessionEnded measures from the
     * same start.
     */
    private long mUserSessionStartTime;

    /**
     * The helper is stored as given with no null check, so a null helper fails with
     * NullPointerException on the first tracked event.
     */
    public MpEventHandlerImpl(MpHelper mpHelper) {
        mMpHelper = mpHelper;
    }

    @Override
    public void firstAppLaunch() {
        // Sent without properties, through the name-only trackEvent overload.
        mMpHelper.trackEvent(Event.DOWNLOAD_AND_OPEN.eventName);
    }

    @Override
    public void loginSuccess(boolean isSSO) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // SSO is stored as a Boolean, not as a Yes/No string like the join and leave events.
        eventProperties.put(Property.SSO.value, isSSO);
        mMpHelper.trackEvent(Event.LOGIN.eventName, eventProperties);
    }

    @Override
    public void depositIconClicked(boolean isMarginCallOn) { //todo why there is margin event ? decide: remove from here or lessen list in mp
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // The Source value separates this entry point from marginCallPanelClicked, which sends the
        // same event name.
        eventProperties.put(Property.SOURCE.value, PropertyValue.DEPOSIT_BUTTON_CLICKED.value);
        // The margin-call flag becomes a string: true gives "on" and false gives "off".
        eventProperties.put(Property.MARGIN_CALL.value, isMarginCallOn ? PropertyValue.ON.value : PropertyValue.OFF.value); //todo why we need this in depositIconClicked ?
        mMpHelper.trackEvent(Event.DEPOSIT_FORM_OPENED.eventName, eventProperties);
    }

    @Override
    public void marginCallPanelClicked() {
        // Uses the single key-value overload instead of a map, since Source is the only property.
        mMpHelper.trackEvent(Event.DEPOSIT_FORM_OPENED.eventName, Property.SOURCE.value, PropertyValue.MARGIN_CALL.value);
    }

    @Override
    public void createAccountFinished(boolean accountCreatedSuccessfully, String accountType) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        eventProperties.put(Property.SOURCE.value, PropertyValue.LOGIN_SIGN_UP.value);
        eventProperties.put(
                Property.STATUS.value,
                accountCreatedSuccessfully ? PropertyValue.ACCOUNT_OPENED_SUCCESSFULLY.value : PropertyValue.FAILED_TO_CREATE_ACCOUNT.value
        );
        // Only the first character decides the type: "Demo" or "D1" report Demo, while "Real" or
        // "Live" report Real. A null accountType throws NullPointerException from startsWith.
        eventProperties.put(
                Property.ACCOUNT_TYPE.value,
                accountType.startsWith("D") ? PropertyValue.DEMO.value : PropertyValue.REAL.value
        );
        mMpHelper.trackEvent(Event.CREATE_ACCOUNT_FINISHED.eventName, eventProperties);
    }

    @Override
    public void createAccountFormOpened() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        eventProperties.put(Property.SOURCE.value, PropertyValue.LOGIN_SIGN_UP.value);
        // The Registration Form Type value is the only difference from
        // createAccountFormOpenedFromWebView, which sends the other registration-page value.
        eventProperties.put(Property.REGISTRATION_FORM_TYPE.value, PropertyValue.BROKER_IN_APP.value);
        mMpHelper.trackEvent(Event.CREATE_ACCOUNT_FORM_OPENED.eventName, eventProperties);
    }

    @Override
    public void createAccountFormOpenedFromWebView() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        eventProperties.put(Property.SOURCE.value, PropertyValue.LOGIN_SIGN_UP.value);
        eventProperties.put(Property.REGISTRATION_FORM_TYPE.value, PropertyValue.ZENREDOR_IN_APP.value);
        mMpHelper.trackEvent(Event.CREATE_ACCOUNT_FORM_OPENED.eventName, eventProperties);
    }

    @Override
    public void createLeadAccountFinished(boolean success) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        eventProperties.put(Property.SOURCE.value, PropertyValue.LOGIN_SIGN_UP.value);
        eventProperties.put(Property.STATUS.value, success ? PropertyValue.SUCCESS.value : PropertyValue.FAIL.value);
        // The lead-account result is reported with Success or Fail under the
        // registration-abandonment event name, not under a create-account event.
        mMpHelper.trackEvent(Event.REGISTRATION_ABANDONMENT_AFTER_MINIMUM_FIELDS.eventName, eventProperties);
    }

    @Override
    public void tradeForRealFormOpened(EventSource eventSource) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // eventSource is dereferenced without a null check, so callers must pass a non-null source
        // here, in tradeForRealRequestFinished and in joinSocialFormOpened.
        eventProperties.put(Property.SOURCE.value, eventSource.value);
        mMpHelper.trackEvent(Event.TRADE_FOR_REAL_FORM_OPENED.eventName, eventProperties);
    }

    @Override
    public void tradeForRealRequestFinished(EventSource eventSource, boolean isSuccess) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        eventProperties.put(Property.SOURCE.value, eventSource.value);
        // Reuses the create-account status strings, so a success reads "Account opened
        // successfully" in this event as well.
        eventProperties.put(
                Property.STATUS.value,
                isSuccess ? PropertyValue.ACCOUNT_OPENED_SUCCESSFULLY.value : PropertyValue.FAILED_TO_CREATE_ACCOUNT.value
        );
        mMpHelper.trackEvent(Event.TRADE_FOR_REAL_FORM_FINISHED.eventName, eventProperties);
    }

    @Override
    public void joinSocialFormOpened(EventSource eventSource, boolean isRejoin) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        eventProperties.put(Property.SOURCE.value, eventSource.value);
        eventProperties.put(Property.REJOIN.value, isRejoin ? PropertyValue.YES : PropertyValue.NO);
        mMpHelper.trackEvent(Event.JOIN_SOCIAL_FORM_OPENED.eventName, eventProperties);
    }

    @Override
    public void joinSocialFormFinishedWithoutJoining() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // Declining sends only this key. The join-confirmed variants instead add Did User Choose
        // to Join = Yes through the shared helper.
        eventProperties.put(Property.DID_USER_CHOOSE_TO_JOIN.value, PropertyValue.NO);
        mMpHelper.trackEvent(Event.JOIN_SOCIAL_FORM_FINISHED.eventName, eventProperties);
    }

    @Override
    public void joinSocialFormFinishedFailed(EventSource eventSource, boolean isDefaultNicknameChanged, boolean isDefaultAvatarChanged) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // A null source is allowed. The Status Reason key is then left out, and the other
        // properties are still sent.
        if (eventSource != null) {
            eventProperties.put(Property.STATUS_REASON.value, eventSource.value);
        }
        eventProperties.put(Property.DEFAULT_NICKNAME_CHANGED.value, isDefaultNicknameChanged ? PropertyValue.YES : PropertyValue.NO); //todo leaving empty? required?
        // Because the map keeps insertion order, Status Reason and Default Nickname Changed come
        // before the common keys the helper appends.
        setJoinSocialFormFinishedCommonParams(eventProperties, PropertyValue.FAIL, isDefaultAvatarChanged);
    }

    @Override
    public void joinSocialFormFinishedFailedAfterRejoining(EventSource eventSource, boolean isDefaultAvatarChanged) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        if (eventSource != null) {
            eventProperties.put(Property.STATUS_REASON.value, eventSource.value);
        }
        // Rejoining failures carry no nickname property, only the optional reason and the common
        // keys.
        setJoinSocialFormFinishedCommonParams(eventProperties, PropertyValue.FAIL, isDefaultAvatarChanged);
    }

    @Override
    public void joinSocialFormFinishedSuccess(boolean isDefaultNicknameChanged, boolean isDefaultAvatarChanged) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        eventProperties.put(Property.DEFAULT_NICKNAME_CHANGED.value, isDefaultNicknameChanged ? PropertyValue.YES : PropertyValue.NO);
        setJoinSocialFormFinishedCommonParams(eventProperties, PropertyValue.SUCCESS, isDefaultAvatarChanged);
    }

    @Override
    public void joinSocialFormFinishedSuccessAfterRejoining(boolean isDefaultAvatarChanged) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // Passes an empty map, so this event carries only the three common keys.
        setJoinSocialFormFinishedCommonParams(eventProperties, PropertyValue.SUCCESS, isDefaultAvatarChanged);
    }

    /**
     * Fills in the keys shared by all four join-confirmed outcomes and sends the event itself.
     * Callers must therefore add their own keys before calling it and must not track again.
     * Example: joinSocialFormFinishedSuccess(true, false) sends Default Nickname Changed = Yes,
     * Did User Choose to Join = Yes, Status = Success and Default Avatar Changed = No, in that
     * order.
     */
    private void setJoinSocialFormFinishedCommonParams(Map<String, Object> eventProperties, PropertyValue status, boolean isDefaultAvatarChanged) {
        eventProperties.put(Property.DID_USER_CHOOSE_TO_JOIN.value, PropertyValue.YES);
        eventProperties.put(Property.STATUS.value, status);
        eventProperties.put(Property.DEFAULT_AVATAR_CHANGED.value, isDefaultAvatarChanged ? PropertyValue.YES : PropertyValue.NO);
        mMpHelper.trackEvent(Event.JOIN_SOCIAL_FORM_FINISHED.eventName, eventProperties);
    }

    @Override
    public void editProfileFormOpened() {
        // Sent with no properties.
        mMpHelper.trackEvent(Event.EDIT_PROFILE_FORM_OPENED.eventName);
    }

    @Override
    public void closeLeaveCommunityWithoutPressingYes() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // Dismissal, success and failure all share the Leave Community event. Did User Choose to
        // Leave separates the dismissal from the two outcomes, and only the outcomes add Status.
        eventProperties.put(Property.DID_USER_CHOOSE_TO_LEAVE.value, PropertyValue.NO);
        mMpHelper.trackEvent(Event.LEAVE_COMMUNITY.eventName, eventProperties);
    }

    @Override
    public void leaveCommunitySuccess() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        eventProperties.put(Property.DID_USER_CHOOSE_TO_LEAVE.value, PropertyValue.YES);
        eventProperties.put(Property.STATUS.value, PropertyValue.SUCCESS);
        mMpHelper.trackEvent(Event.LEAVE_COMMUNITY.eventName, eventProperties);
    }

    @Override
    public void leaveCommunityFailed(EventSource eventSource) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        eventProperties.put(Property.DID_USER_CHOOSE_TO_LEAVE.value, PropertyValue.YES);
        eventProperties.put(Property.STATUS.value, PropertyValue.FAIL);
        // A null source leaves out Status Reason, as in the join-social failure methods.
        if (eventSource != null) {
            eventProperties.put(Property.STATUS_REASON.value, eventSource.value);
        }
        mMpHelper.trackEvent(Event.LEAVE_COMMUNITY.eventName, eventProperties);
    }

    @Override
    public void sessionStarted() {
        // Records the start locally for sessionEnded and also asks the helper to start timing the
        // Session Ended event by its name.
        mUserSessionStartTime = System.currentTimeMillis();
        mMpHelper.startTimeEvent(Event.SESSION_ENDED.eventName);
    }

    @Override
    public void sessionEnded() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // Both factors are doubles, so together with the cast below the division keeps fractional
        // minutes instead of truncating.
        double secondsInMinute = 60;
        double millisecondsInSecond = 1000;
        // session duration in minutes, rounded to two decimals
        double rawValue = ((double) System.currentTimeMillis() - mUserSessionStartTime) / (secondsInMinute * millisecondsInSecond);
        // Example: 125,000 ms elapsed gives 125000 / 60000 = 2.0833… minutes. setScale(2, HALF_UP)
        // turns that into 2.08, and doubleValue sends it as a plain double.
        BigDecimal formatted = new BigDecimal(rawValue);
        formatted = formatted.setScale(2, RoundingMode.HALF_UP);
        eventProperties.put(Property.SESSION_DURATION.value, formatted.doubleValue());
        mMpHelper.trackEvent(Event.SESSION_ENDED.eventName, eventProperties);
    }

    @Override
    public void copyDoneButtonClicked(String masterNickname, double masterRank, String socialServerUrl, String copyType, double amount, boolean isSelectedInstruments) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // The nickname goes under the Master ID key and socialServerUrl under Community. Rank and
        // amount go in as Double and the instrument flag as Boolean.
        eventProperties.put(Property.MASTER_ID.value, masterNickname);
        eventProperties.put(Property.MASTERS_RANK.value, masterRank);
        eventProperties.put(Property.COMMUNITY.value, socialServerUrl);
        eventProperties.put(Property.COPY_TYPE.value, copyType);
        eventProperties.put(Property.AMOUNT.value, amount);
        eventProperties.put(Property.IS_SELECTED_INSTRUMENTS.value, isSelectedInstruments);
        mMpHelper.trackEvent(Event.COPY_DONE_BUTTON_CLICK.eventName, eventProperties);
    }

    @Override
    public void watchClicked(String masterNickname, double masterRank) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // Uses the same two keys and value types as the start of copyDoneButtonClicked.
        eventProperties.put(Property.MASTER_ID.value, masterNickname);
        eventProperties.put(Property.MASTERS_RANK.value, masterRank);
        mMpHelper.trackEvent(Event.WATCH_CLICK.eventName, eventProperties);
    }

    @Override
    public void openFullProfile(String source, String nickname, String socialServerUrl, boolean isMyProfile) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // The nickname goes under Master ID here too, even when isMyProfile is true. Source is a
        // caller-supplied string rather than an EventSource.
        eventProperties.put(Property.MASTER_ID.value, nickname);
        eventProperties.put(Property.COMMUNITY.value, socialServerUrl);
        eventProperties.put(Property.IS_MY_PROFILE.value, isMyProfile);
        eventProperties.put(Property.SOURCE.value, source);
        mMpHelper.trackEvent(Event.OPEN_PROFILE_FOR_VIEW.eventName, eventProperties);
    }

    @Override
    public void regulatedSuitabilityTestCompleted() {
        // Sent with no properties.
        mMpHelper.trackEvent(Event.SUITABILIY_TEST_COMPLETED.eventName);
    }

    @Override
    public void regulatedSuitabilityTestNotCompleted(String lastScreenName) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // The caller's screen name is sent as given, and a null name becomes a null map value.
        eventProperties.put(Property.SUITABILITY_LAST_SCREEN_NAME_EDITED.value, lastScreenName);
        mMpHelper.trackEvent(Event.SUITABILIY_TEST_NOT_COMPLETED.eventName, eventProperties);
    }

    @Override
    public void copyButtonClicked() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // An empty map is passed instead of using the name-only overload. The other parameterless
        // click and form events below do the same.
        mMpHelper.trackEvent(Event.COPY_BUTTON_CLICK.eventName, eventProperties);
    }

    @Override
    public void toggleAppMode(String appModeSwitchTo) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // appModeSwitchTo is sent unchanged as the Switch To value.
        eventProperties.put(Property.SWITCH_TO.value, appModeSwitchTo);
        mMpHelper.trackEvent(Event.TOGGLE_APP_MODE.eventName, eventProperties);
    }

    @Override
    public void viewAccountSummary() {
        // not tracked
    }

    @Override
    public void orderFormOpened() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        mMpHelper.trackEvent(Event.ORDER_FORM_OPENED.eventName, eventProperties);
    }

    @Override
    public void newOrderSubmission(String orderType) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // New and pending submissions share the Type key and differ only in the event name.
        eventProperties.put(Property.TYPE.value, orderType);
        mMpHelper.trackEvent(Event.NEW_ORDER_SUBMISSION.eventName, eventProperties);
    }

    @Override
    public void pendingOrderSubmission(String pendingOrderType) {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        eventProperties.put(Property.TYPE.value, pendingOrderType);
        mMpHelper.trackEvent(Event.PENDING_ORDER_SUBMISSION.eventName, eventProperties);
    }

    @Override
    public void updatePositionButtonClick() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        mMpHelper.trackEvent(Event.UPDATE_POSITION_BUTTON_CLICK.eventName, eventProperties);
    }

    @Override
    public void updatePendingOrderButtonClick() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        mMpHelper.trackEvent(Event.UPDATE_PENDING_ORDER_BUTTON_CLICK.eventName, eventProperties);
    }

    @Override
    public void qqChatClick() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        mMpHelper.trackEvent(Event.QQ_CHAT_CLICK.eventName, eventProperties);
    }

    @Override
    public void sessionEndedWithoutLogin() {
        Map<String, Object> eventProperties = new LinkedHashMap<>();
        // Unlike sessionEnded, this sends no duration and does not read the session start time.
        mMpHelper.trackEvent(Event.SESSION_ENDED_WITHOUT_LOGIN.eventName, eventProperties);
    }
}
