/*
 * Holds the relative endpoint paths and form or query parameter names used by the annotations in
 * SocialServicesAPI. Because each is a compile-time constant String, it can appear as an
 * annotation value. Retrofit resolves every path against the service's base URL, and each key
 * value is the exact name the server receives.
 */
package com.zenredor.sirix.v2.WebServices.Social;

/**
 * Holds only constants, so nothing here changes at runtime; editing a value changes every request
 * that names it.
 */
public class SocialWebServicesStrings {
    // Social URL Requests
    public static final String strSocialServicesRequestURL_getUserDataBySessionID = "UserData/GetUserDataBySessionID";
    /**
     * The scoring path sits under Registration with the other suitability-test paths below, so the
     * whole test flow uses one server area.
     */
    public static final String strSocialServicesRequestURL_calculateSuitabilityTestScore = "Registration/CalculateSuitabilityTestScore";

    /**
     * The Following paths back addFollower, updateFollower and unwatchTrader in that order.
     */
    public static final String strSocialServicesRequestURL_addFollower = "Following/AddFollower";
    public static final String strSocialServicesRequestURL_updateFollower = "Following/UpdateFollower";
    public static final String strSocialServicesRequestURL_removeFollower = "Following/RemoveFollower";

    public static final String strSocialServicesRequestURL_getUserProfilePage = "UserProfile/GetUserProfilePage";
    public static final String strSocialServicesRequestURL_getPlAndStats = "UserProfile/GetPlAndStats";
    public static final String strSocialServicesRequestURL_getPositions = "UserProfile/GetPositions";
    public static final String strSocialServicesRequestURL_getFriends = "UserProfile/GetFriends";

    public static final String strSocialServicesRequestURL_getInterestingTraders = "UserProfile/GetInterestingTraders";
    public static final String strSocialServicesRequestURL_leaveSocial = "/Registration/Leave";

    /**
     * These four paths, together with the scoring path above, cover the full suitability-test flow
     * used by the regulated request manager.
     */
    public static final String strSocialServicesRequestURL_updateSuitabilityTestResults = "Registration/UpdateSuitabilityTestResults";
    public static final String strSocialServicesRequestURL_getSuitabilityTestResults = "Registration/GetSuitabilityTestResults";
    public static final String strSocialServicesRequestURL_finishSuitabilityTest = "Registration/FinishSuitabilityTest";
    public static final String strSocialServicesRequestURL_abandonSuitabilityTest = "Registration/AbandonSuitabilityTest";

    /**
     * Paths for the two alert-acknowledgement calls, both sent as GET with only the session pair.
     */
    public static final String strSocialServicesRequestURL_acceptDiversityExceeded = "UserData/AcceptDiversityExceeded";
    public static final String strSocialServicesRequestURL_acceptCopySuspended = "UserData/AcceptCopySuspended";

    public static final String strSocialServicesRequestURL_getDataForCopy = "UserProfile/GetDataForCopy";


    // Social URL Keys
    public static final String strSocialServicesKeySessionID                = "sessionID";
    /**
     * This key and sessionID are attached to almost every request, with the environment URL from
     * SharedData as the value.
     */
    public static final String strSocialServicesKeyWebServerAddress         = "webServerAddress";

    public static final String strSocialServicesKeyNickname                 = "nickname";
    public static final String strSocialServicesKeyMasterNickname           = "masterNickname";
    public static final String strSocialServicesKeyAmount                   = "amount";
    public static final String strSocialServicesKeyCopyType                 = "copyType";
    public static final String strSocialServicesKeyKind                     = "kind";
    public static final String strSocialServicesKeyStartUserNickname        = "startUserNickname";
    public static final String strSocialServicesKeyLength                   = "length";
    public static final String strSocialServicesKeyTimeFrame                = "timeFrame";

    /**
     * The suitability keys below must match the parameter names that the update and scoring
     * endpoints expect, one for each answer field.
     */
    public static final String strSocialServicesKeyTradingExperienceLevel   = "tradingExperienceLevel";
    public static final String strSocialServicesKeyTradingKnowledgeLevel = "tradingKnowledgeLevel";
    public static final String strSocialServicesKeyIncomeLevel = "incomeLevel";

    public static final String strSocialServicesKeyInvestmentAmount = "investmentAmount";

    public static final String strSocialServicesKeyIncomeSource = "incomeSource";
    public static final String strSocialServicesKeyNetWorthLevel = "netWorthLevel";
    public static final String strSocialServicesKeyTradingPurpose = "tradingPurpose";
    public static final String strSocialServicesKeyTradingStrategy = "tradingStrategy";
    public static final String strSocialServicesKeyRiskAttitudeLevel = "riskAttitudeLevel";
    public static final String strSocialServicesKeyTradedStocks = "tradedStocks";
    public static final String strSocialServicesKeyTradedCurrencies = "tradedCurrencies";
    public static final String strSocialServicesKeyTradedCommodities = "tradedCommodities";
    public static final String strSocialServicesKeyTradedIndices = "tradedIndices";

    /**
     * The value is the exact field name sent with loadUserProfile, so changing its spelling
     * changes the request.
     */
    public static final String strSocialServicesKeyFollowersMax = "folowersMax";
    public static final String strSocialServicesKeyFollowingMax = "followingMax";
}
